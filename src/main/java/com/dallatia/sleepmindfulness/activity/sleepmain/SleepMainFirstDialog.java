/*
 * Bottom-anchored, full-width dialog that offers a subscription trial. Tapping the try button
 * dismisses the dialog, sets the static placement id on SubscriptionManager and starts a product
 * query for the host activity. Whatever the query's outcome, whether success, cancel or failure,
 * the app then opens the main activity and finishes the activity on top of the stack. The activity
 * passed to the constructor is the one the query runs against.
 */
package com.dallatia.sleepmindfulness.activity.sleepmain;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.foundation.widget.BaseDialog;

import billing.SubscriptionManager;
import app.core.activity.ActivityStack;
import app.core.task.ResultFuture;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class SleepMainFirstDialog extends BaseDialog {
    public AppCompatActivity hostActivity;
    public long timeoutMillis = 10000;

    public SleepMainFirstDialog(AppCompatActivity activity) {
        // The layout id fixes the dialog's content; gravity and width then pin it to the bottom
        // edge across the full screen width.
        super(R.layout.dialog_main_subscript_help_01, 0);
        gravity = Gravity.BOTTOM;
        width = ViewGroup.LayoutParams.MATCH_PARENT;
        hostActivity = activity;
        // Cancelable, so the user can back out without starting a query.
        setCancelable(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean show(String tag) {
        return super.show(tag);
    }

    /**
     * Single exit point shared by all three query outcomes.
     */
    public final void navigateToMainActivity() {
        ActivityStack.getInstance().startActivityByName(".activity.main.Main", null, -1);
        // Finishes whichever activity ActivityStack reports as topmost right after the start
        // request.
        ActivityStack.getInstance().getTopActivity().finish();
    }

    public void startSubscription() {
        // The result arrives later through the listeners below, not from this call.
        ResultFuture<List<Purchase>> future = SubscriptionManager.getInstance().queryAdProducts(hostActivity);
        // Success, cancel and failure all lead to the same navigation, so the user leaves this
        // flow even when the query fails or is cancelled.
        future.addSuccessListener(new ResultFuture.ResultCallback<List<Purchase>>() {
            @Override
            public void onComplete(ResultFuture<List<Purchase>> future) {
                navigateToMainActivity();
            }
        });
        future.addCancelListener(new ResultFuture.ResultCallback<List<Purchase>>() {
            @Override
            public void onComplete(ResultFuture<List<Purchase>> future) {
                navigateToMainActivity();
            }
        });
        future.addFailureListener(new ResultFuture.ResultCallback<List<Purchase>>() {
            @Override
            public void onComplete(ResultFuture<List<Purchase>> future) {
                navigateToMainActivity();
            }
        });


    }

    /*
     * click listener
     */
    @Override
    public void onClick(View v) {
        // Base handling runs first, and only the try button adds behaviour here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_subscript_try:
                // dismiss runs before the placement id is set and the query starts.
                dismiss();
                SubscriptionManager.placementId = "koala_week_89.99";
                startSubscription();
                break;
            default:
                break;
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Only the try button is wired here; its clicks reach onClick above.
        view.findViewById(R.id.dialog_subscript_try).setOnClickListener(this);

        return view;
    }

    @Override
    public void configureWindow(WindowManager.LayoutParams lp) {
    }

    @Override
    public int getAnimationStyle() {
        return R.style.AppBaseTheme_BaseDialogAnimationY;
    }
}
