/*
 * One native static method that maps a Certificate to a String.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import java.security.cert.Certificate;

public abstract class CertificateFingerprint {
    public static final native String a(Certificate cert);
    static { System.loadLibrary("ipp_n"); Loader.l(2038784738); }
}
