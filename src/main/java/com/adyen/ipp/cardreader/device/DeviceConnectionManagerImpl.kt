/*
 * Manages a single active card-reader connection over Bluetooth, USB or a dock, and publishes its
 * state through flows. Each connect call first tears down any previous connection, bumps the
 * shared connectionId, and builds a MirivoCardReaderImpl stored in cardReader. It then runs
 * waitForConnection: create the pinpad, wait for Bluetooth bonding if needed, and wait for a
 * Connected reader state. connectionId is the guard that runs through all of this. Release
 * requests and reader-completion callbacks act only when their captured id still matches the
 * current one, so late work from an old attempt does not tear down a newer connection. Bluetooth
 * and dock connections retry once on failure; USB does not.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(com.github.michaelbull.result.annotation.UnsafeResultValueAccess::class, com.github.michaelbull.result.annotation.UnsafeResultErrorAccess::class)

package com.adyen.ipp.cardreader.device

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothDevice.BOND_BONDED
import android.bluetooth.BluetoothDevice.BOND_NONE
import android.content.Context
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.api.device.DeviceId
import com.adyen.ipp.api.internal.device.DeviceIdImpl
import com.adyen.ipp.api.internal.device.toDeviceId
import com.adyen.ipp.cardreader.BluetoothPairingState
import com.adyen.ipp.cardreader.api.device.CardReaderConnection
import com.adyen.ipp.cardreader.api.device.CardReaderConnectionError
import com.adyen.ipp.cardreader.api.device.CardReaderState
import com.adyen.ipp.cardreader.api.device.dock.DockPinPadId
import com.adyen.ipp.cardreader.device.bluetooth.BluetoothStateReceiver
import com.adyen.ipp.cardreader.device.bluetooth.MirivoBluetoothDevice
import com.adyen.ipp.cardreader.device.mirivo.MirivoBluetoothInterface
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReaderImpl
import com.adyen.ipp.cardreader.device.mirivo.MirivoDockInterface
import com.adyen.ipp.cardreader.device.mirivo.MirivoUsbInterface
import com.adyen.ipp.cardreader.device.dock.DockManager
import com.adyen.ipp.core.android.BroadcastManager
import com.adyen.ipp.core.android.resource.ResourceManager
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.logging.api.e
import com.adyen.ipp.core.logging.api.i
import com.adyen.ipp.core.logging.api.methodCall
import com.adyen.ipp.core.logging.api.v
import com.adyen.ipp.core.logging.api.w
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.runCatching
import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

private const val LOG_TAG = "DeviceConnectionManagerImpl"

class DeviceConnectionManagerImpl(
    context: Context,
    internal val applicationScope: CoroutineScope,
    internal val broadcastManager: BroadcastManager,
    private val resourceManager: ResourceManager,
    private val devicesRepository: DevicesRepository,
    private val dockManager: DockManager,
    internal val logger: Logger,
) : DeviceConnectionManager {

    /**
     * State of the current connection.
     */
    internal val mutableConnectionState =
        MutableStateFlow<DeviceConnectionManagerState>(DeviceConnectionManagerState.Disconnected)
    /**
     * A read-only view of mutableConnectionState, which stays internal so that
     * BluetoothListReceiver and MirivoStateCollector in the same module can reach the manager.
     */
    override val state: StateFlow<DeviceConnectionManagerState> = mutableConnectionState.asStateFlow()

    /**
     * The public reader state is derived from the internal one and started eagerly, so its value
     * stays current even with no collectors.
     */
    override val connectionState: StateFlow<CardReaderState> = mutableConnectionState
        .map { connectionState ->
            when (connectionState) {
                DeviceConnectionManagerState.Disconnected -> CardReaderState.Disconnected
                is DeviceConnectionManagerState.Connected -> CardReaderState.Connected(connectionState.cardReaderInfo)
                DeviceConnectionManagerState.Connecting -> CardReaderState.Connecting
                // Disconnecting is reported outward as Disconnected, so callers never see the
                // teardown phase.
                DeviceConnectionManagerState.Disconnecting -> CardReaderState.Disconnected
            }
        }.stateIn(applicationScope, SharingStarted.Eagerly, CardReaderState.Disconnected)

    /**
     * Id of the device the current connection was made to.
     */
    private val mutableConnectedDeviceId = MutableStateFlow<DeviceId>(
        DeviceIdImpl(
            "",
            DeviceConnectionType.Bluetooth,
        )
    )
    private val connectedDeviceIdFlow = mutableConnectedDeviceId.asStateFlow()

    /**
     * Only the successful connect paths emit to this flow; disconnect leaves the last connected id
     * in place.
     */
    override val cardReaderState: StateFlow<DeviceId>
        get() = connectedDeviceIdFlow

    /**
     * Replaced by every create*CardReader call before the connection is confirmed, so it can hold
     * a reader that failed to connect; disconnect does not clear it.
     */
    override var cardReader: MirivoCardReaderImpl? = null
        private set

    /**
     * Rewrites the address of a Bluetooth reader's connection based on its reported Bluetooth
     * version; if the version is missing it only logs, and non-Bluetooth connections are left
     * alone.
     */
    override fun reset() {
        cardReader?.let { reader ->
            val version = reader.getReaderInfo()?.bluetoothVersion
            if (version.isNullOrEmpty()) {
                reader.logger.e(
                    tag = "MirivoCardReaderImpl",
                    message = "Error getting bluetooth version",
                )
            } else if (reader.connection is MirivoBluetoothDevice) {
                // This is a String comparison, not a numeric one: "8.90" > "8.85A" is true because
                // '9' > '8' at index 2, while "10.0" > "8.85A" is false because '1' < '8'.
                val serviceUuid = if (version > "8.85A") {
                    "Ca34_fRkh_Sh7mZz"
                } else {
                    "DFU_123"
                }

                (reader.connection as MirivoBluetoothDevice).setAddress(serviceUuid)
            }
        }
    }

    /**
     * Id of the latest connection attempt
     */
    internal var connectionId = 0

    /**
     * Whether the connection has to wait for the Bluetooth device to be bonded
     */
    internal val bondingState = MutableStateFlow(BluetoothPairingState.NONE)

    /**
     * Registered only while a Bluetooth connection waits for bonding; both receivers are
     * unregistered together in disconnect.
     */
    private val bondStateReceiver = BluetoothListReceiver(this)

    private val context = context.applicationContext

    /**
     * When the adapter state broadcast arrives after a Bluetooth connection succeeds, the callback
     * launches a full disconnect.
     */
    private val bluetoothStateReceiver = BluetoothStateReceiver(logger) {
        applicationScope.launch {
            disconnect()
        }
    }

    /**
     * Follows the state of the connected reader
     */
    private var monitorJob: Job? = null

    /**
     * Does not wait until the connection is released, the release runs in its own job
     */
    override suspend fun disconnect() {
        // Makes disconnect idempotent: repeated or concurrent calls after the first one return
        // here without emitting again.
        if (mutableConnectionState.value == DeviceConnectionManagerState.Disconnected ||
            mutableConnectionState.value == DeviceConnectionManagerState.Disconnecting
        ) {
            return
        }
        mutableConnectionState.emit(DeviceConnectionManagerState.Disconnecting)

        // Clearing the callback first keeps the reader from reporting back into this manager while
        // it is torn down.
        cardReader?.disconnectCallback = null

        // The monitor is stopped so no Connected reader state gets pushed into the manager after
        // the teardown starts.
        monitorJob?.cancel()

        // The id is captured now because a connect that starts before the launched release runs
        // will have bumped connectionId; releaseConnection then sees a mismatch and leaves the new
        // reader alone.
        val localConnectionId = connectionId
        broadcastManager.unregister(bluetoothStateReceiver, bondStateReceiver)

        applicationScope.launch {
            releaseConnection(localConnectionId)
        }

        mutableConnectionState.emit(DeviceConnectionManagerState.Disconnected)
    }

    /**
     * Looks up the source by connection type and then by id; if none matches, it returns
     * UnableToFindReader without touching the current connection. Bluetooth and dock sources get
     * one retry, while USB connects with no retry.
     */
    override suspend fun connectDevice(deviceId: DeviceId): Result<MirivoCardReader, CardReaderConnectionError> {
        val connectionSource = devicesRepository.getDevicesByType(deviceId.deviceConnectionType)
            .firstOrNull { it.id == deviceId.id }
            ?: return Err(CardReaderConnectionError.UnableToFindReader())

        return when (val connection = connectionSource.connection) {
            is CardReaderConnection.BluetoothConnection -> {
                connectBluetoothDevice(connection.bluetoothDevice, needsRetry = true)
            }

            is CardReaderConnection.UsbConnection -> {
                connectUsbDevice(connection.usbDevice)
            }

            is CardReaderConnection.DockConnection -> {
                connectDockPinPad(connection.dockPinPadSource, needsRetry = true)
            }
        }
    }

    /**
     * A dock attempt is tried once with needsRetry true. That first call disconnects and bumps
     * connectionId; on failure it releases and calls itself with false, which skips both steps.
     * Example: with connectionId at 3, the first attempt and its retry both use id 4.
     */
    override suspend fun connectDockPinPad(
        dockPinPadId: DockPinPadId,
        needsRetry: Boolean
    ): Result<MirivoCardReader, CardReaderConnectionError> {
        logger.d(LOG_TAG, "connectToDockDevice $needsRetry")
        var pinPadConnectionResult: Result<MirivoCardReader, CardReaderConnectionError>

        if (needsRetry) {
            disconnectAndWait()
            // the retry reuses the connection id generated here
            connectionId++
        }

        logger.d(LOG_TAG, "connectToDockDevice emitted CONNECTING")
        mutableConnectionState.emit(DeviceConnectionManagerState.Connecting)

        val localConnectionId = connectionId
        logger.d(LOG_TAG, "generated new connectionId $localConnectionId")
        pinPadConnectionResult = createDockCardReader(localConnectionId)

        if (pinPadConnectionResult.isOk) {
            val reader = pinPadConnectionResult.value

            val deviceId = DeviceIdImpl(dockPinPadId.dockId, DeviceConnectionType.Dock)
            mutableConnectedDeviceId.emit(deviceId)

            // Only Connected states are forwarded. The job is cancelled in disconnect, and its
            // isActive is what disconnectAndWait uses to decide whether to pause.
            monitorJob = applicationScope.launch {
                reader.cardReaderState.collect { readerState ->
                    if (readerState is MirivoCardReader.MirivoCardReaderState.Connected) {
                        MirivoStateCollector<Unit>(this@DeviceConnectionManagerImpl).emit(readerState)
                    }
                }
            }

            return pinPadConnectionResult
        } else {
            val error = pinPadConnectionResult.error

            // The failed reader is released before the retry so the retry's new reader, which
            // carries the same id, starts from a freed connection.
            if (needsRetry) {
                logger.i(LOG_TAG, "initial connection failed, retrying once")
                releaseConnection(localConnectionId)
                return connectDockPinPad(dockPinPadId, false)
            }

            logger.w(LOG_TAG, "connectToDockDevice $localConnectionId failed", error)

            error.printStackTrace()
            // Disconnected is emitted directly here instead of through disconnect, so receivers
            // are not unregistered on this path.
            mutableConnectionState.emit(DeviceConnectionManagerState.Disconnected)

            releaseConnection(localConnectionId)
            return pinPadConnectionResult
        }
    }


    /**
     * Unbonded devices get a bond request first; the pairing itself is awaited later in
     * waitForBonding, up to 30 seconds.
     */
    override suspend fun connectBluetoothDevice(
        device: BluetoothDevice,
        needsRetry: Boolean,
    ): Result<MirivoCardReader, CardReaderConnectionError> {
        if (device.bondState == BOND_NONE) {
            device.createBond()
        }

        disconnectAndWait()

        logger.d(LOG_TAG, "connectToBTDevice emitted CONNECTING")
        mutableConnectionState.emit(DeviceConnectionManagerState.Connecting)

        // Pre-increment: every Bluetooth attempt, retries included, gets a fresh id, so a release
        // for the failed attempt cannot hit the retry's reader.
        val localConnectionId = ++connectionId
        logger.d(LOG_TAG, "generated new connectionId $localConnectionId")
        val pinPadConnectionResult = createBluetoothCardReader(device, localConnectionId)

        if (pinPadConnectionResult.isOk) {
            logger.d(LOG_TAG, "connectToBTDevice $localConnectionId SUCCESS")
            val reader = pinPadConnectionResult.value

            devicesRepository.findDevice(device.address)
            mutableConnectedDeviceId.emit(device.toDeviceId())


            monitorJob = applicationScope.launch {
                reader.cardReaderState.collect { readerState ->
                    if (readerState is MirivoCardReader.MirivoCardReaderState.Connected) {
                        MirivoStateCollector<Unit>(this@DeviceConnectionManagerImpl).emit(readerState)
                    }
                }
            }

            // The adapter-state receiver is registered only once the connection succeeds, so
            // adapter changes during connecting do not trigger disconnect.
            broadcastManager.register {
                bluetoothStateReceiver.filterBy(IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
            }

            return pinPadConnectionResult
        } else {
            val error = pinPadConnectionResult.error
            logger.d(LOG_TAG, "setDevice onFailure $localConnectionId")
            // Release comes before the retry check, so the next attempt never overlaps the failed
            // reader.
            releaseConnection(localConnectionId)

            // a bonded device is retried once, the retry itself is not retried again
            if (needsRetry && device.bondState == BOND_BONDED) {
                logger.i(LOG_TAG, "initial connection failed, retrying once")

                // Pauses 100 ms before the single retry; the retry passes needsRetry false, so a
                // second failure is returned to the caller.
                delay(100)
                logger.d(LOG_TAG, "initial connection failed, delay over")

                return connectBluetoothDevice(device, false)
            }

            logger.w(LOG_TAG, "connectToBTDevice $localConnectionId failed", error)
            mutableConnectionState.emit(DeviceConnectionManagerState.Disconnected)

            return pinPadConnectionResult
        }
    }

    /**
     * Same flow as Bluetooth without bonding, retries or state receivers; a failure emits
     * Disconnected and then releases the reader for this id.
     */
    override suspend fun connectUsbDevice(device: UsbDevice): Result<MirivoCardReader, CardReaderConnectionError> {
        disconnectAndWait()

        logger.d(LOG_TAG, "connectToUSBDevice emitted CONNECTING")
        mutableConnectionState.emit(DeviceConnectionManagerState.Connecting)

        val localConnectionId = ++connectionId
        logger.d(LOG_TAG, "generated new connectionId $localConnectionId")
        val connectionResult = createUsbCardReader(device, localConnectionId)

        if (connectionResult.isOk) {
            val reader = connectionResult.value

            mutableConnectedDeviceId.emit(device.toDeviceId())

            monitorJob = applicationScope.launch {
                reader.cardReaderState.collect { readerState ->
                    if (readerState is MirivoCardReader.MirivoCardReaderState.Connected) {
                        MirivoStateCollector<Unit>(this@DeviceConnectionManagerImpl).emit(readerState)
                    }
                }
            }

            return connectionResult
        } else {
            val error = connectionResult.error

            logger.w(LOG_TAG, "connectToUSBDevice $localConnectionId failed", error)
            mutableConnectionState.emit(DeviceConnectionManagerState.Disconnected)

            releaseConnection(localConnectionId)

            return connectionResult
        }
    }

    /**
     * Fails with UnableToFindReader before building any reader when the dock manager has no pin
     * pad source. The device id comes from that source, not from the caller's DockPinPadId.
     */
    internal suspend fun createDockCardReader(connectionId: Int): Result<MirivoCardReader, CardReaderConnectionError> {
        val connectionSource = dockManager.getPinPadSource()
            ?: return Err(CardReaderConnectionError.UnableToFindReader())

        val connection = MirivoDockInterface(
            interfaceId = connectionId,
            deviceId = DeviceIdImpl(connectionSource.dockId, DeviceConnectionType.Dock),
            dockPinPadSource = connectionSource,
        )

        val card = MirivoCardReaderImpl(connection, resourceManager, applicationScope, logger)
        this.cardReader = card
        // Dock and USB readers never wait for bonding, so the state is reset in case an earlier
        // Bluetooth attempt left it at WAITING.
        bondingState.value = BluetoothPairingState.NONE

        return awaitConnectedReader(card)
    }

    internal suspend fun createBluetoothCardReader(
        device: BluetoothDevice,
        connectionId: Int,
    ): Result<MirivoCardReader, CardReaderConnectionError> {
        val connection = MirivoBluetoothInterface(
            interfaceId = connectionId,
            deviceId = device.toDeviceId(),
            context = context,
            bluetoothDevice = device,
            logger = logger,
        )

        val card = MirivoCardReaderImpl(connection, resourceManager, applicationScope, logger)

        this.cardReader = card
        // Anything short of BOND_BONDED, including BOND_BONDING, makes waitForConnection block in
        // waitForBonding. The listener is started only then.
        val needsWaitingForPairing = device.bondState != BOND_BONDED
        bondingState.value =
            if (needsWaitingForPairing) BluetoothPairingState.WAITING else BluetoothPairingState.NONE

        if (needsWaitingForPairing) {
            startBondStateListening()
        }

        return awaitConnectedReader(card)
    }


    private suspend fun createUsbCardReader(
        device: UsbDevice,
        connectionId: Int,
    ): Result<MirivoCardReader, CardReaderConnectionError> {
        val connection = MirivoUsbInterface(
            interfaceId = connectionId,
            deviceId = device.toDeviceId(),
            context = context,
            usbDevice = device,
            logger = logger,
        )

        val card = MirivoCardReaderImpl(connection, resourceManager, applicationScope, logger)

        this.cardReader = card
        bondingState.value = BluetoothPairingState.NONE

        return awaitConnectedReader(card)
    }


    /**
     * Converts waitForConnection's result into the public error type. The underlying throwable is
     * dropped, so every failure, including timeouts, reaches callers as DeviceConnectionFailure.
     */
    internal suspend fun awaitConnectedReader(
        card: MirivoCardReaderImpl,
    ): Result<MirivoCardReader, CardReaderConnectionError> {
        val result = waitForConnection(card)

        return if (result.isOk) {
            Ok(card)
        } else {
            Err(CardReaderConnectionError.DeviceConnectionFailure())
        }
    }

    private suspend fun disconnectAndWait() {
        // Read before disconnect, because disconnect cancels the job and a later check would
        // always see it as inactive.
        val monitorConnection = monitorJob?.isActive ?: false

        disconnect()

        if (!monitorConnection) {
            return
        }

        // gives the previous connection time to be released before the next one starts
        delay(100)
    }

    private fun startBondStateListening() {
        broadcastManager.register {
            bondStateReceiver.filterBy(IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
        }
    }

    /**
     * Releases the current reader if it belongs to the given connection id
     */
    private fun releaseConnection(connectionId: Int) {
        // Works on the current reader only. If a newer connection has already replaced it, the id
        // check fails and nothing is released.
        cardReader?.let {
            logger.d(
                LOG_TAG,
                "attempting to release connection id $connectionId  and current id is ${it.connection.getConnectionId()}"
            )
            if (it.connection.getConnectionId() == connectionId) {
                it.release()
            }
        }
    }

    /**
     * The steps run in order, and any throw stops the rest and becomes Err: create the pinpad,
     * wait for bonding, then wait up to CONNECTION_TIMEOUT for a Connected reader state. Only
     * after all of these does it register the completion callback.
     */
    private suspend fun waitForConnection(
        reader: MirivoCardReaderImpl,
    ): Result<Unit, Throwable> {
        val result = runCatching {
            logger.methodCall(LOG_TAG, "waitForConnection")
            reader.createPinpad()

            waitForBonding()

            logger.v(LOG_TAG, "waitForConnection pinpad created and device paired")

            // withTimeoutOrNull returns null on timeout instead of throwing, and error() turns
            // that into an IllegalStateException, which runCatching captures as Err.
            withTimeoutOrNull(CONNECTION_TIMEOUT) {
                reader.cardReaderState
                    .filterIsInstance<MirivoCardReader.MirivoCardReaderState.Connected>()
                    .first()
            } ?: error("Couldn't connected with timeout $CONNECTION_TIMEOUT!")

            logger.v(LOG_TAG, "waitForConnection and device emitted a connected state")

            // When this reader later completes, disconnect runs only if no newer attempt has
            // bumped connectionId since this point. This keeps a stale reader from tearing down a
            // newer connection.
            val id = connectionId
            reader.onComplete {
                logger.v(LOG_TAG, "pinpad $id released, disconnecting 1")
                applicationScope.launch {
                    if (id == connectionId) {
                        disconnect()
                    }
                }
            }
        }

        // runCatching also catches cancellation; rethrowing keeps a cancelled caller cancelled.
        // A bonding timeout in waitForBonding is not a cancellation, so it ends up as Err.
        if (result.isErr && result.error is CancellationException) {
            throw result.error
        }

        return result
    }

    internal suspend fun waitForBonding() {
        // Only NONE and WAITING are handled; any other pairing state throws, and inside
        // waitForConnection that becomes an Err.
        when (bondingState.value) {
            BluetoothPairingState.NONE -> {
                logger.v(LOG_TAG, "needsWaitingForPairing device paired, no need to wait more")
            }

            BluetoothPairingState.WAITING -> {
                logger.v(LOG_TAG, "bt device unbonded, waiting for bond")
                // Waits up to 30000 ms for BluetoothListReceiver to move the state away from
                // WAITING. The first value different from WAITING ends the wait, whatever it is.
                withTimeoutOrNull(30000) {
                    bondingState.first { it != BluetoothPairingState.WAITING }
                } ?: error("Bluetooth bonding timed out")
                logger.v(LOG_TAG, "connect done, device bonding success receive")
            }

            else -> throw IllegalStateException("Unexpected bluetooth pairing state")
        }
    }

    private companion object {

        /**
         * Bounds only the wait for a Connected reader state after pinpad creation and bonding, not
         * the 30-second bonding wait.
         */
        private val CONNECTION_TIMEOUT: Duration = 5.seconds

    }
}
