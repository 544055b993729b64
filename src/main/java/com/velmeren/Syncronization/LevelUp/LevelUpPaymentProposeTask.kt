/*
 * Sends a LevelUp QR payment proposal as an authenticated POST carrying the QR data, the amount
 * and the order's map form. It reads the reply's "data" object into a LevelUpResponse. Both the
 * success path and the error path go through one private notifier, which logs the server response
 * and then calls the optional listener. Subclasses use the first constructor to reuse this
 * handling with another resource and other parameters.
 */
package com.velmeren.Syncronization.LevelUp

import com.android.volley.Request
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.velmeren.DB.Models.DBOrder
import com.velmeren.Helpers.JsonParser
import com.velmeren.isskit.Helpers.LogManager
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask

import org.json.JSONObject

open class LevelUpPaymentProposeTask : AuthenticatedJsonTask {
    // Server response data
    class LevelUpResponse(@SerializedName("uuid") @Expose val uuid: String,
                          @SerializedName("discount_amount") @Expose val discountAmount: Double,
                          @SerializedName("gift_card_total_amount") @Expose val giftCardTotalAmount: Double,
                          @SerializedName("gift_card_tip_amount") @Expose val giftCardTipAmount: Double,
                          @SerializedName("tip_amount") @Expose val tipAmount: Double,
                          @SerializedName("spend_amount") @Expose val spendAmount: Double,
                          @SerializedName("total_amount") @Expose val totalAmount: Double,
                          @SerializedName("temporaryOrderId") @Expose val temporaryOrderId: String
    ) {
        override fun toString(): String {
            return JsonParser.toJson(this, true)
        }

        companion object {
            // De-serialisation
            fun fromJson(transactionData: String?): LevelUpResponse? {
                if (transactionData == null) {
                    return null
                }

                return try {
                    JsonParser.fromJson(transactionData, LevelUpResponse::class.java, true)
                } catch (e: Exception) {
                    LogManager.log("LevelUpResponse deserialization failed $e")
                    null
                }
            }
        }
    }

    // Completion listener
    interface LevelUpPaymentCompletionListener {
        fun onLevelUpPaymentCompleted(task: LevelUpPaymentProposeTask?,
                                      success: Boolean,
                                      error: Exception?,
                                      response: LevelUpResponse?)
    }

    val listener: LevelUpPaymentCompletionListener?

    // Used by subclasses, e.g., LevelUpCompleteTask
    constructor(qrCode: String,
                resource: String,
                params: Map<String, Any>,
                listener: LevelUpPaymentCompletionListener?) : super(Request.Method.POST, resource, params) {
        this.qrCode = qrCode
        this.listener = listener
    }

    constructor(qrCode: String,
                amount: Double,
                order: DBOrder,
                listener: LevelUpPaymentCompletionListener?) : this(qrCode, RESOURCE_URL, prepareParams(qrCode, amount, order), listener)

    /**
     * A reply with no "data" object reports failure with no error and no response. If "data" is
     * present but does not parse, the result is success true with a null response, so listeners
     * must check the response for null.
     */
    override fun onReceivedValidJson(receivedData: JSONObject) {
        super.onReceivedValidJson(receivedData)
        val responseData = receivedData.optJSONObject("data")
        if (responseData == null) {
            notifyCompletionListeners(false, null, null)
        } else {
            notifyCompletionListeners(true, null, LevelUpResponse.fromJson(responseData.toString()))
        }
    }

    override fun onError(error: Exception) {
        super.onError(error)
        notifyCompletionListeners(false, error, null)
    }

    /**
     * The server response is logged before the listener runs, on every outcome.
     */
    private fun notifyCompletionListeners(success: Boolean, error: Exception?, response: LevelUpResponse?) {
        logServerResponse()
        listener?.onLevelUpPaymentCompleted(this, success, error, response)
    }

    val qrCode: String

    companion object {
        private const val RESOURCE_URL = "pos/payment/levelup/propose"

        @JvmStatic
        protected fun prepareParams(qrCode: String,
                                    amount: Double,
                                    order: DBOrder): MutableMap<String, Any> {
            // A mutable map is returned so that subclass parameter builders can add keys, as the
            // complete task does.
            return mutableMapOf(
                    "qrPaymentData" to qrCode,
                    "amount" to amount,
                    "order" to order.toMapRepresentation()
            )
        }
    }
}
