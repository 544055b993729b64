/*
 * Replaces the speed-test result text with the localized message for testing with multiple
 * connections.
 */
package com.velmeren.UI.RootPage.Info

import com.velmeren.R
import com.velmeren.isskit.Helpers.LocalizationManager

internal fun NetworkToolsDialog.showMultipleConnections() {
    speedTestResultTextView.text = LocalizationManager.getString(R.string.testing_with_multiple_connections)
}
