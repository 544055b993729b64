/*
 * Maps each ErrorCondition to a user-facing title and message, resolving strings through
 * ResourceManager. The title comes from grouping conditions into one of five string resources. The
 * message comes from one of several sources: the condition's own description, a generic
 * internal-error string, threat data passed with the resource manager to ThreatModelNative.a, or a
 * result-screen message.
 */
package com.adyen.ipp.api.internal.payment.ui

import com.adyen.ipp.api.internal.payment.error.ErrorCondition
import com.adyen.ipp.common.ThreatModelNative
import com.adyen.ipp.core.android.resource.ResourceManager
import com.adyen.ipp.payment.R

/**
 * Data class holding title and (optional) message to show to the user in case of a transaction error.
 */
data class UserFacingError(val title: String, val message: String? = null)

/**
 * Internal [UserFacingError] producer that takes resource manager and maps error condition to a proper
 * [UserFacingError] object.
 */
internal fun ErrorCondition.toUserFacingError(resourceManager: ResourceManager): UserFacingError {
    /**
     * Both when expressions list the conditions without an else branch, so adding a new subtype
     * fails compilation here until it is mapped.
     */
    val title = when (this) {
        is ErrorCondition.Busy,
        is ErrorCondition.NotFound,
        is ErrorCondition.UnavailableService,
        is ErrorCondition.CardLeftInside,
        ErrorCondition.EnablementTokenError,
        ErrorCondition.DeviceMutualAuthError,
        ErrorCondition.NoSCRPConnected,
        ErrorCondition.PinEncryptionError -> R.string.ippm_error_title_generic
        is ErrorCondition.UnreachableHost -> R.string.ippm_error_title_connection
        is ErrorCondition.Cancel,
        is ErrorCondition.SecurityBlock,
        is ErrorCondition.DeviceNotSafe -> R.string.ippm_error_title_cancelled
        is ErrorCondition.Refusal,
        is ErrorCondition.InvalidCard,
        is ErrorCondition.InsertSwipeCardRequired -> R.string.ippm_error_title_declined
        is ErrorCondition.DeviceOut -> R.string.ippm_error_title_connection_failed
    }.let {
        resourceManager.getString(it)
    }
    /**
     * Refusal with no threats falls back to the try-again string, while SecurityBlock always
     * passes blockingThreats on; DeviceNotSafe uses desc rather than threat data.
     */
    val message = when (this) {
        is ErrorCondition.DeviceOut,
        is ErrorCondition.Cancel,
        is ErrorCondition.UnreachableHost,
        is ErrorCondition.CardLeftInside,
        ErrorCondition.InvalidCard,
        ErrorCondition.InsertSwipeCardRequired,
        is ErrorCondition.DeviceNotSafe -> desc

        is ErrorCondition.Busy,
        is ErrorCondition.NotFound,
        ErrorCondition.EnablementTokenError,
        ErrorCondition.NoSCRPConnected,
        ErrorCondition.DeviceMutualAuthError,
        ErrorCondition.PinEncryptionError -> resourceManager.getString(R.string.ippm_internal_error_occurred)

        is ErrorCondition.Refusal -> threats?.let { threats ->
            ThreatModelNative.a(threats, resourceManager)
        } ?: resourceManager.getString(R.string.ippm_try_again)

        is ErrorCondition.SecurityBlock -> ThreatModelNative.a(
            blockingThreats,
            resourceManager
        )

        is ErrorCondition.UnavailableService -> resultScreenMessage
    }
    /**
     * The message is passed through unchanged, so the error carries whatever the chosen source
     * produced.
     */
    return UserFacingError(title, message)
}
