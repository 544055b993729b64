/*
 * Collects receiver-to-filter pairs declared through filterBy; declaring the same receiver twice
 * keeps only its last filter.
 */
package com.adyen.ipp.core.android

import android.content.BroadcastReceiver
import android.content.IntentFilter

internal class ReceiverFilterRegistry : BroadcastManager.RegisterSpec {
    val filters: MutableMap<BroadcastReceiver, IntentFilter> = mutableMapOf()

    override fun BroadcastReceiver.filterBy(filter: IntentFilter) {
        filters[this] = filter
    }
}
