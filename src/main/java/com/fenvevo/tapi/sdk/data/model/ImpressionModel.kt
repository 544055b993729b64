/*
 * Holds an impression as a type string with its PayloadModel payload.
 */
package com.fenvevo.tapi.sdk.data.model

data class ImpressionModel(
    val type: String,
    val payload: PayloadModel
)
