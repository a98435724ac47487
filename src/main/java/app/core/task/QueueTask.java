/*
 * Holds a task's owning queue, weakly referenced, and its tracking tag.
 */
package app.core.task;

import java.lang.ref.WeakReference;

/**
 * 队列任务
 */
public abstract class QueueTask {
    public WeakReference<TaskQueue> queueRef;
    public String tag;
}
