/*
 * Shows a rewarded video ad on request and reports through a ResultFuture<Boolean> whether the
 * user earned the reward. The ad object is assigned only in loadAd, so show() cancels its future
 * at once while no load has run. While a show request waits with its dialog added,
 * onRewardedVideoAdLoaded shows the ad. onRewarded sets a flag that the close callback passes into
 * the future. Closes and failed loads both post a RewardedLoadTask, so a new load follows each
 * one.
 */
package app.ads;

import android.content.DialogInterface;

import com.dallatia.sleepmindfulness.app.AppApplication;
import com.dallatia.sleepmindfulness.foundation.widget.ProgressDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import app.core.task.ResultFuture;
import app.core.task.TaskExecutor;

public class RewardedAdManager implements DialogInterface.OnCancelListener, RewardedVideoAdListener {

    /**
     * 广告加载器
     */
    public RewardedVideoAd ad;

    /**
     * 进度加载提示框
     */
    public ProgressDialog progressDialog;

    public static RewardedAdManager instance;

    public static RewardedAdManager getInstance() {
        if (instance == null) {
            synchronized (RewardedAdManager.class) {
                if (instance == null) {
                    instance = new RewardedAdManager("YOUR_REWARDED_AD_UNIT_ID");
                }
            }
        }
        return instance;
    }

    /**
     * 广告标识
     */
    public String adUnitId;

    /**
     * Only stores the unit id and builds the dialog; the ad and its listener are set up in loadAd.
     */
    public RewardedAdManager(String adUnitId) {
        this.adUnitId = adUnitId;
        // 创建进度提示框
        progressDialog = new ProgressDialog();
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(this);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The loaded video is shown only while a show() call is waiting with its dialog added;
        // otherwise it stays loaded for the next show().
        if (progressDialog.isAdded()) {
            ad.show();
            progressDialog.showIfNotShowing();
        }
    }

    /**
     * 是否获得了奖励
     */
    public boolean rewarded;

    /**
     * 广告同步请求
     */
    public ResultFuture<Boolean> pendingResult;

    public void loadAd() {
        // The instance is fetched and the listener set again on every load, so reloads posted from
        // the callbacks keep events coming to this object.
        ad = MobileAds.getRewardedVideoAdInstance(AppApplication.instance);
        ad.setRewardedVideoAdListener(this);
        ad.loadAd(adUnitId, new AdRequest.Builder().build());
    }

    public ResultFuture<Boolean> show() {
        if (pendingResult != null && !pendingResult.done && progressDialog.isAdded()) {
            // 已经有请求了，还没结束，复用
            return pendingResult;
        }
        pendingResult = new ResultFuture<Boolean>();
        // 显示进度提示框
        progressDialog.showDefault();
        if (ad == null) {
            pendingResult.cancelTask();
        } else if (ad.isLoaded()) {
            ad.show();
            progressDialog.showIfNotShowing();
        }
        return pendingResult;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // 取消等待中的请求
        if (pendingResult != null && pendingResult.cancelTask()) {
            progressDialog.showIfNotShowing();
            pendingResult = null;
        }
    }

    /**
     * Marks the current ad as rewarded; close reports the flag and clears it for the next ad.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        rewarded = true;
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (pendingResult != null) {
            // 通知等待中的请求已结束
            pendingResult.setResult(rewarded);
            pendingResult = null;
        }
        rewarded = false;
        TaskExecutor.getInstance().postToMain(new RewardedLoadTask(RewardedAdManager.this));
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int error) {
        TaskExecutor.getInstance().postToMain(new RewardedLoadTask(RewardedAdManager.this));
    }
}
