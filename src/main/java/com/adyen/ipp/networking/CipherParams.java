package com.adyen.ipp.networking;

/**
 * Parameters handed to RequestSender's native response step; no member is called on them.
 */
public interface CipherParams {
}
