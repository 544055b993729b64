package com.adyen.ipp.api.internal.payment.data.api.model.transaction.command

import kotlinx.serialization.Serializable

/**
 * One configuration tag and its data, as the backend sends it.
 */
@Serializable
internal data class TagItemModel(
    val tag: String,
    val data: String,
)
