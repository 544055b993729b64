/*
 * Gson-mapped credentials response holding the access key id, secret key and session token, read
 * from snake_case JSON keys.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

data class AWSCredentialsResponse(
    @SerializedName("access_key_id")
    val accessKeyId: String,
    @SerializedName("secret_access_key")
    val secretAccessKey: String,
    @SerializedName("session_token")
    val sessionToken: String
)
