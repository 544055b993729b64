/*
 * Wraps a dependency container in a one-argument Kotlin function; invoke runs natively, and the
 * container is fixed at construction.
 */
package com.adyen.ipp.cardreader;

import com.adyen.ipp.core.di.Container;

import app.assetbridge.Loader;

import kotlin.jvm.functions.Function1;

public final class ContainerResolverFour implements Function1 {
    public final Container container;

    public ContainerResolverFour(Container container) {
        this.container = container;
    }

    @Override
    public final native Object invoke(Object value);

    static {
        Loader.l(1853079021);
    }
}
