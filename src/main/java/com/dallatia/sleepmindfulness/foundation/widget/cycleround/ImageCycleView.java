package com.dallatia.sleepmindfulness.foundation.widget.cycleround;

import android.os.Handler;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 可循环的轮播图
 */
public class ImageCycleView extends LinearLayout {

    public AutoScrollViewPager pager;

    // 轮播间隔时间，单位毫秒
    public int intervalMillis;
    // 是否自动循环播放
    public boolean autoScrollEnabled;
    // 是否正在循环播放
    public boolean cycling;

    protected ImageCycleView(){
        super(null);
    }

    public AutoScrollViewPager getmAdvPager(){
        return pager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While auto-scroll is active, any touch cancels the pending scroll so the page does not
        // move under the finger; on release, or when a parent takes the gesture, the next scroll
        // is scheduled one full interval later.
        if(autoScrollEnabled && cycling){
            if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                stopAutoScroll();
                // Checked again after stopping, so a release only restarts the timer while cycling
                // is still set.
                if(cycling)
                    handler.postDelayed(scrollRunnable, intervalMillis);
            }else{
                stopAutoScroll();
            }
            return super.dispatchTouchEvent(ev);
        }else{
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Removes only pending posts of scrollRunnable; cycling and autoScrollEnabled are left
     * unchanged.
     */
    public void stopAutoScroll(){
        handler.removeCallbacks(scrollRunnable);
    }

    public Handler handler;

    public Runnable scrollRunnable;

    public interface PageChangeListener{

    }

    public void setPageChangeListener(PageChangeListener pageChangeListener){

    }

}
