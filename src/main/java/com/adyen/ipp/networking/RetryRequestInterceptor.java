/*
 * Ktor request interceptor set up with a RetryPolicy and a Logger, both stored at construction
 * through a native build-then-apply pair.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.logging.api.Logger;

import io.ktor.client.HttpClient;
import io.ktor.client.request.HttpRequestBuilder;

import ipp_n.Loader;

import kotlin.coroutines.Continuation;

public final class RetryRequestInterceptor implements RequestInterceptor {
  public RetryPolicy retryPolicy;
  public Logger logger;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(1164741240);
  }

  private static native Object[] $ipp_n$B4faac9e7(RetryPolicy retryPolicy, Logger logger);

  private static native void $ipp_n$E4faac9e7(Object instance, Object state);

  public RetryRequestInterceptor(RetryPolicy retryPolicy, Logger logger) {
    Object[] state = $ipp_n$B4faac9e7(retryPolicy, logger);
    $ipp_n$E4faac9e7(this, state);
  }

  /**
   * The trailing Continuation and Object return are how a Kotlin suspend function looks from Java.
   * The result may be the coroutine suspension marker rather than a finished value.
   */
  @Override
  public final native Object intercept(final HttpRequestBuilder requestBuilder, final Object o, final HttpClient httpClient, final Continuation continuation);
}
