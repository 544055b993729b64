/*
 * Provider keeping an AppContainer2 reference; the value comes from a native provide call typed
 * only as Object.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.di.Provider;

import ipp_n.Loader;

public final class SingletonProvider2<T> implements Provider {
    public final AppContainer2 container;
    public SingletonProvider2(AppContainer2 container) {
        this.container = container;
    }

    @Override
    public final native Object provide();
    static { System.loadLibrary("ipp_n"); Loader.l(777050603); }
}
