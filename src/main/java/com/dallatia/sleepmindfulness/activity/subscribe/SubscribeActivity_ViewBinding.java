/*
 * Binds SubscribeActivity's views. It assigns the privacy text and the image strip to the
 * activity's fields, and routes clicks on the privacy text, the v_disable_scroll view and the
 * close icon to setViewClick through debouncing listeners. It keeps the three clicked views so
 * unbind can detach their listeners.
 */
package com.dallatia.sleepmindfulness.activity.subscribe;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.internal.Utils;

import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.foundation.widget.recyclerview.AutoPollRecyclerView;

public class SubscribeActivity_ViewBinding implements Unbinder {
  public SubscribeActivity target;

  public View privacyView;

  public View disableScrollView;

  public View closeIconView;

  public SubscribeActivity_ViewBinding(final SubscribeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the layout; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_subscribe_privacy, "field 'tv_subscribe_privacy' and method 'setViewClick'");
    target.tv_subscribe_privacy = Utils.castView(view, R.id.tv_subscribe_privacy, "field 'tv_subscribe_privacy'", TextView.class);
    privacyView = view;
    // DebouncingOnClickListener passes the click to doClick, which forwards the tapped view so
    // setViewClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewClick(v);
      }
    });
    target.rvScrollview = Utils.findRequiredViewAsType(source, R.id.rv_ads_list, "field 'rvScrollview'", AutoPollRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.v_disable_scroll, "method 'setViewClick'");
    disableScrollView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_close_icon_subs, "method 'setViewClick'");
    closeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SubscribeActivity target = this.target;
    // unbind may run only once; the target is nulled first, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_subscribe_privacy = null;
    target.rvScrollview = null;

    privacyView.setOnClickListener(null);
    privacyView = null;
    disableScrollView.setOnClickListener(null);
    disableScrollView = null;
    closeIconView.setOnClickListener(null);
    closeIconView = null;
  }
}
