/*
 * A Logger that holds a delegate Logger and a kotlinx Json instance, both passed to native code at
 * construction; log and the four-argument a, which takes a tag, message, object and its KType, run
 * natively.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.logging.api.LogType;
import com.adyen.ipp.core.logging.api.Logger;

import ipp_n.Loader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KType;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonBuilder;

public final class JsonLogger implements Logger {
  public Logger delegateLogger;
  
  public Json json;
  
  public JsonLogger(Logger delegateLogger, Json json) {
    super();
    Object[] state = JsonLogger.$ipp_n$B596d9904(delegateLogger, json);
    JsonLogger.$ipp_n$E596d9904(this, state);
  }
  
  private static native Object[] $ipp_n$B596d9904(Logger delegateLogger, Json json);
  
  // Supplies the JSON builder configuration
  private static Function1<JsonBuilder, Unit> configureJsonSupplier() {
    // The reference binds to the static a(JsonBuilder), the only overload that fits a one-argument
    // function, not to the four-argument instance a.
    return JsonLogger::a;
  }
  
  private static native void $ipp_n$E596d9904(Object thiz, Object state);
  
  public static final native Unit a(JsonBuilder builder);
  
  @Override
  public final native void log(LogType logType);
  
  public final native void a(String tag, String message, Object object, KType kType);
  
  static {
    System.loadLibrary("ipp_n");
    Loader.l(-1889945417);
  }
}
