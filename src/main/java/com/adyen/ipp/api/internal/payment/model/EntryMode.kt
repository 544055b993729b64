package com.adyen.ipp.api.internal.payment.model

/**
 * A way the card can be read.
 */
enum class EntryMode {
    MagStripe,
    Chip,
    Contactless,
}
