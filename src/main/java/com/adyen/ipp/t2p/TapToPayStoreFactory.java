/*
 * Implements the TapToPayStore provider with a native method that maps a TapToPayUiState to a
 * TapToPayStore, keeping the Container passed at construction. Class initialization loads ipp_pttp
 * and then calls Loader.l.
 */
package com.adyen.ipp.t2p;

import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.t2p.mvi.TapToPayStore;
import com.adyen.ipp.t2p.mvi.TapToPayUiState;

import ipp_pttp.Loader;

public final class TapToPayStoreFactory implements TapToPayStore.TapToPayStoreProvider {
    static {
        System.loadLibrary("ipp_pttp");

        Loader.l(715332692);
    }

    public final Container container;

    public TapToPayStoreFactory(Container container) {
        this.container = container;
    }

    @Override
    public final native TapToPayStore a(TapToPayUiState state);
}
