/*
 * Compose pieces that show a connected card reader as a row inside an outlined card, with a reader
 * icon, its name, a connection-type line, an optional update-count badge and a trailing arrow.
 * CardReaderItemContent builds the row and hands the name and connection line to
 * DeviceNameAndConnectionType. CardReaderWidget and CardReaderWidgetNoClick wrap any content in
 * the same padded card with a secondaryContainer fill; the first is clickable and the second is
 * not. CardReaderDeviceWidget pairs the card with the row. SwipeCardReaderDeviceWidget also puts
 * the row in a SwipeToDismissBox, showing the disconnect label behind it and calling a dismiss
 * callback once the swipe settles.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.cardreader.R
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.ConnectedDevice
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DeviceManagerDimens

/**
 * Draws the count as centred text in a fixed 20dp circle; clip comes before background so the
 * errorContainer fill is round rather than square.
 */
@Composable
internal fun UpdateNotificationBadge(
    count: Int,
    modifier: Modifier = Modifier
) {
    Text(
        text = count.toString(),
        modifier = modifier
            .size(size = 20.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.errorContainer),
        color = Color.White,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyMedium
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SwipeToDismissBackground(
    state: SwipeToDismissBoxState,
    modifier: Modifier = Modifier
) {
    // The label follows the edge that the swipe uncovers: a StartToEnd swipe uncovers the start
    // side, so the text sits at CenterStart, while EndToStart or any other value places it at
    // CenterEnd.
    val alignment = if (state.dismissDirection == SwipeToDismissBoxValue.StartToEnd) {
        Alignment.CenterStart
    } else {
        Alignment.CenterEnd
    }

    Box(
        contentAlignment = alignment,
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.errorContainer)
    ) {
        Text(
            text = stringResource(R.string.ippm_disconnect),
            modifier = Modifier.padding(horizontal = PosMobileDimens.paddingMedium),
            color = Color.White
        )
    }
}

@Composable
private fun DeviceNameAndConnectionType(device: ConnectedDevice) {
    Text(
        text = device.displayName,
        color = MaterialTheme.colorScheme.primary,
        overflow = TextOverflow.Clip,
        maxLines = 1,
        style = MaterialTheme.typography.bodyLarge
    )
    // Each connection type picks its second line; Dock reuses the USB row composable and only
    // swaps in a different string.
    when (device.connectionType) {
        DeviceConnectionType.Bluetooth -> BluetoothConnectionRow(device)
        DeviceConnectionType.Usb -> USBConnectionRow(stringResource(R.string.ippm_connected_via_usb))
        DeviceConnectionType.Dock -> USBConnectionRow(stringResource(R.string.ippm_connected_to_dock))
    }
}

@Composable
internal fun CardReaderItemContent(
    device: ConnectedDevice,
    onClick: (() -> Unit)? = null
) {
    // The click handler is added only when onClick is given. It is chained after background but
    // before padding, so the touch area and ripple cover the whole row, padding included.
    val clickableModifier = if (onClick != null) {
        Modifier.clickable(onClick = onClick)
    } else {
        Modifier
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = DeviceManagerDimens.cardHeight)
            .background(MaterialTheme.colorScheme.secondaryContainer)
            .then(clickableModifier)
            .padding(PosMobileDimens.paddingMedium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(R.drawable.ippm_ic_card_reader_front),
            contentDescription = null,
            modifier = Modifier.size(PosMobileDimens.cardReaderIconSize),
            contentScale = ContentScale.Fit
        )
        // weight(1f) gives the text column all width left over after the icon, badge and arrow, so
        // those stay pinned to the row's ends while a long name is clipped to one line.
        Column(
            modifier = Modifier
                .padding(horizontal = PosMobileDimens.paddingMedium)
                .weight(1f),
            verticalArrangement = Arrangement.Center
        ) {
            DeviceNameAndConnectionType(device)
        }
        // The badge appears only for a positive count; zero or a negative value hides it entirely.
        if (device.numUpdatesAvailable > 0) {
            UpdateNotificationBadge(
                count = device.numUpdatesAvailable
            )
        }
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.tertiary
        )
    }
}

/**
 * The default onClick is an empty lambda, so this card is always clickable and shows a ripple;
 * CardReaderWidgetNoClick is the variant with no click handling.
 */
@Composable
internal fun CardReaderWidget(
    onClick: (() -> Unit) = {},
    content: @Composable (ColumnScope.() -> Unit)
) {
    OutlinedCard(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = PosMobileDimens.paddingMedium)
            .padding(bottom = PosMobileDimens.paddingMedium),
        colors = CardDefaults.outlinedCardColors(
            containerColor = MaterialTheme.colorScheme.secondaryContainer
        )
    ) {
        content()
    }
}

@Composable
internal fun CardReaderWidgetNoClick(
    content: @Composable (ColumnScope.() -> Unit)
) {
    OutlinedCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = PosMobileDimens.paddingMedium)
            .padding(bottom = PosMobileDimens.paddingMedium),
        colors = CardDefaults.outlinedCardColors(
            containerColor = MaterialTheme.colorScheme.secondaryContainer
        )
    ) {
        content()
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CardReaderDeviceWidget(
    device: ConnectedDevice,
    onClick: () -> Unit
) {
    // The row gets no onClick of its own, so taps are handled only by the surrounding card.
    CardReaderWidget(onClick = onClick) {
        CardReaderItemContent(device)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SwipeCardReaderDeviceWidget(
    device: ConnectedDevice,
    onClick: () -> Unit,
    onDeviceDismiss: () -> Unit
) {
    // This check reads currentValue during composition, so it runs on each recomposition that sees
    // either dismissed value, not only once per swipe.
    val state = rememberSwipeToDismissBoxState()
    // A swipe in either direction counts as dismissing the device
    if (state.currentValue == SwipeToDismissBoxValue.StartToEnd ||
        state.currentValue == SwipeToDismissBoxValue.EndToStart
    ) {
        onDeviceDismiss.invoke()
    }
    // The swipe box sits inside the card, so the revealed disconnect background is bounded by the
    // card's outline and padding.
    CardReaderWidget(onClick = onClick) {
        SwipeToDismissBox(
            state = state,
            backgroundContent = { SwipeToDismissBackground(state) }
        ) {
            CardReaderItemContent(device)
        }
    }
}
