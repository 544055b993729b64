/*
 * Empty marker interface declaring no methods for implementers.
 */
package com.adyen.ipp.networking;

public interface ApiConfig  {
}
