/*
 * Supplies a CryptoService for dependency injection. Each call to provide() creates a fresh
 * CryptoService around a new NativeCryptoHelper and needs nothing from the container.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;
import com.adyen.ipp.crypto.NativeCryptoHelper;

public final class CryptoProvider<T> implements Provider {
    public final LoggingContainer providerScope;

    public CryptoProvider(LoggingContainer loggingContainer) {
        this.providerScope = loggingContainer;
    }

    @Override
    public final Object provide() {
        return new CryptoService(new NativeCryptoHelper());
    }
}
