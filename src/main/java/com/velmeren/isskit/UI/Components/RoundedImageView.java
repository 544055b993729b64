/*
 * Volley NetworkImageView that center-crops its image and clips it to a circle, and can report
 * whether it currently shows an image.
 */
package com.velmeren.isskit.UI.Components;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;

public class RoundedImageView extends NetworkImageView {
    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The circle uses the shorter side and is centered along the longer one: width 200
                // and height 120 give diameter 120, dx 40, dy 0, an oval from (40, 0) to (160,
                // 120).
                int diameter = Math.min(view.getWidth(), view.getHeight());
                int dx = (view.getWidth() - diameter) / 2;
                int dy = (view.getHeight() - diameter) / 2;
                outline.setOval(dx, dy, diameter + dx, diameter + dy);
            }
        });
        // Without this the outline would only shape shadows, not clip the drawn image.
        setClipToOutline(true);
    }

    public boolean hasImage() {
        Drawable drawable = getDrawable();
        // A BitmapDrawable whose bitmap is null counts as no image; any other non-null drawable
        // counts as one.
        return drawable instanceof BitmapDrawable
                ? ((BitmapDrawable) drawable).getBitmap() != null
                : drawable != null;
    }
}
