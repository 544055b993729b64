/*
 * Confirms a LevelUp payment that was proposed earlier. It reuses all of
 * LevelUpPaymentProposeTask's response parsing and listener callbacks, and changes only the
 * resource path and the request parameters. The parameters are the same ones the proposal sent,
 * plus the LevelUpResponse that the propose call returned.
 */
package com.velmeren.Syncronization.LevelUp

import com.velmeren.DB.Models.DBOrder

import org.json.JSONException
import org.json.JSONObject

class LevelUpCompleteTask(qrCode: String,
                          amount: Double,
                          order: DBOrder,
                          levelUpResponse: LevelUpPaymentProposeTask.LevelUpResponse,
                          listener: LevelUpPaymentProposeTask.LevelUpPaymentCompletionListener?
) : LevelUpPaymentProposeTask(qrCode, RESOURCE_URL, prepareParams(qrCode, amount, order, levelUpResponse), listener) {

    companion object {
        private const val RESOURCE_URL = "pos/payment/levelup/complete"

        @JvmStatic
        protected fun prepareParams(qrCode: String,
                                    amount: Double,
                                    order: DBOrder,
                                    levelUpResponse: LevelUpPaymentProposeTask.LevelUpResponse): MutableMap<String, Any> {

            // Starts from the parent's qrPaymentData, amount and order map and adds one key to it.
            // The response is rebuilt as a JSONObject from its JSON toString output, so it is
            // nested as an object rather than sent as a string.
            return (LevelUpPaymentProposeTask.prepareParams(qrCode, amount, order)).apply {
                try {
                    put("proposedOrderResponse", JSONObject(levelUpResponse.toString()))
                } catch (ex: JSONException){
                    ex.printStackTrace()
                }
            }
        }
    }
}
