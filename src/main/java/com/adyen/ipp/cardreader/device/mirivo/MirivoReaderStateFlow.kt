/*
 * Maps the connection-state flow onto reader states. Connecting and Disconnected map one to one.
 * For Connected, the pinpad is queried for identification, hardware info and bluetooth version,
 * the CardReaderType is chosen by firmware-name prefix, an SCRPHandler is installed on the impl
 * for SCRP versions, and a Connected state is emitted with the built MirivoCardReaderInfo. These
 * queries run inside collect and need impl.pinPad to be set already; any exception they throw ends
 * the collection.
 */
package com.adyen.ipp.cardreader.device.mirivo

import com.adyen.ipp.cardreader.api.device.CardReaderType
import com.adyen.ipp.cardreader.device.UnknownDeviceException
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader.MirivoCardReaderState
import com.adyen.ipp.cardreader.device.mirivo.MirivoConnectionInterface.MirivoConnectionState
import com.adyen.ipp.cardreader.scrp.SCRPHandler
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.logging.api.methodCall
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

/**
 * Cold flow: each collect wraps the downstream collector in a new Collector over the same state
 * flow.
 */
@Suppress("FunctionName")
internal fun MirivoReaderStateFlow(
    flow: StateFlow<MirivoConnectionState>,
    impl: MirivoCardReaderImpl
): Flow<MirivoCardReaderState> = object : Flow<MirivoCardReaderState> {
    override suspend fun collect(collector: FlowCollector<MirivoCardReaderState>) {
        flow.collect(
            Collector(
                collector,
                impl
            )
        )
    }
}

private class Collector(
    private val collector: FlowCollector<MirivoCardReaderState>,
    private val impl: MirivoCardReaderImpl
) : FlowCollector<MirivoConnectionState> {
    override suspend fun emit(connectionState: MirivoConnectionState) {
        val flowState = when (connectionState) {
            is MirivoConnectionState.Connected -> {
                impl.logger.methodCall(MirivoCardReaderImpl.TAG, "retrieveConnectedDeviceInfo start")

                val identification = impl.pinPad.identification
                val hardwareInfo = impl.pinPad.sysGetHardwareInfo()
                val bluetoothVersion = impl.pinPad.sysGetBluetoothControl(0xB)

                // Lowercased with the default locale, then matched by prefix. The first entry in
                // declaration order wins, and no match throws UnknownDeviceException.
                val deviceType = identification.firmwareName.lowercase(Locale.getDefault())

                val cardReaderType = CardReaderType.entries.firstOrNull { type ->
                    deviceType.startsWith(type.firmwareNamePrefix)
                } ?: throw UnknownDeviceException()

                val applicationId = identification.applicationVersion

                // Same pattern as MirivoCardReaderImpl.connected. "3.1.x.y" and "3.01.x.y" select
                // SCRP.
                val isDeviceWithScrp = applicationId.matches("^3\\.0?1\\.\\d+\\.\\d+$".toRegex())

                // Init SCRP related commands handler
                if (isDeviceWithScrp) {
                    impl.logger.d(MirivoCardReaderImpl.TAG, "init pin manager")
                    // Every Connected state for an SCRP version builds a new handler, replacing
                    // any earlier one.
                    impl.activeScrpHandler = SCRPHandler(impl.pinPad, applicationId)
                }

                val deviceId = impl.deviceInterface.deviceId
                val displayName = "${cardReaderType.modelName} ${identification.deviceSerialNumber}"
                val communicationType = if (isDeviceWithScrp) "SCRP" else "SCR"
                val pkaaVersion = identification.getPKAAVersion()

                val isSigned = pkaaVersion.equals("0.1.0.0", true)

                // Throws IOException when no SCRP handler is connected
                if (isDeviceWithScrp) impl.scrpHandler.pinpad
                MirivoCardReaderInfo(
                    deviceId = deviceId,
                    deviceInterface = impl.deviceInterface,
                    type = cardReaderType,
                    displayName = displayName,
                    model = communicationType,
                    serialNumber = identification.deviceSerialNumber,
                    applicationVersion = applicationId,
                    bluetoothVersion = bluetoothVersion,
                    firmwareName = identification.firmwareName,
                    firmwareVersion = identification.firmwareVersion,
                    isCharging = hardwareInfo.isCharging,
                    percentage = hardwareInfo.capacity,
                    isDevelopmentUnit = isSigned,
                    keyInfo = emptyList<String>()
                ).let(MirivoCardReaderState::Connected)
            }

            // These states carry no info, so getReaderInfo returns null for them.
            MirivoConnectionState.Connecting -> MirivoCardReaderState.Connecting
            MirivoConnectionState.Disconnected -> MirivoCardReaderState.Disconnected
        }
        // One reader state is emitted for each upstream connection state.
        collector.emit(flowState)
    }
}
