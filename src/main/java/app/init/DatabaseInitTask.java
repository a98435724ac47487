/*
 * Runs a background startup step for the application. In the main process it checks subscription
 * status, then copies calorie.db from assets into the base db directory when the file is missing.
 * It then opens the five calorie database managers on that file. Every process then sleeps one
 * second before onPostExecute calls init on the application that was passed through.
 */
package app.init;

import android.text.TextUtils;

import com.dallatia.sleepmindfulness.app.AppApplication;

import billing.SubscriptionManager;
import app.calorie.ActivitiesDb;
import app.calorie.CaloriesDb;
import app.calorie.FoodsDb;
import app.calorie.FrequentDb;
import app.calorie.RecentDb;
import app.core.AppContext;
import app.core.AppUtils;
import app.core.task.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseInitTask extends AsyncTask {
    @Override
    public Object doInBackground(Object object) {
        AppApplication application = (AppApplication) object;
        if (application.isMainProcess()) {
            SubscriptionManager.getInstance().checkSubscriptionStatus();

            // 初始化数据库文件
            String dbDir = AppUtils.getBaseDir() + "db";
            AppUtils.mkdirs(dbDir);
            String path = dbDir + "/calorie.db";
            // Since path is built from non-empty parts, this reduces to copying only when no file
            // exists yet.
            if ((TextUtils.isEmpty(path) || !new File(path).exists()) && !TextUtils.isEmpty("calorie.db")
                    && !TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (!file.isDirectory()) {
                    AppUtils.mkdirs(file.getParent());
                    // 从 assets 复制一份
                    FileOutputStream output = null;
                    InputStream input = null;
                    try {
                        input = AppContext.getInstance().application.getAssets().open("calorie.db");
                        output = new FileOutputStream(file);
                        // Copies in 10,240-byte chunks until read returns -1. For example, a
                        // 25,000-byte asset takes reads of 10240, 10240 and 4520 bytes.
                        byte[] buffer = new byte[10240];
                        while (true) {
                            int read = input.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            output.write(buffer, 0, read);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so the next launch copies again.
                        AppUtils.closeQuietly(output);
                        file.delete();
                    } finally {
                        AppUtils.closeQuietly(input);
                        AppUtils.closeQuietly(output);
                    }
                }
            }
            // These are opened only after the copy step, so they see the copied file whenever a
            // copy was needed.
            FoodsDb.getInstance().open();
            ActivitiesDb.getInstance().open();
            FrequentDb.getInstance().open();
            RecentDb.getInstance().open();
            CaloriesDb.getInstance().open();
        }

        try {
            // Interruption is ignored. The delay holds back onPostExecute by at least a second.
            Thread.sleep(1000);
        } catch (Exception e) {
        }
        // Returns the application so onPostExecute can call init on it.
        return object;
    }

    @Override
    public void onPostExecute(Object object) {
        ((AppApplication) object).init();
    }
}
