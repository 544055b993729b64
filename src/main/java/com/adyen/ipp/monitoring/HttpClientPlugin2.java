/*
 * Implementers supply a string key. T types the key, but no member uses it.
 */
package com.adyen.ipp.monitoring;

public interface HttpClientPlugin2<T> {
    String getKey();
}
