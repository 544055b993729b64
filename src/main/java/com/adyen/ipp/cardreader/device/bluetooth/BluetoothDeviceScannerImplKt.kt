/*
 * Defines the shared scan settings: low-latency scanning, aggressive matching, immediate results
 * without batching, and non-legacy advertisements included.
 */
package com.adyen.ipp.cardreader.device.bluetooth

import android.bluetooth.le.ScanSettings

internal val defaultScanSettings = ScanSettings.Builder()
    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
    .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
    .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
    .setReportDelay(0)
    .setLegacy(false)
    .build()
