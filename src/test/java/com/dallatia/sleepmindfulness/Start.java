/*
 * Launches the app through AppHost, taking an optional link from the "link" system property, and
 * runs it for 8 s. It then draws the reached activity into a PNG (target/start.png unless the
 * "png" property is set) and prints the activity's class and the file's absolute path. Native
 * graphics mode lets the drawing produce real pixels.
 */
package com.dallatia.sleepmindfulness;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The app's start under Robolectric: `mvn -q verify -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false` (see README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        // With no "link" property this passes null, which gives a plain launcher start.
        Activity reached = host.launch(System.getProperty("link"), 8000);
        File png = AppHost.screenshot(reached, new File(System.getProperty("png", "target/start.png")).getAbsoluteFile());
        System.out.println("Reached " + reached.getClass().getName());
        System.out.println("Screenshot " + png);
    }
}
