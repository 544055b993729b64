/*
 * BaseIndexedModel singleton whose constructor fetches a native state array, passes its first
 * entry's int to the superclass, then finishes setup natively.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;
import ipp_n.Value;

public final class SomeValueB extends BaseIndexedModel {
    public static SomeValueB instance;

    private static native Object[] $ipp_n$B4346fbf3();
    private static native void $ipp_n$COI();
    private static native void $ipp_n$E4346fbf3(Object instance, Object state);
    // Takes the natively built state so its value can be handed to the superclass.
    private SomeValueB(Object[] state) {
        // The state arrives already built because super must run before any statement; entry zero
        // is assumed to hold a Value.
        super(((Value) state[0]).i);
        $ipp_n$E4346fbf3(this, state);
    }
    public SomeValueB() { this($ipp_n$B4346fbf3()); }

    @Override
    public final native boolean equals(Object other);
    @Override
    public final native int hashCode();
    @Override
    public final native String toString();
    static {
        System.loadLibrary("ipp_n");
        Loader.l(-410870871);
        $ipp_n$COI();
    }
}
