/*
 * Turns adapter state broadcasts into a single callback. onReceive ignores other actions, logs the
 * state, and calls onBluetoothOff for both STATE_TURNING_OFF and STATE_OFF, so one shutdown, which
 * broadcasts both states in turn, can run the callback twice.
 */
package com.adyen.ipp.cardreader.device.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.v

/**
 * Tag for the verbose state line logged on every matching broadcast.
 */
private const val LOG_TAG = "BluetoothStateReceiver"

/**
 * Follows the Bluetooth adapter state; [onBluetoothOff] runs when the adapter turns off.
 */
internal class BluetoothStateReceiver(
    internal val logger: Logger,
    private val onBluetoothOff: () -> Unit,
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with any other action are ignored, so registering with a broad filter is
        // harmless.
        if (intent.action != BluetoothAdapter.ACTION_STATE_CHANGED) return
        // A missing state extra reads as ERROR, which matches neither off state and is only
        // logged.
        val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
        logger.v(LOG_TAG, "bluetooth adapter state is $state")
        // Acting on TURNING_OFF as well lets the callback run before the adapter is fully off.
        if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
            onBluetoothOff()
        }
    }
}
