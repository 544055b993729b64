/*
 * Shows a centred row of the Google Pay, Apple Pay and Samsung Pay wallet icons, each paired with
 * its content description, padded large above and medium below.
 */
package com.adyen.ipp.t2p.ui.composable.present.component

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.adyen.ipp.api.internal.ui.components.WalletIcon
import com.adyen.ipp.api.internal.ui.components.widget.CenterAlignedIconsRow
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import kotlinx.collections.immutable.persistentListOf

@Composable
internal fun ContactlessIcons() = CenterAlignedIconsRow(
    remember {
        // The list is built once under remember, so recompositions reuse the same immutable list;
        // the order here is the order the icons appear.
        persistentListOf(
            WalletIcon.GOOGLE_PAY.let { it.drawableIcon to it.contentDescription },
            WalletIcon.APPLE_PAY.let { it.drawableIcon to it.contentDescription },
            WalletIcon.SAMSUNG_PAY.let { it.drawableIcon to it.contentDescription },
        )
    },
    Modifier.padding(top = PosMobileDimens.paddingLarge, bottom = PosMobileDimens.paddingMedium)
)
