package com.adyen.ipp.common

import com.adyen.ipp.api.ui.MerchantUiParameters.KioskModeUiParameters
import kotlinx.parcelize.Parcelize

/**
 * The [KioskModeUiParameters] that KioskModeUiParameters.create builds.
 */
@Parcelize
data class KioskModeUiParametersData(
    override val applyToAllTablets: Boolean,
    override val pinInputAlignment: KioskModeUiParameters.PinInputAlignment,
    override val animationType: KioskModeUiParameters.TapToPayKioskAnimationType,
) : KioskModeUiParameters
