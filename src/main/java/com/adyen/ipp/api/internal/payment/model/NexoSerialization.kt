package com.adyen.ipp.api.internal.payment.model

import kotlinx.serialization.json.Json

/**
 * The JSON format of NEXO messages. The messages carry many fields that the models leave out, so
 * unknown keys are skipped.
 */
internal object NexoSerialization {

    val json: Json = Json { ignoreUnknownKeys = true }
}
