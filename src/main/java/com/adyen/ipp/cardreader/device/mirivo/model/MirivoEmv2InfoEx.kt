package com.adyen.ipp.cardreader.device.mirivo.model

import com.mirivo.tlv.BerTlv

/**
 * Wraps EMV2 info TLV data and exposes the integer values of its tags.
 */
internal class MirivoEmv2InfoEx(
    private val data: ByteArray
) {

    /**
     * Each value is parsed once, at construction. A tag missing from data reads as 0, so a real 0
     * looks the same as an absent tag. The names use the decimal tag number: 0x00C1 is 193.
     */
    val tag193Value: Int = data.findIntValue(0x00C1)

    val tag194Value: Int = data.findIntValue(0x00C2)

    val tag195Value: Int = data.findIntValue(0x00C3)

    val tag196Value: Int = data.findIntValue(0x00C4)

    val tag199Value: Int = data.findIntValue(0x00C7)

    val tag200Value: Int = data.findIntValue(0x00C8)

    /**
     * Searches for a specified TLV entry in the given byte array and returns its integer value, or 0 if not found.
     */
    private fun ByteArray.findIntValue(tag: Int): Int = BerTlv.find(this, tag)?.valueInt ?: 0
}
