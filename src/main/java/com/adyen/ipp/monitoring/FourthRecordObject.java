package com.adyen.ipp.monitoring;

import ipp_maa.Loader;
import ipp_maa.Value;

public final class FourthRecordObject extends BaseRecord {
    public static FourthRecordObject instance;

    static {
        Loader.l(1837837180);
    }

    private static native Object[] $ipp_maa$Bf4549561();
    private static native void $ipp_maa$Ef4549561(Object target, Object fields);
    private static native void $ipp_maa$COI();

    static {
        // Static blocks run in source order, so Loader.l runs before this native initializer.
        $ipp_maa$COI();
    }

    public FourthRecordObject() {
        this($ipp_maa$Bf4549561());
    }

    private FourthRecordObject(Object[] fields) {
        // Index 0 of the native result must be a Value. Its int is the superclass argument.
        super(((Value) fields[0]).i);
        $ipp_maa$Ef4549561(this, fields);
    }

    @Override
    public final native String toString();

    @Override
    public final native int hashCode();

    @Override
    public final native boolean equals(Object obj);
}
