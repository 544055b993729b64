/*
 * Lays out a USB connection icon followed by a caption in one row, with both vertically centred
 * and the row taking only the size its content needs.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.cardreader.R

/**
 * A row that displays a USB connection icon next to a text.
 *
 * @param text [String] the text to be displayed.
 */
@Composable
internal fun USBConnectionRow(text: String) {
    Row(
        modifier = Modifier.wrapContentSize(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a null content description, accessibility services treat the icon as decorative and
        // read only the caption next to it.
        Image(
            painter = painterResource(id = R.drawable.ippm_ic_connection_usb),
            contentDescription = null
        )
        // An extra-small spacer separates the icon from the caption, which uses the secondary
        // colour and medium body style.
        Spacer(modifier = Modifier.width(PosMobileDimens.paddingExtraSmall))
        Text(
            text = text,
            color = MaterialTheme.colorScheme.secondary,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
