/*
 * Converts a numeric dock error code into an IOException with a readable message; unlisted codes,
 * such as 7, give "Unknown error code 7".
 */
package com.adyen.ipp.cardreader.device.dock

import java.io.IOException

internal class DockException(errorCode: Int) : IOException (
    when (errorCode) {
        2 -> "Wrong data field length"
        3 -> "Secondary device ID is not available"
        4 -> "Invalid command INS"
        5 -> "Timeout occurred during command reception"
        19 -> "Communication error"
        20 -> "Error with NV memory"
        else -> "Unknown error code $errorCode"
    }
)
