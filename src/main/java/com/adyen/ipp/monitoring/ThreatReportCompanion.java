/*
 * Companion type whose native serializer() returns the ThreatReport KSerializer.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlinx.serialization.KSerializer;

public final class ThreatReportCompanion {
    static {
        Loader.l(-1423725529);
    }

    public final native KSerializer<ThreatReport> serializer();
}
