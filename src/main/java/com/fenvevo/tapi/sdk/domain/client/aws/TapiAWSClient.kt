/*
 * A single suspend call that turns a credentials request into a State holding either the response
 * or an error.
 */
package com.fenvevo.tapi.sdk.domain.client.aws

import com.fenvevo.tapi.sdk.domain.client.State
import com.fenvevo.tapi.sdk.domain.model.AWSCredentialsRequest
import com.fenvevo.tapi.sdk.domain.model.AWSCredentialsResponse

internal interface TapiAWSClient {

    suspend fun retrieveCredentials(data: AWSCredentialsRequest): State<AWSCredentialsResponse>
}
