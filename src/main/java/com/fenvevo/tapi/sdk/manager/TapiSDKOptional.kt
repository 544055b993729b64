package com.fenvevo.tapi.sdk.manager

import com.fenvevo.tapi.sdk.domain.model.fiscalization.responses.FiscalizationRequest

/**
 * Contains optional methods
 */
public interface TapiSDKOptional {
    /**
     * Requests fiscalization info for the given request
     */
    public fun requestFiscalizationInfo(request: FiscalizationRequest)
}
