/*
 * Singleton model built on BaseIndexedModel whose int superclass argument comes from native code.
 * Equality, hashing and text form are native too.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;
import ipp_n.Value;

public final class SomeValueA extends BaseIndexedModel {
    public static SomeValueA instance;

    private static native Object[] $ipp_n$B41922354();
    private static native void $ipp_n$COI();
    private static native void $ipp_n$E41922354(Object instance, Object state);
    // Takes the natively built state so its value can be handed to the superclass.
    private SomeValueA(Object[] state) {
        // A super call must come first in a constructor, so the int is unwrapped from the first
        // Value entry of the prebuilt state rather than computed here.
        super(((Value) state[0]).i);
        $ipp_n$E41922354(this, state);
    }
    public SomeValueA() { this($ipp_n$B41922354()); }

    @Override
    public final native boolean equals(Object other);
    @Override
    public final native int hashCode();
    @Override
    public final native String toString();
    static {
        System.loadLibrary("ipp_n");
        Loader.l(-1497248195);
        $ipp_n$COI();
    }
}
