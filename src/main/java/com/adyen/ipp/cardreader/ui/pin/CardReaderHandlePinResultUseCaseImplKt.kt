@file:JvmName("CardReaderHandlePinResultUseCaseImplKt")

package com.adyen.ipp.cardreader.ui.pin

import com.adyen.ipp.cardreader.mvi.statemachine.CardReaderEvent
import app.assetbridge.Loader

/**
 * The getter belongs to this file's class. The first access therefore runs the initializer below,
 * which assigns this field.
 */
lateinit var generalErrorEvent: CardReaderEvent.InternalEvent.GeneralErrorEvent

// Loads the native part, which assigns the fields of this file.
private val nativeInitialization: Unit = run {
    Loader.l(2049594061)
    `$solviza$COI`()
}

private external fun `$solviza$COI`()
