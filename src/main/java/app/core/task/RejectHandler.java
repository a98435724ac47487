/*
 * On rejection, appends the task to the executor's RejectQueue past its refusing offer; any other
 * queue type fails the cast.
 */
package app.core.task;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 线程池拒绝策略
 */
public class RejectHandler implements RejectedExecutionHandler {
    public RejectHandler(String logTag) {

    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        RejectQueue<Runnable> queue = (RejectQueue<Runnable>) executor.getQueue();
        queue.forceOffer(r);
    }
}
