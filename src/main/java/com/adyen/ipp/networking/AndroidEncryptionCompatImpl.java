package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.encryption.AndroidEncryptionCompat;

import ipp_n.Loader;

public final class AndroidEncryptionCompatImpl implements AndroidEncryptionCompat {
  public CipherWrapper cipher;
  public CipherWrapper legacyCipher;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(-73166457);
  }

  private static native Object[] $ipp_n$B7ba4fff3();

  private static native void $ipp_n$E7ba4fff3(Object instance, Object state);

  /**
   * Takes no arguments, so both cipher and legacyCipher come entirely from the builder.
   */
  public AndroidEncryptionCompatImpl() {
    Object[] state = $ipp_n$B7ba4fff3();
    $ipp_n$E7ba4fff3(this, state);
  }

  /**
   * Both methods return Object rather than String, and their suffixes belong to the interface's
   * names.
   */
  @Override
  public final native Object encrypt_T3BZVFY(final String plainText, final String key);

  @Override
  public final native Object decryptWithMigration_jPdrxeU(final String cipherText, final String key);
}
