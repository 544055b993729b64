/*
 * RelativeLayout whose setBackgroundColor recolors the existing background drawable in place where
 * it can, so a shaped or layered background keeps its shape and only changes color. Other
 * drawables are replaced by a plain color, and a missing background gets the default behavior.
 */
package com.velmeren.isskit.UI.Components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {
    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // For a LayerDrawable only the last, topmost layer is recolored, and only when it is a
        // ColorDrawable or GradientDrawable; any other layer type leaves the background unchanged.
        Drawable background = getBackground();
        if (background instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) background;
            int backgroundLayerIndex = layerDrawable.getNumberOfLayers() - 1;
            if (backgroundLayerIndex >= 0) {
                Drawable backgroundLayer = layerDrawable.getDrawable(backgroundLayerIndex);
                if (backgroundLayer != null) {
                    if (backgroundLayer instanceof ColorDrawable) {
                        // mutate gives this view its own drawable state, so other views sharing
                        // the same drawable resource keep their color.
                        backgroundLayer = backgroundLayer.mutate();
                        ((ColorDrawable) backgroundLayer).setColor(backgroundColor);
                    } else if (backgroundLayer instanceof GradientDrawable) {
                        backgroundLayer = backgroundLayer.mutate();
                        ((GradientDrawable) backgroundLayer).setColor(backgroundColor);
                    }
                }
            }
        } else if (background instanceof ColorDrawable) {
            background = background.mutate();
            ((ColorDrawable) background).setColor(backgroundColor);
        } else if (background instanceof GradientDrawable) {
            background = background.mutate();
            ((GradientDrawable) background).setColor(backgroundColor);
        } else if (background != null) {
            Drawable newBackground = new ColorDrawable(backgroundColor);
            super.setBackground(newBackground);
        } else {
            // With no background at all the default View behavior applies.
            super.setBackgroundColor(backgroundColor);
        }
    }
}
