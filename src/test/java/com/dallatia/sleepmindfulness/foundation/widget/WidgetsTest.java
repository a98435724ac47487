/*
 * Covers StatusBarConstraintLayout and CoolImageView inside a plain Activity. For the layout it
 * checks the bottom inset taken from window insets less a configurable offset, and the light
 * status bar flag chosen from the colour's luminance. For CoolImageView it checks that the
 * direction attribute is required, that the scroll loop stops when the view is detached, and the
 * exact per-tick offset sequence while running. Time is driven by advancing the Robolectric main
 * looper clock by fixed steps.
 */
package com.dallatia.sleepmindfulness.foundation.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Insets;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.dallatia.sleepmindfulness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * JUnit builds a new instance for each check, so every check gets its own freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    /**
     * Gives a red colour as the image source; the direction attribute is only added when it is
     * non-null, so passing null checks the case where the attribute is missing.
     */
    private CoolImageView cool(String direction) {
        AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "#ff0000");
        if (direction != null) {
            attrs.addAttribute(R.attr.direction, direction);
        }
        return new CoolImageView(activity, attrs.build());
    }

    /** The bottom inset is the one consumed from the window insets (none without fitsSystemWindows) less bottomOffset.y, not below 0. */
    @Test
    public void bottomInsetIsConsumedInsetLessOffsetNotBelowZero() {
        StatusBarConstraintLayout layout = new StatusBarConstraintLayout(activity);
        layout.setFitsSystemWindows(true);
        // A bottom system inset of 48 is offered; with fitsSystemWindows on, the layout consumes
        // it.
        layout.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 0, 0, 48)).build());
        // 49 is the result for a consumed 48 with the default bottomOffset.
        assertEquals(49, layout.computeBottomInset());
        // An offset of 20 gives 48 − 20 = 28, which layout stores in savedBottomInset.
        layout.bottomOffset.y = 20;
        layout(layout, 100, 200);
        assertEquals(28, layout.savedBottomInset);
        layout.bottomOffset.y = 60;
        // 48 − 60 = −12 is clamped to 0.
        assertEquals(0, layout.computeBottomInset());
        layout.bottomOffset.y = 0;
        // Without fitsSystemWindows no inset is consumed, so the result is 0 whatever the offset.
        layout.setFitsSystemWindows(false);
        assertEquals(0, layout.computeBottomInset());
    }

    /** A status colour of Rec. 709 luminance above 0.45 sets the light status bar, one below clears it, unless auto mode is off. */
    @Test
    public void lightStatusBarFollowsColourLuminance() {
        StatusBarConstraintLayout layout = new StatusBarConstraintLayout(activity);
        // Rec. 709 luminance is 0.2126 R + 0.7152 G + 0.0722 B with channels in 0..1. Green gives
        // 0.7152 (light) and red gives 0.2126 (dark). For greys the weights sum to 1, so 0x73
        // gives 115/255 ≈ 0.451, just above 0.45 (light), and 0x72 gives 114/255 ≈ 0.447, just
        // below it (dark).
        int[] colours = {Color.GREEN, Color.RED, 0xff737373, 0xff727272};
        boolean[] light = {true, false, true, false};
        for (int i = 0; i < colours.length; i++) {
            layout.setStatusBarColor(colours[i]);
            assertEquals(light[i], (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        }
        // With auto mode off, white, which would otherwise set the flag, leaves it clear.
        layout.setAutoStatusBarLightMode(false);
        layout.setStatusBarColor(Color.WHITE);
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** The direction attribute is required and must be "vertical" or "horizontal". */
    @Test
    public void directionMustBeVerticalOrHorizontal() {
        assertTrue(cool("vertical").vertical);
        assertFalse(cool("horizontal").vertical);
        // A missing direction, an unknown value, and the constructor with no attributes all throw.
        assertThrows(RuntimeException.class, () -> cool(null));
        assertThrows(RuntimeException.class, () -> cool("diagonal"));
        assertThrows(RuntimeException.class, () -> new CoolImageView(activity));
    }

    /** A running view stops its loop when it leaves the window. */
    @Test
    public void detachedViewStopsItsLoop() {
        CoolImageView v = cool("vertical");
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(v);
        // Starting the loop while attached queues message 1 on scrollHandler, which removal must
        // then clear.
        v.setRunning(true);
        content.removeView(v);
        assertFalse(v.scrollHandler.hasMessages(1));
    }

    /** While running, each tick moves the offset by 1 from 0 down to size - 1.5 x size and back, turning at both ends. */
    @Test
    public void offsetBouncesBetweenZeroAndSizeLessRange() {
        // The vertical view is 400 tall and the horizontal one is 300 wide, so their far ends are
        // −200 and −150, hence spans of 200 and 150.
        CoolImageView v = cool("vertical");
        CoolImageView h = cool("horizontal");
        layout(v, 100, 400);
        layout(h, 300, 100);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Lets layout and any posted work settle before running starts.
        looper.idleFor(Duration.ofMillis(220));
        v.setRunning(true);
        h.setRunning(true);
        // After setRunning, exactly one tick lands within 220 ms, since bounce(0) is −1, and then
        // each 22 ms step adds one tick.
        looper.idleFor(Duration.ofMillis(220));
        // 420 ticks cover more than one full round trip for both views (400 ticks vertical, 300
        // horizontal), so both turns are checked.
        for (int tick = 0; tick < 420; tick++) {
            assertEquals(bounce(tick, 200), v.offsetY);
            assertEquals(bounce(tick, 150), h.offsetX);
            looper.idleFor(Duration.ofMillis(22));
        }
    }

    /**
     * Expected offset after tick + 1 steps. With span 200: tick 0 gives −1, tick 199 gives p = 200
     * and −200, tick 200 gives p = 201 and 201 − 400 = −199, and tick 399 gives p = 0 and so 0
     * again.
     */
    private static int bounce(int tick, int span) {
        int p = (tick + 1) % (2 * span);
        return p <= span ? -p : p - 2 * span;
    }
}
