/*
 * Asks the server to refund an earlier LevelUp transaction. The request body is the transaction's
 * JSON text, not a parameter map. The reply's "data" object is passed back to an optional listener
 * as a raw string, and errors are reduced to their message.
 */
package com.velmeren.Syncronization.LevelUp

import com.velmeren.isskit.Webservice.AuthenticatedJsonTask

import org.json.JSONObject

class LevelUpPaymentRefundTask(transactionData: LevelUpPaymentProposeTask.LevelUpResponse,
                               listener: LevelUpPaymentRefundCompletionListener?) : AuthenticatedJsonTask(1, mResourceUrl, null) {

    companion object {
        private const val mResourceUrl = "pos/payment/levelup/refund"
    }

    // Completion listener
    fun interface LevelUpPaymentRefundCompletionListener {
        fun onLevelUpPaymentRefundCompleted(success: Boolean,
                                            message: String?,
                                            refundTransaction: String?)
    }

    private val transactionData = transactionData
    val listener: LevelUpPaymentRefundCompletionListener? = listener

    /**
     * LevelUpResponse.toString produces JSON, so the stored transaction is sent as it stands.
     */
    override fun getRequestBody(): String? {
        return transactionData.toString()
    }

    /**
     * Only the exception's message reaches the listener, and that message may be null.
     */
    override fun onError(error: Exception) {
        super.onError(error)
        notifyCompletionListeners(false, error.message, null)
    }

    override fun onReceivedValidJson(receivedData: JSONObject) {
        super.onReceivedValidJson(receivedData)
        val responseData = receivedData.optJSONObject("data")
        // A reply with no "data" object reports failure with a null message, so it cannot be told
        // apart from an error that had no message.
        if (responseData == null) {
            notifyCompletionListeners(false, null, null)
        } else {
            notifyCompletionListeners(true, null, responseData.toString())
        }
    }

    private fun notifyCompletionListeners(success: Boolean, message: String?, refundTransaction: String?) {
        logServerResponse()
        listener?.onLevelUpPaymentRefundCompleted(success, message, refundTransaction)
    }
}
