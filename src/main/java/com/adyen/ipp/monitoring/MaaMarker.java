package com.adyen.ipp.monitoring;

/**
 * Marker interface. It declares no members.
 */
public interface MaaMarker {}
