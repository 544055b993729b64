package com.adyen.ipp.cardreader.device.mirivo

import com.adyen.ipp.api.device.DeviceId
import com.mirivo.pinpad.Pinpad
import kotlinx.coroutines.flow.StateFlow

/**
 * Mirivo device that can be connected to and disconnected from.
 */
sealed interface MirivoConnectionInterface {

    /**
     * The id of this device.
     */
    val deviceId: DeviceId

    /**
     * The current connection id for the mirivo device.
     */
    fun getConnectionId(): Int

    /**
     * The [MirivoConnectionState] of this interface.
     */
    val connectionState: StateFlow<MirivoConnectionState>

    /**
     * Connects to the device and returns the pin pad that talks to it.
     */
    suspend fun connectAsync(): Pinpad

    /**
     * Resets the connection to the card reader.
     */
    fun resetConnection()

    /**
     * Disconnects the mirivo device.
     */
    fun close()

    /**
     * The connection states of a [MirivoConnectionInterface].
     */
    sealed interface MirivoConnectionState {

        // Sealed, so a when over these three states needs no else branch, and adding a state
        // forces every such when to be updated.
        data object Disconnected : MirivoConnectionState

        data object Connecting : MirivoConnectionState

        data object Connected : MirivoConnectionState

    }
}
