/*
 * Drives TextActivity through Robolectric's activity controller. It checks how the screen reacts
 * to a start intent and to later new intents that carry a "TITLE" string resource, a "CONTENT"
 * asset name, or only one of the two.
 */
package com.dallatia.sleepmindfulness.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dallatia.sleepmindfulness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {
    /**
     * Reads the shown text of a TextView by id. The cast fails if the id names another kind of
     * view.
     */
    static String text(TextActivity t, int id) {
        return ((TextView) t.findViewById(id)).getText().toString();
    }

    @Test
    public void newIntentRefreshesOnlyWhatItCarriesAndUnreadableAssetIsEmpty() {
        Intent start = new Intent().putExtra("TITLE", R.string.settings_title_terms).putExtra("CONTENT", "terms.txt");
        ActivityController<TextActivity> c = Robolectric.buildActivity(TextActivity.class, start).setup();
        TextActivity t = c.get();
        String terms = text(t, R.id.mainWords);
        assertTrue(terms.length() > 0);

        // This intent carries no CONTENT extra, so the terms body must stay as it was while only
        // the title changes.
        c.newIntent(new Intent().putExtra("TITLE", R.string.settings_title_privacy));
        assertEquals(t.getString(R.string.settings_title_privacy), text(t, R.id.tv_text_title));
        assertEquals(terms, text(t, R.id.mainWords));

        // An asset that cannot be opened leaves the body empty, and the missing TITLE keeps the
        // privacy title.
        c.newIntent(new Intent().putExtra("CONTENT", "missing.txt"));
        assertEquals(t.getString(R.string.settings_title_privacy), text(t, R.id.tv_text_title));
        assertEquals("", text(t, R.id.mainWords));
    }
}
