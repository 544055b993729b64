/*
 * Root of the sealed callback models, decoded polymorphically with the subtype chosen by the JSON
 * "name" field.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@JsonClassDiscriminator(discriminator = "name")
sealed interface ApiCallbackModel
