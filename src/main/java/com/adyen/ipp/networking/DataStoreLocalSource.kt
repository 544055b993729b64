/*
 * Keyed string storage over an AndroidX DataStore, with saving, reading, key checks and clearing
 * implemented natively. An AndroidEncryptionCompat, EncryptionKeys and a Logger are handed in
 * beside the store. Construction passes all four to a native builder, and a second native call
 * writes the returned array into the matching fields.
 */
package com.adyen.ipp.networking

import androidx.datastore.core.DataStore
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource
import com.adyen.ipp.networking.api.encryption.AndroidEncryptionCompat
import com.github.michaelbull.result.Result
import ipp_n.Loader

class DataStoreLocalSource(
    dataStore: DataStore<*>,
    encryption: AndroidEncryptionCompat,
    storage: EncryptionKeys,
    logger: Logger
) : LocalDataSource {
    /**
     * The star projection accepts a DataStore of any element type; no Kotlin code here reads or
     * writes it.
     */
    @JvmField var dataStore: DataStore<*>? = null
    @JvmField var encryption: AndroidEncryptionCompat? = null
    @JvmField var storage: EncryptionKeys? = null
    @JvmField var logger: Logger? = null

    /**
     * This runs after the null initializers above, so the values the native setter writes are the
     * ones that remain.
     */
    init {
        val fields = `$ipp_n$Bf93f0042`(dataStore, encryption, storage, logger)
        `$ipp_n$Ef93f0042`(this, fields)
    }

    external override suspend fun clearData()

    external override suspend fun clearStringData(key: String)

    /**
     * Only getString and saveString report failure through a Result of LocalDataError. hasKey
     * answers with a plain Boolean, and the two clear methods return nothing.
     */
    external override suspend fun getString(key: String): Result<String, LocalDataSource.LocalDataError>

    external override suspend fun hasKey(key: String): Boolean

    external override suspend fun saveString(key: String, value: String): Result<Unit, LocalDataSource.LocalDataError>

    companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(-1541895590)
        }

        @JvmStatic private external fun `$ipp_n$Bf93f0042`(
            dataStore: DataStore<*>,
            encryption: AndroidEncryptionCompat,
            storage: EncryptionKeys,
            logger: Logger
        ): Array<Any?>

        @JvmStatic private external fun `$ipp_n$Ef93f0042`(instance: Any?, fields: Any?)
    }
}
