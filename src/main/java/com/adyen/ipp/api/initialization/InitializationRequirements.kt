package com.adyen.ipp.api.initialization

import android.content.Context
import com.adyen.ipp.common.ContextChecker
import com.adyen.ipp.common.DeviceCapabilityProbe
import com.adyen.ipp.common.RequirementsChecker

/**
 * Represents InitializationRequirements which has the [performChecks]
 * code which is responsible for performing initialization checks.
 */
interface InitializationRequirements {

    /**
     * Performs initialization checks and returns the list of [InitializationFailure]s.
     */
    suspend fun performChecks(): List<InitializationFailure>

    companion object {

        /**
         * Creates a new instance of [InitializationRequirements] backed by a [ContextChecker]
         * for the given [context].
         */
        fun create(context: Context): InitializationRequirements {
            // Each call returns a new checker with its own DeviceCapabilityProbe and a
            // ContextChecker bound to the given context. Nothing is shared between calls.
            return RequirementsChecker(
                deviceCapabilityProbe = DeviceCapabilityProbe(),
                contextChecker = ContextChecker(context = context)
            )
        }
    }
}
