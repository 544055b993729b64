/*
 * A dependency-injection Container subclass exposed through the static instance field; its
 * constructor gets an array from a native call and passes slots 0 and 2 to the Container
 * constructor.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Container;

import ipp_maa.Loader;
import ipp_maa.Value;

import java.util.Set;

public final class SecondaryContainer extends Container {
    public static SecondaryContainer instance;

    static {
        Loader.l(-1553726115);
        $ipp_maa$COI();
    }

    private static native Object[] $ipp_maa$B0f85f04f();

    private static native void $ipp_maa$COI();

    private static native void $ipp_maa$E0f85f04f(Object instance, Object values);

    public SecondaryContainer() {
        this($ipp_maa$B0f85f04f());
    }

    // Native code supplies the superclass arguments before construction.
    private SecondaryContainer(Object[] values) {
        // The array needs at least three slots, with a Set at slot 0 and a Value at slot 2, or
        // construction throws before Container is built.
        super((Set) values[0], ((Value) values[2]).i);
        $ipp_maa$E0f85f04f(this, values);
    }
}
