/*
 * Orders Device values by ascending sortOrder, using compareValues natural ordering.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

class DeviceSortOrderComparator : Comparator<Device> {
    override fun compare(
        o1: Device,
        o2: Device,
    ) = compareValues(o1.sortOrder, o2.sortOrder)
}
