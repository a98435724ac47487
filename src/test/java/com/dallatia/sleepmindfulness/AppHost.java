package com.dallatia.sleepmindfulness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host's part under Robolectric, as Android's activity manager does it: runs the main looper
 * and the background threads, starts the activities the app starts, stops the one below, destroys
 * finishing ones, hands their result to the caller and brings the one below back.
 */
public final class AppHost {
    public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    public final List<Intent> started = new ArrayList<>();
    /**
     * Activities this host has paused and stopped. An entry is removed when the activity is
     * destroyed or brought back.
     */
    private final Set<Activity> stopped = new HashSet<>();
    private final Map<Activity, IntentForResult> requests = new HashMap<>();
    private final Map<Activity, Activity> callers = new HashMap<>();

    /** Starts LaunchActivity from the launcher intent (with the given link, if any) and runs for the given time. */
    public Activity launch(String link, long millis) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "com.dallatia.sleepmindfulness.activity.LaunchActivity");
        if (link != null) {
            intent.setData(Uri.parse(link));
        }
        start(intent);
        return run(millis);
    }

    /** Runs the main looper and the background threads for the given time, as the host would. */
    public Activity run(long millis) {
        // Each 100 ms step advances the main looper clock, then sleeps 50 real ms so background
        // threads can post. The second idle runs what they posted.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            settle();
        }
        return top();
    }

    /** Destroys finishing activities and starts the ones asked for. */
    public void settle() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(controllers)) {
            Activity a = c.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                // Pauses and stops it first unless it is already stopped, so destroy always
                // follows stop.
                if (!stopped.remove(a)) {
                    c.pause().stop();
                }
                c.destroy();
                Activity caller = callers.remove(a);
                IntentForResult request = requests.remove(a);
                // Plain startActivity is recorded with a request code below 0, so only
                // startActivityForResult callers receive a result.
                if (caller != null && !caller.isDestroyed() && request.requestCode >= 0) {
                    shadowOf(caller).receiveResult(request.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
            }
        }
        IntentForResult next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
            started.add(next.intent);
            // Intents without a component are only recorded in started; nothing is launched for
            // them.
            if (next.intent.getComponent() != null) {
                // The caller is read before start, because start changes the top.
                Activity caller = top();
                Activity child = start(next.intent);
                requests.put(child, next);
                callers.put(child, caller);
            }
        }
        Activity top = top();
        // Only an activity this host stopped is restarted, so a top that is already resumed is
        // left as it is.
        if (top != null && stopped.remove(top)) {
            controllerOf(top).restart().resume();
        }
    }

    /** The top activity that is not finishing, or null. */
    public Activity top() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity a = controllers.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /** Sends every started activity to the background (home pressed), or brings the top one back. */
    public void background(boolean toBackground) {
        Activity top = top();
        // add returns false for an activity that is already stopped, so it is never stopped twice.
        if (toBackground && top != null && stopped.add(top)) {
            controllerOf(top).pause().stop();
        } else if (!toBackground) {
            settle();
        }
    }

    public ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == activity) {
                return c;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        Activity previous = top();
        if (previous != null && stopped.add(previous)) {
            controllerOf(previous).pause().stop();
        }
        try {
            // The component must name an activity class of the app; anything else throws
            // IllegalStateException.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            controllers.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("not an activity of the app: " + intent, e);
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out: createBitmap throws on a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
