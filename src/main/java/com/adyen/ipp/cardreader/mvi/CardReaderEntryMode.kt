package com.adyen.ipp.cardreader.mvi

/**
 * The ways the reader accepts the card in a transaction: tap, and also insert and/or swipe.
 */
enum class CardReaderEntryMode {
    TAP,
    TAP_INSERT,
    TAP_SWIPE,
    TAP_INSERT_SWIPE,
}
