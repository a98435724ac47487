package com.dallatia.sleepmindfulness.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;

import com.dallatia.sleepmindfulness.services.PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import billing.BillingManager;

/**
 * Robolectric's application for the tests and the start: the real AppApplication, after the host's
 * part (PlayerService's binder for bindService, media info for MediaPlayer) and the Play public key,
 * which is made here at run time. Only a test's own call signs with its private half.
 */
public class TestAppApplication extends AppApplication {
    public static KeyPair playKey;

    @Override
    public void onCreate() {
        try {
            if (playKey == null) {
                playKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
            }
            BillingManager.instance = null;
            BillingManager.getInstance(this, Base64.encodeToString(playKey.getPublic().getEncoded(), Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Intent intent = new Intent(this, PlayerService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, PlayerService.class),
                Robolectric.buildService(PlayerService.class, intent).create().get().onBind(intent));
        super.onCreate();
    }
}
