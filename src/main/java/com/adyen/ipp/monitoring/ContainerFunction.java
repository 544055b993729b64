package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Container;

import ipp_maa.Loader;

import kotlin.jvm.functions.Function1;

public final class ContainerFunction implements Function1 {
    public final Container container;

    static {
        Loader.l(173697640);
    }

    public ContainerFunction(Container container) {
        this.container = container;
    }

    /**
     * Native body. The container is its only stored input.
     */
    @Override
    public final native Object invoke(Object obj);
}
