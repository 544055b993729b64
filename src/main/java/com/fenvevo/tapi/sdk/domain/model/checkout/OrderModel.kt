/*
 * Holds an order's currency, integer subtotal and tax, and product lines.
 */
package com.fenvevo.tapi.sdk.domain.model.checkout

data class OrderModel(
    val currency: String,
    val subtotal: Int,
    val tax: Int,
    val products: List<ProductModel>,
    val posOrderID: String? = null
)
