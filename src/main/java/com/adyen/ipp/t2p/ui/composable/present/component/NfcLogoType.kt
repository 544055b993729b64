package com.adyen.ipp.t2p.ui.composable.present.component

import com.adyen.ipp.api.ui.MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Front.NfcFrontPosition

/**
 * Sealed, so the when expressions in NfcLogo need no else branch. A new subtype fails to compile
 * there until handled.
 */
internal sealed class NfcLogoType {
    /** NFC icon with standard padding. */
    data object Standard : NfcLogoType()
    /** NFC icon under kiosk mode with different padding and position. */
    data class Kiosk(
        /** Determine to use the gigantic or the huge horizontal padding. */
        val large: Boolean,
        /** defines the NFC icon position in the view. */
        val position: NfcFrontPosition,
    ) : NfcLogoType()
}
