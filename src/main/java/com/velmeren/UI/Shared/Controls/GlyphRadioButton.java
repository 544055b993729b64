/*
 * Sets the Font Awesome typeface from the shared FontCache once, when the button is built from a
 * layout.
 */
package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.velmeren.UI.Shared.FontCache;

/**
 * Radio button whose label is a Font Awesome glyph.
 */
public class GlyphRadioButton extends AppCompatRadioButton {
    public GlyphRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor's preview the cached typeface is not loaded, so the preview keeps
        // the default font.
        if (!isInEditMode()) {
            setTypeface(FontCache.getInstance().getTypeFace(context, FontCache.TypeFaceName.FONT_AWESOME));
        }
    }
}
