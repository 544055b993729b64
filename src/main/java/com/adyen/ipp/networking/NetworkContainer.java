/*
 * Dependency container for networking, built on Container. Native code supplies the two superclass
 * arguments and then finishes setting up the instance.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.di.Container;

import ipp_n.Loader;
import ipp_n.Value;

import java.util.Set;

public final class NetworkContainer extends Container {
    static { System.loadLibrary("ipp_n"); Loader.l(-1165023092); $ipp_n$COI(); }
    
    /**
     * One shared slot for the container. It is public, static and not final, so any code can
     * reassign it.
     */
    public static NetworkContainer instance;
    /**
     * Java requires super(...) to come first, so the array is computed as the argument to
     * this(...), and its entries 0 and 3 feed the superclass.
     */
    public NetworkContainer() { this($ipp_n$B841f238d()); }
    // The native state supplies the superclass constructor arguments, so it is built first.
    private NetworkContainer(Object[] p) { super((Set) p[0], ((Value) p[3]).i); $ipp_n$E841f238d(this, p); }
    private static native void $ipp_n$COI();
    private static native Object[] $ipp_n$B841f238d();
    private static native void $ipp_n$E841f238d(Object self, Object v);
}
