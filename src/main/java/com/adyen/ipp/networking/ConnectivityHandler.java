/*
 * Extends ConnectivityStateHandler without adding any member of its own.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.ConnectivityStateHandler;

public interface ConnectivityHandler extends ConnectivityStateHandler {
}
