/*
 * Provider tied to a SecondaryContainer stored at construction. provide() is native, and the
 * constructor runs no native state step.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;

import ipp_maa.Loader;

public final class ValueProvider<T> implements Provider {

    public final SecondaryContainer source;

    @Override
    public final native Object provide();

    public ValueProvider(SecondaryContainer from) {
        this.source = from;
    }

    static {
        Loader.l(143006556);
    }
}
