/*
 * Container subclass whose super arguments come from a native call. The static instance is set by
 * the native initializer once native code has loaded.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Container;

import ipp_maa.Loader;
import ipp_maa.Value;

import java.util.Set;

public final class DiContainer extends Container {
    public static DiContainer instance;

    static {
        Loader.l(-1375178891);
        // Native code initializes the static fields.
        $ipp_maa$COI();
    }

    private static native Object[] $ipp_maa$B2ac562be();

    private static native void $ipp_maa$COI();

    private static native void $ipp_maa$E2ac562be(Object target, Object values);

    public DiContainer() {
        // Native code supplies the super constructor arguments.
        this($ipp_maa$B2ac562be());
    }

    /**
     * super must be the first statement, so the public constructor chains here with the native
     * array. Index 0 must be a Set and index 3 a Value, or the casts throw ClassCastException
     * before super runs.
     */
    private DiContainer(Object[] objectArray) {
        super((Set) objectArray[0], ((Value) objectArray[3]).i);
        $ipp_maa$E2ac562be(this, objectArray);
    }
}
