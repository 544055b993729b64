package com.adyen.ipp.monitoring;

import ipp_maa.Loader;
import ipp_maa.Value;

public final class SecondRecordObject extends BaseRecord {
    public static SecondRecordObject instance;

    static {
        Loader.l(1222942185);
    }

    private static native Object[] $ipp_maa$Bef360b84();
    private static native void $ipp_maa$Eef360b84(Object target, Object fields);
    private static native void $ipp_maa$COI();

    static {
        // Static blocks run in source order, so Loader.l runs before this native initializer.
        $ipp_maa$COI();
    }

    public SecondRecordObject() {
        this($ipp_maa$Bef360b84());
    }

    private SecondRecordObject(Object[] fields) {
        // Index 0 of the native result must be a Value. Its int is the superclass argument.
        super(((Value) fields[0]).i);
        $ipp_maa$Eef360b84(this, fields);
    }

    @Override
    public final native String toString();

    @Override
    public final native int hashCode();

    @Override
    public final native boolean equals(Object obj);
}
