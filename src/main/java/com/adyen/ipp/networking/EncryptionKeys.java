package com.adyen.ipp.networking;

/**
 * Empty interface carrying no methods, used only as a type.
 */
public interface EncryptionKeys  {
}
