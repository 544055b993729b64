/*
 * Drives the terminal SDK for the host app. setup() stores credentials, builds the socket wrapper
 * and the fiscalization client, and then collects the wrapper's result flow into onWrapperResult,
 * which hands each response to a handler that turns its UseCaseResult into TapiSDKEvent emissions
 * and log lines. Public operations return silently unless setup has marked the manager configured,
 * and then forward to the wrapper. Card checkouts and keyed-present type changes first open the
 * manual payment screen and reach the wrapper only from its callback. Checkout state (customer ID,
 * POS checkout ID, requested checkout) is shared by these calls and handlers and is cleared by
 * reset().
 */
package com.fenvevo.tapi.sdk.manager

import android.content.Context
import com.google.gson.Gson
import com.fenvevo.tapi.sdk.core.domain.OtherErrorAction
import com.fenvevo.tapi.sdk.core.domain.ServiceError
import com.fenvevo.tapi.sdk.core.domain.UseCaseError
import com.fenvevo.tapi.sdk.core.domain.UseCaseResult
import com.fenvevo.tapi.sdk.core.event.TapiSDKEvent
import com.fenvevo.tapi.sdk.core.state.TapiSDKState
import com.fenvevo.tapi.sdk.data.model.Environment
import com.fenvevo.tapi.sdk.data.socketmodel.Action
import com.fenvevo.tapi.sdk.domain.client.fiscalization.FiscalizationApiClient
import com.fenvevo.tapi.sdk.domain.model.ActionResponseModel
import com.fenvevo.tapi.sdk.domain.model.ActionResponseStatus
import com.fenvevo.tapi.sdk.domain.model.CancelCheckoutResponseModel
import com.fenvevo.tapi.sdk.domain.model.CancelCheckoutResponseStatus
import com.fenvevo.tapi.sdk.domain.model.ChangeTypeResponseResult
import com.fenvevo.tapi.sdk.domain.model.CheckoutResponseModel
import com.fenvevo.tapi.sdk.domain.model.CheckoutPollingResponseModel
import com.fenvevo.tapi.sdk.domain.model.ConnectionData
import com.fenvevo.tapi.sdk.domain.model.CustomerResponseModel
import com.fenvevo.tapi.sdk.domain.model.DetailsResponseStatus
import com.fenvevo.tapi.sdk.domain.model.Ping
import com.fenvevo.tapi.sdk.domain.model.RefundResponseModel
import com.fenvevo.tapi.sdk.domain.model.RefundResponseStatus
import com.fenvevo.tapi.sdk.domain.model.TapiAction
import com.fenvevo.tapi.sdk.domain.model.TransactionType
import com.fenvevo.tapi.sdk.domain.model.UpdateCheckoutResponseModel
import com.fenvevo.tapi.sdk.domain.model.UpdatedType
import com.fenvevo.tapi.sdk.domain.model.checkout.Checkout
import com.fenvevo.tapi.sdk.manager.addressbroadcast.NetworkMonitor
import com.fenvevo.tapi.sdk.manager.results.ActionResult
import com.fenvevo.tapi.sdk.manager.results.CancelCheckoutStatus
import com.fenvevo.tapi.sdk.manager.results.ChangeTypeResult
import com.fenvevo.tapi.sdk.manager.results.RefundStatus
import com.fenvevo.tapi.sdk.util.getOrderTotal
import com.fenvevo.tapi.sdk.util.isVersionValid
import com.fenvevo.tapi.sdk.util.network.ConnectionInfo
import com.fenvevo.tapi.sdk.utils.constructAuthToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.json.JSONObject

private const val DEFAULT_PORT = 44000
private const val MANUAL_PAYMENT_LOG_TAG = "manualPayment"

/**
 * Terminal discovery starts as soon as the object is constructed, before setup. stateUpdates and
 * eventUpdates expose the injected managers' flows directly, so callers can collect them before
 * setup.
 */
internal class TapiSDKManager(private val appContext: Context) : BaseTapiSDKManager(appContext), TapiSDK {

    override val stateUpdates: SharedFlow<TapiSDKState>
        get() = stateManager.tapiSDKStateFlow
    override val eventUpdates: SharedFlow<TapiSDKEvent>
        get() = eventManager.tapiSDKEventsFlow

    /**
     * This is replaced on every setup and only logs connection changes. connectionInfoData, by
     * contrast, forwards changes to the caller's callback.
     */
    private var ipListener: ConnectionInfo? = null
    /**
     * This is null until setup and again after clearInitializations. Every forwarding call uses a
     * safe call, so calls made in those windows do nothing.
     */
    private var sdkApiWrapper: SdkApiWrapper? = null
    private var connectionInfoData: ConnectionInfo? = null

