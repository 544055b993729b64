/*
 * Runs dock connection events on new threads, locking the DockDeviceImpl so that callbacks started
 * here do not overlap.
 */
package com.adyen.ipp.cardreader.device.dock

internal class SecondaryDeviceConnectionCallbackPerformer constructor(
    private val dock: NYC1DockImpl,
    private val secondaryDeviceConnection: DockDeviceImpl
) {

    fun onDeviceEvent(channel: Int) {
        // An ACK event is reported as a connection, the same call as a connect state change.
        Thread {
            synchronized(secondaryDeviceConnection) {
                secondaryDeviceConnection.onSecondaryDeviceConnected(dock, channel)
            }
        }.start()
    }

    fun onDeviceStateChanged(channel: Int, connected: Boolean) {
        // Threads start in event order but may take the lock in any order.
        Thread {
            synchronized(secondaryDeviceConnection) {
                if (connected) {
                    secondaryDeviceConnection.onSecondaryDeviceConnected(dock, channel)
                } else {
                    secondaryDeviceConnection.onSecondaryDeviceDisconnected(dock, channel)
                }
            }
        }.start()
    }
}
