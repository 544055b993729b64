/*
 * Orders Device values by their displayName, using compareValues natural ordering.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

class DeviceDisplayNameComparator : Comparator<Device> {
    override fun compare(
        o1: Device,
        o2: Device,
    ) = compareValues(o1.displayName, o2.displayName)
}
