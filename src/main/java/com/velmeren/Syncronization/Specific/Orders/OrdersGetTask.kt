/*
 * Requests orders by id through the standard get task, putting the standard scenario params in the
 * URL and the order ids in the body. Entity preparation and row-version updates do nothing here.
 */
package com.velmeren.Syncronization.Specific.Orders

import com.velmeren.DB.Models.DBOrder
import com.velmeren.Syncronization.ICSyncScenario
import com.velmeren.isskit.Synchronization.StandardGetTask
import org.json.JSONArray
import org.json.JSONObject

private const val RESOURCE_RUL = "orders/get"
private const val ORDERS_PARAM = "Orders"

open class OrdersGetTask(
    private val orderIds: List<Int>
) : StandardGetTask(
    1, // request method
    RESOURCE_RUL,
    ICSyncScenario.getStandardParams(),
    DBOrder::class.java
) {

    override fun shouldAppendParamsInUrl(): Boolean = true

    override fun prepareEntities() {

    }

    override fun getRequestBody(): String {
        // Example: ids [3, 7] give the body {"Orders":[3,7]}.
        return JSONObject().put(ORDERS_PARAM, JSONArray(orderIds)).toString()
    }

    override fun updateRowVersion(version: Long?) {

    }
}
