/*
 * Singleton BaseIndexedModel subtype whose int superclass argument, equality, hashing and text
 * form all come from native code.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;
import ipp_n.Value;

public final class SomeValueC extends BaseIndexedModel {
    public static SomeValueC instance;

    private static native Object[] $ipp_n$B44fbd492();
    private static native void $ipp_n$COI();
    private static native void $ipp_n$E44fbd492(Object instance, Object state);
    // Takes the natively built state so its value can be handed to the superclass.
    private SomeValueC(Object[] state) {
        // The int for super is read from the Value at index zero of the state produced by the
        // no-argument constructor's native call, since nothing may precede super.
        super(((Value) state[0]).i);
        $ipp_n$E44fbd492(this, state);
    }
    public SomeValueC() { this($ipp_n$B44fbd492()); }

    @Override
    public final native boolean equals(Object other);
    @Override
    public final native int hashCode();
    @Override
    public final native String toString();
    static {
        System.loadLibrary("ipp_n");
        Loader.l(-1750852768);
        $ipp_n$COI();
    }
}
