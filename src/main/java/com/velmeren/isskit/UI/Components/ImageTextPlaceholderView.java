/*
 * Stacks a background drawable, a centered one-line text and a circular RoundedImageView, showing
 * the text only while no image is displayed. Overrides on the image view toggle the text: a loaded
 * bitmap hides it, while a new URL or an error image shows it again. Text size is kept in pixels
 * and converted before it reaches the TextView.
 */
package com.velmeren.isskit.UI.Components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.velmeren.isskit.R;

public class ImageTextPlaceholderView extends RelativeLayout {

    private TextView mTextView;
    private RoundedImageView mImageView;
    /**
     * Text size in pixels; 90 unless the placeholderTextSize attribute or setPlaceholderTextSize
     * supplies another.
     */
    private float mPlaceHolderTextSize = 90;
    private int mBackgroundImageResource;
    private float mDensity;

    public void setBackgroundImageResource(int backgroundImageResource) {
        this.mBackgroundImageResource = backgroundImageResource;
    }

    public RoundedImageView getImageView() {
        return mImageView;
    }

    public String getPlaceholderText() {
        return mTextView.getText().toString();
    }

    public void setPlaceholderText(String text) {
        mTextView.setText(text);
    }

    public float getPlaceholderTextSize() {
        // Returns pixels, the same unit setPlaceholderTextSize takes.
        return mTextView.getTextSize();
    }

    public void setPlaceholderTextSize(float placeHolderTextSize) {
        mPlaceHolderTextSize = placeHolderTextSize;
        // Converted because TextView.setTextSize(float) takes sp.
        mTextView.setTextSize(getSpSize(placeHolderTextSize));
    }

    public ImageTextPlaceholderView(Context context) {
        super(context);
        init(null);
    }

    public ImageTextPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ImageTextPlaceholderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // In the layout editor no children are created, so mTextView and mImageView stay null.
        if (isInEditMode()) {
            return;
        }

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ImageTextPlaceholderView);

            mBackgroundImageResource = a.getResourceId(R.styleable.ImageTextPlaceholderView_placeholderBackground, R.drawable.shape_oval_grey);
            // getDimension returns pixels, the unit mPlaceHolderTextSize keeps.
            mPlaceHolderTextSize = a.getDimension(R.styleable.ImageTextPlaceholderView_placeholderTextSize, mPlaceHolderTextSize);

            a.recycle();
        }

        mDensity = getContext().getResources().getDisplayMetrics().density;

        // A resource id of 0 falls back to the grey oval drawable.
        mBackgroundImageResource = (mBackgroundImageResource != 0 ? mBackgroundImageResource : R.drawable.shape_oval_grey);

        // Children are added in drawing order: background, then text, then the image on top, so a
        // loaded image covers the text.
        View backgroundView = new View(getContext());
        backgroundView.setBackgroundResource(mBackgroundImageResource);
        addView(backgroundView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mTextView = new TextView(getContext());
        mTextView.setTextAppearance(getContext(), R.style.TextLarge);
        mTextView.setLines(1);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(getResources().getColor(R.color.ic_theme_selected_color));
        mTextView.setTextSize(getSpSize(mPlaceHolderTextSize));
        addView(mTextView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mImageView = new RoundedImageView(getContext()) {
            @Override
            public void setImageBitmap(Bitmap bm) {
                super.setImageBitmap(bm);
                // The text is hidden only when the bitmap really gives an image; a null bitmap
                // leaves it showing.
                mTextView.setVisibility(hasImage() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void setErrorImageResId(int resId) {
                super.setErrorImageResId(resId);
                mTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void setImageUrl(String url, ImageLoader imageLoader) {
                super.setImageUrl(url, imageLoader);
                // The text shows while the new URL loads and is hidden again when setImageBitmap
                // receives the result.
                mTextView.setVisibility(View.VISIBLE);
            }
        };

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        mImageView.setLayoutParams(params);
        addView(mImageView, params);
    }

    /**
     * Divides by screen density: 90 px at density 3 becomes 30, which setTextSize turns back into
     * 90 px at the default font scale.
     */
    private float getSpSize(float pxSize) {
        return pxSize / mDensity;
    }
}
