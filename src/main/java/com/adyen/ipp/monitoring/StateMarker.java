/*
 * An empty marker interface that AllowedState and DeniedState implement and that MappedFlowX
 * emits.
 */
package com.adyen.ipp.monitoring;

public interface StateMarker {
}
