package com.adyen.ipp.networking.api.authentication.domain

/**
 * Gives the unique identifier of this installation of the SDK.
 */
interface InstallationIdRepository {

    suspend fun getInstallationId(): String
}
