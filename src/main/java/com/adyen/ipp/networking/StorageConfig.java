package com.adyen.ipp.networking;

/**
 * Storage settings handed to SecureSessionManager's native state.
 */
public interface StorageConfig {
}
