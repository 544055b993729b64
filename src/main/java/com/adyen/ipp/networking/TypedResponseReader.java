/*
 * Suspend-style reader that takes a Ktor TypeInfo and a string and returns an untyped result.
 */
package com.adyen.ipp.networking;

import io.ktor.util.reflect.TypeInfo;

import kotlin.coroutines.Continuation;

public interface TypedResponseReader  {
    Object readResponse(TypeInfo p0, String p1, Continuation p2);
}
