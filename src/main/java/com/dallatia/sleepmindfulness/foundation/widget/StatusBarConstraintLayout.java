/*
 * A ConstraintLayout that lets its activity draw behind the system bars, then paints its own
 * status-bar strip and adjusts the top inset it hands to children. Construction from XML reads the
 * bar colors from the theme and the view's attributes and measures the status bar. It also
 * switches the activity window to transparent bars with layout-behind-bars flags. Each inset pass,
 * through dispatchApplyWindowInsets or through fitSystemWindows on older releases, records in
 * systemInsets what the view consumed. onDraw, computeBottomInset and getActivityContentHeight
 * read that record back. Changing the status bar color re-picks light or dark status icons from
 * the color's luminance, with reflection-based fallbacks before API 23.
 */
package com.dallatia.sleepmindfulness.foundation.widget;

import app.core.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dallatia.sleepmindfulness.R;

import app.core.base.AppStyleables;
import app.lifecycle.ProcessNameHelper;

import java.io.IOException;
import java.lang.reflect.Method;

public class StatusBarConstraintLayout extends ConstraintLayout {

    public interface SoftKeyboardStatusListener {

    }


    /**
     * Only y is read: computeBottomInset subtracts it from the bottom inset, so the initial -1
     * adds one pixel.
     */
    public Point bottomOffset = new Point(-1, -1);

    /**
     * Holds the status bar color: onDraw fills the top strip with it and updateStatusBarLightMode
     * reads it back.
     */
    public Paint statusBarPaint;

    /**
     * Together with SYSTEM_UI_FLAG_FULLSCREEN, this decides whether the top inset is reduced by
     * statusBarHeight so content extends under the status bar.
     */
    public boolean layoutToStatusBar;
    /**
     * Set only on the attrs path of init, so it stays 0 for a view built in code.
     */
    public int statusBarHeight;
    /**
     * True when the theme is a floating window such as a dialog, in which case onDraw paints no
     * strip.
     */
    public boolean windowIsFloating;
    /**
     * Whether to automatically pick the status bar icon color depending on the color behind it.
     */
    public boolean autoLightMode = true;

    /**
     * Bottom inset computed during the last layout.
     */
    public int savedBottomInset = -1;

    /**
     * What this view consumed in the last inset pass; null until the first pass.
     */
    public Rect systemInsets;


    public StatusBarConstraintLayout(Context context) {
        super(context);
        init(context, null, 0);
    }


