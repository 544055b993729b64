package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

/**
 * Kind of card reader a list entry is drawn as; every Device is an NYC_1.
 */
enum class ReaderUiType {
    NYC_1,
}
