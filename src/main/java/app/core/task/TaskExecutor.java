/*
 * Shared entry point for running work on its thread pool or posting it to the main looper's
 * Handler; every method is synchronized on the one instance.
 */
package app.core.task;

import android.os.Handler;
import android.os.Looper;

import app.core.AppUtils;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务执行器
 * 多个任务可以同时执行
 */
public class TaskExecutor {
    public static TaskExecutor instance;

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public ThreadPoolExecutor pool;

    public TaskExecutor() {
        pool = AppUtils.newThreadPool(3, 10, 5000, TimeUnit.MILLISECONDS);
    }

    /**
     * Creation is locked and re-checked, so two threads racing here share one executor.
     */
    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) instance = new TaskExecutor();
            }
        }

        return instance;
    }

    /**
     * 在后台线程中执行
     */
    public synchronized void runInBackground(Runnable runnable) {
        pool.execute(runnable);
    }

    /**
     * 移除UI线程回调
     */
    public synchronized void removeCallback(Runnable runnable) {
        // Removes pending posts of this exact Runnable object; ResultFuture cancels its timeout
        // this way.
        mainHandler.removeCallbacks(runnable);
    }

    /**
     * 在UI线程中执行
     */
    public synchronized void postToMain(Runnable runnable) {
        // Always queued, even from the main thread, so the runnable runs after the caller returns.
        mainHandler.post(runnable);
    }

    /**
     * 在UI线程中延时执行
     */
    public synchronized void postToMainDelayed(Runnable runnable, long runAfter) {
        mainHandler.postDelayed(runnable, runAfter);
    }

    /**
     * 执行任务
     */
    public synchronized <Param, Result> void execute(Param param, AsyncTask<Param, Result> task) {
        // params is set before submission, and submitting to an executor makes that write visible
        // to the worker running doInBackground.
        task.params = param;
        pool.execute(task);
    }
}
