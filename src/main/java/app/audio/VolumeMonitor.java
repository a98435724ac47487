/*
 * Reports music stream volume changes to a single listener. registerReceiver installs a broadcast
 * receiver on the given context. The receiver keeps only volume-change broadcasts for the music
 * stream, reads the current level from the AudioManager and passes it on. It holds its monitor
 * only weakly, so once the monitor is collected later broadcasts do nothing.
 */
package app.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

public class VolumeMonitor {
    /**
     * 应用上下文
     */
    public Context context;

    /**
     * 监听器
     */
    public VolumeListener listener;

    /**
     * 系统声音管理
     */
    public AudioManager audioManager;

    /**
     * 监听器是否已注册
     */
    public boolean registered = false;

    /**
     * 广播接收器
     */
    public VolumeChangeReceiver receiver;

    /**
     * The AudioManager comes from the application context, while the receiver is registered on the
     * context passed here.
     */
    public VolumeMonitor(Context context) {
        this.context = context;
        audioManager = (AudioManager) context
                .getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Returns -1 when no AudioManager is available.
     */
    public int getVolume() {
        return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : -1;
    }

    public void registerReceiver() {
        // One receiver at a time: a second call keeps the registered one, which the owner
        // unregisters when it is destroyed.
        if (registered) return;
        receiver = new VolumeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    public static interface VolumeListener {
        void onVolumeChanged(int volume);
    }

    public static class VolumeChangeReceiver extends BroadcastReceiver {

        public WeakReference<VolumeMonitor> owner;

        public VolumeChangeReceiver(VolumeMonitor monitor) {
            owner = new WeakReference<>(monitor);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other streams are ignored. A missing stream-type extra reads as -1
            // and fails the check.
            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())
                    && intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {
                VolumeMonitor monitor = owner.get();
                if (monitor == null) {
                    return;
                }
                if (monitor.listener != null) {
                    // Re-reads the level from the AudioManager instead of the broadcast extras.
                    // The -1 from a missing AudioManager is never passed to the listener.
                    int volume = monitor.audioManager != null ? monitor.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : -1;
                    if (volume >= 0) {
                        monitor.listener.onVolumeChanged(volume);
                    }
                }

            }
        }
    }
}
