/*
 * Stores and reads two kiosk settings, the kiosk-mode flag and the PIN input alignment, in a
 * LocalDataSource under the names of PreferenceKeys2 entries, and turns each storage outcome into
 * a Result with a KeyLoadingError. The getters check hasKey before reading, so a missing entry
 * yields KeyStorageNoDataError, while an IOException is logged and becomes KeyStorageError.
 * Alignment is written as its enum ordinal and read back by matching that ordinal.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.keymanagement.KeyLoadingError
import com.adyen.ipp.api.internal.kiosk.KioskModeDataSource
import com.adyen.ipp.api.ui.MerchantUiParameters.KioskModeUiParameters
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.e
import com.adyen.ipp.core.logging.api.methodCall
import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource
import com.adyen.ipp.networking.api.data.local.datasource.getBoolean
import com.adyen.ipp.networking.api.data.local.datasource.getInt
import com.adyen.ipp.networking.api.data.local.datasource.saveBoolean
import com.adyen.ipp.networking.api.data.local.datasource.saveInt
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.andThen
import com.github.michaelbull.result.mapError

import java.io.IOException

internal class KioskModeDataSourceImpl(
    private val securedDataStoreDataSource: LocalDataSource,
    private val logger: Logger
) : KioskModeDataSource {

    override suspend fun getKioskModeEnabledFromParameters(): Result<Boolean, KeyLoadingError> {
        logger.methodCall(LOG_TAG, "getKioskModeEnabledFromParameters")
        return try {
            // A key that exists but that getBoolean still cannot read is also reported as
            // KeyStorageNoDataError, not KeyStorageError.
            if (securedDataStoreDataSource.hasKey(PreferenceKeys2.kioskModeEnabledKey.name)) {
                securedDataStoreDataSource.getBoolean(PreferenceKeys2.kioskModeEnabledKey.name)
                    .mapError { KeyLoadingError.KeyStorageNoDataError() }
            } else {
                Err(KeyLoadingError.KeyStorageNoDataError())
            }
        } catch (e: IOException) {
            // The exception is passed to the logger and then replaced by KeyStorageError, so
            // callers only ever see a Result.
            logger.e(LOG_TAG, "getKioskModeEnabledFromParameters exception", e)
            Err(KeyLoadingError.KeyStorageError())
        }
    }

    override suspend fun getKioskPinInputAlignmentFromParameters(): Result<KioskModeUiParameters.PinInputAlignment, KeyLoadingError> {
        logger.methodCall(LOG_TAG, "getKioskPinInputAlignmentFromParameters")
        return try {
            if (securedDataStoreDataSource.hasKey(PreferenceKeys2.pinInputAlignmentKey.name)) {
                securedDataStoreDataSource.getInt(PreferenceKeys2.pinInputAlignmentKey.name)
                    .mapError { KeyLoadingError.KeyStorageNoDataError() }
                    .andThen { position ->
                        when (position) {
                            // Because the stored int is matched against ordinals, reordering the
                            // PinInputAlignment constants would change what already stored values
                            // mean.
                            KioskModeUiParameters.PinInputAlignment.Left.ordinal -> Ok(KioskModeUiParameters.PinInputAlignment.Left)
                            KioskModeUiParameters.PinInputAlignment.Right.ordinal -> Ok(KioskModeUiParameters.PinInputAlignment.Right)
                            else -> Err(KeyLoadingError.KeyStorageError())
                        }
                    }
            } else {
                Err(KeyLoadingError.KeyStorageNoDataError())
            }
        } catch (e: IOException) {
            logger.e(LOG_TAG, "getKioskPinInputAlignmentFromParameters exception", e)
            Err(KeyLoadingError.KeyStorageError())
        }
    }

    /**
     * Unlike the getters, this catches no exception here; a failed save comes back as an Err from
     * the data source, is logged, and is replaced by KeyStorageError, dropping the underlying
     * error.
     */
    override suspend fun saveKioskModeEnabledFromParameters(kioskModeEnabled: Boolean): Result<Unit, KeyLoadingError> {
        logger.methodCall(LOG_TAG, "saveKioskModeEnabledFromParameters")
        return securedDataStoreDataSource.saveBoolean(PreferenceKeys2.kioskModeEnabledKey.name, kioskModeEnabled)
            .mapError {
                logger.e(LOG_TAG, "saveKioskModeEnabledFromParameters KeyStorageError")
                KeyLoadingError.KeyStorageError()
            }
    }

    override suspend fun saveKioskPinInputAlignmentFromParameters(pinInputAlignment: KioskModeUiParameters.PinInputAlignment): Result<Unit, KeyLoadingError> {
        logger.methodCall(LOG_TAG, "saveKioskPinInputAlignmentFromParameters")
        // The ordinal written here is what getKioskPinInputAlignmentFromParameters compares
        // against when reading back.
        val pinInputAlignmentPosition = pinInputAlignment.ordinal
        return securedDataStoreDataSource.saveInt(PreferenceKeys2.pinInputAlignmentKey.name, pinInputAlignmentPosition)
            .mapError {
                logger.e(LOG_TAG, "saveKioskPinInputAlignmentFromParameters KeyStorageError")
                KeyLoadingError.KeyStorageError()
            }
    }

    companion object {
        /**
         * Tag passed to each log call in this class.
         */
        private const val LOG_TAG = "KioskModeDataSourceImpl"
    }

}
