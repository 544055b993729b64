/*
 * Same shape as StateInvoker: holds a TapToPayUiState for a native invoke, and its initializer
 * loads ipp_pttp and passes its own argument to Loader.l.
 */
package com.adyen.ipp.t2p;

import com.adyen.ipp.t2p.mvi.TapToPayUiState;

import ipp_pttp.Loader;

import kotlin.jvm.functions.Function2;

public final class StateInvokerVariant implements Function2 {
    static {
        System.loadLibrary("ipp_pttp");

        Loader.l(-1375164703);
    }

    public final TapToPayUiState state;

    public StateInvokerVariant(TapToPayUiState state) {
        this.state = state;
    }

    @Override
    public final native Object invoke(Object composer, Object changed);
}
