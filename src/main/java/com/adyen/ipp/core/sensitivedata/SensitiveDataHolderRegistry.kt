package com.adyen.ipp.core.sensitivedata

/**
 * [SensitiveDataHolderRegistry] which let's you register providers to get the sensitive data from.
 */
public interface SensitiveDataHolderRegistry {

    /**
     * Exposed as a Set, so registering the same provider instance twice keeps one entry.
     */
    public val sensitiveDataHolderProviders: Set<() -> SensitiveDataHolder>

    public fun registerSensitiveDataHolderProvider(sensitiveDataHolderProvider: () -> SensitiveDataHolder)
}
