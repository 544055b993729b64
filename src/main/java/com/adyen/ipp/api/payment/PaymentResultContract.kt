package com.adyen.ipp.api.payment

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.IntentCompat
import com.adyen.ipp.api.internal.payment.model.PaymentResultData

/**
 * An [ActivityResultContract] designed for use by Activities that process payment data and return payment results.
 * It handles the conversion of [Intent] objects to and from [PaymentResult] objects.
 *
 * Example usage:
 * ```
 * val paymentResultContract = rememberLauncherForActivityResult(
 *     contract = PaymentResultContract(),
 *     onResult = { result -> // result is of type Result<PaymentResult>
 *         result.fold(
 *             onSuccess = { data ->
 *                 // data is PaymentResult
 *             },
 *             onFailure = { throwable ->
 *                 // something went wrong
 *             }
 *         )
 *     }
 * )
 * ```
 *
 * If no result intent is returned, the result is a successful, empty [PaymentResultData].
 *
 * @see PaymentResult
 * @see PaymentResultData
 */
class PaymentResultContract : ActivityResultContract<Intent, Result<PaymentResult>>() {
    /**
     * The caller supplies the complete launch intent, and it is forwarded unchanged.
     */
    override fun createIntent(context: Context, input: Intent): Intent = input

    /**
     * The resultCode is never read, so the outcome depends only on the intent and its extras.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Result<PaymentResult> {
        // A missing intent counts as success, with an empty PaymentResultData rather than a
        // failure.
        intent ?: return Result.success(PaymentResultData("", false))

        // When both extras are present, the result extra wins and the error is ignored.
        return IntentCompat.getParcelableExtra(intent, EXTRA_RESULT, PaymentResult::class.java)?.let {
            Result.success(it)
        } ?: IntentCompat.getSerializableExtra(intent, EXTRA_ERROR, Throwable::class.java).let {
            // If neither extra is present, requireNotNull throws IllegalArgumentException out of
            // parseResult instead of returning a failure.
            Result.failure(requireNotNull(it))
        }
    }

    companion object {
        /**
         * These keys must match between successIntent, failureIntent and parseResult, or results
         * are lost.
         */
        private const val EXTRA_RESULT = "com.adyen.ipp.PaymentResultContract.EXTRA_RESULT"
        private const val EXTRA_ERROR = "com.adyen.ipp.PaymentResultContract.EXTRA_ERROR"

        /**
         * Creates an [Intent] that contains the provided [paymentResult], which can be returned to the caller.
         *
         * @param paymentResult The [PaymentResult] of the transaction, which will be available
         * as an extra in the returned intent.
         */
        fun successIntent(paymentResult: PaymentResult): Intent = Intent().putExtra(EXTRA_RESULT, paymentResult)

        /**
         * Creates an [Intent] that contains the provided [Throwable], which can be returned to the caller.
         */
        fun failureIntent(throwable: Throwable): Intent = Intent().putExtra(EXTRA_ERROR, throwable)
    }
}
