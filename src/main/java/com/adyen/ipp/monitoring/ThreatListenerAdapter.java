/*
 * Threat engine listener holding a ThreatDetectionManager delegate from construction; the detected
 * and cleared callbacks, each receiving an AdyenThreat, are native.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.maa.api.detection.adefend.ThreatEngineListener;
import com.adyen.ipp.maa.api.model.AdyenThreat;

import ipp_maa.Loader;

public final class ThreatListenerAdapter implements ThreatEngineListener {
    public final ThreatDetectionManager delegate;

    static {
        Loader.l(-726198370);
    }

    public ThreatListenerAdapter(ThreatDetectionManager manager) {
        this.delegate = manager;
    }

    @Override
    public final native void onThreatCleared(AdyenThreat threat);

    @Override
    public final native void onThreatDetected(AdyenThreat threat);
}
