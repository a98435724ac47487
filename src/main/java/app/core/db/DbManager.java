/*
 * Base for a SQLite database whose schema version is kept in default shared preferences rather
 * than by SQLiteOpenHelper. A subclass supplies name, tag, version and the create and upgrade
 * steps; open() gets the database from the helper, then, under a lock shared by all managers with
 * the same key, runs onCreate or onUpgrade, stores the version and only then publishes the
 * database field. Each key also gets a static DbQueue limited to one running task.
 */
package app.core.db;

import android.preference.PreferenceManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.AppContext;
import app.core.task.TaskQueue;

import com.dallatia.sleepmindfulness.app.AppApplication;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.ReentrantLock;

public abstract class DbManager {
    public static Map<String, ReentrantLock> lockMap = new ConcurrentHashMap<String, ReentrantLock>();
    public static Map<String, DbQueue> queueMap = new ConcurrentHashMap<String, DbQueue>();

    public SQLiteDatabase database;
    public DbOpenHelper helper;
    public DbQueue queue;

    /**
     * getName is called from this constructor, before a subclass's own fields are initialized, so
     * it must not depend on them.
     */
    public DbManager() {
        helper = new DbOpenHelper(this, getName(), null);
    }

    public abstract String getName();

    public abstract String getTag();

    public abstract int getVersion();

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, final int newVersion);

    /**
     * Name "user.db" with tag "main" gives "DB-user.db:main"; the key names the lock, the queue
     * and the preferences entry.
     */
    public final String getKey() {
        return String.format("DB-%s:%s", getName(), getTag());
    }

    public void open() {
        // Checked once outside the monitor and once inside; the field is set only once the
        // schema is in place, so no caller gets the database before its tables exist.
        if (database != null) return;
        SQLiteDatabase database;
        synchronized (this) {
            if (this.database != null) return;
            database = helper.getWritableDatabase();
            helper.getReadableDatabase();
            if (database == null) return;
        }

        String key = getKey();
        // The lock and queue for a key are created together inside the lockMap monitor, so
        // managers sharing a key share both.
        ReentrantLock lock = lockMap.get(key);
        if (lock == null) {
            synchronized (lockMap) {
                lock = lockMap.get(key);
                if (lock == null) {
                    lock = new ReentrantLock();
                    lockMap.put(key, lock);
                    DbQueue queue = new DbQueue();
                    // The pool was built by the TaskQueue constructor with the earlier maxThreads,
                    // so its maximum is reset to match.
                    queue.maxThreads = 1;
                    queue.maxRunning = 1;
                    ThreadPoolExecutor pool = queue.pool;
                    if (pool != null) {
                        pool.setMaximumPoolSize(queue.maxThreads);
                    }
                    queueMap.put(key, queue);
                }
            }
        }

        lock.lock();
        queue = queueMap.get(key);
        queue.pendingCount++;

        try {
            int version = PreferenceManager.getDefaultSharedPreferences(AppApplication.instance).getInt(getKey(), 0);
            int newVersion = getVersion();

            // Stored 0 means never created; stored 2 with getVersion 3 calls onUpgrade(db, 2, 3)
            // and then stores 3. A concurrent second opener waits on the lock and, after a
            // successful first run, finds the new version and skips both.
            if (version == 0) {
                onCreate(database);
            } else if (version < newVersion) {
                onUpgrade(database, version, newVersion);
            }

            // Exceptions from create or upgrade skip this write and leave the field unset, so the
            // step is retried on the next open.
            PreferenceManager.getDefaultSharedPreferences(AppApplication.instance).edit().putInt(getKey(), newVersion).commit();
            this.database = database;
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }

    public static class DbContext extends ContextWrapper {
        public DbContext(Context base) {
            super(base);
        }

        @Override
        public File getDatabasePath(String name) {
            // Names holding a path or path-list separator are taken as file paths as they stand,
            // so "/data/x.db" is opened there while "x.db" goes to the default database directory.
            if (name.contains(File.separator) || name.contains(File.pathSeparator)) {
                return new File(name);
            }

            return super.getDatabasePath(name);
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
            return super.openOrCreateDatabase(name, mode, factory);
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
            return super.openOrCreateDatabase(name, mode, factory, errorHandler);
        }
    }

    public static class DbQueue extends TaskQueue {
        public int pendingCount = 0;

        public DbQueue() {
            super(false);
        }
    }

    public static class DbOpenHelper extends SQLiteOpenHelper {
        public DbOpenHelper(DbManager mgr, String name, SQLiteDatabase.CursorFactory factory) {
            // The helper's version is fixed at 1 and its callbacks do nothing; schema steps run
            // from DbManager.open.
            super(new DbContext(AppContext.getInstance().application), name, factory, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
