/*
 * Supplies DbManager with the path, version and tag for the activities table in the shared
 * calorie.db file. onCreate builds the table and a title index with IF NOT EXISTS, so it creates
 * nothing when a file already contains them.
 */
package app.calorie;

import android.database.sqlite.SQLiteDatabase;

import app.core.AppUtils;
import app.core.db.DbManager;

public class ActivitiesDb extends DbManager {
    public static ActivitiesDb instance;

    /**
     * Lazy singleton. Creation locks on FoodsDb.class, the same lock FoodsDb, FrequentDb and
     * RecentDb use.
     */
    public static ActivitiesDb getInstance() {
        if (instance == null) {
            synchronized (FoodsDb.class) {
                if (instance == null) {
                    instance = new ActivitiesDb();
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
        // All five calorie managers return this same path, so they share one database file.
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
        // Each of the five managers returns a different tag for the same file.
        return "activities";
    }

    /**
     * 创建数据库
     *
     * @param db SQLite数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the required primary key; calories is stored as TEXT, not as a number.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"activities\" (\n" +
                "  \"id\" INTEGER NOT NULL,\n" +
                "  \"title\" TEXT,\n" +
                "  \"desc\" TEXT,\n" +
                "  \"calories\" TEXT,\n" +
                "  \"img\" TEXT,\n" +
                "  PRIMARY KEY (\"id\")\n" +
                ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS \"idx_activities_title\"\n" +
                "ON \"activities\" (\n" +
                "  \"title\" ASC\n" +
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
