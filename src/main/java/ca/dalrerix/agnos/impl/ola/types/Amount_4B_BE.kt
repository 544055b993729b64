package ca.dalrerix.agnos.impl.ola.types

import ca.dalrerix.agnos.impl.ola.utils.ByteHelper

/**
 * Array index i holds byte i of the amount counted from the least significant byte.
 */
class  Amount_4B_BE (amount_cents:Long) {

  private val data: ByteArray // data must be immutable <=> "private val" && you create a new instance when you reassign

  init {
    // Zero is accepted; only negative amounts throw.
    if (amount_cents < 0) { throw RuntimeException("Amount MUST be positive") }
    // Only the low 32 bits are kept: 4294967296 (2^32) is stored as four zero bytes.
    data = byteArrayOf(
      ByteHelper.extractByteFromLong(amount_cents, 0),
      ByteHelper.extractByteFromLong(amount_cents, 1),
      ByteHelper.extractByteFromLong(amount_cents, 2),
      ByteHelper.extractByteFromLong(amount_cents, 3)
    )
  }

  companion object {
    /**
     * Masking reads the byte as unsigned: a byte of -1 gives "255".
     */
    @Suppress("unused")
    fun stringFrom_uint8_asByte(b: Byte): String { return (b.toInt() and 0xFF).toString() }
  }

}
