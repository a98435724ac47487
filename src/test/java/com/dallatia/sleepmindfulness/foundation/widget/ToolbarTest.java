/*
 * Checks the custom Toolbar attached to a running TextActivity. Title and subtitle must follow
 * their texts, hide when empty and keep an earlier title colour. Declared layout attributes must
 * not crash the constructor. A navigation menu drives the title through a popup list and hands
 * picks to a listener. setUp builds a fresh bar for each check, so no check depends on state left
 * by another.
 */
package com.dallatia.sleepmindfulness.foundation.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.activity.settings.TextActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {
    /**
     * Rebuilt and attached to the activity's content before each check.
     */
    Toolbar bar;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        bar = new Toolbar(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bar);
        // Idling lets the attach and any posted layout finish before the views are queried.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Title and subtitle show their text (the title in a color set earlier) and are hidden when empty. */
    @Test
    public void titleAndSubtitleShowTextAndHideWhenEmpty() {
        TextView title = bar.findViewById(R.id.tool_bar_title), subtitle = bar.findViewById(R.id.tool_bar_subtitle);
        // The colour is set before any title text, so the check below proves the colour survives
        // setTitle.
        bar.setTitleTextColor(Color.RED);
        bar.setTitle(R.string.settings_title_terms);
        bar.setSubtitle(R.string.settings_title_privacy);
        assertEquals("Terms of Use", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals("Privacy Policy", subtitle.getText().toString());
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        // An empty string and a null both count as empty and hide their view.
        bar.setTitle("");
        bar.setSubtitle(null);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.GONE, subtitle.getVisibility());
    }

    /** A title and subtitle declared in the layout reach the bar before its views exist, without a crash. */
    @Test
    public void declaredTitleAndSubtitleDoNotCrash() {
        // Passes only if the constructor, handed title and subtitle attributes, does not throw;
        // nothing else is asserted.
        new Toolbar(bar.getContext(), Robolectric.buildAttributeSet()
                .addAttribute(androidx.appcompat.R.attr.title, "T").addAttribute(androidx.appcompat.R.attr.subtitle, "S").build());
    }

    /** A menu titles the bar with its selection (first if out of range); a title click pops up the items, a pick becomes the title; no items restores the title. */
    @Test
    public void navigationMenuPopsUpAndPickSetsTitle() {
        TextView title = bar.findViewById(R.id.tool_bar_title);
        View container = bar.findViewById(R.id.tool_bar_title_container);
        // Starts at −1 so that a pick reaching the listener is visible.
        int[] picked = {-1};
        bar.setTitle("Plain");
        bar.setNavigationMenuItemClickListener((p, v, pos, id) -> picked[0] = pos);
        // Selection 5 is out of range for three items, so the bar falls back to item 0 and shows
        // "A" in place of "Plain".
        bar.updateNavigationMenu(Arrays.<CharSequence>asList("A", "B", "C"), 5);
        assertEquals("A", title.getText().toString());
        assertEquals(0, bar.getSelectedNavigationMenuItem());

        // Clicking the title container must be handled and open the popup, whose list is read
        // through the popupMenu field.
        assertTrue(container.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.popupMenu.isShowing());
        assertEquals("B", bar.popupMenu.getListView().getAdapter().getItem(1));
        // Picking index 1 updates the title and the selection, calls the listener with position 1
        // and closes the popup.
        assertTrue(bar.popupMenu.performItemClick(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("B", title.getText().toString());
        assertEquals(1, bar.getSelectedNavigationMenuItem());
        assertEquals(1, picked[0]);
        assertFalse(bar.popupMenu.isShowing());

        // Removing the menu brings back the plain title set earlier, makes the container
        // unclickable and reports −1 as the selection.
        bar.setNavigationMenu(null);
        assertEquals("Plain", title.getText().toString());
        assertFalse(container.isClickable());
        assertEquals(-1, bar.getSelectedNavigationMenuItem());
    }
}
