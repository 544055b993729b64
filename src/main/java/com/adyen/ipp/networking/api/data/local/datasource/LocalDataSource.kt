/*
 * A string key-value store whose reads and writes return Result with a LocalDataError, plus key
 * checks and clearing.
 */
package com.adyen.ipp.networking.api.data.local.datasource

import com.github.michaelbull.result.Result

/**
 * Local data source for storing local data.
 */
interface LocalDataSource {
    suspend fun saveString(key: String, value: String): Result<Unit, LocalDataError>

    suspend fun getString(key: String): Result<String, LocalDataError>

    suspend fun clearStringData(key: String)

    suspend fun hasKey(key: String): Boolean

    suspend fun clearData()

    /**
     * The sealed error type lets callers match every failure kind exhaustively: missing data,
     * storing, serialization, encryption or validation.
     */
    sealed interface LocalDataError
    data object DataNotFoundError : LocalDataError
    data object StoringDataError : LocalDataError
    data object SerializationError : LocalDataError
    data object EncryptionError : LocalDataError
    data object InvalidValidationError : LocalDataError
}
