/*
 * Implements AuthenticationStateHandler by exposing a StateFlow through the native getState, built
 * from an AuthenticationStateManager.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.authentication.AuthenticationStateHandler;

import ipp_n.Loader;

import kotlinx.coroutines.flow.StateFlow;

public final class AuthStateHandlerImpl implements AuthenticationStateHandler {
    static {
        System.loadLibrary("ipp_n");
        Loader.l(-36674753);
    }

    private static native Object[] $ipp_n$B8105c02a(AuthenticationStateManager authenticationStateProvider);

    private static native void $ipp_n$E8105c02a(Object instance, Object fields);

    public StateFlow state;

    public AuthStateHandlerImpl(AuthenticationStateManager authenticationStateProvider) {
        // The constructor makes two native calls in order: the first builds a field array from the
        // manager, and the second applies it to this instance.
        Object[] fields = $ipp_n$B8105c02a(authenticationStateProvider);
        $ipp_n$E8105c02a(this, fields);
    }

    @Override
    public final native StateFlow getState();
}
