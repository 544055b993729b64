/*
 * Replaces the speed-test result text with the localized message for measuring connection latency.
 */
package com.velmeren.UI.RootPage.Info

import com.velmeren.R
import com.velmeren.isskit.Helpers.LocalizationManager

internal fun NetworkToolsDialog.showMeasuringLatency() {
    speedTestResultTextView.text = LocalizationManager.getString(R.string.measuring_connection_latency)
}
