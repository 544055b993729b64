/*
 * Shows the speed-test outcome in the result text view. It shows the given ping with the average
 * and peak of the collected download speeds, or, when none were collected, a fallback latency
 * message or a failure message. The button is re-enabled in every branch.
 */
package com.velmeren.UI.RootPage.Info

import com.velmeren.R
import com.velmeren.isskit.Helpers.LocalizationManager

internal suspend fun NetworkToolsDialog.finishSpeedTest(downloadResults: List<Double>, avgPing: Long) {
    if (downloadResults.isNotEmpty()) {
        // Arithmetic mean: speeds 4.0 and 6.0 give an average of 5.0 and a peak of 6.0.
        val avgSpeed = downloadResults.sum() / downloadResults.size
        val maxSpeed = downloadResults.maxOrNull() ?: 0.0
        speedTestResultTextView.text = formatSpeedResult(avgPing, avgSpeed, maxSpeed)
        speedTestButton.isEnabled = true
    } else {
        val fallbackLatency = basicConnectivityLatency()
        if (fallbackLatency != null) {
            speedTestResultTextView.text = LocalizationManager.getString(
                R.string.basic_connectivity_test_ms_latency_unable_to_measure_bandwidth,
                fallbackLatency,
            )
        } else {
            speedTestResultTextView.text = LocalizationManager.getString(
                R.string.network_connectivity_test_failed_please_check_your_internet_connection,
            )
        }
        speedTestButton.isEnabled = true
    }
}
