/*
 * A button whose text is drawn in a FontCache typeface chosen by getTypeFaceName, Font Awesome by
 * default, so its text can show icon glyphs. Subclasses pick another font by overriding
 * getTypeFaceName. That override runs from the constructor, so it must not read subclass fields.
 */
package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.velmeren.UI.Shared.FontCache;

abstract public class GlyphButton extends AppCompatButton {
    public FontCache.TypeFaceName getTypeFaceName() {
        return FontCache.TypeFaceName.FONT_AWESOME;
    }

    public GlyphButton(Context context) {
        super(context);
        instanceInitialize(context, null);
    }

    public GlyphButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        instanceInitialize(context, attrs);
    }

    public GlyphButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        instanceInitialize(context, attrs);
    }

    protected void instanceInitialize(Context context, AttributeSet attrs) {
        setTypeface(FontCache.getInstance().getTypeFace(context, getTypeFaceName()));
    }

    /**
     * The int is a string resource id passed to setText, not a glyph code point.
     */
    public void setIcon(int icon) {
        this.setText(icon);
    }

    public void setIcon(String icon) {
        this.setText(icon);
    }
}
