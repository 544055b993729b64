package com.adyen.ipp.api.internal.configuration

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * Decoded as this class when the "namespace" discriminator is "mirivo"; null defaults let absent
 * keys decode.
 */
@OptIn(ExperimentalSerializationApi::class)
@JsonClassDiscriminator("namespace")
@SerialName("mirivo")
@Serializable
data class MirivoPaymentInterfaceModel(
    val versions: List<MirivoPaymentInterfaceFirmwareModel>? = null,
    val eccdhV2SupportNyc1AppVersion: String? = null
) : ConfigurationPaymentInterfaceItemModel