    /**
     * Holds the transaction type of the latest checkout call. It is reused when polling resumes in
     * onGetCheckoutsResponse.
     */
    private var type: TransactionType = TransactionType.CARD_NOT_PRESENT

    private var customerId: String? = null
    /**
     * Assigned in setup and never cleared. Only the card flows read it, and they are guarded by
     * isConfigured.
     */
    private lateinit var environment: Environment
    private var token: String? = null
    private var softwareID: String? = null
    /**
     * Holds the POS checkout ID that was current when the last cancel response arrived. reset()
     * does not clear it, so the CANCEL_CHECKOUT branch can tell whether the current checkout was
     * already cancelled.
     */
    private var canceledPosCheckoutID: String? = null
    private var currentPosCheckoutID: String? = null
    private var checkoutInitiated: Boolean = false
    private var requestedCheckout: Checkout? = null
    /**
     * Created together with the manager. It is started by each setup and stopped only in shutdown.
     */
    private val networkMonitor = NetworkMonitor(appContext)

    init {
        // we start the terminal discovery so we discover any terminals that are around us
        terminalDiscovery.startDiscovery()
    }

    override fun setup(params: TapiSDKParams) {
        // Throws unless TapiSDK.get() returns an instance, even before any configuration is
        // checked.
        if (TapiSDK.get() == null) throw IllegalStateException("Did you call init on TapiSDK?")

        // On reconfiguration, the previous listener, connection, wrapper scope and log sync are
        // torn down before new ones are built. disconnect() runs while the manager is still
        // configured, so it does reach the old wrapper's stop().
        if (isConfigured(false)) {
            tapiSDKLogging.logInfo("Tapi SDK is already configured, disconnecting and reconfiguring")
            ipListener?.destroy()
            ipListener = null
            disconnect()
            (sdkApiWrapper as? CoroutineScope)?.cancel()
            syncLogs.cancel()
        }

        // Log sync and runtime storage receive the same credentials, terminal and POS IDs, and
        // environment endpoints.
        syncLogs.setup(
            softwareId = params.softwareId,
            terminalId = params.terminalId,
            s3BucketName = params.environment.s3Bucket,
            apiBaseUrl = params.environment.apiBaseUrl,
            apiKey = params.apiKey,
            apiSecret = params.apiSecret,
            posId = params.posId
        )
        connectionRuntimeStorage.apply {
            this.terminalId = params.terminalId
            softwareId = params.softwareId
            s3BucketName = params.environment.s3Bucket
            apiBaseUrl = params.environment.apiBaseUrl
            apiKey = params.apiKey
            apiSecret = params.apiSecret
            posId = params.posId
        }

        // Each connection change is serialized to JSON and logged. The reference is kept so that
        // the next setup or shutdown can destroy it.
        ipListener = ConnectionInfo(appContext) { data ->
            val messageText = Gson().toJson(data)
            tapiSDKLogging.logMessage("onConnectionChanged", messageText)
        }

        val client = FiscalizationApiClient(
            environment = params.environment,
            posId = params.posId,
            softwareId = params.softwareId,
            token = constructAuthToken(params)
        )

        // These are kept for the manual payment screen, which takes the environment's VGS
        // settings, the auth token and the software ID.
        environment = params.environment
        token = constructAuthToken(params)
        softwareID = params.softwareId

        // onVersionError lets the wrapper trigger the same shutdown that onPingResponse performs
        // for an unsupported version.
        sdkApiWrapper = RawSocketTapiWrapperImpl(
            appContext,
            stateManager,
            eventManager,
            requestProtocol,
            params,
            dispatchers,
            terminalDiscovery,
            connectionRuntimeStorage,
            connectionPersistentStorage,
            tapiSDKLogging,
            onVersionError = ::shutdownOnVersionError
        )

        // Stored on the base class. clearInitializations sets it back to null.
        fiscalizationApiClient = client

        // Collected in this manager's scope, on dispatchers.main, so results are handled one at a
        // time in emission order.
        sdkApiWrapper?.result?.onEach { result ->
            onWrapperResult(result)
        }?.launchIn(this)

        // The manager is marked configured before connecting. That way the guarded calls used by
        // the handlers, such as disconnect() on a software ID mismatch, already act on the first
        // results the connection produces.
        setConfigured(true)
        sdkApiWrapper?.connect()
        startNetworkMonitor()

        tapiSDKLogging.logInfo("Tapi SDK has been configured")
    }

