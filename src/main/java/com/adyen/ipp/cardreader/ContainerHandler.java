/*
 * Kotlin Function1 that keeps a Container in a public final field and implements invoke natively,
 * returning whatever that native method returns.
 */
package com.adyen.ipp.cardreader;

import com.adyen.ipp.core.di.Container;

import app.assetbridge.Loader;

import kotlin.jvm.functions.Function1;

public final class ContainerHandler implements Function1 {
    public final Container container;
    public ContainerHandler(Container c) {
        this.container = c;
    }
    static {
        Loader.l(1561779425);
    }
    @Override
    public final native Object invoke(Object p0);
}
