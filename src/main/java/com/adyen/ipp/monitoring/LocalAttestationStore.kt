/*
 * Local storage helper combining a logger, a LocalDataSource and a kotlinx Json instance.
 * readStored and loadStored are native and take their continuation explicitly. Construction passes
 * the three arguments to a native builder and writes the result back through a second native call.
 * The field order (json, logger, localDataSource) differs from the constructor order, and only the
 * native pair decides which value lands in which field.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource
import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.serialization.json.Json

class LocalAttestationStore(
    logger: Logger,
    localDataSource: LocalDataSource,
    json: Json,
) {
    @JvmField var json: Json? = null
    @JvmField var logger: Logger? = null
    @JvmField var localDataSource: LocalDataSource? = null

    init {
        // The native part builds the field values and assigns them.
        val os = `$ipp_maa$B2f5239c0`(logger, localDataSource, json)
        `$ipp_maa$E2f5239c0`(this, os)
    }

    external fun readStored(params: MonitorParams, continuation: ContinuationImpl): Any?

    external fun loadStored(continuation: ContinuationImpl): Any?

    companion object {
        init {
            Loader.l(-256951868)
        }

        @JvmStatic
        private external fun `$ipp_maa$B2f5239c0`(
            logger: Logger,
            localDataSource: LocalDataSource,
            json: Json,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$E2f5239c0`(instance: Any?, values: Any?)
    }
}
