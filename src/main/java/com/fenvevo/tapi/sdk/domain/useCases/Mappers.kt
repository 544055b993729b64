/*
 * Turns checkout responses into UseCaseResult values and broadcasts a matching TapiSDKEvent for
 * each status. It also copies a ProductModel field by field into a ProductRequestModel. Each
 * status mapper is a when expression with no else branch, so every status value needs its own arm,
 * and a new value will not compile until it gets one. In each arm, sendEvent is called first and
 * the result is the arm's last expression, so every outcome both notifies listeners and returns a
 * result. CheckoutResponseModel and CheckoutPollingResponseModel go through separate functions,
 * and only the polling one takes a TransactionType, which it uses to word one cancellation.
 */
package com.fenvevo.tapi.sdk.domain.useCases

import com.fenvevo.tapi.sdk.core.domain.OtherErrorAction
import com.fenvevo.tapi.sdk.core.domain.UseCaseError
import com.fenvevo.tapi.sdk.core.domain.UseCaseResult
import com.fenvevo.tapi.sdk.core.event.TapiSDKEvent
import com.fenvevo.tapi.sdk.core.event.TapiSDKEventManager
import com.fenvevo.tapi.sdk.data.model.ProductRequestModel
import com.fenvevo.tapi.sdk.domain.model.CheckoutPollingResponseModel
import com.fenvevo.tapi.sdk.domain.model.CheckoutRequestStatus
import com.fenvevo.tapi.sdk.domain.model.CheckoutResponseModel
import com.fenvevo.tapi.sdk.domain.model.TransactionStatus
import com.fenvevo.tapi.sdk.domain.model.TransactionType
import com.fenvevo.tapi.sdk.domain.model.checkout.ProductModel

/**
 * Only TRANSACTION_STARTED yields Success, and it carries this same response. Each of the other
 * four statuses yields UseCaseError.InvalidInput, so the returned result cannot tell these
 * rejections apart; only the ErrorType in the emitted event separates them.
 */
internal fun CheckoutResponseModel.checkoutToUseCaseResult(eventManager: TapiSDKEventManager) = when (status) {
    CheckoutRequestStatus.TRANSACTION_STARTED -> {
        // The Started event wraps this response, so listeners get the same object that the Success
        // result carries.
        eventManager.sendEvent { TapiSDKEvent.CheckoutStatusUpdate(TapiSDKEvent.CheckoutStatus.Started(this)) }
        UseCaseResult.Success(this)
    }
    // This has its own message text, distinct from DUPLICATE_POS_CHECKOUT_ID, and its own
    // ErrorType.
    CheckoutRequestStatus.PRIOR_TRANSACTION_ALREADY_IN_PROGRESS -> {
        eventManager.sendEvent {
            TapiSDKEvent.Error.CheckoutError(
                "A prior transaction is already in progress.",
                TapiSDKEvent.ErrorType.PRIOR_TRANSACTION_ALREADY_IN_PROGRESS,
            )
        }
        UseCaseResult.Error(UseCaseError.InvalidInput)
    }
    CheckoutRequestStatus.DUPLICATE_POS_CHECKOUT_ID -> {
        eventManager.sendEvent {
            TapiSDKEvent.Error.CheckoutError(
                "pos_checkouts_id has already been used.",
                TapiSDKEvent.ErrorType.DUPLICATE_POS_CHECKOUT_ID,
            )
        }
        UseCaseResult.Error(UseCaseError.InvalidInput)
    }
    CheckoutRequestStatus.TRANSACTION_PRECONDITIONS_NOT_MET -> {
        eventManager.sendEvent {
            TapiSDKEvent.Error.CheckoutError(
                "The customer tablet is not ready to process a transaction. Verify with the terminal screen to identify the issue.",
                TapiSDKEvent.ErrorType.TRANSACTION_PRECONDITIONS_NOT_MET,
            )
        }
        UseCaseResult.Error(
            UseCaseError.InvalidInput,
        )
    }
    // One ErrorType covers all three conditions listed in the message, so neither the event nor
    // the result says which of them occurred.
    CheckoutRequestStatus.CUSTOMER_OR_DISCOUNT_MISMATCH -> {
        eventManager.sendEvent {
            TapiSDKEvent.Error.CheckoutError(
                "The supplied customer id does not match the checked in customer, the discount id does not match the selected discount, or there is more than one discount specified.",
                TapiSDKEvent.ErrorType.CUSTOMER_OR_DISCOUNT_MISMATCH,
            )
        }
        UseCaseResult.Error(
            UseCaseError.InvalidInput,
        )
    }
}

