package com.adyen.ipp.api.internal.payment.error

import com.adyen.ipp.maa.api.model.ThreatModel

/**
 * Errors states that a failed transaction can be in.
 */
sealed interface ErrorCondition {

    /**
     * A human-readable description of this error.
     *
     * Do not use this to analyze the error.
     */
    val desc: String
        get() = when (this) {
            is UnavailableService -> {
                // An empty additionalResponse counts as absent, so the result screen message is
                // used, which defaults to INTERNAL_ERROR.
                if (additionalResponse.isNullOrEmpty()) {
                    resultScreenMessage
                } else {
                    additionalResponse
                }
            }

            is Busy -> text
            is DeviceOut -> text
            // Data objects are matched by equality rather than with is. Either form works because
            // each has a single instance.
            Cancel -> "Transaction canceled"
            NotFound -> "Attempting to cancel a transaction which is not in progress."
            is Refusal -> "Transaction declined"
            is DeviceNotSafe -> helpfulMessage
            is SecurityBlock -> toString()
            UnreachableHost -> "Transaction failed. Check connection and retry."
            // These three share Refusal's text, so desc cannot tell them apart. Use networkName to
            // distinguish them.
            EnablementTokenError,
            DeviceMutualAuthError,
            PinEncryptionError,
            -> "Transaction declined"

            // Unlike the other cases, desc here is guidance to the cardholder rather than a
            // description of the failure. additionalResponseForNexo passes it on unchanged.
            CardLeftInside -> "Check if no card is inserted and try again"
            InvalidCard -> "Card not supported, try another"
            NoSCRPConnected -> "Transaction declined. Try to reconnect to your reader."
            InsertSwipeCardRequired -> "Contactless payment is not available for this card right now. Try a different card."
        }

    /**
     * An `AdditionalResponse` string
     * that human beings want to see in some payment exception cases.
     */
    val additionalResponseForNexo: String
        get() = when (this) {
            is Refusal -> additionalResponse ?: "refusalReason=offline declined"
            else -> desc
        }

    /**
     * The name under which this error is reported.
     */
    val networkName: String
        get() = when (this) {
            is Busy -> "Busy"
            is Cancel -> "Cancel"
            is DeviceOut -> "DeviceOut"
            is NotFound -> "NotFound"
            is Refusal,
            InsertSwipeCardRequired,
            -> "Refusal"

            is DeviceNotSafe -> "DeviceNotSafe"
            is SecurityBlock -> "SecurityBlock"
            is UnavailableService -> "UnavailableService"
            is UnreachableHost -> "UnreachableHost"
            // Neither when in this interface has an else branch. A new subtype fails to compile
            // until it is added to both desc and networkName.
            CardLeftInside -> "CardLeftInside"
            is InvalidCard -> "InvalidCard"
            EnablementTokenError -> "EnablementTokenError"
            // The reported name does not always match the type name. Here the name adds an Error
            // suffix, and InsertSwipeCardRequired is reported as Refusal.
            NoSCRPConnected -> "NoSCRPConnectedError"
            DeviceMutualAuthError -> "DeviceMutualAuthError"
            PinEncryptionError -> "PinEncryptionError"
        }

    /**
     * A payment terminal is busy with a transaction.
     *
     * @property text A human-readable string to describe the nature of this terminal's busy state.
     */
    data class Busy(val text: String) : ErrorCondition

    /**
     * The transaction was canceled.
     */
    data object Cancel : ErrorCondition

    /**
     * The device could not be confirmed to meet the security requirements.
     *
     * @property helpfulMessage A human-readable message describing the problem.
     */
    data class DeviceNotSafe(val helpfulMessage: String = ATTESTATION_ERROR) : ErrorCondition

    /**
     * An error with the payment device.
     *
     * @property text A description of the problem.
     */
    data class DeviceOut(val text: String) : ErrorCondition

    /**
     * A cancel request targeted a transaction that is not in progress.
     */
    data object NotFound : ErrorCondition

