/*
 * Builds itself in two native steps. The constructor passes the coroutine scope, the connectivity,
 * configuration and attestation handlers and the logger to one native method, then forwards the
 * returned array, with this instance, to a second. getName is native too, so none of its logic is
 * in Java.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.configuration.ConfigurationStateHandler;
import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.maa.api.AttestationStateHandler;
import com.adyen.ipp.networking.api.ConnectivityStateHandler;

import ipp_pc.Loader;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.StateFlow;

public final class AppStateCoordinator implements PaymentFlowConfig {
    public StateFlow stateFlow;
   public Logger logger;
    static{
        // Runs once at class initialization, before the constructor or any native method here can
        // be reached.
        Loader.l(1567136553);
    }
    public AppStateCoordinator(CoroutineScope coroutineScope, ConnectivityStateHandler connectivityStateHandler, ConfigurationStateHandler configurationStateHandler, AttestationStateHandler attestationStateHandler, Logger logger) {
        // Java never reads this array; it only carries the first step's result into the second.
        Object[] prepareState = $ipp_pc$B6de2f144(coroutineScope, connectivityStateHandler, configurationStateHandler, attestationStateHandler, logger);
        $ipp_pc$E6de2f144(this, prepareState);
    }
  static private native Object[] $ipp_pc$B6de2f144(CoroutineScope scope,ConnectivityStateHandler connectivity, ConfigurationStateHandler configuration, AttestationStateHandler attestation, Logger logger);
private static native void $ipp_pc$E6de2f144(Object object, Object o);

    @Override
    public final native String getName();

}
