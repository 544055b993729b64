/*
 * A GlyphView that picks the FONT_MATERIAL typeface from FontCache by overriding getTypeFaceName.
 */
package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.util.AttributeSet;

import com.velmeren.UI.Shared.FontCache;

public class MaterialGlyphView extends GlyphView {

    public MaterialGlyphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public FontCache.TypeFaceName getTypeFaceName() {
        return FontCache.TypeFaceName.FONT_MATERIAL;
    }

}
