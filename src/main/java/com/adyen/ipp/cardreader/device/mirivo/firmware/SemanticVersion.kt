/*
 * Compares dot-separated integer versions part by part. A non-numeric part makes the constructor
 * throw NumberFormatException, which FirmwareRepositoryImpl catches.
 */
package com.adyen.ipp.cardreader.device.mirivo.firmware

internal class SemanticVersion(versionString: String) : Comparable<SemanticVersion> {

    private val parts: IntArray = versionString.split(".").map { it.toInt() }.toIntArray()

    override fun compareTo(other: SemanticVersion): Int {
        // compare the individual parts
        for (i in 0 until minOf(parts.size, other.parts.size)) {
            val part = parts[i]
            val otherPart = other.parts[i]
            when {
                part > otherPart -> return +1
                part < otherPart -> return -1
            }
        }
        // parts beyond the length of the shorter version are not compared
        return 0
    }

    /**
     * Equality follows compareTo, so "1.2" equals "1.2.7". Hashing only the first part keeps the
     * hashes of equal versions equal.
     */
    override fun equals(other: Any?) =
        other is SemanticVersion && compareTo(other) == 0

    override fun hashCode(): Int =
        parts[0]
}
