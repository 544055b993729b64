/*
 * Glyph view that takes its typeface from the fontName XML attribute. After the base
 * initialisation, the attribute's index (1 when unset) is mapped by TypeFaceName.fromIndex and
 * loaded through the FontCache singleton. getTypeFaceName always reports FONT_AWESOME6_SOLID.
 */
package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.velmeren.UI.Shared.FontCache;
import com.velmeren.isskit.R;

public class FA6GlyphView extends GlyphView {
    public FA6GlyphView(Context context) {
        super(context, null);
    }

    public FA6GlyphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FA6GlyphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void instanceInitialize(Context context, AttributeSet attrs) {
        super.instanceInitialize(context, attrs);
        // Views built in code without attributes keep the base class typeface.
        if(attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FA6GlyphView, 0, 0);
        int typeFaceIndex = a.getInt(R.styleable.FA6GlyphView_fontName, 1);
        a.recycle();

        FontCache.TypeFaceName typeFaceName = FontCache.TypeFaceName.fromIndex(typeFaceIndex);
        this.setTypeface(FontCache.getInstance().getTypeFace(context, typeFaceName));
    }

    @Override
    public FontCache.TypeFaceName getTypeFaceName() {
        return FontCache.TypeFaceName.FONT_AWESOME6_SOLID;
    }
}
