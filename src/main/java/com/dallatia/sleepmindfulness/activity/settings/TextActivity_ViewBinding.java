/*
 * Binds TextActivity's title view and back-view click handler to views found in a source tree, and
 * undoes both on unbind. The constructor must run before the activity uses tv_text_title, and
 * unbind may run once, since a second call throws.
 */
package com.dallatia.sleepmindfulness.activity.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.internal.Utils;

import com.dallatia.sleepmindfulness.R;

public class TextActivity_ViewBinding implements Unbinder {
    public TextActivity target;
    public View backView;

    public TextActivity_ViewBinding(final TextActivity activity, View source) {
        this.target = activity;
        // Fails with a message naming the field if the id is missing or the view is not a
        // TextView.
        activity.tv_text_title = Utils.findRequiredViewAsType(source, R.id.tv_text_title, "field 'tv_text_title'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.tv_ic_toolbar_back_black_pressed, "method 'setViewClicked'");
        this.backView = view;
        // The debouncing listener drops rapid repeat taps before they reach setViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.setViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        TextActivity activity = this.target;
        if (activity != null) {
            // Clearing target first makes any later unbind call reach the exception below.
            this.target = null;
            activity.tv_text_title = null;
            this.backView.setOnClickListener(null);
            this.backView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
