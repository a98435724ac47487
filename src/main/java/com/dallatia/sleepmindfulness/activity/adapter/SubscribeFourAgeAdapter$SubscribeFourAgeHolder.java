package com.dallatia.sleepmindfulness.activity.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Placeholder holder with no item view.
 */
public class SubscribeFourAgeAdapter$SubscribeFourAgeHolder extends RecyclerView.ViewHolder {
  protected SubscribeFourAgeAdapter$SubscribeFourAgeHolder() {
    super(null);
  }
}