    /**
     * The transaction was declined.
     *
     * @property additionalResponse An `AdditionalResponse` to be included in the response.
     * @property threats [ThreatModel]s that caused this transaction to be refused.
     */
    data class Refusal(
        val additionalResponse: String? = null,
        val threats: Set<ThreatModel>? = null
    ) : ErrorCondition

    /**
     * A transaction was performed against a security model limiting situation.
     *
     * @property blockingThreats A collection of what [ThreatModel]s caused this transaction to be blocked.
     * @property transactionTrace The transaction tracing ID.
     *
     * @constructor Creates an error state for a threat-model-related reason for a transaction to end.
     */
    data class SecurityBlock constructor(
        val transactionTrace: String,
        val blockingThreats: Set<ThreatModel>
    ) : ErrorCondition {

        /**
         * This replaces the generated data class toString and leaves out transactionTrace. desc
         * for SecurityBlock uses it, so the trace never reaches that message. Equality and
         * hashCode still include both properties.
         */
        override fun toString(): String = "blockingThreats = $blockingThreats"

        /**
         * These are plain string constants. Nothing in this type converts between them and the
         * ThreatModel values in blockingThreats.
         */
        companion object {
            const val ANDROID_NOT_UPDATED = "ANDROID_NOT_UPDATED"
            const val SECURITY_PATCH_LEVEL_OUTDATED = "SECURITY_PATCH_LEVEL_OUTDATED"
            const val CAMERA_IN_USE = "CAMERA_IN_USE"
            const val PASSCODE_NOT_ENABLED = "PASSCODE_NOT_ENABLED"
            const val DEVELOPER_OPTIONS_ON = "DEVELOPER_OPTIONS_ON"
            const val USB_DEBUGGING_ON = "USB_DEBUGGING_ON"
            const val WIFI_DEBUGGING_ON = "WIFI_DEBUGGING_ON"
            const val ANDROID_DEBUG_BRIDGE_APPS_NOT_VERIFIED = "ANDROID_DEBUG_BRIDGE_APPS_NOT_VERIFIED"
            const val UNSECURED_WIFI_NETWORK = "UNSECURED_WIFI_NETWORK"
        }
    }

    /**
     * A payment request cannot be serviced by this terminal.
     *
     * @param additionalResponse An `AdditionalResponse` to be included in the response.
     * @param resultScreenMessage A human-readable message for the result screen.
     */
    data class UnavailableService(
        val additionalResponse: String? = null, // feed into Nexō response
        val resultScreenMessage: String = INTERNAL_ERROR,
    ) : ErrorCondition

    /**
     * The host could not be reached.
     */
    data object UnreachableHost : ErrorCondition

    /**
     * Failed to create an enablement token.
     */
    data object EnablementTokenError : ErrorCondition

    /**
     * Device mutual authentication failed.
     */
    data object DeviceMutualAuthError : ErrorCondition

    /**
     * An error with PIN encryption.
     */
    data object PinEncryptionError : ErrorCondition

    /**
     * No card reader is connected.
     */
    data object NoSCRPConnected : ErrorCondition

    /**
     * Contactless payment is not available for this card; it has to be inserted or swiped.
     */
    data object InsertSwipeCardRequired : ErrorCondition

    /**
     * The card is not supported.
     */
    data object InvalidCard : ErrorCondition

    /**
     * A card is still inserted.
     */
    data object CardLeftInside : ErrorCondition

    /**
     * These messages are the constructor defaults for DeviceNotSafe.helpfulMessage and
     * UnavailableService.resultScreenMessage. Changing them changes desc for every instance
     * created without an explicit message.
     */
    companion object {
        /**
         * Default message for an internal error.
         */
        const val INTERNAL_ERROR: String = "An internal error occurred"

        /**
         * Default message when the security requirements cannot be checked.
         */
        const val ATTESTATION_ERROR: String = "Unable to check the security requirements; please contact your POS provider"
    }
}
