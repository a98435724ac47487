/*
 * Shows one custom-view toast at a time over the top activity of the activity stack. A lazily
 * created shared instance holds the last toast so that each new call cancels it first. Calls from
 * other threads are re-posted to the UI thread, and nothing is shown without a top activity or
 * while a BaseActivity on top is not resumed.
 */
package ui.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.foundation.app.BaseActivity;

import app.core.AppContext;
import app.core.activity.ActivityStack;
import app.core.task.TaskExecutor;

public class ToastHelper {
    /**
     * Cleared by dismissToastTask two seconds after the latest show, or replaced when a newer
     * toast is shown.
     */
    public Toast currentToast;

    public Runnable dismissToastTask = new Runnable() {
        @Override
        public void run() {
            currentToast = null;
        }
    };

    public static ToastHelper sharedInstance;

    public static void showToast(String text, int gravity, int x, int y) {
        ActivityStack activityStack = ActivityStack.getInstance();
        Activity activity = activityStack.getTopActivity();
        if (activity==null) {
            return;
        }
        if (activity instanceof BaseActivity && !((BaseActivity)activity).isResumed()) {
            return;
        }

        if (Looper.getMainLooper() != Looper.myLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The re-run repeats the activity checks on the UI thread.
                    showToast(text, gravity, x, y);
                }
            });
            return;
        }

        if (sharedInstance == null) {
            sharedInstance = new ToastHelper();
        }

        if (sharedInstance.currentToast!=null) {
            sharedInstance.currentToast.cancel();
            sharedInstance.currentToast = null;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.calorie_widget_toast_tips, null);
        TextView tv = v.findViewById(R.id.toast_tips);
        Toast toast = new Toast(activity);
        toast.setGravity(gravity, x, y);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.show();

        sharedInstance.currentToast = toast;
        // Removing first keeps only the newest 2000 ms timer, so an older timer cannot clear the
        // reference to a newer toast.
        TaskExecutor.getInstance().removeCallback(sharedInstance.dismissToastTask);
        TaskExecutor.getInstance().postToMainDelayed(sharedInstance.dismissToastTask, 2000L);

        tv.setText(text);
    }

    public static void showBottomToast(String text) {
        AppContext app = AppContext.getInstance();
        WindowManager wm = (WindowManager) app.application.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        // e.g. a display 2000 px high gives a y offset of 800 px up from the bottom.
        showToast(text, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int)(d.getHeight() * 0.4f));
    }
}