    /**
     * Routes each wrapper result by its response action. Actions not listed here are ignored.
     */
    private fun onWrapperResult(result: WrapperResult) {
        when (result.type) {
            Action.GET_PING_RESPONSE -> onPingResponse(result.data)
            Action.POST_ACTIONS_RESPONSE -> onActionsResponse(result.data)
            Action.GET_CUSTOMERS_RESPONSE  -> onCustomersResponse(result.data)
            Action.POST_CHECKOUTS_RESPONSE -> onPostCheckoutsResponse(result.data)
            Action.GET_CHECKOUTS_RESPONSE  -> onGetCheckoutsResponse(result.data)
            Action.POST_CANCEL_RESPONSE    -> onCancelResponse(result.data)
            Action.POST_REFUNDS_RESPONSE   -> onRefundsResponse(result.data)
            Action.PUT_CHECKOUTS_RESPONSE -> onUpdateCheckoutResponse(result.data)
            Action.GET_CHECKOUT_NON_POLLING -> onGetCheckoutNonPolling(result.data)
            Action.TERMINAL_API_FAILURE_RESPONSE -> onTerminalAPIFailureResponse(result.data)
            else -> {}
        }
    }

    /**
     * Only a remote InternalError reaches the app, as a TerminalError event. A success is only
     * logged, and any other error or a cancellation is dropped without a log.
     */
    private fun onTerminalAPIFailureResponse(data: UseCaseResult<Any>) {
        when(data) {
            is UseCaseResult.Success -> {
                val successMessage = data.data
                tapiSDKLogging.logInfo("Terminal API --> SUCCESS: $successMessage")
            }
            is UseCaseResult.Error -> {
                val error = data.error
                if (error is UseCaseError.RemoteServiceError) {
                    if (error.serviceError is ServiceError.InternalError) {
                        eventManager.sendEvent {
                            TapiSDKEvent.Error.TerminalError(message = "${error.serviceError.errorMessage}")
                        }
                        tapiSDKLogging.logError("Terminal API --> ERROR: ${error.serviceError.errorMessage}")
                    }
                }
            }
            is UseCaseResult.Cancelled -> {}
        }
    }

    private fun onGetCheckoutNonPolling(data: UseCaseResult<Any>) {
        when(data) {
            is UseCaseResult.Success -> {
                // A success payload of any other type is ignored, with neither an event nor a log.
                val successData = data.data as? CheckoutPollingResponseModel
                successData?.let {
                    eventManager.sendEvent { TapiSDKEvent.GetCheckoutResult(checkout = successData) }
                    tapiSDKLogging.logInfo("Get Checkout --> SUCCESS: $successData")
                }
            }
            is UseCaseResult.Error -> {
                val error = data.error
                eventManager.sendEvent {
                    TapiSDKEvent.Error.GetCheckoutError(message = error.toString())
                }
                tapiSDKLogging.logError("Get Checkout --> ERROR: $error")
            }
            is UseCaseResult.Cancelled -> {}
        }
    }

    /**
     * Every outcome ends in either a ChangePaymentTypeResultReceived or a ChangePaymentTypeError
     * event. Checkout state is not reset here, so the POS checkout ID stays available for further
     * changes or a cancel.
     */
    private fun onUpdateCheckoutResponse(data: UseCaseResult<Any>) {
        when (data) {
            is UseCaseResult.Success -> {
                val successData = data.data
                val result = successData as? UpdateCheckoutResponseModel
                result?.let {
                    // A keyed-present update is reported as SWITCHED_TO_CASH; the unable outcomes
                    // are reported as a change payment type error.
                    val changeTypeResult = when (it.status) {
                        ChangeTypeResponseResult.SWITCHED_TO_CASH,
                        ChangeTypeResponseResult.KEYED_PRESENT_UPDATED -> ChangeTypeResult.SWITCHED_TO_CASH
                        ChangeTypeResponseResult.UNABLE_TO_SWITCH,
                        ChangeTypeResponseResult.UNABLE_TO_UPDATE_KEYED_PRESENT -> null
                        ChangeTypeResponseResult.SWITCHED_TO_CARD -> ChangeTypeResult.SWITCHED_TO_CARD
                    }
                    if (changeTypeResult != null) {
                        eventManager.sendEvent {
                            TapiSDKEvent.ChangePaymentTypeResultReceived(status = changeTypeResult)
                        }
                    } else {
                        eventManager.sendEvent {
                            TapiSDKEvent.Error.ChangePaymentTypeError(message = it.status.toString())
                        }
                    }
                    tapiSDKLogging.logInfo("ChangeCheckoutTypeResult --> $data")
                }
            }
            is UseCaseResult.Error -> {
                val error = data.error
                eventManager.sendEvent {
                    TapiSDKEvent.Error.ChangePaymentTypeError(message = error.toString())
                }
                tapiSDKLogging.logError("ChangePaymentType --> ERROR: $error")
            }
            is UseCaseResult.Cancelled -> {}
        }
    }

