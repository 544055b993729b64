package com.adyen.ipp.networking;

/**
 * Key storage handed to SecureSessionManager's native state.
 */
public interface LoadCombinedKeysContinuation {
}
