package com.adyen.ipp.networking;

/**
 * The request type that EncryptedRequestSender binds RequestSender to.
 */
public interface SecureChannelProcessingRequest extends ProcessingRequest {
}
