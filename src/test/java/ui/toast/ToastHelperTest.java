/*
 * Checks ToastHelper.showToast through Robolectric's ShadowToast. A newer toast cancels one that
 * is still showing, nothing is shown without a resumed top activity, and calls made off the main
 * thread wait until the main looper runs them. startTop opens a settings text activity through
 * ActivityStack and lets AppHost settle before any toast is shown.
 */
package ui.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatia.sleepmindfulness.AppHost;
import com.dallatia.sleepmindfulness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.core.activity.ActivityStack;

@RunWith(RobolectricTestRunner.class)
public class ToastHelperTest {
    private final AppHost host = new AppHost();

    private void startTop() {
        // Opens the activity by its short name through ActivityStack; settle then brings it to the
        // top.
        ActivityStack.getInstance().startActivityByName(".activity.settings.Text", null, -1);
        host.settle();
    }

    private static Toast show(String text) {
        ToastHelper.showToast(text, Gravity.TOP, 0, 0);
        // Returns the toast that was shown last, so its view and cancel state can be read.
        return ShadowToast.getLatestToast();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A new toast cancels the one still showing (for 2 s after the latest), not one already over. */
    @Test
    public void oneToastAtATime() {
        startTop();
        // a is shown at 0 ms.
        Toast a = show("a");
        assertEquals("a", ((TextView) a.getView().findViewById(R.id.toast_tips)).getText().toString());
        idleFor(1500);
        // b at 1500 ms arrives within 2 s of a, so a is cancelled.
        Toast b = show("b");
        assertTrue(shadowOf(a).isCancelled());
        idleFor(1000);
        // c at 2500 ms arrives 1000 ms after b, so b is cancelled.
        Toast c = show("c");
        assertTrue(shadowOf(b).isCancelled());
        idleFor(2100);
        // d at 4600 ms arrives 2100 ms after c, when c is already over, so c is left alone.
        show("d");
        assertFalse(shadowOf(c).isCancelled());
        // All four toasts count as shown, including the cancelled ones.
        assertEquals(4, ShadowToast.shownToastCount());
    }

    /** No toast with no activity or while the top BaseActivity is paused. */
    @Test
    public void noToastWithoutResumedActivity() {
        // Called before any activity exists.
        show("none");
        startTop();
        // Pauses the top activity so the second call is also dropped.
        host.controllerOf(host.top()).pause();
        show("paused");
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Off the main thread the toast is posted to the main thread. */
    @Test
    public void offMainThreadPostedToMain() throws Exception {
        startTop();
        // Shows from a background thread; join waits at most 5 s for that thread to finish.
        Thread thread = new Thread(() -> show("bg"));
        thread.start();
        thread.join(5000);
        // Nothing is shown until the main looper runs the posted call.
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
