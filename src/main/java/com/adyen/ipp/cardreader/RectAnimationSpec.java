/*
 * Holds four rectangle edges and a TweenSpec. The full constructor's fields are set by a native
 * builder and applier. The defaulted constructor leaves out the bottom edge: native code prepares
 * all values, the full constructor is reused, and a second native applier follows.
 */
package com.adyen.ipp.cardreader;

import androidx.compose.animation.core.TweenSpec;

import app.assetbridge.Loader;
import app.assetbridge.Value;

public final class RectAnimationSpec {
    public float left;
    public float top;
    public float right;
    public float bottom;
    public TweenSpec spec;

    private static native Object[] $solviza$Bc0552019(float _left, float _top, float _right, float _bottom, TweenSpec _spec);

    private static native void $solviza$Ec0552019(Object instance, Object fields);

    private static native Object[] $solviza$Bfeee7702(float _left, float _top, float _right, TweenSpec _spec, int $default);

    private static native void $solviza$Efeee7702(Object instance, Object fields);

    public RectAnimationSpec(float _left, float _top, float _right, float _bottom, TweenSpec _spec) {
        Object[] $fields = $solviza$Bc0552019(_left, _top, _right, _bottom, _spec);
        $solviza$Ec0552019(this, $fields);
    }

    public RectAnimationSpec(float _left, float _top, float _right, TweenSpec _spec, int $default) {
        // There is no bottom argument here, so the bottom edge comes only from the native array.
        this($solviza$Bfeee7702(_left, _top, _right, _spec, $default));
    }

    // Delegates to the full constructor with the values prepared by the native runtime.
    private RectAnimationSpec(Object[] $fields) {
        // Slots 3 to 6 are float bit patterns decoded by Float.intBitsToFloat, so 0x3F800000
        // becomes 1.0f, and slot 7 must hold a TweenSpec or the cast throws.
        this(Float.intBitsToFloat(((Value) $fields[3]).i), Float.intBitsToFloat(((Value) $fields[4]).i),
                Float.intBitsToFloat(((Value) $fields[5]).i), Float.intBitsToFloat(((Value) $fields[6]).i),
                (TweenSpec) $fields[7]);
        // This runs after the full constructor with the same array, as the Java rule on this calls
        // requires.
        $solviza$Efeee7702(this, $fields);
    }

    static {
        Loader.l(-1833382752);
    }
}
