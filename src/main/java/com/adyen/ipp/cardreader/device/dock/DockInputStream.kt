/*
 * Reads one dock channel as a byte stream by draining that channel's queue in the dock's
 * channelQueues map, which the dock fills under queueLock. Reads block with timed waits until the
 * queue has bytes, and fail once the queue is removed or the dock has recorded a connection error.
 */
package com.adyen.ipp.cardreader.device.dock

import java.io.IOException
import java.io.InputStream
import java.io.InterruptedIOException

internal class DockInputStream constructor(
    private val dock: NYC1DockImpl,
    private val channel: Int
) : InputStream() {

    /**
     * Set only by close(); available() checks it, so reads on this stream fail afterwards.
     */
    private var closed = false

    override fun available(): Int {
        if (closed) {
            throw IOException("The stream is closed")
        }

        dock.connectionError?.let { throw it }

        synchronized(dock.queueLock) {
            return dock.channelQueues.get(channel)?.size ?: throw IOException("Connection is closed")
        }
    }

    override fun close() {
        // Removing the queue also wakes readers blocked on this channel.
        dock.closeChannel(channel)
        closed = true
    }

    override fun read(): Int {
        val buf = ByteArray(1)
        do {
            // Nothing to do
        } while (read(buf, 0, 1) != 1)
        // Masks the signed byte, e.g. -1 becomes 255.
        return ((buf[0].toInt() and 0xFF))
    }

    override fun read(b: ByteArray): Int = read(b, 0, b.size)

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        // Polls every 100 ms; an interrupt ends the wait with an InterruptedIOException. Once the channel's queue is removed,
        // available() throws, which ends the wait.
        while (available() == 0) {
            try {
                synchronized(dock.queueLock) {
                    (dock.queueLock as Object).wait(100L)
                }
            } catch (e: InterruptedException) {
                // Restores the interrupt flag before throwing, so callers can still see it.
                Thread.currentThread().interrupt()
                throw InterruptedIOException("Interrupted while waiting for data")
            }
        }

        synchronized(dock.queueLock) {
            val queue = dock.channelQueues.get(channel) ?: throw IOException("Connection is closed")
            // Returns at most len bytes; with 5 queued and len 3, two stay queued.
            val count = minOf(queue.size, len)
            for (i in 0 until count) {
                b[off + i] = queue.removeFirst()
            }
            return count
        }
    }
}
