/*
 * Builds Boolean and Int storage on LocalDataSource strings. A value is written with toString and
 * parsed back on read. Any getString error passes through andThen unchanged.
 */
package com.adyen.ipp.networking.api.data.local.datasource

import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource.LocalDataError
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.andThen

suspend fun LocalDataSource.saveBoolean(key: String, value: Boolean): Result<Unit, LocalDataError> =
    saveString(key, value.toString())

suspend fun LocalDataSource.getBoolean(key: String): Result<Boolean, LocalDataError> =
    getString(key).andThen {
        // Strict parsing accepts only "true" or "false" exactly. For example, "True" or "1" gives
        // InvalidValidationError.
        it.toBooleanStrictOrNull()?.let { boolean ->
            Ok(boolean)
        } ?: Err(LocalDataSource.InvalidValidationError)
    }

suspend fun LocalDataSource.saveInt(key: String, value: Int): Result<Unit, LocalDataError> =
    saveString(key, value.toString())

suspend fun LocalDataSource.getInt(key: String): Result<Int, LocalDataError> =
    getString(key).andThen {
        // "42" gives Ok(42). Both "4.2" and the overflowing "3000000000" give null here, which
        // becomes InvalidValidationError.
        it.toIntOrNull()?.let { int ->
            Ok(int)
        } ?: Err(LocalDataSource.InvalidValidationError)
    }
