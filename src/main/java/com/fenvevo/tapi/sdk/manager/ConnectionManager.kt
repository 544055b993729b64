/*
 * Runs a one-client TCP server that a discovered terminal connects to, then exchanges
 * newline-delimited JSON messages with it. openSocketAndStartListen binds a ServerSocket, reports
 * the address and port through onSocketStart, then blocks in acceptConnection until an allowed
 * peer connects; that sets up the reader and writer and starts startListen. startListen parses
 * each received line into a Message<JsonElement> and emits it on the message flow, while a
 * CountdownJob extended on each line closes the connection after ten seconds of silence.
 * sendMessage writes under mutex from its own coroutine, and closeConnection tears down the
 * sockets, the listen job and the timer and marks the SDK state Unavailable.
 */
package com.fenvevo.tapi.sdk.manager

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.fenvevo.tapi.sdk.core.coroutines.Dispatchers
import com.fenvevo.tapi.sdk.core.event.TapiSDKEventManager
import com.fenvevo.tapi.sdk.core.state.TapiSDKState
import com.fenvevo.tapi.sdk.core.state.TapiSDKStateManager
import com.fenvevo.tapi.sdk.data.socketmodel.Action
import com.fenvevo.tapi.sdk.data.socketmodel.Message
import com.fenvevo.tapi.sdk.domain.model.TransactionType
import com.fenvevo.tapi.sdk.logging.TapiSDKLogging
import com.fenvevo.tapi.sdk.manager.terminaldiscovery.CountdownJob
import com.fenvevo.tapi.sdk.manager.terminaldiscovery.TerminalDiscovery
import com.fenvevo.tapi.sdk.util.network.getIPAddresses
import com.fenvevo.tapi.sdk.util.network.selectIPAddressForSubdomain
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.PrintWriter
import java.lang.reflect.Type
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.nio.channels.ClosedChannelException
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Suppress("TooManyFunctions", "LongParameterList")
internal class ConnectionManager(
    private val terminalId: String,
    private val stateManager: TapiSDKStateManager,
    private val eventManager: TapiSDKEventManager,
    private val terminalDiscovery: TerminalDiscovery,
    internal val tapiSDKLogging: TapiSDKLogging,
    private val dispatchers: Dispatchers,
    internal val onLostConnection: () -> Unit
) : CoroutineScope {

    /**
     * Every launch in this class is a child of this one Job on the io dispatcher, so cancelling
     * listenJob alone leaves pending send coroutines running.
     */
    override val coroutineContext: CoroutineContext = dispatchers.io + Job()

    /**
     * Guards printWriter so lines from concurrent sendMessage coroutines are written whole, one
     * after another.
     */
    internal val mutex = Mutex()

    private var inputStreamReader: InputStreamReader? = null
    private var bufferedReader: BufferedReader? = null
    private var outputStream: OutputStream? = null
    /**
     * Set only in acceptConnection; while it is null, sendMessage writes nothing.
     */
    internal var printWriter: PrintWriter? = null

    private var listenJob: Job? = null

    /**
     * Created on the first startListen and reused afterwards; each received line pushes its
     * deadline 10000 ms forward.
     */
    private var messageReceiverTimer: CountdownJob? = null

    /**
     * Leaves null fields out of the output; withNullsGson below writes them as JSON null. Both map
     * TransactionType through TransactionTypeAdapter.
     */
    private val commonGson: Gson = GsonBuilder()
        .registerTypeAdapter(TransactionType::class.java, TransactionTypeAdapter())
        .create()
    private val withNullsGson: Gson = GsonBuilder()
        .serializeNulls()
        .registerTypeAdapter(TransactionType::class.java, TransactionTypeAdapter())
        .create()
    /**
     * Incoming data stays a raw JsonElement so each consumer can decode it for its own action.
     */
    private val messageType: Type = object : TypeToken<Message<JsonElement>>() {}.type

    private var connectionIsRunning = false
    /**
     * Null when discovery returned no address, a blank one, or one that failed to resolve.
     */
    private var expectedPeerAddress: InetAddress? = null
    private var serverSocket: ServerSocket? = null
    private var socket: Socket? = null
    /**
     * No replay and no buffer: emit suspends the listen loop until current subscribers take the
     * message, and a message emitted with no subscriber is lost.
     */
    private val _message: MutableSharedFlow<Message<JsonElement>> = MutableSharedFlow()
    public val message: SharedFlow<Message<JsonElement>> = _message.asSharedFlow()
    private var _connectionStatus: ConnectionStatus = ConnectionStatus.DISCONNECTED
        set(value) {
            // Skipping equal values keeps the log to one line per real change.
            if (field == value) return
            field = value
            tapiSDKLogging.logInfo("Connection status changed to $value")
        }
    public val connectionStatus: ConnectionStatus
        get() = _connectionStatus

    private val handlerThread: HandlerThread
    private var noConnectionMessageHandler: Handler

    private val noConnectionMessageTask: Runnable

    init {
        handlerThread = HandlerThread("TapiConnection").also {
            it.start()
        }
        noConnectionMessageHandler = Handler(handlerThread.looper)

        // The task reposts itself through scheduleLostConnectionMessage, so once it runs it sends
        // NoConnectionLostEvent every LOST_CONNECTION_MESSAGE_PERIOD until acceptConnection
        // removes it.
        noConnectionMessageTask = Runnable {
            eventManager.sendEvent(NoConnectionLostEvent)
            scheduleLostConnectionMessage()
        }
    }

    /**
     * Returns before anything is sent: serialization happens here, the write happens later in a
     * coroutine. A serialization failure is logged and the message is dropped. With withDelay the
     * coroutine waits HEART_BEAT_RESPONSE_DELAY (10000 ms) before taking the lock, so messages
     * sent later without delay can be written first.
     */
    public fun <Data> sendMessage(message: Message<Data>, withDelay: Boolean = false) {
        val rawMessage = when (message.action) {
            // Only these three actions keep null fields in the JSON sent to the terminal.
            Action.POST_ACTIONS, Action.POST_CANCEL, Action.POST_CHECKOUTS -> {
                try {
                    withNullsGson.toJson(message, Message::class.java)
                } catch (e: Exception) {
                    Log.e("MessageParser", "Error parsing message object", e)
                    null
                }
            }
            else -> {
                try {
                    commonGson.toJson(message, Message::class.java)
                } catch (e: Exception) {
                    Log.e("MessageParser", "Error parsing message object", e)
                    null
                }
            }
        }
        if (rawMessage == null) {
            tapiSDKLogging.logInfo("Message is null")
            return
        }
        launch {
            if (withDelay) {
                delay(HEART_BEAT_RESPONSE_DELAY)
            }
            mutex.withLock {
                printWriter?.println(rawMessage)
            }
        }
    }

    /**
     * The loop runs until listenJob is cancelled; cancellation while reading or emitting goes back
     * to the isActive check, which ends the loop.
     */
    private fun startListen() {
        // Launch a coroutine to listen for incoming messages
        listenJob = launch {
            while (isActive) { // Continue polling until the connection is closed
                // readLine returns null at end of stream; turning that into an exception sends a
                // closed peer down the same path as an I/O error.
                var rawMessage = try {
                    val rawMessage = bufferedReader?.readLine()
                        ?: throw Exception("Null message on readUTF8Line()")

                    messageReceiverTimer?.extend(10000)

                    rawMessage
                } catch (e: CancellationException) {
                    continue
                } catch (e: Exception) {
                    tapiSDKLogging.logError("Attempting to start listening failed with: $e")

                    // closeConnection clears connectionIsRunning, so onLostConnection fires only
                    // for the first failure and not after a deliberate close.
                    if (connectionIsRunning) {
                        tapiSDKLogging.logMessage("startListen", "Terminal $terminalId disconnected")
                        // closeConnection cancels this very job, so the following continue finds
                        // isActive false and the loop stops.
                        closeConnection() // Close connection lost in polling
                        onLostConnection()
                    }
                    continue
                }

                try {
                    val message = commonGson.fromJson<Message<JsonElement>>(rawMessage, messageType)

                    // Raw messages of these actions are not logged, except completed transaction status
                    when (message.action) {
                        Action.TERMINAL_API_ACK,
                        Action.ACK,
                        Action.TRANSACTION_COMPLETED_STATUS,
                        Action.FIND_CHECKOUT_STATUS_IF_EXISTS -> {
                            if (Action.TRANSACTION_COMPLETED_STATUS == message.action) {
                                tapiSDKLogging.logInfo("Received raw message: $rawMessage")
                            }
                        }
                        else -> tapiSDKLogging.logInfo("Received raw message: $rawMessage")
                    }

                    // TERMINAL_API_ACK is consumed here; every other parsed action reaches
                    // subscribers. A parse failure is logged and the line skipped.
                    if (message.action != Action.TERMINAL_API_ACK) {
                        _message.emit(message)
                        continue
                    }
                } catch (e: CancellationException) {
                    continue
                } catch (e: Exception) {
                    tapiSDKLogging.logError("Error parsing incoming socket message ", e)
                }
            }
        }

        // On timeout the timer sends StartListenConnectionLostEvent and closes the connection,
        // without calling onLostConnection.
        if (messageReceiverTimer == null) {
            messageReceiverTimer = CountdownJob(dispatchers, tapiSDKLogging) {
                eventManager.sendEvent(StartListenConnectionLostEvent)
                closeConnection()
            }
        }

        // If this job ticks for 10 seconds, that means it has failed to receive any message for 10 seconds, so we will close the connection.
        messageReceiverTimer?.extend(10000)
    }

    /**
     * Every step runs on the io dispatcher. Example: socketPort null draws a port such as 7345;
     * 70000 fails validation with "Port number must be between 0 and 65535."; 0 passes, the system
     * picks a free port, and the real one is read back from localSocketAddress for onSocketStart.
     */
    fun openSocketAndStartListen(
        onSocketStart: ((ipAddress: String, socketPort: Int) -> Unit),
        onConnected: (() -> Unit),
        onError: (message: String) -> Unit,
        socketPort: Int? = null
    ) {
        launch(dispatchers.io) {

            // Set before any check, so each failure path, through socketError and closeConnection,
            // clears it again.
            connectionIsRunning = true
            try {
                if (socketPort != null && !isValidPort(socketPort)) {
                    val message = "Port number must be between $MIN_PORT and $MAX_PORT."
                    socketError(message, null, onError)
                    return@launch
                }

                val ipAddresses = getIPAddresses()
                tapiSDKLogging.logInfo("My IP Addresses: $ipAddresses")
                if (ipAddresses.isEmpty()) {
                    socketError("Unable to get host address.", null, onError)
                    return@launch
                }
                val terminalIPadress = terminalDiscovery.getTerminalIPAddress(terminalId)
                // The address given to onSocketStart comes from selectIPAddressForSubdomain with
                // the terminal's address, or with an empty string when discovery returned none.
                val selectedIP = selectIPAddressForSubdomain(terminalIPadress ?: "")
                expectedPeerAddress = terminalIPadress
                    ?.takeIf { it.isNotBlank() }
                    ?.let { runCatching { InetAddress.getByName(it) }.getOrNull() }
                tapiSDKLogging.logInfo("Try to selected IP for same subnet: $selectedIP")
                val port = socketPort ?: getRandomPort()
                // A retry opens a new socket: the one still waiting from the last attempt is closed, so its port is freed.
                serverSocket?.close()
                serverSocket = ServerSocket(
                    port,
                    1,
                    InetAddress.getByName(SERVER_IP_ADDRESS)
                )
                // as? yields null for any address that is not an InetSocketAddress, which leads to
                // the error branch.
                val address = (serverSocket?.localSocketAddress as? InetSocketAddress)
                if (address != null) {
                    tapiSDKLogging.logInfo("Started on ${SERVER_IP_ADDRESS}:${address.port} ")
                    _connectionStatus = ConnectionStatus.CONNECTING
                    onSocketStart(selectedIP, address.port)
                    // Blocks this coroutine until an allowed peer connects or accept throws.
                    acceptConnection(onConnected)
                } else {
                    socketError(
                        "The IP Address supplied for TCP connection is invalid. " +
                            "Check your network and or router settings. Only valid IPv4 addresses are allowed.",
                        null,
                        onError
                    )
                }
            } catch (e: Exception) {
                socketError("Attempting to open socket failed with: $e", e, onError)
            }
        }
    }

    /**
     * An exception is logged only when one is given, so validation failures reach onError without
     * a log entry. The connection is closed before onError runs, so the callback sees DISCONNECTED
     * and the Unavailable state.
     */
    private fun socketError(
        message: String,
        exception: Exception?,
        onError: (message: String) -> Unit
    ) {

        if (exception != null) {
            tapiSDKLogging.logError(message, exception)
        }
        closeConnection()
        onError(message)
    }

    /**
     * Rejected peers are closed and accept is called again, so this may serve several attempts
     * before returning. Accept errors are logged unless they are ClosedChannelException, and none
     * of them reach onError or onConnected.
     */
    private fun acceptConnection(onConnected: () -> Unit) {
        try {
            var clientSocket = serverSocket?.accept()
            while (clientSocket != null && !isExpectedPeer(clientSocket)) {
                tapiSDKLogging.logInfo("Rejected connection from " + clientSocket.remoteSocketAddress)
                clientSocket.close()
                clientSocket = serverSocket?.accept()
            }
            if (clientSocket != null) {
                tapiSDKLogging.logInfo(
                    "Connected from " + clientSocket.remoteSocketAddress + " to " + clientSocket.localAddress
                )
                _connectionStatus = ConnectionStatus.CONNECTED

                socket = clientSocket
                // The reader uses the platform default charset; PrintWriter with autoFlush true
                // flushes on each println, so every message goes out when written.
                val newInputStreamReader = InputStreamReader(clientSocket.getInputStream())
                inputStreamReader = newInputStreamReader
                bufferedReader = BufferedReader(newInputStreamReader)
                outputStream = clientSocket.getOutputStream()
                printWriter = PrintWriter(outputStream, true)

                noConnectionMessageHandler.removeCallbacks(noConnectionMessageTask)
                // Listening and the silence timer start before onConnected, so messages arriving
                // while the caller reacts are already read.
                startListen()

                onConnected()
            }
        } catch (e: Exception) {
            if (e !is ClosedChannelException) {
                tapiSDKLogging.logError("Server socket accept error: $e")
            }
        }
    }

    private fun isExpectedPeer(clientSocket: Socket): Boolean {
        // With no terminal address from discovery the connect request went out only as a broadcast
        // intent on this device, so only a peer on this device is accepted.
        val expected = expectedPeerAddress
            ?: return runCatching { NetworkInterface.getByInetAddress(clientSocket.inetAddress) != null }.getOrDefault(false)
        return expected == clientSocket.inetAddress
    }

    fun isSocketAvailable(): Boolean =
        try {
            socket?.isConnected == true
        } catch (e: Exception) {
            false
        }

    /**
     * Can run more than once and from several paths (listen failure, timer expiry, socketError);
     * each resource is null-checked before use.
     */
    fun closeConnection() {
        connectionIsRunning = false
        if (isSocketAvailable()) {
            socket?.close()
        }
        serverSocket?.close()

        listenJob?.cancel("Close connection")
        messageReceiverTimer?.interrupt()

        socket = null
        serverSocket = null

        handlerThread.quitSafely()

        // State is set before the status so observers of the state already see Unavailable when
        // the status log appears.
        stateManager.currentState = TapiSDKState.Unavailable
        _connectionStatus = ConnectionStatus.DISCONNECTED
    }

    private fun scheduleLostConnectionMessage() {

        noConnectionMessageHandler.removeCallbacks(noConnectionMessageTask)
        noConnectionMessageHandler.postDelayed(noConnectionMessageTask, LOST_CONNECTION_MESSAGE_PERIOD)
    }

    /**
     * Draws uniformly from 6000..9999 and retries on the three excluded values; a draw of 9001,
     * for example, recurses for another draw.
     */
    private fun getRandomPort(): Int {
        val random = (RANDOM_MIN_PORT..RANDOM_MAX_PORT).random()

        // Avoid the ports 9000, 9001 and 9002.
        return if (random == 9000 || random == 9001 || random == 9002) {
            getRandomPort()
        } else {
            random
        }
    }

    /**
     * Port 0 is accepted and asks the system for any free port.
     */
    private fun isValidPort(port: Int): Boolean = port in MIN_PORT..MAX_PORT

    enum class ConnectionStatus {
        DISCONNECTED,
        CONNECTED,
        CONNECTING
    }

    /**
     * Maps CARD_PRESENT to "KEYED_PRESENT" and CARD_NOT_PRESENT to "KEYED_NOT_PRESENT" in both
     * directions. Writing null gives "OTHER", and reading any unknown string gives
     * TransactionType.OTHER.
     */
    class TransactionTypeAdapter : TypeAdapter<TransactionType?>() {

        override fun write(out: JsonWriter?, value: TransactionType?) {
            when (value) {
                TransactionType.CASH -> out?.value("CASH")
                TransactionType.CREDIT -> out?.value("CREDIT")
                TransactionType.CARD_PRESENT -> out?.value("KEYED_PRESENT")
                TransactionType.CARD_NOT_PRESENT -> out?.value("KEYED_NOT_PRESENT")
                else -> out?.value("OTHER")
            }
        }

        override fun read(reader: JsonReader?): TransactionType =
            when (reader?.nextString()) {
                "KEYED_PRESENT" -> TransactionType.CARD_PRESENT
                "KEYED_NOT_PRESENT" -> TransactionType.CARD_NOT_PRESENT
                "CASH" -> TransactionType.CASH
                "CREDIT" -> TransactionType.CREDIT
                else -> TransactionType.OTHER
            }
    }

    companion object {
        private const val TAG = "TapiConnection"
        private const val MIN_PORT = 0
        private const val MAX_PORT = 65535
        private const val RANDOM_MIN_PORT = 6000
        private const val RANDOM_MAX_PORT = 9999
        /**
         * Both periods are in milliseconds: the repeat interval of the lost-connection event and
         * the wait before a delayed send.
         */
        private const val LOST_CONNECTION_MESSAGE_PERIOD = 10000L
        private const val SERVER_IP_ADDRESS = "0.0.0.0"
        private const val HEART_BEAT_RESPONSE_DELAY = 10000L
    }
}
