/*
 * Answers a nexo diagnosis request that arrives as Base64 text holding JSON. The JSON is decoded,
 * and the request's host-diagnosis flag decides whether AttestationStatusRepository also checks
 * host connectivity. The attestation status and the installation id are passed to
 * DiagnosisResponseSigner, and its result goes into a successful diagnosis response. A
 * SerializationException instead yields a local error response from ErrorResponseGenerator. Either
 * response is serialized to JSON, then Base64, and returned with a success flag taken from its
 * result code.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.diagnosis.DiagnosisRequest
import com.adyen.ipp.api.diagnosis.DiagnosisResult
import com.adyen.ipp.api.internal.diagnosis.DiagnosisRequestUseCase
import com.adyen.ipp.api.internal.payment.error.ErrorCondition
import com.adyen.ipp.api.internal.payment.error.ErrorResponseGenerator
import com.adyen.ipp.api.internal.payment.model.HostStatus
import com.adyen.ipp.api.internal.payment.model.MessageCategory
import com.adyen.ipp.api.internal.payment.model.NexoDiagnosisResponse
import com.adyen.ipp.api.internal.payment.model.NexoPaymentResponse
import com.adyen.ipp.api.internal.payment.model.NexoRequestWrapper
import com.adyen.ipp.api.internal.payment.model.NexoResponse
import com.adyen.ipp.api.internal.payment.model.NexoResponseWrapper
import com.adyen.ipp.api.internal.payment.model.POIStatus
import com.adyen.ipp.api.internal.payment.model.ResponseResult
import com.adyen.ipp.core.ext.decodeFromBase64String
import com.adyen.ipp.core.ext.encodeToBase64
import com.adyen.ipp.core.ext.toBase64UrlString
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.logging.api.e
import com.adyen.ipp.networking.api.authentication.domain.InstallationIdRepository
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The injected Json instance is used both to parse the request and to serialize the attestation
 * status and the final response, so its settings shape all three.
 */
internal class DiagnosisRequestUseCaseImpl(
    private val attestationStatusRepository: AttestationStatusRepository,
    private val errorResponseGenerator: ErrorResponseGenerator,
    private val installationIdRepository: InstallationIdRepository,
    private val logger: Logger,
    private val json: Json,
) : DiagnosisRequestUseCase {

    /**
     * Only SerializationException is caught; any other exception thrown inside the try block
     * leaves this method instead of becoming an error response.
     */
    override suspend fun invoke(request: DiagnosisRequest): DiagnosisResult {
        val responsePayload = try {
            val requestData = request.payload.decodeFromBase64String()
            logger.d(TAG, "invoke: $requestData")

            val wrapper = json.decodeFromString<NexoRequestWrapper>(requestData)
            val diagnosisRequestPayload = wrapper.saleToPOIRequest.diagnosisRequest

            // A request without a diagnosis section, or without the flag, counts as false, so host
            // connectivity is only checked when the flag is explicitly true.
            val includeHostDiagnosis = diagnosisRequestPayload?.hostDiagnosisFlag ?: false
            // The repository returns a pair, and its second value later becomes the host's
            // reachable flag in the response.
            val (attestationStatus, hostConnectivity) = attestationStatusRepository.resolveAttestationStatus(includeHostDiagnosis)

            // The attestation status is serialized to JSON and then converted to Base64 URL text,
            // so this value is never raw JSON.
            val encodedAttestation = json.encodeToString<AttestationStatusResponse>(attestationStatus).toBase64UrlString()
            val installationId = installationIdRepository.getInstallationId()

            // The signer is given exactly two entries, keyed "terminalId" and "attestationStatus".
            val signature = DiagnosisResponseSigner.sign(
                mapOf(
                    "terminalId" to installationId,
                    "attestationStatus" to encodedAttestation,
                ),
            )

            // This path always reports SUCCESS and a communication-OK POI status, and it echoes a
            // header built from the request's own message header.
            NexoResponseWrapper(
                nexoResponse = NexoResponse(
                    messageHeader = MessageHeaders.a(wrapper.saleToPOIRequest.messageHeader, MessageCategory.Diagnosis),
                    diagnosisResponse = NexoDiagnosisResponse(
                        response = NexoPaymentResponse.Response(
                            additionalResponse = signature ?: "",
                            result = ResponseResult.SUCCESS,
                        ),
                        poiStatus = POIStatus(communicationOKFlag = true, globalStatus = "OK"),
                        hostStatus = listOf(HostStatus(isReachableFlag = hostConnectivity, acquirerID = "0")),
                    ),
                ),
            )
        } catch (exception: SerializationException) {
            // The Nexo error is built from the original Base64 request object, not from the
            // decoded text, because decoding may be what failed.
            logger.e(TAG, "failed to deserialize diagnosis request", exception)
            // The error response is built as an unavailable service for this local request.
            errorResponseGenerator.generateLocalDiagnosisNexoError(
                error = ErrorCondition.UnavailableService(),
                diagnosisRequest = request,
                isOnlineRequest = false,
            )
        }

        // Both branches are encoded the same way, JSON first and then Base64, so callers decode
        // either result identically.
        val responseBase64 = json.encodeToString(responsePayload).encodeToBase64()
        // The success flag is true only when the diagnosis response exists and its result is
        // SUCCESS; a missing diagnosisResponse or response makes it false.
        return DiagnosisResult.create(
            data = responseBase64,
            success = responsePayload.nexoResponse.diagnosisResponse?.response?.result == ResponseResult.SUCCESS,
        )
    }

    /**
     * The tag labels the debug log of the decoded request and the error log for a parse failure.
     */
    private companion object {
        private const val TAG = "DiagnosisRequestUseCase"
    }
}
