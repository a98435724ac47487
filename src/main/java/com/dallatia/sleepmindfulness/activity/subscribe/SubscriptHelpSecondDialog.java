/*
 * Second of the three help dialogs, with the same bottom gravity, width -1 and non-cancelable
 * setup. Its constructor creates the third dialog, passing on the activity it received from the
 * first. The try button dismisses this dialog and opens the third.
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
import com.dallatia.sleepmindfulness.foundation.widget.BaseDialog;

public class SubscriptHelpSecondDialog extends BaseDialog {

    public SubscriptHelpThirdDialog nextDialog;
    public long timeoutMillis = 10000;
    public SubscriptHelpSecondDialog(AppCompatActivity activity){
        super(R.layout.dialog_subscript_help_02, 0);
        gravity = Gravity.BOTTOM;
        width = -1;
        cancelable(false);
        // The third dialog keeps this activity for its product query, so it must be the host
        // activity.
        nextDialog = new SubscriptHelpThirdDialog(activity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // The try button is the only view given a listener in this layout.
        view.findViewById(R.id.dialog_subscript_try).setOnClickListener(this);

        return view;

    }

    @Override
    public boolean show(String tag) {
        return super.show(tag);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.dialog_subscript_try){
            dismiss();
            // These checks stop a repeated tap from adding the third dialog twice while it is
            // still attached or on its way out.
            if(!nextDialog.isAdded() && !nextDialog.isVisible() && !nextDialog.isRemoving()){
                nextDialog.show();
            }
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
     * An empty override, so the window parameters stay as they are.
     */
    @Override
    public void configureWindow(WindowManager.LayoutParams params) {

    }

    @Override
    public int getAnimationStyle() {
        return R.style.AppBaseTheme_BaseDialogAnimationY;
    }

}
