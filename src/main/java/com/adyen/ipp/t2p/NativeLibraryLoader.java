/*
 * Initializing this class loads the ipp_pttp native library; the class has no members.
 */
package com.adyen.ipp.t2p;

public abstract class NativeLibraryLoader {
    static {
        System.loadLibrary("ipp_pttp");
    }
}
