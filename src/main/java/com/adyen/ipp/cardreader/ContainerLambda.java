/*
 * Wraps a Container as a Kotlin Function1 whose invoke is a native method; the static block runs
 * once, when the class is initialized.
 */
package com.adyen.ipp.cardreader;

import com.adyen.ipp.core.di.Container;

import app.assetbridge.Loader;

import kotlin.jvm.functions.Function1;

public final class ContainerLambda implements Function1 {
    public final Container container;
    public ContainerLambda(Container c) {
        this.container = c;
    }
    static {
        Loader.l(-1959654292);
    }
    @Override
    public final native Object invoke(Object p0);
}
