package com.velmeren.Devices.Adyen;

import org.apache.hc.client5.http.ConnectTimeoutException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Tells apart the network failures of a terminal request: when the request could not reach the
 * terminal it can be sent again, but when the connection broke after it was sent (a read timeout
 * or a reset) the terminal may have run the transaction, so it must be looked up instead.
 */
public class AdyenNetworkErrors {
    private AdyenNetworkErrors() {
    }

    public static boolean isResponseLost(Throwable error) {
        for (Throwable cause = error; cause != null; cause = cause.getCause()) {
            if (cause instanceof ConnectException || cause instanceof ConnectTimeoutException
                    || cause instanceof NoRouteToHostException || cause instanceof UnknownHostException) {
                return false;
            }
            if (cause instanceof InterruptedIOException || cause instanceof SocketException) {
                return true;
            }
        }
        return false;
    }
}
