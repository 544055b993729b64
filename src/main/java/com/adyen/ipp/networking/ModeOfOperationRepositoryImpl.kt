/*
 * Implements ModeOfOperationRepository, with getModeOfOperation and the constructor's work done in
 * the native ipp_n library. The constructor arguments are not stored by Kotlin code: they go to
 * one native call, whose returned array is passed together with this instance to a second native
 * call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.ModeOfOperationRepository
import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.serialization.json.Json

class ModeOfOperationRepositoryImpl(
    mode: SessionMarker,
    json: Json,
    logger: Logger
) : ModeOfOperationRepository {

    @JvmField var mode: SessionMarker? = null

    @JvmField var json: Json? = null

    @JvmField var logger: Logger? = null

    companion object {

        /**
         * Static library initialization sequence.
         */
        init {
            System.loadLibrary("ipp_n")
            Loader.l(-1677116489)
        }

        /**
         * Native part of the constructor, run first.
         */
        @JvmStatic
        private external fun `$ipp_n$Be0c4593b`(
            mode: SessionMarker?,
            json: Json?, logger: Logger?): Array<Any?>

        /**
         * Native part of the constructor, run with the result of the first part.
         */
        @JvmStatic
        private external fun `$ipp_n$Ee0c4593b`(owner: Any?, state: Any?)
    }

    external fun a(continuation: ContinuationImpl?): Any?

    external override suspend fun getModeOfOperation(): SessionResult

    /**
     * Placed after the field initializers, so anything native code stores into mode, json or
     * logger here is not reset to null afterwards.
     */
    init {
        `$ipp_n$Ee0c4593b`(this, `$ipp_n$Be0c4593b`(mode, json, logger))
    }
}
