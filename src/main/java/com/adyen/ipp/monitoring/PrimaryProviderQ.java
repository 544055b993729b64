/*
 * A Provider that holds the PrimaryContainer given to its constructor; its provide method is
 * native.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;

import ipp_maa.Loader;

public final class PrimaryProviderQ<T> implements Provider {
    public final PrimaryContainer container;

    static {
        Loader.l(1177124823);
    }

    public PrimaryProviderQ(PrimaryContainer container) {
        this.container = container;
    }

    @Override
    public final native Object provide();
}
