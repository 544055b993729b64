/*
 * Holds a Flow in its public flow field; the constructor takes a ConnectivityStateHandler and a
 * Logger and passes them to two native steps.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.networking.api.ConnectivityStateHandler;

import ipp_maa.Loader;

import kotlinx.coroutines.flow.Flow;

public final class ConnectivityFlow {
    public Flow flow;

    static {
        Loader.l(-2072367787);
    }

    private static native Object[] $ipp_maa$Bccf6ac86(ConnectivityStateHandler handler, Logger logger);

    private static native void $ipp_maa$Eccf6ac86(Object instance, Object values);

    public ConnectivityFlow(ConnectivityStateHandler handler, Logger logger) {
        // No Java line assigns flow; the array from the first step is handed, with this, to the
        // second.
        Object[] values = $ipp_maa$Bccf6ac86(handler, logger);
        $ipp_maa$Eccf6ac86(this, values);
    }
}
