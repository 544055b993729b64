/*
 * Contract for intercepting a Ktor request builder with a payload and client, as a suspending
 * call.
 */
package com.adyen.ipp.networking;

import io.ktor.client.HttpClient;
import io.ktor.client.request.HttpRequestBuilder;

import kotlin.coroutines.Continuation;

public interface RequestInterceptor {
    public abstract Object intercept(HttpRequestBuilder request, Object payload, HttpClient client, Continuation continuation);
}
