// Stand-in for ExoPlayer's player: plays one sound through android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

public class SimpleExoPlayer {
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    /** False when the sound could not be loaded: the player then stays silent. */
    public boolean prepared;
    public boolean playWhenReady;
    /** 0 off, 1 one, 2 all; with one sound, 1 and 2 both loop it. */
    public int repeatMode;
    public Listener listener;

    /**
     * Loads and prepares the sound synchronously in the constructor, where ExoPlayer prepares its
     * media asynchronously.
     */
    public SimpleExoPlayer(AssetFileDescriptor afd) {
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (listener != null) {
                    listener.onSeekProcessed(SimpleExoPlayer.this);
                }
            }
        });
        if (afd == null) {
            return;
        }
        try {
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepare();
            prepared = true;
        } catch (Exception e) {
            Log.w("SimpleExoPlayer", "sound not loaded", e);
        }
    }

    /** Seeks to the position in ms. */
    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    /** Plays (true) or pauses (false). */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (!prepared) {
            return;
        }
        if (playWhenReady && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        } else if (!playWhenReady && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        if (prepared) {
            mediaPlayer.setLooping(repeatMode != 0);
        }
    }

    public long getDuration() {
        // An unloaded sound gives a duration of 0 here, where ExoPlayer reports C.TIME_UNSET for
        // an unknown duration.
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void setVolume(float volume) {
        if (prepared) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void release() {
        prepared = false;
        mediaPlayer.release();
    }

    public interface Listener {
        void onSeekProcessed(SimpleExoPlayer player);
    }
}
