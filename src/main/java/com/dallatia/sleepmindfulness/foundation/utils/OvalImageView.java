/*
 * Draws the image as a circle. onDraw turns a bitmap or solid-colour drawable into a bitmap and
 * paints it through a BitmapShader scaled to the view's smaller side. It can also add a stroke
 * ring around it. Other drawable types fall back to ImageView's normal drawing. The shader and its
 * bitmap are cached in fields between draws.
 */
package com.dallatia.sleepmindfulness.foundation.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class OvalImageView extends ImageView {

    public BitmapShader shader;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Matrix matrix = new Matrix();
    public Bitmap bitmap;
    public int strokeColor = Color.WHITE;  //描边颜色
    public float strokeWidth = 0;  //描边的宽度

    public OvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //画圆
    @Override
    public void onDraw(Canvas canvas) {
        //将当前的Drawable转换为位图，再以圆形绘制
        Drawable drawable = getDrawable();
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof ColorDrawable) {
            // A solid colour has no bitmap, so one the size of the drawable's bounds is created
            // and filled with that colour on every draw.
            Rect bounds = drawable.getBounds();
            int width = bounds.right - bounds.left;
            int height = bounds.bottom - bounds.top;
            int color = ((ColorDrawable) drawable).getColor();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(bitmap);
            canvas1.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
        }
        if (bitmap != null) {
            float size = Math.min(getWidth(), getHeight());
            // A new shader is built only when none exists yet or the drawable's bitmap differs
            // from the cached one.
            if (shader == null || !bitmap.equals(this.bitmap)) {
                this.bitmap = bitmap;
                shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP
                        , Shader.TileMode.CLAMP);
            }
            if (shader != null) {
                //将位图拉伸到视图大小
                matrix.setScale(size / bitmap.getWidth(), size / bitmap.getHeight());
                // Each axis is scaled on its own, which stretches rather than crops: a 200x100
                // bitmap in a 300x400 view gets factors 1.5 and 3 to fill a 300x300 square.
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            // Circles are centred at (radius, radius), in the top-left square: in a 300x400 view
            // the centre is (150, 150) and the radius 150.
            float radius = size / 2;
            //画边缘
            if (strokeWidth != 0) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(strokeColor);
                // With size 100 and strokeWidth 4, the ring is drawn at radius 46 and the image
                // circle at 50 - 4 - 8 = 38.
                canvas.drawCircle(radius, radius, radius - strokeWidth, paint);
                canvas.drawCircle(radius, radius, radius - strokeWidth - strokeWidth * 2, this.paint);
            } else {
                canvas.drawCircle(radius, radius, radius, this.paint);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStrokeColot(int strokeColot) {
        this.strokeColor = strokeColot;
    }
}
