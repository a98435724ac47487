/*
 * Sets LaunchActivity.videoView from the view with id video_view and throws if that view is
 * missing or is not a VideoView. unbind clears the field and target, so a second call throws
 * IllegalStateException.
 */
package com.dallatia.sleepmindfulness.activity;

import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.dallatia.sleepmindfulness.R;

public class LaunchActivity_ViewBinding implements Unbinder {
  public LaunchActivity target;

  public LaunchActivity_ViewBinding(LaunchActivity target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
  }

  @Override
  public void unbind() {
    LaunchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
  }
}
