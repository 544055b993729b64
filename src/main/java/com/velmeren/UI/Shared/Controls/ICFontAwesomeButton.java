package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.util.AttributeSet;

import com.velmeren.UI.Shared.FontCache;

/**
 * ICButton whose icon is drawn with the Font Awesome typeface instead of Material icons.
 */
public class ICFontAwesomeButton extends ICButton {
    public ICFontAwesomeButton(Context context) {
        super(context);
    }

    public ICFontAwesomeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected FontCache.TypeFaceName getIconFont() {
        return FontCache.TypeFaceName.FONT_AWESOME;
    }
}
