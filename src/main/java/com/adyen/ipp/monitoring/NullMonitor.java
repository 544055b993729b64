package com.adyen.ipp.monitoring;

import ipp_maa.Loader;
import ipp_maa.Value;

/**
 * BaseRecord subclass with a static instance field and native equality, hashing and text form.
 */
public final class NullMonitor extends BaseRecord {
    public static NullMonitor instance;

    private static native Object[] $ipp_maa$Bf9731f3e();
    private static native void $ipp_maa$COI();
    private static native void $ipp_maa$Ef9731f3e(Object target, Object state);

    @Override
    public final native boolean equals(Object other);

    @Override
    public final native int hashCode();

    @Override
    public final native String toString();

    public NullMonitor() {
        this($ipp_maa$Bf9731f3e());
    }

    /**
     * state[0] from the native builder must be a Value. Its int field i is passed to the
     * BaseRecord constructor before the finishing call applies the array to this object.
     */
    private NullMonitor(Object[] state) {
        super(((Value) state[0]).i);
        $ipp_maa$Ef9731f3e(this, state);
    }

    static {
        Loader.l(-69905941);
        $ipp_maa$COI();
    }
}
