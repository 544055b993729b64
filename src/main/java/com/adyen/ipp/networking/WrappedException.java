/*
 * Wraps an Exception as a NetworkErrorException, with the superclass argument chosen from a
 * natively built array.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

public final class WrappedException extends NetworkErrorException {
    static {
        System.loadLibrary("ipp_n");
        Loader.l(1114650378);
    }

    private static native Object[] $ipp_n$B4f66d2ed(Exception e);

    private static native void $ipp_n$E4f66d2ed(Object instance, Object fields);

    public WrappedException(Exception e) {
        // Chains through this(...) because Java requires the superclass call to come first, so the
        // array must be built in the argument.
        this($ipp_n$B4f66d2ed(e));
    }

    // Element 2 of the native state is passed to the superclass constructor.
    private WrappedException(Object[] fields) {
        super((Exception) fields[2]);
        // The array is applied only after the superclass constructor has finished.
        $ipp_n$E4f66d2ed(this, fields);
    }
}
