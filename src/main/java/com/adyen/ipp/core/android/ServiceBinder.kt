/*
 * Puts service binding behind an interface so callers can substitute their own binder; the default
 * delegates to the given Context.
 */
package com.adyen.ipp.core.android

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection

public interface ServiceBinder {
    public fun bindService(context: Context, intent: Intent, connection: ServiceConnection): Boolean
    public fun unbindService(context: Context, connection: ServiceConnection)

    public object SystemServiceBinder : ServiceBinder {
        // BIND_AUTO_CREATE creates the service if it is not already running, and BIND_IMPORTANT
        // raises the bound service's priority.
        override fun bindService(context: Context, intent: Intent, connection: ServiceConnection): Boolean =
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)

        override fun unbindService(context: Context, connection: ServiceConnection) {
            context.unbindService(connection)
        }
    }
}
