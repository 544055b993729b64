/*
 * Empty interface; implementing it adds no methods or behavior.
 */
package com.adyen.ipp.monitoring;

public interface MonitoringMarker {}
