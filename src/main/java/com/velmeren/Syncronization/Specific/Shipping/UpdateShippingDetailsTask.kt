/*
 * Sends a shipping-details update for one order and saves the external mappings the server
 * returns. prepareParams turns RequestData into the request map at construction, dropping null
 * fields, and getRequestBody serializes that map as JSON. Each item in the response's data array
 * is checked for an error before its externalMappings replace the stored DBExternalMapping rows.
 * The optional callback hears of errors and finish through the overridden notify hooks.
 */
package com.velmeren.Syncronization.Specific.Shipping

import com.velmeren.DB.Models.DBExternalMapping
import com.velmeren.DB.Models.DBOrder
import com.velmeren.Helpers.JsonParser
import com.velmeren.isskit.DB.SyncableEntity
import com.velmeren.isskit.Helpers.Callback
import com.velmeren.isskit.Helpers.LogManager
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask
import java.sql.Date
import org.json.JSONException
import org.json.JSONObject

@Suppress("MemberVisibilityCanBePrivate")
class UpdateShippingDetailsTask(
    requestData: RequestData,
    private val callback: Callback<Unit>?
) : AuthenticatedJsonTask(
    1, // request method
    "v1/order/shipping",
    prepareParams(requestData)
) {

    /**
     * Forwards the error to the optional callback after the base notification.
     */
    override fun notifyListenerOfError(error: Exception) {
        super.notifyListenerOfError(error)
        callback?.onError(error)
    }

    /**
     * Success is reported to the callback with null, since the task has no result value.
     */
    override fun notifyListenerOfFinish() {
        super.notifyListenerOfFinish()
        callback?.onSuccess(null)
    }

    /**
     * A missing data array fails the whole response; otherwise items are handled in order.
     */
    override fun onReceivedValidJson(json: JSONObject) {
        val data = json.optJSONArray("data")
        if (data == null) {
            notifyListenerOfError(Exception("Received invalid response"))
        } else {
            for (i in 0 until data.length()) {
                // Entries that are not JSON objects are skipped.
                val dataItem = data.optJSONObject(i) ?: continue
                try {
                    if (!dataItem.isNull("error")) {
                        val message =
                            "Server failed to update the shipping details. Description: '" +
                                    "${dataItem.optString("error")}'"
                        notifyListenerOfError(Exception(message))
                        // Returns without calling super.onReceivedValidJson, so mappings saved
                        // from earlier items stay saved.
                        return
                    }
                    // getJSONArray throws if externalMappings is absent; the catch below logs it
                    // and moves on to the next item.
                    val itemMappings = dataItem.getJSONArray("externalMappings")
                    SyncableEntity.replaceFromArray(DBExternalMapping::class.java, itemMappings)
                } catch (ex: JSONException) {
                    LogManager.log(ex)
                }
            }
            // Reached only when no item carried an error.
            super.onReceivedValidJson(json)
        }
    }

    override fun getRequestBody(): String? {
        return JsonParser.toJson(params)
    }

    companion object {

        private fun prepareParams(requestData: RequestData): Map<String, Any> {
            // The server id is preferred; the mobile id is sent only when the order has no server
            // id.
            val orderId = requestData.order.serverId ?: requestData.order.mobileId
            // Example: with only shippingStatusId = 2 set, the map is {orders=[id],
            // shippingStatusId=2}; params is dropped because the inner map without estimatedTime
            // empties to null.
            return mapOf(
                "orders" to listOf(orderId),
                "shippingDate" to requestData.shippingDate,
                "shippingStatusId" to requestData.shippingStatusId,
                "deliveryProviderId" to requestData.deliveryProviderId,
                "deliveryEmployeeId" to requestData.deliveryEmployeeId,
                "changeReason" to requestData.notes,
                "params" to mapOf(
                    "estimatedTime" to requestData.estimatedTime
                ).ignoreNulls()
            ).ignoreNulls() ?: HashMap()
        }

        // Drops null values; an empty result becomes null
        @Suppress("UNCHECKED_CAST")
        private fun Map<String, Any?>.ignoreNulls(): Map<String, Any>? =
            (this.filterValues { it != null } as Map<String, Any>).ifEmpty { null }
    }

    /**
     * Mutable request holder; only order is required, and each other field is left out of the
     * request while it is null.
     */
    data class RequestData(var order: DBOrder) {
        var shippingDate: Date? = null
        var shippingStatusId: Int? = null
        var deliveryEmployeeId: Int? = null
        var deliveryProviderId: Int? = null
        var notes: String? = null
        var estimatedTime: Int? = null
    }
}
