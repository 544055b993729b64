package com.adyen.ipp.networking.api.attestation

import io.ktor.client.call.HttpClientCall
import io.ktor.client.statement.HttpResponseContainer
import io.ktor.util.pipeline.PipelineContext

/**
 * Checks the attestation state carried by each response after it is received.
 */
interface AttestationCheckInterceptor {

    fun interceptAfter(
        pipelineContext: PipelineContext<HttpResponseContainer, HttpClientCall>,
        httpResponseContainer: HttpResponseContainer,
    )
}
