// Stand-in for the contactless kernel's result codes (not in the tree, not served): 0 is OK; the kernel's other codes are not known here, so any other code reads as OLA_ERROR.
package ca.dalrerix.agnos.sdk.ola.types

enum class OlaError(val value: Int) {
    OLA_OK(0),
    OLA_ERROR(-1);

    companion object {
        fun FromInt(value: Int): OlaError = if (value == OLA_OK.value) OLA_OK else OLA_ERROR
    }
}
