/*
 * Implements DeviceManager by binding to DeviceManagerService and forwarding each operation to its
 * DeviceManagerBinder. bindService must run first: onServiceConnected then publishes the binder in
 * binderState, and onServiceDisconnected clears it. One-shot operations go through
 * withActiveBinder, which waits for a binder, turns a callback-style binder call into a suspend
 * call, and returns a per-call default on timeout or failure. Streaming operations and the two
 * state flows go through withActiveBinderFlow, which bridges binder callbacks into a callbackFlow.
 * Replies arrive as Bundles that the nested callback classes and anonymous stubs unpack into
 * Result values, lists or parcelables.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.device

import com.adyen.ipp.ipc.CoroutineCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbDevice
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import androidx.core.os.BundleCompat
import com.adyen.ipp.cardreader.api.device.BluetoothDiscoveryCallback
import com.adyen.ipp.cardreader.api.device.CardReader
import com.adyen.ipp.cardreader.api.device.CardReaderDiscoveredInfo
import com.adyen.ipp.cardreader.api.device.CardReaderState
import com.adyen.ipp.cardreader.api.device.CardReaderStateCallback
import com.adyen.ipp.cardreader.api.device.DeviceManager
import com.adyen.ipp.cardreader.api.device.DeviceManagerBinder
import com.adyen.ipp.cardreader.api.device.DockStateCallback
import com.adyen.ipp.cardreader.api.device.FirmwareUpdateSummaryCallback
import com.adyen.ipp.cardreader.api.device.FirmwareUpdateStateCallback
import com.adyen.ipp.cardreader.api.device.FirmwareUpdatingStateCallback
import com.adyen.ipp.cardreader.api.device.KnownDevicesCallback
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.api.device.dock.firmware.AvailableDockFirmwareUpdate
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateState
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.core.android.withClassLoaderOf
import com.adyen.ipp.ipc.FlowReference
import kotlin.coroutines.suspendCoroutine
import com.adyen.ipp.core.android.toBundle
import kotlin.jvm.Throws
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.timeout

private var connectionAttempts: Int = 0
/**
 * This value is shared by every DeviceManagerLocal in the process. It limits how long
 * withActiveBinder waits for a non-null binder, and it is the default binderTimeout of
 * withActiveBinderFlow.
 */
private var shortTimeout: Duration = 60.toDuration(DurationUnit.SECONDS)
/**
 * Applied as the second limit in withActiveBinder. Its timer starts when collection starts, so it
 * covers the binder wait and the call together. For example, a 5 s bind plus a 20 s call ends at
 * 25 s, well inside 180 s.
 */
private var longTimeout: Duration = 180.toDuration(DurationUnit.SECONDS)

/**
 * Wraps this continuation in an IPC callback that resumes it once the remote side completes.
 */
internal fun Continuation<Unit>.toCallback(): CoroutineCallback.Stub =
    object : CoroutineCallback.Stub() {
        // The remote side signals completion through this method. A continuation from
        // suspendCoroutine can resume only once, so a second onComplete on the same callback
        // throws IllegalStateException.
        override fun onComplete() {
            this@toCallback.resume(Unit)
        }
    }

/**
 * The eager stateIn collections behind connectionState and dockConnectionState run in
 * coroutineScope, so they last as long as that scope.
 */
