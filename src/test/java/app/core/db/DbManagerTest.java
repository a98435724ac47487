package app.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.preference.PreferenceManager;

import com.dallatia.sleepmindfulness.AppHost;
import com.dallatia.sleepmindfulness.app.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import a.w.w;
import app.calorie.FoodsDb;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {
    /** The start keeps the schema version under "DB-<name>:<tag>"; a second open reuses it and creates nothing. */
    @Test
    public void schemaVersionIsKeptAndReusedOnSecondOpen() {
        new AppHost().launch(null, 8000);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(AppApplication.instance)
                .getInt("DB-" + w.b() + "db/calorie.db:foods", 0));
        FoodsDb.getInstance().database.execSQL("DROP TABLE foods");

        FoodsDb second = new FoodsDb();
        second.open();
        try (Cursor c = second.database.rawQuery("SELECT name FROM sqlite_master WHERE name = 'foods'", null)) {
            assertFalse(c.moveToFirst());
        }
    }
}
