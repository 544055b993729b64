/*
 * Supplies two standard, non-kiosk preview configurations with a directional animation, at the top
 * centre and bottom centre NFC positions.
 */
package com.adyen.ipp.t2p.ui.composable

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.adyen.ipp.api.ui.MerchantUiParameters

class StandardDirectionalUiParametersProvider :
    PreviewParameterProvider<MerchantUiParameters.TapToPayUiParameters> {
    /**
     * Unlike the kiosk providers, create receives the animation type positionally here, so it
     * binds to create's first parameter.
     */
    override val values: Sequence<MerchantUiParameters.TapToPayUiParameters> =
        sequenceOf(
            MerchantUiParameters.TapToPayUiParameters.create(
                MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType.directional(
                    MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType.Directional.NfcDirectionalPosition.TopCenter
                )
            ),
            MerchantUiParameters.TapToPayUiParameters.create(
                MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType.directional(
                    MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType.Directional.NfcDirectionalPosition.BottomCenter
                )
            )
        )
}
