/*
 * Overrides one member so this GlyphButton names the FONT_AWESOME typeface. The three constructors
 * pass their arguments straight up, so a layout, a style or code can build it just as it builds
 * any GlyphButton.
 */
package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.util.AttributeSet;

import com.velmeren.UI.Shared.FontCache;

/**
 * Glyph button that draws its text with the FONT_AWESOME typeface (Font Awesome).
 */
public class FontAwesomeGlyphButton extends GlyphButton {
    public FontAwesomeGlyphButton(Context context) {
        super(context);
    }

    public FontAwesomeGlyphButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontAwesomeGlyphButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This override is the only behaviour the class adds; the value is a FontCache enum constant.
     */
    @Override
    public FontCache.TypeFaceName getTypeFaceName() {
        return FontCache.TypeFaceName.FONT_AWESOME;
    }
}
