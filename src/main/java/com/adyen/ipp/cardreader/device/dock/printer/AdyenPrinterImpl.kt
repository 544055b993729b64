/*
 * Drives a printer over an input/output stream pair with a request/response protocol. Each command
 * is framed as a command byte, a zero byte, a two-byte big-endian length and the payload, then
 * written and flushed. The caller then blocks until a background thread parses a response frame.
 * The command methods and the reader thread share error and response under lock, handed over with
 * wait/notify and a 5-second timeout. The owner must set running and start readerThread before
 * sending commands, or every command times out.
 */
package com.adyen.ipp.cardreader.device.dock.printer

import com.adyen.ipp.core.logging.api.Logger
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets

@Suppress("TooManyFunctions", "UnderscoresInNumericLiterals")
class AdyenPrinterImpl(
    private val inputStream: InputStream,
    private val outputStream: BufferedOutputStream,
    private val onConnectionClosedListener: () -> Unit,
    logger: Logger,
) : AdyenPrinter {

    /**
     * Volatile so the read loop sees close() clearing it; it also decides whether the end of
     * reading is reported as a disconnection.
     */
    @Volatile
    internal var running = false
    /**
     * Guarded by lock: the reader thread sets it, and clearResponse resets it before each command.
     */
    private var error: AdyenPrinterException? = null
    private var response: ByteArray? = null
    private val lock = Object()

    /**
     * Created but not started here.
     */
    internal val readerThread = Thread { readResponses() }

    private fun readResponses() {
        var index = 0
        val size = 16 * 1024
        val result = ByteArray(size)
        try {
            while (running) {
                // Appends after any leftover partial frame. A negative result means end of stream
                // and leaves the loop through the catch.
                val read = inputStream.read(result, index, result.size - index)
                if (read < 0) {
                    throw IOException("read failed")
                }
                index += read
                // Each frame: status byte, reserved byte, 2-byte big-endian payload length, payload.
                while (index >= 4) {
                    @Suppress("MagicNumber")
                    val paramLen = (result[2].ui shl 8) + result[3].ui
                    val cmdSize = paramLen + 4
                    if (index < cmdSize) {
                        break
                    }
                    // Only frames whose second byte is zero are handed to the waiting command;
                    // other frames are consumed and dropped.
                    if (result[1].ui == 0) {
                        val err = result[0].ui
                        synchronized(lock) {
                            // A nonzero status is recorded as the error, but the payload is still
                            // stored so the waiter wakes and then throws.
                            if (err != 0) {
                                error = AdyenPrinterException.fromErrorCode(err)
                            }
                            response = ByteArray(paramLen)
                            System.arraycopy(result, 4, response!!, 0, paramLen)
                            lock.notify()
                        }
                    }
                    // Shifts the remaining bytes to the front, e.g. index 10 with a 6-byte frame
                    // leaves 4 bytes at positions 0..3.
                    index -= cmdSize
                    System.arraycopy(result, cmdSize, result, 0, index)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If close() cleared running first, no disconnect is reported; any other exit, such as a
        // read failure, notifies the listener.
        if (running) {
            onConnectionClosedListener.invoke()
        }
    }

    @get:Synchronized
    val version: String
        get() {
            val response = sendCommand(0x01, ByteArray(0))
            return String(response, StandardCharsets.UTF_8)
        }

    /**
     * Runs before the request is written, so a response left over from an earlier command is not
     * taken for this one.
     */
    private fun clearResponse() {
        synchronized(lock) {
            error = null
            response = null
        }
    }

    /**
     * Checks response before waiting, so a notify that arrives early is not lost. It waits at most
     * once, and an interrupt falls through to the timeout check.
     */
    private fun waitForResponse(): ByteArray {
        synchronized(lock) {
            if (response == null) {
                try {
                    lock.wait(5000L)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            if (response == null) {
                throw IOException("read timeout")
            }
            // The error takes precedence over the payload that arrived with it.
            if (error != null) {
                throw error!!
            }
            return response!!
        }
    }

    @Synchronized
    fun getStatusText(): String {
        val response = sendCommand(0x06, byteArrayOf(0))
        return String(response, StandardCharsets.UTF_8)
    }

    @Synchronized
    override fun startJob() {
        sendCommand(0x20, byteArrayOf(0x00))
    }

    @Synchronized
    override fun setDensity(density: Int) {
        // Sent low byte first: for example, 300 (0x012C) goes out as 0x2C, 0x01.
        sendCommand(0xFA, byteArrayOf(density.toByte(), (density shr 8).toByte()))
    }

    @Synchronized
    override fun writeData(data: ByteArray) {
        sendCommand(0xF9, data)
    }

    @Synchronized
    override fun endJob() {
        // This is the same command 0x20 used by startJob, with payload 1 instead of 0.
        sendCommand(0x20, byteArrayOf(0x01))
    }

    @Synchronized
    override fun reset() {
        sendCommand(0xF8, ByteArray(0))
    }

    @Synchronized
    private fun sendCommand(cmd: Int, data: ByteArray): ByteArray {
        clearResponse()
        val bs = ByteArrayOutputStream(data.size + 4)
        bs.write(cmd)
        bs.write(0x00)
        // write(Int) keeps only the low 8 bits, so these two calls give the big-endian length.
        bs.write(data.size shr 8)
        bs.write(data.size)
        bs.write(data)
        val result = bs.toByteArray()
        outputStream.write(result, 0, result.size)
        outputStream.flush()
        // Holds the instance monitor while waiting. The reader thread uses lock, not this monitor,
        // so it can still deliver the response.
        return waitForResponse()
    }

    @Synchronized
    override fun close() {
        // Cleared before the interrupt so the reader thread does not call the connection-closed
        // listener; the output stream is left open.
        running = false
        readerThread.interrupt()
        try {
            inputStream.close()
        } catch (ignored: IOException) {
        }
    }

    /**
     * Reads a byte as 0..255 instead of -128..127.
     */
    private val Byte.ui
        get() = toUByte().toInt()
}
