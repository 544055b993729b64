package com.adyen.ipp.core.sensitivedata

/**
 * Interface for sensitive data holders, which always provide a way to clear sensitive data again.
 */
public interface SensitiveDataHolder {
    /**
     * Suspending: callers must clear data from within a coroutine.
     */
    public suspend fun clearData()
}
