/*
 * Drives PlayerService and its per-channel SimpleExoPlayer instances on the Robolectric main
 * looper. It checks that seeks are clamped to the sound's length, that a disabled channel cannot
 * play until it is re-enabled, and that listeners always hear track, duration and seek events but
 * hear progress only while the host is resumed. The run helper advances the looper clock so that
 * posted player and progress work happens.
 */
package com.dallatia.sleepmindfulness.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallatia.sleepmindfulness.services.PlayerService.VoiceChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.google.android.exoplayer2.SimpleExoPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    /**
     * create() runs the service's onCreate, so the channel players exist before each check.
     */
    final PlayerService service = Robolectric.buildService(PlayerService.class).create().get();

    static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void seekIsKeptWithinTheSound() {
        SimpleExoPlayer music = service.getPlayer(VoiceChannel.LOVE_STORY);
        // Starting at 0, +50000 gives 50000; +15000 would reach 65000 but is clamped to the 60000
        // ms length; −15000 gives 45000; −60000 would reach −15000 but is clamped to 0.
        long[] steps = {50000, 15000, -15000, -60000};
        long[] expected = {50000, 60000, 45000, 0};
        for (int i = 0; i < steps.length; i++) {
            service.seekBy(VoiceChannel.LOVE_STORY, steps[i]);
            // 10 ms is given so the seek is applied before the position is read.
            run(10);
            assertEquals(expected[i], music.getCurrentPosition());
        }
    }

    @Test
    public void disabledChannelStaysPausedUntilEnabled() {
        SimpleExoPlayer voice = service.getPlayer(VoiceChannel.MAINVOICE);
        service.play(VoiceChannel.MAINVOICE);
        // Disabling a playing channel pauses it, and a play request while disabled is ignored.
        service.getVoiceChannel(VoiceChannel.MAINVOICE).setEnabled(false);
        assertFalse(voice.mediaPlayer.isPlaying());
        service.play(VoiceChannel.MAINVOICE);
        assertFalse(voice.mediaPlayer.isPlaying());
        // Re-enabling resumes the channel that was asked to play.
        service.getVoiceChannel(VoiceChannel.MAINVOICE).setEnabled(true);
        assertTrue(voice.mediaPlayer.isPlaying());
        // NIGHT is toggled on, disabled, then toggled again while disabled, so re-enabling leaves
        // it paused.
        service.togglePlay(VoiceChannel.NIGHT);
        service.getVoiceChannel(VoiceChannel.NIGHT).setEnabled(false);
        service.togglePlay(VoiceChannel.NIGHT);
        service.getVoiceChannel(VoiceChannel.NIGHT).setEnabled(true);
        assertFalse(service.getPlayer(VoiceChannel.NIGHT).mediaPlayer.isPlaying());
    }

    @Test
    public void listenersHearTrackDurationSeekAndProgressOnlyWhileHostResumed() {
        final List<String> heard = new ArrayList<>();
        service.addPlayerListener(new PlayerService.PlayerListener() {
            public void onProgress(long progress, SimpleExoPlayer item) { heard.add("progress"); }
            public void onDurationChanged(long duration, SimpleExoPlayer item) { heard.add("duration " + duration); }
            public void onTrackChanged(String s, SimpleExoPlayer item) { heard.add("track " + s); }
            public void onSeekComplete(long position, SimpleExoPlayer item) { heard.add("seek " + position); }
        });
        service.play(VoiceChannel.NIGHT);
        service.seekBy(VoiceChannel.NIGHT, 15000);
        // With the host never resumed, only the track name, 60000 ms duration and 15000 ms seek
        // arrive, with no progress events.
        run(3000);
        assertEquals("[track night.wav, duration 60000, seek 15000]", heard.toString());
        service.onHostResume();
        run(2500);
        // Once the host is resumed, 2500 ms adds exactly three progress events, bringing the total
        // to six.
        assertEquals(6, heard.size());
        service.onHostPause();
        run(3000);
        // After onHostPause no more events arrive, even over 3000 ms.
        assertEquals(6, heard.size());
    }
}
