// Stand-in for the april.yun sliding tab strip: one tab per page of the bound ViewPager (its page titles, or a dot in dot style); a tap selects that page.
package april.yun;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import april.yun.other.JTabStyleDelegate;

public class JPagerSlidingTabStrip extends HorizontalScrollView {
    public static final int STYLE_DOTS = 2;

    public final JTabStyleDelegate tabStyleDelegate = new JTabStyleDelegate();
    public final LinearLayout tabsContainer;
    public ViewPager pager;

    public JPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setGravity(Gravity.CENTER);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public JTabStyleDelegate getTabStyleDelegate() {
        return tabStyleDelegate;
    }

    /**
     * Builds the tabs from the pager's adapter, so the adapter must be set first.
     */
    public void bindViewPager(ViewPager viewPager) {
        this.pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = tabStyleDelegate.jTabStyle == STYLE_DOTS ? createDot() : createTab(adapter.getPageTitle(i));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        selectTab(viewPager.getCurrentItem());
    }

    public final View createDot() {
        JTabStyleDelegate style = tabStyleDelegate;
        View dot = new View(getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(style.underlineColorDot);
        dot.setBackground(shape);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(style.underlineHeight, style.underlineHeight);
        params.leftMargin = style.underlineHeight / 2;
        params.rightMargin = style.underlineHeight / 2;
        dot.setLayoutParams(params);
        return dot;
    }

    public final View createTab(CharSequence title) {
        JTabStyleDelegate style = tabStyleDelegate;
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(style.tabPadding, 0, style.tabPadding, 0);
        if (style.tabTextSize > 0) {
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.tabTextSize);
        }
        if (style.textColor != 0) {
            ColorStateList colors = getResources().getColorStateList(style.textColor, getContext().getTheme());
            tab.setTextColor(colors);
        }
        int height = style.indicatorHeight > 0 ? style.indicatorHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        LinearLayout.LayoutParams params = style.shouldExpand
                ? new LinearLayout.LayoutParams(0, height, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        params.leftMargin = style.dividerPadding;
        params.rightMargin = style.dividerPadding;
        tab.setLayoutParams(params);
        return tab;
    }

    /**
     * Marks the tab of the given page as selected: a full dot, or the rounded indicator behind the
     * title; the others are dimmed dots or framed titles.
     */
    public final void selectTab(int position) {
        JTabStyleDelegate style = tabStyleDelegate;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            if (style.jTabStyle == STYLE_DOTS) {
                tab.getBackground().setAlpha(selected ? 255 : style.underlineColorDotAlpha);
            } else {
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(style.cornerRadio);
                shape.setColor(selected ? style.indicatorColor : 0);
                shape.setStroke(style.frameWidth, style.frameColor);
                tab.setBackground(shape);
            }
        }
        View current = tabsContainer.getChildAt(position);
        if (current != null) {
            smoothScrollTo(Math.max(0, current.getLeft() - style.scrollOffset), 0);
        }
    }
}
