/*
 * A Ktor client plugin whose Configuration maps URL regexes to a ChannelPurpose, telling the
 * SecureChannelInterceptor which requests need which secure channel.
 */
package com.adyen.ipp.networking.api.channel

import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.util.KtorDsl

/**
 * Secure channel KTOR plugin
 *
 * @see HttpClientPlugin
 */
@KtorDsl
interface SecureChannelPlugin : HttpClientPlugin<SecureChannelPlugin.Configuration, SecureChannelInterceptor> {

    /**
     * @property matchers regex to secure channel mapping
     */
    @KtorDsl
    class Configuration {
        /**
         * A LinkedHashMap keeps the matchers in the order they were registered.
         */
        val matchers: MutableMap<Regex, ChannelPurpose> = LinkedHashMap()

        fun register(endpoint: String, purpose: ChannelPurpose) {
            val regex = "^.*?/($endpoint)/.*?$".toRegex()
            matchers[regex] = purpose
        }

        fun register(matcher: Regex, purpose: ChannelPurpose) {
            matchers[matcher] = purpose
        }

    }
}
