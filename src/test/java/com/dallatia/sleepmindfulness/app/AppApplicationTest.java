/*
 * Checks the app start. The main voice channel of PlayerService starts between 3500 and 4500 ms
 * after launch, and the DefaultInitTask sticky event is posted on EventBus. The calorie database
 * under the app base directory must also hold its five tables.
 */
package com.dallatia.sleepmindfulness.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;

import com.dallatia.sleepmindfulness.AppHost;
import com.dallatia.sleepmindfulness.services.PlayerService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.core.AppUtils;
import app.init.DefaultInitTask;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {
    @Test
    public void startOpensTablesPostsInitAndPlaysMainVoiceAfterFourSeconds() {
        AppHost host = new AppHost();
        host.launch(null, 3500);
        MediaPlayer voice = AppApplication.instance.getPlayerService()
                .getPlayer(PlayerService.VoiceChannel.MAINVOICE).mediaPlayer;
        // At 3500 ms the voice is still silent and 1000 ms later it plays, which pins its start to
        // that window.
        assertFalse(voice.isPlaying());
        host.run(1000);
        assertTrue(voice.isPlaying());
        host.run(3000);
        // The event is sticky, so getStickyEvent still finds it after it was posted.
        assertNotNull(EventBus.getDefault().getStickyEvent(DefaultInitTask.class));

        Set<String> tables = new HashSet<>();
        // Opens read-only, so this check fails rather than creating the file. sqlite_master lists
        // every table by name.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppUtils.getBaseDir() + "db/calorie.db", null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        } finally {
            db.close();
        }
        // Passing the set as the failure message shows which tables do exist when one is missing.
        assertTrue(tables.toString(), tables.containsAll(Arrays.asList("foods", "activities", "frequent", "recent", "calories")));
    }
}
