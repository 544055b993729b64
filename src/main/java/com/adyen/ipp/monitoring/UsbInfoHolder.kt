/*
 * Holds a UsbManager as a plain field with no getter.
 */
package com.adyen.ipp.monitoring

import android.hardware.usb.UsbManager

class UsbInfoHolder
constructor
(
    @JvmField val usbManager: UsbManager,
)
