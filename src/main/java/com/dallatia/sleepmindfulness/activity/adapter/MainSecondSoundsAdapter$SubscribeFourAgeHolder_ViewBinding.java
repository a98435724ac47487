/*
 * Binds MainSecondSoundsAdapter.SubscribeFourAgeHolder, and is found by name when ButterKnife.bind
 * runs in the holder's constructor. It fills the three ImageView fields by id, and each lookup
 * throws if its view is absent or is not an ImageView. unbind nulls the fields and the target.
 */
package com.dallatia.sleepmindfulness.activity.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.dallatia.sleepmindfulness.R;

public class MainSecondSoundsAdapter$SubscribeFourAgeHolder_ViewBinding implements Unbinder {
  public MainSecondSoundsAdapter.SubscribeFourAgeHolder target;

  public MainSecondSoundsAdapter$SubscribeFourAgeHolder_ViewBinding(
      MainSecondSoundsAdapter.SubscribeFourAgeHolder target, View source) {
    this.target = target;

    target.card_item_icon = Utils.findRequiredViewAsType(source, R.id.card_item_icon, "field 'card_item_icon'", ImageView.class);
    target.card_item_free_btn = Utils.findRequiredViewAsType(source, R.id.card_item_free_btn, "field 'card_item_free_btn'", ImageView.class);
    target.card_item_lock_btn = Utils.findRequiredViewAsType(source, R.id.card_item_lock_btn, "field 'card_item_lock_btn'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainSecondSoundsAdapter.SubscribeFourAgeHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the guard above rejects any repeat call.
    this.target = null;

    target.card_item_icon = null;
    target.card_item_free_btn = null;
    target.card_item_lock_btn = null;
  }
}
