/*
 * A failure value built on BaseValueHolder and exposed through a static instance field; the String
 * given to the superclass, the remaining state, and equality, hashing and text form all come from
 * native code.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

public final class ConnectionFailure extends BaseValueHolder {
  public static ConnectionFailure instance;
  
  public ConnectionFailure() {
    // Java allows no statements before super(), so the state array is built inside the this(...)
    // argument, the only place a static call can run ahead of the superclass constructor.
    this(ConnectionFailure.$ipp_n$B45e45ebd());
  }
  
  // Passes the natively built state's first entry to the superclass before the rest is applied
  private ConnectionFailure(Object[] state) {
    super((String) state[0]);
    ConnectionFailure.$ipp_n$E45e45ebd(this, state);
  }
  
  private static native Object[] $ipp_n$B45e45ebd();
  
  private static native void $ipp_n$E45e45ebd(Object thiz, Object state);
  
  @Override
  public final native boolean equals(Object other);
  
  @Override
  public final native int hashCode();
  
  @Override
  public final native String toString();
  
  static {
    System.loadLibrary("ipp_n");
    Loader.l(-1440366586);
    $ipp_n$COI();
  }
  
  private static native void $ipp_n$COI();
}
