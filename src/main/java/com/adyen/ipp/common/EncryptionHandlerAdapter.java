/*
 * Implements the transaction encryption handler that TransactionStorageFactory expects, with
 * encrypt and decrypt both native. The constructor passes the given compat object to a native
 * builder, which returns a state array, and a second native call applies that array to the new
 * instance.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.sync.storage.TransactionStorageFactory;
import com.adyen.ipp.networking.api.encryption.AndroidEncryptionCompat;

import ipp_pc.Loader;

public final class EncryptionHandlerAdapter implements TransactionStorageFactory.TransactionEncryptionHandler {
    public AndroidEncryptionCompat compat;

    static {
        // Runs once when the class is initialized, before the constructor or any native method can
        // be reached.
        Loader.l(1202286638);
    }

    private static native Object[] $ipp_pc$Bc00bf961(AndroidEncryptionCompat compat);

    private static native void $ipp_pc$Ec00bf961(Object target, Object state);

    public EncryptionHandlerAdapter(AndroidEncryptionCompat compat) {
        // Field values are built and applied by native code.
        Object[] state = $ipp_pc$Bc00bf961(compat);
        // The builder runs first and the applier second, so the instance is fully set before the
        // constructor returns.
        $ipp_pc$Ec00bf961(this, state);
    }

    @Override
    public final native String encrypt(String plainText);

    @Override
    public final native String decrypt(String cipherText);
}
