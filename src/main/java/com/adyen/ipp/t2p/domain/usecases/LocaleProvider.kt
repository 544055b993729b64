package com.adyen.ipp.t2p.domain.usecases

import java.util.Locale

/**
 * Gives the locale that tap to pay shows its texts in.
 */
internal interface LocaleProvider {
    val locale: Locale
}
