/*
 * Reads a response body string for the type described by a Ktor TypeInfo, using the kotlinx Json
 * instance and logger given at construction. The reading itself runs in native code and has the
 * suspend shape of a Continuation in and Object out.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.logging.api.Logger;

import io.ktor.util.reflect.TypeInfo;

import ipp_n.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.serialization.json.Json;

public final class ResponseDeserializer implements TypedResponseReader {
  public Logger logger;

  public Json json;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(-2145048807);
  }

  private static native Object[] $ipp_n$B3e2e2695(Logger p0, Json p1);

  private static native void $ipp_n$E3e2e2695(Object p0, Object p1);

  public ResponseDeserializer(Logger logger, Json json) {
    // The native library computes the field values and assigns them.
    Object[] os = $ipp_n$B3e2e2695(logger, json);
    $ipp_n$E3e2e2695(this, os);
  }

  @Override
  public final native Object readResponse(TypeInfo typeInfo, String body, Continuation continuation);
}
