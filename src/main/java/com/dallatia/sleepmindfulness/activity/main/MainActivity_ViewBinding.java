/*
 * Binds dots, pager and cl_subs_main_unlock into MainActivity. Clicks on the unlock panel and on
 * the three icons go to onViewClick through DebouncingOnClickListener. Each clickable view is kept
 * in a field, so unbind can detach its listener after nulling the activity's fields.
 */
package com.dallatia.sleepmindfulness.activity.main;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import april.yun.JPagerSlidingTabStrip;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.internal.Utils;

import com.dallatia.sleepmindfulness.R;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  public View unlockView;

  public View circleIconView;

  public View meIconView;

  public View addIconView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.dots = Utils.findRequiredViewAsType(source, R.id.dots, "field 'dots'", JPagerSlidingTabStrip.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pagerMainImages, "field 'pager'", ViewPager.class);
    // The panel is found as a plain View first, because it receives both a click listener and a
    // typed field; castView then checks that it is a ConstraintLayout.
    view = Utils.findRequiredView(source, R.id.cl_subs_main_unlock, "field 'cl_subs_main_unlock' and method 'onViewClick'");
    target.cl_subs_main_unlock = Utils.castView(view, R.id.cl_subs_main_unlock, "field 'cl_subs_main_unlock'", ConstraintLayout.class);
    unlockView = view;
    // The debouncing listener suppresses rapid repeat clicks before onViewClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_icon_circle, "method 'onViewClick'");
    circleIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_icon_me, "method 'onViewClick'");
    meIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_icon_add, "method 'onViewClick'");
    addIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Unbinding twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dots = null;
    target.pager = null;
    target.cl_subs_main_unlock = null;

    // Each listener is an anonymous class that captures target, so it is removed to drop the
    // views' reference to the activity.
    unlockView.setOnClickListener(null);
    unlockView = null;
    circleIconView.setOnClickListener(null);
    circleIconView = null;
    meIconView.setOnClickListener(null);
    meIconView = null;
    addIconView.setOnClickListener(null);
    addIconView = null;
  }
}
