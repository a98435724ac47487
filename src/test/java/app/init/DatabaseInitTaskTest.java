/*
 * Checks that database initialisation leaves an existing calorie.db file alone: after a full app
 * launch it writes a marker into the file, runs the init task's background step directly and reads
 * the marker back unchanged.
 */
package app.init;

import static org.junit.Assert.assertEquals;

import com.dallatia.sleepmindfulness.AppHost;
import com.dallatia.sleepmindfulness.app.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.core.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class DatabaseInitTaskTest {
    @Test
    public void existingDbFileIsNeverOverwritten() throws Exception {
        new AppHost().launch(null, 8000);
        File file = new File(AppUtils.getBaseDir() + "db/calorie.db");
        Files.write(file.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        // Called on the test thread rather than through an executor, so the file can be read right
        // after it returns.
        new DatabaseInitTask().doInBackground(AppApplication.instance);
        assertEquals("kept", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
