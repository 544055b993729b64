/*
 * TraceSource built with a Logger and holding a traceParent string. The native constructor steps
 * take only the logger, so traceParent gets no value from the caller. resolveTraceParent() is
 * native and returns a String.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.logging.api.Logger;

import ipp_n.Loader;

public final class TraceSourceImpl implements TraceSource {
  public Logger logger;
  public String traceParent;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(1046157241);
  }

  private static native Object[] $ipp_n$B94838ebe(Logger logger);

  private static native void $ipp_n$E94838ebe(Object instance, Object state);

  public TraceSourceImpl(Logger logger) {
    Object[] state = $ipp_n$B94838ebe(logger);
    $ipp_n$E94838ebe(this, state);
  }

  public final native String resolveTraceParent();
}
