/*
 * Function1 that keeps the Container passed to its constructor in a final field; invoke itself is
 * native.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Container;

import ipp_maa.Loader;

import kotlin.jvm.functions.Function1;

public final class ContainerFinder implements Function1 {

    public final Container container;

    @Override
    public final native Object invoke(Object value);

    /**
     * The field is assigned directly, with no native state step as in most classes here.
     */
    public ContainerFinder(Container from) {
        this.container = from;
    }

    static {
        Loader.l(1079169073);
    }
}
