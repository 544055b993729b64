/*
 * Ktor client plugin that holds an AttestationCheckInterceptor and an AttributeKey. Following
 * Ktor's plugin contract, prepare turns a configuration block into the interceptor instance,
 * install attaches that instance to an HttpClient, and getKey returns the key the plugin is
 * registered under. All three are native. The constructor stores the interceptor through a native
 * build-then-apply pair.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.attestation.AttestationCheckInterceptor;
import com.adyen.ipp.networking.api.attestation.KtorAttestationCheckPlugin;

import io.ktor.client.HttpClient;
import io.ktor.util.AttributeKey;

import ipp_n.Loader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class KtorAttestationCheckPluginImpl implements KtorAttestationCheckPlugin {
  public AttestationCheckInterceptor interceptor;
  public AttributeKey key;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(-229529929);
  }

  private static native Object[] $ipp_n$Baf6803e1(AttestationCheckInterceptor interceptor);

  private static native void $ipp_n$Eaf6803e1(Object instance, Object state);

  public KtorAttestationCheckPluginImpl(AttestationCheckInterceptor interceptor) {
    Object[] state = $ipp_n$Baf6803e1(interceptor);
    $ipp_n$Eaf6803e1(this, state);
  }

  @Override
  public final native void install(final AttestationCheckInterceptor plugin, final HttpClient httpClient);

  @Override
  public final native AttestationCheckInterceptor prepare(final Function1<? super KtorAttestationCheckPlugin.Configuration, Unit> block);

  @Override
  public final native AttributeKey getKey();
}
