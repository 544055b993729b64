/*
 * Exposes the device manager through a Binder interface so other processes can drive card readers
 * and docks. Each incoming call launches a coroutine on one supervised scope. Commands run the
 * device manager call inside runCatching and then signal completion. Queries send the caught
 * Result as a Bundle. Streams collect a flow into the callback and return a FlowReference that
 * cancels the collecting job. When the client dies, the whole scope is cancelled. On creation the
 * service checks its process unless manifest meta-data enables test mode, then initializes the app
 * container.
 */
package com.adyen.ipp.cardreader.device

import com.adyen.ipp.core.android.withClassLoaderOf
import com.adyen.ipp.core.android.parcelableExtra
import com.adyen.ipp.cardreader.api.device.CardReader
import com.adyen.ipp.ipc.FlowReference
import kotlinx.coroutines.Job
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbDevice
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import com.adyen.ipp.cardreader.api.device.BluetoothDiscoveryCallback
import com.adyen.ipp.cardreader.api.device.CardReaderState
import com.adyen.ipp.cardreader.api.device.CardReaderStateCallback
import com.adyen.ipp.cardreader.api.device.DeviceManager
import com.adyen.ipp.cardreader.api.device.DeviceManagerBinder
import com.adyen.ipp.cardreader.api.device.DockStateCallback
import com.adyen.ipp.cardreader.api.device.FirmwareUpdateStateCallback
import com.adyen.ipp.cardreader.api.device.FirmwareUpdateSummaryCallback
import com.adyen.ipp.cardreader.api.device.FirmwareUpdatingStateCallback
import com.adyen.ipp.cardreader.api.device.KnownDevicesCallback
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.cardreader.api.di.CardReaderContainer
import com.adyen.ipp.core.android.bundleBuilder
import com.adyen.ipp.core.android.ipc.ProcessInitializer
import com.adyen.ipp.core.android.ipc.verifyProcess
import com.adyen.ipp.core.android.toBundle
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.container.AppContainer
import com.adyen.ipp.core.di.propertyDelegateProvider
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.e
import com.adyen.ipp.ipc.CoroutineCallback
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class DeviceManagerService : Service() {

    /**
     * Every call except registerClient returns as soon as its coroutine is launched, so the binder
     * thread is not held while the device manager works; results reach the client only through the
     * callbacks.
     */
    class DeviceManagerBinderImpl(
        internal val deviceManager: DeviceManager,
        private val logger: Logger,
        coroutineDispatcherProvider: CoroutineDispatcherProvider,
    ) : DeviceManagerBinder.Stub() {
        /**
         * SupervisorJob keeps one failed call or stream from cancelling the others; anything
         * thrown outside runCatching, such as a failing callback, reaches the handler and is only
         * logged.
         */
        private val scope = CoroutineScope(
            SupervisorJob() + coroutineDispatcherProvider.defaultDispatcher +
                CoroutineExceptionHandler { _, e ->
                    logger.e("DeviceManagerService", "Call or stream failed.", e)
                }
        )

        override fun connectCardReader(
            bundle: Bundle,
            callback: CoroutineCallback
        ) {
            scope.launch {
                // If the bundle holds no CardReader, requireNotNull throws
                // IllegalArgumentException and runCatching swallows it, so connect is skipped but
                // onComplete below still fires; the client is not told whether connecting worked.
                runCatching { deviceManager.connect(requireNotNull(bundle.withClassLoaderOf(this).parcelableExtra<CardReader>())) }
                callback.onComplete()
            }
        }

        override fun connectToDock(
            device: UsbAccessory,
            callback: CoroutineCallback
        ) {
            scope.launch {
                runCatching { deviceManager.connectToDock(device) }
                callback.onComplete()
            }
        }

        override fun connectUsbDevice(
            device: UsbDevice,
            callback: CoroutineCallback
        ) {
            scope.launch {
                runCatching { deviceManager.connect(device) }
                callback.onComplete()
            }
        }

        /**
         * Collecting a StateFlow never ends by itself, so this job runs until the client calls
         * finish on the returned reference or the scope is cancelled; the current state is sent
         * first.
         */
        override fun connectionState(callback: CardReaderStateCallback): FlowReference = scope
            .launch {
                // Each state is wrapped in a Bundle so it can be sent over IPC.
                deviceManager.connectionState
                    .map { state ->
                        bundleBuilder().apply {
                            // The key is the simple class name, "CardReaderState", and the client
                            // must read with that same key; requireNotNull is needed because
                            // simpleName is nullable.
                            putParcelable(requireNotNull(CardReaderState::class.simpleName), state)
                        }
                    }
                    .collect { callback.onCardReaderState(it) }
            }
            .toFlowReference()

        override fun disconnect(callback: CoroutineCallback) {
            scope.launch {
                runCatching { deviceManager.disconnect() }
                callback.onComplete()
            }
        }

        override fun dockConnectionState(callback: DockStateCallback): FlowReference = scope
            .launch {
                deviceManager.dockConnectionState
                    .map { state ->
                        bundleBuilder().apply {
                            putParcelable(requireNotNull(DockState::class.simpleName), state)
                        }
                    }
                    .collect { callback.onDockState(it) }
            }
            .toFlowReference()

        override fun dockFirmwareUpdateSummary(callback: FirmwareUpdateSummaryCallback) {
            scope.launch {
                // Failures are not logged here; the caught Result, success or failure, is
                // converted by toBundle and sent to the client.
                callback.onFirmwareUpdateSummary(runCatching { deviceManager.dockFirmwareUpdateSummary() }.toBundle())
            }
        }

        override fun firmwareUpdateState(
            callback: FirmwareUpdateStateCallback
        ) {
            scope.launch {
                callback.onFirmwareUpdateState(runCatching { deviceManager.firmwareUpdateState() }.toBundle())
            }
        }

        override fun getKnownDevices(
            callback: KnownDevicesCallback
        ) {
            scope.launch {
                callback.onKnownDevices(runCatching { deviceManager.getKnownDevices() }.toBundle())
            }
        }

        override fun refreshConnectionStateForAttachedDock(
            callback: CoroutineCallback
        ) {
            scope.launch {
                runCatching { deviceManager.refreshConnectionStateForAttachedDock() }
                callback.onComplete()
            }
        }

        override fun registerClient(binder: IBinder) {
            try {
                // Once the client process dies, the scope is cancelled and every running call and
                // stream stops; coroutines launched on a cancelled scope do not run, so this
                // binder instance serves nothing after that.
                binder.linkToDeath({ scope.cancel() }, 0)
            } catch (e: RemoteException) {
                logger.e(
                    "DeviceManagerService",
                    "Client binder is dead before we could register a link to death.",
                    e
                )
            }
        }

        override fun startBluetoothDiscovery(
            callback: BluetoothDiscoveryCallback
        ): FlowReference = scope
            .launch {
                // Unlike the other streams, each Result is converted with toBundle rather than put
                // under a class-name key.
                deviceManager.startBluetoothDiscovery()
                    .map { result -> result.toBundle() }
                    .collect { callback.onResult(it) }
            }
            .toFlowReference()

        override fun startDockFirmwareUpdate(
            callback: FirmwareUpdatingStateCallback
        ): FlowReference = scope
            .launch {
                // Same pattern as startFirmwareUpdate, keyed by the FirmwareUpdatingState simple
                // name.
                deviceManager.startDockFirmwareUpdate()
                    .map { state ->
                        bundleBuilder().apply {
                            putParcelable(requireNotNull(FirmwareUpdatingState::class.simpleName), state)
                        }
                    }
                    .collect { callback.onFirmwareUpdatingState(it) }
            }
            .toFlowReference()

        override fun startFirmwareUpdate(
            callback: FirmwareUpdatingStateCallback
        ): FlowReference = scope
            .launch {
                deviceManager.startFirmwareUpdate()
                    .map { state ->
                        bundleBuilder().apply {
                            putParcelable(requireNotNull(FirmwareUpdatingState::class.simpleName), state)
                        }
                    }
                    .collect { callback.onFirmwareUpdatingState(it) }
            }
            .toFlowReference()

        override fun stopBluetoothDiscovery(
            callback: CoroutineCallback
        ) {
            scope.launch {
                runCatching { deviceManager.stopBluetoothDiscovery() }
                callback.onComplete()
            }
        }
    }

    /**
     * The provider is asked again on every bind.
     */
    override fun onBind(intent: Intent?): IBinder = binderProvider()

    override fun onCreate() {
        super.onCreate()

        // getServiceInfo throws NameNotFoundException if this service is not declared in the
        // manifest.
        val info = packageManager.getServiceInfo(
            ComponentName(this, DeviceManagerService::class.java),
            PackageManager.GET_META_DATA
        )
        // Missing meta-data and a missing key both give false, so process verification runs by
        // default.
        val isTestMode = info.metaData?.getBoolean("testMode") ?: false

        if (!isTestMode) {
            this.verifyProcess()
        }

        AppContainer.initialize(this)
    }

    companion object {
        // Supplies the binder returned from onBind.
        internal var binderProvider: () -> IBinder = ::getBinderImpl

        private fun getBinderImpl(): DeviceManagerBinderImpl {
            // The binder is looked up by its class in CardReaderContainer through a delegated
            // property, and the lookup happens when the property is read on the return line.
            val impl: DeviceManagerBinderImpl by CardReaderContainer.propertyDelegateProvider(
                DeviceManagerBinderImpl::class,
                "",
                Container.Direction.Downwards
            )
            return impl
        }
    }

    init {
        // Runs when the service object is constructed, before Android calls onCreate, so libraries
        // are set up before process verification and container initialization.
        ProcessInitializer.initializeLibraries()
    }
}

// Lets the client cancel the collecting job over IPC.
private fun Job.toFlowReference(): FlowReference = object : FlowReference.Stub() {
    // Cancelling the job stops collection, and the client gets no further callbacks; a job that
    // has already finished ignores the cancel.
    override fun finish() {
        // The qualified this is the Job, because a bare this here would be the stub.
        this@toFlowReference.cancel()
    }
}
