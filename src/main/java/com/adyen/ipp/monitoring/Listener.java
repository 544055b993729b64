/*
 * Empty marker interface with no methods, so implementing it adds only a type.
 */
package com.adyen.ipp.monitoring;

public interface Listener {
}
