/*
 * Banner ad container whose id and loaded flag are static, so all instances share them.
 */
package com.dallatia.sleepmindfulness.ad;

import android.widget.FrameLayout;

/**
 * 横幅广告容器。
 */
public class AppBannerAd extends FrameLayout {
    public static String bannerId;
    public static boolean loaded;

    protected AppBannerAd() {
        super(null);
    }
}
