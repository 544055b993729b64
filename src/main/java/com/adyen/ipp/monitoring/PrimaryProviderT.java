/*
 * A Provider that holds the PrimaryContainer given to its constructor; its provide method is
 * native.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;

import ipp_maa.Loader;

public final class PrimaryProviderT<T> implements Provider {
    public final PrimaryContainer container;

    static {
        Loader.l(-1479704617);
    }

    public PrimaryProviderT(PrimaryContainer container) {
        this.container = container;
    }

    @Override
    public final native Object provide();
}
