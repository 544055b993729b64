/*
 * Declares the card reader dependency container, with the card reader internal container as its
 * one parent, and the "card-reader" lookup name.
 */
package com.adyen.ipp.cardreader.api.di

import com.adyen.ipp.cardreader.di.CardReaderInternalContainer
import com.adyen.ipp.core.di.Container

object CardReaderContainer : Container(
    parents = setOf(
        CardReaderInternalContainer.instance,
    ),
) {
    const val DI_CARD_READER = "card-reader"
}
