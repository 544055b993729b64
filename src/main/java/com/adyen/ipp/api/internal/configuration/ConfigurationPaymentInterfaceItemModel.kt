/*
 * Serializable sealed root whose concrete subtype JSON decoding picks from the "namespace" field.
 */
package com.adyen.ipp.api.internal.configuration

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@JsonClassDiscriminator("namespace")
sealed interface ConfigurationPaymentInterfaceItemModel
