/*
 * Tests the sound player, SoundsGoodActivity, which open() reaches from the app start through
 * ActivityStack's name routing and a permission screen. Playback is checked through
 * PlayerService's main-voice and music channels, whose SimpleExoPlayer exposes the MediaPlayer
 * underneath. Button art is compared by drawable constant state. pay() delivers a purchase signed
 * with the test application's key, which moves a test from the unpaid path, where controls lead to
 * the subscribe dialog, to the paid one.
 */
package com.dallatia.sleepmindfulness.activity.sounds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Base64;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dallatia.sleepmindfulness.AppHost;
import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.activity.subscribe.SubscribeActivity;
import com.dallatia.sleepmindfulness.ad.WatchAdDialog;
import com.dallatia.sleepmindfulness.app.TestAppApplication;
import com.dallatia.sleepmindfulness.services.PlayerService.VoiceChannel;
import com.github.dfqin.grantor.PermissionActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Signature;
import java.util.Collections;

import app.core.activity.ActivityStack;
import billing.BillingManager;
import billing.SubscriptionManager;
import com.android.billingclient.api.BillingResults;
import com.android.billingclient.api.Purchase;

@RunWith(RobolectricTestRunner.class)
public class SoundsGoodActivityTest {
    final AppHost host = new AppHost();
    SoundsGoodActivity player;

    void open() {
        player = open(host);
    }

    /** From the start to the sound player, through the app's routing; the test grants the storage permission asked. */
    public static SoundsGoodActivity open(AppHost host) {
        // Launches the app with 8000 ms of simulated time, then routes by the relative name. The
        // top activity becomes the permission screen, which is then answered.
        host.launch(null, 8000);
        ActivityStack.getInstance().startActivityByName(".activity.sounds.SoundsGood", null, -1);
        host.settle();
        // The shadow application records the grant, and the callback gets the same permission with
        // result 0, which is PackageManager.PERMISSION_GRANTED, so both sources agree.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((PermissionActivity) host.top()).onRequestPermissionsResult(64, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        host.run(200);
        return (SoundsGoodActivity) host.top();
    }

    /** A purchase for the current placement, signed with the test's own key, through BillingManager's purchase update. */
    static void pay() throws Exception {
        // The productId is taken from SubscriptionManager.placementId, so the purchase matches
        // whichever placement is current when pay() runs.
        String json = new JSONObject().put("productId", SubscriptionManager.placementId).put("purchaseToken", "t1")
                .put("orderId", "o1").put("purchaseState", 1).put("acknowledged", true).toString();
        Signature sign = Signature.getInstance("SHA1withRSA");
        sign.initSign(TestAppApplication.playKey.getPrivate());
        sign.update(json.getBytes("UTF-8"));
        BillingManager.instance.onPurchasesUpdated(BillingResults.OK, Collections.singletonList(new Purchase(json, Base64.encodeToString(sign.sign(), Base64.NO_WRAP))));
    }

    /**
     * Clicks, then advances 200 ms so posted work and player state changes finish before the
     * assertions.
     */
    void click(int id) {
        player.findViewById(id).performClick();
        host.run(200);
    }

    SimpleExoPlayer music() {
        return player.playerService.getPlayer(VoiceChannel.LOVE_STORY);
    }

    boolean art(View view, int drawable) {
        // Drawables loaded from the same resource share a constant state, so this tells which icon
        // is the background without comparing pixels.
        return view.getBackground().getConstantState() == ContextCompat.getDrawable(player, drawable).getConstantState();
    }

    @Test
    public void middleButtonPlaysThenPausesBothChannels() {
        open();
        SimpleExoPlayer voice = player.playerService.getPlayer(VoiceChannel.MAINVOICE);
        // The first click starts both channels, sets the static playing flag and swaps the button
        // to the stop art.
        click(R.id.ab_middle_btn);
        assertTrue(voice.mediaPlayer.isPlaying() && music().mediaPlayer.isPlaying() && SoundsGoodActivity.isPlaying);
        assertTrue(art(player.ab_middle_btn, R.drawable.play_stop_icon));
        click(R.id.ab_middle_btn);
        assertFalse(voice.mediaPlayer.isPlaying() || music().mediaPlayer.isPlaying() || SoundsGoodActivity.isPlaying);
        assertTrue(art(player.ab_middle_btn, R.drawable.icon_sounds_good_left_middle));
    }

