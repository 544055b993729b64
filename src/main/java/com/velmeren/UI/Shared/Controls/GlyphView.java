/*
 * A package-private text view base for icon glyphs. Each constructor applies the FontCache
 * typeface named by getTypeFaceName, which runs during construction before subclass fields are
 * set. The two-argument setIcon can switch the typeface per call, but it skips that in the layout
 * editor preview.
 */
package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.velmeren.UI.Shared.FontCache;

abstract class GlyphView extends AppCompatTextView {

    public GlyphView(Context context) {
        super(context);
        instanceInitialize(context, null);
    }

    public GlyphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        instanceInitialize(context, attrs);
    }

    public GlyphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        instanceInitialize(context, attrs);
    }

    /**
     * The int is a string resource id for setText.
     */
    public void setIcon(int icon) {
        this.setText(icon);
    }

    public void setIcon(int icon, FontCache.TypeFaceName typeFaceName) {
        // The layout editor preview skips FontCache, so only the text changes there.
        if (!isInEditMode()) {
            this.setTypeface(FontCache.getInstance().getTypeFace(this.getContext(), typeFaceName));
        }

        this.setIcon(icon);
    }

    public void setIcon(String icon) {
        this.setText(icon);
    }

    protected void instanceInitialize(Context context, AttributeSet attrs) {
        setTypeface(FontCache.getInstance().getTypeFace(context, getTypeFaceName()));
    }

    public FontCache.TypeFaceName getTypeFaceName() {
        return FontCache.TypeFaceName.FONT_AWESOME;
    }
}
