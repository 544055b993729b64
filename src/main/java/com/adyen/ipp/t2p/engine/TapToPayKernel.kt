/*
 * Defines a tap-to-pay kernel contract that inherits tag handling and callbacks, and adds
 * initialize, a suspending authorize, outcome reading, reset, status text and validation. The
 * suppression lets signatures use types of narrower visibility.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.t2p.engine

import ca.dalrerix.agnos.sdk.ola.types.OlaError
import ca.dalrerix.agnos.sdk.ola.types.OlaErrorIndicator
import ca.dalrerix.agnos.sdk.ola.types.OlaOutcomeParameter
import com.adyen.ipp.t2p.AdaptedSuspendReference

interface TapToPayKernel : TapToPayKernelTags, TapToPayKernelCallbacks {

    fun initialize()

    /**
     * The return type is nullable, so callers must handle null as well as both TransactionResult
     * cases.
     */
    suspend fun authorize(
        mode: Int,
        options: AdaptedSuspendReference,
        authorizeFully: Boolean,
    ): TransactionResult?

    fun readOutcome(): ByteArray

    fun reset()

    /**
     * Because it is sealed, a when expression over it is exhaustive with just TransactionSucceeded
     * and TransactionFailed.
     */
    sealed interface TransactionResult {
        data class TransactionSucceeded(
            val primaryCode: Int,
            val secondaryCode: Int,
            val outcome: OutcomeResult,
            val tagList: ArrayList<Any>
        ) : TransactionResult {

            data class OutcomeResult(
                val msdId: OlaOutcomeParameter.OlaMsdId,
                val outcomeParameter: OlaOutcomeParameter,
                val errorIndicator: OlaErrorIndicator
            )
        }

        data class TransactionFailed(
            val error: OlaError,
            val indicator: OlaErrorIndicator,
        ) : TransactionResult
    }

    fun statusText(): String?

    fun validateList(options: List<Any>): OlaError

    fun validateBytes(options: ByteArray): OlaError
}
