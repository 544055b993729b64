/*
 * Gives the Tap to Pay configuration and the AID priority list as Either results, with a
 * FlowException on the left. It also exposes saveFile and saveItems. The six dependencies arrive
 * through the constructor; one native helper packs them into an array and a second writes that
 * array into the lateinit fields, so the fields can be used only once init has returned. All four
 * operations are native, and the two save methods take an explicit ContinuationImpl and return
 * Any?, which is the compiled form of a suspend call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.t2p.data.repositories

import arrow.core.Either
import com.adyen.ipp.api.internal.configuration.ConfigurationHandler
import com.adyen.ipp.core.android.resource.FilePathProvider
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource
import com.adyen.ipp.t2p.data.local.datasource.FileLocalDataSource
import com.adyen.ipp.t2p.domain.models.AidEntity
import com.adyen.ipp.t2p.domain.models.FlowException
import com.adyen.ipp.t2p.domain.models.TapToPayConfiguration
import com.adyen.ipp.t2p.domain.repositories.TapToPayConfigurationRepository
import ipp_pttp.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.serialization.json.Json

class TapToPayConfigurationRepositoryImpl(
    configurationHandler: ConfigurationHandler?,
    fileLocalDataSource: FileLocalDataSource?,
    localDataSource: LocalDataSource?,
    filePathProvider: FilePathProvider?,
    json: Json?,
    logger: Logger?
) : TapToPayConfigurationRepository {

    /**
     * None of these lateinit fields is assigned in Kotlin; reading one before the native init
     * helper fills it throws UninitializedPropertyAccessException.
     */
    lateinit var configurationHandler: ConfigurationHandler
    lateinit var fileLocalDataSource: FileLocalDataSource
    lateinit var localDataSource: LocalDataSource
    lateinit var filePathProvider: FilePathProvider
    lateinit var json: Json
    lateinit var logger: Logger

    /**
     * The parameters are nullable, so Kotlin does not reject a null dependency; it is handed to
     * native code as is.
     */
    init {
        // The native library prepares the field values and assigns them to this instance.
        val os = `$ipp_pttp$B3ea5e750`(
            configurationHandler,
            fileLocalDataSource,
            localDataSource,
            filePathProvider,
            json,
            logger
        )
        `$ipp_pttp$E3ea5e750`(this, os)
    }

    /**
     * Native suspend functions: the result may be COROUTINE_SUSPENDED instead of a value.
     */
    override suspend external fun getConfiguration(): Either<FlowException, TapToPayConfiguration>

    override suspend external fun getAidPriorityList(): Either<FlowException, List<AidEntity>>

    /**
     * Whoever calls this directly must supply the continuation to resume, and must treat a
     * COROUTINE_SUSPENDED return as a result still pending, not as the value.
     */
    external fun saveFile(fileId: Int, data: ByteArray?, continuation: ContinuationImpl?): Any?

    external fun saveItems(configFiles: List<*>?, configurationChecksum: Int, continuation: ContinuationImpl?): Any?

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(905893794)
        }

        // Its returned array is passed unchanged, together with this, to the second helper in
        // init.
        @JvmStatic
        private external fun `$ipp_pttp$B3ea5e750`(
            configurationHandler: ConfigurationHandler?,
            fileLocalDataSource: FileLocalDataSource?,
            localDataSource: LocalDataSource?,
            filePathProvider: FilePathProvider?,
            json: Json?,
            logger: Logger?
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E3ea5e750`(target: Any?, values: Any?)
    }
}
