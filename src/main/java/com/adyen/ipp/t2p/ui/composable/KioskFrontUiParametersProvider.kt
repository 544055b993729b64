/*
 * Supplies five kiosk-mode preview configurations, each a front animation at a different
 * NfcFrontPosition, with every other parameter left to create's defaults.
 */
package com.adyen.ipp.t2p.ui.composable

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.adyen.ipp.api.ui.MerchantUiParameters

class KioskFrontUiParametersProvider :
    PreviewParameterProvider<MerchantUiParameters.KioskModeUiParameters> {
    /**
     * The positions form a cross: top centre, then the left, middle and right of the centre row,
     * then bottom centre. Previews follow this order, and all five objects are built when the
     * provider is constructed.
     */
    override val values: Sequence<MerchantUiParameters.KioskModeUiParameters> =
        sequenceOf(
            MerchantUiParameters.KioskModeUiParameters.create(
                animationType = MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.front(
                    MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Front.NfcFrontPosition.TopCenter
                )
            ),
            MerchantUiParameters.KioskModeUiParameters.create(
                animationType = MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.front(
                    MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Front.NfcFrontPosition.LeftCenter
                )
            ),
            MerchantUiParameters.KioskModeUiParameters.create(
                animationType = MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.front(
                    MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Front.NfcFrontPosition.Center
                )
            ),
            MerchantUiParameters.KioskModeUiParameters.create(
                animationType = MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.front(
                    MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Front.NfcFrontPosition.RightCenter
                )
            ),
            MerchantUiParameters.KioskModeUiParameters.create(
                animationType = MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.front(
                    MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Front.NfcFrontPosition.BottomCenter
                )
            )
        )
}