    /**
     * Statuses other than SUCCESS and FAILURE produce no action result event, but the device state
     * below is still reported.
     */
    private fun onActionsResponse(data: UseCaseResult<Any>) {
        when (data) {
            is UseCaseResult.Success -> {
                val successData = data.data as? ActionResponseModel
                successData?.run {
                    val sendActionResult = when (status) {
                        ActionResponseStatus.SUCCESS -> ActionResult.SUCCESS
                        ActionResponseStatus.FAILURE -> ActionResult.FAILURE
                        else -> null
                    }
                    sendActionResult?.let { result ->
                        if (result == ActionResult.FAILURE && details == DetailsResponseStatus.SOFTWARE_ID_MISMATCH) {
                            disconnect()
                            eventManager.sendEvent {
                                TapiSDKEvent.Error.ConfigurationError(
                                    status = TapiSDKEvent.ConfigurationErrorStatus.SoftwareIdMismatch
                                )
                            }
                        } else {
                            eventManager.sendEvent {
                                TapiSDKEvent.ActionResultReceived(
                                    result
                                )
                            }
                        }
                    }
                    val terminalCustomer = customer
                    val deviceData = device
                    // Device state is reported whenever the response carries a device, whatever
                    // the status. The customer passed with it may be null.
                    deviceData?.let { device ->
                        eventManager.sendEvent {
                            TapiSDKEvent.GetStateActionResultReceived(
                                customer = terminalCustomer,
                                deviceState = device.deviceStateTitle
                            )
                        }
                    }
                    tapiSDKLogging.logInfo("SendActionResult --> $data")
                }
            }
            is UseCaseResult.Error -> {
                val error = data.error
                eventManager.sendEvent {
                    TapiSDKEvent.Error.ActionError(message = error.toString())
                }
                tapiSDKLogging.logError("SendAction --> ERROR: $error")
            }
            is UseCaseResult.Cancelled -> {}
        }
    }

    /**
     * A refund outcome of either kind, or an error, ends the transaction. Both paths clear
     * checkout state through reset().
     */
    private fun onRefundsResponse(data: UseCaseResult<Any>) {
        when (data) {
            is UseCaseResult.Success -> {
                val successData = data.data as? RefundResponseModel
                successData?.let {
                    val refundStatusResult = when (it.status) {
                        RefundResponseStatus.REFUND_SUCCESS -> RefundStatus.REFUND_SUCCESS
                        RefundResponseStatus.REFUND_FAILED -> RefundStatus.REFUND_FAILED
                    }
                    eventManager.sendEvent {
                        TapiSDKEvent.RefundResultReceived(
                            status = refundStatusResult
                        )
                    }
                    tapiSDKLogging.logInfo("RefundResult --> $data")
                    reset()
                }
            }
            is UseCaseResult.Error -> {
                val error = data.error
                eventManager.sendEvent {
                    TapiSDKEvent.Error.RefundError(message = error.toString())
                }
                tapiSDKLogging.logError("Refund --> ERROR: $error")
                reset()
            }
            is UseCaseResult.Cancelled -> {}
        }
    }

    private fun onPingResponse(data: UseCaseResult<Any>) {
        when(data) {
            is UseCaseResult.Success -> {
                val successData = data.data as? Ping
                successData?.let { data ->
                    if(isVersionValid(pingModel = data)) {
                        eventManager.sendEvent {
                            TapiSDKEvent.Ping(
                                connected = data.connected ?: false,
                                ipAddress = data.ipAddress,
                                version = data.version
                            )
                        }
                        tapiSDKLogging.logInfo("Ping --> $data")
                        // keep pinging until the connection is established
                        if(data.connected != true) {
                            // A ping that is not yet connected schedules another ping, passing
                            // 25000 to the wrapper. A null connected flag counts as not connected.
                            sdkApiWrapper?.ping(25000)
                        }
                    } else {
                        shutdownOnVersionError(ping = data)
                    }
                }
            }
            is UseCaseResult.Error -> {
                val error = data.error
                eventManager.sendEvent {
                    TapiSDKEvent.Error.PingError(message = error.toString())
                }
                tapiSDKLogging.logError("Ping --> ERROR: $error")
                // Pings are retried with 300000 only for HTTP 429 (Too Many Requests), unknown
                // host and socket errors. Every other error emits the event without a retry.
                if (error is UseCaseError.RemoteServiceError) {
                    val serviceError = error.serviceError
                    if (serviceError is ServiceError.HttpError) {
                        if (serviceError.code == 429) {
                            sdkApiWrapper?.ping(300000)
                        }
                    }
                } else if (error == UseCaseError.UnknownHost || error == UseCaseError.SocketException) {
                    sdkApiWrapper?.ping(300000)
                }
                // Every ping error also clears checkout state, including any customer ID and POS
                // checkout ID of a transaction in progress.
                reset()
            }
            is UseCaseResult.Cancelled -> {}
        }
    }

