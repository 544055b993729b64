/*
 * Empty interface that marks a type; implementers gain no methods.
 */
package com.adyen.ipp.networking;

public interface ErrorMarker {
}
