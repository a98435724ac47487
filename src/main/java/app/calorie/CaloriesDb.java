/*
 * Supplies DbManager with the path, version and tag for the calories log table in the shared
 * calorie.db file. onCreate adds the table and a composite index with IF NOT EXISTS, so repeated
 * runs on an existing file create nothing new.
 */
package app.calorie;

import android.database.sqlite.SQLiteDatabase;

import app.core.AppUtils;
import app.core.db.DbManager;

public class CaloriesDb extends DbManager {
    public static CaloriesDb instance;

    /**
     * Lazy singleton guarded by its own class lock.
     */
    public static CaloriesDb getInstance() {
        if (instance == null) {
            synchronized (CaloriesDb.class) {
                if (instance == null) {
                    instance = new CaloriesDb();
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
        return "calories";
    }

    /**
     * 创建数据库
     *
     * @param db SQLite数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no primary key or constraint, so duplicate ids are accepted. timestamp is text,
        // while amount and calorie are real.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"calories\" (\n" +
                "  \"id\" integer,\n" +
                "  \"timestamp\" text,\n" +
                "  \"type\" text,\n" +
                "  \"amount\" real,\n" +
                "  \"calorie\" real\n" +
                ");");
        // The index orders the newest timestamp first, then type, and is schema-qualified to the
        // main database.
        db.execSQL("CREATE INDEX IF NOT EXISTS \"main\".\"idx_calories\"\n" +
                "ON \"calories\" (\n" +
                "  \"timestamp\" DESC,\n" +
                "  \"type\" ASC\n" +
                ")");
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
