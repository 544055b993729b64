/*
 * GlyphView subclass with only the XML-inflation constructor and no behaviour of its own.
 */
package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.util.AttributeSet;

public class FontAwesomeGlyphView extends GlyphView {
    public FontAwesomeGlyphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
