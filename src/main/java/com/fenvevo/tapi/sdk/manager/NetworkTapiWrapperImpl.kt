/*
 * Runs each SDK request over the network: it launches a coroutine in this object's own scope,
 * builds a fresh use case from the API client and IO dispatcher, invokes it, and publishes the
 * outcome on the result flow tagged with a response action. Most request methods go through
 * doRequest, which switches the shared request protocol to network before launching; ping does
 * not. Because the scope's Job is never cancelled itself, cancelRequests and stop end in-flight
 * work while later calls can still launch. Customer polling keeps one stored use case, which is
 * swapped under a mutex.
 */
package com.fenvevo.tapi.sdk.manager

import com.fenvevo.tapi.sdk.core.event.TapiSDKEventManager
import com.fenvevo.tapi.sdk.data.model.CardInfoModel
import com.fenvevo.tapi.sdk.data.socketmodel.Action
import com.fenvevo.tapi.sdk.core.coroutines.Dispatchers
import com.fenvevo.tapi.sdk.di.SdkContext
import com.fenvevo.tapi.sdk.domain.client.ApiClient
import com.fenvevo.tapi.sdk.domain.client.RequestProtocol
import com.fenvevo.tapi.sdk.domain.client.TerminalProtocol
import com.fenvevo.tapi.sdk.domain.model.ActionData
import com.fenvevo.tapi.sdk.domain.model.Actions
import com.fenvevo.tapi.sdk.domain.model.TapiAction
import com.fenvevo.tapi.sdk.domain.model.TransactionType
import com.fenvevo.tapi.sdk.domain.model.UpdatedType
import com.fenvevo.tapi.sdk.domain.model.checkout.Checkout
import com.fenvevo.tapi.sdk.domain.useCases.CancelCheckoutUseCase
import com.fenvevo.tapi.sdk.domain.useCases.CheckoutPollingUseCase
import com.fenvevo.tapi.sdk.domain.useCases.CheckoutUpdateUseCase
import com.fenvevo.tapi.sdk.domain.useCases.CheckoutUseCase
import com.fenvevo.tapi.sdk.domain.useCases.CustomerPollingUseCase
import com.fenvevo.tapi.sdk.domain.useCases.GetCheckoutUseCase
import com.fenvevo.tapi.sdk.domain.useCases.PingUseCase
import com.fenvevo.tapi.sdk.domain.useCases.RefundUseCase
import com.fenvevo.tapi.sdk.domain.useCases.SendActionUseCase
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class NetworkTapiWrapperImpl(
  private val apiClient: ApiClient,
  private val eventManager: TapiSDKEventManager,
  private val requestProtocol: RequestProtocol,
  private val dispatchers: Dispatchers = SdkContext.koin.get()
) : SdkApiWrapper, CoroutineScope {

  /**
   * The most recent customer poll. It is read and replaced only while pollingMutex is held, so
   * each new poll cancels the stored one before taking its place.
   */
  private var pollingUseCase: CustomerPollingUseCase? = null

  private val pollingMutex = Mutex()

  /**
   * This Job belongs to this object alone. Cancelling its children ends every launched request,
   * while the Job itself stays active for later launches.
   */
  override val coroutineContext: CoroutineContext = dispatchers.io + Job()

  /**
   * Has no replay or buffer, so emit suspends until every current collector takes the value, and a
   * value emitted while nothing collects is lost.
   */
  private val _result = MutableSharedFlow<WrapperResult>()

  override val result: SharedFlow<WrapperResult> = _result.asSharedFlow()

  override fun ping(timeout: Long?) {
    launch {
      // The wait runs inside the launched coroutine, so calling cancelRequests during it stops the
      // ping from ever being sent.
      timeout?.let { delay(it) }
      val puc = PingUseCase(dispatchers.io, apiClient)
      // Unlike the other requests, this does not go through doRequest, so the terminal protocol is
      // left as it was.
      _result.emit(puc().toResult(Action.GET_PING_RESPONSE))
    }
  }

  override fun checkout(
    checkoutDto: Checkout,
    cardInfo: CardInfoModel?,
    type: TransactionType,
    discountIds: List<String>,
    customerId: String?
  ) {
    doRequest {
      launch {
        val cuc =
          CheckoutUseCase(
            coroutineDispatcher = dispatchers.io,
            client = apiClient,
            eventManager = eventManager,
            customerId = customerId,
            discountIds = discountIds,
            cardInfo = cardInfo,
            checkoutDto = checkoutDto,
            flow = type
          )
        _result.emit(cuc().toResult(Action.POST_CHECKOUTS_RESPONSE))
      }
    }
  }

  override fun getCheckoutById(posCheckoutId: String) {
    doRequest {
      launch {
        val gcuc =
          GetCheckoutUseCase(
            coroutineDispatcher = dispatchers.io,
            apiClient = apiClient,
            checkoutId = posCheckoutId
          )
        _result.emit(gcuc().toResult(Action.GET_CHECKOUT_NON_POLLING))
      }
    }
  }

  override fun cancelRequests() {
    // Cancels every coroutine launched from this scope, including pending delays and customer
    // polls. The scope's own Job is not cancelled, so new requests still run.
    coroutineContext.cancelChildren()
  }

  override fun sendAction(action: TapiAction, customerId: String?) {
    doRequest {
      launch {
        val actions: Actions
        val data: ActionData?
        when (action) {
          TapiAction.GetState -> {
            actions = Actions.GET_STATE
            data = null
          }
          TapiAction.PaySkipUserAction -> {
            actions = Actions.PAY_SKIP_USER_ACTION
            data = null
          }
          is TapiAction.SendInProgressOrder -> {
            actions = Actions.SEND_IN_PROGRESS_ORDER
            data = ActionData.InProgressOrderData(action.orderModel)
          }
          is TapiAction.ToggleScreensaver -> {
            actions = Actions.TOGGLE_SCREEN_SAVER
            data = ActionData.ToggleScreenSaver(action.state)
          }
          is TapiAction.DeferOfflineTransaction -> {
            actions = Actions.DEFER_OFFLINE_TRANSACTION
            data = ActionData.DeferOfflineTransaction(action.selection)
          }
        }

        val sauc =
          SendActionUseCase(
            coroutineDispatcher = dispatchers.io,
            client = apiClient,
            data = data,
            action = actions
          )

        _result.emit(sauc().toResult(Action.POST_ACTIONS_RESPONSE))
      }
    }
  }

  fun pollCustomer(timeout: Long?) {
    doRequest {
      launch {
        timeout?.let { delay(it) }
        // Cancelling the old poll and recording the new one happen together under the lock, so
        // overlapping calls replace the stored poll one at a time, each cancelling the one before
        // it.
        val current = pollingMutex.withLock {
          pollingUseCase?.cancel()
          CustomerPollingUseCase(coroutineDispatcher = dispatchers.io, client = apiClient)
            .also { pollingUseCase = it }
        }

        // The use case is invoked outside the lock, so a later call is not blocked while this poll
        // runs. A null result emits nothing.
        current.let { useCase ->
          val pollResult = useCase()
          if (pollResult != null) {
            _result.emit(pollResult.toResult(Action.GET_CUSTOMERS_RESPONSE))
          }
        }
      }
    }
  }

  override fun pollCheckoutById(id: String?, type: TransactionType, withDelay: Boolean) {
    // A null id returns before doRequest, so neither the protocol nor any coroutine is touched.
    if (id == null) return
    doRequest {
      launch {
        if (withDelay) {
          // A fixed 1.5 second pause before polling when withDelay is set. Cancelling requests
          // during the pause skips the poll entirely.
          delay(1500L)
        }
        val cpuc =
          CheckoutPollingUseCase(
            coroutineDispatcher = dispatchers.io,
            eventManager = eventManager,
            client = apiClient,
            id = id,
            transactionType = type
          )
        _result.emit(cpuc().toResult(Action.GET_CHECKOUTS_RESPONSE))
      }
    }
  }

  override fun updateCheckoutType(id: String, type: UpdatedType, cardInfo: CardInfoModel?) {
    doRequest {
      launch {
        val cuuc =
          CheckoutUpdateUseCase(
            coroutineDispatcher = dispatchers.io,
            client = apiClient,
            updatedType = type,
            cardInformation = cardInfo
          )

        _result.emit(cuuc().toResult(Action.PUT_CHECKOUTS_RESPONSE))
      }
    }
  }

  override fun cancelCheckout() {
    doRequest {
      launch {
        val ccuc = CancelCheckoutUseCase(coroutineDispatcher = dispatchers.io, client = apiClient)
        _result.emit(ccuc().toResult(Action.POST_CANCEL_RESPONSE))
      }
    }
  }

  override fun refund(amount: Long, referenceID: String) {
    doRequest {
      launch {
        val ruc =
          RefundUseCase(
            coroutineDispatcher = dispatchers.io,
            client = apiClient,
            amount = amount,
            id = referenceID
          )
        _result.emit(ruc().toResult(Action.POST_REFUNDS_RESPONSE))
      }
    }
  }

  private fun doRequest(block: () -> Unit) {
    // Set before the block runs, so the protocol already reads as network by the time the launched
    // request starts.
    requestProtocol.terminalProtocol = TerminalProtocol.NETWORK
    block.invoke()
  }

  override fun connect() {
    // Connecting is only a ping, whose response arrives on result tagged GET_PING_RESPONSE.
    ping()
  }

  fun onLocalConnectionLost() {
    // NO OP
  }

  /**
   * Requests go over HTTP with no standing connection, so reconnect() always pings again.
   */
  override val isConnected: Boolean
    get() = false

  /**
   * Nothing stays open between requests; stopping cancels the ones in flight.
   */
  override fun stop() {
    cancelRequests()
  }
}
