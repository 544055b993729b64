/*
 * Contract for turning a byte array into an IvParameterSpec.
 */
package com.adyen.ipp.networking;

import javax.crypto.spec.IvParameterSpec;

public interface IvFactory {
    public abstract IvParameterSpec createIv(byte[] bytes);
}
