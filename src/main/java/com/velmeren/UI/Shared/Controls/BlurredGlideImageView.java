/*
 * Image view that keeps the first bitmap it receives and shows it through updateBitmap, both on
 * setImageBitmap and when the blurred flag is toggled. dispose cancels any Glide load on the view
 * and recycles the held blurred bitmap.
 */
package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

public class BlurredGlideImageView extends AppCompatImageView {
    private Bitmap mOriginalBitmap;
    private Bitmap mBlurredBitmap;
    /**
     * Set to 15 by the single-argument constructor.
     */
    private float mBlurRadius;

    public void setBlurred(boolean blurred)
    {
        mBlurred = blurred;

        this.updateBitmap();
    }

    public boolean getBlurred(){
        return mBlurred;
    }

    private boolean mBlurred = false;

    public BlurredGlideImageView(Context context) {
        this(context, 15.0f);
    }

    public BlurredGlideImageView(Context context, float blurRadius) {
        super(context);
        mBlurRadius = blurRadius;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Only the first bitmap given is stored; later calls show that stored bitmap again.
        if(mOriginalBitmap == null){
            mOriginalBitmap = bm;
        }
        this.updateBitmap();
    }

    private void updateBitmap(){
        if(mOriginalBitmap != null){
            super.setImageBitmap(mOriginalBitmap);
        }

    }

    public void dispose() {
        try {
            // Any exception from Glide here is ignored so the bitmap below is still released.
            Glide.with(getContext()).clear(this);
        }
        catch (Exception e) {}

        if (mBlurredBitmap != null) {
            mBlurredBitmap.recycle();
            mBlurredBitmap = null;
        }
    }
}
