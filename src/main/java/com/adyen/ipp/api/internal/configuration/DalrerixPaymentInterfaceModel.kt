package com.adyen.ipp.api.internal.configuration

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * Decoded polymorphically under the type name "dalrerix"; it has no fields, so one shared instance
 * serves every match.
 */
@Serializable
@SerialName("dalrerix")
@JsonClassDiscriminator("namespace")
internal data object DalrerixPaymentInterfaceModel : ConfigurationPaymentInterfaceItemModel
