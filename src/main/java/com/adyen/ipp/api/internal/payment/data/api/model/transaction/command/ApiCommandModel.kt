/*
 * Roots a sealed command hierarchy whose JSON subtype is picked by its "name" field.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.transaction.command

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@JsonClassDiscriminator("name")
sealed interface ApiCommandModel
