package com.adyen.ipp.cardreader.device

import com.adyen.ipp.cardreader.api.device.CardReaderInfo
import com.adyen.ipp.cardreader.api.device.CardReaderState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

/**
 * Maps each state to the info of the connected card reader, or null when no reader is connected.
 */
internal fun StateFlow<CardReaderState>.mapConnectedDevice(): Flow<CardReaderInfo?> =
    map { (it as? CardReaderState.Connected)?.cardReaderInfo }
