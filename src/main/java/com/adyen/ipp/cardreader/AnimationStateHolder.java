/*
 * Bundles the Compose state for one animation: a step index, a progress fraction and six
 * Animatable tracks for alpha, elevation, X and Y offset, rotation and scale. The constructor does
 * not assign any field itself; it routes its eight arguments through two native calls.
 */
package com.adyen.ipp.cardreader;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;

import app.assetbridge.Loader;

public final class AnimationStateHolder {
    public Animatable alphaAnimation;
    public Animatable elevationAnimation;
    public MutableFloatState fraction;
    public Animatable offsetXAnimation;
    public Animatable offsetYAnimation;
    public Animatable rotationAnimation;
    public Animatable scaleAnimation;
    public MutableIntState stepIndex;

    static {
        // This sits in the static initializer, so it finishes before any constructor reaches the
        // native methods declared below.
        Loader.l(1018413478);
    }

    private static native Object[] $solviza$B913d3eb6(MutableIntState p0, MutableFloatState p1, Animatable p2,
            Animatable p3, Animatable p4, Animatable p5, Animatable p6, Animatable p7);

    private static native void $solviza$E913d3eb6(Object p0, Object p1);

    // The fields are filled in by native code.
    public AnimationStateHolder(MutableIntState stepIndex, MutableFloatState fraction, Animatable alphaAnimation, Animatable elevationAnimation, Animatable offsetXAnimation, Animatable offsetYAnimation, Animatable rotationAnimation, Animatable scaleAnimation) {
        // The array returned here is the only link between the two native calls, and the second
        // call needs both it and this, so the two calls cannot be swapped.
        Object[] captureState = $solviza$B913d3eb6(stepIndex, fraction, alphaAnimation, elevationAnimation, offsetXAnimation, offsetYAnimation, rotationAnimation, scaleAnimation);
        $solviza$E913d3eb6(this, captureState);
    }
}
