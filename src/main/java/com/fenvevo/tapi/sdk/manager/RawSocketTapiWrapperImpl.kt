/*
 * Links a point of sale to a payment terminal over a raw socket managed by ConnectionManager.
 * Request methods build a Message with a fresh uuid and send it only while the socket is
 * available. Replies come back through connectionManager.message into handleData, which
 * acknowledges them, parses them by action and emits WrapperResult values on result. Failed
 * connections are retried through a Handler on a dedicated thread, and terminal discovery can
 * reconnect to the last connected terminal. Checkout state and the two-step getCheckoutById
 * exchange live in mutable fields shared by the request methods and handleData.
 */
package com.fenvevo.tapi.sdk.manager

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.fenvevo.tapi.sdk.core.coroutines.Dispatchers
import com.fenvevo.tapi.sdk.core.domain.ServiceError
import com.fenvevo.tapi.sdk.core.domain.UseCaseError
import com.fenvevo.tapi.sdk.core.domain.UseCaseResult
import com.fenvevo.tapi.sdk.core.event.TapiSDKEvent
import com.fenvevo.tapi.sdk.core.event.TapiSDKEventManager
import com.fenvevo.tapi.sdk.core.state.TapiSDKState
import com.fenvevo.tapi.sdk.core.state.TapiSDKStateManager
import com.fenvevo.tapi.sdk.data.model.CardInfoModel
import com.fenvevo.tapi.sdk.data.model.CheckoutRequest
import com.fenvevo.tapi.sdk.data.model.CheckoutRequestModel
import com.fenvevo.tapi.sdk.data.model.Customer
import com.fenvevo.tapi.sdk.data.model.OrderRequestModel
import com.fenvevo.tapi.sdk.data.socketmodel.Action
import com.fenvevo.tapi.sdk.data.socketmodel.Action.FIND_CHECKOUT_STATUS_IF_EXISTS
import com.fenvevo.tapi.sdk.data.socketmodel.Action.GET_CHECKOUTS
import com.fenvevo.tapi.sdk.data.socketmodel.Action.GET_CHECKOUTS_RESPONSE
import com.fenvevo.tapi.sdk.data.socketmodel.Action.GET_CHECKOUT_NON_POLLING
import com.fenvevo.tapi.sdk.data.socketmodel.Action.GET_CUSTOMERS_RESPONSE
import com.fenvevo.tapi.sdk.data.socketmodel.Action.GET_PING
import com.fenvevo.tapi.sdk.data.socketmodel.Action.GET_PING_RESPONSE
import com.fenvevo.tapi.sdk.data.socketmodel.Action.POST_ACTIONS
import com.fenvevo.tapi.sdk.data.socketmodel.Action.POST_ACTIONS_RESPONSE
import com.fenvevo.tapi.sdk.data.socketmodel.Action.POST_CANCEL
import com.fenvevo.tapi.sdk.data.socketmodel.Action.POST_CANCEL_RESPONSE
import com.fenvevo.tapi.sdk.data.socketmodel.Action.POST_CHECKOUTS
import com.fenvevo.tapi.sdk.data.socketmodel.Action.POST_CHECKOUTS_RESPONSE
import com.fenvevo.tapi.sdk.data.socketmodel.Action.POST_REFUNDS
import com.fenvevo.tapi.sdk.data.socketmodel.Action.POST_REFUNDS_RESPONSE
import com.fenvevo.tapi.sdk.data.socketmodel.Action.PUT_CHECKOUTS
import com.fenvevo.tapi.sdk.data.socketmodel.Action.PUT_CHECKOUTS_RESPONSE
import com.fenvevo.tapi.sdk.data.socketmodel.Action.TCP_PING
import com.fenvevo.tapi.sdk.data.socketmodel.Action.TCP_PONG
import com.fenvevo.tapi.sdk.data.socketmodel.Action.TERMINAL_API_ACK
import com.fenvevo.tapi.sdk.data.socketmodel.Action.TERMINAL_API_FAILURE_RESPONSE
import com.fenvevo.tapi.sdk.data.socketmodel.Message
import com.fenvevo.tapi.sdk.domain.client.RequestProtocol
import com.fenvevo.tapi.sdk.domain.client.TerminalProtocol
import com.fenvevo.tapi.sdk.domain.model.ActionData
import com.fenvevo.tapi.sdk.domain.model.ActionResponseModel
import com.fenvevo.tapi.sdk.domain.model.Actions
import com.fenvevo.tapi.sdk.domain.model.CancelCheckoutResponseModel
import com.fenvevo.tapi.sdk.domain.model.CheckoutPollingResponseModel
import com.fenvevo.tapi.sdk.domain.model.CheckoutResponseModel
import com.fenvevo.tapi.sdk.domain.model.CustomerResponseModel
import com.fenvevo.tapi.sdk.domain.model.DeviceState
import com.fenvevo.tapi.sdk.domain.model.NetworkStatus
import com.fenvevo.tapi.sdk.domain.model.NetworkStatusAction
import com.fenvevo.tapi.sdk.domain.model.Ping
import com.fenvevo.tapi.sdk.domain.model.RefundResponseModel
import com.fenvevo.tapi.sdk.domain.model.SocketFailureResponse
import com.fenvevo.tapi.sdk.domain.model.TapiAction
import com.fenvevo.tapi.sdk.domain.model.TransactionType
import com.fenvevo.tapi.sdk.domain.model.UpdateCheckoutModel
import com.fenvevo.tapi.sdk.domain.model.UpdateCheckoutResponseModel
import com.fenvevo.tapi.sdk.domain.model.UpdateCheckoutType
import com.fenvevo.tapi.sdk.domain.model.UpdatedType
import com.fenvevo.tapi.sdk.domain.model.checkout.Checkout
import com.fenvevo.tapi.sdk.domain.model.socketparams.AcknowledgeParams
import com.fenvevo.tapi.sdk.domain.model.socketparams.ActionsParams
import com.fenvevo.tapi.sdk.domain.model.socketparams.CancelParams
import com.fenvevo.tapi.sdk.domain.model.socketparams.CheckoutParams
import com.fenvevo.tapi.sdk.domain.model.socketparams.RefundsParams
import com.fenvevo.tapi.sdk.domain.model.socketparams.TCPPongParams
import com.fenvevo.tapi.sdk.domain.useCases.checkoutPollingToUseCaseResult
import com.fenvevo.tapi.sdk.domain.useCases.checkoutToUseCaseResult
import com.fenvevo.tapi.sdk.domain.useCases.mapToRequestModel
import com.fenvevo.tapi.sdk.logging.TapiSDKLogging
import com.fenvevo.tapi.sdk.manager.ConnectionManager.ConnectionStatus
import com.fenvevo.tapi.sdk.manager.terminaldiscovery.ConnectionPersistentStorage
import com.fenvevo.tapi.sdk.manager.terminaldiscovery.ConnectionRuntimeStorage
import com.fenvevo.tapi.sdk.manager.terminaldiscovery.TerminalDiscovery
import com.fenvevo.tapi.sdk.util.isVersionValid
import com.fenvevo.tapi.sdk.util.network.isDeviceOnline
import com.fenvevo.tapi.sdk.util.randomUUID
import com.fenvevo.tapi.sdk.util.extension.validUUIDOrNewOne
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

