/*
 * Collects the SDK's event flow, logs every event, then on the main thread dispatches it by type
 * to the matching SumUpManager handler. Some events are unpacked to a single field before the
 * call, while others pass the whole event. Types without their own branch go to
 * handleUnknownEvent, so no event is dropped silently.
 */
package com.velmeren.Syncronization.Specific.Sumup

import com.velmeren.isskit.Helpers.LogManager
import com.fenvevo.tapi.sdk.core.event.TapiSDKEvent
import com.fenvevo.tapi.sdk.manager.results.ActionResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles events emitted by the SumUp SDK on the main thread
 */
internal object SumUpEventCollector : FlowCollector<TapiSDKEvent> {
    /**
     * Because emit suspends until the Main block finishes, the next event is not handled until
     * this one's handler returns, which keeps handler calls in emission order.
     */
    override suspend fun emit(event: TapiSDKEvent) {
        LogManager.logWithPrefix("SumUp", "SDK event: $event")
        withContext(Dispatchers.Main) {
            // Several error types share a handler: the three local connection errors all go to
            // handleCheckoutError, TerminalError goes to handleGetCheckoutError, and CheckoutError
            // goes to reportCheckoutProgress. ActionResultReceived is reduced to whether its
            // status is ActionResult.SUCCESS, plus the status name. The device state is looked up
            // by name through DeviceState.fromValue, which receives null when the event has no
            // state.
            when (event) {
                is TapiSDKEvent.CardEntryScreenDismissed -> SumUpManager.handleScreenDismissed(event.manuallyClosed)
                is TapiSDKEvent.CustomerResultReceived -> SumUpManager.handleCustomerResult(event)
                is TapiSDKEvent.CardInfoReceived -> SumUpManager.handleCardInfo(event.cardInfo.impression.payload.card)
                is TapiSDKEvent.ActionResultReceived -> SumUpManager.handleActionResult(
                    event.status === ActionResult.SUCCESS,
                    event.status.name
                )

                is TapiSDKEvent.CheckoutStatusUpdate -> SumUpManager.handleCheckoutsStatus(event.status)
                is TapiSDKEvent.CheckoutResultReceived -> SumUpManager.handleCheckoutResponse(event.response)
                is TapiSDKEvent.CancelCheckoutResultReceived -> SumUpManager.handleCancelResult(event.status)

                is TapiSDKEvent.Error.CheckoutError -> SumUpManager.reportCheckoutProgress(event.message)
                is TapiSDKEvent.Error.LocalConnectionUnsuccessful -> SumUpManager.handleCheckoutError(event.message)
                is TapiSDKEvent.Error.LocalConnectionLost -> SumUpManager.handleCheckoutError(event.message)
                is TapiSDKEvent.Error.LocalResponseNotReceived -> SumUpManager.handleCheckoutError(event.message)

                is TapiSDKEvent.GetCheckoutResult -> SumUpManager.handleGetCheckoutResponse(event.checkout)
                is TapiSDKEvent.Error.GetCheckoutError -> SumUpManager.handleGetCheckoutError(event)
                is TapiSDKEvent.Error.TerminalError -> SumUpManager.handleGetCheckoutError(event)

                is TapiSDKEvent.RefundResultReceived -> SumUpManager.handleRefundResult(event.status)
                is TapiSDKEvent.Error.RefundError -> SumUpManager.handleRefundError(event)

                is TapiSDKEvent.FiscalizationInfoReceived -> SumUpManager.handleFiscalizationInfo(event)
                is TapiSDKEvent.Error.FiscalizationInfoError -> SumUpManager.handleFiscalizationError(event)

                is TapiSDKEvent.GetStateActionResultReceived -> SumUpManager.updateDeviceState(
                    SumUpManager.DeviceState.fromValue(event.deviceState?.name)
                )

                is TapiSDKEvent.TerminalLiveMessage -> SumUpManager.handleTerminalLiveMessage(event)

                else -> SumUpManager.handleUnknownEvent(event)
            }
        }
    }
}
