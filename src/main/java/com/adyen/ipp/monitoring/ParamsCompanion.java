/*
 * Companion type whose one native method, serializer(), returns a KSerializer typed for
 * MonitorParams.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlinx.serialization.KSerializer;

public final class ParamsCompanion {

    public final native KSerializer<MonitorParams> serializer();

    static {
        Loader.l(1354068314);
    }
}
