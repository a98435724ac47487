/*
 * Robolectric tests of InterstitialAdManager run through an AppHost. The first test checks that
 * "later" on the subscribe screen, opened with an unlock source, passes through a loaded
 * interstitial and returns RESULT_OK to the caller. The others check that waiting requests share
 * one future, that the progress dialog follows that future, and that a failed load is tried again.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dallatia.sleepmindfulness.AppHost;
import com.dallatia.sleepmindfulness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.activity.ActivityStack;
import app.core.task.ResultFuture;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    final AppHost host = new AppHost();

    /**
     * Runs the tasks queued on the main looper, so posted ad callbacks and future listeners have
     * run before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void laterWithUnlockSourceGetsThroughInterstitialAndReturnsResult() {
        Activity caller = host.launch(null, 8000);
        // Request code 7 makes this a start for result, so the result code the unlock screen sets
        // is recorded on its shadow.
        ActivityStack.getInstance().startActivityByName(".activity.subscribe.Subscribe", new Intent().putExtra("Unlock", 1), 7);
        host.settle();
        Activity unlock = host.top();
        assertTrue(InterstitialAdManager.getInstance().ad.isLoaded());
        unlock.findViewById(R.id.btn_subscribe_later).performClick();
        host.run(500);
        assertTrue(unlock.isDestroyed());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        assertSame(caller, host.top());
    }

    /** On the splash, before the ads are set up: the first request waits for a load. */
    @Test
    public void waitingRequestsShareOneFutureCompletedOnCloseThenReload() {
        host.launch(null, 100);
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        ResultFuture<Void> future = manager.requestAd();
        idle();
        // A second request made while the first still waits returns the same future rather than a
        // new one.
        assertSame(future, manager.requestAd());
        assertFalse(future.done);
        manager.loadAd();
        idle();
        assertTrue(future.isSucceeded());
        assertNull(manager.pendingResult);
        assertFalse(manager.progressDialog.isAdded());
        assertTrue(manager.ad.isLoaded());
    }

    @Test
    public void cancelByDialogForgetsFutureAndFailedLoadIsRetried() {
        host.launch(null, 100);
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        ResultFuture<Void> future = manager.requestAd();
        idle();
        // Cancelling the progress dialog has to cancel the waiting future and clear pendingResult.
        manager.progressDialog.getDialog().cancel();
        idle();
        assertTrue(future.isCancelled());
        assertNull(manager.pendingResult);
        manager.loadAd();
        idle();
        assertTrue(manager.ad.isLoaded());
        // failLoad(3) drops the loaded ad; after the looper idles, the manager is expected to have
        // loaded again.
        manager.ad.failLoad(3);
        assertFalse(manager.ad.isLoaded());
        idle();
        assertTrue(manager.ad.isLoaded());
    }
}
