package com.dallatia.sleepmindfulness.activity.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.dallatia.sleepmindfulness.R;

public class SubscribeFourAgeAdapter$SubscribeFourAgeHolder_ViewBinding implements Unbinder {

  /**
   * The view is looked up but never assigned, and the constructor always throws, so this binding
   * can never be created.
   */
  public SubscribeFourAgeAdapter$SubscribeFourAgeHolder_ViewBinding(
      SubscribeFourAgeAdapter$SubscribeFourAgeHolder target, View source) {
    TextView textView = Utils.findRequiredViewAsType(source, R.id.tv_subscribe_four_age_num, "field 'tv_subscribe_four_age_num'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    // Always throws, matching a binding that never holds a target.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
