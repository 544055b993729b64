package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.util.AttributeSet;

import com.velmeren.UI.Shared.FontCache;

/**
 * Round colored button whose text is a Font Awesome glyph.
 */
public class CircleGlyphButton extends CircleButton {
    public CircleGlyphButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setTypeface(FontCache.getInstance().getTypeFace(context, FontCache.TypeFaceName.FONT_AWESOME));
        }
    }
}
