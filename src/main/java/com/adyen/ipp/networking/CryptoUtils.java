/*
 * Two native statics: one takes a SecureChannelHelperHolder plus two byte arrays, the other takes
 * any Object.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

public abstract class CryptoUtils {
    public static final native Object a(SecureChannelHelperHolder helper, byte[] part1, byte[] part2);
    public static final native Object a(Object value);
    static { System.loadLibrary("ipp_n"); Loader.l(1218016804); }
}
