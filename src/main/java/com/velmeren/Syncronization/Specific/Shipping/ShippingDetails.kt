/*
 * Holds one order's shipping data; only notes can change after construction, and
 * deliveryEmployeeId and notes default to null.
 */
package com.velmeren.Syncronization.Specific.Shipping

import java.sql.Date

data class ShippingDetails(
    val orderId: Int,
    val orderMobileId: Long,
    val processingStartDate: Date?,
    val processingEndDate: Date?,
    val shippingDate: Date?,
    val shippingOption: Int,
    val shippingStatus: Int,
    val deliveryEmployeeId: Int? = null,
    var notes: String? = null
)
