package com.adyen.ipp.common

import com.adyen.ipp.api.diagnosis.DiagnosisResult
import kotlinx.parcelize.Parcelize

/**
 * A diagnosis result holding the response [data] and whether it was a [success].
 */
@Parcelize
data class DiagnosisResultImpl(
    override val data: String,
    override val success: Boolean,
) : DiagnosisResult
