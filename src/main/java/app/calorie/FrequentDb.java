/*
 * Supplies DbManager with the path, version and tag for the frequent table in the shared
 * calorie.db file. onCreate creates the table and its index only if they are absent.
 */
package app.calorie;

import android.database.sqlite.SQLiteDatabase;

import app.core.AppUtils;
import app.core.db.DbManager;

public class FrequentDb extends DbManager {
    public static FrequentDb instance;

    /**
     * Lazy singleton whose creation locks on FoodsDb.class rather than on this class.
     */
    public static FrequentDb getInstance() {
        if (instance == null) {
            synchronized (FoodsDb.class) {
                if (instance == null) {
                    instance = new FrequentDb();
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
        return "frequent";
    }

    /**
     * 创建数据库
     *
     * @param db SQLite数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // order is quoted because ORDER is an SQL keyword. It is the only NOT NULL column, and no
        // key stops duplicate ids.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"frequent\" (\n" +
                "  \"id\" INTEGER,\n" +
                "  \"order\" integer NOT NULL,\n" +
                "  \"type\" integer\n" +
                ");");
        // Composite index on type, then order, so the rows of one type sit sorted by order within
        // the index.
        db.execSQL("CREATE INDEX IF NOT EXISTS \"idx_frequent\"\n" +
                "ON \"frequent\" (\n" +
                "  \"type\" ASC,\n" +
                "  \"order\" ASC\n" +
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
