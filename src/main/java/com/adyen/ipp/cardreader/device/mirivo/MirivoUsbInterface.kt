/*
 * Opens a USB card reader through the Android UsbManager and wraps its bulk endpoints as blocking
 * Java streams for a Pinpad. connectAsync first calls openUsbConnection, which fills the shared
 * endpoints array, and only then builds the streams from that array, so this order is required.
 * The input stream runs a background thread that polls the IN endpoint into a locked queue. The
 * output stream gathers bytes and sends them only on flush or when its buffer is full. close marks
 * both streams with an error message, which stops the read thread and makes later stream calls
 * throw.
 */
package com.adyen.ipp.cardreader.device.mirivo

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbManager
import android.os.SystemClock
import com.adyen.ipp.api.device.DeviceId
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
import com.mirivo.pinpad.Pinpad
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.LinkedList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MirivoUsbInterface(
    private val interfaceId: Int,
    override val deviceId: DeviceId,
    context: Context,
    val usbDevice: UsbDevice,
    internal val logger: Logger,
) : MirivoConnectionInterface {
    private val usbManager: UsbManager = context.applicationContext.getSystemService(Context.USB_SERVICE) as UsbManager
    /**
     * Filled by openUsbConnection with the bulk IN endpoint at index 0 and the bulk OUT endpoint
     * at index 1. A slot stays null if the claimed interface lacks that direction, and then the
     * matching stream constructor throws.
     */
    private val endpoints: Array<UsbEndpoint?> = arrayOfNulls(2)
    internal var connection: UsbDeviceConnection? = null
    private var inputStream: InputStreamImpl? = null
    private var outputStream: OutputStreamImpl? = null

    internal val mutableConnectionState = MutableStateFlow<MirivoConnectionInterface.MirivoConnectionState>(
        MirivoConnectionInterface.MirivoConnectionState.Disconnected
    )

    override val connectionState: StateFlow<MirivoConnectionInterface.MirivoConnectionState> =
        mutableConnectionState.asStateFlow()

    override fun getConnectionId(): Int = interfaceId

    /**
     * Scans the interfaces in order and claims the first one that has at least one bulk endpoint,
     * using claimInterface with force set to true. Every failure path emits Disconnected before
     * throwing IOException. An interface with bulk endpoints in only one direction still qualifies
     * and leaves a null in epOutArray.
     */
    internal suspend fun openUsbConnection(device: UsbDevice, epOutArray: Array<UsbEndpoint?>): UsbDeviceConnection {
        if (!usbManager.hasPermission(device)) {
            mutableConnectionState.emit(MirivoConnectionInterface.MirivoConnectionState.Disconnected)
            throw IOException("Permission denied")
        }
        val interfaceCount = device.interfaceCount
        for (idx in 0 until interfaceCount) {
            val ui = device.getInterface(idx)
            val usbEndpointCount = ui.endpointCount
            var epIn: UsbEndpoint? = null
            var epOut: UsbEndpoint? = null
            for (i in 0 until usbEndpointCount) {
                val ep = ui.getEndpoint(i)
                // If an interface has several bulk endpoints in one direction, the last one found
                // is kept.
                if (ep.type == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (ep.direction == UsbConstants.USB_DIR_IN) epIn = ep
                    if (ep.direction == UsbConstants.USB_DIR_OUT) epOut = ep
                }
            }
            if (epIn == null && epOut == null) continue
            // A device connection is opened only after a usable interface is found. If the claim
            // fails, that connection is closed before the exception is thrown.
            val conn = usbManager.openDevice(device)
            if (conn == null) {
                mutableConnectionState.emit(MirivoConnectionInterface.MirivoConnectionState.Disconnected)
                throw IOException("Open failed")
            }
            if (!conn.claimInterface(ui, true)) {
                conn.close()
                mutableConnectionState.emit(MirivoConnectionInterface.MirivoConnectionState.Disconnected)
                throw IOException("Access denied")
            }
            epOutArray[0] = epIn
            epOutArray[1] = epOut
            return conn
        }
        // Reached when no interface has any bulk endpoint, including a device that reports zero
        // interfaces.
        mutableConnectionState.emit(MirivoConnectionInterface.MirivoConnectionState.Disconnected)
        throw IOException("Open failed")
    }

    override suspend fun connectAsync(): Pinpad {
        // The connection and both streams are kept in fields so that close can later release the
        // connection and stop the streams.
        val conn = openUsbConnection(usbDevice, endpoints)
        connection = conn
        val istream = InputStreamImpl(conn, endpoints[0], logger)
        inputStream = istream
        val ostream = OutputStreamImpl(conn, endpoints[1], logger)
        outputStream = ostream

        mutableConnectionState.emit(MirivoConnectionInterface.MirivoConnectionState.Connected)

        val pinpad = Pinpad(
            istream,
            ostream,
            false
        )

        pinpad.setRecvTimeout(1000)

        return pinpad
    }

    /**
     * Only reports Disconnected; unlike close, it leaves the USB connection and both streams open.
     */
    override fun resetConnection() {
        mutableConnectionState.tryEmit(MirivoConnectionInterface.MirivoConnectionState.Disconnected)
    }

    /**
     * Closes the USB connection, then sets errorMessage on both streams. This ends the read
     * thread's loop, makes any blocked or later read and available call throw, and makes any later
     * write throw IOException.
     */
    override fun close() {
        connection?.close()
        inputStream?.errorMessage = "The stream is closed"
        outputStream?.errorMessage = "The stream is closed"
        mutableConnectionState.tryEmit(MirivoConnectionInterface.MirivoConnectionState.Disconnected)
    }

    /**
     * An input stream fed by a background thread. readLoop appends received bytes to the buffer
     * and the read methods take them from the front, both under the buffer lock. A read blocks by
     * polling every 10 ms until at least one byte is queued or errorMessage is set.
     */
    internal class InputStreamImpl(conn: UsbDeviceConnection?, ep: UsbEndpoint?, private val logger: Logger) :
        InputStream() {
        internal val connection: UsbDeviceConnection
        private val endpoint: UsbEndpoint
        private val buffer: MutableList<Byte>
        private val readMask = 0xFF
        /**
         * Volatile because the read thread, the callers of read and close all check or set it from
         * different threads; a non-null value means the stream is finished.
         */
        @Volatile
        var errorMessage: String? = null

        init {
            if (conn == null) throw NullPointerException("The 'conn' is null")
            if (ep == null) throw NullPointerException("The 'ep' is null")
            if (ep.direction != UsbConstants.USB_DIR_IN) throw IllegalArgumentException("The endpoint direction is incorrect")
            buffer = LinkedList()
            connection = conn
            endpoint = ep
            // The polling thread starts as soon as the stream is built and runs until errorMessage
            // is set.
            Thread { readLoop() }.start()
        }

        private fun readLoop() {
            val data = ByteArray(2048)
            while (errorMessage == null) {
                // The deadline is 50 ms ahead, while the transfer itself may wait up to 100 ms.
                // For example, a failure returned after 5 ms stops the stream, but a failure
                // returned after 100 ms is treated as an idle wait and the loop retries.
                val timedOut = System.currentTimeMillis() + 50
                val len = connection.bulkTransfer(endpoint, data, data.size, 100)
                if (len < 0) {
                    // A failure well before the transfer timeout is a real error, not just an idle timeout
                    if (timedOut > System.currentTimeMillis()) errorMessage = "Read failed"
                    continue
                }
                if (len > 0) {
                    logger.d(TAG, "Read $len bytes")
                    synchronized(buffer) {
                        for (i in 0 until len) buffer.add(data[i])
                    }
                }
            }
        }

        /**
         * Throws once the stream is finished, even if bytes are still queued; otherwise returns
         * the number of buffered bytes.
         */
        override fun available(): Int {
            errorMessage?.let { throw IOException(it) }
            synchronized(buffer) { return buffer.size }
        }

        override fun close() {
            errorMessage = "The stream is closed"
        }

        @Throws(IOException::class)
        override fun read(): Int {
            while (errorMessage == null) {
                synchronized(buffer) {
                    // Masking with 0xFF maps the signed byte to 0..255; for example, byte -1
                    // becomes 255 instead of the end-of-stream value -1.
                    if (buffer.size > 0) return buffer.removeAt(0).toInt() and readMask
                }
                SystemClock.sleep(10)
            }
            // This stream never returns -1 for end of stream. Once errorMessage is set it throws,
            // even if unread bytes remain in the queue.
            throw IOException(errorMessage)
        }

        @Throws(IOException::class)
        override fun read(b: ByteArray): Int = read(b, 0, b.size)

        @Throws(IOException::class)
        override fun read(b: ByteArray, offset: Int, length: Int): Int {
            while (errorMessage == null) {
                synchronized(buffer) {
                    if (buffer.size > 0) {
                        // Returns whatever is queued, up to length, without waiting to fill b; for
                        // example, length 64 with 10 queued bytes returns 10. A length of 0 still
                        // blocks until a byte arrives, then returns 0.
                        val len = length.coerceAtMost(buffer.size)
                        for (i in 0 until len) b[offset + i] = buffer.removeAt(0)
                        return len
                    }
                }
                SystemClock.sleep(10)
            }
            throw IOException(errorMessage)
        }
    }

    /**
     * Collects bytes in a 2048-byte buffer and sends nothing until flush is called or write finds
     * the buffer full. flush and write are synchronized on the stream, so concurrent writers
     * cannot interleave within one buffer update.
     */
    internal class OutputStreamImpl(conn: UsbDeviceConnection?, ep: UsbEndpoint?, private val logger: Logger) :
        OutputStream() {
        internal val connection: UsbDeviceConnection
        private val endpoint: UsbEndpoint
        private val buffer = ByteArray(2048)
        /**
         * Count of unsent bytes at the start of buffer; it stays between 0 and buffer.size.
         */
        private var pendingCount = 0
        var errorMessage: String? = null

        init {
            if (conn == null) throw NullPointerException("The 'conn' is null")
            if (ep == null) throw NullPointerException("The 'ep' is null")
            if (ep.direction != UsbConstants.USB_DIR_OUT) throw IllegalArgumentException("The endpoint direction is incorrect")
            connection = conn
            endpoint = ep
        }

        override fun close() {
            errorMessage = "The stream is closed"
        }

        @Synchronized
        @Throws(IOException::class)
        override fun flush() {
            // Loops because bulkTransfer may send fewer bytes than asked, and the unsent tail is
            // moved to the front. For example, pendingCount 2048 and ret 1024 leave 1024 bytes at
            // index 0 for the next pass. A negative result sets errorMessage, which ends the loop.
            while (pendingCount > 0 && errorMessage == null) {
                val ret = connection.bulkTransfer(endpoint, buffer, pendingCount, 1000)
                if (ret < 0) {
                    logger.d(TAG, "Write bulkTransfer failed: $ret")
                    errorMessage = "Write error $ret"
                    continue
                }
                pendingCount -= ret
                System.arraycopy(buffer, ret, buffer, 0, pendingCount)
            }
            // Throws only when bytes remain unsent because of an error. An empty buffer flushes
            // silently, even after close.
            if (pendingCount > 0 && errorMessage != null) throw IOException(errorMessage)
        }

        @Synchronized
        @Throws(IOException::class)
        override fun write(b: Int) {
            errorMessage?.let { throw IOException(it) }
            // A full buffer is sent before the new byte is stored, so the 2049th byte of a burst
            // triggers a flush of the first 2048.
            if (buffer.size == pendingCount) flush()
            buffer[pendingCount++] = b.toByte()
        }
    }

    private companion object {
        const val TAG = "MirivoUSBInterface"
    }
}
