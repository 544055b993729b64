/*
 * Holds one product line: name, quantity, receipt nesting level, and integer price and VAT
 * figures.
 */
package com.fenvevo.tapi.sdk.domain.model.checkout

data class ProductModel(
    val name: String,
    val price: Int,
    val priceWithVat: Int,
    val quantity: Int,
    val receiptNestLevel: Int,
    val singleVatAmount: Int,
    val totalPrice: Int,
    val totalWithVat: Int,
    val vatRate: Int,
    val vatAmount: Int

)
