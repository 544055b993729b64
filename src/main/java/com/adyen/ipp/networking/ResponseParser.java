/*
 * Handles a named operation for a ProcessingRequest with a TokenResponse in native code, using the
 * sender, Json instance and logger given at construction.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.logging.api.Logger;

import ipp_n.Loader;

import kotlinx.serialization.json.Json;

public final class ResponseParser<T extends ProcessingRequest> implements RequestHandler<T> {

  public RequestSender requestConfig;

  public Json json;

  public Logger logger;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(1659379801);
  }

  private static native Object[] $ipp_n$B9ad01604(RequestSender p0, Json p1, Logger p2);

  private static native void $ipp_n$E9ad01604(Object p0, Object p1);

  public ResponseParser(RequestSender requestConfig, Json json, Logger logger) {
    // The native library computes the field values and assigns them.
    Object[] os = $ipp_n$B9ad01604(requestConfig, json, logger);
    $ipp_n$E9ad01604(this, os);
  }

  /**
   * Takes no Continuation, so the Object result comes back directly; the type parameter is erased,
   * and the request arrives as a plain ProcessingRequest.
   */
  @Override
  public final native Object handle(String operation, ProcessingRequest request, TokenResponse context);
}
