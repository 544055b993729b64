package com.adyen.ipp.core.mvi

/**
 * Marker Interface for MVI User Interface States
 *
 */
public interface UiState
