/*
 * Shows the main screen: a pager of background images with a dot indicator, an unlock panel that
 * fades in and out, and icons that lead to SleepMainSecond. When hasCachedAds is true, a click
 * opens that screen directly. Otherwise the click sets a placement, starts a purchase query and
 * opens the screen once the query succeeds, is cancelled or fails. isLoading blocks onBackPressed
 * while the query runs, and isAnimating lets only one fade run at a time. The activity registers
 * with EventBus in initData and unregisters in onDestroy.
 */
package com.dallatia.sleepmindfulness.activity.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import april.yun.JPagerSlidingTabStrip;
import april.yun.other.JTabStyleDelegate;

import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.foundation.app.BaseActivity;

import app.adapter.ImagePagerAdapter;
import app.core.activity.ActivityStack;
import app.core.task.ResultFuture;
import billing.SubscriptionManager;

import com.android.billingclient.api.Purchase;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements ImagePagerAdapter.OnImageClickListener  {

    /**
     * Starts at 0, so the first back press always counts as a first press: currentTimeMillis minus
     * 0 is far above 2000.
     */
    public long lastBackPressTime;

    public ImagePagerAdapter pagerAdapter;

    public JPagerSlidingTabStrip dots;//底部小圆点
    public ViewPager pager;

    public ConstraintLayout cl_subs_main_unlock;

    /**
     * Passed to ImagePagerAdapter as the images for the pager.
     */
    public int[] backgroundImages = new int[]{
            R.drawable.main_bg_02,
            R.drawable.main_bg_03,
            R.drawable.main_bg_04,
            R.drawable.main_bg_01
    };

    /**
     * isAnimating is true from the start of a fade until its end callback; isUnlockVisible tracks
     * the state most recently requested; isLoading is true while a purchase query runs.
     */
    public boolean isAnimating = false;
    public boolean isUnlockVisible = true;
    public boolean isLoading = false;

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        JTabStyleDelegate delegate= dots.getTabStyleDelegate();
        this.pagerAdapter  = new ImagePagerAdapter(pager, this, backgroundImages, this);

        pager.setAdapter(this.pagerAdapter);

        // Converting 0 dip gives 0 px at any density, so pages sit with no gap between them.
        int margin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, getResources().getDisplayMetrics());
        pager.setPageMargin(margin);

        delegate.setJTabStyle(2)
                .setCornerRadio(10)//设置圆角矩形
                .setUnderlineColor(Color.parseColor("#ffffff"))//底部线
                .setUnderlineColor_dot(Color.parseColor("#ffffff"))//底部小圆点颜色
                .setUnderlineColor_dotalpha(80)//透明度
                .setUnderlineHeight(10);//底部矩形高度
        // Binding comes after the style is set on the delegate and after the pager has its
        // adapter.
        dots.bindViewPager(pager);

        if (!SubscriptionManager.getInstance().hasCachedAds())
        {
            // Fades the unlock panel in when there are no cached ads.
            setUnlockVisible(true);
        }

    }
    @Override
    public void onBackPressed() {
        // Back is ignored while a purchase query is running.
        if(!isLoading) {
            super.onBackPressed();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onAddedEvent(Object event) {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first press shows a toast and stores the time; a second press within 2000 ms finishes
        // every activity in ActivityStack. Example: presses at 10,000 and 11,500 ms differ by
        // 1,500, so every activity is finished; a press at 12,500 instead differs by 2,500, so the
        // toast shows again and the time is reset.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            long sinceLastPress = System.currentTimeMillis() - this.lastBackPressTime;
            if (sinceLastPress > 2000) {
                Toast.makeText(MainActivity.this, R.string.exit_again, Toast.LENGTH_SHORT).show();
                this.lastBackPressTime = System.currentTimeMillis();
            }
            else {
                ActivityStack activityStack = ActivityStack.getInstance();
                for (int i = 0; i < activityStack.activities.size(); i++) {
                    activityStack.activities.get(i).finish();
                }
            }
            // Consumes the back key-down in both branches.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The three icons and the unlock panel share one path: a purchase query first when there are
     * no cached ads, otherwise SleepMainSecond straight away.
     */
    public void onViewClick(View v) {

        switch (v.getId())

        {
            case R.id.ll_icon_circle:
            case R.id.ll_icon_me:
            case R.id.ll_icon_add:
            case R.id.cl_subs_main_unlock:


                if (!SubscriptionManager.getInstance().hasCachedAds())
                {
                    // This static field is set before the query starts.
                    SubscriptionManager.placementId = "koala_week_89.99";
                    requestSubscriptionStatus();
                }
                else {
                    ActivityStack.getInstance().startActivityByName(".activity.sleepmain.SleepMainSecond", null, -1);
                }
                break;

        }
    }
    /**
     * All three outcomes clear isLoading and open SleepMainSecond, so the screen opens whatever
     * the query returns; until then, back presses are ignored.
     */
    public void requestSubscriptionStatus() {
        isLoading = true;
        ResultFuture<List<Purchase>> queryTask = SubscriptionManager.getInstance().queryAdProducts(this);

        queryTask.addSuccessListener(new ResultFuture.ResultCallback<List<Purchase>>() {
            @Override
            public void onComplete(ResultFuture<List<Purchase>> task) {
                isLoading = false;
                openSleepMain();
            }
        });

        queryTask.addCancelListener(new ResultFuture.ResultCallback<List<Purchase>>() {
            @Override
            public void onComplete(ResultFuture<List<Purchase>> task) {
                isLoading = false;
                openSleepMain();
            }
        });

        queryTask.addFailureListener(new ResultFuture.ResultCallback<List<Purchase>>() {
            @Override
            public void onComplete(ResultFuture<List<Purchase>> task) {
                isLoading = false;
                openSleepMain();
            }
        });

    }

    public final void openSleepMain()
    {
        ActivityStack.getInstance().startActivityByName(".activity.sleepmain.SleepMainSecond", null, -1);
    }

    public final void setUnlockVisible(boolean visible)
    {
        // Both branches require no running fade, so a call made during a fade is dropped.
        if ((visible) && (!isAnimating)){
            isAnimating = true;
            cl_subs_main_unlock.setVisibility(View.VISIBLE);
            final ObjectAnimator showAnim = ObjectAnimator.ofFloat(cl_subs_main_unlock, "alpha", 0f, 1);
            showAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                }
            });

            showAnim.setDuration(1500);
            showAnim.start();
        }
        else if ((!visible) && (!isAnimating)){
            isAnimating = true;
            // The panel stays VISIBLE while it fades from 1 to 0 over 1500 ms. It is set to GONE
            // only at the end, so once hidden it takes no space and no clicks.
            cl_subs_main_unlock.setVisibility(View.VISIBLE);
            final ObjectAnimator hideAnim = ObjectAnimator.ofFloat(cl_subs_main_unlock, "alpha", 1, 0f);
            hideAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                    cl_subs_main_unlock.setVisibility(View.GONE);
                }
            });

            hideAnim.setDuration(1500);
            hideAnim.start();
        }
    }

    @Override
    public void onImageClick(int position, View image) {
        // The flag is flipped only when no fade is running; otherwise isUnlockVisible would change
        // while setUnlockVisible dropped the call, and the two would drift apart.
        if (!isAnimating) {
            this.isUnlockVisible = !this.isUnlockVisible;
            setUnlockVisible(this.isUnlockVisible);
        }
    }
}
