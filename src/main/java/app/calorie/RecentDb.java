/*
 * Supplies DbManager with the path, version and tag for the recent table in the shared calorie.db
 * file. onCreate creates the table and a timestamp index only if they are absent.
 */
package app.calorie;

import android.database.sqlite.SQLiteDatabase;

import app.core.AppUtils;
import app.core.db.DbManager;

public class RecentDb extends DbManager {
    public static RecentDb instance;

    /**
     * Lazy singleton whose creation locks on FoodsDb.class.
     */
    public static RecentDb getInstance() {
        if (instance == null) {
            synchronized (FoodsDb.class) {
                if (instance == null) {
                    instance = new RecentDb();
                }
            }
        }
        return instance;
    }

    /**
     * 获取数据库名称(包括路径)
     *
     * @return 数据库名称
     */
    @Override
    public String getName() {
        return AppUtils.getBaseDir() + "db/calorie.db";
    }

    /**
     * 获取数据库版本
     *
     * @return 数据库版本
     */
    @Override
    public int getVersion() {
        return 1;
    }

    /**
     * 数据库标记
     *
     * @return 数据库标记
     */
    @Override
    public String getTag() {
        return "recent";
    }

    /**
     * 创建数据库
     *
     * @param db SQLite数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // timestamp is an INTEGER here, unlike the text timestamp in the calories table. There is
        // no key, so the same id can appear in several rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"recent\" (\n" +
                "  \"id\" INTEGER,\n" +
                "  \"timestamp\" INTEGER,\n" +
                "  \"type\" INTEGER\n" +
                ");");
        // The descending index keeps the newest timestamps first.
        db.execSQL("CREATE INDEX IF NOT EXISTS \"idx_recent_timestamp\"\n" +
                "ON \"recent\" (\n" +
                "  \"timestamp\" DESC\n" +
                ");");
    }

    /**
     * 升级数据库
     *
     * @param db         SQLite数据库
     * @param oldVersion 旧版本
     * @param newVersion 新版本
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
