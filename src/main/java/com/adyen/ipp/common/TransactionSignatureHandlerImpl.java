/*
 * Signs and verifies transaction data for TransactionStorageFactory, with both operations and the
 * KeyStore lookup implemented natively. The static initializer runs a native setup call, and the
 * constructor builds state natively and applies it to the instance. createKeyStoreSupplier wraps
 * the static a(handler) in a Function0 that returns that handler's KeyStore, the deferred form
 * that a kotlin.Lazy like keyStoreLazy is built from.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.sync.storage.TransactionStorageFactory;

import ipp_pc.Loader;

import java.security.KeyStore;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class TransactionSignatureHandlerImpl implements TransactionStorageFactory.TransactionSignatureHandler {
    public static EmptyPlaceholderThree Companion;
    /**
     * Typed as kotlin.Lazy, so its value is produced on first access rather than when the object
     * is built.
     */
    public Lazy keyStoreLazy;

    static {
        Loader.l(667493695);
        $ipp_pc$COI();
    }

    private static native Object[] $ipp_pc$Bc7489572();

    private static native void $ipp_pc$COI();

    private static Function0 createKeyStoreSupplier(TransactionSignatureHandlerImpl handler) {
        // The lambda captures the handler, so each supplier is bound to exactly one instance.
        return () -> a(handler);
    }

    private static native void $ipp_pc$Ec7489572(Object target, Object state);

    public TransactionSignatureHandlerImpl() {
        // Field values are built and applied by native code.
        Object[] state = $ipp_pc$Bc7489572();
        $ipp_pc$Ec7489572(this, state);
    }

    /**
     * Returns a boolean rather than throwing, so a signature that does not match shows up as
     * false.
     */
    @Override
    public final native boolean verifySignature(String data, String signature);

    @Override
    public final native String generateSignature(String data);

    public static final native KeyStore a(TransactionSignatureHandlerImpl handler);
}
