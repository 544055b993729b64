/*
 * A Provider that holds the SecondaryContainer given to its constructor; its provide method is
 * native.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;

import ipp_maa.Loader;

public final class SecondaryProviderO<T> implements Provider {
    public final SecondaryContainer container;

    static {
        Loader.l(2107423666);
    }

    public SecondaryProviderO(SecondaryContainer container) {
        this.container = container;
    }

    @Override
    public final native Object provide();
}