    public StatusBarConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public StatusBarConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public final void init(Context context, AttributeSet attrs, int defStyle) {

        statusBarPaint = new Paint();
        statusBarPaint.setColor(0);
        // ViewGroups skip onDraw by default; this enables drawing of the status-bar strip.
        setWillNotDraw(false);


        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsFloating});
        windowIsFloating = ta.getBoolean(0, false);
        ta.recycle();

        // A view built in code stops here, so it gets no colors, no layout listener, no status bar
        // height and no window flags.
        if (attrs == null) {
            return;
        }

        // Theme fallbacks are colorPrimaryDark for the status bar, and for the navigation bar the
        // platform navigationBarColor on API 21+ or else colorPrimary.
        int colorPrimary =
                getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimaryDark}).getColor(0, 0);
        int primaryColor =
                getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimary}).getColor(0, 0);
        int navigationBarColor = primaryColor;
        if (Build.VERSION.SDK_INT >= 21) {
            navigationBarColor =
                    getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.navigationBarColor})
                            .getColor(0, primaryColor);
        }

        ta = context.obtainStyledAttributes(attrs, AppStyleables.StatusBarConstraintLayout, defStyle, defStyle);

        // Attribute index 1 feeds the status bar color and index 0 the navigation bar color;
        // setStatusBarColor also re-picks the icon mode at once.
        setStatusBarColor(ta.getColor(1, colorPrimary));
        setNavigationBarColor(ta.getColor(0, navigationBarColor));

        statusBarHeight = getStatusBarHeight();

        ta.recycle();


        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                handleLayoutChange(StatusBarConstraintLayout.this, left, top, right, bottom);
            }
        });


        // Window flags are changed only when the context is itself an Activity, not a wrapper
        // around one.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;

        Window window = activity.getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // keep only the current light status bar bit and lay out behind the system bars
            int flag = (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(flag);
            // The window draws the system bar backgrounds, but both colors are transparent, so
            // whatever this layout draws under the bars shows through.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            // Before API 21 the translucent flags are what extend the window under the bars.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public static int handleLayoutChange(StatusBarConstraintLayout layout, int l, int t, int r, int b) {
        return layout.computeBottomInset();
    }

    private Rect getSystemWindowInsets() {
        // Any case other than a fitting view with recorded insets gets a fresh zero rect, so
        // callers can read it without null checks.
        if (getFitsSystemWindows() && systemInsets != null) {
            return systemInsets;
        }
        return new Rect(0, 0, 0, 0);
    }

    public final void updateStatusBarLightMode() {
        if (!autoLightMode) {
            return;
        }
        int statusColor = statusBarPaint.getColor();
        // Luminance uses the sRGB weights and ignores alpha: white gives 1.0 and light mode, pure
        // red gives 0.2126 and dark mode, and a transparent color 0 gives 0 and dark mode.
        float grayLevel = (float) (Color.red(statusColor) / 255.0 * 0.2126 + Color.green(statusColor) / 255.0 * 0.7152 +
                Color.blue(statusColor) / 255.0 * 0.0722);
        if (grayLevel > 0.45f) {
            setStatusBarLightMode(true);
        } else {
            setStatusBarLightMode(false);
        }
    }

    public final int computeBottomInset() {
        int insetToApply;
        // For example, a recorded bottom inset of 48 with a bottomOffset.y of -1 gives 49, while a
        // y larger than the inset clamps the result to 0.
        if (getFitsSystemWindows()) {
            insetToApply = getSystemWindowInsets().bottom;
        } else {
            insetToApply = 0;
        }
        insetToApply -= bottomOffset.y;

        insetToApply = insetToApply < 0 ? 0 : insetToApply;
        return insetToApply;
    }

    public boolean isFullScreen() {
        // Requires an Activity context. FLAG_FULLSCREEN is read from the window attributes, not
        // from the system UI visibility.
        Activity activity = (Activity) getContext();
        boolean isFullScreen =
                ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        return isFullScreen;
    }


    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        WindowInsets remaining;
        if (getFitsSystemWindows()) {
            // When content should sit behind the status bar, its height is removed from the top
            // inset so children are not pushed down; for example, a top of 72 with statusBarHeight
            // 72 leaves 0. A top of 0 is left alone.
            if (shouldLayoutBehindStatusBar() && insets.getSystemWindowInsetTop() > 0) {
                insets = insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(),
                        insets.getSystemWindowInsetTop() - statusBarHeight, insets.getSystemWindowInsetRight(),
                        insets.getSystemWindowInsetBottom());
            }
            remaining = super.dispatchApplyWindowInsets(insets);
            // The consumed part is what was given minus what came back, so systemInsets reflects
            // the adjusted top rather than the raw one.
            systemInsets = new Rect(insets.getSystemWindowInsetLeft() - remaining.getSystemWindowInsetLeft(),
                    insets.getSystemWindowInsetTop() - remaining.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight() - remaining.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom() - remaining.getSystemWindowInsetBottom());
        } else {
            // A view that does not fit system windows records zeros and passes the insets on
            // unchanged.
            systemInsets = new Rect(0, 0, 0, 0);
            remaining = super.dispatchApplyWindowInsets(insets);
        }
        return remaining;
    }


    public boolean isStatusBarOverlaid() {
        Activity activity = (Activity) getContext();
        int flags = activity.getWindow().getAttributes().flags;
        int systemViz = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Either the translucent window flag or the layout-fullscreen visibility flag counts as
        // overlaid; on API 21+ init sets the latter.
        return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0 ||
                (systemViz & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    public boolean shouldLayoutBehindStatusBar() {
        int vis = getWindowSystemUiVisibility();
        boolean fullscreenFlag = (vis & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
        return layoutToStatusBar || fullscreenFlag;
    }


    @Override
    public boolean fitSystemWindows(Rect insets) {
        // On API 19 and below the insets arrive here instead of through dispatchApplyWindowInsets,
        // so the same top adjustment is made and the rect is copied before super receives it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (getFitsSystemWindows() && shouldLayoutBehindStatusBar() && insets.top > 0) {
                insets.top -= statusBarHeight;
            }
            systemInsets = new Rect(insets);

            return super.fitSystemWindows(insets);
        }

        return super.fitSystemWindows(insets);
    }

    public int getActivityContentHeight() {
        Display defaultDisplay =
                ((WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);

        boolean isFullScreen = isFullScreen();
        // A fullscreen window has no status bar to subtract, so the whole display height is
        // returned.
        if (isFullScreen) {
            return outMetrics.heightPixels;
        }

        boolean isStatusBarOverlaid = isStatusBarOverlaid();

        int top;
        // Overlaid content subtracts the recorded top inset, and other content the measured status
        // bar height; for example, a 1920 px display with a 72 px top gives 1848.
        if (isStatusBarOverlaid) {
            top = getSystemWindowInsets().top;
        } else {
            top = getStatusBarHeight();
        }
        return outMetrics.heightPixels - top;
    }

    public int getStatusBarColor() {
        return statusBarPaint.getColor();
    }

    public int getStatusBarHeight() {
        // The fallback is 20 dp rounded, so density 3 gives 60.5, stored as 60; the platform
        // status_bar_height dimen replaces it when found.
        int statusBarHeight = (int) (20 * getContext().getResources().getDisplayMetrics().density + 0.5f);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }


    @Override
    public void onDraw(Canvas canvas) {
        Rect insets = getSystemWindowInsets();
        int height = getHeight();
        int width = getWidth();
        // The strip is painted only when content does not go behind the status bar, the view fits
        // system windows with a positive top inset, and the window is not floating. Its height is
        // the recorded top inset.
        if (!shouldLayoutBehindStatusBar() && getFitsSystemWindows() && insets.top > 0 && !windowIsFloating) {
            canvas.drawRect(0, 0, width, insets.top, statusBarPaint);
        }

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The inset is computed before the children are laid out but stored after, so
        // savedBottomInset holds the value from the layout just finished.
        int bottom = computeBottomInset();

        super.onLayout(changed, l, t, r, b);
        savedBottomInset = bottom;
    }


    /**
     * Set whether to use automatic status bar light/dark mode.
     *
     * @param autoStatusBarLightMode true to enable, false to disable
     */
    public void setAutoStatusBarLightMode(boolean autoStatusBarLightMode) {
        autoLightMode = autoStatusBarLightMode;
    }

    /**
     * Currently has no effect.
     *
     * @param autoNavigationBarLightMode ignored
     */
    public void setAutoNavgationBarLightMode(boolean autoNavigationBarLightMode) {
    }


    /**
     * Set whether to layout behind the status bar.
     *
     * @param toStatusBar whether to layout behind the status bar
     */
    public void setLayoutToStatusBar(boolean toStatusBar) {
        // An unchanged value returns early, so no extra inset pass is requested.
        if (toStatusBar == layoutToStatusBar) {
            return;
        }

        layoutToStatusBar = toStatusBar;

        // A new inset pass re-runs the top adjustment through fitSystemWindows or
        // dispatchApplyWindowInsets; a view that does not fit system windows needs none.
        if (getFitsSystemWindows()) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                requestFitSystemWindows();
            } else {
                requestApplyInsets();
            }
        }

    }

    /**
     * Alter the status bar color.
     *
     * @param color the new color
     */
    public void setStatusBarColor(int color) {
        statusBarPaint.setColor(color);

        // Only the band from the top down to the top padding is invalidated, and then the icon
        // mode is re-derived from the new color.
        invalidate(0, 0, getWidth(), getPaddingTop());

        updateStatusBarLightMode();
    }


    public void setStatusBarColorRes(int resId) {
        statusBarPaint.setColor(getContext().getResources().getColor(resId));

        invalidate(0, 0, getWidth(), getPaddingTop());

        updateStatusBarLightMode();
    }


    public void setStatusBarLightMode(boolean lightMode) {
        // Non-Activity contexts are ignored; true asks for dark icons suited to a light bar.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();

        setDarkStatusBarIcon(activity, lightMode);
    }

    public void setNavigationBarLightMode(boolean lightMode) {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();

        // The light navigation bar flag exists from API 26; earlier releases are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View view = activity.getWindow().getDecorView();
            int systemViz = view.getSystemUiVisibility();
            if (lightMode) {
                systemViz |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                systemViz &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            view.setSystemUiVisibility(systemViz);
        }
    }

    public void setNavigationBarColor(int statusColor) {
    }

    public void setNavigationBarColorRes(int resId) {
    }

    public void setOnSystemSoftKeyboardStatusListener(SoftKeyboardStatusListener listener) {
    }

    public static void setDarkStatusBarIcon(Activity activity, boolean darkFont) {
        Window window = activity.getWindow();
        // From API 23 the light status bar flag gives dark icons, and masking keeps every other
        // visibility flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int sysVis = decor.getSystemUiVisibility();
            if (darkFont) {
                decor.setSystemUiVisibility(sysVis | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decor.setSystemUiVisibility(sysVis & ~SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            // Detection runs once per process and is cached in ProcessNameHelper.isMiui. Any
            // non-empty output other than a lone newline counts as a match, and a failed command
            // counts as none.
            if (ProcessNameHelper.isMiui == null) {
                // a MIUI build reports its version through this system property
                String output = null;
                try {
                    Process process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
                    output = AppUtils.readString(process.getInputStream(), "utf-8");
                    process.destroy();
                } catch (IOException e) {
                }
                if (!TextUtils.isEmpty(output) && !"\n".equals(output)) {
                    ProcessNameHelper.isMiui = true;
                } else {
                    ProcessNameHelper.isMiui = false;
                }
            }
            if (ProcessNameHelper.isMiui) {
                Window miuiWindow = activity.getWindow();
                if (miuiWindow != null) {
                    Class<?> windowClass = miuiWindow.getClass();
                    try {
                        // Reflection failures are swallowed, so a build without these members is
                        // left unchanged. With darkFont the flag is cleared through the mask;
                        // otherwise it is set.
                        Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                        int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                                .getInt(layoutParamsClass);
                        Method setExtraFlags = windowClass.getMethod("setExtraFlags", int.class, int.class);
                        if (darkFont) {
                            setExtraFlags.invoke(miuiWindow, 0, darkModeFlag);
                        } else {
                            setExtraFlags.invoke(miuiWindow, darkModeFlag, darkModeFlag);
                        }
                    } catch (Exception e) {
                    }
                }
                // Returning here means the manufacturer check below runs only when the property
                // check found no match.
                return;
            }
            if (ProcessNameHelper.isMeizu == null) {
                // The manufacturer match is cached like the property check, and the reflected
                // activity method then receives the inverse of darkFont.
                ProcessNameHelper.isMeizu = "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
            }
            if (ProcessNameHelper.isMeizu) {
                try {
                    Method method = Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
                    if (method != null) {
                        method.invoke(activity, !darkFont);
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
