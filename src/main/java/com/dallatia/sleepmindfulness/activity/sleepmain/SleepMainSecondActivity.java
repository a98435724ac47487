/*
 * Main sounds screen with an auto-scrolling horizontal banner of four images and a tabbed pager
 * whose pages are MainSecondSoundsFragment instances indexed by position. When SubscriptionManager
 * has no cached ads, the subscription help dialog is shown on start and again when the
 * disabled-click view is tapped. Once ads are cached, that tap opens the sounds screen instead.
 */
package com.dallatia.sleepmindfulness.activity.sleepmain;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import april.yun.JPagerSlidingTabStrip;

import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.activity.subscribe.SubscriptHelpFirstDialog;
import com.dallatia.sleepmindfulness.foundation.app.BaseActivity;
import com.dallatia.sleepmindfulness.foundation.widget.StatusBarConstraintLayout;
import com.dallatia.sleepmindfulness.foundation.widget.recyclerview.AutoPollRecyclerView;
import com.dallatia.sleepmindfulness.fragment.MainSecondSoundsFragment;

import billing.SubscriptionManager;
import app.core.activity.ActivityStack;
import app.adapter.ImageCardAdapter;

import java.util.ArrayList;
import java.util.List;

public class SleepMainSecondActivity extends BaseActivity {
    public JPagerSlidingTabStrip tabsbar_second_main;
    public ViewPager pager;
    public AutoPollRecyclerView rvScrollview;

    public SoundsPagerAdapter pagerAdapter;
    /**
     * Created with the field, so one dialog instance is reused across shows; the state checks in
     * setViewClick rely on that.
     */
    public SubscriptHelpFirstDialog helpDialog = new SubscriptHelpFirstDialog(this);
    public List<MainSecondSoundsFragment> fragments = new ArrayList<>();
    public String[] tabTitles;
    public ImageCardAdapter bannerAdapter;
    /**
     * Static, so the value outlives this activity instance; set once the free card's guide is posted.
     */
    public static boolean hasShownHint;
    /**
     * Static, so it holds across instances; this class only ever sets it to false, right before
     * showing the help dialog.
     */
    public static boolean isSubscribedFlag;
    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sleep_main_second);

        StatusBarConstraintLayout.setDarkStatusBarIcon(this, false);

        int[] resId = new int[]{R.drawable.main_second_sub_01,
                R.drawable.main_second_sub_02,
                R.drawable.main_second_sub_03,
                R.drawable.main_second_sub_04};
        bannerAdapter = new ImageCardAdapter(this,resId,true);
        // Horizontal and not reversed, so the banner cards run left to right.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvScrollview.setLayoutManager(linearLayoutManager);
        rvScrollview.setAdapter(bannerAdapter);
        // Automatic scrolling starts as soon as the adapter is set.
        rvScrollview.startPoll();

        tabsbar_second_main.getTabStyleDelegate().setJTabStyle(0).
                setCornerRadio(60).
                setTabPadding(70).
                setFrameColor(Color.parseColor("#00000000")).
                setShouldExpand(false).
                setTabTextSize((int) getResources().getDimension(R.dimen.sp_14)).
                setTextColor(R.drawable.tabstripbg).
                setFrameWidth(3).
                setDividerPadding(0).
                setIndicatorColor(Color.parseColor("#ffffff")).
                setIndicatorHeight(70).
                setScrollOffset(10);

        // Cleared first so a repeat call rebuilds exactly four fragments instead of appending
        // more.
        fragments.clear();
        for (int i = 0; i < 4; i++) {
            MainSecondSoundsFragment musicChildFragment = new MainSecondSoundsFragment();
            Bundle b = new Bundle();
            // Each fragment receives its page index, 0 to 3, under "position".
            b.putInt("position", i);
            musicChildFragment.setArguments(b);
            fragments.add(musicChildFragment);
        }
        // The tab count comes from this array, so it must have at most four entries, or getItem
        // runs past the fragment list.
        tabTitles = getResources().getStringArray(R.array.tabs);
        pagerAdapter = new SoundsPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Converts 4 dp to pixels for the current screen, for example 8 px at density 2.0; the
        // cast drops any fraction.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabsbar_second_main.bindViewPager(pager);
        // With no cached ads, the help dialog appears as soon as the screen is set up.
        if (!SubscriptionManager.getInstance().hasCachedAds()) {
            isSubscribedFlag = false;
            helpDialog.show();
        }
    }


    public void setViewClick(View v) {
        switch (v.getId()){
            case R.id.v_disable_click:
                // Repeat taps in quick succession are dropped here.
                if (BaseActivity.isFastClick(v))
                    return;
                if (!SubscriptionManager.getInstance().hasCachedAds()) {
                    // show the dialog only when it is not already on screen
                    if(!helpDialog.isAdded() && !helpDialog.isVisible()&& !helpDialog.isRemoving()) {
                        isSubscribedFlag = false;
                        helpDialog.show();
                    }
                } else {
                    // With cached ads present, the tap opens the sounds screen and no dialog is
                    // shown.
                    ActivityStack.getInstance().startActivityByName(".activity.sounds.SoundsGood", null, -1);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Pages come from the shared fragments list and titles from tabTitles, and initData fills both
     * before this adapter is created.
     */
    public class SoundsPagerAdapter extends FragmentPagerAdapter {

        public SoundsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows the titles array, not the fragment list.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
