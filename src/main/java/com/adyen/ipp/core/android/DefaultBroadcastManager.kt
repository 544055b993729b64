/*
 * Registers and unregisters broadcast receivers on the application context, always as not
 * exported.
 */
package com.adyen.ipp.core.android

import android.content.BroadcastReceiver
import android.content.Context
import androidx.core.content.ContextCompat

internal class DefaultBroadcastManager(context: Context) : BroadcastManager {

    @JvmField
    internal val context: Context = context.applicationContext

    override fun register(block: BroadcastManager.RegisterSpec.() -> Unit) {
        ReceiverFilterRegistry()
            .apply(block)
            .filters
            .forEach { (receiver, filter) ->
                ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
            }
    }

    override fun unregister(vararg receivers: BroadcastReceiver) {
        receivers.forEach {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException;
                // it is swallowed so the remaining receivers are still processed.
                context.unregisterReceiver(it)
            } catch (ex: IllegalArgumentException) {
                // do nothing
            }
        }
    }
}
