/*
 * A failure value built on BaseValueHolder and exposed through a static instance field; its
 * superclass String, its remaining state, and equals, hashCode and toString all come from native
 * code.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

public final class TimeoutFailure extends BaseValueHolder {
  public static TimeoutFailure instance;
  
  public TimeoutFailure() {
    // Builds the state inside the this(...) argument because Java permits no statement before the
    // superclass constructor runs.
    this(TimeoutFailure.$ipp_n$B45f2763e());
  }
  
  // Passes the natively built state's first entry to the superclass before the rest is applied
  private TimeoutFailure(Object[] state) {
    super((String) state[0]);
    TimeoutFailure.$ipp_n$E45f2763e(this, state);
  }
  
  private static native Object[] $ipp_n$B45f2763e();
  
  private static native void $ipp_n$E45f2763e(Object thiz, Object state);
  
  @Override
  public final native boolean equals(Object other);
  
  @Override
  public final native int hashCode();
  
  @Override
  public final native String toString();
  
  static {
    System.loadLibrary("ipp_n");
    Loader.l(2036459068);
    $ipp_n$COI();
  }
  
  private static native void $ipp_n$COI();
}
