package com.adyen.ipp.cardreader.mvi

/**
 * The screen that a card reader transaction shows.
 */
enum class CardReaderScreen {
    Idle,
    Loading,
    PresentCard,
    SelectApplication,
    Processing,
    Result,
}