    @Test
    public void rightMovesTheMusic15sOn() throws Exception {
        open();
        pay();
        click(R.id.ab_right_btn);
        // The test application's media info gives 60000 ms of media starting at 0, so one right
        // click moves the music from 0 to 15000.
        assertEquals(15000, music().getCurrentPosition());
    }

    @Test
    public void repeatButtonSwitchesModeAndArt() throws Exception {
        open();
        pay();
        click(R.id.ab_cicle_btn);
        // In ExoPlayer's Player constants, 0 is REPEAT_MODE_OFF and 2 is REPEAT_MODE_ALL. Each
        // click alternates them, the MediaPlayer loops only in mode 2, and the art flips with the
        // mode.
        assertEquals(0, music().repeatMode);
        assertFalse(music().mediaPlayer.isLooping());
        assertTrue(art(player.ab_cicle_btn, R.drawable.icon_cicle_player));
        click(R.id.ab_cicle_btn);
        assertEquals(2, music().repeatMode);
        assertTrue(music().mediaPlayer.isLooping());
        assertTrue(art(player.ab_cicle_btn, R.drawable.icon_cicle_player_nor));
    }

    @Test
    public void unpaidLeftLeadsThroughRewardDialogToSubscribe() {
        open();
        // Unpaid, the left button shows the subscribe dialog, and its try button opens a
        // WatchAdDialog within 3000 ms.
        click(R.id.ab_left_btn);
        assertTrue(player.subscribeDialog.isAdded());
        player.subscribeDialog.getDialog().findViewById(R.id.dialog_subscript_try).performClick();
        host.run(3000);
        WatchAdDialog reward = null;
        // Finds the reward dialog by type among the player's fragments and keeps the last match. A
        // null here fails at the next click.
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            if (f instanceof WatchAdDialog) reward = (WatchAdDialog) f;
        }
        // Playing the ad without earning a reward ends on SubscribeActivity, with the player
        // destroyed.
        reward.getDialog().findViewById(R.id.btn_Play_watch_ads).performClick();
        host.run(500);
        assertTrue(player.isDestroyed());
        assertEquals(SubscribeActivity.class, host.top().getClass());
    }

    @Test
    public void gatePassesPaidOrWithAPassElsePausesAndAsks() throws Exception {
        open();
        click(R.id.ab_middle_btn);
        // A pending ad pass lets exactly one toggle through and is then used up.
        player.adPending = true;
        assertTrue(player.tryTogglePlay());
        assertFalse(player.adPending);
        // With neither a pass nor a payment, the gate refuses and pauses both channels. After 200
        // ms the subscribe dialog is showing.
        assertFalse(player.tryTogglePlay());
        host.run(200);
        assertTrue(player.subscribeDialog.isAdded());
        assertFalse(music().mediaPlayer.isPlaying() || SoundsGoodActivity.isPlaying);
        assertFalse(player.playerService.getPlayer(VoiceChannel.MAINVOICE).mediaPlayer.isPlaying());
        pay();
        // Once paid, the gate passes on every call, so two calls in a row both return true.
        assertTrue(player.tryTogglePlay() && player.tryTogglePlay());
        click(R.id.ab_middle_btn);
        assertTrue(music().mediaPlayer.isPlaying() && SoundsGoodActivity.isPlaying);
    }

    @Test
    public void systemVolumeSetsMusicVolumeOver15() {
        open();
        // A music stream volume of 6 becomes a player volume of 6 / 15 = 0.4 on the shadow
        // MediaPlayer's left channel. The broadcast names STREAM_MUSIC as the stream that changed.
        RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC));
        host.run(100);
        assertEquals(0.4f, shadowOf(music().mediaPlayer).getLeftVolume(), 1e-6);
    }
}
