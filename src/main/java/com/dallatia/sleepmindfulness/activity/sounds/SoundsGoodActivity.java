/*
 * Plays a sound screen on the app-wide `PlayerService`, where a music channel and a voice channel
 * are always toggled together from the middle button. The other controls are seek, repeat, saving
 * a bundled asset and an extra button. Before each of them acts, it passes through
 * `tryTogglePlay`, which allows the action only when `SubscriptionManager` reports cached ads or
 * `adPending` is set. Otherwise that gate shows `SoundsDetailSubsDialog` and pauses playback. The
 * dialog's callback then either resumes playback by clicking the middle button or rewinds and
 * leads to the subscribe screen. A `VolumeMonitor` feeds system volume into the music channel
 * between `onResume` and `onDestroy`.
 */
package com.dallatia.sleepmindfulness.activity.sounds;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import app.audio.VolumeMonitor;
import app.core.AppUtils;
import app.core.activity.ActivityStack;
import app.core.task.ResultFuture;
import app.player.SoundsPlayerListener;

import billing.SubscriptionManager;

import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.ad.WatchAdDialog;
import com.dallatia.sleepmindfulness.app.AppApplication;
import com.dallatia.sleepmindfulness.foundation.app.BaseActivity;
import com.dallatia.sleepmindfulness.foundation.widget.CoolImageView;
import com.dallatia.sleepmindfulness.foundation.widget.StatusBarConstraintLayout;
import com.dallatia.sleepmindfulness.services.PlayerService;
import com.google.android.exoplayer2.ui.DefaultTimeBar;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.IOException;

@SuppressLint("NonConstantResourceId")
public class SoundsGoodActivity extends BaseActivity implements VolumeMonitor.VolumeListener {

    /**
     * The music channel receives volume, seeks and repeat changes; the voice channel is only
     * toggled alongside it.
     */
    public PlayerService.VoiceChannel musicType = PlayerService.VoiceChannel.LOVE_STORY;
    public PlayerService.VoiceChannel voiceType = PlayerService.VoiceChannel.MAINVOICE;
    public PlayerService playerService;
    /**
     * Static, so the play state outlives a single activity instance; `onDestroy` toggles the
     * channels off and flips it back to false when it is true.
     */
    public static boolean isPlaying = false;
    /**
     * Starts true, matching the all-items repeat mode that the repeat button's first press
     * switches away from.
     */
    public boolean repeatEnabled = true;
    /**
     * Set to the current time when playback starts and reset to 0 whenever playback stops or is
     * blocked.
     */
    public long playStartMillis;
    /**
     * Starts at 20000 and is overwritten with the current time each time the gate lets an action
     * through.
     */
    public long lastActiveMillis = 20000;
    public Long positionMillis = -1L;
    public static SoundsGoodActivity instance;

    public VolumeMonitor receiverHelper;
    public SoundsPlayerListener playerListener;
    /**
     * When true, lets exactly one gated action pass; `tryTogglePlay` clears it as it passes.
     */
    public boolean adPending;

    public AppCompatImageButton ab_middle_btn;
    public AppCompatSeekBar rain_volume;
    public AppCompatImageButton ab_left_btn;
    public AppCompatImageButton ab_right_btn;
    public CheckBox ab_cicle_btn;
    public CoolImageView civ_bg_anim;
    public DefaultTimeBar timeBar;
    public TextView tv_sounds_good_times;
    public ImageView loadingView;


    /**
     * Built at field initialization with `this` as host. When ads are cached, the callback records
     * the time and replays a middle-button click to toggle playback. Otherwise it rewinds the
     * music to 0, pauses it and moves on to the subscribe flow.
     */
    public SoundsDetailSubsDialog subscribeDialog = new SoundsDetailSubsDialog(this,
        new SoundsDetailSubsDialog.SubscribeCallback() {

            @Override
            public void onSubscribed() {
                if (SubscriptionManager.getInstance().hasCachedAds()) {
                    lastActiveMillis = System.currentTimeMillis();
                    ab_middle_btn.performClick();
                } else {
                    playerService.getPlayer(musicType).seekTo(0L);
                    playerService.getPlayer(musicType).setPlayWhenReady(false);
                    showSubscribePage();
                }
            }
        });

