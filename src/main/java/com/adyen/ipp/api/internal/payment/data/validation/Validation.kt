package com.adyen.ipp.api.internal.payment.data.validation

import androidx.annotation.VisibleForTesting
import com.adyen.ipp.api.internal.payment.ui.DisplayAmount
import com.adyen.ipp.api.internal.payment.ui.format
import java.util.Locale
import java.util.regex.Pattern

/**
 * One or more characters from this set, anchored at both ends: letters, digits, the listed
 * currency symbols, space, period, comma and right single quote.
 */
@VisibleForTesting internal val REGEX_PIN_AMOUNT_FIELD =
        "^[a-zA-Z0-9€\$¥£₪лв₩ден₦₽₫ƒ₼₱Kč₹ .,’]+\$"

/*
 * Returns the amount formatted for the target locale if the PIN screen can show it,
 * else the English format, and finally the English format with the currency symbol
 * replaced by the currency code.
 */
internal fun DisplayAmount.getPinScreenSupportedAmountDisplayValue(targetLocale: Locale): String {
  // Narrow no-break and no-break spaces become plain spaces because the pattern only allows the
  // ordinary space.
  val forTargetLocale = this.format(targetLocale).replace(Regex("[\u202f\u00a0]"), " ")
  if (forTargetLocale.isNotEmpty() &&
      Pattern.matches(REGEX_PIN_AMOUNT_FIELD, forTargetLocale)) {
    return forTargetLocale
  }
  val forEnglishLocale = this.format(Locale.ENGLISH).replace(Regex("[\u202f\u00a0]"), " ")
  if (forEnglishLocale.isNotEmpty() &&
      Pattern.matches(REGEX_PIN_AMOUNT_FIELD, forEnglishLocale)) {
    return forEnglishLocale
  }
  // The English format still failed, so the symbol is swapped for the ISO code. The result is not
  // checked against the pattern again.
  return forEnglishLocale.replace(this.currency.symbol, this.currency.currencyCode)
}
