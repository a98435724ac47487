/*
 * A settable future whose first call among setResult, setException and cancelTask wins under lock:
 * it records the outcome, wakes threads blocked in get, snapshots and clears the listener lists
 * and posts the matching callbacks to the main thread. Listeners added after completion are posted
 * at once if the outcome matches, and the first listener registered starts the optional timeout.
 * chain builds a derived future from the result.
 */
package app.core.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ResultFuture<T> implements Future<T> {
    public final Object lock = new Object();
    public T result;
    public Exception exception;

    /**
     * Volatile so the unlocked done checks see a completion made on another thread.
     */
    public volatile boolean done = false;
    public boolean cancelled = false;
    public List<ResultCallback<T>> successListeners = new ArrayList<ResultCallback<T>>();
    public List<ResultCallback<T>> failureListeners = new ArrayList<ResultCallback<T>>();
    public List<ResultCallback<T>> cancelListeners = new ArrayList<ResultCallback<T>>();
    public List<ResultCallback<T>> completeListeners = new ArrayList<ResultCallback<T>>();
    /**
     * 0 means no timeout; startTime stays 0 until the first listener is added.
     */
    public long timeoutMillis = 0;
    public long startTime = 0;
    /**
     * Fails the future with TimeoutException; a no-op once it is already done.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            setException(new TimeoutException("Wait timeout"));
        }
    };

    /**
     * 获取当前状态
     */
    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    public boolean isSucceeded() {
        // A cancelled future keeps exception null, so cancelled must be tested separately.
        return done && !cancelled && !isFailed();
    }

    public boolean isFailed() {
        return exception != null;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // mayInterruptIfRunning is not read; cancelling only marks the future and notifies
        // listeners.
        return cancelTask();
    }

    /**
     * 获取任务结果
     *
     * @return 任务执行错误，或被取消时返回null
     */
    @Override
    public T get() throws InterruptedException, ExecutionException {
        // A future already done when called returns result directly, null for a failed or
        // cancelled one; ExecutionException is thrown only when failure is first seen under the
        // lock or after waiting. Cancellation never throws.
        if (done) return result;
        synchronized (lock) {
            if (this.isFailed()) throw new ExecutionException(exception);
            if (done) {
                return result;
            }

            // Waits again after a wakeup that did not come from completion.
            while (!done) lock.wait();
        }

        if (this.isFailed()) throw new ExecutionException(exception);
        return result;
    }

    /**
     * 获取任务结果
     *
     * @return 任务执行错误，或被取消时返回null
     */
    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (done) return result;
        synchronized (lock) {
            if (this.isFailed()) throw new ExecutionException(exception);
            if (done) {
                return result;
            }

            // A timeout of 0 waits with no limit, as Object.wait does; an early wakeup waits out
            // the time left.
            long waitMillis = unit.toMillis(timeout);
            // With a 2 second timeout and an early wakeup at 500 ms, waitMillis becomes 1500 and
            // the loop waits again; once it reaches 0 or less the loop ends.
            long deadline = System.currentTimeMillis() + waitMillis;
            while (!done) {
                lock.wait(waitMillis);
                if (waitMillis > 0 && (waitMillis = deadline - System.currentTimeMillis()) <= 0) break;
            }
        }

        // Reached when the deadline passed without completion.
        if (done == false) throw new TimeoutException("Wait timeout");

        if (this.isFailed()) throw new ExecutionException(exception);
        return result;
    }

    /**
     * 添加成功监听
     *
     * @return ResultFuture
     */
    public ResultFuture<T> addSuccessListener(ResultCallback<T> listener) {
        // Once done, the listener is never stored: it is posted only if the future succeeded.
        if (done) {
            if (this.cancelled == false && this.isFailed() == false)
                notifyListeners(Collections.singletonList(listener));
            return this;
        }

        // startTime is set once, so the timeout counts from the first listener of any kind.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            scheduleTimeout();
        }

        synchronized (lock) {
            // Completion may land between the unlocked check and here; its snapshot and clear are
            // already taken, so the listener is notified directly instead of being lost.
            if (done == false) {
                successListeners.add(listener);
                return this;
            }
        }

        if (this.cancelled == false && this.isFailed() == false)
            notifyListeners(Collections.singletonList(listener));
        return this;
    }

    /**
     * 添加失败监听
     *
     * @return ResultFuture
     */
    public ResultFuture<T> addFailureListener(ResultCallback<T> listener) {
        // Tests failure, not done, so a future that finished another way falls through and is not
        // notified.
        if (this.isFailed()) {
            notifyListeners(Collections.singletonList(listener));
            return this;
        }

        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            scheduleTimeout();
        }

        synchronized (lock) {
            if (done == false) {
                failureListeners.add(listener);
                return this;
            }
        }

        if (this.isFailed()) notifyListeners(Collections.singletonList(listener));
        return this;
    }

    /**
     * 添加取消监听
     *
     * @return ResultFuture
     */
    public ResultFuture<T> addCancelListener(ResultCallback<T> listener) {
        // Only a cancellation notifies this listener; success or failure leaves it uncalled.
        if (cancelled) {
            notifyListeners(Collections.singletonList(listener));
            return this;
        }

        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            scheduleTimeout();
        }

        synchronized (lock) {
            if (done == false) {
                cancelListeners.add(listener);
                return this;
            }
        }

        if (cancelled) notifyListeners(Collections.singletonList(listener));
        return this;
    }

    /**
     * 添加完成监听
     *
     * @return ResultFuture
     */
    public ResultFuture<T> addCompleteListener(ResultCallback<T> listener) {
        if (done) {
            notifyListeners(Collections.singletonList(listener));
            return this;
        }

        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            scheduleTimeout();
        }

        synchronized (lock) {
            if (done == false) {
                completeListeners.add(listener);
                return this;
            }
        }

        // A complete listener is posted whatever the outcome.
        notifyListeners(Collections.singletonList(listener));
        return this;
    }

    /**
     * 设置任务结果
     */
    public boolean setResult(T result) {
        // The unlocked check skips work on repeat calls; the check inside the lock makes only one
        // completing call return true.
        if (done) return false;

        cancelTimeout();
        List<ResultCallback<T>> successCallbacks = null;
        List<ResultCallback<T>> completeCallbacks = null;

        synchronized (lock) {
            if (done) return false;

            this.result = result;
            this.done = true;
            successCallbacks = new ArrayList<ResultCallback<T>>(successListeners);
            completeCallbacks = new ArrayList<ResultCallback<T>>(completeListeners);
            // Wakes threads blocked in either get.
            lock.notifyAll();
        }

        clearListeners();

        // Each group is a separate main-thread post, so success listeners run before complete
        // listeners.
        notifyListeners(successCallbacks);
        notifyListeners(completeCallbacks);

        return true;
    }

    /**
     * 设置任务失败
     */
    public boolean setException(Exception exception) {
        // A null exception is refused and leaves the future pending.
        if (done || exception == null) return false;

        cancelTimeout();
        List<ResultCallback<T>> failureCallbacks = null;
        List<ResultCallback<T>> completeCallbacks = null;

        synchronized (lock) {
            if (done) return false;

            this.exception = exception;
            this.done = true;
            failureCallbacks = new ArrayList<ResultCallback<T>>(failureListeners);
            completeCallbacks = new ArrayList<ResultCallback<T>>(completeListeners);
            lock.notifyAll();
        }

        clearListeners();

        notifyListeners(failureCallbacks);
        notifyListeners(completeCallbacks);

        return true;
    }

    /**
     * 取消任务
     */
    public boolean cancelTask() {
        // Sets cancelled and done together, so isDone is true for a cancelled future and later
        // setResult or setException calls return false.
        if (done) return false;

        cancelTimeout();
        List<ResultCallback<T>> cancelCallbacks = null;
        List<ResultCallback<T>> completeCallbacks = null;

        synchronized (lock) {
            if (done) return false;

            this.cancelled = true;
            this.done = true;
            cancelCallbacks = new ArrayList<ResultCallback<T>>(cancelListeners);
            completeCallbacks = new ArrayList<ResultCallback<T>>(completeListeners);
            lock.notifyAll();
        }

        clearListeners();

        notifyListeners(cancelCallbacks);
        notifyListeners(completeCallbacks);

        return true;
    }

    public final void clearListeners() {
        successListeners.clear();
        failureListeners.clear();
        cancelListeners.clear();
        completeListeners.clear();
    }

    /**
     * Callbacks run in a later main-thread post, never inside the completing call, and each
     * receives this future to read its outcome.
     */
    public final void notifyListeners(final List<ResultCallback<T>> callbacks) {
        TaskExecutor.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                for (ResultCallback<T> callback : callbacks) {
                    callback.onComplete(ResultFuture.this);
                }
            }
        });
    }

    public final void scheduleTimeout() {
        //启动超时控制
        if (startTime > 0 && timeoutMillis > 0) {
            long waitTime = System.currentTimeMillis() - startTime;
            if (waitTime < timeoutMillis) {
                TaskExecutor.getInstance().postToMainDelayed(timeoutTask, timeoutMillis - waitTime);
            } else {
                TaskExecutor.getInstance().runInBackground(timeoutTask);
            }
        }
    }

    public final void cancelTimeout() {
        TaskExecutor.getInstance().removeCallback(timeoutTask);
    }

    /**
     * Function's first type parameter is its output. A future of 2 chained with x -> x * 10
     * completes next with 20; an exception from apply fails next instead.
     */
    public <O> void chain(final ResultFuture<O> next, final Function<O, T> function) {
        this.addCompleteListener(new ResultCallback<T>() {
            @Override
            public void onComplete(ResultFuture<T> future) {
                if (future.isFailed()) {
                    next.setException(future.exception);
                } else if (future.cancelled) {
                    next.cancelTask();
                } else {
                    try {
                        O output = function.apply(future.result);
                        next.setResult(output);
                    } catch (Exception ex) {
                        next.setException(ex);
                    }
                }
            }
        });
    }

    /**
     * Called on the main thread with the completed future.
     */
    public interface ResultCallback<T> {
        void onComplete(ResultFuture<T> future);
    }

    public interface Function<R, T> {
        R apply(T value);
    }
}