    /**
     * Stops broadcasting and drops the wrapper and the configuration. Unlike shutdown(), it leaves
     * the TapiSDK singleton, the listeners and the network monitor in place, and afterwards
     * guarded calls return early until setup runs again.
     */
    private fun shutdownOnVersionError(ping: Ping) {
        tapiSDKLogging.logInfo("Unsupported customer terminal (cPay) version. Shutting down SDK")
        addressBroadcast.stopAddressBroadcast()
        clearInitializations()
        eventManager.sendEvent {
            TapiSDKEvent.Error.InvalidVersion("The minimum supported version is 5.9.0. Current is ${ping.version}")
        }
    }

    private fun onCustomersResponse(data: UseCaseResult<Any>) {
        when(data) {
            is UseCaseResult.Success -> {
                val successData = data.data as CustomerResponseModel
                successData.let {
                    /* store customer id for later use, so we send the request body with the correct
                    customerId. */
                    customerId = successData.customer?.uid
                    eventManager.sendEvent {
                        TapiSDKEvent.CustomerResultReceived(
                            customer = successData.customer,
                            deviceState = successData.device
                        )
                    }
                    tapiSDKLogging.logInfo("Customer --> $successData")
                }
            }
            is UseCaseResult.Error -> {
                val error = data.error
                eventManager.sendEvent {
                    TapiSDKEvent.Error.CustomersError(message = error.toString())
                }
                tapiSDKLogging.logError("Customer --> ERROR: $error")
            }
            is UseCaseResult.Cancelled -> {}
        }
    }

    private fun onCancelResponse(data: UseCaseResult<Any>) {
        when(data) {
            is UseCaseResult.Success -> {
                val successData = data.data as? CancelCheckoutResponseModel
                successData?.let {
                    val status = when(it.status) {
                        CancelCheckoutResponseStatus.TRANSACTION_CANCELED ->
                            CancelCheckoutStatus.TRANSACTION_CANCELED
                        CancelCheckoutResponseStatus.UNABLE_TO_CANCEL_TRANSACTION ->
                            CancelCheckoutStatus.UNABLE_TO_CANCEL_TRANSACTION
                        CancelCheckoutResponseStatus.UNABLE_TO_CANCEL ->
                            CancelCheckoutStatus.UNABLE_TO_CANCEL
                    }
                    // Recorded for every status, including the two unable outcomes, and before
                    // reset() clears the current ID. For example, after a cancel of checkout "A",
                    // a later CANCEL_CHECKOUT poll error finds canceledPosCheckoutID equal to "A"
                    // only if "A" became current again.
                    canceledPosCheckoutID = currentPosCheckoutID
                    reset()
                    eventManager.sendEvent {
                        TapiSDKEvent.CancelCheckoutResultReceived(
                            status
                        )
                    }
                    tapiSDKLogging.logInfo("CancelCheckoutResult --> $data")
                }
            }
            is UseCaseResult.Error -> {
                val error = data.error
                eventManager.sendEvent {
                    TapiSDKEvent.Error.CancelCheckoutError(message = error.toString())
                }
                tapiSDKLogging.logError("CancelCheckout --> ERROR: $error")
            }
            is UseCaseResult.Cancelled -> {}
        }
    }

