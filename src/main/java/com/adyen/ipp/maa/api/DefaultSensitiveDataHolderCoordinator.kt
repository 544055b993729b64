/*
 * Copies the holder lists that the orchestrator publishes into dataHolders, using a coroutine
 * launched in the supplied scope at construction. registerSensitiveDataHolders then registers each
 * of those holders with the registry. A call made before the first non-empty emission registers
 * nothing, because the list starts empty.
 */
package com.adyen.ipp.maa.api

import androidx.annotation.VisibleForTesting
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.sensitivedata.SensitiveDataHolder
import com.adyen.ipp.core.sensitivedata.SensitiveDataHolderRegistry
import com.adyen.ipp.monitoring.SealedMarker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * Entry point for holder type registration.
 */
class DefaultSensitiveDataHolderCoordinator(
    private val sensitiveDataHolderRegistry: SensitiveDataHolderRegistry,
    private val logger: Logger,
    orchestrator: SealedMarker,
    coroutineScope: CoroutineScope,
) : SensitiveDataHolderCoordinator {

    @VisibleForTesting
    var dataHolders: List<SensitiveDataHolder> = emptyList()

    init {
        // Keeps the holder list in sync with the orchestrator's state.
        coroutineScope.launch {
            // Empty lists are skipped, so once holders are known, a later empty emission never
            // clears them. Each non-empty emission replaces the whole list.
            orchestrator.state
                .filter { it.holders.isNotEmpty() }
                .collect { statePair ->
                    logger.d("DefaultSensitiveDataHolderCoordinator", "Updating sensitive data holders")
                    dataHolders = statePair.holders
                }
        }
    }

    override fun registerSensitiveDataHolders() {
        // Each provider lambda captures and returns the same holder instance.
        dataHolders.forEach { holder -> sensitiveDataHolderRegistry.registerSensitiveDataHolderProvider { holder } }
    }
}
