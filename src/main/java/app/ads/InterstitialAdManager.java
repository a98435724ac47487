/*
 * Shows an interstitial ad on request and reports through a ResultFuture when it is closed.
 * requestAd raises a cancelable progress dialog and either shows an ad that is already loaded, or
 * leaves onAdLoaded to show it while the dialog is added. Closing the ad completes the pending
 * future with null. Both closing and a failed load post an InterstitialLoadTask to load again.
 * Cancelling the dialog cancels the future instead.
 */
package app.ads;

import android.content.DialogInterface;

import com.dallatia.sleepmindfulness.app.AppApplication;
import com.dallatia.sleepmindfulness.foundation.widget.ProgressDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.core.task.ResultFuture;
import app.core.task.TaskExecutor;

public class InterstitialAdManager extends AdListener implements DialogInterface.OnCancelListener {

    /**
     * 插页广告加载器
     */
    public InterstitialAd ad;

    /**
     * 进度加载提示框
     */
    public ProgressDialog progressDialog;

    /**
     * 广告同步请求
     */
    public ResultFuture<Void> pendingResult;

    /**
     * Shared manager built lazily by getInstance, which checks it again under the class lock
     * before constructing one.
     */
    public static InterstitialAdManager instance;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager("YOUR_INTERSTITIAL_AD_UNIT_ID");
                }
            }
        }
        return instance;
    }

    /**
     * No load starts here, so loadAd has to run before any ad can appear. The listeners route
     * load, close and cancel events back to this object.
     */
    public InterstitialAdManager(String adUnitId) {
        ad = new InterstitialAd(AppApplication.instance);
        ad.setAdUnitId(adUnitId);
        ad.setAdListener(this);
        // 创建进度提示框
        progressDialog = new ProgressDialog();
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(this);
    }

    @Override
    public void onAdLoaded() {
        // A loaded ad is shown only while the dialog is added, meaning a requestAd call is
        // waiting. Otherwise it stays loaded until requestAd finds it with isLoaded.
        if (progressDialog.isAdded()) {
            ad.show();
            progressDialog.showIfNotShowing();
        }
    }

    @Override
    public void onAdFailedToLoad(int error) {
        TaskExecutor.getInstance().postToMain(new InterstitialLoadTask(this));
    }

    @Override
    public void onAdClosed() {
        if (pendingResult != null) {
            // 通知等待中的请求已结束
            pendingResult.setResult(null);
            pendingResult = null;
        }
        // 异步再请求一次
        TaskExecutor.getInstance().postToMain(new InterstitialLoadTask(this));
    }

    public void loadAd() {
        ad.loadAd(new AdRequest.Builder().build());
    }

    public ResultFuture<Void> requestAd() {
        // Reuse needs all three conditions: a future exists, it is unfinished and the dialog is
        // still added. For example, a second tap during loading gets the same future.
        if (pendingResult != null && !pendingResult.done && progressDialog.isAdded()) {
            // 已经有请求了，还没结束，复用
            return pendingResult;
        }
        pendingResult = new ResultFuture<Void>();
        // 显示进度提示框
        progressDialog.showDefault();
        // An ad that is not loaded yet leaves the future pending until onAdLoaded shows it or the
        // dialog is cancelled.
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
}
