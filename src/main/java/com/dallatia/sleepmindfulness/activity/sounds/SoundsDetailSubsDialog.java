/*
 * Shows a bottom-anchored, full-width subscription prompt that the user can close only through its
 * own button. A tap on that button dismisses the dialog, sets the shared
 * `SubscriptionManager.placementId` and starts an ad-product query for the host activity. When the
 * query succeeds, is cancelled or fails, the same helper runs: it calls
 * `SubscribeCallback.onSubscribed()` and then dismisses. The host decides in that callback what to
 * do next.
 */
package com.dallatia.sleepmindfulness.activity.sounds;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.foundation.widget.BaseDialog;

import app.core.task.ResultFuture;

import billing.SubscriptionManager;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * 订阅窗对话框
 */
public class SoundsDetailSubsDialog extends BaseDialog {

    /**
     * Called once each time a product query launched from this dialog completes, whatever its
     * outcome; it is never null-checked, so the constructor must receive a non-null callback.
     */
    public SubscribeCallback subscribeCallback;

    /**
     * Passed to `queryAdProducts`, so the query is tied to the host activity rather than to the
     * dialog.
     */
    public AppCompatActivity activity;
    public long timeoutMillis = 10 * 1000;

    /**
     * 构造订阅窗对话框
     *
     * @param activity          宿主 Activity
     * @param subscribeCallback 订阅完成后的回调
     */
    public SoundsDetailSubsDialog(final AppCompatActivity activity, SubscribeCallback subscribeCallback) {
        super(R.layout.dialog_main_detail_subscript_help, 0);
        // Together with MATCH_PARENT width, this makes the dialog a full-width sheet at the bottom
        // of the screen.
        this.gravity = Gravity.BOTTOM;
        this.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.activity = activity;
        this.subscribeCallback = subscribeCallback;
        // The user cannot dismiss the dialog by tapping outside or pressing back. It only closes
        // through dismiss().
        cancelable(false);
    }

    @Override
    public void configureWindow(WindowManager.LayoutParams params) {

    }

    @Override
    public int getAnimationStyle() {
        // The Y-axis dialog animation style fits the bottom placement set in the constructor.
        return R.style.AppBaseTheme_BaseDialogAnimationY;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout; the try button is then wired to this dialog's
        // `onClick`, which handles only that id.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View rightIV = view.findViewById(R.id.dialog_subscript_try);
        rightIV.setOnClickListener(this);
        return view;

    }

    @Override
    public boolean show(String tag) {
        return super.show(tag);
    }

    public void loadSubscriptions() {
        // The three listeners below all call the same helper, so the host's callback fires for
        // success, cancellation and failure alike, and the query's purchase list is not read.
        ResultFuture<List<Purchase>> future = SubscriptionManager.getInstance().queryAdProducts(activity);
        future.addSuccessListener(new ResultFuture.ResultCallback<List<Purchase>>() {

            @Override
            public void onComplete(@NonNull ResultFuture<List<Purchase>> future) {
                notifySubscribedAndDismiss();
            }
        });
        future.addCancelListener(new ResultFuture.ResultCallback<List<Purchase>>() {
            @Override
            public void onComplete(@NonNull ResultFuture<List<Purchase>> future) {
                notifySubscribedAndDismiss();
            }
        });
        future.addFailureListener(new ResultFuture.ResultCallback<List<Purchase>>() {
            @Override
            public void onComplete(@NonNull ResultFuture<List<Purchase>> future) {
                notifySubscribedAndDismiss();
            }
        });
    }

    /**
     * The callback runs before `dismiss`, so the host can check subscription state and start its
     * next screen while the dialog is still attached.
     */
    private void notifySubscribedAndDismiss() {
        subscribeCallback.onSubscribed();
        dismiss();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, and only the try button's id leads to the
        // query.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.dialog_subscript_try) {
            // The dialog closes immediately; the query result later reaches the host through
            // `subscribeCallback` rather than through this view.
            dismiss();
            // `placementId` is a static field, so this value stays in effect for any later
            // `SubscriptionManager` work in the process.
            SubscriptionManager.placementId = "koala_week_89.99";
            loadSubscriptions();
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
     * Implemented by the host to react when the subscription query completes.
     */
    public interface SubscribeCallback {
        void onSubscribed();
    }
}
