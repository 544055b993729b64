package com.adyen.ipp.networking;

/**
 * Message parsed by ResponseProcessor's native code.
 */
public interface ParsedMessage {
}
