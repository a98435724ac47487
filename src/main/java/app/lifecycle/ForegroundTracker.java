/*
 * Tracks whether any activity of the app is visible and switches the player service's main voice
 * channel when that changes. Once registered as activity lifecycle callbacks, each start raises a
 * shared counter and each stop lowers it. The move from 0 to 1 counts as coming to the foreground
 * and the move from 1 to 0 as going to the background, and only those two moves call
 * updateVoicePlayback.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.dallatia.sleepmindfulness.activity.sounds.SoundsGoodActivity;
import com.dallatia.sleepmindfulness.app.AppApplication;
import com.dallatia.sleepmindfulness.services.PlayerService;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Activities started but not yet stopped; e.g. A starts (1), B starts (2), A stops (1) gives
     * no background switch.
     */
    public int startedCount = 0;

    /** 更新声音播放状态 */
    public final void updateVoicePlayback(boolean inBackground) {
        /** 获取服务 */
        PlayerService playerService =
                AppApplication.instance.getPlayerService();
        // Without a service the switch is ignored and the channel keeps its last state.
        if (playerService == null) {
            return;
        }

        /* 如果在后台，直接停止播放声音服务 */
        if (inBackground) {
            playerService.getVoiceChannel(PlayerService.VoiceChannel.MAINVOICE)
                    .setEnabled(false);
        } else {
            /* 切回前台，如果 SoundsGoodActivity.isPlaying 为真，停止播放 */
            if (SoundsGoodActivity.isPlaying) {
                playerService.getVoiceChannel(PlayerService.VoiceChannel.MAINVOICE)
                        .setEnabled(false);
            } else {
                // Re-enables the channel that the background switch turned off.
                playerService.getVoiceChannel(PlayerService.VoiceChannel.MAINVOICE)
                        .setEnabled(true);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount == 0) {
            Log.v("MyLifecycleHandler", ">>>>>>>>>>>>>>>>>>>App切到前台");
            updateVoicePlayback(false);
        }
        startedCount += 1;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount -= 1;
        if (startedCount == 0) {
            Log.v("danxx", ">>>>>>>>>>>>>>>>>>>App切到后台");
            updateVoicePlayback(true);
        }
    }

    @Override
    public void onActivityCreated(Activity activity,
            Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
            Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
