/*
 * Single-method callback that receives each new ConnectivityStateHandler.ConnectionState.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.ConnectivityStateHandler;

public interface ConnectionStateListener  {
    void onConnectionStateChanged(ConnectivityStateHandler.ConnectionState p0);
}
