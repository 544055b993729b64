/*
 * Replaces the speed-test result text with the localized message for starting the download-speed
 * test.
 */
package com.velmeren.UI.RootPage.Info

import com.velmeren.R
import com.velmeren.isskit.Helpers.LocalizationManager

internal fun NetworkToolsDialog.showStartingTest() {
    speedTestResultTextView.text = LocalizationManager.getString(R.string.testing_download_speed_starting_test)
}
