/*
 * Holds a layout index, four bound coordinates and a scale. The full constructor gives all five
 * arguments to a native builder and applier. The defaulted constructor has native code prepare
 * every value first, then reuses the full constructor and runs a second native applier afterward.
 */
package com.adyen.ipp.cardreader;

import app.assetbridge.Loader;
import app.assetbridge.Value;

public final class ReaderLayout {
    public int index;
    public float minX;
    public float minY;
    public float maxX;
    public float maxY;
    public float scale;

    private static native Object[] $solviza$B71aa83c0(int _index, float _minX, float _minY, float _maxX, float _maxY);

    private static native void $solviza$E71aa83c0(Object instance, Object fields);

    private static native Object[] $solviza$B6bd022b9(int _index, int $default);

    private static native void $solviza$E6bd022b9(Object instance, Object fields);

    public ReaderLayout(int _index, float _minX, float _minY, float _maxX, float _maxY) {
        Object[] $fields = $solviza$B71aa83c0(_index, _minX, _minY, _maxX, _maxY);
        $solviza$E71aa83c0(this, $fields);
    }

    public ReaderLayout(int _index, int $default) {
        // Only the index and a default flag are passed; all four coordinates come from the native
        // array.
        this($solviza$B6bd022b9(_index, $default));
    }

    // Delegates to the full constructor with the values prepared by the native runtime.
    private ReaderLayout(Object[] $fields) {
        // Slot 3 holds the index as an int, and slots 4 to 7 hold float bit patterns, so
        // 0x3F800000 becomes 1.0f; slots 0 to 2 are not read here.
        this(((Value) $fields[3]).i, Float.intBitsToFloat(((Value) $fields[4]).i),
                Float.intBitsToFloat(((Value) $fields[5]).i), Float.intBitsToFloat(((Value) $fields[6]).i),
                Float.intBitsToFloat(((Value) $fields[7]).i));
        // Java requires the this call to come first, so this applier runs after the full
        // constructor and gets the same array.
        $solviza$E6bd022b9(this, $fields);
    }

    static {
        Loader.l(-394712340);
    }
}
