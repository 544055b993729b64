/*
 * Contract for registering broadcast receivers through a spec block that pairs each receiver with
 * an intent filter.
 */
package com.adyen.ipp.core.android

import android.content.BroadcastReceiver
import android.content.IntentFilter

interface BroadcastManager {

    fun register(block: RegisterSpec.() -> Unit)

    fun unregister(vararg receivers: BroadcastReceiver)

    interface RegisterSpec {
        fun BroadcastReceiver.filterBy(filter: IntentFilter)
    }
}
