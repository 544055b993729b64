/*
 * Wraps a diagnosis request as a suspending function of the client; invoking it forwards the
 * stored request to runDiagnosis and returns that result.
 */
package com.adyen.ipp.pos

import com.adyen.ipp.api.diagnosis.DiagnosisRequest
import com.adyen.ipp.api.diagnosis.DiagnosisResult
import com.adyen.ipp.ipc.InPersonPaymentsClient

class DiagnosisCall(private val request: DiagnosisRequest) :
    suspend (InPersonPaymentsClient) -> Result<DiagnosisResult?> {
    override suspend fun invoke(client: InPersonPaymentsClient): Result<DiagnosisResult?> {
        return client.runDiagnosis(request)
    }
}
