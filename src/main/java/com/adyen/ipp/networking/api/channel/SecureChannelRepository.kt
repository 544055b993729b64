/*
 * Secure-channel storage, held as sensitive data that clearData wipes.
 */
package com.adyen.ipp.networking.api.channel

import com.adyen.ipp.core.sensitivedata.SensitiveDataHolder

interface SecureChannelRepository : SensitiveDataHolder {

    override suspend fun clearData()

}
