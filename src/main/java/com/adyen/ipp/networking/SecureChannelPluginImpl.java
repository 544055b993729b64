/*
 * Adapts a SecureChannelInterceptor for a Ktor HttpClient. prepare takes a configuration block and
 * returns an interceptor, install receives the interceptor along with a client, and getKey gives
 * the AttributeKey that identifies it. The interceptor and a JsonLogger come in through the
 * constructor.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.channel.SecureChannelInterceptor;
import com.adyen.ipp.networking.api.channel.SecureChannelPlugin;

import io.ktor.client.HttpClient;
import io.ktor.util.AttributeKey;

import ipp_n.Loader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SecureChannelPluginImpl implements SecureChannelPlugin {
  public SecureChannelInterceptor interceptor;

  public JsonLogger pluginConfig;

  /**
   * Not among the constructor arguments, so no Java code here sets it directly.
   */
  public AttributeKey attributeKey;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(1097656369);
  }

  private static native Object[] $ipp_n$B773e8d76(SecureChannelInterceptor p0, JsonLogger p1);

  private static native void $ipp_n$E773e8d76(Object p0, Object p1);

  public SecureChannelPluginImpl(SecureChannelInterceptor interceptor, JsonLogger pluginConfig) {
    // The native library computes the field values and assigns them.
    Object[] os = $ipp_n$B773e8d76(interceptor, pluginConfig);
    $ipp_n$E773e8d76(this, os);
  }

  @Override
  public final native SecureChannelInterceptor prepare(Function1<? super SecureChannelPlugin.Configuration, Unit> block);

  @Override
  public final native void install(SecureChannelInterceptor plugin, HttpClient scope);

  @Override
  public final native AttributeKey getKey();
}
