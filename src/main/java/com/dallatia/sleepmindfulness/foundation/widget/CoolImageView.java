/*
 * Draws its image drawable a second time, stretched to one and a half times the view along one
 * axis, and slides it back and forth along that axis. init reads the required direction attribute
 * and creates a Handler whose tick, while running is true, moves the offset by step and schedules
 * the next tick 22 ms later. onLayout sizes the drawable and fixes the travel range, and onDraw
 * translates the canvas by the current offset.
 */
package com.dallatia.sleepmindfulness.foundation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.base.AppStyleables;

public class CoolImageView extends AppCompatImageView {
    public boolean vertical;
    public Drawable drawable;
    public int offsetX = 0;
    public int offsetY = 0;
    public boolean reverseVertical;
    public boolean reverseHorizontal;

    public Handler scrollHandler;
    public int step = 1;
    public int scrollRange;

    public boolean running = false;

    public CoolImageView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Index 0 of the styleable holds the direction, and a missing value or anything other than
     * vertical or horizontal throws. The drawable is captured once here, so an image must already
     * be set, and later image changes do not reach the scrolling copy.
     */
    public final void init(Context context,AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AppStyleables.CoolImageView);
        String direction = typedArray.getString(0);
        if (null == direction) {
            throw new RuntimeException("You don't set direction properties,If you don't want to do that.You can " +
                    "use ordinary ImageView instead");
        } else if (direction.equals("vertical")) {
            vertical = true;
        } else if (!direction.equals("horizontal")) {
            throw new RuntimeException("Direction attribute set is not valid,It is only allowed to set to " +
                    "vertical or horizontal");
        }

        drawable = getDrawable();
        scrollHandler = new ScrollHandler();  //图片移动的handler控制
        // This first tick does nothing unless running is already true when it arrives; otherwise
        // the loop starts only through setRunning(true).
        scrollHandler.sendEmptyMessageDelayed(1, 220);
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (vertical) {
            canvas.translate(0, offsetY);
        } else {
            canvas.translate(offsetX, 0);
        }
        // The copy is drawn over the image that super.onDraw has already drawn.
        drawable.draw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (vertical) {
            // Example: a vertical view 400 px tall gives a scrollRange of 600 and drawable bounds
            // from 0 to 600, so the offset can travel from 0 down to -200.
            scrollRange = getMeasuredHeight() * 3/2;
            drawable.setBounds(0, 0, getMeasuredWidth(), scrollRange);
        } else {
            scrollRange = getMeasuredWidth() * 3/2;
            drawable.setBounds(0, 0, scrollRange, getMeasuredHeight());
        }
    }

    public CoolImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }
  public void setRunning(boolean b) {
        this.running=b;
        if(running){
            // A pending tick is replaced, so repeated calls keep a single loop.
            scrollHandler.removeMessages(1);
            scrollHandler.sendEmptyMessageDelayed(1, 220);
        }
  }

    @Override
    public void onDetachedFromWindow() {
        // The loop ends with the window; setRunning(true) starts it again.
        scrollHandler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    public class ScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returning without rescheduling ends the loop, and setRunning(true) must restart it.
            if (!running) {
                return;
            }
            if (vertical) {
                if (reverseVertical) {
                    // Moving back, the offset falls by step until it reaches the far limit of size
                    // minus scrollRange, then turns. Moving forward, it rises until it equals 0,
                    // then turns; the exact 0 test holds because offsets start at 0 and step is 1.
                    // With 22 ms ticks, the 200 px travel above takes about 4.4 s each way.
                    if (offsetY <= (getMeasuredHeight() - scrollRange)) {
                        offsetY += step;
                        reverseVertical = false;
                    } else {
                        offsetY -= step;
                    }
                } else {
                    if (offsetY == 0) {
                        offsetY -= step;
                        reverseVertical = true;
                    } else {
                        offsetY += step;
                    }
                }
            } else {
                if (reverseHorizontal) {
                    if (offsetX <= (getMeasuredWidth() - scrollRange)) {
                        offsetX += step;
                        reverseHorizontal = false;
                    } else {
                        offsetX -= step;
                    }
                } else {
                    if (offsetX == 0) {
                        offsetX -= step;
                        reverseHorizontal = true;
                    } else {
                        offsetX += step;
                    }
                }
            }
            // Redraws with the new offset and schedules the next tick 22 ms later, about 45 ticks
            // per second.
            invalidate();
            scrollHandler.sendEmptyMessageDelayed(1, 22);
        }
    }

    public CoolImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context, attributeSet);
    }
}
