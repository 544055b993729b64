/*
 * A final NetworkErrorException subtype that loads ipp_n when the class loads.
 */
package com.adyen.ipp.networking;

public final class ClientException extends NetworkErrorException {
    static {
        System.loadLibrary("ipp_n");
    }
}
