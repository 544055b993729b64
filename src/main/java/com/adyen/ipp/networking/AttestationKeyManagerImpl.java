/*
 * Implements the attestation data key manager using a request sender and a logger. Both are passed
 * to the constructor and stored by native code.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.networking.api.attestation.AttestationDataKeyManager;

import ipp_n.Loader;

import kotlin.coroutines.Continuation;

public final class AttestationKeyManagerImpl implements AttestationDataKeyManager {
    static { System.loadLibrary("ipp_n"); Loader.l(1811070786); }
    
    public RequestSender keyStore;
    public Logger logger;
    
    public AttestationKeyManagerImpl(RequestSender keyStore, Logger logger) { Object[] p = $ipp_n$B1c2ffff0(keyStore, logger); $ipp_n$E1c2ffff0(this, p); }
    private static native Object[] $ipp_n$B1c2ffff0(RequestSender keyStore, Logger logger);
    private static native void $ipp_n$E1c2ffff0(Object self, Object v);
    /**
     * Suspend-style signature: it takes the caller's Continuation and returns either the result or
     * the coroutine suspension marker.
     */
    @Override
    public final native Object regenerateAttestationDataKey(Continuation cont);
}
