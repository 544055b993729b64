package com.adyen.ipp.api.internal.ui.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.adyen.ipp.payment.R

/**
 * A wallet that can pay contactless, with its icon and the description read out for it.
 */
enum class WalletIcon(
    @DrawableRes val drawableIcon: Int,
    @StringRes val contentDescription: Int,
) {
    GOOGLE_PAY(R.drawable.ippm_ic_payment_method_gpay, R.string.ippm_content_desc_google_pay),
    APPLE_PAY(R.drawable.ippm_ic_payment_method_applepay, R.string.ippm_content_desc_apple_pay),
    SAMSUNG_PAY(R.drawable.ippm_ic_payment_method_samsungpay, R.string.ippm_content_desc_samsung_pay),
}
