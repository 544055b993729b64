/*
 * Asks SumUp for a fiscalization code for the current order and stores it in the order's custom
 * attributes. Failures of any kind are logged and then finished through onSuccess(), so the order
 * simply keeps no fiscalization info.
 */
package com.velmeren.UI.Modules.Register.Payments.PostProcessing

import com.velmeren.Syncronization.Specific.Sumup.SumUpManager
import com.velmeren.isskit.Helpers.Callback
import com.velmeren.isskit.Helpers.ICException

class SumupFiscalizationProcessing : PostPaymentsProcessing() {
    override fun execute() {
        // With no order the step returns without calling any completion method.
        val order = order ?: return

        // Uses the temporary order id as the reference, or the mobile id as text when there is
        // none.
        val reference = order.temporaryOrderId ?: order.mobileId.toString()
        SumUpManager.requestFiscalizationInfoFor(reference, order, object : Callback<Any>() {
            override fun onProgress(progressData: Any?) {
                log("Sumup fiscalization request progress: %s", progressData)
            }

            override fun onSuccess(data: Any?) {
                // A response that is not an ObjectsMap goes to onError, so it ends the same way as
                // a failed request.
                if (data !is SumUpManager.ObjectsMap) {
                    onError(ICException("No fiscalization info"))
                    return
                }

                val fiscalizationCode = data.get("code")
                // A missing code or a code that is not a String is treated as an error, not
                // stored.
                if (fiscalizationCode is String) {
                    order.getCustomAttributes().sumupFiscalizationInfo = fiscalizationCode
                    log("Sumup fiscalization code: %s", fiscalizationCode)
                    onSuccess()
                } else {
                    onError(ICException("No fiscalization code"))
                }
            }

            // Logs the reference and the message, or "Unknown error" when there is none, then
            // finishes through onSuccess() rather than reporting the failure.
            override fun onError(e: Exception?) {
                log(
                        "Sumup fiscalization request failed for %s: %s",
                        reference,
                        e?.localizedMessage ?: "Unknown error"
                )
                onSuccess()
            }
        })
    }
}
