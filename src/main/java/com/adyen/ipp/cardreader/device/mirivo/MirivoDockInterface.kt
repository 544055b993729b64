/*
 * Presents a pinpad that a DockPinPadSource already holds as a MirivoConnectionInterface, so
 * connecting opens nothing and only tracks state. The state flow starts Disconnected, connectAsync
 * sets it to Connected and returns the source's pinpad, and resetConnection and close both set it
 * back to Disconnected without touching the pinpad.
 */
package com.adyen.ipp.cardreader.device.mirivo

import com.adyen.ipp.api.device.DeviceId
import com.adyen.ipp.api.internal.device.DeviceIdImpl
import com.adyen.ipp.cardreader.device.dock.DockPinPadSource
import com.mirivo.pinpad.Pinpad
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MirivoDockInterface(
    private val interfaceId: Int,
    override val deviceId: DeviceIdImpl,
    val dockPinPadSource: DockPinPadSource
) : MirivoConnectionInterface {

    internal val mutableConnectionState = MutableStateFlow<MirivoConnectionInterface.MirivoConnectionState>(
        MirivoConnectionInterface.MirivoConnectionState.Disconnected
    )

    override val connectionState: StateFlow<MirivoConnectionInterface.MirivoConnectionState> =
        mutableConnectionState.asStateFlow()

    override fun getConnectionId(): Int = interfaceId

    /**
     * Each call emits Connected again even if already connected, but a StateFlow drops equal
     * values, so collectors see no repeat.
     */
    override suspend fun connectAsync(): Pinpad {
        mutableConnectionState.emit(MirivoConnectionInterface.MirivoConnectionState.Connected)
        return dockPinPadSource.pinPad
    }

    override fun resetConnection() {
        mutableConnectionState.tryEmit(MirivoConnectionInterface.MirivoConnectionState.Disconnected)
    }

    override fun close() {
        mutableConnectionState.tryEmit(MirivoConnectionInterface.MirivoConnectionState.Disconnected)
    }
}
