/*
 * Builds an alert dialog on top of BaseDialog: unless another layout or view was given, it fills
 * the base container with a title, a message and an optional custom-content area, and hides any
 * part that has nothing to show. Title, message and custom-content settings are public fields that
 * must be set before onCreateView builds the content; the scalar ones survive re-creation through
 * the saved-state bundle. Clicks on the ok, yes, no and retry button ids dismiss the dialog and
 * report fixed negative codes to the listener, while every other click goes through BaseDialog's
 * index-based handling.
 */
package com.dallatia.sleepmindfulness.foundation.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.foundation.app.BaseActivity;

public class AlertDialog extends BaseDialog {

    /**
     * Resource ids take precedence over the matching text fields; a zero id means unset, so
     * titleText or messageText is used instead.
     */
    public int titleResId;
    public CharSequence titleText;
    public int messageResId;
    public CharSequence messageText;
    public int messageGravity = Gravity.CENTER;
    public int customViewResId;

    /**
     * Used only when customViewResId is zero; it is not written to the saved-state bundle, so
     * after re-creation from saved state only layout-id content is rebuilt.
     */
    public View customView2;
    public FrameLayout.LayoutParams customViewParams;

    public TextView messageView;

    /**
     * Zero layout and theme make BaseDialog.init fall back to getDefaultLayout and
     * getDefaultTheme.
     */
    public AlertDialog() {
        super(0, 0);
    }

    @Override
    public void setupContent(ViewGroup contentLayout) {
        // The default alert layout is chosen before super.setupContent, which inflates
        // customLayoutResId into the base container; the ids looked up below must exist in
        // whatever content ends up there.
        if (customLayoutResId == 0 && customView == null) {
            setCustomLayoutResId(R.layout.calorie_dialog_alert_content);
        }
        super.setupContent(contentLayout);

        if (titleResId != 0) {
            ((TextView)contentLayout.findViewById(R.id.alert_dialog_content_title)).setText(titleResId);
        } else if (!TextUtils.isEmpty(titleText)) {
            ((TextView)contentLayout.findViewById(R.id.alert_dialog_content_title)).setText(titleText);
        } else {
            contentLayout.findViewById(R.id.alert_dialog_content_title).setVisibility(View.GONE);
        }

        messageView = contentLayout.findViewById(R.id.alert_dialog_content_message);
        messageView.setGravity(messageGravity);
        if (messageResId != 0) {
            messageView.setText(messageResId);
        } else if (!TextUtils.isEmpty(messageText)) {
            messageView.setText(messageText);
        } else {
            messageView.setVisibility(View.GONE);
        }

        FrameLayout customContent = contentLayout.findViewById(R.id.alert_dialog_custom_content);
        // A layout id wins over a view instance; with neither, the whole custom area is hidden.
        if (customViewResId != 0) {
            ViewGroup.inflate(getContext(), customViewResId, customContent);
        } else if (customView2 != null) {
            if (customViewParams != null) {
                customContent.addView(customView2, customViewParams);
            } else {
                customContent.addView(customView2);
            }
        } else {
            contentLayout
                    .findViewById(R.id.alert_dialog_custom_content)
                    .setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every key is written by onSaveInstanceState, so the getInt defaults of zero only matter
        // for a bundle without them.
        if (savedInstanceState != null) {
            titleResId = savedInstanceState.getInt("titleResId");
            titleText = savedInstanceState.getCharSequence("titleText", null);
            messageResId = savedInstanceState.getInt("messageResId");
            messageText = savedInstanceState.getCharSequence("messageText", null);
            messageGravity = savedInstanceState.getInt("messageGravity");
            customViewResId = savedInstanceState.getInt("customViewResId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("titleResId", titleResId);
        outState.putCharSequence("titleText", titleText);
        outState.putInt("messageResId", messageResId);
        outState.putCharSequence("messageText", messageText);
        outState.putInt("messageGravity", messageGravity);
        outState.putInt("customViewResId", customViewResId);
    }

    @Override
    public void onClick(View view) {
        // Maps the four known button ids to codes: ok -2, no -3, yes -4, retry -5, and anything
        // else stays -1. BaseDialog uses -1 for cancel and close and 0 upward for button indexes,
        // so these codes don't collide with its own.
        int typeid = -1;
        if (view.getId() == R.id.calorie_alert_dialog_button_ok) {
            typeid = -2;
        } else if (view.getId() == R.id.calorie_alert_dialog_button_yes) {
            typeid = -4;
        } else if (view.getId() == R.id.calorie_alert_dialog_button_no) {
            typeid = -3;
        } else if (view.getId() == R.id.calorie_alert_dialog_button_retry) {
            typeid = -5;
        }
        // -1 and above are left to the base dialog
        if (typeid >= -1) {
            super.onClick(view);
            return;
        }
        // Known buttons skip BaseDialog.onClick, so the fast-click check is repeated here; the
        // dialog is dismissed before the listener runs, and the listener's return value is
        // ignored.
        if (BaseActivity.isFastClick(view)) return;
        dismiss();
        if (listener != null) {
            listener.onButtonClick(this, typeid);
        }
    }

}