/**
 * SUCCESSFUL and DEFERRED yield Success. The two cancellation statuses yield Other with
 * CANCEL_CHECKOUT. The three screen statuses and PENDING_OFFLINE_SELECTION yield Other with the
 * reason "screen" and CONTINUE_CHECKOUT. Every remaining status yields InvalidInput. In the
 * result, the Other action is the only thing that separates stopping from carrying on; among the
 * InvalidInput cases, only the event's ErrorType tells them apart.
 */
internal fun CheckoutPollingResponseModel.checkoutPollingToUseCaseResult(
    transactionType: TransactionType,
    eventManager: TapiSDKEventManager,
) = when (status) {
    TransactionStatus.SUCCESSFUL -> {
        eventManager.sendEvent { TapiSDKEvent.CheckoutResultReceived(this) }
        UseCaseResult.Success(this)
    }
    // DEFERRED is handled exactly like SUCCESSFUL, with the same CheckoutResultReceived event and
    // a Success result, so a caller must read status on the returned model to tell the two apart.
    TransactionStatus.DEFERRED -> {
        eventManager.sendEvent { TapiSDKEvent.CheckoutResultReceived(this) }
        UseCaseResult.Success(this)
    }

    TransactionStatus.CANCELED_BY_POS -> {
        eventManager.sendEvent {
            TapiSDKEvent.Error.CheckoutError(
                "POS has cancelled",
                TapiSDKEvent.ErrorType.CANCELED_BY_POS,
            )
        }
        // The reason string is the status's name, which is the only part of the result that
        // differs from the CANCELED_BY_CUSTOMER arm.
        UseCaseResult.Error(
            UseCaseError.Other(
                status.name,
                OtherErrorAction.CANCEL_CHECKOUT,
            ),
        )
    }
    TransactionStatus.CANCELED_BY_CUSTOMER -> {
        eventManager.sendEvent {
            // For a CARD_NOT_PRESENT transaction, a customer cancellation is reported as a
            // decline: the message is "Card declined. Try another card." and the type is
            // CARD_DECLINED. Any other transaction type gets "Customer has cancelled." with
            // CANCELED_BY_CUSTOMER. The returned result is the same either way.
            TapiSDKEvent.Error.CheckoutError(
                if (transactionType == TransactionType.CARD_NOT_PRESENT) {
                    "Card declined. Try another card."
                } else {
                    "Customer has cancelled."
                },
                if (transactionType == TransactionType.CARD_NOT_PRESENT) {
                    TapiSDKEvent.ErrorType.CARD_DECLINED
                } else {
                    TapiSDKEvent.ErrorType.CANCELED_BY_CUSTOMER
                },
            )
        }
        UseCaseResult.Error(
            UseCaseError.Other(
                status.name,
                OtherErrorAction.CANCEL_CHECKOUT,
            ),
        )
    }
    // This message matches the card-not-present cancellation text above, but the ErrorType is
    // DECLINED_ERROR rather than CARD_DECLINED, and the result is InvalidInput rather than Other
    // with CANCEL_CHECKOUT.
    TransactionStatus.DECLINED_ERROR -> {
        eventManager.sendEvent {
            TapiSDKEvent.Error.CheckoutError(
                "Card declined. Try another card.",
                TapiSDKEvent.ErrorType.DECLINED_ERROR,
            )
        }
        UseCaseResult.Error(UseCaseError.InvalidInput)
    }
    TransactionStatus.DECLINED_ERROR_DIP_MSG -> {
        eventManager.sendEvent {
            TapiSDKEvent.Error.CheckoutError(
                "Ask your customer to insert a new card.",
                TapiSDKEvent.ErrorType.DECLINED_ERROR_DIP_MSG,
            )
        }
        UseCaseResult.Error(UseCaseError.InvalidInput)
    }
    TransactionStatus.DECLINED_ERROR_SWIPE_MSG -> {
        eventManager.sendEvent {
            TapiSDKEvent.Error.CheckoutError(
                "Ask your customer to swipe a new card.",
                TapiSDKEvent.ErrorType.DECLINED_ERROR_SWIPE_MSG,
            )
        }
        UseCaseResult.Error(UseCaseError.InvalidInput)
    }
    TransactionStatus.PAYMENT_GENERAL_ERROR -> {
        eventManager.sendEvent {
            TapiSDKEvent.Error.CheckoutError(
                "Something went wrong. Try again.",
                TapiSDKEvent.ErrorType.PAYMENT_GENERAL_ERROR,
            )
        }
        UseCaseResult.Error(UseCaseError.InvalidInput)
    }
    // PENDING sends an error event with its own ErrorType and yields InvalidInput, the same as the
    // read and decline errors.
    TransactionStatus.PENDING -> {
        eventManager.sendEvent { TapiSDKEvent.Error.CheckoutError("All payments cancelled.", TapiSDKEvent.ErrorType.PENDING) }
        UseCaseResult.Error(
            UseCaseError.InvalidInput,
        )
    }
    // This message is identical to the one for DIP_READ_ERROR_MSG, and the swipe variant below
    // matches SWIPE_READ_ERROR_MSG. Listeners must therefore switch on ErrorType, not on the text.
    TransactionStatus.PAYMENT_GENERAL_DIP_MSG -> {
        eventManager.sendEvent {
            TapiSDKEvent.Error.CheckoutError(
                "Ask your customer to insert their card.",
                TapiSDKEvent.ErrorType.PAYMENT_GENERAL_DIP_MSG,
            )
        }
        UseCaseResult.Error(UseCaseError.InvalidInput)
    }
    TransactionStatus.PAYMENT_GENERAL_SWIPE_MSG -> {
        eventManager.sendEvent {
            TapiSDKEvent.Error.CheckoutError(
                "Ask your customer to swipe their card.",
                TapiSDKEvent.ErrorType.PAYMENT_GENERAL_SWIPE_MSG,
            )
        }
        UseCaseResult.Error(UseCaseError.InvalidInput)
    }
    // Each read method has a plain error asking for a retry and a _MSG variant telling the
    // merchant what to ask of the customer. Both map to InvalidInput and differ only in event text
    // and ErrorType.
    TransactionStatus.DIP_READ_ERROR -> {
        eventManager.sendEvent {
            TapiSDKEvent.Error.CheckoutError("Card Error. Insert again.", TapiSDKEvent.ErrorType.DIP_READ_ERROR)
        }
        UseCaseResult.Error(
            UseCaseError.InvalidInput,
        )
    }
    TransactionStatus.DIP_READ_ERROR_MSG -> {
        eventManager.sendEvent {
            TapiSDKEvent.Error.CheckoutError(
                "Ask your customer to insert their card.",
                TapiSDKEvent.ErrorType.DIP_READ_ERROR_MSG,
            )
        }
        UseCaseResult.Error(
            UseCaseError.InvalidInput,
        )
    }
    TransactionStatus.SWIPE_READ_ERROR -> {
        eventManager.sendEvent {
            TapiSDKEvent.Error.CheckoutError("Card error. Swipe again.", TapiSDKEvent.ErrorType.SWIPE_READ_ERROR)
        }
        UseCaseResult.Error(
            UseCaseError.InvalidInput,
        )
    }
    TransactionStatus.SWIPE_READ_ERROR_MSG -> {
        eventManager.sendEvent {
            TapiSDKEvent.Error.CheckoutError(
                "Ask your customer to swipe their card.",
                TapiSDKEvent.ErrorType.SWIPE_READ_ERROR_MSG,
            )
        }
        UseCaseResult.Error(
            UseCaseError.InvalidInput,
        )
    }
    TransactionStatus.NFC_READ_ERROR -> {
        eventManager.sendEvent { TapiSDKEvent.Error.CheckoutError("Card error. Try again.", TapiSDKEvent.ErrorType.NFC_READ_ERROR) }
        UseCaseResult.Error(
            UseCaseError.InvalidInput,
        )
    }
    TransactionStatus.NFC_DECLINE_ERROR_MSG -> {
        eventManager.sendEvent {
            TapiSDKEvent.Error.CheckoutError(
                "Ask your customer to use a new card.",
                TapiSDKEvent.ErrorType.NFC_DECLINE_ERROR_MSG,
            )
        }
        UseCaseResult.Error(
            UseCaseError.InvalidInput,
        )
    }
    TransactionStatus.NFC_GENERAL_ERROR_MSG -> {
        eventManager.sendEvent {
            TapiSDKEvent.Error.CheckoutError(
                "Ask your customer to tap their card.",
                TapiSDKEvent.ErrorType.NFC_GENERAL_ERROR_MSG,
            )
        }
        UseCaseResult.Error(
            UseCaseError.InvalidInput,
        )
    }
    // Unlike the error arms, the screen states send a CheckoutStatusUpdate rather than an error
    // event. They still return Error, but with Other("screen", CONTINUE_CHECKOUT); that action
    // separates them from the cancellations' CANCEL_CHECKOUT.
    TransactionStatus.SCREEN_TIPS -> {
        eventManager.sendEvent { TapiSDKEvent.CheckoutStatusUpdate(TapiSDKEvent.CheckoutStatus.ScreenTips) }
        UseCaseResult.Error(
            UseCaseError.Other(
                "screen",
                OtherErrorAction.CONTINUE_CHECKOUT,
            ),
        )
    }
    TransactionStatus.SCREEN_APPROVAL -> {
        eventManager.sendEvent { TapiSDKEvent.CheckoutStatusUpdate(TapiSDKEvent.CheckoutStatus.ScreenApproval) }
        UseCaseResult.Error(
            UseCaseError.Other(
                "screen",
                OtherErrorAction.CONTINUE_CHECKOUT,
            ),
        )
    }
    TransactionStatus.SCREEN_REWARD_NOTIFICATION -> {
        eventManager.sendEvent {
            TapiSDKEvent.CheckoutStatusUpdate(TapiSDKEvent.CheckoutStatus.ScreenRewardNotification)
        }
        UseCaseResult.Error(
            UseCaseError.Other(
                "screen",
                OtherErrorAction.CONTINUE_CHECKOUT,
            ),
        )
    }
    // This uses the same "screen" reason and CONTINUE_CHECKOUT as the three screen states, so the
    // result alone cannot tell it from them; only the status update event differs.
    TransactionStatus.PENDING_OFFLINE_SELECTION -> {
        eventManager.sendEvent {
            TapiSDKEvent.CheckoutStatusUpdate(TapiSDKEvent.CheckoutStatus.PendingOfflineSelectionNotification)
        }
        UseCaseResult.Error(
            UseCaseError.Other(
                "screen",
                OtherErrorAction.CONTINUE_CHECKOUT,
            ),
        )
    }
}

/**
 * Every field is passed through unchanged under the same name, with no rounding or VAT
 * recalculation, so the totals must already be consistent in the ProductModel.
 */
internal fun ProductModel.mapToRequestModel(): ProductRequestModel = ProductRequestModel(
    name = name,
    price = price,
    priceWithVat = priceWithVat,
    quantity = quantity,
    receiptNestLevel = receiptNestLevel,
    singleVatAmount = singleVatAmount,
    totalPrice = totalPrice,
    totalWithVat = totalWithVat,
    vatRate = vatRate,
    vatAmount = vatAmount,
)
