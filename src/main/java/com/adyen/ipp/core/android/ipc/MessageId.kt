package com.adyen.ipp.core.android.ipc

import kotlin.Pair

internal object MessageId {
    /**
     * Maximum supported message type ID (8 bit value)
     */
    const val MAX_ID = 0xFF

    /**
     * Maximum supported message request counter (24 bit value)
     */
    const val MAX_COUNT = 0xFF_FF_FF

    @Throws(MessageCounterOutOfRangeException::class)
    fun pack(typeId: Int, count: Int): Int {

        // These limits keep each value inside its bit field, so the fields never overlap.
        if (typeId < 0 || typeId >= MAX_ID + 1) {
            throw MessageIdOutOfRangeException("ID $typeId is out of range (0 - $MAX_ID)!")
        }

        if (count < 0 || count >= MAX_COUNT + 1) {
            throw MessageCounterOutOfRangeException("Count $count is out of range (0 - $MAX_COUNT)!")
        }

        // Type in the top 8 bits, count in the low 24: pack(0x12, 5) = 0x12000005.
        return (typeId shl 24).or(count and 0xFF_FF_FF)
    }

    fun unpack(uniqueId: Int): Pair<Int, Int> {
        // ushr avoids sign extension, because type IDs 128-255 make the packed Int negative.
        return uniqueId.ushr(24) to (uniqueId and 0xFF_FF_FF)
    }

    /**
     * Thrown when request message counts exceed 0x00FF FFFF
     * (24 bit storage space of the shared int unique ID in the packed message)
     */
    class MessageCounterOutOfRangeException(message: String) : Exception(message)

    /**
     * Thrown when the message type ID is outside 0 - 255
     * (8 bit storage space of the message type ID in the packed message)
     */
    class MessageIdOutOfRangeException(message: String) : Exception(message)
}
