package com.velmeren.UI.Shared;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

/**
 * Registers the extended Material icon font (the one MaterialExtendedGlyphView draws with) with
 * Iconify. The app writes those glyphs directly, so no icon keys are declared.
 */
public class MaterialExtendedModule implements IconFontDescriptor {
    @Override
    public String ttfFileName() {
        return FontCache.TypeFaceName.FONT_MATERIAL_EXTENDED.name;
    }

    @Override
    public Icon[] characters() {
        return new Icon[0];
    }
}
