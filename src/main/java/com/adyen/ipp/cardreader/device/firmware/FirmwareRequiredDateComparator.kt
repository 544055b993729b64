/*
 * Sorts firmware entries by required date, ascending; compareValues puts a null date before any
 * non-null one.
 */
package com.adyen.ipp.cardreader.device.firmware

import kotlin.comparisons.compareValues

internal class FirmwareRequiredDateComparator : Comparator<Firmware> {
    override fun compare(firmware1: Firmware, firmware2: Firmware): Int {
        val date1 = firmware1.requiredDate
        val date2 = firmware2.requiredDate
        return compareValues(date1, date2)
    }
}
