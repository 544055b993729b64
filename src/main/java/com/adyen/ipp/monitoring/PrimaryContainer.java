/*
 * A dependency-injection Container subclass exposed through the static instance field; its
 * constructor gets an array from a native call and passes slots 1 and 3 to the Container
 * constructor.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Container;

import ipp_maa.Loader;
import ipp_maa.Value;

import java.util.Set;

public final class PrimaryContainer extends Container {
    public static PrimaryContainer instance;

    static {
        Loader.l(-895192133);
        $ipp_maa$COI();
    }

    private static native Object[] $ipp_maa$B7c6e50e5();

    private static native void $ipp_maa$COI();

    private static native void $ipp_maa$E7c6e50e5(Object instance, Object values);

    public PrimaryContainer() {
        this($ipp_maa$B7c6e50e5());
    }

    // Native code supplies the superclass arguments before construction.
    private PrimaryContainer(Object[] values) {
        // The array needs at least four slots, with a Set at slot 1 and a Value at slot 3, or
        // construction throws before Container is built.
        super((Set) values[1], ((Value) values[3]).i);
        $ipp_maa$E7c6e50e5(this, values);
    }
}
