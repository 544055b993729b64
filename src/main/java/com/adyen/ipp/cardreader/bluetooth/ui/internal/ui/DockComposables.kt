/*
 * Composables that draw the dock section of the device list. DockDisplay reads the dock state and
 * the phone's connection type, then picks a section heading and one of three layouts: a connected
 * dock holding the card reader, a dock that only shows an allow button, or a connected dock with
 * no reader. ConnectedDock wraps ConnectedDockComposable in a widget that has no click of its own.
 * DockItemContent is a separate clickable row with the dock icon, name and update badge.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.cardreader.ConnectedDockComposable
import com.adyen.ipp.cardreader.R
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.api.device.dock.DockType
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.CardReaderWidgetNoClick
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.UpdateNotificationBadge

/**
 * The device is passed straight through as firstCardReader and may be null. DockDisplay passes
 * null when the reader is not connected through the dock.
 */
@Composable
internal fun ConnectedDock(
    dockType: DockType,
    updatesAvailable: Boolean,
    device: ConnectedDevice?,
    onDeviceDetailsClick: () -> Unit,
    onDockDetailsClick: () -> Unit,
) {
    // ConnectedDockComposable returns something that is called with the widget's content receiver
    // (this). Its update-banner click goes to the dock-details callback, not the device callback.
    CardReaderWidgetNoClick(
        content = {
            ConnectedDockComposable(
                firstCardReader = device,
                onCardReaderClick = onDeviceDetailsClick,
                dockType = dockType,
                showFirmwareUpdateBanner = updatesAvailable,
                onUpdateClick = onDockDetailsClick,
            )(this)
        }
    )
}

/**
 * The whole row opens dock details. DockType.DockPrinter picks the printer icon and label, and
 * every other dock type gets the plain ones.
 */
@Composable
internal fun DockItemContent(dockType: DockType, updatesAvailable: Boolean, onDockDetailsClick: () -> Unit) {
    val colors = MaterialTheme.colorScheme
    val typography = MaterialTheme.typography
    val dimens = PosMobileDimens

    // Background and clickable come before padding, so the fill and the touch area cover the
    // padded edges too.
    Row(modifier = Modifier
        .fillMaxWidth()
        .heightIn(min = DeviceManagerDimens.cardHeight)
        .background(colors.secondaryContainer)
        .clickable(onClick = { onDockDetailsClick() })
        .padding(horizontal = dimens.paddingMedium),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically) {
        // The content description is null because the label text next to it names the dock.
        Image(
            painter = painterResource(
                id = if (dockType == DockType.DockPrinter) {
                    R.drawable.ippm_ic_dock_printer
                } else {
                    R.drawable.ippm_ic_dock
                }
            ),
            contentDescription = null,
            modifier = Modifier.size(dimens.cardReaderIconSize),
            contentScale = ContentScale.Fit
        )

        // weight(1f) makes the label take all free width, which pushes the badge and arrow to the
        // end of the row.
        Column(
            Modifier
                .padding(horizontal = dimens.paddingMedium)
                .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(
                    id = if (dockType == DockType.DockPrinter) {
                        R.string.ippm_dock_and_printer
                    } else {
                        R.string.ippm_dock
                    }
                ),
                color = colors.primary,
                style = typography.bodyLarge,
            )
        }
        // The badge count is always 1, however many updates there are.
        if (updatesAvailable) UpdateNotificationBadge(1)

        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = colors.tertiary
        )
    }
}

/**
 * Nothing is drawn when dockDevice is null, or when its state matches no branch below.
 */
@Composable
internal fun DockDisplay(
    device: ConnectedDevice?,
    dockDevice: ConnectedDockDevice?,
    onDeviceDetailsClick: () -> Unit,
    onDockDetailsClick: () -> Unit,
    onAttachedDockClick: (DockState.Attached) -> Unit,
) {
    if (dockDevice == null) return
    val state = dockDevice.dockState
    // Branches are tried from the top, so order matters. A Connected dock whose device has
    // connectionType Dock takes the first branch. A Connected dock whose device uses any other
    // connection, or no device at all, falls to the last branch and is drawn with device = null.
    when {
        state is DockState.Connected && device?.connectionType == DeviceConnectionType.Dock -> {
            SectionText(text = stringResource(id = R.string.ippm_connected_devices))
            ConnectedDock(
                dockType = state.type,
                updatesAvailable = dockDevice.updatesAvailable,
                device = device,
                onDeviceDetailsClick = onDeviceDetailsClick,
                onDockDetailsClick = onDockDetailsClick
            )
        }
        // Draws a card with a USB icon and an allow button. Clicking it passes this same Attached
        // state to onAttachedDockClick, so the caller gets the exact dock instance.
        state is DockState.Attached -> {
            SectionText(text = stringResource(id = R.string.ippm_connected_dock))
            EmptyContentCard(
                painterResource(id = R.drawable.ippm_ic_usb),
                text = stringResource(id = R.string.ippm_allow_usb_dock),
                buttonText = stringResource(id = R.string.ippm_allow)) { onAttachedDockClick(state) }
        }
        // This branch is reached only when the first branch failed, so here the device is not
        // connected over the dock.
        state is DockState.Connected -> {
            SectionText(text = stringResource(id = R.string.ippm_connected_dock))
            ConnectedDock(
                dockType = state.type,
                updatesAvailable = dockDevice.updatesAvailable,
                device = null,
                onDeviceDetailsClick = onDeviceDetailsClick,
                onDockDetailsClick = onDockDetailsClick
            )
        }
    }
}