    private fun onGetCheckoutsResponse(data: UseCaseResult<Any>) {
        when(data) {
            is UseCaseResult.Success -> {
                val successData = data.data
                tapiSDKLogging.logInfo("GetCheckout --> $successData")
                // A successful poll result is only logged, and the checkout then ends locally
                // through reset().
                reset()
            }
            is UseCaseResult.Error -> {
                val error = data.error
                when (error) {
                    is UseCaseError.Other -> {
                        when (error.action) {
                            // On this branch a cancel is sent only when a checkout is current and
                            // differs from the last one cancelled. Otherwise the error is only
                            // logged.
                            OtherErrorAction.CANCEL_CHECKOUT -> {
                                tapiSDKLogging.logError("GetCheckout --> ERROR: $error")
                                if (currentPosCheckoutID != null && canceledPosCheckoutID != currentPosCheckoutID) {
                                    // cancel the checkout on the terminal unless it has already been cancelled
                                    cancelCurrentCheckout()
                                }
                            }
                            OtherErrorAction.CONTINUE_CHECKOUT -> {
                                tapiSDKLogging.logInfo("GetCheckout --> Screen: Continue checkout")
                                // Polling resumes with the last transaction type. If
                                // currentPosCheckoutID is null, that null is passed through as is.
                                sdkApiWrapper?.pollCheckoutById(currentPosCheckoutID, type)
                            }
                            else -> {

                            }
                        }
                    }
                    is UseCaseError.InvalidInput -> {
                        tapiSDKLogging.logError("GetCheckout --> ERROR: $error")
                    }
                    is UseCaseError.RemoteServiceError -> {
                        tapiSDKLogging.logError("GetCheckout --> ERROR: $error")
                        // Only a timeout restarts polling. Other remote errors stop here, with
                        // checkout state still set.
                        if (error.serviceError is ServiceError.Timeout) {
                            sdkApiWrapper?.pollCheckoutById(currentPosCheckoutID, type)
                        }
                    }
                    else -> {
                        tapiSDKLogging.logError("GetCheckout --> ERROR: $error")
                    }
                }
            }
            is UseCaseResult.Cancelled -> {}
        }
    }

    private fun onPostCheckoutsResponse(data: UseCaseResult<Any>) {
        when(data) {
            is UseCaseResult.Success -> {
                val successData = data.data
                // The started checkout's POS checkout ID is what type changes, cancels and polls use.
                currentPosCheckoutID = (successData as? CheckoutResponseModel)?.posCheckoutID
                tapiSDKLogging.logInfo("Checkout --> SUCCESS: $successData")
            }
            is UseCaseResult.Error -> {
                val error = data.error
                tapiSDKLogging.logError("Checkout --> ERROR: $error")
                // A failed checkout start clears state, so a following changeCheckoutType returns
                // without sending anything.
                reset()
            }
            is UseCaseResult.Cancelled -> {}
        }
    }

    /**
     * Card types need card data from the manual payment screen before anything is sent. Every
     * other type goes straight to the wrapper, with no card data.
     */
    override fun checkout(requestedCheckout: Checkout, type: TransactionType, discounts: List<String>) {
        if (!isConfigured()) return

        this.type = type
        tapiSDKLogging.logMessage("checkout", "Starting a ${type.name} transaction")

        if (type == TransactionType.CARD_PRESENT || type == TransactionType.CARD_NOT_PRESENT) {
            // Offline mode rejects only card checkouts. Other types still reach the wrapper.
            if (connectionRuntimeStorage.isInOfflineMode) {
                eventManager.sendEvent {
                    TapiSDKEvent.Error.CheckoutError(
                        message = "Terminal is offline.",
                        type = TapiSDKEvent.ErrorType.TERMINAL_OFFLINE
                    )
                }
                return
            }

            val vgsVaultID = environment.vgsVaultID
            // The total is built from the order's currency, subtotal and tax and passed to the
            // manual payment screen.
            val orderTotal = getOrderTotal(
                currencyCode = requestedCheckout.order.currency,
                subtotal = requestedCheckout.order.subtotal,
                tax = requestedCheckout.order.tax
            )
            val vgsHostName = environment.vgsHostName
            val vgsProduction = environment.isVgsProduction
            val vgsPath = environment.vgsPath

            // The callback may carry a result, an error or both. Each is handled independently, so
            // both branches can run on the same call.
            openManualPayment(
                appContext = appContext,
                vgsVaultID = vgsVaultID,
                token = token.orEmpty(),
                softwareID = softwareID.orEmpty(),
                orderTotal = orderTotal,
                vgsHostName = vgsHostName,
                isVgsProduction = vgsProduction,
                vgsPath = vgsPath,
                callback = { result, error ->
                    result?.let {
                        eventManager.sendEvent { TapiSDKEvent.CardInfoReceived(it) }
                        tapiSDKLogging.logMessage("manualPayment", "CardInfo --> SUCCESS: $result")

                        // Checkout state is recorded only once card data arrives. A dismissed
                        // screen therefore only sends CardEntryScreenDismissed and leaves the
                        // previous state as it was.
                        checkoutInitiated = true
                        this.requestedCheckout = requestedCheckout
                        sdkApiWrapper?.checkout(requestedCheckout, result, type, discounts, customerId)
                    }

                    error?.let {
                        eventManager.sendEvent { TapiSDKEvent.Error.CardVerificationError(message = it) }
                        tapiSDKLogging.logMessage("manualPayment", "CardInfo --> Error: $it")
                        // A verification error clears checkout state, including a customer ID
                        // stored from an earlier customers response.
                        reset()
                    }
                },
                screenDismissedCallback = {
                    eventManager.sendEvent { TapiSDKEvent.CardEntryScreenDismissed(manuallyClosed = it) }
                    tapiSDKLogging.logMessage("manualPayment", "CardEntryScreenDismissed --> Manually Closed: $it")
                }
            )
        } else {
            checkoutInitiated = true
            this.requestedCheckout = requestedCheckout
            // Non-card types pass null in place of card data.
            sdkApiWrapper?.checkout(requestedCheckout, null, type, discounts, customerId)
        }
    }

