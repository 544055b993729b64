package com.adyen.ipp.cardreader.device.mirivo

/**
 * Information relevant for EMV2.
 */
data class AdyenEMV2Info(
    val contactlessVersion: Int,
    val contactVersion: Int,
    val contactlessCAPKVersion: Int,
    val contactCAPKVersion: Int,
    val altContactlessVersion: Int,
    val altContactVersion: Int,
)
