package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Container;

import ipp_maa.Loader;
import ipp_maa.Value;

import java.util.Set;

public final class MaaContainer extends Container {
    public static MaaContainer instance;

    static {
        Loader.l(-1112607196);
    }

    private static native Object[] $ipp_maa$Bf5ed3efe();
    private static native void $ipp_maa$Ef5ed3efe(Object target, Object fields);
    private static native void $ipp_maa$COI();

    static {
        // Static blocks run in source order, so Loader.l runs first.
        $ipp_maa$COI();
    }

    public MaaContainer() {
        // constructor arguments and field values come from native code
        this($ipp_maa$Bf5ed3efe());
    }

    private MaaContainer(Object[] fields) {
        // Index 0 must be a Set, and indices 2 and 3 must be Values. Index 1 is not read here, and
        // the last argument is null.
        super((Set) fields[0], ((Value) fields[2]).i);
        $ipp_maa$Ef5ed3efe(this, fields);
    }

}