    override fun changeCheckoutType(type: UpdatedType) {
        if (!isConfigured()) return

        tapiSDKLogging.logMessage("changeCheckoutType", "Changing checkout type to $type")

        // Returns without an event unless checkout() recorded a checkout with currency, subtotal
        // and tax, and reset() has not cleared it since.
        val currency = requestedCheckout?.order?.currency ?: return
        val subtotal = requestedCheckout?.order?.subtotal ?: return
        val tax = requestedCheckout?.order?.tax ?: return

        when(type) {
            UpdatedType.KEYED_PRESENT -> {
                // Offline mode blocks only the keyed-present change. Cash and card switches are
                // still sent.
                if (connectionRuntimeStorage.isInOfflineMode) {
                    eventManager.sendEvent { TapiSDKEvent.Error.ChangePaymentTypeError(message = "Terminal is offline.") }
                    return
                }

                val vgsVaultID = environment.vgsVaultID
                val orderTotal = getOrderTotal(
                    currencyCode = currency,
                    subtotal = subtotal,
                    tax = tax
                )
                val vgsHostName = environment.vgsHostName
                val vgsProduction = environment.isVgsProduction
                val vgsPath = environment.vgsPath

                openManualPayment(
                    appContext = appContext,
                    vgsVaultID = vgsVaultID,
                    token = token.orEmpty(),
                    softwareID = softwareID.orEmpty(),
                    orderTotal = orderTotal,
                    vgsHostName = vgsHostName,
                    isVgsProduction = vgsProduction,
                    vgsPath = vgsPath,
                    callback = { result, error ->
                        result?.let {
                            eventManager.sendEvent { TapiSDKEvent.CardInfoReceived(it) }
                            tapiSDKLogging.logInfo("CardInfo --> SUCCESS: $result")

                            // The update is sent only if a checkout start response supplied a POS
                            // checkout ID. Otherwise the entered card data goes unused, apart from
                            // the CardInfoReceived event.
                            currentPosCheckoutID?.let { posCheckoutID ->
                                sdkApiWrapper?.updateCheckoutType(id = posCheckoutID, type = type, result)
                            }
                        }

                        error?.let {
                            eventManager.sendEvent { TapiSDKEvent.Error.CardVerificationError(message = it) }
                            // One card error is reported twice, once as a verification error and
                            // once as a failed type change.
                            eventManager.sendEvent { TapiSDKEvent.Error.ChangePaymentTypeError(message = it) }
                            tapiSDKLogging.logError("CardInfo --> Error: $it")
                            reset()
                        }
                    },
                    screenDismissedCallback = {
                        eventManager.sendEvent { TapiSDKEvent.CardEntryScreenDismissed(manuallyClosed = it) }
                        tapiSDKLogging.logInfo("CardEntryScreenDismissed --> Manually Closed: $it")
                    }
                )
            }
            // Cash and card switches need no card data, but they are still skipped when there is
            // no POS checkout ID.
            UpdatedType.CASH, UpdatedType.CARD -> {
                currentPosCheckoutID?.let { posCheckoutID ->
                    sdkApiWrapper?.updateCheckoutType(id = posCheckoutID, type = type, cardInfo = null)
                }
            }
        }
    }

    override fun getCheckout(posCheckoutId: String) {
        if (!isConfigured()) return
        sdkApiWrapper?.getCheckoutById(posCheckoutId)
    }

    override fun sendAction(action: TapiAction) {
        if (!isConfigured()) return
        // Sends the customer ID from the last customers response, or null if none is stored.
        sdkApiWrapper?.sendAction(action, customerId)
    }

    /**
     * Also called from onGetCheckoutsResponse when polling reports a CANCEL_CHECKOUT error.
     */
    override fun cancelCurrentCheckout() {
        if (!isConfigured()) return
        tapiSDKLogging.logMessage("cancelCurrentCheckout", "Cancelling current checkout")
        sdkApiWrapper?.cancelCheckout()
    }

    override fun refund(amount: Long, referenceID: String) {
        if (!isConfigured()) return
        sdkApiWrapper?.refund(amount, referenceID)
    }

