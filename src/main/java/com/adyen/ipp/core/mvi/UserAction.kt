package com.adyen.ipp.core.mvi

/**
 * Marker Interface for MVI User Actions
 *
 */
public interface UserAction
