/*
 * Tracks a USB dock's connection state in a StateFlow and owns the one active dock device.
 * awaitConnection brings the state in line with the accessories the USB interface currently lists.
 * attach tears down any previous device, builds a new DockDeviceImpl, opens the accessory and
 * wires its streams into a dock, then starts a DockStateObserverCoroutine in the application
 * scope. The observer's Job is kept so the next attach can cancel it before the old device is
 * released, and mutableDockState is internal, so it is visible in the module beyond the read-only
 * connectionState.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.device.dock

import android.hardware.usb.UsbAccessory
import com.adyen.ipp.cardreader.DockStateObserverCoroutine
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.device.dock.PinPadAttachmentListener
import com.adyen.ipp.cardreader.device.dock.printer.AdyenPrinterListener as PrinterListener
import com.adyen.ipp.cardreader.device.usb.UsbSystemInterface
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.logging.api.w
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DockManagerImpl(
    private val applicationScope: CoroutineScope,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val usbSystemInterface: UsbSystemInterface,
    private val nyc1DockFactory: NYC1DockFactory,
    private val logger: Logger
) : DockManager {

    /**
     * Starts as Disconnected, and connectionState hands out only the read-only view held in
     * readOnlyDockState.
     */
    internal val mutableDockState = MutableStateFlow<DockState>(DockState.Disconnected)
    private val readOnlyDockState = mutableDockState.asStateFlow()

    override var dockDevice: DockDeviceImpl? = null
        private set

    /**
     * Observer job for the current device; attach cancels it first, so the old observer is stopped
     * before its device is released.
     */
    internal var deviceJob: Job? = null

    /**
     * Accessory and listeners from the latest attach call whose accessory had a dock type; it is
     * set even when opening the accessory failed.
     */
    override var lastConnectedDockInfo: LastConnectedDockInfo? = null
        private set

    override fun getPinPadSource(): DockPinPadSource? = dockDevice?.pinPadSource

    override suspend fun awaitConnection() {
        // Only Attached and Disconnected are brought in line here; any other state, such as
        // Connecting, is left unchanged.
        when (val currentState = mutableDockState.value) {
            is DockState.Attached -> {
                // Takes the first listed accessory that has a dock type; this DockInfo is used
                // only for its type and accessory below.
                val dockInfo = usbSystemInterface.listAccessories()
                    .firstNotNullOfOrNull { it.getDockType()?.let { dockType -> DockInfo(dockType, "", it) } }
                // A dock with a different description replaces the attached one, the same
                // description leaves the state as it is, and no dock at all drops the state to
                // Disconnected.
                if (dockInfo != null && dockInfo.usbAccessory.description != currentState.usbAccessory.description) {
                    mutableDockState.emit(DockState.Attached(dockInfo.dockType, dockInfo.usbAccessory))
                } else if (dockInfo == null) {
                    mutableDockState.emit(DockState.Disconnected)
                }
            }
            DockState.Disconnected -> {
                val list = usbSystemInterface.listAccessories()
                // Emits Attached for the first dock accessory that still lacks permission and
                // stops there; docks already permitted are skipped, so if none lacks permission
                // the state stays Disconnected.
                list.forEach { usbAccessory ->
                    val deviceType = usbAccessory.getDockType()
                    val isAllowed = usbSystemInterface.hasAccessoryPermission(usbAccessory)
                    if (deviceType != null && !isAllowed) {
                        mutableDockState.emit(DockState.Attached(deviceType, usbAccessory))
                        return
                    }
                }
            }

            else -> {
                // do nothing only attach and disconnect states are handled
                return
            }
        }
    }

    override fun attach(
        usbAccessory: UsbAccessory,
        pinPadAttachmentListener: PinPadAttachmentListener,
        printerListener: PrinterListener
    ) {
        // Accessories that are not docks are ignored, leaving the current device, job and
        // lastConnectedDockInfo untouched.
        val deviceType = usbAccessory.getDockType() ?: return
        // A missing serial falls back to the id "1".
        DockInfo(deviceType, usbAccessory.serial ?: "1", usbAccessory).also { dockInfo ->
            deviceJob?.cancel()
            // Teardown order is: cancel the old observer, publish Disconnected, release the old
            // device, then publish Connecting. tryEmit never fails on a MutableStateFlow, so each
            // state is set in turn.
            mutableDockState.tryEmit(DockState.Disconnected)
            dockDevice?.release()
            mutableDockState.tryEmit(DockState.Connecting(deviceType))
            val newDockDevice =
                DockDeviceImpl(
                    usbSystemInterface,
                    applicationScope,
                    coroutineDispatcherProvider,
                    dockInfo = dockInfo,
                    pinPadAttachmentListener,
                    printerListener,
                    nyc1DockFactory = nyc1DockFactory,
                    logger
                )
            // The new device is assigned before opening, so it is current even if opening fails
            // and it gets released.
            dockDevice = newDockDevice
            newDockDevice.apply {
                logger.d(tag = "DockDevice", "openAccessory - accessory model=${usbAccessory.model}")
                try {
                    // A null descriptor, or any exception while opening or creating the dock,
                    // leads to release() on the new device; the exception is logged and not
                    // rethrown.
                    val descriptor = usbSystemInterface.openAccessory(usbAccessory)
                    if (descriptor != null) {
                        fileDescriptor = descriptor
                        val fileDescriptor = descriptor.fileDescriptor
                        // Both streams wrap the same file descriptor, one to read from the
                        // accessory and one to write to it, and they are stored on the device
                        // before createDock.
                        val inputStream = FileInputStream(fileDescriptor)
                        val outputStream = FileOutputStream(fileDescriptor)
                        this.inputStream = inputStream
                        this.outputStream = outputStream

                        createDock(inputStream, outputStream)
                    } else {
                        logger.w(tag = "DockDevice", "openAccessory - failed to open accessory: null")
                        release()
                    }
                } catch (e: Exception) {
                    logger.w(tag = "DockDevice", "openAccessory - failed to open accessory", e)
                    release()
                }
            }
        }
        lastConnectedDockInfo =
            LastConnectedDockInfo(
                usbAccessory,
                pinPadAttachmentListener,
                printerListener
            )

        // dockDevice was assigned just above, so the !! holds here; deviceJob keeps the launched
        // observer so the next attach can cancel it.
        val observer = DockStateObserverCoroutine(dockDevice!!, manager = this)
        deviceJob = applicationScope.launch { with(observer) { run() } }
    }

    override val connectionState: StateFlow<DockState>
        get() = readOnlyDockState
}
