/*
 * Declares the single entry point for loading configuration onto a MirivoCardReader, implemented
 * by DefaultLoadMirivoConfigurationUseCase with an untyped result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader.domain

import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import kotlin.coroutines.jvm.internal.ContinuationImpl

interface LoadMirivoConfigurationUseCase {
  fun a(reader: MirivoCardReader, continuation: ContinuationImpl): Any?
}
