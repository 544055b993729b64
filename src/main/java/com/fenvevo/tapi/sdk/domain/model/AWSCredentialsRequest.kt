/*
 * Request body for obtaining AWS credentials; SerializedName maps each property to the snake_case
 * key Gson writes in JSON.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

internal data class AWSCredentialsRequest(
    @SerializedName("software_id")
    val softwareId: String,
    @SerializedName("hardware_id")
    val hardwareId: String,
    @SerializedName("device_type")
    val deviceType: String,
    @SerializedName("version")
    val version: String
)
