/*
 * Implements CipherWrapper with native methods that take a value and an algorithm name, plus
 * static natives that produce a String and build a javax.crypto Cipher from an algorithm name and
 * key bytes.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import java.nio.charset.Charset;

import javax.crypto.Cipher;

public final class CryptoUtils2 implements CipherWrapper {
  public static CryptoUtils2 instance;
  
  public static Charset charset;
  
  @Override
  public final native Object a(String value, String algorithmName);
  
  @Override
  public final native Object encrypt_T3BZVFY(String value, String algorithmName);
  
  public static native String b(String string, String algorithmName);
  
  public static native Cipher a(String algorithmName, byte[] key);
  
  static {
    System.loadLibrary("ipp_n");
    Loader.l(2121305792);
    $ipp_n$COI();
  }
  
  private static native void $ipp_n$COI();
}
