@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.domain

import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Single entry point; the reader to configure and the continuation go to the native code.
 */
interface LoadMirivoConfigurationUseCase {
  fun a(reader: MirivoCardReader, continuation: ContinuationImpl): Any?
}
