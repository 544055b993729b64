/*
 * Wraps a TransactionStateHandler behind the Marker type. The constructor passes the handler to
 * one native method and hands the returned array, with this, to a second native method, so no Java
 * line sets the field.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.TransactionStateHandler;

import ipp_pc.Loader;

public final class TransactionStateHandlerWrapper implements Marker {
    public TransactionStateHandler transactionStateHandler;

    // The constructor body is implemented natively; the native pair prepares and assigns the state.
    public TransactionStateHandlerWrapper(TransactionStateHandler transactionStateHandler) {
        // The array must exist before the second call, which receives it together with the new
        // object.
        Object[] state = $ipp_pc$B2fbc523f(transactionStateHandler);
        $ipp_pc$E2fbc523f(this, state);
    }

    static {
        Loader.l(1637232262);
    }

    private static native Object[] $ipp_pc$B2fbc523f(TransactionStateHandler transactionStateHandler);

    private static native void $ipp_pc$E2fbc523f(Object obj, Object objArr);
}
