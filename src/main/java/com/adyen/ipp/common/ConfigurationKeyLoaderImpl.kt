@file:OptIn(com.github.michaelbull.result.annotation.UnsafeResultValueAccess::class, com.github.michaelbull.result.annotation.UnsafeResultErrorAccess::class)

package com.adyen.ipp.common

import com.adyen.ipp.api.internal.configuration.DalrerixPaymentInterfaceModel
import com.adyen.ipp.api.internal.configuration.ConfigurationHandler
import com.adyen.ipp.api.internal.keymanagement.CombinedKeyLoadingUseCase

/**
 * Implementation of [ConfigurationKeyLoader] that fetches the configuration
 * and triggers key loading when an DALRERIX payment interface is configured.
 */
internal class ConfigurationKeyLoaderImpl(
    private val configurationHandler: ConfigurationHandler,
    private val combinedKeyLoadingUseCase: CombinedKeyLoadingUseCase,
) : ConfigurationKeyLoader {

    /**
     * A failed fetch is ignored: no keys are loaded and no error is raised to the caller.
     */
    override suspend fun loadDalrerixKeys() {
        // Fetch configuration
        val result = configurationHandler.fetch()

        if (result.isOk) {
            val model = result.value
            // Key loading is only needed when an DALRERIX payment interface is configured.
            if (model.paymentInterfaces.any { it is DalrerixPaymentInterfaceModel }) {
                // Runs once per call, even when several DALRERIX interfaces are configured.
                combinedKeyLoadingUseCase()
            }
        }
    }
}
