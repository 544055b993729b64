/*
 * Declares an internal marker interface with no members.
 */
package com.adyen.ipp.cardreader.device.dock

internal interface SecondaryDeviceConnection
