/*
 * Recognizes one specific USB device model: class, manufacturer name, product ID and vendor ID
 * must all match.
 */
package com.adyen.ipp.cardreader.device.usb

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice

private const val MIRIVO_MANUFACTURER_NAME = "MIRIVO"
private const val MIRIVO_PRODUCT_ID = 256
private const val MIRIVO_VENDOR_ID = 65520

/**
 * A null manufacturerName makes this false.
 */
internal val UsbDevice.isMirivoDevice: Boolean
    get() = deviceClass == UsbConstants.USB_CLASS_COMM &&
        manufacturerName == MIRIVO_MANUFACTURER_NAME &&
        productId == MIRIVO_PRODUCT_ID &&
        vendorId == MIRIVO_VENDOR_ID
