/*
 * One-argument function object that keeps the Container passed to its constructor in a final field
 * for its native invoke method.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Container;

import ipp_maa.Loader;

import kotlin.jvm.functions.Function1;

public final class ContainerInitializer implements Function1 {
    public final Container container;

    static {
        Loader.l(1794507233);
    }

    public ContainerInitializer(Container container) {
        this.container = container;
    }

    @Override
    public final native Object invoke(Object argument);
}
