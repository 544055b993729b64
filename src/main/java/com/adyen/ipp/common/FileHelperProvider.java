/*
 * Provides a new FileHelperImpl on every provide() call, with no container lookups and so no
 * missing-dependency failure.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;
import com.adyen.ipp.core.file.FileHelperImpl;

public final class FileHelperProvider<T> implements Provider {

    public final AppContainer2 scope;

    public FileHelperProvider(AppContainer2 scope) {
        this.scope = scope;
    }

    @Override
    public final Object provide() {
        return new FileHelperImpl();
    }
}
