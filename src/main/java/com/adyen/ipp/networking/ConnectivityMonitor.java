/*
 * Tracks network connectivity through a MutableStateFlow field and a StateFlow field, keeps a Lazy
 * field, and builds a Ktor ClientPlugin from a ConnectionPlugin. The constructor passes the
 * logger, the Android ConnectivityManager and the ConnectionPlugin to a native builder, and a
 * native initializer then applies the resulting state array. Two private factories wrap the static
 * natives as lambda objects.
 */
package com.adyen.ipp.networking;

import android.net.ConnectivityManager;

import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.networking.api.ConnectivityStateHandler;

import io.ktor.client.plugins.api.ClientPlugin;

import ipp_n.Loader;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;

public final class ConnectivityMonitor implements ConnectivityHandler {
    public Logger logger;
    public MutableStateFlow mutableState;
    public StateFlow state;
    public Lazy lazyPlugin;
    private static native Object[] $ipp_n$Be6f6c6fd(Logger logger, ConnectivityManager connectivityManager, ConnectionPlugin connectionPlugin);
    /**
     * The returned listener forwards each new state to the static a for this monitor.
     */
    private static ConnectionStateListener stateListenerFor(ConnectivityMonitor m) {
        return newState -> a(m, newState);
    }
    private static native void $ipp_n$Ee6f6c6fd(Object instance, Object state);
    /**
     * The plugin is built only when the returned Function0 is invoked, not when the factory itself
     * runs.
     */
    private static Function0 lazyPluginFactory(ConnectionPlugin p, ConnectivityMonitor m) {
        return () -> a(p, m);
    }
    public final native void a(String message, ConnectivityStateHandler.ConnectionState newState);

    @Override
    public final native StateFlow getState();
    public static final native ClientPlugin a(ConnectionPlugin p, ConnectivityMonitor m);
    public static final native void a(ConnectivityMonitor m, ConnectivityStateHandler.ConnectionState state);
    public ConnectivityMonitor(Logger logger, ConnectivityManager connectivityManager, ConnectionPlugin connectionPlugin) {
        $ipp_n$Ee6f6c6fd(this, $ipp_n$Be6f6c6fd(logger, connectivityManager, connectionPlugin));
    }
    static { System.loadLibrary("ipp_n"); Loader.l(-250197637); }
}
