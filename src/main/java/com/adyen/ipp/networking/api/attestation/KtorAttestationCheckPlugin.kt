/*
 * Declares a Ktor client plugin type that installs an AttestationCheckInterceptor and takes an
 * empty Configuration object.
 */
package com.adyen.ipp.networking.api.attestation

import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.util.KtorDsl

/**
 * Ktor client plugin that installs an [AttestationCheckInterceptor].
 */
public interface KtorAttestationCheckPlugin :
    HttpClientPlugin<KtorAttestationCheckPlugin.Configuration, AttestationCheckInterceptor> {
    /**
     * Has no members, so there is nothing to set when the plugin is installed.
     */
    @KtorDsl
    public object Configuration
}
