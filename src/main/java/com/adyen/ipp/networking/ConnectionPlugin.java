/*
 * Singleton that creates Ktor ClientPlugin objects tied to a ConnectionStateListener. Both plugin
 * creation and the plugin's configuration step are done natively.
 */
package com.adyen.ipp.networking;

import io.ktor.client.plugins.api.ClientPlugin;
import io.ktor.client.plugins.api.ClientPluginBuilder;

import ipp_n.Loader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ConnectionPlugin {
    public static ConnectionPlugin instance;

    public final native ClientPlugin a(ConnectionStateListener listener);
    private static native void $ipp_n$COI();
    public static final native Unit a(ConnectionStateListener listener, ClientPluginBuilder spec);
    /**
     * Wraps the static configuration method as a Function1 that captures the listener and casts
     * its argument to ClientPluginBuilder.
     */
    private static Function1 pluginBlock(ConnectionStateListener listener) {
        return spec -> a(listener, (ClientPluginBuilder)spec);
    }
    static {
        System.loadLibrary("ipp_n");
        Loader.l(899184112);
        $ipp_n$COI();
    }
}
