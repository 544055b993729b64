package com.adyen.ipp.cardreader.api.device.dock

/**
 * A dock of the card reader, with or without a printer. Parcelled by constant name.
 */
enum class DockType {
    Dock,
    DockPrinter,
}
