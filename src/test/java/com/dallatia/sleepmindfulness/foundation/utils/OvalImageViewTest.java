/*
 * Renders an OvalImageView into a bitmap and reads single pixels to check two things: a 2×1 image
 * is stretched into a circle whose diameter is the view's smaller side, anchored at the top left,
 * and a stroke ring is drawn just inside that circle's edge.
 */
package com.dallatia.sleepmindfulness.foundation.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Robolectric rasterise real pixels, which the getPixel checks depend
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OvalImageViewTest {
    /**
     * Gives the view an exact size, lays it out at the origin and draws it into a fresh ARGB_8888
     * bitmap; pixels the view never paints stay fully transparent and read as 0.
     */
    private static Bitmap draw(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }

    /** The image, stretched to the smaller side, fills a circle of that diameter at the top left, nothing outside; a stroke rings it at radius less width. */
    @Test
    public void drawsImageStretchedIntoCircleOfSmallerSide() {
        // Red on the left and blue on the right, so in a 100×100 circle the left half (x below 50)
        // is red and the right half is blue.
        Bitmap image = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        image.setPixel(0, 0, Color.RED);
        image.setPixel(1, 0, Color.BLUE);
        OvalImageView view = new OvalImageView(RuntimeEnvironment.getApplication(), null);
        view.setImageBitmap(image);

        Bitmap out = draw(view, 200, 100);
        // In a 200×100 view the circle has diameter 100 and centre (50,50); (10,50) lies 40 from
        // the centre, inside the circle.
        assertEquals(Color.RED, out.getPixel(10, 50));
        assertEquals(Color.BLUE, out.getPixel(90, 50));
        // (3,3) is about 66 from the centre, past the radius of 50, so it is outside the oval;
        // (150,50) is beyond the circle's diameter.
        assertEquals(0, out.getPixel(3, 3));
        assertEquals(0, out.getPixel(150, 50));

        view.setStrokeWidth(4);
        view.setStrokeColot(Color.GREEN);
        out = draw(view, 200, 100);
        // With width 4 the ring sits at radius 50 − 4 = 46, and (50,4) is exactly 46 above the
        // centre; (20,50) is 30 from the centre and still shows the image.
        assertEquals(Color.GREEN, out.getPixel(50, 4));
        assertEquals(Color.RED, out.getPixel(20, 50));
    }
}
