package com.adyen.ipp.core.android.ipc

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.runBlocking

/**
 * Base class for the `MessengerService`s that are used when communicating with the `MessengerClient`s.
 *
 * Makes sure the [onBind] will return a `Binder` that is used for a single connection.
 */
abstract class MessengerService : Service(), MessengerServiceContract {

    private val workerThread = HandlerThread("MessengerService")

    private val isBound = AtomicBoolean(false)

    override fun onCreate() {
        super.onCreate()
        workerThread.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        workerThread.quit()
    }

    override fun onBind(intent: Intent): IBinder? {
        // Only the first bind gets a binder; later binds get null until onUnbind clears the flag,
        // so one client is served at a time.
        return if (isBound.getAndSet(true)) {
            null
        } else {
            val handler = Handler(workerThread.looper, ::handle)
            Messenger(handler).binder
        }
    }

    override fun onUnbind(intent: Intent?): Boolean {
        isBound.set(false)
        return super.onUnbind(intent)
    }

    private fun handle(message: Message): Boolean {
        // The worker thread is held until handleMessageRequest returns, so requests are handled
        // one at a time in order.
        runBlocking {
            val replyTo = message.replyTo
            val uniqueId = message.uniqueId
            val typeId = message.typeId
            // The service's class loader lets the bundle unmarshal parcelable values.
            val data = message.data.apply { classLoader = this@MessengerService.classLoader }
            handleMessageRequest(uniqueId, typeId, data) { bundle: Bundle ->
                // Replies are dropped when the client gave no messenger or is gone
                try {
                    replyTo?.send(MessageFactory.Default.createReply(uniqueId, bundle))
                } catch (ignored: RemoteException) {
                }
            }
        }
        return true
    }
}
