/*
 * Last help dialog, bottom-anchored with width -1 and not cancelable. Its try button sets the
 * static placement id and starts a product query through SubscriptionManager against the stored
 * activity. Success, cancel and failure all lead to dismissOrSubscribe. That method dismisses at
 * once when hasCachedAds is true. Otherwise it requests an interstitial and only when that
 * succeeds dismisses and sets SleepMainSecondActivity.isSubscribedFlag.
 */
package com.dallatia.sleepmindfulness.activity.subscribe;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.activity.sleepmain.SleepMainSecondActivity;
import com.dallatia.sleepmindfulness.foundation.widget.BaseDialog;

import app.ads.InterstitialAdManager;
import app.core.task.ResultFuture;
import billing.SubscriptionManager;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class SubscriptHelpThirdDialog extends BaseDialog {
    public long timeoutMillis = 10000;
    /**
     * Kept from the constructor because queryAdProducts is given this activity rather than the
     * dialog.
     */
    public AppCompatActivity activity;

    public SubscriptHelpThirdDialog(AppCompatActivity activity){
        super(R.layout.dialog_subscript_help_03, 0);
        gravity = Gravity.BOTTOM;
        width = -1;
        this.activity = activity;
        cancelable(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.dialog_subscript_try).setOnClickListener(this);

        return view;

    }

    /**
     * Static bridge used by all three query listeners, so every outcome shares one handler.
     */
    public static void handleSubscriptionResult(SubscriptHelpThirdDialog self) {
                self.dismissOrSubscribe();
    }

    @Override
    public boolean show(String tag) {
        return super.show(tag);
    }


    public final void dismissOrSubscribe() {
        // With cached ads the dialog just closes and the static flag is left untouched; the flag
        // is set only after a successful interstitial.
        if (SubscriptionManager.getInstance().hasCachedAds()) {
            dismiss();
        } else {
            // If the interstitial request does not succeed, nothing dismisses the dialog, and
            // because it is not cancelable it stays on screen.
            ResultFuture<Void> adResultFuture = InterstitialAdManager.getInstance().requestAd();
            adResultFuture.addSuccessListener(new ResultFuture.ResultCallback<Void>() {
                @Override
                public void onComplete(ResultFuture<Void> resultFuture) {
                    dismiss();
                    SleepMainSecondActivity.isSubscribedFlag = true;
                }
            });
        }
    }

    /**
     * Cancel and failure are not told apart from success; each outcome calls
     * handleSubscriptionResult.
     */
    public void startSubscription() {
        ResultFuture<List<Purchase>> subResultFutureTask = SubscriptionManager.getInstance().queryAdProducts(activity);

        subResultFutureTask.addSuccessListener(new ResultFuture.ResultCallback<List<Purchase>>() {

            @Override
            public void onComplete(ResultFuture<List<Purchase>> resultFuture) {
                handleSubscriptionResult(SubscriptHelpThirdDialog.this);
            }
        });

        subResultFutureTask.addCancelListener(new ResultFuture.ResultCallback<List<Purchase>>() {

            @Override
            public void onComplete(ResultFuture<List<Purchase>> resultFuture) {
                handleSubscriptionResult(SubscriptHelpThirdDialog.this);
            }
        });

        subResultFutureTask.addFailureListener(new ResultFuture.ResultCallback<List<Purchase>>() {

            @Override
            public void onComplete(ResultFuture<List<Purchase>> resultFuture) {
                handleSubscriptionResult(SubscriptHelpThirdDialog.this);
            }
        });

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.dialog_subscript_try){
            // placementId is static and shared, so it is set just before the query, matching the
            // value SubscribeActivity uses.
            SubscriptionManager.placementId = "koala_week_89.99";
            startSubscription();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Intentionally does nothing, leaving the window parameters unchanged.
     */
    @Override
    public void configureWindow(WindowManager.LayoutParams params) {

    }

    @Override
    public int getAnimationStyle() {
        return R.style.AppBaseTheme_BaseDialogAnimationY;
    }


}
