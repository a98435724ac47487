/*
 * Robolectric tests of how DbManager opens a database. The schema version is kept in default
 * shared preferences under "DB-" plus the name, a colon and the tag. onCreate runs until an
 * attempt succeeds, onUpgrade runs once when the version rises, and a kept version runs neither.
 * The tests also check that a second open on another thread waits while the first is still
 * creating, that managers with one key share a queue running one task at a time, and that
 * DbContext reads names with a separator as paths.
 */
package app.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.dallatia.sleepmindfulness.AppHost;
import com.dallatia.sleepmindfulness.app.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.AppUtils;
import app.calorie.FoodsDb;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {
    /** The start keeps the schema version under "DB-<name>:<tag>"; a second open reuses it and creates nothing. */
    @Test
    public void schemaVersionIsKeptAndReusedOnSecondOpen() {
        // Launching the app opens FoodsDb, whose file is under the base folder's db directory, so
        // its key holds that full path.
        new AppHost().launch(null, 8000);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(AppApplication.instance)
                .getInt("DB-" + AppUtils.getBaseDir() + "db/calorie.db:foods", 0));
        // With the table dropped, the next query shows whether the second open ran onCreate again;
        // with the stored version at 1, it must not.
        FoodsDb.getInstance().database.execSQL("DROP TABLE foods");

        FoodsDb second = new FoodsDb();
        second.open();
        try (Cursor c = second.database.rawQuery("SELECT name FROM sqlite_master WHERE name = 'foods'", null)) {
            assertFalse(c.moveToFirst());
        }
    }

    /**
     * Records every onCreate and onUpgrade call in calls; when fail is set, onCreate throws so the
     * attempt does not count as done.
     */
    static class TestDb extends DbManager {
        final String tag;
        final int version;
        boolean fail;
        String calls = "";

        TestDb(String tag, int version) {
            this.tag = tag;
            this.version = version;
        }

        @Override public String getName() { return "t.db"; }
        @Override public String getTag() { return tag; }
        @Override public int getVersion() { return version; }
        @Override public void onCreate(SQLiteDatabase db) {
            calls += "create;";
            if (fail) throw new IllegalStateException();
        }
        @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            calls += "upgrade " + oldVersion + "-" + newVersion + ";";
        }
    }

    /**
     * Every call builds a new manager on the same t.db file, so the version stored by earlier
     * calls in the same test decides what runs.
     */
    private static TestDb opened(String tag, int version, boolean fail) {
        TestDb db = new TestDb(tag, version);
        db.fail = fail;
        db.open();
        return db;
    }

    /** onCreate runs until it succeeds, onUpgrade once for a newer version, and nothing for a kept one. */
    @Test
    public void createRetriedUntilDoneThenUpgradeOnlyForNewerVersion() {
        // Trace: the throwing onCreate stores no version, so the next open creates again and
        // stores 1. A third open does nothing, version 3 upgrades from 1 to 3 and stores 3, and a
        // last open does nothing.
        assertEquals("create;", opened("a", 1, true).calls);
        assertEquals("create;", opened("a", 1, false).calls);
        assertEquals("", opened("a", 1, false).calls);
        assertEquals("upgrade 1-3;", opened("a", 3, false).calls);
        assertEquals("", opened("a", 3, false).calls);
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(AppApplication.instance).getInt("DB-t.db:a", 0));
    }

    /** A second open of the same manager, while the first is still creating the tables, returns only after they exist. */
    @Test
    public void concurrentOpenWaitsForTheSchema() throws Exception {
        CountDownLatch creating = new CountDownLatch(1), release = new CountDownLatch(1);
        AtomicBoolean created = new AtomicBoolean(), seenBySecond = new AtomicBoolean();
        // This onCreate signals that it has started, then blocks on release, keeping the first
        // open inside creation.
        TestDb db = new TestDb("race", 1) {
            @Override public void onCreate(SQLiteDatabase d) {
                creating.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                created.set(true);
            }
        };
        Thread first = new Thread(db::open), second = new Thread(() -> {
            db.open();
            // Recorded right after open returns; true means the open waited until onCreate had
            // finished.
            seenBySecond.set(created.get());
        });
        first.start();
        creating.await();
        second.start();
        // Waiting up to 300 ms gives the second open time to return too early if it did not wait;
        // its flag is only read after both threads end.
        second.join(300);
        release.countDown();
        first.join();
        second.join();
        assertTrue(seenBySecond.get());
    }

    /** Instances with one key share one lock and one queue; another key has its own. */
    @Test
    public void oneLockAndQueuePerKey() {
        TestDb a = opened("a", 1, false), b = opened("a", 1, false), other = opened("b", 1, false);
        assertSame(a.queue, b.queue);
        assertSame(DbManager.queueMap.get("DB-t.db:a"), a.queue);
        assertNotSame(a.queue, other.queue);
        // A maxRunning of 1 means work under one key runs one task at a time.
        assertEquals(1, a.queue.maxRunning);
    }

    /** A name with a path separator is a file path; a plain name goes to the default database folder. */
    @Test
    public void dbContextPathRule() {
        DbManager.DbContext context = new DbManager.DbContext(AppApplication.instance);
        assertEquals(new File("x/y.db"), context.getDatabasePath("x/y.db"));
        // A colon also counts as a separator here, so "x:y.db" is read as a plain file path as
        // well.
        assertEquals(new File("x:y.db"), context.getDatabasePath("x:y.db"));
        assertEquals(AppApplication.instance.getDatabasePath("y.db"), context.getDatabasePath("y.db"));
    }
}
