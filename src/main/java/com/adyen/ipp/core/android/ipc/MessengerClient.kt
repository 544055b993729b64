package com.adyen.ipp.core.android.ipc

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.adyen.ipp.core.android.ServiceBinder
import com.adyen.ipp.core.android.ipc.BindingContract.BindingState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.runBlocking

/**
 * [MessengerClientContract] implementation which manages a [Messenger] client.
 *
 * @param messageResponseCallback
 * The callback that will be invoked when a message is received from the server on the specific [Messenger] response.
 *
 * @param messageFactory
 * The factory that will be used to create messages of various types.
 *
 * @param responseHandlerThreadFactory
 * The factory used to create the [HandlerThread] to be used as a handler for the response messages.
 *
 * @param requestMessengerFactory
 * The factory used to create the [Messenger] requests will be sent to.
 *
 * @param responseMessengerFactory
 * The factory used to create the [Messenger] responses will be dispatched from.
 *
 * @param binder
 * The binder used to bind and unbind the [Messenger] client.
 *
 * @param exceptionHandler
 * The callback invoked when an exception was thrown during the lifecycle of the [Messenger] client.
 */
class MessengerClient(
    private var messageResponseCallback: MessageResponseCallback = ::ignoreMessageResponse,
    private val messageFactory: MessageFactory = MessageFactory.Default,
    private val responseHandlerThreadFactory: () -> HandlerThread = ::createResponseThread,
    private val requestMessengerFactory: (IBinder) -> Messenger = ::messengerFromBinder,
    private val responseMessengerFactory: (Handler) -> Messenger = ::messengerFromHandler,
    private val binder: ServiceBinder = ServiceBinder.SystemServiceBinder,
    private val exceptionHandler: IpcExceptionHandler = IpcExceptionHandler(::ignoreException),
) : MessengerClientContract {

    private var responseThread: HandlerThread? = null
    private var responseMessenger: Messenger? = null
    private var requestMessenger: Messenger? = null
    private val lock = Unit

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            try {
                // Death is watched before connecting, so a dying service process resets the
                // client; if the binder is already dead this throws, connect is skipped and the
                // catch resets state.
                binder.linkToDeath(::disconnectClient, 0)
                connect(binder)
            } catch (exception: Exception) {
                exceptionHandler.handle(exception)
                disconnect()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) = disconnect()

        override fun onBindingDied(name: ComponentName?) = disconnect()
    }

    private val bindingState = MutableStateFlow<BindingState>(BindingState.Disconnected)

    override val state = bindingState.asStateFlow()

    override fun onMessageResponse(callback: MessageResponseCallback) {
        messageResponseCallback = callback
    }

    @Suppress("TooGenericExceptionCaught")
    override fun sendMessageRequest(
        typeId: Int,
        payload: Bundle,
        uniqueIdCallback: ((Int) -> Unit)?,
    ): Boolean = synchronized(lock) {
        try {
            // With no connection requestMessenger is null, so nothing is created or sent and false
            // is returned.
            val requestMessage = requestMessenger?.let {
                // The id is reported before send so the caller can record it before a reply
                // carrying that id can arrive on the response thread.
                messageFactory.create(typeId, payload).also { message ->
                    // Set the handler for the response
                    message.replyTo = responseMessenger

                    // Invoke the callback with the unique message request id
                    uniqueIdCallback?.invoke(message.uniqueId)

                    // Send the request to the other side
                    it.send(message)
                }
            }
            requestMessage != null
        } catch (exception: RemoteException) {
            // A failed send is treated as a lost connection: the client drops to Disconnected and
            // reports false.
            exceptionHandler.handle(exception)
            disconnect()
            false
        }
    }

    @Suppress("TooGenericExceptionCaught")
    override fun bind(context: Context, intent: Intent): Boolean = synchronized(this) {
        // Only a Disconnected client starts a bind; Connecting or Connected returns false without
        // binding again.
        when (bindingState.value) {
            BindingState.Disconnected -> {
                try {
                    // Connecting is set before bindService so a second bind while this one is
                    // pending returns false.
                    bindingState.value = BindingState.Connecting
                    val bindService = binder.bindService(context, intent, connection)
                    // A false result becomes an exception so the catch unbinds and the state
                    // returns to Disconnected.
                    require(bindService)
                    true
                } catch (exception: Exception) {
                    exceptionHandler.handle(exception)
                    unbind(context)
                    false
                }
            }
            BindingState.Connecting,
            BindingState.Connected,
            -> false
        }
    }

    override fun unbind(context: Context) {
        synchronized(this) {
            try {
                binder.unbindService(context, connection)
            } catch (exception: Exception) {
                exceptionHandler.handle(exception)
            } finally {
                // Runs even when unbindService throws, so the state always ends Disconnected.
                disconnect()
            }
        }
    }

    private fun connect(service: IBinder) {
        synchronized(lock) {
            requestMessenger = requestMessengerFactory(service)

            // A fresh thread is made per connection because a HandlerThread cannot be started
            // again after it quits.
            val thread = responseHandlerThreadFactory()
            thread.start()

            val handler = Handler(thread.looper, ::dispatchMessage)
            // The old response thread is quit only after the new one is running, so repeated
            // connects leave a single live thread.
            responseThread?.quit()
            responseThread = thread
            responseMessenger = responseMessengerFactory(handler)
            bindingState.value = BindingState.Connected
        }
    }

    /**
     * Replies still queued on the quit thread are dropped, and requests return false until connect
     * runs again.
     */
    private fun disconnect() = synchronized(lock) {
        requestMessenger = null
        bindingState.value = BindingState.Disconnected
        responseThread?.quit()
        responseThread = null
    }

    private fun disconnectClient(): Unit = disconnect()

    // Passes a response message from the service on to the response callback
    private fun dispatchMessage(message: Message): Boolean {
        // The response thread is held until the callback returns, so replies are delivered one at
        // a time in arrival order.
        runBlocking {
            messageResponseCallback(message.uniqueId, message.typeId, message.data)
        }
        return true
    }

    companion object {

        private fun ignoreException(exception: Exception) = Unit

        private fun ignoreMessageResponse(uniqueId: Int, typeId: Int, bundle: Bundle) = Unit

        private fun createResponseThread(): HandlerThread = HandlerThread("MessengerClient")

        private fun messengerFromBinder(from: IBinder): Messenger = Messenger(from)

        private fun messengerFromHandler(handler: Handler): Messenger = Messenger(handler)
    }
}