    /**
     * Requests write access to external storage through the application context; both outcome
     * callbacks are empty, so nothing here depends on the user's answer.
     */
    public void requestStoragePermission() {
        Application app = getApplication();
        PermissionListener callback = new PermissionListener() {

            @Override
            public void permissionGranted(String[] permissions) {

            }

            @Override
            public void permissionDenied(String[] deniedPermissions) {

            }

        };
        PermissionsUtil.requestPermission(app, callback, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * Opens the subscribe activity and closes this one once the reward request succeeds, whatever
     * Boolean it carries; nothing is done on other outcomes.
     */
    public final void showSubscribePage() {
        ResultFuture<Boolean> future = WatchAdDialog.requestReward();
        future.addSuccessListener(new ResultFuture.ResultCallback<Boolean>() {
            @Override
            public void onComplete(@NonNull ResultFuture<Boolean> future) {
                future.result.booleanValue();
                ActivityStack.getInstance().startActivityByName(".activity.subscribe.Subscribe", null, -1);
                SoundsGoodActivity.this.finish();
            }
        });
    }

    @Override
    public void onVolumeChanged(int volume) {
        if (playerService != null) {
            playerService.setVolume(musicType, volume / 15.0f);
        }
    }


    @Override
    public void onBackPressed() {
        if (isPlaying) {
            if (tryTogglePlay()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns true when the caller may go ahead, false when it must not. On a false return,
     * playback is paused, the button shows the play icon and `isPlaying` is false.
     */
    public final boolean tryTogglePlay() {
        if (SubscriptionManager.getInstance().hasCachedAds() || adPending) {
            lastActiveMillis = System.currentTimeMillis();
            adPending = false;
            return true;
        } else {
            try {
                // 显示弹窗时停止播放
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Any earlier instance of the same dialog fragment is removed before it is shown
                // again.
                transaction.remove(subscribeDialog);
                transaction.commit();
                subscribeDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                // If the dialog cannot be shown, the music is paused and false is returned; the
                // button icon and `isPlaying` are left as they were.
                playerService.getPlayer(musicType).setPlayWhenReady(false);
                return false;
            }

            playStartMillis = 0;
            ab_middle_btn.setBackground(ContextCompat.getDrawable(SoundsGoodActivity.this, R.drawable.icon_sounds_good_left_middle));
            // 暂停
            playerService.getPlayer(musicType).setPlayWhenReady(false);
            // While playing, both channels are toggled off as the middle button does, so the
            // voice stops with the music and the next tap plays both again.
            if (isPlaying) {
                playerService.togglePlay(voiceType);
                playerService.togglePlay(musicType);
            }
            isPlaying = false;
            civ_bg_anim.setRunning(isPlaying);
            return false;
        }
    }

    @SuppressLint("NonConstantResourceId")
    public void onViewClicked(View view) {
        // Views are told apart by resource id; `SoundsGoodActivity_ViewBinding` routes the six
        // bound clicks here.
        switch (view.getId()) {
            case R.id.ab_middle_btn:
                // The Long is unboxed for the comparison; with its initial -1 the rewind to 0 is
                // skipped.
                if (positionMillis == 0) {
                    playerService.getPlayer(musicType).seekTo(0L);
                }

                // Both channels are flipped, and `isPlaying` is negated right after, so it keeps
                // mirroring the pair's state.
                playerService.togglePlay(voiceType);
                playerService.togglePlay(musicType);
                isPlaying = !isPlaying;
                civ_bg_anim.setRunning(isPlaying);
                if (isPlaying) {
                    ab_middle_btn.setBackground(ContextCompat.getDrawable(SoundsGoodActivity.this, R.drawable.play_stop_icon));
                    playStartMillis = System.currentTimeMillis();
                } else {
                    ab_middle_btn.setBackground(ContextCompat.getDrawable(SoundsGoodActivity.this, R.drawable.icon_sounds_good_left_middle));
                    playStartMillis = 0;
                    // The music player's play-when-ready flag is also cleared, so the music stays
                    // paused after the toggle.
                    playerService.getPlayer(musicType).setPlayWhenReady(false);
                }

                break;
            case R.id.ab_left_btn:
                if (tryTogglePlay()) {
                    // Seeks the music 15000 ms (15 s) backward; the right button below moves it
                    // the same amount forward.
                    playerService.seekBy(musicType, -15000);
                }
                break;
            case R.id.ab_right_btn:
                if (tryTogglePlay()) {
                    playerService.seekBy(musicType, 15000);
                }
                break;
            case R.id.ab_cicle_btn:
                // Each allowed press flips `repeatEnabled` and swaps the button icon along with
                // the player's repeat mode.
                if (tryTogglePlay()) {
                    if (!repeatEnabled) {
                        ab_cicle_btn.setBackground(ContextCompat.getDrawable(SoundsGoodActivity.this, R.drawable.icon_cicle_player_nor));
                        repeatEnabled = true;
                        // 全部循环
                        playerService.getPlayer(musicType).setRepeatMode(2);
                    } else if (repeatEnabled) {
                        ab_cicle_btn.setBackground(ContextCompat.getDrawable(SoundsGoodActivity.this, R.drawable.icon_cicle_player));
                        repeatEnabled = false;
                        // 不循环
                        playerService.getPlayer(musicType).setRepeatMode(0);
                    }
                }
                break;
            case R.id.loadingView:
                if (tryTogglePlay()) {
                    // The NIGHT channel's assetName is used both as the asset path to open and as
                    // the name of the file that saveToMusic writes.
                    String assetName = PlayerService.VoiceChannel.NIGHT.assetName;
                    try {
                        // A failure to open or save the asset is only printed; the screen carries
                        // on.
                        AppUtils.saveToMusic(this, assetName, getResources().getAssets().open(assetName));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.ab_add_btn:
                // This button only runs the gate, so its effect is to show the subscription dialog
                // or to consume `adPending`.
                tryTogglePlay();
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The static reference is set before anything else, so other code sees this instance
        // during the rest of setup.
        instance = this;
        setContentView(R.layout.activity_sounds_good);
        StatusBarConstraintLayout.setDarkStatusBarIcon(this, false);
        // 创建通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and later a minimum-importance channel with id "softsound" is created
            // each time; creating a channel with an existing id does not add a second one.
            CharSequence name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationManager manager = getSystemService(NotificationManager.class);
            NotificationChannel channel = new NotificationChannel("softsound", name, importance);
            manager.createNotificationChannel(channel);
        }
        // The player service is shared app-wide, so state set here such as repeat mode outlives
        // this activity.
        playerService = AppApplication.instance.getPlayerService();
        receiverHelper = new VolumeMonitor(this);
        // The listener is attached before the volume is read, so volume changes reach
        // `onVolumeChanged`.
        receiverHelper.listener = this;
        receiverHelper.getVolume();
        playerListener = new SoundsPlayerListener(this);
        // Added here and removed in `onDestroy`, so the service does not keep calling into a
        // destroyed activity.
        playerService.addPlayerListener(playerListener);
        requestStoragePermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerService != null) {
            // The null check guards against a resume before `initData` has set the service.
            playerService.onHostResume();
        }
        // Asked on every resume; the monitor keeps one receiver, unregistered in onDestroy.
        receiverHelper.registerReceiver();
    }

    @Override
    public void onPause() {
        if (playerService != null) {
            playerService.onHostPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered only if the monitor reports it registered; a failure is
        // printed and the monitor's fields are left unchanged.
        if (receiverHelper.registered) {
            try {
                receiverHelper.context.unregisterReceiver(receiverHelper.receiver);
                receiverHelper.listener = null;
                receiverHelper.registered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        playerService.listeners.remove(playerListener);
        playStartMillis = 0;
        // Playback is toggled off on both channels, so the static `isPlaying` starts false for the
        // next instance.
        if (isPlaying) {
            playerService.togglePlay(voiceType);
            playerService.togglePlay(musicType);
            isPlaying = !isPlaying;
            civ_bg_anim.setRunning(isPlaying);
        }
        super.onDestroy();
    }

    /**
     * Treats the given player as current when its hash code equals that of the music channel's
     * player.
     */
    public final boolean isCurrentSound(SimpleExoPlayer item) {
        long hashCode = item.hashCode();
        return hashCode == playerService.getPlayer(musicType).hashCode();
    }
}
