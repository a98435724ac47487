/*
 * Shows a small, centred, non-dimming progress dialog as a fragment. The constructor resolves the
 * default layout and theme through setLayoutAndStyle, and the message is set before the view is
 * built. onCreateView inflates the layout and fills the text view. onStart applies the stored
 * cancel flags, wrap-content size, transparent background and animation to the dialog window each
 * time it starts. The layout id survives recreation through the saved-state bundle. showWithTag
 * attaches the dialog to whichever activity ActivityStack reports on top, and returns true only
 * when show was called without being refused or throwing.
 */
package com.dallatia.sleepmindfulness.foundation.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dallatia.sleepmindfulness.foundation.app.BaseActivity;

import app.core.activity.ActivityStack;

public class ProgressDialog extends DialogFragment {
    /**
     * When non-zero, this takes precedence over message in onCreateView; both must be set before
     * the view is inflated to have any effect.
     */
    public int messageResId;
    public CharSequence message;
    public TextView progressText;
    /**
     * These flags are copied onto the dialog in onStart rather than applied at once; cancelable is
     * also kept in step by setCancelable.
     */
    public boolean canceledOnTouchOutside;
    public boolean showOnResume;
    public boolean cancelable = true;

    /**
     * The layout inflated in onCreateView; zero is never kept, because setLayoutAndStyle
     * substitutes the default and onCreate ignores a saved zero.
     */
    public int layoutResId;


    public DialogInterface.OnCancelListener cancelListener;

    /**
     * Resolves the default layout and theme here, since a fragment recreated by the system comes
     * back through this no-argument constructor.
     */
    public ProgressDialog() {
        setLayoutAndStyle(0, 0);
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            //添加背景、设置宽高
            Window window = dialog.getWindow();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = window.getAttributes();
            //如果你想自定义对话框的大小，就设置这个参数，否则就不用设置。
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            // A ColorDrawable with no color is transparent, so only the inflated layout's own
            // background shows; a dimAmount of 0 leaves the screen behind undimmed.
            window.setBackgroundDrawable(new ColorDrawable());
            params.dimAmount = 0.0f;
            window.setAttributes(params);

            //设置dialog进出动画
            window.setWindowAnimations(com.dallatia.sleepmindfulness.R.style.BaseTheme_BaseDialogAnimation);


        }
        super.onStart();
    }

    public void showIfNotShowing() {
        if (!isDetached() && !isRemoving()) {
            if (getFragmentManager() != null) {
                dismiss();
            }
        }
    }

    public ProgressDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The constructor has already reset layoutResId to the default, so a custom layout saved
        // before recreation is reapplied here; a missing key reads as 0 and keeps the default.
        if (savedInstanceState != null) {
            int layoutResId = savedInstanceState.getInt("LAYOUT_RES_ID");
            if (layoutResId != 0) {
                this.layoutResId = layoutResId;
            }
        }
    }

    public void setLayoutAndStyle(int layoutResId, int styleResId) {
        if (layoutResId != 0) {
            this.layoutResId = layoutResId;
        } else {
            this.layoutResId = getDefaultLayoutRes();
        }
        // A zero style id selects getDefaultStyleRes; any other id is used as given, in both cases
        // with STYLE_NORMAL.
        if (styleResId == 0) {
            setStyle(DialogFragment.STYLE_NORMAL, getDefaultStyleRes());
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, styleResId);
        }
    }

    public boolean showDefault() {
        return showWithTag("");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("LAYOUT_RES_ID", layoutResId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Stored as well as passed up, so onStart can reapply it to a dialog created after this
        // call.
        this.cancelable = cancelable;
        super.setCancelable(cancelable);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only forwards to the listener set through setOnCancelListener; with none set, nothing
        // runs here.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showOnResume) {
            showIfNotShowing();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes any view with the dialog's root id already in the container, so a re-created
        // view does not stack on a previous one.
        if (container != null) {
            View oldView = container.findViewById(com.dallatia.sleepmindfulness.R.id.progress_dialog_root);
            if (oldView != null) {
                container.removeView(oldView);
            }
        }
        View view = inflater.inflate(layoutResId, container, false);
        progressText = view.findViewById(com.dallatia.sleepmindfulness.R.id.progress_dialog_text);
        // messageResId wins when both are set; with neither, the layout's own text stays.
        if (messageResId != 0) {
            progressText.setText(messageResId);
        } else if (message != null) {
            progressText.setText(message);
        }
        return view;
    }

    public boolean showWithTag(String tag) {
        // The top activity of ActivityStack decides where the dialog goes, not the caller's own
        // activity.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity instanceof BaseActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            // FragmentManager refuses a show after state is saved, so BaseActivity is checked
            // first and false is returned instead of an exception.
            if (!((BaseActivity) activity).isStateSaved()) {
                show(fm, tag);
                return true;
            }
        } else if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            // Other fragment activities get no such check, so any exception from show is caught
            // and reported as false.
            try {
                show(fm, tag);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        // Reached when there is no top activity, when it is not a FragmentActivity, or when a
        // BaseActivity has already saved its state.
        return false;
    }

    public int getDefaultLayoutRes() {
        return com.dallatia.sleepmindfulness.R.layout.calorie_dialog_progress;
    }


    public int getDefaultStyleRes() {
        return com.dallatia.sleepmindfulness.R.style.BaseTheme_BaseDialog;
    }
}
