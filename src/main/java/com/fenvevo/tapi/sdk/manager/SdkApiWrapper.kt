/*
 * Declares the internal contract for terminal requests: connecting, pinging, checkout, polling,
 * refunds and cancellation. None of these methods return a value, so callers observe outcomes
 * through the shared result flow of WrapperResult values.
 */
package com.fenvevo.tapi.sdk.manager

import com.fenvevo.tapi.sdk.core.domain.UseCaseResult
import com.fenvevo.tapi.sdk.data.model.CardInfoModel
import com.fenvevo.tapi.sdk.data.socketmodel.Action
import com.fenvevo.tapi.sdk.domain.model.TapiAction
import com.fenvevo.tapi.sdk.domain.model.TransactionType
import com.fenvevo.tapi.sdk.domain.model.UpdatedType
import com.fenvevo.tapi.sdk.domain.model.checkout.Checkout
import kotlinx.coroutines.flow.SharedFlow

internal interface SdkApiWrapper {
    /**
     * One shared flow carries the outcomes of every request type.
     */
    val result: SharedFlow<WrapperResult>
    val isConnected: Boolean

    fun connect()

    fun sendAction(action: TapiAction, customerId: String?)

    fun ping(timeout: Long? = null)

    fun checkout(
        checkoutDto: Checkout,
        cardInfo: CardInfoModel?,
        type: TransactionType,
        discountIds: List<String>,
        customerId: String?,
    )

    fun pollCheckoutById(id: String?, type: TransactionType, withDelay: Boolean = false)

    fun getCheckoutById(posCheckoutId: String)

    fun cancelCheckout()

    fun updateCheckoutType(id: String, type: UpdatedType, cardInfo: CardInfoModel?)

    fun refund(amount: Long, referenceID: String)

    fun cancelRequests()

    fun stop()

    companion object {
        const val GET_CHECKOUT_DELAY = 1500L
    }
}

/**
 * Pairs a use-case result with the Action it answers, so collectors can tell which request each
 * WrapperResult belongs to.
 */
internal fun UseCaseResult<Any>.toResult(action: Action) = WrapperResult(action, this)
