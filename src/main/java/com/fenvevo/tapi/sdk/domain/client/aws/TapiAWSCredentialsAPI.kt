/*
 * Retrofit declaration of the credentials GET: the software id fills the path, the other three
 * values are query parameters, and the raw Response lets callers inspect status and headers.
 */
package com.fenvevo.tapi.sdk.domain.client.aws

import com.fenvevo.tapi.sdk.domain.model.AWSCredentialsResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TapiAWSCredentialsAPI {

    @GET(value = "businesses/{software_id}/tapi-sdk")
    suspend fun getAWSCredentials(
        @Path("software_id") id: String,
        @Query("hardware_id") hardwareId: String,
        @Query("device_type") deviceType: String,
        @Query("version") version: String
    ): Response<AWSCredentialsResponse>
}
