/*
 * Turns the payment SDK's event stream into calls on a single Listener. observe calls stop first,
 * stores the listener, then starts a coroutine on the default dispatcher that collects
 * eventUpdates and switches to the main thread for each event. Each event goes to a handler that
 * maps it to a Status, a device state or an error text. Most handlers read the stored listener
 * field, so after stop they do nothing. Card info and successful action results go straight to the
 * listener that observe captured.
 */
package com.velmeren.Syncronization.Specific.Sumup

import com.velmeren.isskit.Helpers.LogManager
import com.fenvevo.tapi.sdk.core.event.TapiSDKEvent
import com.fenvevo.tapi.sdk.data.model.CardModel
import com.fenvevo.tapi.sdk.domain.model.CheckoutPollingResponseModel
import com.fenvevo.tapi.sdk.domain.model.TapiAction
import com.fenvevo.tapi.sdk.domain.model.TransactionStatus
import com.fenvevo.tapi.sdk.manager.TapiSDK
import com.fenvevo.tapi.sdk.manager.results.ActionResult
import com.fenvevo.tapi.sdk.manager.results.CancelCheckoutStatus
import com.fenvevo.tapi.sdk.manager.results.RefundStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SumUpHelper {
    /**
     * value holds the SDK's status string. Unknown and ScreenDismissedByUser both use the empty
     * string, so a lookup by value on "" returns Unknown, which is the first match in declaration
     * order.
     */
    enum class Status(val value: String) {
        Unknown(""),
        Started("STARTED"),
        Tips("SCREEN_TIPS"),
        Approval("SCREEN_APPROVAL"),
        Rewards("SCREEN_REWARD_NOTIFICATION"),
        PendingOfflineSelection("PENDING_OFFLINE_SELECTION_NOTIFICATION"),
        Success("SUCCESS"),
        RefundSuccess("REFUND_SUCCESS"),
        ScreenDismissedByUser(""),
        TransactionCanceled("TRANSACTION_CANCELED");
    }

    /**
     * Callbacks arrive on the main thread. onStatus gets a non-null data argument only for Success
     * coming from a checkout response.
     */
    interface Listener {
        fun onStatus(status: Status, data: CheckoutPollingResponseModel? = null)
        fun onDeviceState(state: SumUpManager.DeviceState)
        fun onCardInfo(card: CardModel)
        fun onError(message: String)
        fun onActionResult(success: Boolean, message: String? = null)
    }

    /**
     * Lives as long as the object and has no supervisor, so it is shared by every observe call.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Holds the single active collection, so at most one subscription runs at a time.
     */
    private var eventJob: Job? = null
    /**
     * Read by every private handler. stop sets it to null, which turns their callbacks into
     * no-ops.
     */
    private var eventListener: Listener? = null

    fun observe(tapiSDK: TapiSDK, listener: Listener) {
        stop()
        eventListener = listener
        // collect suspends until this job is cancelled or the SDK flow completes.
        eventJob = scope.launch {
            tapiSDK.eventUpdates.collect { event ->
                LogManager.logWithPrefix("SumUp", "SumUpHelper SDK event: $event")
                // Events are dispatched to the listener on the main thread
                withContext(Dispatchers.Main) {
                    // Event types without a branch of their own, including every error event, fall
                    // through to handleError.
                    when (event) {
                        is TapiSDKEvent.CardEntryScreenDismissed -> handleScreenDismissed(event.manuallyClosed)
                        is TapiSDKEvent.CheckoutStatusUpdate -> handleCheckoutsStatus(event.status)
                        is TapiSDKEvent.CustomerResultReceived -> handleCustomerResult(event)
                        is TapiSDKEvent.CardInfoReceived -> listener.onCardInfo(event.cardInfo.impression.payload.card)
                        is TapiSDKEvent.RefundResultReceived -> handleRefundResult(event.status)
                        is TapiSDKEvent.ActionResultReceived -> listener.onActionResult(event.status == ActionResult.SUCCESS, event.status.name)
                        is TapiSDKEvent.CancelCheckoutResultReceived -> handleCancelResult(event.status)
                        is TapiSDKEvent.CheckoutResultReceived -> handleCheckoutResponse(event.response)
                        else -> handleError(event)
                    }
                }
            }
        }
    }

    /**
     * The listener is cleared before the job is cancelled, so a handler already queued on the main
     * thread finds null and reports nothing.
     */
    fun stop() {
        eventListener = null
        eventJob?.cancel()
        eventJob = null
    }

    /**
     * Only dismissals made by the user are reported. Other dismissals are ignored.
     */
    private fun handleScreenDismissed(isManually: Boolean) {
        if (isManually) {
            eventListener?.onStatus(Status.ScreenDismissedByUser)
        }
    }

    /**
     * Only TRANSACTION_CANCELED counts as a result. Any other cancel status is passed on by its
     * enum name as an error text.
     */
    private fun handleCancelResult(status: CancelCheckoutStatus) {
        if (status == CancelCheckoutStatus.TRANSACTION_CANCELED) {
            eventListener?.onStatus(Status.TransactionCanceled)
        } else {
            eventListener?.onError(status.name)
        }
    }

    /**
     * ActionError is reported as a failed action result rather than through onError. Any other
     * error type not listed is dropped.
     */
    private fun handleError(event: TapiSDKEvent) {
        when (event) {
            is TapiSDKEvent.Error.PingError -> sendError(event, event.message)
            is TapiSDKEvent.Error.ActionError -> eventListener?.onActionResult(false, event.message)
            is TapiSDKEvent.Error.CustomersError -> sendError(event, event.message)
            is TapiSDKEvent.Error.CheckoutError -> sendError(event, event.message)
            is TapiSDKEvent.Error.CardVerificationError -> sendError(event, event.message)
            is TapiSDKEvent.Error.RefundError -> sendError(event, event.message)
            is TapiSDKEvent.Error.CancelCheckoutError -> sendError(event, event.message)
            is TapiSDKEvent.Error.ChangePaymentTypeError -> sendError(event, event.message)
            else -> {}
        }
    }

    /**
     * An empty message falls back to the event's class name. For example, a PingError with message
     * "" is reported as "PingError".
     */
    private fun sendError(event: TapiSDKEvent, message: String) {
        val error = message.ifEmpty { event.javaClass.simpleName }
        eventListener?.onError(error)
    }

    private fun handleCheckoutsStatus(event: TapiSDKEvent.CheckoutStatus) {
        val status = when (event) {
            is TapiSDKEvent.CheckoutStatus.Started -> Status.Started
            is TapiSDKEvent.CheckoutStatus.ScreenTips -> Status.Tips
            is TapiSDKEvent.CheckoutStatus.ScreenApproval -> Status.Approval
            is TapiSDKEvent.CheckoutStatus.ScreenRewardNotification -> Status.Rewards
            is TapiSDKEvent.CheckoutStatus.PendingOfflineSelectionNotification -> Status.PendingOfflineSelection
        }
        eventListener?.onStatus(status)
    }

    /**
     * Only SUCCESSFUL passes the response model along. PENDING is ignored, and any status outside
     * the listed ones is reported as an error with its enum name.
     */
    private fun handleCheckoutResponse(event: CheckoutPollingResponseModel) {
        when (event.status) {
            TransactionStatus.PENDING -> { /* Doing nothing, we are waiting others events */ }
            TransactionStatus.SUCCESSFUL -> eventListener?.onStatus(Status.Success, event)
            TransactionStatus.SCREEN_TIPS -> eventListener?.onStatus(Status.Tips)
            TransactionStatus.SCREEN_APPROVAL -> eventListener?.onStatus(Status.Approval)
            TransactionStatus.SCREEN_REWARD_NOTIFICATION -> eventListener?.onStatus(Status.Rewards)
            else -> eventListener?.onError(event.status.name)
        }
    }

    private fun handleCustomerResult(event: TapiSDKEvent.CustomerResultReceived) {
        // Events that carry no customer device state are ignored. A null inner state is passed to
        // fromValue as null.
        val customerDevice = event.deviceState ?: return

        val state = SumUpManager.DeviceState.fromValue(customerDevice.deviceState?.name)

        eventListener?.onDeviceState(state)
    }

    private fun handleRefundResult(state: RefundStatus) {
        if (state == RefundStatus.REFUND_SUCCESS) {
            eventListener?.onStatus(Status.RefundSuccess)
        } else {
            eventListener?.onError(state.name)
        }
    }

    /**
     * Linear search by value that returns the first match, or Unknown if there is none. For
     * example, "SUCCESS" gives Success and "X" gives Unknown.
     */
    private fun asStatus(statusValue: String): Status {
        Status.values().forEach {
            if (it.value == statusValue) {
                return it
            }
        }
        return Status.Unknown
    }

    fun getSkipAction(): TapiAction = TapiAction.PaySkipUserAction

}
