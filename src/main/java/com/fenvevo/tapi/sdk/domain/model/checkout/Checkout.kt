/*
 * Pairs checkout settings with the order they apply to.
 */
package com.fenvevo.tapi.sdk.domain.model.checkout

data class Checkout(val checkout: CheckoutModel, val order: OrderModel)
