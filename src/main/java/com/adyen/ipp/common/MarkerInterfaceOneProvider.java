package com.adyen.ipp.common;

import com.adyen.ipp.core.di.Provider;

/**
 * Gives a new MarkerInterfaceOne on each call. The marker declares no members, so the instance
 * carries only its type.
 */
public final class MarkerInterfaceOneProvider<T> implements Provider {
    public final TransactionContainer scopeContainer;

    public MarkerInterfaceOneProvider(TransactionContainer container) {
        this.scopeContainer = container;
    }

    @Override
    public final Object provide() {
        return new MarkerInterfaceOne() {
        };
    }
}
