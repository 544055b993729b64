/*
 * Holds an SDK version string whose value is set by native code during the no-argument
 * constructor. The field is public and mutable.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

public final class ConfigHolder {
    static { System.loadLibrary("ipp_n"); Loader.l(-733843918); }
    
    public String sdkVersion;
    public ConfigHolder() { Object[] p = $ipp_n$B7f2ae033(); $ipp_n$E7f2ae033(this, p); }
    private static native Object[] $ipp_n$B7f2ae033();
    private static native void $ipp_n$E7f2ae033(Object self, Object v);
}
