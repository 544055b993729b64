package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.util.AttributeSet;

import com.velmeren.UI.Shared.FontCache;

/**
 * Glyph button that draws its text with the FONT_MATERIAL typeface (Material icons).
 */
public class MaterialGlyphButton extends GlyphButton {
    public MaterialGlyphButton(Context context) {
        super(context);
    }

    public MaterialGlyphButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialGlyphButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public FontCache.TypeFaceName getTypeFaceName() {
        return FontCache.TypeFaceName.FONT_MATERIAL;
    }
}
