package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.dock.NYC1DockImpl
import java.io.IOException

/**
 * Reader thread that parses packets streamed from the dock.
 */
class DockReaderThread(
    @JvmField val dock: NYC1DockImpl,
    @JvmField val onErrorListener: (IOException) -> Unit
) : Thread() {

    @Throws(IOException::class)
    fun readFrames() {
        // Number of unparsed bytes held at the start of readBuffer.
        var readOffset = 0
        val readBuffer = ByteArray(2048)
        while (true) {
            val readBytesCount = dock.inputStream.read(readBuffer, readOffset, readBuffer.size - readOffset)

            // A negative count means end of stream. Zero means nothing arrived yet, so wait 10 ms
            // and poll again.
            if (readBytesCount < 0) throw IOException("The end of stream has been reached")
            if (readBytesCount <= 0) {
                try {
                    sleep(10L)
                } catch (ignored: InterruptedException) {
                } // Polling
            }
            readOffset += readBytesCount
            // A packet is a 6-byte header followed by the data size stored in bytes 3 and 4
            while (readOffset >= 6) {
                // Big-endian length, e.g. bytes 0x01 and 0x02 give 258 data bytes, a 264-byte
                // packet.
                val packetDataSize =
                    (readBuffer[3].toInt() and 0xFF shl 8) + (readBuffer[4].toInt() and 0xFF)
                // 2042 plus the 6-byte header is 2048, so every accepted packet fits in
                // readBuffer.
                if (packetDataSize > 2042) throw IOException("Invalid data size")
                val rawPacketSize = packetDataSize + 6
                // Check if there are enough data to form the packet
                if (readOffset < rawPacketSize) break  // exit from the read loop to read more data
                val packetType = readBuffer[1].toInt() and 0xFF
                val packetId = readBuffer[2].toInt() and 0xFF
                if (packetType == 0x00 && packetId > 0) { // data packet
                    dock.dispatchPacket(packetId, readBuffer, rawPacketSize)
                } else { // command response packet
                    // Responses go into dock.buffer under responseLock. notify wakes one waiting
                    // thread.
                    synchronized(dock.responseLock) {
                        System.arraycopy(readBuffer, 0, dock.buffer, 0, rawPacketSize)
                        // wakes the thread waiting for the command response
                        (dock.responseLock as java.lang.Object).notify()
                    }
                }
                // Shifting leftovers to index 0 keeps the next header at readBuffer[0].
                readOffset -= rawPacketSize // adjust current offset
                System.arraycopy(
                    readBuffer,
                    rawPacketSize, readBuffer,
                    0, readOffset
                ) // move data left to the beginning of read buffer
                if (dock.connectionError != null) {
                    break  // if there was a connection error detected by a stream then exit
                }
            }
            if (dock.connectionError != null) {
                break  // if there was a connection error detected by a stream then exit
            }
        }
    }

    override fun run() {
        try {
            readFrames()
        } catch (e: IOException) {
            // Only the first error is kept. The listener is skipped when the dock is already
            // closed.
            if (dock.connectionError == null) {
                dock.connectionError = e
                if (!dock.closed) {
                    onErrorListener(e)
                }
            }
        }
    }
}
