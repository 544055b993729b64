/*
 * Builds one checkout request from the data given at construction (customer, discounts, card info
 * and checkout details), sends it through the actions client, and turns the reply into a use-case
 * result. The input is Unit, so every value a run uses is fixed when the instance is created. The
 * transaction type decides whether customer and discounts are sent at all. A failed call first
 * emits a checkout error event and then returns the error.
 */
package com.fenvevo.tapi.sdk.domain.useCases

import com.fenvevo.tapi.sdk.core.domain.UseCase
import com.fenvevo.tapi.sdk.core.domain.UseCaseResult
import com.fenvevo.tapi.sdk.core.event.TapiSDKEvent
import com.fenvevo.tapi.sdk.core.event.TapiSDKEventManager
import com.fenvevo.tapi.sdk.data.model.CardInfoModel
import com.fenvevo.tapi.sdk.data.model.CheckoutRequest
import com.fenvevo.tapi.sdk.data.model.CheckoutRequestModel
import com.fenvevo.tapi.sdk.data.model.OrderRequestModel
import com.fenvevo.tapi.sdk.di.randomUUID
import com.fenvevo.tapi.sdk.domain.client.State
import com.fenvevo.tapi.sdk.domain.client.TapiActionsClient
import com.fenvevo.tapi.sdk.domain.model.TransactionType
import com.fenvevo.tapi.sdk.domain.model.checkout.Checkout
import kotlinx.coroutines.CoroutineDispatcher

internal class CheckoutUseCase(
    coroutineDispatcher: CoroutineDispatcher,
    private val client: TapiActionsClient,
    private val eventManager: TapiSDKEventManager,
    private val customerId: String?,
    private val discountIds: List<String>?,
    private val cardInfo: CardInfoModel?,
    private val checkoutDto: Checkout,
    private val flow: TransactionType,
) : UseCase<Unit, Any>(coroutineDispatcher) {

    /**
     * Always passes, because the input is Unit and all data comes in through the constructor.
     */
    override suspend fun validateInput(input: Unit): Boolean {
        return true
    }

    override suspend fun run(
        input: Unit
    ): UseCaseResult<Any> {
        // Card-not-present checkouts are sent without customer and discounts
        val (requestCustomerID, requestDiscounts) =
            if (flow == TransactionType.CARD_NOT_PRESENT) {
                "" to emptyList()
            } else {
                // A null customerId becomes "" and null discountIds become an empty list, so the
                // request always carries non-null values in both flows.
                customerId.orEmpty() to discountIds.orEmpty()
            }

        // Replaces a null card brand with an empty string before the card info goes into the
        // request; a non-null brand keeps its value. Nothing happens when any link in the chain is
        // null.
        cardInfo?.impression?.payload?.card?.apply {
            this.brand = cardInfo?.impression?.payload?.card?.brand.orEmpty()
        }

        // Each run makes a new posCheckoutID. The order's posOrderID is random only when the
        // given posOrderID is null.
        val checkoutRequest = CheckoutRequest(
            checkout = CheckoutRequestModel(
                customerAccountUID = requestCustomerID,
                discountsApplied = requestDiscounts,
                posCheckoutID = randomUUID(),
                pointsOverride = checkoutDto.checkout.pointsOverride,
                skipTip = checkoutDto.checkout.skipTip,
                skipRewardNotification = checkoutDto.checkout.skipRewardNotification,
                skipSignin = checkoutDto.checkout.skipSignin,
                total = checkoutDto.checkout.total,
                type = flow,
                cardInformation = cardInfo,
                skipOfflinePrompt = checkoutDto.checkout.skipOfflinePrompt
            ),
            order = OrderRequestModel(
                currency = checkoutDto.order.currency,
                subtotal = checkoutDto.order.subtotal,
                tax = checkoutDto.order.tax,
                products = checkoutDto.order.products.map { it.mapToRequestModel() },
                posOrderID = checkoutDto.order.posOrderID ?: randomUUID()
            )
        )
        // On success the reply is handed to checkoutToUseCaseResult together with the event
        // manager.
        return when (val result = client.checkout(checkoutRequest)) {
            is State.Data -> result.data.checkoutToUseCaseResult(eventManager)

            is State.Error -> {
                // The event is sent before the error is returned, always with
                // PAYMENT_GENERAL_ERROR whatever the cause, and a null error message is sent as
                // "".
                eventManager.sendEvent { TapiSDKEvent.Error.CheckoutError(result.error.message.orEmpty(), TapiSDKEvent.ErrorType.PAYMENT_GENERAL_ERROR) }
                result.toError()
            }
        }
    }
}
