/*
 * As a ThreadPoolExecutor work queue, offer always refuses, so execute adds threads up to the
 * maximum before rejecting; a RejectHandler then queues the task through forceOffer, unbounded
 * here.
 */
package app.core.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 在线程池中使用，用于控制任务，拒绝所有消息
 */
public class RejectQueue<T> extends LinkedBlockingQueue<T> {

    public RejectQueue(TaskMarker marker) {
    }

    public RejectQueue() {
        super();
    }

    @Override
    public boolean offer(T t) {
        return false;
    }

    @Override
    public boolean offer(T t, long timeout, TimeUnit unit) throws InterruptedException {
        return false;
    }

    /**
     * 内部使用，在RejectExecutionHandler中，需要强制添加任务
     */
    public boolean forceOffer(T t) {
        return super.offer(t);
    }
}
