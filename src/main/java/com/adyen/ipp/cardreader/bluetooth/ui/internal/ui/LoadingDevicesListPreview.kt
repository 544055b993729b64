/*
 * Renders the known-devices list screen in the IDE preview in its Loading state, which carries no
 * devices or connectivity data; every click handler is a no-op.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.adyen.ipp.api.internal.ui.theme.PosMobileTheme
import com.adyen.ipp.cardreader.api.device.dock.DockState

@Preview(showBackground = true)
@Composable
private fun LoadingContentPreview() = PosMobileTheme {
    KnownDevicesListScreen(
        state = KnownDevicesListScreenViewModel.KnownDevicesState.Loading,
        onPairNewDeviceClick = ::ignoreAction,
        onSettingsClick = ::ignoreSecondAction,
        onDeviceDetailsClick = ::ignoreThirdAction,
        onDockDetailsClick = ::ignoreFourthAction,
        onDeviceClick = ::ignoreDeviceClick,
        onDockClick = ::ignoreDockAttached,
    )
}

/**
 * These no-ops are file-private, so they can share names with the identical helpers in the other
 * preview files of this package.
 */
private fun ignoreAction() {}
private fun ignoreSecondAction() {}
private fun ignoreThirdAction() {}
private fun ignoreFourthAction() {}
private fun ignoreDockAttached(attachedDock: DockState.Attached) {}
private fun ignoreDeviceClick(device: Device) {}
