package com.fenvevo.tapi.sdk.utils

import android.util.Base64
import com.fenvevo.tapi.sdk.manager.TapiSDKParams

/**
 * Creates authorization token from the TapiSDKParams provided.
 *
 * @param params [TapiSDKParams] to generate authorization token from.
 * @return auth token.
 */
internal fun constructAuthToken(params: TapiSDKParams): String =
    constructAuthToken(params.apiKey, params.apiSecret)

/**
 * Creates authorization token from the API key and secret provided.
 *
 * @param apiKey API key to use for generating authorization token.
 * @param apiSecret API secret to use for generating authorization token.
 * @return auth token.
 */
internal fun constructAuthToken(apiKey: String, apiSecret: String): String =
    Base64.encodeToString(
        "$apiKey:$apiSecret".toByteArray(),
        Base64.NO_WRAP
    )
