/*
 * Native code authenticates with request attributes, sets up from a header map and processes
 * outgoing requests and incoming responses for secure channels. It keeps a retry policy, response
 * processor, channel client and logger from construction, plus a sorted purpose map and two header
 * maps that its native methods share. channelPurposeFor maps a header name to a ChannelPurpose.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.networking.api.channel.ChannelPurpose;
import com.adyen.ipp.networking.api.channel.SecureChannelInterceptor;

import io.ktor.client.HttpClient;
import io.ktor.client.request.HttpRequestBuilder;
import io.ktor.client.statement.HttpResponse;
import io.ktor.http.Url;
import io.ktor.util.Attributes;
import io.ktor.util.reflect.TypeInfo;

import ipp_n.Loader;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;

import kotlin.coroutines.Continuation;

public final class SecureChannelInterceptorImpl implements SecureChannelInterceptor {

  public RetryPolicy authRepository;

  public ResponseProcessor clientConfig;

  public SecureChannelClient sessionStore;

  public Logger logger;

  /**
   * The SortedMap keeps keys in comparator or natural order, while both LinkedHashMap fields keep
   * insertion order, so iteration over each is predictable.
   */
  public SortedMap sortedPurposes;

  public LinkedHashMap requestHeaders;

  public LinkedHashMap responseHeaders;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(1371718615);
  }

  private static native Object[] $ipp_n$B4cc26a25(RetryPolicy p0, ResponseProcessor p1, SecureChannelClient p2, Logger p3);

  private static native void $ipp_n$E4cc26a25(Object p0, Object p1);

  public SecureChannelInterceptorImpl(RetryPolicy authRepository, ResponseProcessor clientConfig, SecureChannelClient sessionStore, Logger logger) {
    // The native library computes the field values and assigns them.
    Object[] os = $ipp_n$B4cc26a25(authRepository, clientConfig, sessionStore, logger);
    $ipp_n$E4cc26a25(this, os);
  }

  @Override
  public final native Object authenticate(Attributes context, Continuation continuation);

  @Override
  public final native void initialize(Map headers);

  /**
   * handleRequest and handleResponse each take a Continuation and return Object, the compiled form
   * of Kotlin suspend functions.
   */
  @Override
  public final native Object handleRequest(HttpRequestBuilder request, Object body, HttpClient client, Continuation continuation);

  @Override
  public final native Object handleResponse(Url requestUrl, TypeInfo requestType, HttpResponse response, Object body, Continuation continuation);

  public final native ChannelPurpose channelPurposeFor(String headerName);
}
