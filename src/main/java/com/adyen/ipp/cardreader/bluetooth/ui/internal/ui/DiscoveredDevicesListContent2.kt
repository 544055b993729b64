/*
 * Shows the discovered-devices screen body: a fixed description text above the list of found
 * devices. invoke stacks the two in a column inset by the scaffold's top and bottom padding and
 * hands the state and click handler, unchanged, to DiscoveredDevicesList.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.adyen.ipp.cardreader.R
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.ScreenDescriptionWidget

/**
 * Content for discovered devices list screen.
 */
internal class DiscoveredDevicesListContent2(
    private val state: DiscoveredDevicesListScreenViewModel.DiscoveredDevicesState,
    private val onDeviceClick: (Device) -> Unit
) {

    @Composable
    operator fun invoke(scaffoldPadding: PaddingValues) {
        // Unlike the device details content, this column has no verticalScroll modifier, so it
        // does not scroll itself.
        Column(
            modifier = Modifier
                .padding(
                    top = scaffoldPadding.calculateTopPadding(),
                    bottom = scaffoldPadding.calculateBottomPadding()
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ScreenDescriptionWidget(
                text = stringResource(R.string.ippm_pair_new_reader_list_dec)
            )
            // The whole state goes down as is, so each state variant is handled inside the list,
            // and a tapped Device is passed straight to onDeviceClick.
            DiscoveredDevicesList(
                devicesState = state,
                onDeviceClick = onDeviceClick
            )
        }
    }
}
