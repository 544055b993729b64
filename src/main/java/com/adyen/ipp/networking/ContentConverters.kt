/*
 * Holds two static native functions, a and b. Each takes a Ktor ContentConverter, a TypeInfo, a
 * body of any type and a caller continuation. The abstract class declares no instance members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import io.ktor.serialization.ContentConverter
import io.ktor.util.reflect.TypeInfo

import ipp_n.Loader

import kotlin.coroutines.jvm.internal.ContinuationImpl

abstract class ContentConverters {

    companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(1144466955)
        }

        @JvmStatic
        external fun a(
            converter: ContentConverter,
            typeInfo: TypeInfo,
            body: Any?,
            continuation: ContinuationImpl
        ): Any?

        @JvmStatic
        external fun b(
            converter: ContentConverter,
            typeInfo: TypeInfo,
            body: Any?,
            continuation: ContinuationImpl
        ): Any?
    }
}
