/*
 * Supplies a fixed list of kiosk-mode UI parameters for Compose previews: twelve entries, each a
 * directional animation at a different NfcDirectionalPosition. Every entry is built the same way,
 * through KioskModeUiParameters.create with only animationType set, so all other parameters keep
 * whatever defaults create provides. The preview tooling reads values and renders one preview per
 * element, in sequence order. Adding a position only needs one more create call in the list.
 */
package com.adyen.ipp.t2p.ui.composable

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.adyen.ipp.api.ui.MerchantUiParameters

/**
 * Has no constructor arguments, which the Compose preview tooling needs because it creates
 * parameter providers itself by reflection.
 */
class KioskDirectionalUiParametersProvider :
    PreviewParameterProvider<MerchantUiParameters.KioskModeUiParameters> {
    /**
     * Previews appear in this order: the five top positions from left to right, with the facing
     * variants at both corners, then CenterLeft and CenterRight, then the five bottom positions
     * from left to right. No centre-centre position is listed. sequenceOf receives objects that
     * are already built, so all twelve are created when the provider is constructed, not lazily
     * when the sequence is iterated.
     */
    override val values: Sequence<MerchantUiParameters.KioskModeUiParameters> =
        sequenceOf(
            MerchantUiParameters.KioskModeUiParameters.create(
                animationType = MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.directional(
                    MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.TopLeftFacingLeft
                )
            ),
            MerchantUiParameters.KioskModeUiParameters.create(
                animationType = MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.directional(
                    MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.TopLeft
                )
            ),
            MerchantUiParameters.KioskModeUiParameters.create(
                animationType = MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.directional(
                    MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.TopCenter
                )
            ),
            MerchantUiParameters.KioskModeUiParameters.create(
                animationType = MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.directional(
                    MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.TopRight
                )
            ),
            MerchantUiParameters.KioskModeUiParameters.create(
                animationType = MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.directional(
                    MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.TopRightFacingRight
                )
            ),
            MerchantUiParameters.KioskModeUiParameters.create(
                animationType = MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.directional(
                    MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.CenterLeft
                )
            ),
            MerchantUiParameters.KioskModeUiParameters.create(
                animationType = MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.directional(
                    MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.CenterRight
                )
            ),
            MerchantUiParameters.KioskModeUiParameters.create(
                animationType = MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.directional(
                    MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.BottomLeftFacingLeft
                )
            ),
            MerchantUiParameters.KioskModeUiParameters.create(
                animationType = MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.directional(
                    MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.BottomLeft
                )
            ),
            MerchantUiParameters.KioskModeUiParameters.create(
                animationType = MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.directional(
                    MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.BottomCenter
                )
            ),
            MerchantUiParameters.KioskModeUiParameters.create(
                animationType = MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.directional(
                    MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.BottomRight
                )
            ),
            MerchantUiParameters.KioskModeUiParameters.create(
                animationType = MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.directional(
                    MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.BottomRightFacingRight
                )
            )
        )
}
