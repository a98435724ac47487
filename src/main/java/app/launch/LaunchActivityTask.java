/*
 * Runnable that passes its stored LaunchActivity to the static
 * LaunchActivity.proceedToInitialization when run.
 */
package app.launch;

import com.dallatia.sleepmindfulness.activity.LaunchActivity;

public class LaunchActivityTask implements Runnable {
    public final LaunchActivity activity;
    public LaunchActivityTask(LaunchActivity activity) {
      this.activity = activity;
    }
    @Override
    public void run() {
      LaunchActivity.proceedToInitialization(activity);
    }

  }
