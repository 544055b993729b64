/*
 * Supplies three standard preview configurations with a front animation, stepping down the
 * vertical centre line from top to centre to bottom.
 */
package com.adyen.ipp.t2p.ui.composable

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.adyen.ipp.api.ui.MerchantUiParameters

class StandardFrontUiParametersProvider :
    PreviewParameterProvider<MerchantUiParameters.TapToPayUiParameters> {
    /**
     * Each element is created eagerly when the provider is constructed. The tooling renders them
     * in this order, so the first preview shows TopCenter.
     */
    override val values: Sequence<MerchantUiParameters.TapToPayUiParameters> =
        sequenceOf(
            MerchantUiParameters.TapToPayUiParameters.create(
                MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType.front(
                    MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType.Front.NfcFrontPosition.TopCenter
                )
            ),
            MerchantUiParameters.TapToPayUiParameters.create(
                MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType.front(
                    MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType.Front.NfcFrontPosition.Center
                )
            ),
            MerchantUiParameters.TapToPayUiParameters.create(
                MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType.front(
                    MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType.Front.NfcFrontPosition.BottomCenter
                )
            )
        )
}
