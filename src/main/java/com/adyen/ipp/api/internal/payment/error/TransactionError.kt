/*
 * Defines a closed set of transaction failure cases, each passing a human-readable message to the
 * base `text`. Some cases carry only a fixed message, while others wrap an underlying error from
 * authentication, networking, key loading, monitoring or the state engine. Because the class is
 * sealed, a `when` over it can cover every case.
 */
package com.adyen.ipp.api.internal.payment.error

import com.adyen.ipp.api.internal.keymanagement.KeyLoadingError
import com.adyen.ipp.core.engine.InvalidEventError
import com.adyen.ipp.maa.api.model.MonitoringError
import com.adyen.ipp.maa.api.model.ThreatModel
import com.adyen.ipp.networking.api.model.ApiError
import com.adyen.ipp.networking.api.model.AuthenticationError

/**
 * Represents the different transaction errors
 */
sealed class TransactionError(val text: String) {
    data object TransactionAlreadyStarted: TransactionError("Transaction already started.")

    data object NotPresentStateError: TransactionError("No transaction") // In case the state is not Present

    data object MissingDeviceInfoError: TransactionError("Missing Device Info")

    data object MissingConfigError: TransactionError("Configuration issue")

    data object TransactionCardDataError: TransactionError("Card data is empty")

    data object MissingEntryModesError: TransactionError("There are no entry modes for a transaction.")

    data object TransactionLimitReached: TransactionError("Transaction limit reached, synchronize stored transaction with the backend before attempting again.")

    data object UnwrapApiRequestError: TransactionError("Could not unwrap Transaction Response")

    data class AuthError(val authError: AuthenticationError): TransactionError("Missing Authentication")

    data class TransactionApiError(val apiError: ApiError): TransactionError("Api issue")

    /**
     * The message is copied from the wrapped key-loading error's `text` rather than fixed.
     */
    data class TransactionKeyLoadingError(val keyLoadingError: KeyLoadingError): TransactionError(keyLoadingError.text)

    data object TransactionStorageError: TransactionError("Transaction state cannot be stored.")

    /**
     * The message uses the runtime simple class names of the rejected event and the current state.
     * Kotlin interpolates a null `simpleName` as "null".
     */
    data class InvalidStateError(val error: InvalidEventError): TransactionError("Tried to handle ${error.event::class.simpleName} while was ${error.state::class.simpleName}")

    data object LocalCancellationError: TransactionError("Transaction canceled")

    /**
     * The caller-supplied description becomes `text` unchanged.
     */
    data class TransactionIgnoreError(val errDesc: String): TransactionError(errDesc)

    data class InvalidAttestationToken(val monitoringError: MonitoringError): TransactionError("Unable to check the security requirements; please contact your POS provider")

    /**
     * `details` defaults to the same message `InvalidAttestationToken` uses and becomes `text`.
     */
    data class DeviceNotSafe(val details: String = "Unable to check the security requirements; please contact your POS provider"): TransactionError(details)

    /**
     * `text` is always "Blocked by security", and the threat set is empty unless one is given.
     */
    data class SecurityBlock(val transactionTrace: String, val transactionBlockingThreats: Set<ThreatModel> = emptySet()): TransactionError("Blocked by security") {
        companion object {
            /**
             * Builds the trace from a transaction id instead of storing the id as given.
             */
            operator fun invoke(transactionId: String, transactionBlockingThreats: Set<ThreatModel> = emptySet()): SecurityBlock {
                // `contains("-")` guarantees `split` returns at least two parts, so index 1
                // exists.
                return if (transactionId.contains("-")) {
                    // For example, "abc-123-x" gives "123". For "abc-" or "abc--x", segment 1 is
                    // empty, so the full id is kept.
                    val indexUuid = transactionId.split("-")[1]
                    SecurityBlock(if (indexUuid.isNotEmpty()) indexUuid else transactionId, transactionBlockingThreats)
                } else {
                    // An id without a hyphen is stored unchanged as the trace.
                    SecurityBlock(transactionId, transactionBlockingThreats)
                }
            }
        }
    }
}
