/*
 * Provider bound to the network container passed in. provide() is native and returns an untyped
 * Object, so T never reaches the caller's type.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.di.Provider;

import ipp_n.Loader;

public final class ContainerProviderA<T> implements Provider {
    static { System.loadLibrary("ipp_n"); Loader.l(-1119408747); }
    
    public final NetworkContainer container;
    public ContainerProviderA(NetworkContainer container) { this.container = container; }
    @Override
    public final native Object provide();
}
