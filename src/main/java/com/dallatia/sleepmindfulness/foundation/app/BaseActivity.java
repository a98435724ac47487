/*
 * Base for the app's activities. It keeps each live activity in ActivityStack's list, ordered by
 * when it was last resumed, and forwards lifecycle events to ActivityStack. It binds ButterKnife
 * views whenever a layout is set by resource id. Subclasses supply initData, which onCreate calls
 * after the status bar is styled and the activity is registered. The resumed, stateSaved and
 * destroyed flags mirror lifecycle state for other code to read.
 */
package com.dallatia.sleepmindfulness.foundation.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dallatia.sleepmindfulness.R;

import app.core.AppContext;
import app.core.activity.ActivityStack;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 活动的基础类
 */
public abstract class BaseActivity extends AppCompatActivity {
    public Unbinder unbinder;

    public boolean resumed;
    public boolean stateSaved;
    public boolean destroyed;

    public boolean isStateSaved() {
        return this.stateSaved;
    }

    public void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Translucent status must be cleared and system bar backgrounds enabled for
            // setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 内容延伸到状态栏下方，状态栏透明
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        else {
            // 低于5.0时使用半透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An activity launched with the brought-to-front flag finishes at once and returns before
        // registering or calling initData, so onDestroy's later remove finds nothing.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setTransparentStatusBar();
        this.resumed = true;

        ActivityStack.getInstance().activities.add(this);

        initData(savedInstanceState);

        if (AppContext.getInstance().application == null) {
            AppContext.getInstance().application = getApplication();
        }
    }

    // 初始化数据的接口方法
    public abstract void initData(Bundle savedInstanceState);

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stays true from here until the next onResume, so isStateSaved tells whether state has
        // been saved since the activity was last resumed.
        this.stateSaved = true;
        ActivityStack.getInstance().onBackground();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        ActivityStack.getInstance().onIdle();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
        ActivityStack.getInstance().onForeground();
    }

    @Override
    public void onResume() {
        super.onResume();
        ImmersionBar.with(this).init();
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
        this.resumed = true;
        this.stateSaved = false;

        ActivityStack stack = ActivityStack.getInstance();
        Activity currentActivity = stack.currentActivity;
        if (currentActivity != null) {
            if (equals(currentActivity)) {
                stack.currentActivity = null;
            }
            finish();
        }
        // 移到列表末尾
        if (stack.activities.remove(this)) {
            // Reached only when remove found this activity, so one that never registered is not
            // added here; re-adding moves it to the end, making the last entry the most recently
            // resumed.
            stack.activities.add(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityStack.getInstance().onDestroy();
    }

    @Override
    public void onDestroy() {
        this.destroyed = true;
        ActivityStack.getInstance().activities.remove(this);

        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
        // Binding after the delegate inflates the layout lets ButterKnife find the views; the
        // returned Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * 点击快速检测
     * @param v
     * @return 如果返回true，表示当前点击事件应被忽略。
     */
    public static boolean isFastClick(View v) {
        if (v != null) {
            Long multi = (Long) v.getTag(R.id.calorie_view_fast_multi_click);
            // The tag holds the time of the last accepted click and is not refreshed for ignored
            // ones. Clicks at 1000, 1500 and 1900 ms give false, true and false, since 1900 - 1000
            // = 900 is not under 800. A null view always gives false.
            if (multi != null && System.currentTimeMillis() - multi < 800) {
                return true;
            }
            v.setTag(R.id.calorie_view_fast_multi_click, System.currentTimeMillis());
        }
        return false;
    }
}
