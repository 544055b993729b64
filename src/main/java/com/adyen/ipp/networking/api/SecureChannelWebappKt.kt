package com.adyen.ipp.networking.api

import com.adyen.ipp.networking.AttributeKeys

import io.ktor.client.request.HttpRequestBuilder

/**
 * Store the target web app and endpoint in the request attributes.
 */
public fun HttpRequestBuilder.setEndpoint(webapp: SecureChannelWebapp, endpoint: String) {
    // The endpoint is stored under attestationKey. Calling this again replaces both earlier
    // values.
    attributes.put(AttributeKeys.secureChannelKey, webapp)
    attributes.put(AttributeKeys.attestationKey, endpoint)
}
