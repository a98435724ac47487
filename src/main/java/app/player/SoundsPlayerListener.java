package app.player;

import com.dallatia.sleepmindfulness.activity.sounds.SoundsGoodActivity;
import com.dallatia.sleepmindfulness.services.PlayerService;

import d.h.b.c.f0;

/**
 * Player callbacks for SoundsGoodActivity; every progress, duration, track and seek event is
 * received and ignored.
 */
public class SoundsPlayerListener implements PlayerService.PlayerListener {
    public final SoundsGoodActivity activity;
    public SoundsPlayerListener(SoundsGoodActivity activity)
    {
        this.activity = activity;
    }
    /**
     * Empty body, so progress updates cause no UI change here.
     */
    @Override
        public void onProgress(long progress, f0 mediaItem) {


        }
    @Override
        public void onDurationChanged(long duration, f0 mediaItem) {

        }
    @Override
        public void onTrackChanged(String s, f0 mediaItem) {

        }
    @Override
        public void onSeekComplete(long currPosition, f0 mediaItem) {




        }
}