private const val MAX_CONNECTION_ATTEMPTS = 4
private const val RECONNECTION_DELAY = 5000L
private const val LONG_POLLING_PARAMS_TIMEOUT = 110000L

internal class RawSocketTapiWrapperImpl(
    private val context: Context,
    private val stateManager: TapiSDKStateManager,
    private val eventManager: TapiSDKEventManager,
    private val requestProtocol: RequestProtocol,
    internal val params: TapiSDKParams,
    dispatchers: Dispatchers,
    private val terminalDiscovery: TerminalDiscovery,
    private val connectionRuntimeStorage: ConnectionRuntimeStorage,
    internal val connectionPersistentStorage: ConnectionPersistentStorage,
    internal val tapiSDKLogging: TapiSDKLogging,
    private val onVersionError: (Ping) -> Unit,
) : SdkApiWrapper, CoroutineScope {
    /**
     * Set by checkout and cleared by dropCurrentOrder once a checkout succeeds, fails to post or
     * is cancelled.
     */
    private var currentCheckout: Checkout? = null
    /**
     * Transaction type of the checkout in progress, used to map polling replies; when it is null,
     * replies are mapped as TransactionType.OTHER.
     */
    private var currentTransactionType: TransactionType? = null
    /**
     * Checkout id waiting for the terminal to report IDLE. getCheckoutById sets it, and it is
     * cleared when the matching GET_CHECKOUTS reply arrives.
     */
    private var getCheckoutIdRequested: String? = null
    /**
     * True once the GET_CHECKOUTS for the pending id has been sent, so handleData can tell that
     * reply apart from an ordinary checkout poll.
     */
    private var getCheckoutByIdSent = false
    /**
     * Set by stop() and cleared by connect(), so discovery does not reconnect a stopped wrapper.
     */
    @Volatile
    private var stopped = false
    /**
     * Started at construction; its looper runs the delayed reconnection, and stop() quits it.
     */
    private val handlerThread = HandlerThread("SocketConnection").also { it.start() }
    private var reconnectHandler = Handler(handlerThread.looper)
    /**
     * One shared Runnable, so removeCallbacks cancels any reconnection already posted before a new
     * one is scheduled.
     */
    private val reconnectionTask = Runnable {
        connect()
    }
    /**
     * The trailing callback clears the discovery log flag and the attempt counter, then schedules
     * a reconnect after WAIT_PERIOD_MS.
     */
    internal val connectionManager = ConnectionManager(
        params.terminalId,
        stateManager,
        eventManager,
        terminalDiscovery,
        tapiSDKLogging,
        dispatchers
    ) {
        startDiscoveryLogMessageSent = false
        resetConnectionAttempts()
        scheduleReconnect()
    }

    /**
     * All coroutines launched here run on the io dispatcher under one Job created for this
     * wrapper.
     */
    override val coroutineContext: CoroutineContext = dispatchers.io + Job()
    /**
     * No replay and no buffer: results emitted while nobody collects are lost, and emit suspends
     * until the current collectors take the value.
     */
    private val _result = MutableSharedFlow<WrapperResult>()

    override val result: SharedFlow<WrapperResult> = _result.asSharedFlow()
    private val gson = Gson()
    private val connectionAttempts = AtomicInteger(0)
    /**
     * Keeps the discovery-started event to one log per disconnection; the ConnectionManager
     * callback clears it again.
     */
    internal var startDiscoveryLogMessageSent = false

    init {
        launch {
            // Each message the ConnectionManager delivers is processed by handleData, one after
            // another within this collector.
            connectionManager.message.collect { data ->
                handleData(data)
            }
        }
        launch {
            // Each discovered terminal id is checked twice: once to log the start of discovery,
            // then to decide whether to reconnect.
            terminalDiscovery.terminals.collect { terminalId ->
                if (
                    connectionManager.connectionStatus == ConnectionStatus.DISCONNECTED &&
                    connectionPersistentStorage.lastConnectedTerminalId.isNullOrEmpty().not() &&
                    startDiscoveryLogMessageSent.not()
                ) {
                    startDiscoveryLogMessageSent = true
                    tapiSDKLogging.logMessage(
                        "terminalDiscovery.terminals.collect",
                        "Terminal disconnected and discovery mode started."
                    )
                }
                // Reconnects only while disconnected and not stopped, and only when the discovered
                // terminal is both the last connected one and the one configured in params.
                if (
                    !stopped &&
                    connectionManager.connectionStatus == ConnectionStatus.DISCONNECTED &&
                    connectionPersistentStorage.lastConnectedTerminalId == terminalId &&
                    connectionPersistentStorage.lastConnectedTerminalId == params.terminalId
                ) {
                    tapiSDKLogging.logInfo("Last connected terminal found again, trying to reconnect...")
                    tapiSDKLogging.logMessage(
                        "terminalDiscovery.terminals.collect",
                        "Last connected terminal (${connectionPersistentStorage.lastConnectedTerminalId}) " +
                                "found again, trying to reconnect..."
                    )
                    // connect opens the socket again without resetting connectionAttempts, so
                    // earlier failed attempts still count toward the limit.
                    connect()
                }
            }
        }
    }

    /**
     * Parses one incoming message by its action into a UseCaseResult, updating connection and
     * checkout state on the way, then emits it. A branch that yields null, or an action with no
     * branch, emits nothing.
     */
    @Suppress("UNCHECKED_CAST")
    @SuppressLint("CheckResult")
    internal fun handleData(message: Message<JsonElement>) {
        // Every incoming message except pings is acknowledged
        if (message.action != TCP_PING) {
            val uuid = message.uuid ?: ""
            sendResponse(TERMINAL_API_ACK, uuid)
        }
        val result = when (message.action) {
            // A ping reply with no data yields null and is not emitted.
            GET_PING_RESPONSE -> message.data?.let {
                try {
                    UseCaseResult.Success(gson.fromJson(it, Ping::class.java))
                } catch (e: Exception) {
                    tapiSDKLogging.logError("Error parsing incoming message data", e)
                    UseCaseResult.Error(UseCaseError.InvalidInput)
                }
            }?.let {
                if (it is UseCaseResult.Success) {
                    // A terminal with an unsupported version ends the link: the pending
                    // reconnection is cancelled and the socket closed. onVersionError then gets a
                    // copy of the Ping, and nothing is emitted.
                    if (isVersionValid(it.data).not()) {
                        reconnectHandler.removeCallbacks(reconnectionTask)
                        connectionManager.closeConnection()
                        onVersionError(Ping(it.data.connected, it.data.ipAddress, it.data.version))
                        return@let null
                    }
                }
                it
            }

            // While a getCheckoutById is pending, an IDLE state reply starts the fetch and is
            // swallowed. Any other reply, including a parse error, is emitted, and the id stays
            // pending.
            POST_ACTIONS_RESPONSE -> getResult<ActionResponseModel>(message.data).let {
                if (getCheckoutIdRequested != null) {
                    // The terminal is idle, so the requested checkout can be fetched now
                    if ((it as? UseCaseResult.Success)?.data?.device?.deviceStateTitle == DeviceState.IDLE) {
                        getCheckoutByIdInternal()
                        return@let null
                    }
                }
                it
            }

            GET_CUSTOMERS_RESPONSE -> getResult<CustomerResponseModel>(message.data)

            // A checkout that fails to post, or whose reply cannot be parsed, is forgotten, so a
            // later poll maps with TransactionType.OTHER.
            POST_CHECKOUTS_RESPONSE -> {
                try {
                    val data = message.data ?: throw Exception("Data is null")
                    tapiSDKLogging.logMessage("handleData", "POST Checkout Response: $data.")
                    gson.fromJson(data, CheckoutResponseModel::class.java).checkoutToUseCaseResult(
                        eventManager
                    ).also { useCaseResult ->
                        if (useCaseResult.isSuccessful.not()) {
                            dropCurrentOrder()
                        }
                    }
                } catch (e: Exception) {
                    tapiSDKLogging.logError("Error parsing income message data", e)
                    dropCurrentOrder()
                    UseCaseResult.Error(UseCaseError.InvalidInput)
                }
            }

            // The reply to getCheckoutByIdInternal is relabelled GET_CHECKOUT_NON_POLLING, so the
            // emitted result carries that action, and the pending request is cleared. Any other
            // GET_CHECKOUTS reply is treated as a checkout poll.
            GET_CHECKOUTS_RESPONSE -> {
                if (getCheckoutIdRequested != null && getCheckoutByIdSent) {
                    message.action = GET_CHECKOUT_NON_POLLING
                    getCheckoutIdRequested = null
                    getCheckoutByIdSent = false
                    getResult<CheckoutPollingResponseModel>(message.data)
                } else {
                    try {
                        val data = message.data ?: throw Exception("Data is null")
                        tapiSDKLogging.logMessage("handleData", "GET Checkout Response: $data.")
                        val checkoutPollingResponse = gson.fromJson(data, CheckoutPollingResponseModel::class.java)
                        // Mapped with the type stored by checkout. The order is dropped only on
                        // success, so a result that is not successful keeps it for the next reply.
                        checkoutPollingResponse.checkoutPollingToUseCaseResult(
                            currentTransactionType
                                ?: TransactionType.OTHER, eventManager
                        ).also { useCaseResult ->
                            if (useCaseResult.isSuccessful) {
                                tapiSDKLogging.logMessage(
                                    "handleData",
                                    "Checkout Successful | checkoutReference ${checkoutPollingResponse.checkoutReference}."
                                )
                                dropCurrentOrder()
                            }
                        }
                    } catch (e: Exception) {
                        // A missing or unparsable poll reply also drops the order and is emitted
                        // as InvalidInput.
                        tapiSDKLogging.logError("Error parsing income message data", e)
                        dropCurrentOrder()
                        UseCaseResult.Error(UseCaseError.InvalidInput)
                    }
                }
            }

            // Only a successful cancel drops the current checkout.
            POST_CANCEL_RESPONSE -> getResult<CancelCheckoutResponseModel>(message.data).also {
                if (it.isSuccessful) {
                    dropCurrentOrder()
                }
            }

            FIND_CHECKOUT_STATUS_IF_EXISTS -> getResult<CheckoutResponseModel>(message.data)

            POST_REFUNDS_RESPONSE -> getResult<RefundResponseModel>(message.data)

            // The error text prefers failureMessage, then failureType, then "Unknown error", so
            // even unparsable failure data yields an error result.
            TERMINAL_API_FAILURE_RESPONSE -> {
                val socketFailureResponse = try {
                    gson.fromJson(
                        message.data ?: throw Exception("Data is null"),
                        SocketFailureResponse::class.java
                    )
                } catch (e: Exception) {
                    tapiSDKLogging.logError("Error parsing failure data")
                    null
                }
                UseCaseResult.Error(
                    UseCaseError.RemoteServiceError(
                        ServiceError.InternalError(
                            socketFailureResponse?.failureMessage ?: socketFailureResponse?.failureType
                            ?: "Unknown error"
                        )
                    )
                )
            }

            PUT_CHECKOUTS_RESPONSE -> getResult<UpdateCheckoutResponseModel>(message.data)

            // The ping carries the terminal's network status. isInOfflineMode becomes true only
            // for a parsed OFFLINE status, and false after a parse error or when data is missing.
            TCP_PING -> message.data?.let {
                try {
                    UseCaseResult.Success(gson.fromJson(it, NetworkStatus::class.java))
                } catch (e: Exception) {
                    tapiSDKLogging.logError("Error parsing incoming message data", e)
                    UseCaseResult.Error(UseCaseError.InvalidInput)
                }
            }.also {
                val success = it as? UseCaseResult.Success
                connectionRuntimeStorage.isInOfflineMode =
                    success?.data?.networkStatus == NetworkStatusAction.OFFLINE
                if (success != null) {
                    // A pong is sent only for a ping that parsed, and it carries this device's own
                    // online state.
                    sendResponse(TCP_PONG)
                }
            }

            else -> null
        }
        // Emitting in a new coroutine keeps handleData from suspending. toResult receives the
        // action as it stands, after any relabelling above.
        result?.let {
            launch {
                _result.emit(
                    it.toResult(message.action)
                )
            }
        }
    }

    /**
     * The reply arrives as GET_PING_RESPONSE, where the terminal version is checked.
     */
    override fun ping(timeout: Long?) {
        if (connectionManager.isSocketAvailable()) {
            doRequest {
                getMessage(GET_PING, ActionsParams(posId = params.posId)).let {
                    connectionManager.sendMessage(it)
                }
            }
        }
    }

    /**
     * Clearing stopped lets discovery reconnect again, and sendActionConnect is handed over as the
     * connect step. The second lambda cancels any pending reconnection and switches the protocol
     * to TCP. It then records params.terminalId as the last connected terminal, sets the state to
     * Online and pings to check the version.
     */
    override fun connect() {
        stopped = false
        connectionManager.openSocketAndStartListen(
            this::sendActionConnect,
            {
                reconnectHandler.removeCallbacks(reconnectionTask)
                requestProtocol.terminalProtocol = TerminalProtocol.TCP
                // The discovery collector compares found terminals against this id when deciding
                // whether to reconnect.
                connectionPersistentStorage.lastConnectedTerminalId = params.terminalId
                stateManager.currentState = TapiSDKState.Online
                ping()
            },
            tapiSDKLogging::logError,
            params.posPort
        )
    }

    /**
     * Counts attempts across calls. With MAX_CONNECTION_ATTEMPTS = 4, attempts 1 to 3 send a
     * connect action and retry after WAIT_PERIOD_MS. Attempt 4 sends one and reopens the socket at
     * once. Attempt 5 gives up: it closes the connection, resets the counter to 0 and emits
     * LocalConnectionUnsuccessful. The counter goes back to 0 only here or through the
     * ConnectionManager callback.
     */
    internal fun sendActionConnect(host: String, port: Int) {
        val connectionsAttemptsCounter = connectionAttempts.incrementAndGet()
        if (connectionsAttemptsCounter < MAX_CONNECTION_ATTEMPTS) {
            tapiSDKLogging.logInfo("Connection attempt $connectionsAttemptsCounter/$MAX_CONNECTION_ATTEMPTS, trying to connect...")
            terminalDiscovery.sendActionConnect(host, port, params.softwareId)
            // After stop() the handler thread has quit, so no reconnection is scheduled, although
            // the connect action is still sent.
            if (reconnectHandler.looper.thread.isAlive) {
                scheduleReconnect()
            }
        } else if (connectionsAttemptsCounter == MAX_CONNECTION_ATTEMPTS) {
            tapiSDKLogging.logInfo("Last connection attempt $connectionsAttemptsCounter/$MAX_CONNECTION_ATTEMPTS, trying to connect...")
            terminalDiscovery.sendActionConnect(host, port, params.softwareId)
            connect()
        } else {
            tapiSDKLogging.logInfo("Connection failed, maximum attempts reached.")
            reconnectHandler.removeCallbacks(reconnectionTask)
            resetConnectionAttempts()
            connectionManager.closeConnection()
            eventManager.sendEvent(LocalConnectionUnsuccessfulEvent)
        }
    }

    /**
     * Removing before posting keeps at most one reconnection pending; with WAIT_PERIOD_MS = 5000
     * the log reads "5 seconds".
     */
    private fun scheduleReconnect() {
        tapiSDKLogging.logInfo("Scheduled reconnection in ${TimeUnit.MILLISECONDS.toSeconds(WAIT_PERIOD_MS)} seconds")
        reconnectHandler.removeCallbacks(reconnectionTask)
        reconnectHandler.postDelayed(reconnectionTask, WAIT_PERIOD_MS)
    }

    /**
     * Stores the checkout and its type for mapping later poll replies, then posts the checkout if
     * the socket is available. The stored values are kept even when nothing is sent.
     */
    override fun checkout(
        checkoutDto: Checkout,
        cardInfo: CardInfoModel?,
        type: TransactionType,
        discountIds: List<String>,
        customerId: String?,
    ) {
        currentCheckout = checkoutDto
        currentTransactionType = type
        doRequest {
            getMessage(
                POST_CHECKOUTS,
                CheckoutRequest(
                    checkout = CheckoutRequestModel(
                        customerAccountUID = type.takeIf {
                            it != TransactionType.CARD_NOT_PRESENT
                        }?.run { customerId ?: "" } ?: "",
                        discountsApplied = type.takeIf {
                            it != TransactionType.CARD_NOT_PRESENT
                        }?.run { discountIds } ?: listOf(),
                        posCheckoutID = checkoutDto.checkout.posCheckoutID.validUUIDOrNewOne(),
                        pointsOverride = checkoutDto.checkout.pointsOverride,
                        skipTip = checkoutDto.checkout.skipTip,
                        skipRewardNotification = checkoutDto.checkout.skipRewardNotification,
                        skipSignin = checkoutDto.checkout.skipSignin,
                        total = checkoutDto.checkout.total,
                        type = type,
                        cardInformation = cardInfo.apply {
                            // Replaces a null card brand with an empty string on the caller's own
                            // object; a null cardInfo is sent as null.
                            this?.impression?.payload?.card?.brand = this?.impression?.payload?.card?.brand
                                ?: ""
                        },
                        skipOfflinePrompt = checkoutDto.checkout.skipOfflinePrompt
                    ),
                    order = OrderRequestModel(
                        currency = checkoutDto.order.currency,
                        subtotal = checkoutDto.order.subtotal,
                        tax = checkoutDto.order.tax,
                        products = checkoutDto.order.products.map { it.mapToRequestModel() },
                        posOrderID = checkoutDto.order.posOrderID ?: randomUUID()
                    ),
                    posId = params.posId
                )
            ).let {
                tapiSDKLogging.logMessage("checkout", "Post Checkout: ${it.data}")
                connectionManager.sendMessage(it)
            }
        }
    }

    /**
     * If the socket is unavailable, the id is neither stored nor sent, so no later IDLE reply
     * triggers a fetch.
     */
    override fun getCheckoutById(posCheckoutId: String) {
        tapiSDKLogging.logMessage("getCheckoutById", "Function getCheckoutById($posCheckoutId) called.")
        // Making a getCheckoutById is an asynchronous call for which the SDK has no prior knowledge of.
        // Thus, the SDK needs to first get the current status of the terminal. This can be done via POST actions,
        // using the Get State command. This will get us the state of the terminal.
        // Once we know that the terminal is idle, we can make the requested getCheckoutById call.
        doRequest {
            // Send a POST actions call to check the terminal's state. This will be made using the param Get State.
            getCheckoutIdRequested = posCheckoutId // Set the stored variable to the requested getCheckoutId
            getMessage(
                POST_ACTIONS,
                ActionsParams(
                    posId = params.posId,
                    action = Actions.GET_STATE
                )
            ).let {
                connectionManager.sendMessage(it)
            }
        }
    }

    /**
     * Does nothing when no id is pending. The flag is set before sending so that the reply takes
     * the non-polling branch of handleData.
     */
    private fun getCheckoutByIdInternal() {
        getCheckoutIdRequested?.let { checkoutId ->
            tapiSDKLogging.logMessage("getCheckoutById", "Function getCheckoutByIdInternal($checkoutId) called.")
            doRequest {
                getCheckoutByIdSent = true
                getMessage(
                    GET_CHECKOUTS,
                    CheckoutParams(
                        timeout = POLLING_TIMEOUT,
                        posId = params.posId,
                        posCheckoutId = checkoutId
                    )
                ).let {
                    connectionManager.sendMessage(it)
                }
            }
        }
    }

    override fun updateCheckoutType(
        id: String,
        type: UpdatedType,
        cardInfo: CardInfoModel?,
    ) {
        // Sends the new type and card information with posId; the reply is parsed as
        // UpdateCheckoutResponseModel.
        doRequest {
            getMessage(
                PUT_CHECKOUTS, UpdateCheckoutModel(
                    checkout = UpdateCheckoutType(
                        type = type,
                        cardInformation = cardInfo
                    ),
                    posId = params.posId
                )
            ).let {
                connectionManager.sendMessage(it)
            }
        }
    }

    /**
     * Only TCP_PONG and TERMINAL_API_ACK build a payload, and any other action sends nothing. The
     * pong reports whether this device is online, and the ack echoes the incoming uuid with the
     * current time in milliseconds.
     */
    private fun sendResponse(action: Action, messageUUID: String = "") {
        val request: Any? = when (action) {
            TCP_PONG -> TCPPongParams(
                if (isDeviceOnline(context)) NetworkStatusAction.ONLINE else NetworkStatusAction.OFFLINE
            )
            TERMINAL_API_ACK -> AcknowledgeParams(System.currentTimeMillis(), uuid = messageUUID)
            else -> null
        }
        request?.let { data ->
            doRequest {
                getMessage(action, data).let {
                    connectionManager.sendMessage(it)
                }
            }
        }
    }

    override fun cancelRequests() {
    }

    /**
     * Two matches run over the same action: the first picks the command and the second its
     * payload, where GetState and PaySkipUserAction carry none.
     */
    override fun sendAction(action: TapiAction, customerId: String?) {
        val actionType = when (action) {
            TapiAction.GetState -> Actions.GET_STATE
            TapiAction.PaySkipUserAction -> Actions.PAY_SKIP_USER_ACTION
            is TapiAction.SendInProgressOrder -> Actions.SEND_IN_PROGRESS_ORDER
            is TapiAction.ToggleScreensaver -> Actions.TOGGLE_SCREEN_SAVER
            is TapiAction.DeferOfflineTransaction -> Actions.DEFER_OFFLINE_TRANSACTION
        }
        val data = when (action) {
            TapiAction.GetState -> null
            TapiAction.PaySkipUserAction -> null
            is TapiAction.SendInProgressOrder -> {
                // The order's own customer uid wins, then customerId, then an empty string. The
                // copy leaves orderModel untouched, and a null orderModel sends null order data.
                val checkedCustomerId = action.orderModel?.customer?.uid ?: customerId ?: ""
                val customer = Customer(checkedCustomerId)
                val actionModel = action.orderModel?.copy(customer = customer)
                ActionData.InProgressOrderData(actionModel)
            }

            is TapiAction.ToggleScreensaver -> ActionData.ToggleScreenSaver(action.state)
            is TapiAction.DeferOfflineTransaction -> ActionData.DeferOfflineTransaction(action.selection)
        }
        doRequest {
            getMessage(
                POST_ACTIONS,
                ActionsParams(
                    posId = params.posId,
                    action = actionType,
                    data = data,
                )
            ).let {
                connectionManager.sendMessage(it)
            }
        }
    }

    /**
     * A null id sends nothing; withDelay is passed to ConnectionManager.sendMessage as it is.
     */
    override fun pollCheckoutById(id: String?, type: TransactionType, withDelay: Boolean) {
        doRequest {
            id?.let { checkoutId ->
                getMessage(
                    GET_CHECKOUTS,
                    CheckoutParams(
                        timeout = POLLING_TIMEOUT,
                        posId = params.posId,
                        posCheckoutId = checkoutId
                    )
                ).let {
                    connectionManager.sendMessage(it, withDelay)
                }
            }
        }
    }

    override fun cancelCheckout() {
        doRequest {
            getMessage(
                POST_CANCEL, CancelParams(params.posId)
            ).let {
                connectionManager.sendMessage(it)
            }
        }
    }

    override fun refund(amount: Long, referenceID: String) {
        // Inside with, this is the RefundsParams, so the log shows the refund parameters rather
        // than the wrapper.
        with(RefundsParams(amount, referenceID, params.posId)) {
            doRequest {
                getMessage(POST_REFUNDS, this).let {
                    tapiSDKLogging.logMessage("refund", "Refund: $this")
                    connectionManager.sendMessage(it)
                }
            }
        }
    }

    /**
     * Quitting the thread first drops reconnection tasks not yet due and any posted later. stopped
     * then keeps discovery from reconnecting until connect is called again, and the socket is
     * closed last.
     */
    override fun stop() {
        handlerThread.quitSafely()
        stopped = true
        connectionManager.closeConnection()
    }

    override val isConnected: Boolean
        get() = connectionManager.isSocketAvailable()

    /**
     * Requests made while the socket is unavailable are dropped without any error. Each sent
     * request sets the protocol to TCP first.
     */
    private fun doRequest(socketMessage: () -> Unit) {
        if (connectionManager.isSocketAvailable()) {
            requestProtocol.terminalProtocol = TerminalProtocol.TCP
            socketMessage()
        }
    }

    /**
     * Every outgoing message gets a fresh random uuid and the fixed source.
     */
    private fun <Data> getMessage(
        action: Action,
        data: Data? = null
    ) = Message(
        action = action,
        data = data,
        destination = params.terminalId,
        source = "terminal_api:event",
        uuid = UUID.randomUUID().toString()
    )

    /**
     * Parses data into Data; missing data and parse failures are logged and become an error. That
     * error is Other carrying errorMessage when one is given, otherwise InvalidInput.
     */
    @SuppressLint("CheckResult")
    private inline fun <reified Data : Any> getResult(
        data: JsonElement?,
        errorMessage: String? = null
    ): UseCaseResult<Data> = try {
        data
            ?.run { UseCaseResult.Success(gson.fromJson(this, Data::class.java)) }
            ?: throw Exception("Data is null")
    } catch (e: Exception) {
        tapiSDKLogging.logError("Error parsing incoming message data", e)
        errorMessage?.let {
            UseCaseResult.Error(
                UseCaseError.Other(
                    it
                )
            )
        } ?: UseCaseResult.Error(UseCaseError.InvalidInput)
    }

    /**
     * Clears both fields, so a later poll with no new checkout maps with TransactionType.OTHER.
     */
    private fun dropCurrentOrder() {
        currentCheckout = null
        currentTransactionType = null
    }

    private fun resetConnectionAttempts() {
        connectionAttempts.set(0)
    }

    /**
     * POLLING_TIMEOUT is the timeout field of every GET_CHECKOUTS request, and WAIT_PERIOD_MS
     * delays each scheduled reconnection.
     */
    companion object {
        private const val TAG = "SocketConnection"
        private const val MAX_CONNECTION_ATTEMPTS = 4
        private const val WAIT_PERIOD_MS = 5000L
        private const val POLLING_TIMEOUT = 110_000L
    }
}
