/*
 * Builds one repeating player per VoiceChannel from a bundled asset when the service starts, and
 * keeps them in an EnumMap that bound clients reach through ServiceBinder. Clients drive playback
 * with play, togglePlay, seekBy and setVolume. Play and toggle requests pass through
 * Channel.setPlaying, which holds a request back while its channel is disabled. All channels share
 * one list of PlayerListeners. While a host is resumed, progressTask runs on the main looper every
 * second, and onDestroy stops that loop before releasing the players.
 */
package com.dallatia.sleepmindfulness.services;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.core.AppUtils;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Plays each voice channel's asset sound on a player of its own.
 */
public class PlayerService extends Service {

    /**
     * Each constant names the asset its player is built from; onCreate loops over values(), so a
     * new constant gets a player of its own.
     */
    public enum VoiceChannel {
        MAINVOICE("main_voice.wav"),
        LOVE_STORY("love_story.wav"),
        NIGHT("night.wav");

        public final String assetName;

        VoiceChannel(String assetName) {
            this.assetName = assetName;
        }
    }

    /**
     * Every callback passes the player it concerns, so a listener can tell channels apart by
     * comparing it with getPlayer(type).
     */
    public interface PlayerListener {
        void onProgress(long progress, SimpleExoPlayer player);

        void onDurationChanged(long duration, SimpleExoPlayer player);

        void onTrackChanged(String assetName, SimpleExoPlayer player);

        void onSeekComplete(long currPosition, SimpleExoPlayer player);
    }

    /**
     * Returned from onBind, so a client bound in the same process gets the service object itself
     * and can call it directly.
     */
    public class ServiceBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    /**
     * A channel's player. Disabled, it stays paused; a play asked meanwhile waits for enable.
     */
    public class Channel implements SimpleExoPlayer.Listener {
        public final SimpleExoPlayer player;
        public boolean enabled = true;
        public boolean resumeOnEnable;
        /** The sound player's play/pause switch, apart from play(): its first toggle plays. */
        public boolean toggled;

        public Channel(SimpleExoPlayer player) {
            this.player = player;
            player.listener = this;
        }

        /**
         * The early return on an unchanged value matters: a second disable would otherwise
         * overwrite resumeOnEnable with the already-paused false and lose the pending resume.
         */
        public void setEnabled(boolean enabled) {
            if (this.enabled == enabled) return;
            this.enabled = enabled;
            if (enabled) {
                if (resumeOnEnable) player.setPlayWhenReady(true);
            } else {
                resumeOnEnable = player.playWhenReady;
                player.setPlayWhenReady(false);
            }
        }

        /**
         * Example: play() on a disabled channel only stores true in resumeOnEnable, and the sound
         * starts at the later setEnabled(true).
         */
        public void setPlaying(boolean playing) {
            if (enabled) {
                player.setPlayWhenReady(playing);
            } else {
                resumeOnEnable = playing;
            }
        }

        /**
         * Relays each finished seek of this channel's player to every registered listener, in the
         * order they were added.
         */
        @Override
        public void onSeekProcessed(SimpleExoPlayer player) {
            for (PlayerListener listener : listeners) {
                listener.onSeekComplete(player.getCurrentPosition(), player);
            }
        }
    }

    public final ServiceBinder binder = new ServiceBinder();
    /**
     * onCreate puts an entry in for every VoiceChannel, so after onCreate the lookups by type in
     * this class never get null.
     */
    public final Map<VoiceChannel, Channel> channels = new EnumMap<VoiceChannel, Channel>(VoiceChannel.class);
    /**
     * Read by onSeekProcessed, progressTask and play; a listener added twice is called twice.
     */
    public final List<PlayerListener> listeners = new ArrayList<PlayerListener>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reports the playing players' positions every second while a host is resumed.
     */
    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            for (Channel channel : channels.values()) {
                if (channel.player.playWhenReady) {
                    for (PlayerListener listener : listeners) {
                        listener.onProgress(channel.player.getCurrentPosition(), channel.player);
                    }
                }
            }
            // The task posts itself again, so reports continue until onHostPause or onDestroy
            // removes it.
            handler.postDelayed(this, 1000L);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        for (VoiceChannel type : VoiceChannel.values()) {
            AssetFileDescriptor afd = null;
            try {
                afd = getAssets().openFd(type.assetName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            SimpleExoPlayer player = new SimpleExoPlayer(afd);
            // closeQuietly skips a null descriptor, which is what afd is when openFd failed, and
            // it ignores errors on close.
            AppUtils.closeQuietly(afd);
            // Repeat all: the sound player starts with repeat on.
            player.setRepeatMode(2);
            // Channel's constructor sets itself as the player's listener, so seeks on this player
            // reach the service's listeners.
            channels.put(type, new Channel(player));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The progress loop is stopped first so that it cannot read positions from players after
        // they are released.
        handler.removeCallbacks(progressTask);
        for (Channel channel : channels.values()) {
            channel.player.release();
        }
        super.onDestroy();
    }

    public Channel getVoiceChannel(VoiceChannel type) {
        return channels.get(type);
    }

    public SimpleExoPlayer getPlayer(VoiceChannel type) {
        return channels.get(type).player;
    }

    /**
     * Listeners hear the track and its duration even when a disabled channel only stored the play
     * request.
     */
    public void play(VoiceChannel type) {
        Channel channel = channels.get(type);
        channel.setPlaying(true);
        for (PlayerListener listener : listeners) {
            listener.onTrackChanged(type.assetName, channel.player);
            listener.onDurationChanged(channel.player.getDuration(), channel.player);
        }
    }

    /**
     * toggled is kept apart from play(). Example: after play(), toggled is still false, so the
     * first togglePlay sets it to true and plays again instead of pausing.
     */
    public void togglePlay(VoiceChannel type) {
        Channel channel = channels.get(type);
        channel.toggled = !channel.toggled;
        channel.setPlaying(channel.toggled);
    }

    /**
     * Moves by deltaMs, kept within the sound.
     */
    public void seekBy(VoiceChannel type, long deltaMs) {
        // Example: at 5000 ms with a duration of 8000, seekBy(+5000) aims at 10000 and is clamped
        // to 8000; seekBy(-9000) gives -4000, clamped to 0.
        SimpleExoPlayer player = getPlayer(type);
        long position = player.getCurrentPosition() + deltaMs;
        player.seekTo(Math.max(0L, Math.min(player.getDuration(), position)));
    }

    public void setVolume(VoiceChannel type, float volume) {
        getPlayer(type).setVolume(volume);
    }

    public void addPlayerListener(PlayerListener listener) {
        listeners.add(listener);
    }

    /**
     * Removing the task before posting it keeps repeated resumes from starting a second loop.
     */
    public void onHostResume() {
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public void onHostPause() {
        handler.removeCallbacks(progressTask);
    }
}
