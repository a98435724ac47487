/*
 * Runnable that, when run, asks the current SoundsGoodActivity instance to request storage
 * permission.
 */
package app.lifecycle;

import com.dallatia.sleepmindfulness.activity.sounds.SoundsGoodActivity;

public final class StoragePermissionTask implements Runnable {
    @Override
    public void run() {
        SoundsGoodActivity.instance.requestStoragePermission();
    }
}
