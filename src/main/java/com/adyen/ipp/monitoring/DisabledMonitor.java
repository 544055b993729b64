/*
 * BaseRecord subclass with a static instance field and native equality, hashing and text form.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;
import ipp_maa.Value;

public final class DisabledMonitor extends BaseRecord {
    public static DisabledMonitor instance;

    private static native Object[] $ipp_maa$Bfb27f7dd();
    private static native void $ipp_maa$COI();
    private static native void $ipp_maa$Efb27f7dd(Object target, Object state);

    @Override
    public final native boolean equals(Object other);

    @Override
    public final native int hashCode();

    @Override
    public final native String toString();

    public DisabledMonitor() {
        this($ipp_maa$Bfb27f7dd());
    }

    /**
     * state[0] from the native builder must be a Value. Its int field i is passed to the
     * BaseRecord constructor before the finishing call applies the array to this object.
     */
    private DisabledMonitor(Object[] state) {
        super(((Value) state[0]).i);
        $ipp_maa$Efb27f7dd(this, state);
    }

    static {
        Loader.l(-161409297);
        $ipp_maa$COI();
    }
}
