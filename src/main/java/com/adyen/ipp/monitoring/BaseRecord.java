package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

public abstract class BaseRecord {

    private static native Object[] $ipp_maa$Bfcdcd0e3(int value);
    private static native void $ipp_maa$Efcdcd0e3(Object target, Object state);

    // The native library builds the field values and assigns them to this instance.
    public BaseRecord(int value) {
        Object[] state = $ipp_maa$Bfcdcd0e3(value);
        $ipp_maa$Efcdcd0e3(this, state);
    }

    static {
        // This loads during class initialization, which finishes before any subclass constructor
        // reaches super.
        Loader.l(1989914250);
    }
}
