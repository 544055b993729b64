package com.adyen.ipp.api.diagnosis

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.IntentCompat

/**
 * Represents a Diagnosis result contract in the Adyen In-Person Payments SDK.
 */
class DiagnosisResultContract : ActivityResultContract<Intent, Result<DiagnosisResult>>() {

    override fun createIntent(
        context: Context,
        input: Intent,
    ): Intent = input

    override fun parseResult(
        resultCode: Int,
        intent: Intent?,
    ): Result<DiagnosisResult> {
        // A missing intent counts as success carrying an empty result, not as a failure. The
        // resultCode is never read.
        if (intent == null) return Result.success(DiagnosisResult.empty())
        val result = IntentCompat.getParcelableExtra(intent, EXTRA_RESULT, DiagnosisResult::class.java)
        // If the intent has neither extra, requireNotNull throws IllegalArgumentException from
        // parseResult instead of returning a failed Result.
        return if (result != null) {
            Result.success(result)
        } else {
            // Without a result the error extra is required
            Result.failure(
                requireNotNull(IntentCompat.getSerializableExtra(intent, EXTRA_ERROR, Throwable::class.java))
            )
        }
    }

    companion object {

        /**
         * Both intent builders must use the same keys that parseResult reads.
         */
        fun successIntent(diagnosisResult: DiagnosisResult) = Intent().also {
            it.putExtra(EXTRA_RESULT, diagnosisResult)
        }

        fun failureIntent(throwable: Throwable) = Intent().also {
            it.putExtra(EXTRA_ERROR, throwable)
        }

        /**
         * Keys carry the class name as a prefix to avoid clashing with other extras.
         */
        private const val BASE = "com.adyen.ipp.api.diagnosis.DiagnosisResultContract"
        private const val EXTRA_RESULT = "$BASE.EXTRA_RESULT"
        private const val EXTRA_ERROR = "$BASE.EXTRA_ERROR"
    }
}
