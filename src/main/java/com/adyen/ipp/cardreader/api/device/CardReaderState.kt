/*
 * Parcelable reader states. Only Connected carries data: the CardReaderInfo of the reader that is
 * attached.
 */
package com.adyen.ipp.cardreader.api.device

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

sealed interface CardReaderState : Parcelable {

    @Parcelize
    data object Disconnected : CardReaderState

    @Parcelize
    data object Connecting : CardReaderState

    @Parcelize
    data class Connected(val cardReaderInfo: CardReaderInfo) : CardReaderState
}
