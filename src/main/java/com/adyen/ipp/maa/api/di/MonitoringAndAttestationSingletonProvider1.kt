package com.adyen.ipp.maa.api.di

import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.Provider

/**
 * Simplifies the declaration of a singleton provider for a dependency.
 */
class MonitoringAndAttestationSingletonProvider1<T>(private val container: Container) : Provider<T> {
    /**
     * Provides the dependency; native code implements this, as in the other container providers.
     */
    override external fun provide(): T
}
