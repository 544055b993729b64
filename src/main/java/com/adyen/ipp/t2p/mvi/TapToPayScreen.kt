package com.adyen.ipp.t2p.mvi

/**
 * The screen that tap to pay shows.
 */
enum class TapToPayScreen {
    Idle,
    Loading,
    PresentCard,
    Processing,
    Result,
}
