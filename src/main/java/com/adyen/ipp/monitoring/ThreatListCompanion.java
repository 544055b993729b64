/*
 * Companion type whose native serializer() returns the KSerializer for ThreatList.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlinx.serialization.KSerializer;

public final class ThreatListCompanion {
    static {
        Loader.l(143786077);
    }

    public final native KSerializer<ThreatList> serializer();
}
