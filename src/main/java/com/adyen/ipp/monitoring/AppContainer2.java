/*
 * Container subclass with a public static instance slot. The public constructor gets a natively
 * built state array first and hands it to a private constructor, because Java requires the super
 * call to be the first statement.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Container;

import ipp_maa.Loader;
import ipp_maa.Value;

import java.util.Set;

public final class AppContainer2 extends Container {
    public static AppContainer2 instance;

    private static native Object[] $ipp_maa$B0054993b();
    private static native void $ipp_maa$COI();
    private static native void $ipp_maa$E0054993b(Object target, Object state);

    public AppContainer2() {
        this($ipp_maa$B0054993b());
    }

    /**
     * state[0] must be a Set and state[2] a Value whose int field i goes to Container. A wrong
     * element type throws ClassCastException before the finishing native call runs.
     */
    private AppContainer2(Object[] state) {
        // The superclass arguments come from the natively built state.
        super((Set) state[0], ((Value) state[2]).i);
        $ipp_maa$E0054993b(this, state);
    }

    static {
        Loader.l(-191596615);
        $ipp_maa$COI();
    }
}
