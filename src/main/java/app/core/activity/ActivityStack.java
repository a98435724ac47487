/*
 * Starts activities by short class name from the most recently tracked activity, falling back to
 * the Application when none is tracked, and exposes a lazily created shared instance.
 */
package app.core.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import app.core.AppContext;

import java.util.LinkedList;

public class ActivityStack {
    public static ActivityStack instance;
    public final LinkedList<Activity> activities = new LinkedList<Activity>();
    public String packageName;
    public Activity currentActivity;

    /**
     * packageName is captured once here, so it stays null if AppContext had no application when
     * the stack was first built.
     */
    public ActivityStack() {
        if (AppContext.getInstance().application != null) {
            packageName = AppContext.getInstance().application.getPackageName();
        }
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false only when no matching activity is found; the requestCode reaches
     * onActivityResult only on the activity branch.
     */
    public boolean startActivityByName(String name, Intent intent, int requestCode) {
        Activity activity = getTopActivity();
        if (intent == null) {
            intent = new Intent();
        }
        // With a null or empty name the intent is started as the caller built it.
        if (name != null && !"".equals(name)) {
            String pkg = activity != null ? activity.getApplicationContext().getPackageName() : AppContext.getInstance().application.getPackageName();
            // A leading dot expands against packageName and every name gets the suffix: ".Main"
            // with packageName "com.x" becomes "com.x.MainActivity", and "com.y.Settings" becomes
            // "com.y.SettingsActivity".
            if (name.startsWith(".")) {
                name = String.format("%s%s%s", packageName, name, "Activity");
            } else {
                name = String.format("%s%s", name, "Activity");
            }
            intent.setClassName(pkg, name);
        }
        boolean result = true;
        try {
            if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                // Starting an activity from a non-activity context needs the new task flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().application.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    public Activity getTopActivity() {
        return activities.peekLast();
    }

    public void onForeground() {
    }

    public void onBackground() {
    }

    public void onIdle() {
    }

    public void onDestroy() {
    }
}
