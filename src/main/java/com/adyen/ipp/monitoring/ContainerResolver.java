/*
 * Function1 that captures a Container in a final field at construction; the one-argument native
 * invoke supplies its whole behaviour.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Container;

import ipp_maa.Loader;

import kotlin.jvm.functions.Function1;

public final class ContainerResolver implements Function1 {
    public final Container container;

    static {
        Loader.l(550172663);
    }

    public ContainerResolver(Container container) {
        this.container = container;
    }

    @Override
    public final native Object invoke(Object argument);
}
