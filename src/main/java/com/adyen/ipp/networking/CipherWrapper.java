package com.adyen.ipp.networking;

/**
 * String cipher; its implementations are native.
 */
public interface CipherWrapper {
  Object a(String first, String second);

  Object encrypt_T3BZVFY(String first, String second);
}
