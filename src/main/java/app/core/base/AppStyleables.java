package app.core.base;

import com.dallatia.sleepmindfulness.R;

/**
 * Styleable attribute arrays of the app's own views, as declared in res/values/attrs.xml.
 */
public final class AppStyleables {
    // index 0: direction
    public static final int[] CoolImageView = R.styleable.CoolImageView;
    // index 0: navigation bar colour, index 1: status bar colour
    public static final int[] StatusBarConstraintLayout = R.styleable.StatusBarConstraintLayout;
}
