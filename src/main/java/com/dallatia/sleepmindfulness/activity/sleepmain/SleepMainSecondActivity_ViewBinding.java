/*
 * Wires SleepMainSecondActivity's tab strip, pager and banner list to views found in a source tree
 * and routes taps on two views to setViewClick. The constructor assigns the activity's view
 * fields, so it must run before initData reads them. unbind clears those fields and both click
 * listeners and may be called only once; a second call throws.
 */
package com.dallatia.sleepmindfulness.activity.sleepmain;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import april.yun.JPagerSlidingTabStrip;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.internal.Utils;

import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.foundation.widget.recyclerview.AutoPollRecyclerView;

public class SleepMainSecondActivity_ViewBinding implements Unbinder {
    public SleepMainSecondActivity target;
    public View subscribeButton;
    public View disableClickView;

    public SleepMainSecondActivity_ViewBinding(final SleepMainSecondActivity activity, View source) {
        this.target = activity;
        // Each lookup fails with a message naming the field if the id is missing or the view has
        // the wrong type.
        activity.tabsbar_second_main = Utils.findRequiredViewAsType(source, R.id.tabsbar_second_main, "field 'tabsbar_second_main'", JPagerSlidingTabStrip.class);
        activity.pager = Utils.findRequiredViewAsType(source, R.id.pager_second_main, "field 'pager'", ViewPager.class);
        activity.rvScrollview = Utils.findRequiredViewAsType(source, R.id.rv_ads_list_second, "field 'rvScrollview'", AutoPollRecyclerView.class);
        // This view and the next share setViewClick, which decides what to do from the tapped
        // view's id.
        View view = Utils.findRequiredView(source, R.id.ibtn_subs_second, "method 'setViewClick'");
        this.subscribeButton = view;
        // The debouncing listener drops rapid repeat taps before they reach the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.setViewClick(v);
            }
        });
        View secondView = Utils.findRequiredView(source, R.id.v_disable_click, "method 'setViewClick'");
        this.disableClickView = secondView;
        secondView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.setViewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SleepMainSecondActivity activity = this.target;
        if (activity != null) {
            // Clearing target first makes a second unbind call reach the exception below.
            this.target = null;
            activity.tabsbar_second_main = null;
            activity.pager = null;
            activity.rvScrollview = null;
            // Listeners are removed so the views stop holding the activity captured by the
            // anonymous listener classes.
            this.subscribeButton.setOnClickListener(null);
            this.subscribeButton = null;
            this.disableClickView.setOnClickListener(null);
            this.disableClickView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
