/*
 * Holds an enabled flag and a UiString for a native two-argument invoke. The constructor assigns
 * both fields, then passes the same pair to native code, which completes the instance's setup.
 */
package com.adyen.ipp.t2p;

import com.adyen.ipp.api.internal.ui.helpers.UiString;

import ipp_pttp.Loader;

import kotlin.jvm.functions.Function2;

public final class UiStringPairVariant implements Function2 {
    static {
        System.loadLibrary("ipp_pttp");

        Loader.l(-853630703);
    }

    public final boolean enabled;
    public final UiString text;

    private static native Object[] $ipp_pttp$B6d703a2f(boolean enabled, UiString text);

    private static native void $ipp_pttp$E6d703a2f(Object target, Object values);

    public UiStringPairVariant(boolean enabled, UiString text) {
        this.enabled = enabled;
        this.text = text;
        // Native code builds the constructor state and then applies it to this instance.
        Object[] values = $ipp_pttp$B6d703a2f(enabled, text);
        // This is the final constructor step, so native code sees enabled and text already set;
        // the array from the builder is handed over as is.
        $ipp_pttp$E6d703a2f(this, values);
    }

    @Override
    public final native Object invoke(Object composer, Object changed);
}
