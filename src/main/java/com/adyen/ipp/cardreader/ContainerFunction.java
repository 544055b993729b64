/*
 * One-argument Kotlin function that holds the Container passed in; invoke is declared native, so
 * its result comes from native code.
 */
package com.adyen.ipp.cardreader;

import com.adyen.ipp.core.di.Container;

import app.assetbridge.Loader;

import kotlin.jvm.functions.Function1;

public final class ContainerFunction implements Function1 {
    public final Container container;
    public ContainerFunction(Container c) {
        this.container = c;
    }
    static {
        Loader.l(-7771603);
    }
    @Override
    public final native Object invoke(Object p0);
}
