/*
 * Supplies DbManager with the path, version and tag for the foods table in the shared calorie.db
 * file. Both statements in onCreate use IF NOT EXISTS, so they skip a table or index that already
 * exists.
 */
package app.calorie;

import android.database.sqlite.SQLiteDatabase;

import app.core.AppUtils;
import app.core.db.DbManager;

public class FoodsDb extends DbManager {

    public static FoodsDb instance;

    /**
     * Lazy singleton. ActivitiesDb, FrequentDb and RecentDb lock on this same class when they
     * create their instances.
     */
    public static FoodsDb getInstance() {
        if (instance == null) {
            synchronized (FoodsDb.class) {
                if (instance == null) {
                    instance = new FoodsDb();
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
        // Each of the five managers returns a different tag for the same file.
        return "foods";
    }

    /**
     * 创建数据库
     *
     * @param db SQLite数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Declaring id as INTEGER primary key makes it the SQLite rowid, so it must be unique;
        // calories is text.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"foods\" (\n" +
                "  \"id\" INTEGER primary key,\n" +
                "  \"title\" TEXT,\n" +
                "  \"desc\" TEXT,\n" +
                "  \"calories\" text,\n" +
                "  \"img\" TEXT\n" +
                ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS \"idx_foods_title\"\n" +
                "ON \"foods\" (\n" +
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
