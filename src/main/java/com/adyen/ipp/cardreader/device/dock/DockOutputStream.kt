/*
 * Turns writes to one dock channel into sendPacket calls on the dock, each carrying at most 2042
 * bytes.
 */
package com.adyen.ipp.cardreader.device.dock

import java.io.IOException
import java.io.OutputStream

/**
 * Every write becomes one or more type-1 packets and blocks until the dock answers.
 */
internal class DockOutputStream(
    private val dock: NYC1DockImpl,
    private val channel: Int
) : OutputStream() {

    private var closed = false

    override fun write(b: Int) {
        val buf = ByteArray(1)
        buf[0] = b.toByte()
        write(buf, 0, 1)
    }

    override fun write(b: ByteArray) {
        write(b, 0, b.size)
    }

    override fun write(b: ByteArray, off: Int, len: Int) {
        if (closed) {
            throw IOException("The stream is closed")
        }
        var pos = off
        val end = off + len
        do {
            // 2042 is the 2048-byte packet limit minus the 6-byte header, so 5000 bytes go out as
            // 2042, 2042 and 916. A zero length still sends one empty packet.
            val n = minOf(2042, end - pos)
            dock.sendPacket(1, channel, b, pos, n)
            pos += n
        } while (pos < end)
    }

    override fun close() {
        closed = true
    }
}
