/*
 * Gives out the kotlinx KSerializer for ScanResult2 through one native serializer method.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlinx.serialization.KSerializer;

public final class ConfigSerializers {
    static {
        Loader.l(-109165390);
    }

    public final native KSerializer<ScanResult2> serializer();
}
