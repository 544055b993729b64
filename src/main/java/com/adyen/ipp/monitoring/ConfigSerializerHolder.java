/*
 * Gives out the kotlinx KSerializer for ConfigRecord through one native serializer method.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlinx.serialization.KSerializer;

public final class ConfigSerializerHolder {
    static {
        Loader.l(1877005449);
    }

    public final native KSerializer<ConfigRecord> serializer();
}