    /**
     * Works without setup(); a previous listener is destroyed when replaced, and the last one in
     * shutdown().
     */
    override fun observeDeviceConnection(connection: (ConnectionData) -> Unit) {
        connectionInfoData?.destroy()
        connectionInfoData = ConnectionInfo(appContext, connection)
    }

    override fun shutdown() {
        // disconnect() must come before clearInitializations(), because it returns early once the
        // manager is unconfigured. TapiSDK.destroy() runs last, after the listeners are released.
        disconnect()
        clearInitializations()
        networkMonitor.stop()
        addressBroadcast.stopAddressBroadcast()
        syncLogs.cancel()

        connectionInfoData?.destroy()
        ipListener?.destroy()

        connectionInfoData = null
        ipListener = null

        TapiSDK.destroy()
    }

    override fun setTerminalRole(role: Role?) {
        // A null role stops broadcasting and stores Role.Undefined. A later network monitor
        // callback then rebroadcasts with Role.Undefined's fields.
        if (role == null) {
            addressBroadcast.stopAddressBroadcast()
            connectionRuntimeStorage.role = Role.Undefined
        } else {
            // The role is stored before broadcasting, so network monitor restarts send the same
            // role.
            connectionRuntimeStorage.role = role
            startBroadcast(
                companyId = role.companyId,
                roleName = role.name,
                port = role.port
            )
        }
    }

    override fun disconnect() {
        // Throws when there is no TapiSDK instance and returns quietly before setup. It only stops
        // the wrapper and keeps the configuration, so reconnect() can connect again.
        if (TapiSDK.get() == null) throw IllegalStateException("Did you call init on TapiSDK?")
        if (!isConfigured()) return

        sdkApiWrapper?.stop()
    }

    override fun reconnect() {
        if (TapiSDK.get() == null) throw IllegalStateException("Did you call init on TapiSDK?")
        if (!isConfigured()) return

        // Connects only when the wrapper reports it is disconnected. A null wrapper makes this do
        // nothing.
        if (sdkApiWrapper?.isConnected == false) {
            sdkApiWrapper?.connect()
        }
    }

    /**
     * Unlike the other calls, this needs no setup. It returns false while there is no wrapper.
     */
    override fun isCustomerTerminalConnected(): Boolean {
        if (TapiSDK.get() == null) throw IllegalStateException("Did you call init on TapiSDK?")
        return sdkApiWrapper?.isConnected ?: false
    }

    override fun transactionFinish(posCheckoutId: String?) {
        // Only logs the finish. No checkout state is changed here.
        tapiSDKLogging.logMessage("transactionFinish", "Transaction finish: posCheckoutId - ${posCheckoutId.orEmpty()}")
    }

    private fun startBroadcast(companyId: String?, roleName: String?, port: Int?) {
        // A running broadcast is stopped first, so each call restarts the broadcast instead of
        // adding a second one.
        if (addressBroadcast.onAir()) {
            addressBroadcast.stopAddressBroadcast()
        }

        // JSONObject.put returns the object itself, so run yields the message. With org.json, a
        // null value removes the key. For example, port null, companyId "c1" and role null give
        // {"port":44000,"companyId":"c1"}.
        val advertiseMessage = JSONObject().run {
            put("port", port ?: 44000)
            put("companyId", companyId)
            put("role", roleName)
        }

        addressBroadcast.startAddressBroadcast(advertiseMessage)
    }

    private fun startNetworkMonitor() {
        // Each time the monitor invokes the callback, the role is read from runtime storage at
        // that moment and broadcast again.
        networkMonitor.start {
            startBroadcast(
                companyId = connectionRuntimeStorage.role.companyId,
                roleName = connectionRuntimeStorage.role.name,
                port = connectionRuntimeStorage.role.port
            )
        }
    }

    /**
     * Clears per-transaction state only. type and canceledPosCheckoutID survive, so the cancel
     * guard in onGetCheckoutsResponse still compares against the last cancelled checkout.
     */
    private fun reset() {
        currentPosCheckoutID = null
        customerId = null
        checkoutInitiated = false
        requestedCheckout = null
    }

    /**
     * The wrapper is stopped before it is dropped. The environment, listeners, network monitor and
     * TapiSDK singleton are left untouched, so setup() can run again afterwards.
     */
    private fun clearInitializations() {
        setConfigured(false)
        fiscalizationApiClient = null
        token = null
        softwareID = null
        sdkApiWrapper?.stop()
        // The dropped wrapper's collectors end with its scope.
        (sdkApiWrapper as? CoroutineScope)?.cancel()
        sdkApiWrapper = null
    }
}
