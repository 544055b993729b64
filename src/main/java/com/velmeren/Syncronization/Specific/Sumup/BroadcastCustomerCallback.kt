/*
 * Forwards the outcome of a customer request to SumUpManager.broadcastCustomer together with the
 * order's customer info.
 */
package com.velmeren.Syncronization.Specific.Sumup

import com.velmeren.DB.Models.DBCustomer
import com.velmeren.DB.Models.DBOrder
import com.velmeren.isskit.Helpers.Callback

internal class BroadcastCustomerCallback(
    private val customerInfo: DBOrder.OrderCustomerInfo
) : Callback<DBCustomer>() {
    override fun onSuccess(data: DBCustomer) {
        SumUpManager.broadcastCustomer(data, customerInfo)
    }

    override fun onError(e: Exception) {
        // A failure still broadcasts, passing null as the customer.
        SumUpManager.broadcastCustomer(null, customerInfo)
    }
}
