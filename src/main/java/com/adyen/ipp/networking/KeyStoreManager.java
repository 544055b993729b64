/*
 * Implements CipherWrapper natively and keeps its KeyStore behind a kotlin.Lazy; the static a()
 * produces a KeyStore and a(String) returns a SecretKey for an alias.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import java.security.KeyStore;

import javax.crypto.SecretKey;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class KeyStoreManager implements CipherWrapper {
  public static KeyStoreManager instance;
  
  public static Lazy keyStore;
  
  @Override
  public final native Object a(String alias, String value);
  
  @Override
  public final native Object encrypt_T3BZVFY(String alias, String value);
  
  // Supplies the key store loader for the lazy value
  private static Function0<KeyStore> keyStoreSupplier() {
    // Function0 takes no arguments, so this reference resolves to the no-argument a() rather than
    // to a(String) or either two-argument overload.
    return KeyStoreManager::a;
  }
  
  public static final native KeyStore a();
  
  public static native SecretKey a(String alias);
  
  static {
    System.loadLibrary("ipp_n");
    Loader.l(645504865);
    $ipp_n$COI();
  }
  
  private static native void $ipp_n$COI();
}
