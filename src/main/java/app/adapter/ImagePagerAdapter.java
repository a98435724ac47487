/*
 * Pages a ViewPager through fixed drawable ids, one SmartImageView per page, and reports taps back
 * through OnImageClickListener with the page position.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.image.SmartImageView;

public class ImagePagerAdapter extends PagerAdapter {

    public AppCompatActivity activity;
    public int[] imageResources;
    public ViewPager viewPager;
    public OnImageClickListener listener;
    public ImagePagerAdapter(ViewPager viewPager,AppCompatActivity activity, int[] imageResource, OnImageClickListener listener) {
        this.imageResources = imageResource;
        this.activity = activity;
        this.viewPager = viewPager;
        this.listener= listener;
    }

    @Override
    public int getCount() {
        // The page count is the array length, so imageResources must be non-null by the time the
        // pager asks for it.
        return imageResources.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        SmartImageView imageView;
        if (imageResources != null) {
            imageView = new SmartImageView(activity);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The final position parameter is captured, so each page reports the index it was
            // created for.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick( position,  v);

                }
            });
            container.addView(imageView);
            imageView.setImageResource(imageResources[position]);
        } else {
            imageView = new SmartImageView(activity);
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem always returns a SmartImageView.
        SmartImageView image = (SmartImageView) object;
        viewPager.removeView(image);
    }
    public interface OnImageClickListener {
        void onImageClick(int position, View v);
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the view itself, so an identity comparison is enough.
        return view == object;
    }
}
