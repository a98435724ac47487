/*
 * Once the MediaPlayer is prepared, stores it on the launch activity, then sets cropping scale
 * mode and looping, starts playback and mutes it.
 */
package app.launch;

import android.media.MediaPlayer;

import com.dallatia.sleepmindfulness.activity.LaunchActivity;

public class PreparedListener implements MediaPlayer.OnPreparedListener{
    public final LaunchActivity  activity;
    public PreparedListener(LaunchActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
            activity.mediaPlayer = mp;
            activity.mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            activity.mediaPlayer.setLooping(true);
            activity.mediaPlayer.start();
            // Volume is set to zero on both channels after start, so the looping playback stays
            // silent.
            activity.mediaPlayer.setVolume(0, 0);

    }

}
