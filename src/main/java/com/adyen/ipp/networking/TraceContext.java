/*
 * Value type holding a trace ID, a span ID and a parent ID, set at construction through native
 * build-then-apply calls. Equality, hashing and string form are native.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

public final class TraceContext {
  public String traceId;
  public String spanId;
  public String parentId;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(-993905954);
  }

  private static native Object[] $ipp_n$B4079cb68(String traceId, String spanId, String parentId);

  private static native void $ipp_n$E4079cb68(Object instance, Object state);

  public TraceContext(String traceId, String spanId, String parentId) {
    Object[] state = $ipp_n$B4079cb68(traceId, spanId, parentId);
    $ipp_n$E4079cb68(this, state);
  }

  /**
   * equals and hashCode must agree, so that equal contexts hash alike as map keys.
   */
  @Override
  public final native boolean equals(Object other);

  @Override
  public final native int hashCode();

  @Override
  public final native String toString();
}
