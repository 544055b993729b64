/*
 * Has the same layout as the dock item, a SectionText followed by an EmptyContentCard, but the
 * card shows ippm_unplug_usb. Both strings are resolved through stringResource at composition
 * time.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.EmptyContentCard
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.SectionText

val knownDevicesUsbItem: @Composable LazyItemScope.() -> Unit = {
    SectionText(stringResource(R.string.ippm_my_card_readers))
    EmptyContentCard(stringResource(R.string.ippm_unplug_usb))
}
