/*
 * Lists each byte as two uppercase hex digits.
 */
package com.adyen.ipp.cardreader

fun ByteArray.toHexStrings(): ArrayList<String> {
    val out = ArrayList<String>(this.size)
    for (idx in 0 until this.size) {
        // Negative bytes print unsigned, so -1 gives FF.
        out.add(String.format("%02X", this[idx]))
    }
    return out
}
