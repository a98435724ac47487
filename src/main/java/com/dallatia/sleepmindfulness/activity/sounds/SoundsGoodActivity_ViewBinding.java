/*
 * Binds the sound screen's layout to `SoundsGoodActivity`. The constructor looks up each required
 * view, casts it into the activity's public fields and routes six views' clicks through debouncing
 * listeners to `onViewClicked`. `unbind` reverses this once: it nulls the fields, detaches the
 * listeners and makes a second call throw.
 */
package com.dallatia.sleepmindfulness.activity.sounds;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.internal.Utils;

import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.foundation.widget.CoolImageView;
import com.google.android.exoplayer2.ui.DefaultTimeBar;

public class SoundsGoodActivity_ViewBinding implements Unbinder {
    /**
     * Serves as the unbound marker: it is nulled in `unbind`, and a null value makes a later call
     * throw.
     */
    public SoundsGoodActivity activity;
    /**
     * These six views are kept only so `unbind` can remove their listeners.
     */
    public View middleBtnView;
    public View leftBtnView;
    public View rightBtnView;
    public View repeatBtnView;
    public View loadingClickView;
    public View addBtnView;

    @UiThread
    public SoundsGoodActivity_ViewBinding(final SoundsGoodActivity target, View source) {
        this.activity = target;

        View view;

        // `findRequiredView` throws if the id is missing from the layout; the description text is
        // used in that error message.
        view = Utils.findRequiredView(source, R.id.ab_middle_btn, "field 'ab_middle_btn' and method 'onViewClicked'");
        target.ab_middle_btn = Utils.castView(view, R.id.ab_middle_btn, "field 'ab_middle_btn'", AppCompatImageButton.class);
        this.middleBtnView = view;
        // The debouncing listener drops extra clicks that arrive before the first one has been
        // handled, so a double tap does not toggle playback twice.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onViewClicked(v);
                }
            }
        );

        // The seek bar is bound as a field only; no listener is attached to it here.
        target.rain_volume = Utils.findRequiredViewAsType(source, R.id.rain_volume, "field 'rain_volume'", AppCompatSeekBar.class);

        view = Utils.findRequiredView(source, R.id.ab_left_btn, "field 'ab_left_btn' and method 'onViewClicked'");
        target.ab_left_btn = Utils.castView(view, R.id.ab_left_btn, "field 'ab_left_btn'", AppCompatImageButton.class);
        this.leftBtnView = view;
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onViewClicked(v);
                }
            }
        );

        view = Utils.findRequiredView(source, R.id.ab_right_btn, "field 'ab_right_btn' and method 'onViewClicked'");
        target.ab_right_btn = Utils.castView(view, R.id.ab_right_btn, "field 'ab_right_btn'", AppCompatImageButton.class);
        this.rightBtnView = view;
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onViewClicked(v);
                }
            }
        );

        view = Utils.findRequiredView(source, R.id.ab_cicle_btn, "field 'ab_cicle_btn' and method 'onViewClicked'");
        // The repeat control is cast to CheckBox, so the field's type must match the view declared
        // in the layout.
        target.ab_cicle_btn = Utils.castView(view, R.id.ab_cicle_btn, "field 'ab_cicle_btn'", CheckBox.class);
        this.repeatBtnView = view;
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onViewClicked(v);
                }
            }
        );

        target.civ_bg_anim = Utils.findRequiredViewAsType(source, R.id.civ_bg_anim, "field 'civ_bg_anim'", CoolImageView.class);
        // The field is bound from the exo_progress id rather than an id matching its name.
        target.timeBar = Utils.findRequiredViewAsType(source, R.id.exo_progress, "field 'timeBar'", DefaultTimeBar.class);
        target.tv_sounds_good_times = Utils.findRequiredViewAsType(source, R.id.tv_sounds_good_times, "field 'tv_sounds_good_times'", TextView.class);

        view = Utils.findRequiredView(source, R.id.loadingView, "field 'loadingView' and method 'onViewClicked'");
        target.loadingView = Utils.castView(view, R.id.loadingView, "field 'loadingView'", ImageView.class);
        this.loadingClickView = view;
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onViewClicked(v);
                }
            }
        );

        // This button has no activity field; only its click is routed, and it is cleared in
        // `unbind` like the others.
        view = Utils.findRequiredView(source, R.id.ab_add_btn, "method 'onViewClicked'");
        this.addBtnView = view;
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onViewClicked(v);
                }
            }
        );

    }

    @Override
    public void unbind() {
        SoundsGoodActivity target = this.activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields, so a repeated call throws instead of
        // touching nulled views.
        this.activity = null;

        // Each bound field on the activity is nulled so it no longer holds the views after
        // unbinding.
        target.ab_middle_btn = null;
        target.rain_volume = null;
        target.ab_left_btn = null;
        target.ab_right_btn = null;
        target.ab_cicle_btn = null;
        target.civ_bg_anim = null;
        target.timeBar = null;
        target.tv_sounds_good_times = null;
        target.loadingView = null;

        // Removing the listeners drops their references to the activity, which the anonymous
        // listeners capture.
        this.middleBtnView.setOnClickListener(null);
        this.middleBtnView = null;
        this.leftBtnView.setOnClickListener(null);
        this.leftBtnView = null;
        this.rightBtnView.setOnClickListener(null);
        this.rightBtnView = null;
        this.repeatBtnView.setOnClickListener(null);
        this.repeatBtnView = null;
        this.loadingClickView.setOnClickListener(null);
        this.loadingClickView = null;
        this.addBtnView.setOnClickListener(null);
        this.addBtnView = null;
    }
}
