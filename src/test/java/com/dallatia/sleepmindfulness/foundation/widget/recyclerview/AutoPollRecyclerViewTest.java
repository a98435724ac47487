/*
 * Checks AutoPollRecyclerView's touch handling against its auto-scroll. A press must freeze
 * scrolling, and both kinds of release must resume it, but only after startPoll has been called
 * once. Progress is measured as growth of the vertical scroll offset over 160 ms steps of the main
 * looper clock.
 */
package com.dallatia.sleepmindfulness.foundation.widget.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AutoPollRecyclerViewTest {
    /** A press (ACTION_DOWN) stops polling; a release (UP or CANCEL) resumes it, but starts nothing if polling was never started. */
    @Test
    public void pressStopsAndReleaseResumesPolling() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoPollRecyclerView list = new AutoPollRecyclerView(activity, null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // 100 items of 50 px in a 300 px tall list leave plenty of room to scroll, so polling
        // always has somewhere to go.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View item = new View(activity);
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 50));
                return new RecyclerView.ViewHolder(item) {};
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 100;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(100, 300));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        // A release before startPoll must not start polling on its own.
        touch(list, MotionEvent.ACTION_UP);
        assertFalse(list.isPolling);

        list.startPoll();
        int offset = 0;
        // Runs the press-and-release cycle once with UP and once with CANCEL, each time starting
        // from the offset reached before.
        for (int release : new int[]{MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            looper.idleFor(Duration.ofMillis(160));
            assertTrue(list.computeVerticalScrollOffset() > offset);
            touch(list, MotionEvent.ACTION_DOWN);
            assertFalse(list.isPolling);
            offset = list.computeVerticalScrollOffset();
            looper.idleFor(Duration.ofMillis(160));
            // While pressed, 160 ms pass with no scrolling.
            assertEquals(offset, list.computeVerticalScrollOffset());
            touch(list, release);
            assertTrue(list.isPolling);
        }
        // The scroll resumed by the final CANCEL keeps moving.
        looper.idleFor(Duration.ofMillis(160));
        assertTrue(list.computeVerticalScrollOffset() > offset);
    }

    private static void touch(AutoPollRecyclerView list, int action) {
        // Feeds the event straight to onTouchEvent at (10,10) with zero times, bypassing the
        // parent's touch dispatch.
        list.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }
}
