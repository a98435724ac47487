/*
 * Runs doInBackground on a worker thread, then reposts itself so onPostExecute runs on the main
 * thread and the owning queue learns the tag has finished.
 */
package app.core.task;

import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 异步任务
 */
public abstract class AsyncTask<Param, Result> extends QueueTask implements Runnable {
    public Param params;
    public Result result;


    //在UI线程中执行
    public abstract void onPostExecute(Result result);

    @Override
    public final void run() {
        // Run first on the main thread, doInBackground is skipped and onPostExecute gets the
        // current result, null unless set.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            result = doInBackground(params);

            //转回UI线程执行
            TaskExecutor.getInstance().postToMain(this);
        } else {
            onPostExecute(result);
            WeakReference<TaskQueue> queueRef = this.queueRef;
            if (queueRef != null && tag != null) {
                TaskQueue queue = queueRef.get();
                if (queue != null) {
                    queue.onTaskFinished(tag);
                }
            }
        }
    }

    //在后台执行
    public abstract Result doInBackground(Param param);


}
