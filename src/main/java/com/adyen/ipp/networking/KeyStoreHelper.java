/*
 * Returns a SecretKey for an algorithm and alias through native code, with a java.security
 * KeyStore kept in a static field shared by all callers.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import java.security.KeyStore;

import javax.crypto.SecretKey;

public final class KeyStoreHelper {
  public static KeyStoreHelper instance;
  
  public static KeyStore keyStore;
  
  public final native SecretKey a(String algorithm, String alias);
  
  static {
    System.loadLibrary("ipp_n");
    Loader.l(2011356976);
    $ipp_n$COI();
  }
  
  private static native void $ipp_n$COI();
}
