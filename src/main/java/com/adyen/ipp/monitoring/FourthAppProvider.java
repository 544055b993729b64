package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;

import ipp_maa.Loader;

public final class FourthAppProvider<T> implements Provider {
    public final AppContainer2 appContainer;

    static {
        Loader.l(372672611);
    }

    public FourthAppProvider(AppContainer2 appContainer) {
        this.appContainer = appContainer;
    }

    /**
     * Native body. The app container is its only stored input.
     */
    @Override
    public final native Object provide();
}
