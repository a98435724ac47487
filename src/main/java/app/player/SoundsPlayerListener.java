/*
 * Player listener for the sounds activity whose four callbacks all have empty bodies, so progress,
 * duration, track-change and seek-complete events from PlayerService arrive here and are ignored.
 */
package app.player;

import com.dallatia.sleepmindfulness.activity.sounds.SoundsGoodActivity;
import com.dallatia.sleepmindfulness.services.PlayerService;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SoundsPlayerListener implements PlayerService.PlayerListener {
    public final SoundsGoodActivity activity;
    public SoundsPlayerListener(SoundsGoodActivity activity)
    {
        this.activity = activity;
    }
    @Override
        public void onProgress(long progress, SimpleExoPlayer player) {


        }
    @Override
        public void onDurationChanged(long duration, SimpleExoPlayer player) {

        }
    @Override
        public void onTrackChanged(String assetName, SimpleExoPlayer player) {

        }
    @Override
        public void onSeekComplete(long currPosition, SimpleExoPlayer player) {




        }
}
