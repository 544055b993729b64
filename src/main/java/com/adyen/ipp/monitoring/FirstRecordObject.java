package com.adyen.ipp.monitoring;

import ipp_maa.Loader;
import ipp_maa.Value;

public final class FirstRecordObject extends BaseRecord {
    public static FirstRecordObject instance;

    static {
        Loader.l(494721498);
    }

    private static native Object[] $ipp_maa$Bed8132e5();
    private static native void $ipp_maa$Eed8132e5(Object target, Object fields);
    private static native void $ipp_maa$COI();

    static {
        // Static blocks run in source order, so Loader.l runs before this native initializer.
        $ipp_maa$COI();
    }

    public FirstRecordObject() {
        this($ipp_maa$Bed8132e5());
    }

    private FirstRecordObject(Object[] fields) {
        // Index 0 of the native result must be a Value. Its int is the superclass argument.
        super(((Value) fields[0]).i);
        $ipp_maa$Eed8132e5(this, fields);
    }

    @Override
    public final native String toString();

    @Override
    public final native int hashCode();

    @Override
    public final native boolean equals(Object obj);
}
