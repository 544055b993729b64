package com.adyen.ipp.monitoring;

import ipp_maa.Loader;
import ipp_maa.Value;

public final class ExceptionRecord extends BaseRecord {
    static {
        Loader.l(-1519805966);
    }

    private static native Object[] $ipp_maa$Bab221d4d(Exception ex);
    private static native void $ipp_maa$Eab221d4d(Object target, Object fields);

    public ExceptionRecord(Exception ex) {
        this($ipp_maa$Bab221d4d(ex));
    }

    private ExceptionRecord(Object[] fields) {
        // Reads the superclass argument from index 2, unlike the other records, which use index 0.
        super(((Value) fields[2]).i);
        $ipp_maa$Eab221d4d(this, fields);
    }
}
