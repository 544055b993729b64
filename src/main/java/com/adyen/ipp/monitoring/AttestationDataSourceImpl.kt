/*
 * Stores, reads and clears an attestation token for the monitoring module, with every operation
 * implemented natively. Loading the class first runs the companion's Loader.l call. Each
 * construction then gives the three dependencies to one native function and passes the array it
 * returns, with the new instance, to a second native function that fills the public fields. The
 * mutex has no constructor argument, so only that native state supplies it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.maa.api.data.local.AttestationDataSource
import com.adyen.ipp.maa.api.model.MonitoringError
import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource
import com.github.michaelbull.result.Result
import ipp_maa.Loader
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.json.Json

class AttestationDataSourceImpl(
    logger: Logger,
    localDataSource: LocalDataSource,
    json: Json,
) : AttestationDataSource<MonitoringError> {
    /**
     * These declarations must stay above the init block. Kotlin runs property initializers and
     * init blocks in source order, so a null initializer placed after init would wipe what the
     * native setter assigned.
     */
    @JvmField var localDataSource: LocalDataSource? = null
    @JvmField var json: Json? = null
    @JvmField var logger: Logger? = null
    @JvmField var mutex: Mutex? = null

    init {
        // Native code computes the field values and assigns them.
        val state = `$ipp_maa$B5691b009`(logger, localDataSource, json)
        `$ipp_maa$E5691b009`(this, state)
    }

    /**
     * Result is a value class, so these compile to the mangled JVM names the interface declares.
     */
    external override suspend fun saveAttestationData(token: String): Result<String, MonitoringError>

    external override suspend fun clearData()

    external override suspend fun getAttestation(): Result<String, MonitoringError>

    companion object {
        // A companion's init compiles into the enclosing class's static initializer. It runs once,
        // before the first constructor call reaches the external functions.
        init {
            Loader.l(-873912022)
        }

        @JvmStatic
        private external fun `$ipp_maa$B5691b009`(logger: Logger, localDataSource: LocalDataSource, json: Json): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$E5691b009`(target: Any?, values: Any?)
    }
}
