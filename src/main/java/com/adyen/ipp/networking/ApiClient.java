package com.adyen.ipp.networking;

/**
 * Secure storage handed to SessionManager's native state.
 */
public interface ApiClient {
}
