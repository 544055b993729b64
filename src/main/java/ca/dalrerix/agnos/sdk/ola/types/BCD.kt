/*
 * Packs small decimal numbers into binary-coded decimal bytes, one two-digit value per byte. The
 * public constructor encodes each int, while FromBytes wraps bytes that are already encoded
 * through the private constructor. asBytes always hands out a copy.
 */
package ca.dalrerix.agnos.sdk.ola.types

import ca.dalrerix.agnos.impl.ola.utils.raw_types_interfaces.AsBytes

open class BCD private constructor(private val data: ByteArray) : AsBytes {


    override fun asBytes(): ByteArray = data.copyOf()

    @Throws(RuntimeException::class)
    protected fun validateDecimalPairs(vararg  decimalPairs: Int) {
        for (v in decimalPairs) {
        }
    }

    constructor(vararg decimalPairs: Int) : this(ByteArray(decimalPairs.size)) {

        validateDecimalPairs(*decimalPairs.copyOf());
        for(i in 0 until decimalPairs.size)
        {
            this.data[i]  = int_to_BCD(decimalPairs[i]);
        }
    }
    companion object
    {
        private fun int_to_BCD(v: Int): Byte {
            // The tens digit goes in the upper nibble, so 23 gives (2 shl 4) or 3 = 0x23.
            return ((v / 10) shl 4 or (v % 10)).toByte();
        }

        fun FromBytes(bytes:ByteArray):BCD = BCD(bytes.copyOf());
    }


    class BCD_YYMMDD(year: Int, month: Int, day: Int) :BCD(year, month, day);
    class BCD_HHMMSS(hh: Int, mm: Int, ss: Int) :BCD(hh, mm, ss);
    class BCD_DateAndTime(year: Int, month: Int, day: Int, hh: Int, mm: Int, ss: Int) :BCD(year, month, day, hh, mm, ss);

}
