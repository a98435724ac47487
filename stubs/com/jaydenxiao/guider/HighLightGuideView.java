// Stand-in for the jaydenxiao highlight guide: a dimmed overlay on the activity's window that frames a view and shows a tip image under it; a tap removes it.
package com.jaydenxiao.guider;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class HighLightGuideView extends FrameLayout {
    public final Activity activity;
    public View targetView;
    public int tipImageResId;
    public OnDismissListener onDismissListener;
    public final RectF targetRect = new RectF();
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HighLightGuideView(Activity activity) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);
        setBackgroundColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(0xffffffff);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Sets the view to highlight and the tip image shown under it. */
    public HighLightGuideView addHighLightGuidView(View target, int tipImageResId) {
        this.targetView = target;
        this.tipImageResId = tipImageResId;
        return this;
    }

    /** Sets the highlight shape: the app asks for 0, a rectangle, the only one drawn here. */
    public HighLightGuideView setHighLightStyle(int style) {
        return this;
    }

    public HighLightGuideView setOnGuideViewDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    /** Shows the guide over the activity's window. */
    public void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        targetRect.set(location[0], location[1], location[0] + targetView.getWidth(), location[1] + targetView.getHeight());
        ImageView tip = new ImageView(getContext());
        tip.setImageResource(tipImageResId);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = location[0];
        params.topMargin = (int) targetRect.bottom;
        addView(tip, params);
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(targetRect, framePaint);
    }

    /** Told when the guide is removed. */
    public interface OnDismissListener {
        default void onDismiss() {
        }
    }
}
