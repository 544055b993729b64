/*
 * Byte-level helpers that pick single bytes out of Int and Long values by shifting and masking,
 * and render byte arrays as uppercase hex.
 */
package ca.dalrerix.agnos.impl.ola.utils

object ByteHelper {
  private val HEX_ARRAY = "0123456789ABCDEF".toCharArray()

  /**
   * Position 0 is the least significant byte, so 0x01020304 gives 04, 03, 02, 01 in that order.
   */
  fun extract_4bytes_fromInt_BE(value:Int): ByteArray = byteArrayOf(
    extractByteFromInt(value,0),
    extractByteFromInt(value,1),
    extractByteFromInt(value,2),
    extractByteFromInt(value,3) )


  fun bytesToHexString(include0xPrefix:Boolean, bytes: ByteArray): String {
    val hexChars = CharArray(bytes.size * 2)
    for (j in bytes.indices) {
      // Masking with 0xFF drops sign extension, so byte -1 becomes 255 and prints as FF rather
      // than indexing out of range.
      val v = (bytes[j].toInt() and 0xFF)
      hexChars[j * 2] = HEX_ARRAY[v.ushr(4)]
      hexChars[j * 2 + 1] = HEX_ARRAY[v and 0x0F]
    }
    return "${if(include0xPrefix) "0x" else ""}${String(hexChars)}"
  }

  fun extractByteFromInt(src:Int, byte_pos: Int): Byte =
          ((src.ushr(8*byte_pos)) and 0xFF).toByte()

  fun extractByteFromLong(src:Long, byte_pos: Int): Byte =
          ((src.ushr(8*byte_pos)) and 0xFF).toByte()
}
