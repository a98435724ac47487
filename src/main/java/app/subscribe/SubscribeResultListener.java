/*
 * Callback for a Boolean subscription result that navigates on from the subscribe activity only
 * when the result is true; false leaves the activity where it is.
 */
package app.subscribe;

import com.dallatia.sleepmindfulness.activity.subscribe.SubscribeActivity;

import app.core.task.ResultFuture;

public class SubscribeResultListener implements ResultFuture.ResultCallback<Boolean> {
    public final SubscribeActivity activity;

    public SubscribeResultListener(SubscribeActivity subscribeActivity) {
        this.activity = subscribeActivity;
    }

    @Override
    public void onComplete(ResultFuture<Boolean> resultFuture) {
        // Unboxing the Boolean means a null result throws NullPointerException here.
        boolean result = resultFuture.result;
        if (result) {
            SubscribeActivity.navigateAfterSubscribe(activity);
        }
    }
}
