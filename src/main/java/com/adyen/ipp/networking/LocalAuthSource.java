package com.adyen.ipp.networking;

/**
 * Key provider handed to EncryptedPayloadHandler's native state.
 */
public interface LocalAuthSource {
}
