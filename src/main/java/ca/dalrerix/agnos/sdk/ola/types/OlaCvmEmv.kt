/*
 * Lists EMV cardholder verification methods with their numeric codes and maps a code back to its
 * constant.
 */
package ca.dalrerix.agnos.sdk.ola.types

enum class OlaCvmEmv (val value: Int) {
    None(0),
    NoCvm(0x01),
    Signature(0x02),
    OnlinePin(0x03),
    OnlinePin_Signature(0x04),
    OfflinePinPlaintext(0x05),
    OfflinePinPlaintext_Signature(0x06),
    OfflinePinCiphered(0x07),
    OfflinePinCiphered_Signature(0x08);




    companion object {
        private val values = HashMap<Int, OlaCvmEmv>()

        init {
            for (emv:OlaCvmEmv in OlaCvmEmv.values()) {
                values[emv.value] = emv
            }
        }

        /**
         * Returns null for null or any unlisted code.
         */
        fun FromInt(value:Int?):OlaCvmEmv? = values[value]
    }
}
