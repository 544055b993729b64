/*
 * A Provider that holds the SecondaryContainer given to its constructor; its provide method is
 * native.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;

import ipp_maa.Loader;

public final class SecondaryProviderP<T> implements Provider {
    public final SecondaryContainer container;

    static {
        Loader.l(-1906265761);
    }

    public SecondaryProviderP(SecondaryContainer container) {
        this.container = container;
    }

    @Override
    public final native Object provide();
}