class DeviceManagerLocal(
    applicationContext: Context,
    private val coroutineScope: CoroutineScope,
) : DeviceManager {
    private val context = applicationContext
    /**
     * Holds null until the service connects, and again after it disconnects. Both helpers filter
     * out the nulls, so a call made while unbound waits for the next binder.
     */
    private val binderState = MutableStateFlow<DeviceManagerBinder?>(null)

    private val connection = object : ServiceConnection {
        // There is one token per connection object, so the same Binder is registered again on
        // every reconnect.
        private val binder = Binder()

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // asInterface turns the raw IBinder into the typed proxy. registerClient runs inside
            // apply, before the assignment, so the token is registered before any waiting call can
            // see the binder.
            binderState.value = DeviceManagerBinder.Stub.asInterface(service)
                .apply {
                    registerClient(binder)
                }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Calls that start after this point wait for a reconnect. withActiveBinder returns its
            // default if no reconnect comes within shortTimeout.
            binderState.value = null
        }
    }

    /**
     * lazy delays building each state flow, and with it the eager collection and the remote
     * subscription, until its property is first read.
     */
    private val connectionStateHolder = lazy { createConnectionState() }
    private val dockConnectionStateHolder = lazy { createDockConnectionState() }

    override val connectionState: StateFlow<CardReaderState>
        get() = connectionStateHolder.value

    override val dockConnectionState: StateFlow<DockState>
        get() = dockConnectionStateHolder.value

    /**
     * With Unit as the default, a missing binder or a failed call still returns normally, and the
     * caller sees no error.
     */
    override suspend fun connect(reader: CardReader) =
        withActiveBinder(Unit) { binder -> suspendCoroutine { binder.connectCardReader(reader.toBundle(), it.toCallback()) } }

    override suspend fun connect(device: UsbDevice) =
        withActiveBinder(Unit) { binder -> suspendCoroutine { binder.connectUsbDevice(device, it.toCallback()) } }

    override suspend fun connectToDock(accessory: UsbAccessory) =
        withActiveBinder(Unit) { binder -> suspendCoroutine { binder.connectToDock(accessory, it.toCallback()) } }

    override suspend fun disconnect() =
        withActiveBinder(Unit) { binder -> suspendCoroutine { binder.disconnect(it.toCallback()) } }

    override suspend fun dockFirmwareUpdateSummary(): Result<AvailableDockFirmwareUpdate?> {
        // If the binder is missing or the call fails, this returns success(null), the same value
        // as a reply that holds no parcelable.
        return withActiveBinder<Result<AvailableDockFirmwareUpdate?>>(Result.success(null)) { binder ->
            suspendCoroutine { continuation ->
                binder.dockFirmwareUpdateSummary(DockFirmwareSummaryCallback(continuation, this))
            }
        }
    }

    override suspend fun firmwareUpdateState(): Result<FirmwareUpdateState> {
        // For example, if the service is not bound within 60 s, the timeout is swallowed and the
        // caller gets success(NoneAvailable) instead of a failure.
        return withActiveBinder<Result<FirmwareUpdateState>>(Result.success(FirmwareUpdateState.NoneAvailable)) { binder ->
            suspendCoroutine { continuation ->
                binder.firmwareUpdateState(FirmwareStateResultCallback(continuation, this))
            }
        }
    }

    override fun startBluetoothDiscovery(): Flow<Result<List<CardReaderDiscoveredInfo>>> {
        // Each collection starts its own discovery. When the collector stops, the callbackFlow
        // closes and finish is called on the FlowReference the binder returned.
        return withActiveBinderFlow<Result<List<CardReaderDiscoveredInfo>>> { scope, binder ->
            binder.startBluetoothDiscovery(object : BluetoothDiscoveryCallback.Stub() {
                override fun onResult(result: Bundle) {
                    val bundle = result.withClassLoaderOf(this@DeviceManagerLocal)
                    // The error key takes precedence over a value. A reply with neither key
                    // becomes a success holding an empty list, not a failure.
                    val value: Result<List<CardReaderDiscoveredInfo>> =
                        if (bundle.containsKey("com.adyen.ipp.core.android.BUNDLE_EXTRA_RESULT_ERROR")) {
                            Result.failure(
                                requireNotNull(
                                    BundleCompat.getSerializable(
                                        bundle,
                                        "com.adyen.ipp.core.android.BUNDLE_EXTRA_RESULT_ERROR",
                                        Throwable::class.java
                                    )
                                )
                            )
                        } else {
                            Result.success(
                                BundleCompat.getParcelableArrayList(
                                    bundle,
                                    "com.adyen.ipp.core.android.BUNDLE_EXTRA_RESULT_VALUE",
                                    CardReaderDiscoveredInfo::class.java
                                )
                                    ?: listOf()
                            )
                        }
                    // This runs in a plain binder callback, not a coroutine, so trySendBlocking is
                    // used. When the channel buffer is full, it blocks the calling thread instead
                    // of dropping a result.
                    scope.trySendBlocking(value.mapCatching { checkNotNull(it) { "Result value cannot be null!" } })
                }
            })
        }
    }

    override suspend fun getKnownDevices(): List<CardReader> {
        // Returns an empty list on timeout or failure, so an unreachable service and a service
        // with no known devices look the same to the caller.
        return withActiveBinder(listOf()) { binder ->
            suspendCoroutine { continuation ->
                binder.getKnownDevices(KnownDevicesResultCallback(continuation, this))
            }
        }
    }

    override suspend fun refreshConnectionStateForAttachedDock() {
        withActiveBinder(Unit) { binder -> suspendCoroutine { binder.refreshConnectionStateForAttachedDock(it.toCallback()) } }
    }

    override suspend fun stopBluetoothDiscovery() {
        return withActiveBinder(Unit) { binder -> suspendCoroutine { binder.stopBluetoothDiscovery(it.toCallback()) } }
    }

    /**
     * Each collection starts a new update through the binder. The state is read from the key
     * FirmwareUpdatingState, the class's simple name; a bundle without it makes requireNotNull
     * throw inside the callback.
     */
    override fun startDockFirmwareUpdate(): Flow<FirmwareUpdatingState> {
        return withActiveBinderFlow<FirmwareUpdatingState> { scope, binder ->
            binder.startDockFirmwareUpdate(object : FirmwareUpdatingStateCallback.Stub() {
                override fun onFirmwareUpdatingState(state: Bundle) {
                    val bundle = state.withClassLoaderOf(this@DeviceManagerLocal)
                    scope.trySendBlocking(
                        requireNotNull(
                            BundleCompat.getParcelable(
                                bundle,
                                requireNotNull(FirmwareUpdatingState::class.simpleName),
                                FirmwareUpdatingState::class.java
                            )
                        )
                    )
                }
            })
        }
    }

    override fun startFirmwareUpdate(): Flow<FirmwareUpdatingState> {
        // Unpacks states the same way as startDockFirmwareUpdate but starts the update through the
        // binder's startFirmwareUpdate.
        return withActiveBinderFlow<FirmwareUpdatingState> { scope, binder ->
            binder.startFirmwareUpdate(object : FirmwareUpdatingStateCallback.Stub() {
                override fun onFirmwareUpdatingState(state: Bundle) {
                    val bundle = state.withClassLoaderOf(this@DeviceManagerLocal)
                    scope.trySendBlocking(
                        requireNotNull(
                            BundleCompat.getParcelable(
                                bundle,
                                requireNotNull(FirmwareUpdatingState::class.simpleName),
                                FirmwareUpdatingState::class.java
                            )
                        )
                    )
                }
            })
        }
    }

    /**
     * Takes the first non-null binder, runs block once and returns its value; first() then cancels
     * the upstream, so binderState is no longer watched. For example, if the binder is ready at 2
     * s and block throws at 4 s, the caller gets defaultValue at 4 s.
     */
    private suspend fun <T> withActiveBinder(defaultValue: T, block: suspend (DeviceManagerBinder) -> T): T {
        return binderState
            .filterNotNull()
            .timeout(shortTimeout) // short timeout for the binder to become available
            .map { block(it) }
            .timeout(longTimeout) // longer timeout for the call itself
            .catch {
                // failures end the flow; onEmpty below then falls back to the default value
            }
            .onEmpty {
                emit(defaultValue)
            }
            .first()
    }

    /**
     * stateIn with Eagerly starts collecting in coroutineScope immediately and holds Disconnected
     * until the service reports its first state. Each later bundle then replaces the current
     * value.
     */
    private fun createConnectionState(): StateFlow<CardReaderState> {
        // The state is shared for this object's lifetime, so it waits for the binder however long
        // the bind takes.
        return withActiveBinderFlow<CardReaderState>(Duration.INFINITE) { scope, binder ->
            binder.connectionState(
                object : CardReaderStateCallback.Stub() {
                    override fun onCardReaderState(state: Bundle) {
                        val bundle = state.withClassLoaderOf(this@DeviceManagerLocal)
                        // States are stored under the class's simple name, CardReaderState.
                        // trySendBlocking keeps every state, in order, rather than dropping one
                        // when the buffer is full.
                        scope.trySendBlocking(
                            requireNotNull(
                                BundleCompat.getParcelable(
                                    bundle,
                                    requireNotNull(CardReaderState::class.simpleName),
                                    CardReaderState::class.java
                                )
                            )
                        )
                    }
                })
        }.stateIn(coroutineScope, SharingStarted.Eagerly, CardReaderState.Disconnected)
    }

    /**
     * Follows the same pattern as createConnectionState, but for the dock: it waits for the binder
     * without limit and starts from DockState.Disconnected.
     */
    private fun createDockConnectionState(): StateFlow<DockState> {
        return withActiveBinderFlow<DockState>(Duration.INFINITE) { scope, binder ->
            binder.dockConnectionState(object : DockStateCallback.Stub() {
                override fun onDockState(state: Bundle) {
                    val bundle = state.withClassLoaderOf(this@DeviceManagerLocal)
                    scope.trySendBlocking(
                        requireNotNull(
                            BundleCompat.getParcelable(
                                bundle,
                                requireNotNull(DockState::class.simpleName),
                                DockState::class.java
                            )
                        )
                    )
                }
            })
        }.stateIn(coroutineScope, SharingStarted.Eagerly, DockState.Disconnected)
    }

    /**
     * Proxy [ServiceConnection] to [DeviceManagerService]. Must have application context.
     */
    @Throws(DeviceManagerException::class)
    fun bindService() {
        // BIND_AUTO_CREATE lets the bind create the service if it is not running. A false return
        // is turned into an exception by require, so both failure paths share the same cleanup.
        try {
            val bound = context.bindService(
                Intent(context, DeviceManagerService::class.java),
                connection,
                Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT
            )
            // require throws IllegalArgumentException when the system refuses the bind.
            require(bound)
        } catch (e: Exception) {
            try {
                // Releases the connection object even after a refused bind. Errors here are
                // ignored so that the first failure is the one rethrown.
                context.unbindService(connection)
            } catch (ignored: Exception) { /* best-effort cleanup */
            }
            // Callers get a single exception type, with the original failure available as its
            // cause.
            throw DeviceManagerException(e)
        }
    }

    /**
     * Each non-null binder starts a callbackFlow that stays open until its producer closes or the
     * collector stops. Binder-side failures, including the binderTimeout while waiting for a
     * binder, end the flow quietly with no error emitted.
     */
    private fun <T> withActiveBinderFlow(
        binderTimeout: Duration = shortTimeout,
        block: (ProducerScope<T>, DeviceManagerBinder) -> FlowReference
    ): Flow<T> {
        // flatMapConcat finishes one binder's callbackFlow before it takes the next binder, so a
        // binder that arrives after a reconnect is used only once the current inner flow
        // completes.
        return binderState
            .filterNotNull()
            .timeout(binderTimeout) // timeout for the binder to become available
            .flatMapConcat { binder ->
                callbackFlow {
                    // block registers the callback with the service and returns the handle that
                    // awaitClose later finishes.
                    val reference: FlowReference = block(this, binder)
                    awaitClose {
                        // Runs once per inner flow, when the channel closes or the collector is
                        // cancelled.
                        reference.finish()
                    }
                }
            }
            .catch {
                // failures end the flow
            }
    }

    /**
     * Resumes the continuation of getKnownDevices with the list stored under the key CardReader,
     * or with an empty list if the bundle has none. A second call to onKnownDevices throws
     * IllegalStateException, because the continuation has already resumed.
     */
    internal class KnownDevicesResultCallback(
        private val continuation: Continuation<List<CardReader>>,
        private val reference: DeviceManagerLocal
    ) : KnownDevicesCallback.Stub() {

        override fun onKnownDevices(devices: Bundle) {
            devices.withClassLoaderOf(reference).run {
                continuation.resume(
                    BundleCompat.getParcelableArrayList(
                        this,
                        requireNotNull(CardReader::class.simpleName),
                        CardReader::class.java
                    )
                        ?: listOf()
                )
            }
        }
    }

    /**
     * Unlike the discovery callback, a success reply here must carry a value. A missing parcelable
     * makes requireNotNull throw before the continuation resumes.
     */
    internal class FirmwareStateResultCallback(
        private val continuation: Continuation<Result<FirmwareUpdateState>>,
        private val reference: DeviceManagerLocal
    ) : FirmwareUpdateStateCallback.Stub() {

        override fun onFirmwareUpdateState(state: Bundle) {
            val bundle = state.withClassLoaderOf(reference)
            val value: Result<FirmwareUpdateState> =
                if (bundle.containsKey("com.adyen.ipp.core.android.BUNDLE_EXTRA_RESULT_ERROR")) {
                    Result.failure(
                        requireNotNull(
                            BundleCompat.getSerializable(
                                bundle,
                                "com.adyen.ipp.core.android.BUNDLE_EXTRA_RESULT_ERROR",
                                Throwable::class.java
                            )
                        )
                    )
                } else {
                    Result.success(
                        requireNotNull(
                            BundleCompat.getParcelable(
                                bundle,
                                "com.adyen.ipp.core.android.BUNDLE_EXTRA_RESULT_VALUE",
                                FirmwareUpdateState::class.java
                            )
                        )
                    )
                }
            continuation.resume(value.mapCatching { checkNotNull(it) { "Result value cannot be null!" } })
        }
    }

    /**
     * A success reply may hold null when the bundle has no value, and that null is passed straight
     * to the caller.
     */
    internal class DockFirmwareSummaryCallback(
        private val continuation: Continuation<Result<AvailableDockFirmwareUpdate?>>,
        private val reference: DeviceManagerLocal
    ) : FirmwareUpdateSummaryCallback.Stub() {

        override fun onFirmwareUpdateSummary(state: Bundle) {
            val bundle = state.withClassLoaderOf(reference)
            continuation.resume(
                if (bundle.containsKey("com.adyen.ipp.core.android.BUNDLE_EXTRA_RESULT_ERROR")) {
                    Result.failure(
                        requireNotNull(
                            BundleCompat.getSerializable(
                                bundle,
                                "com.adyen.ipp.core.android.BUNDLE_EXTRA_RESULT_ERROR",
                                Throwable::class.java
                            )
                        )
                    )
                } else {
                    Result.success(
                        BundleCompat.getParcelable(
                            bundle,
                            "com.adyen.ipp.core.android.BUNDLE_EXTRA_RESULT_VALUE",
                            AvailableDockFirmwareUpdate::class.java
                        )
                    )
                }
            )
        }
    }
}
