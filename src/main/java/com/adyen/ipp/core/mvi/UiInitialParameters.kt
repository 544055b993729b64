package com.adyen.ipp.core.mvi

/**
 * Marker Interface for handled initial parameters
 *
 */
public interface UiInitialParameters
