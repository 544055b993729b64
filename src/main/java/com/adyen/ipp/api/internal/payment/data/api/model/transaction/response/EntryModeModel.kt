package com.adyen.ipp.api.internal.payment.data.api.model.transaction.response

import kotlinx.serialization.Serializable

/**
 * An entry mode as the backend sends it.
 */
@Serializable
enum class EntryModeModel {
    MAGSTRIPE,
    CHIP,
    CONTACTLESS,
}
