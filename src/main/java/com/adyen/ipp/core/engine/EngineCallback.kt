/*
 * Declares an empty marker interface for engine callbacks.
 */
package com.adyen.ipp.core.engine

public interface EngineCallback
