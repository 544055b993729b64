/*
 * Overrides one member so this GlyphButton names FONT_ROBOTO_MEDIUM as its typeface. The three
 * constructors pass their arguments unchanged to GlyphButton, so layouts, styles and code create
 * it the same way as any GlyphButton.
 */
package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.util.AttributeSet;

import com.velmeren.UI.Shared.FontCache;

/**
 * Glyph button that draws its text with the FONT_ROBOTO_MEDIUM typeface (Roboto Medium).
 */
public class FontRobotoMediumGlyphButton extends GlyphButton {
    public FontRobotoMediumGlyphButton(Context context) {
        super(context);
    }

    public FontRobotoMediumGlyphButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontRobotoMediumGlyphButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The returned value is the FontCache enum constant for Roboto Medium.
     */
    @Override
    public FontCache.TypeFaceName getTypeFaceName() {
        return FontCache.TypeFaceName.FONT_ROBOTO_MEDIUM;
    }
}
