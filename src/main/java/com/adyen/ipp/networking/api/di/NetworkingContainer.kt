/*
 * Registers the networking dependencies in a container that can also resolve what its parents,
 * LoggerContainer and SecureChannelContainer, supply. The HttpClient is assembled from the logger,
 * the secure channel and attestation plugins, the connectivity handler, Json and the OkHttp
 * engine. The connectivity monitor is registered once and exposed under two types, and log
 * grouping draws its ids from the PspReferenceGenerator.
 */
package com.adyen.ipp.networking.api.di

import android.net.ConnectivityManager

import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.provide
import com.adyen.ipp.core.di.provideApplicationContext
import com.adyen.ipp.core.di.provider
import com.adyen.ipp.core.di.singletonProvider
import com.adyen.ipp.core.logging.api.LogGroupProvider
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.di.LoggerContainer
import com.adyen.ipp.networking.ConnectionPlugin
import com.adyen.ipp.networking.ConnectivityHandler
import com.adyen.ipp.networking.ConnectivityMonitor
import com.adyen.ipp.networking.ConfigHolder
import com.adyen.ipp.networking.HttpClientFactory
import com.adyen.ipp.networking.PspReferenceGenerator
import com.adyen.ipp.networking.TraceParentPspReferenceHelperImpl
import com.adyen.ipp.networking.api.ConnectivityStateHandler
import com.adyen.ipp.networking.api.attestation.KtorAttestationCheckPlugin
import com.adyen.ipp.networking.api.channel.SecureChannelPlugin
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp

import kotlinx.serialization.json.Json

@Suppress("unused")
object NetworkingContainer : Container(
    parents = setOf(LoggerContainer, SecureChannelContainer),
) {
    init {
        singletonProvider<HttpClient> {
            val logger = provide<Logger>()
            val secureChannelPlugin = provide<SecureChannelPlugin>()
            val attestationCheckPlugin = provide<KtorAttestationCheckPlugin>()
            val connectivityHandler = provide<ConnectivityHandler>()
            val json = provide<Json>()

            // Each dependency is looked up when the HttpClient is first requested, so the
            // providers it needs, such as ConnectivityHandler further down, exist by then.
            HttpClientFactory.a(
                logger,
                secureChannelPlugin,
                attestationCheckPlugin,
                connectivityHandler,
                json,
                OkHttp
            )
        }

        singletonProvider<PspReferenceGenerator> {
            PspReferenceGenerator()
        }

        singletonProvider<ConfigHolder> {
            ConfigHolder()
        }

        singletonProvider<LogGroupProvider> {
            val pspReferenceGenerator = provide<PspReferenceGenerator>()

            object : LogGroupProvider {
                // Reads the generator's pspReference again on every call, so the group id follows
                // whatever value it currently holds.
                override fun obtainGroupId(): String = pspReferenceGenerator.pspReference

                // Strips the "00-" version prefix and keeps the first 32 characters (the trace id).
                override fun transformGroup(groupId: String): String = groupId.removePrefix("00-").take(32)
            }
        }

        singletonProvider<ConnectivityHandler> {
            val logger = provide<Logger>()
            // The `!!` throws a NullPointerException while the handler is being built if the
            // system returns no ConnectivityManager.
            val connectivityManager: ConnectivityManager =
                provideApplicationContext().getSystemService(ConnectivityManager::class.java)!!
            ConnectivityMonitor(
                logger,
                connectivityManager,
                ConnectionPlugin.instance
            )
        }

        // Returns the ConnectivityHandler singleton itself, so both types share one monitor
        // instance.
        singletonProvider<ConnectivityStateHandler> { provide<ConnectivityHandler>() }

        // Unlike the other entries, this one is registered with provider rather than
        // singletonProvider.
        provider<TraceParentPspReferenceRepositoryHelper> {
            // Both provide() calls take their types from the constructor's parameter types.
            TraceParentPspReferenceHelperImpl(
                provide(),
                provide()
            )
        }
    }
}
