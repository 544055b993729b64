/*
 * Pager adapter that shows one zoomable image page for each PagerImageSource in the list. Each
 * page inflates a layout holding a PhotoView. It then sets a bitmap that is already in memory, or
 * requests the URL through the shared Volley ImageLoader and fills the view when a bitmap arrives.
 * The inflated view is also the page key: instantiateItem adds and returns it, destroyItem removes
 * it, and isViewFromObject compares by identity.
 */
package com.velmeren.UI.Shared.Images;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.github.chrisbanes.photoview.PhotoView;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.List;

class ImagePagerAdapter extends PagerAdapter {

    private final List<PagerImageSource> mPages;
    private final LayoutInflater mLayoutInflater;

    /**
     * The list is kept by reference and getCount reads its size on every call.
     */
    ImagePagerAdapter(Context context, List<PagerImageSource> mPages) {
        this.mPages = mPages;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // Inflated without attaching so that it is added to the container exactly once, below.
        View itemView = mLayoutInflater.inflate(R.layout.item_zoomable_image_page, container, false);

        final PhotoView photoView = (PhotoView) itemView.findViewById(R.id.photo_view);

        PagerImageSource source = mPages.get(position);
        if (source.isBitmap()) {
            photoView.setImageBitmap(source.getBitmap());
        } else {
            ImageLoadingManager.getImageLoader().get(source.getUrl(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley can call onResponse first with an empty container when nothing is
                    // cached, and again when the download finishes, so a null bitmap is skipped
                    // here.
                    if (response.getBitmap() != null) {
                        photoView.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed load only logs the error and leaves the page blank.
                    LogManager.log(error);
                }
            });
        }

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
