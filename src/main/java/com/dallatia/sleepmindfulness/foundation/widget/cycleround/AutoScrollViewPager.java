/*
 * Subclasses ViewPager without adding behaviour; its single constructor hands context and XML
 * attributes straight to ViewPager.
 */
package com.dallatia.sleepmindfulness.foundation.widget.cycleround;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of ImageCycleView.
 */
public class AutoScrollViewPager extends ViewPager {

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
