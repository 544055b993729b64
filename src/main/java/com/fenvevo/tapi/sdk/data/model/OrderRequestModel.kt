/*
 * Carries an order request for Gson, where only posOrderID is renamed (to pos_order_id) and the
 * other keys keep their property names.
 */
package com.fenvevo.tapi.sdk.data.model

import com.google.gson.annotations.SerializedName

data class OrderRequestModel(
    val currency: String,
    val subtotal: Int,
    val tax: Int,
    val products: List<ProductRequestModel>,
    @SerializedName("pos_order_id") val posOrderID: String
)
