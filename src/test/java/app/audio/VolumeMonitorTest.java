/*
 * Robolectric test of VolumeMonitor. The monitor registers twice, the music stream is set to 7,
 * then a ring and a music volume broadcast are sent, and the listener must hear exactly one value:
 * 7.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VolumeMonitorTest {
    /** Only the system's volume change broadcast for STREAM_MUSIC reports the music volume to the listener, once however often it registered. */
    @Test
    public void reportsMusicVolumeOnlyForMusicStreamChanges() {
        Application app = RuntimeEnvironment.getApplication();
        VolumeMonitor monitor = new VolumeMonitor(app);
        List<Integer> heard = new ArrayList<>();
        monitor.listener = heard::add;
        monitor.registerReceiver();
        // A second registration must not add another receiver, or 7 would be heard twice.
        monitor.registerReceiver();
        monitor.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // The STREAM_RING broadcast must be ignored; only the STREAM_MUSIC one reports the current
        // music volume.
        for (int stream : new int[]{AudioManager.STREAM_RING, AudioManager.STREAM_MUSIC}) {
            app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION").putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", stream));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(7), heard);
    }
}
