package com.adyen.ipp.cardreader

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.emptyContentCardText
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.sectionText

/**
 * List item: a section title followed by a card asking the user to unplug USB.
 */
val knownDevicesUsbItem: @Composable LazyItemScope.() -> Unit = {
    sectionText(stringResource(R.string.ippm_my_card_readers))
    emptyContentCardText(stringResource(R.string.ippm_unplug_usb))
}
