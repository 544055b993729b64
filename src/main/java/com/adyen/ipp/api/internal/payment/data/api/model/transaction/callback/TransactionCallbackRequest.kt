/*
 * Bundles an ApiCallbackModel with a state string into one kotlinx-serializable value.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback

import kotlinx.serialization.Serializable

@Serializable
data class TransactionCallbackRequest(
  val callback: ApiCallbackModel,
  val state: String,
)
