/*
 * Empty interface with no methods; TraceSourceImpl implements it.
 */
package com.adyen.ipp.networking;

public interface TraceSource {

}
