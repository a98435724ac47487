/*
 * Checks how the app reacts when it goes to the background and back, driven through
 * AppHost.background and observed on the main voice player. In the first test the voice pauses
 * when the app leaves the foreground and resumes when it returns. In the second test the sounds
 * screen's player is started first, and the voice then stays off after returning.
 */
package app.lifecycle;

import static org.junit.Assert.*;

import com.dallatia.sleepmindfulness.AppHost;
import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.activity.sounds.SoundsGoodActivity;
import com.dallatia.sleepmindfulness.activity.sounds.SoundsGoodActivityTest;
import com.dallatia.sleepmindfulness.app.AppApplication;
import com.dallatia.sleepmindfulness.services.PlayerService.VoiceChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.android.exoplayer2.SimpleExoPlayer;

@RunWith(RobolectricTestRunner.class)
public class ForegroundTrackerTest {
    final AppHost host = new AppHost();

    /**
     * The player is looked up on each call, so the assertions see whichever player the service
     * holds at that moment.
     */
    static SimpleExoPlayer voice() {
        return AppApplication.instance.getPlayerService().getPlayer(VoiceChannel.MAINVOICE);
    }

    @Test
    public void backgroundPausesMainVoiceAndForegroundResumesIt() {
        // 8 s lets start-up reach its first screen, where the main voice is already playing.
        host.launch(null, 8000);
        assertTrue(voice().mediaPlayer.isPlaying());
        host.background(true);
        assertFalse(voice().mediaPlayer.isPlaying());
        host.background(false);
        assertTrue(voice().mediaPlayer.isPlaying());
    }

    @Test
    public void mainVoiceStaysOffBackInForegroundWhileSoundPlayerPlays() {
        SoundsGoodActivity player = SoundsGoodActivityTest.open(host);
        // This click starts the sounds screen's own player, as the isPlaying assert below shows.
        player.findViewById(R.id.ab_middle_btn).performClick();
        host.background(true);
        // Returning runs settle, which restarts and resumes the activity that background(true)
        // stopped.
        host.background(false);
        assertTrue(SoundsGoodActivity.isPlaying);
        assertFalse(voice().mediaPlayer.isPlaying());
    }
}
