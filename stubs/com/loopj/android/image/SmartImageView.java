// Stand-in for the loopj smart image view: a plain ImageView (the app only sets resource images on it).
package com.loopj.android.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * Lacks loopj's setImageUrl.
 */
public class SmartImageView extends ImageView {
    public SmartImageView(Context context) {
        super(context);
    }
}
