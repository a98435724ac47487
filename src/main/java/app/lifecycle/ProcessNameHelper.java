/*
 * Returns the current process's name by looking up this process's pid in the activity manager's
 * list of running app processes.
 */
package app.lifecycle;

import android.app.ActivityManager;
import android.content.Context;

import app.core.AppContext;

public class ProcessNameHelper {
    public static Boolean isMiui = null;
    public static Boolean isMeizu = null;

    /** 获取当前进程名 */
    public static String getCurrentProcessName() {
        Context context = AppContext.getInstance().application;
        int pid = android.os.Process.myPid();
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        // An empty string, not null, comes back when no running entry has this pid.
        return "";
    }
}
