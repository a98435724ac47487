/*
 * Scrolls a RecyclerView by itself. startPoll posts pollTask, which moves the list one pixel on
 * each axis, reposts itself every 16 ms, and jumps back to the first item once the last one is
 * visible. The loop runs until stopPoll clears isPolling and removes the pending post. Touches
 * pause the loop on press and resume it on release while pollEnabled is set.
 */
package com.dallatia.sleepmindfulness.foundation.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 是否可以使用滚动
    public boolean pollEnabled;
    // 滚动是否正在滚动
    public boolean isPolling;

    public PollRunnable pollTask = new PollRunnable(this);
    public class PollRunnable implements Runnable {

        /**
         * Held weakly, so a queued run does nothing once the reference has been cleared.
         */
        public final WeakReference<AutoPollRecyclerView> viewRef;

        public PollRunnable(AutoPollRecyclerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            AutoPollRecyclerView view = viewRef.get();
            if (view != null && view.isPolling && view.pollEnabled) {
                view.scrollBy(1, 1);
                // Reposting from inside run is what keeps the loop going; clearing isPolling or
                // pollEnabled ends it at the next run.
                view.postDelayed(view.pollTask, 16);
                // When the last item is visible the list is sent back to position 0 so the loop
                // repeats; OnegoGridLayoutManager is itself a GridLayoutManager, so the second
                // check also matches it.
                if(view.getLayoutManager() instanceof OnegoGridLayoutManager && ((OnegoGridLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition() == view.getLayoutManager().getItemCount()-1){
                    view.scrollToPosition(0);
                    ((OnegoGridLayoutManager)view.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                }
                if(view.getLayoutManager() instanceof GridLayoutManager && ((GridLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition() == view.getLayoutManager().getItemCount()-1){
                    view.scrollToPosition(0);
                    ((GridLayoutManager) view.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                }
            }
        }
    }

    /*开始滚动*/
    public boolean startPoll()
    {
        // Removing the pending post first keeps two chains of pollTask from running at once, which
        // would double the scroll speed.
        if (isPolling){
            stopPoll();
        }
        pollEnabled = true;
        isPolling = true;
        postDelayed(pollTask, 16);
        return true;
    }

    /*停止滚动*/
    public void stopPoll()
    {
        isPolling = false;
        removeCallbacks(pollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            // 0 is ACTION_DOWN; 1, 3 and 4 are ACTION_UP, ACTION_CANCEL and ACTION_OUTSIDE.
            // stopPoll leaves pollEnabled true, so once startPoll has run, every release restarts
            // the loop.
            case 0:
                if (this.isPolling) {
                    this.stopPoll();
                }
                break;
            case 1:
            case 3:
            case 4:
                if (this.pollEnabled) {
                    this.startPoll();
                }
        }

        return super.onTouchEvent(event);
    }

}
