/*
 * Completion callback that feeds a source future's result to a function returning another
 * ResultFuture, and forwards that future's outcome into target.
 */
package app.core.task;

public class ChainListener implements ResultFuture.ResultCallback {
    public final ResultFuture next;
    public final ResultFuture.Function function;
    public final ResultFuture target;

    public ChainListener(ResultFuture source, ResultFuture next, ResultFuture.Function function, ResultFuture target) {
        this.next = next;
        this.function = function;
        this.target = target;
    }


    @Override
    public void onComplete(ResultFuture future) {
        if (future.isFailed()) {
            // Failure and cancellation go to both next and target, while a successful inner
            // future finishes target; the two can be different futures.
            next.setException(future.exception);
            target.setException(future.exception);
        } else if (future.cancelled) {
            next.cancelTask();
            target.cancelTask();
        } else {
            try {
                // A function returning anything but a ResultFuture throws ClassCastException here,
                // which is caught below and fails both futures like any other exception.
                ResultFuture nextFuture = (ResultFuture) function.apply(future.result);
                // The identity chain copies the inner future's result, failure or cancellation
                // into target once it completes.
                nextFuture.chain(target, new ResultFuture.Function<Object, Object>() {
                    @Override
                    public Object apply(Object value) {
                        return value;
                    }
                });
            } catch (Exception ex) {
                next.setException(ex);
                target.setException(ex);
            }
        }
    }
}
