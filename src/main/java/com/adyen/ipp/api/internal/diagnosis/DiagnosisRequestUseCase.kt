/*
 * Declares a suspending callable that turns a DiagnosisRequest into a DiagnosisResult.
 */
package com.adyen.ipp.api.internal.diagnosis

import com.adyen.ipp.api.diagnosis.DiagnosisRequest
import com.adyen.ipp.api.diagnosis.DiagnosisResult

internal interface DiagnosisRequestUseCase {

    suspend operator fun invoke(diagnosisRequest: DiagnosisRequest): DiagnosisResult
}
