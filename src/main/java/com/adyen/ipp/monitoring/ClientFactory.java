/*
 * Offers one static native factory, a(), that returns a ClientInfo.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

public final class ClientFactory {

    public static native ClientInfo a();

    static {
        Loader.l(-2142507884);
    }
}
