/*
 * Holds an X and a Y offset as plain floats; the constructor gets values from one native call and
 * passes them, with the new object, to a second.
 */
package com.adyen.ipp.cardreader;

import app.assetbridge.Loader;

public final class PositionHolder {
    public float offsetX;
    public float offsetY;

    static {
        Loader.l(1969571871);
    }

    private static native Object[] $solviza$Bf46ad9a8();

    private static native void $solviza$Ef46ad9a8(Object p0, Object p1);

    // The fields are filled in by native code.
    public PositionHolder() {
        Object[] createOffsets = $solviza$Bf46ad9a8();
        $solviza$Ef46ad9a8(this, createOffsets);
    }
}
