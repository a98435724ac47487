/*
 * Exercises BaseDialog, AlertDialog and ProgressDialog over a running TextActivity by showing
 * them, then idling the main looper. The checks read the resulting views: buttons are built either
 * from literal texts or from string ids and are placed into layout placeholders. Each click or
 * back press must reach the listener with a fixed code and dismiss the dialog. The title and
 * message texts must follow their resolution order. The shared helpers shown and code hold the
 * show → idle → interact → idle sequence that every check relies on.
 */
package com.dallatia.sleepmindfulness.foundation.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {
    /**
     * Two placeholder ids from the dialog layouts; the same id can be reused in buttonIds to give
     * a button a known index.
     */
    static final int OK = R.id.calorie_alert_dialog_button_ok, PLAIN = R.id.calorie_base_dialog_button_sample;

    @Before
    public void setUp() {
        // show is given no activity, so a set-up activity must exist before each check runs.
        Robolectric.buildActivity(TextActivity.class).setup();
    }

    /**
     * Asserts that show reported success, then idles the main looper so the posted show completes
     * before getDialog is read.
     */
    static Dialog shown(BaseDialog d) {
        assertTrue(d.show());
        shadowOf(Looper.getMainLooper()).idle();
        return d.getDialog();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Shows d with buttons "a", "b" of the given ids, clicks view `click` (0: back key) and returns the listener's code. */
    static int code(BaseDialog d, int click, Integer... ids) {
        // Starts at 99, a value none of the expected codes use, so a listener that never fires
        // produces a mismatch rather than a false pass.
        int[] got = {99};
        d.buttonTexts = new ArrayList<>(Arrays.asList("a", "b"));
        d.buttonIds = new ArrayList<>(Arrays.asList(ids));
        // The listener returns false, and the isAdded check below then confirms that every path
        // dismisses the dialog.
        d.setShowCloseButton(true).setListener((x, b) -> {
            got[0] = b;
            return false;
        });
        Dialog dialog = shown(d);
        // A click argument of 0 stands for the back key; any other value is the id of the view to
        // click.
        if (click == 0) dialog.onBackPressed(); else dialog.findViewById(click).performClick();
        // Idles again so the dismissal finishes before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isAdded());
        return got[0];
    }

    /** Non-empty buttonTexts name the buttons, else buttonTextResIds; layout placeholders are reused in order and the unused removed. */
    @Test
    public void buttonsFromTextsOrStringIdsReusePlaceholders() {
        // texts has both literal texts and a string id, ids has an empty text list with the same
        // id, and none has neither, so together they cover each branch.
        BaseDialog texts = new BaseDialog(), ids = new BaseDialog(), none = new BaseDialog();
        texts.buttonTexts = new ArrayList<>(Arrays.asList("x", "y"));
        texts.buttonTextResIds = new ArrayList<>(Arrays.asList(R.string.settings_title_terms));
        ids.buttonTextResIds = texts.buttonTextResIds;
        ids.buttonTexts = new ArrayList<>();
        ViewGroup row = shown(texts).findViewById(R.id.calorie_base_dialog_buttons);
        assertEquals(2, row.getChildCount());
        assertEquals("x", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("y", ((TextView) row.getChildAt(1)).getText().toString());
        // The buttons list holds the reused placeholder views in display order.
        assertEquals(texts.buttons, Arrays.asList(row.getChildAt(0), row.getChildAt(1)));
        row = shown(ids).findViewById(R.id.calorie_base_dialog_buttons);
        // One string id gives one button; the second placeholder is removed from the row.
        assertEquals(1, row.getChildCount());
        assertEquals("Terms of Use", ((TextView) row.getChildAt(0)).getText().toString());
        // With no texts and no ids, every placeholder is removed.
        assertEquals(0, ((ViewGroup) shown(none).findViewById(R.id.calorie_base_dialog_buttons)).getChildCount());
    }

    /** Cancel, close and back give -1, other buttons their index; AlertDialog's ok, no, yes, retry give -2 to -5; each dismisses. */
    @Test
    public void buttonCodesReachTheListener() {
        // Close is given no buttonIds, so only its fixed code is being checked.
        assertEquals(-1, code(new BaseDialog(), R.id.calorie_base_dialog_button_close));
        assertEquals(-1, code(new BaseDialog(), R.id.calorie_base_dialog_button_cancel, R.id.calorie_base_dialog_button_cancel));
        assertEquals(-1, code(new BaseDialog(), 0));
        // With ids (OK, PLAIN), the PLAIN button is at index 1, so it reports 1 in both dialog
        // types.
        assertEquals(1, code(new BaseDialog(), PLAIN, OK, PLAIN));
        // In BaseDialog the OK id at index 0 reports 0; in AlertDialog the same id instead reports
        // −2.
        assertEquals(0, code(new BaseDialog(), OK, OK));
        assertEquals(1, code(new AlertDialog(), PLAIN, OK, PLAIN));
        assertEquals(-2, code(new AlertDialog(), OK, OK));
        assertEquals(-3, code(new AlertDialog(), R.id.calorie_alert_dialog_button_no, R.id.calorie_alert_dialog_button_no));
        assertEquals(-4, code(new AlertDialog(), R.id.calorie_alert_dialog_button_yes, R.id.calorie_alert_dialog_button_yes));
        assertEquals(-5, code(new AlertDialog(), R.id.calorie_alert_dialog_button_retry, R.id.calorie_alert_dialog_button_retry));
        assertEquals(-1, code(new AlertDialog(), 0));
    }

    /** AlertDialog's title and message come from their string id first, then their text, and are hidden when neither is set. */
    @Test
    public void alertTitleAndMessageFromIdThenTextElseHidden() {
        // ids sets both a string id and a text, so the check on its shown text proves that the id
        // wins.
        AlertDialog ids = new AlertDialog(), texts = new AlertDialog(), none = new AlertDialog();
        ids.titleResId = R.string.settings_title_terms;
        ids.messageResId = R.string.settings_title_privacy;
        ids.titleText = ids.messageText = texts.titleText = "T";
        texts.messageText = "M";
        Dialog d = shown(ids);
        assertEquals("Terms of Use", text(d, R.id.alert_dialog_content_title));
        assertEquals("Privacy Policy", text(d, R.id.alert_dialog_content_message));
        d = shown(texts);
        assertEquals("T", text(d, R.id.alert_dialog_content_title));
        assertEquals("M", text(d, R.id.alert_dialog_content_message));
        // A message given only as text is shown, as well as set.
        assertEquals(View.VISIBLE, d.findViewById(R.id.alert_dialog_content_message).getVisibility());
        d = shown(none);
        assertEquals(View.GONE, d.findViewById(R.id.alert_dialog_content_title).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.alert_dialog_content_message).getVisibility());
    }

    /** ProgressDialog shows messageResId first, then message, else keeps the layout's text. */
    @Test
    public void progressMessageFromIdThenTextElseLayoutText() {
        // Same three cases as for AlertDialog: the id set alongside a text, text only, and
        // neither.
        ProgressDialog ids = new ProgressDialog(), texts = new ProgressDialog(), none = new ProgressDialog();
        ids.messageResId = R.string.settings_title_terms;
        ids.message = texts.message = "M";
        // The last value is the text the progress layout carries when nothing is set; the order
        // matches the dialogs array.
        String[] expected = {"Terms of Use", "M", "Loading…"};
        ProgressDialog[] dialogs = {ids, texts, none};
        for (int i = 0; i < 3; i++) {
            // showDefault is used here instead of the shown helper; the looper is still idled
            // before getDialog.
            assertTrue(dialogs[i].showDefault());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[i], text(dialogs[i].getDialog(), R.id.progress_dialog_text));
        }
    }
}
