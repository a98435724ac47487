/*
 * Shows a subscription screen with an auto-scrolling horizontal strip of six images and sends the
 * user onward once a subscription attempt ends. The back press, the continue handler and the close
 * icon all set the static SubscriptionManager.placementId and call loadSubscriptionState. That
 * method's success listener navigates on, while its cancel and failure listeners fall back to
 * onLater. navigateAfterSubscribe either hands a result back when the activity was opened with a
 * nonzero "Unlock" extra, or starts the guide or main screen depending on a stored preference. The
 * shared rewarded-ad manager's ad is paused and resumed with the activity, and its pending result
 * is cancelled on destroy.
 */
package com.dallatia.sleepmindfulness.activity.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.activity.sleepmain.SleepMainFirstDialog;
import com.dallatia.sleepmindfulness.app.AppApplication;
import com.dallatia.sleepmindfulness.foundation.app.BaseActivity;
import com.dallatia.sleepmindfulness.foundation.widget.StatusBarConstraintLayout;
import com.dallatia.sleepmindfulness.foundation.widget.recyclerview.AutoPollRecyclerView;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import app.adapter.ImageCardAdapter;
import app.ads.InterstitialAdManager;
import app.ads.RewardedAdManager;
import app.core.activity.ActivityStack;
import app.core.task.ResultFuture;
import app.subscribe.SubscribeResultListener;
import billing.SubscriptionManager;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class SubscribeActivity extends BaseActivity {


    public TextView tv_subscribe_privacy;

    public AutoPollRecyclerView rvScrollview;

    public ImageCardAdapter adapter;

    /**
     * Zero means the screen was not opened for unlocking; it is read once from the "Unlock" extra
     * in initData and decides both onLater and navigateAfterSubscribe.
     */
    public int unlockSource = 0;

    /**
     * Built in the field initializer with this activity, so one dialog instance serves every
     * onLater call.
     */
    public SleepMainFirstDialog firstDialog = new SleepMainFirstDialog(this);

    @Override
    public void initData(Bundle savedInstanceState) {

        setContentView(R.layout.activity_subscribe);

        StatusBarConstraintLayout.setDarkStatusBarIcon(this, false);

        // Images appear in array order, so add_place_6 is shown before add_place_5.
        int[] list = new int[]{
                R.drawable.add_place_1,
                R.drawable.add_place_2,
                R.drawable.add_place_3,
                R.drawable.add_place_4,
                R.drawable.add_place_6,
                R.drawable.add_place_5};

        adapter = new ImageCardAdapter(this, list);
        // rvScrollview must already be non-null here; SubscribeActivity_ViewBinding is what
        // assigns it.
        rvScrollview.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvScrollview.setAdapter(adapter);

        // Polling starts only after the layout manager and adapter are in place.
        rvScrollview.startPoll();

        // Defaults to 0 when the extra is absent; onNewIntent replaces the intent but does not
        // re-read this value.
        unlockSource = getIntent().getIntExtra("Unlock",0);

        // Only a successful status check notifies SubscribeResultListener, which receives this
        // activity.
        SubscriptionManager.getInstance().checkSubscriptionStatus().addSuccessListener(new SubscribeResultListener(this));

        ImmersionBar.with(this).init();
        // The bar is initialised first, then a second builder hides the navigation bar.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
    }
    /**
     * Starts a product query against this activity; success navigates via navigateAfterSubscribe,
     * and cancel or failure both take the same route as the "later" button.
     */
    public void loadSubscriptionState() {

        ResultFuture<List<Purchase>> subResultFutureTask = SubscriptionManager.getInstance().queryAdProducts(this);

        subResultFutureTask.addSuccessListener(new ResultFuture.ResultCallback<List<Purchase>>() {

            @Override
            public void onComplete(ResultFuture<List<Purchase>> resultFuture) {
                navigateAfterSubscribe(SubscribeActivity.this);
            }
        });
        subResultFutureTask.addCancelListener(new ResultFuture.ResultCallback<List<Purchase>>() {

            @Override
            public void onComplete(ResultFuture<List<Purchase>> resultFuture) {
                onLater(null);
            }
        });

        subResultFutureTask.addFailureListener(new ResultFuture.ResultCallback<List<Purchase>>() {

            @Override
            public void onComplete(ResultFuture<List<Purchase>> resultFuture) {
                onLater(null);
            }
        });

    }

    @Override
    public void onBackPressed() {

        SubscriptionManager.placementId = "koala_week_89.99";
        loadSubscriptionState();

    }

    public void onContinue(View view) {
        if (BaseActivity.isFastClick(view)) {
            return;
        }

        // Only a default branch exists, so every view id takes the same subscription path.
        switch (view.getId()) {
            default:
                SubscriptionManager.placementId = "koala_week_89.99";
                loadSubscriptionState();
                break;

        }
    }

    @Override
    public void onDestroy() {

        // The pending rewarded-ad result is shared through the singleton, so it is cancelled and
        // then cleared, leaving no stale load behind once this screen is gone.
        RewardedAdManager adManager = RewardedAdManager.getInstance();
        ResultFuture<Boolean> loadFuture = adManager.pendingResult;
        if (loadFuture != null) {
            loadFuture.cancelTask();
            adManager.pendingResult = null;
        }

        super.onDestroy();
    }

    public void onLater(View view) {

        if (BaseActivity.isFastClick(view)) {
            return;
        }

        // When opened for unlocking, navigation waits for the interstitial; only its success
        // listener moves on, so a failed ad leaves the user on this screen. Otherwise the first
        // dialog is shown.
        if (unlockSource != 0) {
            ResultFuture<Void> adResultFuture = InterstitialAdManager.getInstance().requestAd();
            adResultFuture.addSuccessListener(new ResultFuture.ResultCallback<Void>() {
                @Override
                public void onComplete(ResultFuture<Void> resultFuture) {
                    navigateAfterSubscribe(SubscribeActivity.this);
                }
            });
        } else {
            firstDialog.show();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent runs first so that later getIntent calls see the new intent rather than the
        // one that launched the activity.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ad belongs to the shared manager, so it is paused on behalf of this activity and
        // resumed in onResume.
        RewardedAdManager adManager = RewardedAdManager.getInstance();
        com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd = adManager.ad;
        if (rewardedAd != null) {
            rewardedAd.pause(this);
        }
        Fragment adFragment = adManager.progressDialog;
        if (adFragment != null && adFragment.isVisible()) {
            // dismissAllowingStateLoss avoids the exception a normal dismiss throws once the
            // activity's state has been saved.
            adManager.progressDialog.dismissAllowingStateLoss();
        }
    }

    public void setViewClick(View view) {

        switch (view.getId()) {
            // Opens the settings text screen by name, passing the title string resource and the
            // asset file name; -1 is the request code.
            case R.id.tv_subscribe_privacy:

                Intent i = new Intent();
                i.putExtra("TITLE", R.string.settings_title_privacy);
                i.putExtra("CONTENT", "privacy.txt");
                ActivityStack.getInstance().startActivityByName(".activity.settings.Text", i, -1);
                break;
            // The close icon behaves exactly like a back press.
            case R.id.tv_close_icon_subs:
                SubscriptionManager.placementId = "koala_week_89.99";
                loadSubscriptionState();
                break;
            // The v_disable_scroll view is wired to this method in the binding and lands here with
            // no action.
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd = RewardedAdManager.getInstance().ad;
        if (rewardedAd != null) {
            rewardedAd.resume(this);
        }

    }

    // Returns a result when opened for unlocking, otherwise continues to the guide or the main screen.
    public static void navigateAfterSubscribe(SubscribeActivity activity) {
        // -1 is Activity.RESULT_OK, so an unlocking caller sees success; every branch finishes
        // this activity.
        if (activity.unlockSource != 0) {
            activity.setResult(-1);
            activity.finish();
        } else {

            // If the "GUIDE" preference is unset, it counts as false and the guide screen is
            // started instead of the main screen.
            if (!PreferenceManager.getDefaultSharedPreferences(AppApplication.instance).getBoolean("GUIDE", false)) {
                ActivityStack.getInstance().startActivityByName(".activity.guide.Guide", null, -1);
                activity.finish();
            } else {
                Log.d("Subscribe", "Start Main");
                ActivityStack.getInstance().startActivityByName(".activity.main.Main", null, -1);
                activity.finish();
            }

        }
    }

}
