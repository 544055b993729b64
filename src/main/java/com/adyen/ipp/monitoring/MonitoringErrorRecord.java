package com.adyen.ipp.monitoring;

import com.adyen.ipp.maa.api.model.MonitoringError;

import ipp_maa.Loader;
import ipp_maa.Value;

public final class MonitoringErrorRecord extends BaseRecord {
    public MonitoringError error;

    static {
        Loader.l(-879214356);
    }

    private static native Object[] $ipp_maa$B56e25986(MonitoringError error);
    private static native void $ipp_maa$E56e25986(Object target, Object fields);

    public MonitoringErrorRecord(MonitoringError error) {
        this($ipp_maa$B56e25986(error));
    }

    private MonitoringErrorRecord(Object[] fields) {
        // Index 0 of the native result must be a Value. Its int is the superclass argument.
        super(((Value) fields[0]).i);
        // The error field is set only through this native call, not by direct assignment.
        $ipp_maa$E56e25986(this, fields);
    }

    @Override
    public final native String toString();

    @Override
    public final native int hashCode();

    @Override
    public final native boolean equals(Object obj);
}
