/*
 * Declares the two cancellation callbacks as data objects that carry no fields, so only their
 * "name" value is encoded or decoded.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Cancellation callbacks.
 */
@Serializable
internal sealed interface CommonApiCallbackModel : ApiCallbackModel {
    /**
     * Matches {"name":"onSecurityCancel"}.
     */
    @Serializable
    @SerialName("onSecurityCancel")
    data object OnSecurityCancel : CommonApiCallbackModel

    /**
     * Matches {"name":"onUserCancel"}.
     */
    @Serializable
    @SerialName("onUserCancel")
    data object OnUserCancel : CommonApiCallbackModel
}
