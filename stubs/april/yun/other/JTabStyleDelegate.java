// Stand-in for the april.yun tab strip's style holder: the chained setters keep the values that JPagerSlidingTabStrip reads when it binds.
package april.yun.other;

public class JTabStyleDelegate {
    /** 0: text tabs with a rounded indicator; 2: one dot per page. */
    public int jTabStyle;
    public int cornerRadio;
    public int underlineColor;
    public int underlineColorDot;
    public int underlineColorDotAlpha = 255;
    public int underlineHeight;
    public int tabPadding;
    public int frameColor;
    public int frameWidth;
    public boolean shouldExpand;
    public int tabTextSize;
    /** A colour state list resource id for the tab text, 0 for none. */
    public int textColor;
    public int dividerPadding;
    public int indicatorColor;
    public int indicatorHeight;
    public int scrollOffset;

    public JTabStyleDelegate setJTabStyle(int style) {
        this.jTabStyle = style;
        return this;
    }

    public JTabStyleDelegate setCornerRadio(int radius) {
        this.cornerRadio = radius;
        return this;
    }

    public JTabStyleDelegate setUnderlineColor(int color) {
        this.underlineColor = color;
        return this;
    }

    public JTabStyleDelegate setUnderlineColor_dot(int color) {
        this.underlineColorDot = color;
        return this;
    }

    public JTabStyleDelegate setUnderlineColor_dotalpha(int alpha) {
        this.underlineColorDotAlpha = alpha;
        return this;
    }

    public JTabStyleDelegate setUnderlineHeight(int height) {
        this.underlineHeight = height;
        return this;
    }

    public JTabStyleDelegate setTabPadding(int padding) {
        this.tabPadding = padding;
        return this;
    }

    public JTabStyleDelegate setFrameColor(int color) {
        this.frameColor = color;
        return this;
    }

    public JTabStyleDelegate setFrameWidth(int width) {
        this.frameWidth = width;
        return this;
    }

    public JTabStyleDelegate setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        return this;
    }

    public JTabStyleDelegate setTabTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        return this;
    }

    public JTabStyleDelegate setTextColor(int colorResId) {
        this.textColor = colorResId;
        return this;
    }

    public JTabStyleDelegate setDividerPadding(int padding) {
        this.dividerPadding = padding;
        return this;
    }

    public JTabStyleDelegate setIndicatorColor(int color) {
        this.indicatorColor = color;
        return this;
    }

    public JTabStyleDelegate setIndicatorHeight(int height) {
        this.indicatorHeight = height;
        return this;
    }

    public JTabStyleDelegate setScrollOffset(int offset) {
        this.scrollOffset = offset;
        return this;
    }
}
