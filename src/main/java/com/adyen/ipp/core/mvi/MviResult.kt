package com.adyen.ipp.core.mvi

/**
 * Marker Interface for MVI Results
 *
 */
public interface MviResult
