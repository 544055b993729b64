/*
 * Rounds its corners with a view outline instead of redrawing the bitmap. The radius is kept in dp
 * and turned into pixels each time the outline is asked for.
 */
package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Network image clipped to a rectangle with rounded corners; the radius is in dp.
 */
public class RoundedCornersImageView extends NetworkImageView {
    private float mCornerRadius;

    public RoundedCornersImageView(Context context) {
        this(context, null);
    }

    public RoundedCornersImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CENTER_CROP fills the whole rounded rectangle, so no uncovered corners show inside the
        // clip.
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius converts with the current density: 8 dp at density 2.0 gives 16 px. A
                // radius of 0 leaves square corners.
                float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mCornerRadius, getResources().getDisplayMetrics());
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping to the outline, the image would still draw square corners.
        setClipToOutline(true);
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        // Makes the provider run again, so the new radius takes effect without a layout pass.
        invalidateOutline();
    }
}
