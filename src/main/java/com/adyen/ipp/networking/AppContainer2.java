package com.adyen.ipp.networking;

import com.adyen.ipp.core.di.Container;

import ipp_n.Loader;
import ipp_n.Value;

import java.util.Set;

public final class AppContainer2 extends Container {
    /**
     * Public and non-final; null until assigned, and any code may replace it.
     */
    public static AppContainer2 instance;

    private static native Object[] $ipp_n$B3e60d01a();
    private static native void $ipp_n$COI();
    private static native void $ipp_n$E3e60d01a(Object instance, Object state);
    // Takes the natively built state so the container settings can be handed to the superclass.
    private AppContainer2(Object[] state) {
        // Reads state slots 1, 3 and 0 in that order; the fourth argument is always null.
        super((Set) state[1], ((Value) state[3]).i);
        $ipp_n$E3e60d01a(this, state);
    }
    public AppContainer2() { this($ipp_n$B3e60d01a()); }
    static {
        System.loadLibrary("ipp_n");
        Loader.l(725346540);
        $ipp_n$COI();
    }
}
