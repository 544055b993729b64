/*
 * Bridges an activity result callback to a PaymentCallback, so a payment result, whether success
 * or failure, reaches onPaymentFinished as a single Result.
 */
package com.adyen.ipp.pos

import androidx.activity.result.ActivityResultCallback
import com.adyen.ipp.api.payment.PaymentCallback
import com.adyen.ipp.api.payment.PaymentResult

class PaymentCallbackAdapter(
    private val callback: PaymentCallback,
) : ActivityResultCallback<Result<PaymentResult>> {
    /**
     * Passes the result through unchanged.
     */
    override fun onActivityResult(result: Result<PaymentResult>) {
        callback.onPaymentFinished(result)
    }
}
