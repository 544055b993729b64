/*
 * Implements CardReaderStore.CardReaderStoreProvider by holding a Container and forwarding
 * create(state) unchanged to the native method a, so the returned store comes from native code
 * given this instance and the state.
 */
package com.adyen.ipp.cardreader;

import com.adyen.ipp.cardreader.mvi.CardReaderStore;
import com.adyen.ipp.cardreader.mvi.CardReaderUiState;
import com.adyen.ipp.core.di.Container;

import app.assetbridge.Loader;

public final class CardReaderStoreFactory implements CardReaderStore.CardReaderStoreProvider {
    public final Container container;
    static {
        Loader.l(1511982511);
    }
    public CardReaderStoreFactory(Container c) {
        this.container = c;
    }
    @Override
    public final CardReaderStore create(CardReaderUiState state) {
        return a(state);
    }
    public final native CardReaderStore a(CardReaderUiState state);
}
