/*
 * Manages a dock reached through USB accessory streams and publishes its lifecycle through
 * stateFlow, which starts as Connecting, becomes Connected at the end of createDock and
 * Disconnected in release. createDock builds an NYC1Dock and starts its packet reader. It then
 * opens the printer and starts that printer's reader thread, and opens the pin pad if the dock
 * reports it attached. Afterwards it installs a callback performer, and later pin pad attach and
 * detach events arrive through it at onSecondaryDeviceConnected and onSecondaryDeviceDisconnected.
 * Pin pad work runs in coroutines on the application scope's IO dispatcher. release closes every
 * held resource and is also what the dock's error listener calls.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.device.dock

import android.os.ParcelFileDescriptor
import com.adyen.ipp.cardreader.DockDisconnectCoroutine
import com.adyen.ipp.cardreader.DockFirmwareUpdateFlow
import com.adyen.ipp.cardreader.DockPinPadAttachmentCoroutine
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.device.dock.PinPadAttachmentListener
import com.adyen.ipp.cardreader.device.dock.printer.AdyenPrinterListener as PrinterListener
import com.adyen.ipp.cardreader.device.dock.printer.AdyenPrinter
import com.adyen.ipp.cardreader.device.dock.printer.AdyenPrinterImpl
import com.adyen.ipp.cardreader.device.usb.UsbSystemInterface
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.logging.api.methodCall
import com.adyen.ipp.core.logging.api.v
import com.mirivo.pinpad.Pinpad
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class DockDeviceImpl(
    private val usbSystemInterface: UsbSystemInterface,
    private val applicationScope: CoroutineScope,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val dockInfo: DockInfo,
    internal val pinPadAttachmentListener: PinPadAttachmentListener,
    private val printerListener: PrinterListener,
    private val nyc1DockFactory: NYC1DockFactory,
    internal val logger: Logger
) : SecondaryDeviceConnection, DockDevice {
    /**
     * Closed and set to null by release, together with the two stream fields below.
     */
    internal var fileDescriptor: ParcelFileDescriptor? = null

    internal var inputStream: FileInputStream? = null
    internal var outputStream: FileOutputStream? = null

    internal var dock: NYC1Dock? = null
    internal var printer: AdyenPrinter? = null
    internal var pinPadSource: DockPinPadSource? = null

    /**
     * Starts as Connecting for the configured dock type; tryEmit on a MutableStateFlow replaces
     * the value without suspending.
     */
    private val mutableStateFlow = MutableStateFlow<DockState>(DockState.Connecting(dockInfo.dockType))
    val stateFlow = mutableStateFlow.asStateFlow()

    /**
     * Opens the printer whatever state the read returns; that state is only written to the log.
     */
    private fun createPrinter(dock: NYC1Dock): AdyenPrinter {
        val printerState = dock.read(FUNC_PRINTER)
        logger.v(METHOD, "createDock - getSecondaryDeviceState(1) return $printerState")
        logger.v(METHOD, "createDock - create AdyenPrinter")
        // openPrinter is handed a lambda that yields printerListener, not the listener itself.
        return dock.openPrinter { printerListener }
    }

    /**
     * The flow is cold: nothing is sent until it is collected, and each collection runs a new
     * DockFirmwareUpdateFlow with this device and these bytes, emitting into the collector.
     */
    override fun updateFirmware(firmwareBytes: ByteArray): Flow<Double?> {
         return flow {
            DockFirmwareUpdateFlow(
                device = this@DockDeviceImpl,
                firmware = firmwareBytes
            )(this)
        }
    }

    /**
     * Closes in a fixed order (descriptor, input, output, dock, printer), each in its own try so
     * that an IOException from one close does not skip the others; each finally block clears its
     * field.
     */
    fun release() {
        logger.methodCall(METHOD, "release")
        logger.d(METHOD, "closeAccessory")
        // Close errors are ignored, every resource is dropped regardless.
        try {
            fileDescriptor?.close()
        } catch (e: IOException) {

        } finally {
            fileDescriptor = null
        }

        try {
            inputStream?.close()
        } catch (e: IOException) {

        } finally {
            inputStream = null
        }

        try {
            outputStream?.close()
        } catch (e: IOException) {

        } finally {
            outputStream = null
        }

        try {
            dock?.close()
        } catch (e: IOException) {

        } finally {
            dock = null
        }

        try {
            printer?.close()
        } catch (e: IOException) {

        } finally {
            printer = null
        }

        // The pin pad source has no close step here; the reference is only cleared.
        pinPadSource = null
        // Disconnected is emitted only after every field has been cleared, so observers see it
        // once teardown is finished.
        mutableStateFlow.tryEmit(DockState.Disconnected)
    }

    /**
     * Reached through the SecondaryDeviceConnectionCallbackPerformer installed by createDock; only
     * FUNC_PINPAD is handled, other function ids are just logged.
     */
    fun onSecondaryDeviceConnected(dock: NYC1DockImpl, functionId: Int) {
        logger.d(METHOD, "onSecondaryDeviceConnected $functionId")
        if (functionId == FUNC_PINPAD) {
            var pinPadSource: DockPinPadSource
            try {
                pinPadSource = DockPinPadSource(
                    dockId = dockInfo.dockId,
                    pinPad = dock.openPinpad(),
                    dockType = dockInfo.dockType
                )
            } catch (e: IOException) {
                // If the pin pad cannot be opened, the method returns with pinPadSource and state
                // left unchanged.
                return
            }
            // Replaces any earlier pin pad source before the attachment coroutine starts.
            this.pinPadSource = pinPadSource
            // The attachment coroutine runs in applicationScope, so it outlives this call.
            applicationScope.launch(coroutineDispatcherProvider.ioDispatcher) {
                DockPinPadAttachmentCoroutine(this@DockDeviceImpl, pinPadSource).run()
            }
        }
    }

    /**
     * Creates the dock from the accessory streams, starts its printer and, when attached, its pin pad,
     * then publishes the connected state.
     */
    fun createDock(fileInputStream: FileInputStream, fileOutputStream: FileOutputStream) {
        logger.v(METHOD, "createDock - create dock from accessory streams")
        // Create the dock object.
        val newDock = nyc1DockFactory.createDock(
            inputStream = fileInputStream,
            outputStream = fileOutputStream,
            logger = logger,
            onErrorListener = {
                release()
            }
        )
        // The dock is stored before its packet reader starts, so an error raised by the reader
        // calls release with this dock already in place to be closed.
        dock = newDock

        newDock.packetReader.start()

        // Now create the AdyenPrinter object. We also create the internal reader thread here.
        val printer = createPrinter(newDock).also { printer = it }
        // The cast requires openPrinter to return an AdyenPrinterImpl; any other type makes
        // createDock throw ClassCastException.
        val adyenPrinterImpl = printer as AdyenPrinterImpl
        // running is set before the thread starts; as a daemon thread it does not keep the process
        // alive.
        adyenPrinterImpl.running = true
        adyenPrinterImpl.readerThread.apply {
            isDaemon = true
        }.start()

        // Check whether the pin pad is present and open it.
        val getSecondaryDeviceState = newDock.read(FUNC_PINPAD)
        logger.v(METHOD, "createDock - getSecondaryDeviceState(0) return $getSecondaryDeviceState")
        // Only the value DEVICE_CONNECTED opens the pin pad; any other state yields no source.
        val pinPadSource = if (getSecondaryDeviceState == DEVICE_CONNECTED) {
            logger.v(METHOD, "createDock - create PinPad")
            // Unlike onSecondaryDeviceConnected, an IOException from openPinpad here is not caught
            // and leaves createDock before Connected is emitted.
            val pinpad: Pinpad = newDock.openPinpad()
            DockPinPadSource(
                dockId = dockInfo.dockId,
                pinPad = pinpad,
                dockType = dockInfo.dockType
            )
        } else {
            null
        }
        // Installed after the initial pin pad check; from here on, attach and detach events for
        // secondary devices reach this instance.
        newDock.callbackPerformer = SecondaryDeviceConnectionCallbackPerformer(newDock, this)
        val rawIdentString = adyenPrinterImpl.version
        // Keeps the text after the last colon, so "X:2.0" gives "2.0", and a string with no colon
        // is used whole.
        val firmwareVersion = if (rawIdentString.contains(":")) rawIdentString.split(":").last() else rawIdentString

        logger.v(METHOD, "raw dock identString is $rawIdentString, firmwareVersion is $firmwareVersion")
        val dockSerialNumber = try {
            adyenPrinterImpl.getStatusText()
        } catch (e: IOException) {
            // Placeholder when the status cannot be read.
            "XXXXXXXX"
        }
        // Connected is published before the pin pad attachment coroutine is launched.
        mutableStateFlow.tryEmit(
            DockState.Connected(
                type = dockInfo.dockType,
                serialNumber = dockSerialNumber,
                firmwareVersion = firmwareVersion
            )
        )
        // The field is set only when a pin pad was found; otherwise it keeps its previous value.
        pinPadSource?.let {
            this.pinPadSource = it
            applicationScope.launch(coroutineDispatcherProvider.ioDispatcher) {
                DockPinPadAttachmentCoroutine(this@DockDeviceImpl, it).run()
            }
        }

    }

    /**
     * Releases the pin pad while ignoring any exception, clears the source, and then runs the
     * disconnect coroutine on the IO dispatcher; other function ids are only logged.
     */
    fun onSecondaryDeviceDisconnected(dock: NYC1DockImpl, functionId: Int) {
        logger.d(METHOD, "onSecondaryDeviceDisconnected $functionId")
        if (functionId == FUNC_PINPAD) {
            try {
                pinPadSource?.pinPad?.release()
            } catch (e: Exception) {
            }
            pinPadSource = null
            applicationScope.launch(coroutineDispatcherProvider.ioDispatcher) {
                DockDisconnectCoroutine(this@DockDeviceImpl).run()
            }
        }
    }

    companion object {

        /**
         * Function ids passed to dock.read and received in the connect and disconnect callbacks.
         */
        private const val FUNC_PINPAD = 0

        private const val FUNC_PRINTER = 1

        /**
         * Value returned by dock.read when the queried function is attached.
         */
        private const val DEVICE_CONNECTED = 1

        private const val METHOD = "DockDevice"
    }
}
