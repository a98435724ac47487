/*
 * Keeps tasks in a FIFO waiting deque and moves each, keyed by its tag, into runningTasks when
 * dispatched, up to maxRunning at once. A serial queue posts tasks to the main thread; otherwise
 * they go to its own pool, or to executor when no pool exists. onTaskFinished frees a slot and
 * dispatches again.
 */
package app.core.task;

import app.core.AppUtils;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 同一个队列的任务，按照添加顺序执行
 */
public class TaskQueue {
    public final boolean serial;
    public TaskExecutor executor;
    public ThreadPoolExecutor pool;
    public int maxRunning;
    public int maxThreads;
    public ArrayDeque<QueuedTask> waitingTasks;
    public HashMap<String, QueuedTask> queuedTasks;
    public HashMap<String, QueuedTask> runningTasks;
    public QueueListener listener;

    public TaskQueue(boolean serial) {
        maxRunning = 3;
        maxThreads = 2;
        waitingTasks = new ArrayDeque<QueuedTask>(100);
        queuedTasks = new HashMap<String, QueuedTask>(50);
        runningTasks = new HashMap<String, QueuedTask>();

        this.serial = serial;
        if (this.serial == false) {
            this.pool = AppUtils.newThreadPool(1, maxThreads, 5000L, TimeUnit.MILLISECONDS);
        }
    }

    public void onTaskFinished(String tag) {
        synchronized (this) {
            runningTasks.remove(tag);
        }

        dispatchNext();
    }

    public final void dispatchNext() {
        QueuedTask task = null;

        synchronized (this) {
            if (waitingTasks.size() == 0) return;
            // With maxRunning 3 and three tags running, nothing starts until onTaskFinished
            // removes one.
            if (runningTasks.size() >= maxRunning) return;

            task = waitingTasks.pollFirst();
            queuedTasks.remove(task.task.tag);
            runningTasks.put(task.task.tag, task);
        }

        // Posted to the main thread, an AsyncTask takes its main-thread branch.
        if (serial) {
            TaskExecutor.getInstance().postToMain(task);
        } else {
            if (pool != null) {
                pool.execute(task);
            } else if (executor != null) {
                executor.runInBackground(task);
            }
        }
    }

    public interface QueueListener {

    }

    public class QueuedTask implements Runnable {
        public QueueTask task;
        public TaskQueue queue;

        @Override
        public void run() {
            ((AsyncTask) task).run();
            // The tag stays in runningTasks until onTaskFinished, so a task awaiting onPostExecute
            // still counts against maxRunning; queue must be set before run.
            queue.dispatchNext();
        }
    }
}
