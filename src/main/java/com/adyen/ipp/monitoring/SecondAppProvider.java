package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;

import ipp_maa.Loader;

public final class SecondAppProvider<T> implements Provider {
    public final AppContainer2 appContainer;

    static {
        Loader.l(-2123094918);
    }

    public SecondAppProvider(AppContainer2 appContainer) {
        this.appContainer = appContainer;
    }

    /**
     * Native body. The app container is its only stored input.
     */
    @Override
    public final native Object provide();
}
