/*
 * Builds a Ktor HttpClient on the OkHttp engine. The public six-argument a(...) is native and
 * takes the logger, the secure channel and attestation plugins, the connectivity handler, the JSON
 * configuration and the engine. Each configuration step has its own native Unit-returning a(...)
 * overload: client config, OkHttp config, OkHttpClient builder, timeout, user agent, content
 * negotiation and secure channel config. Private factories wrap each of these overloads as a
 * Kotlin Function1 lambda, which can then be passed where a configuration block is expected.
 * userAgent and startTime are mutable public static state.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.networking.api.attestation.KtorAttestationCheckPlugin;
import com.adyen.ipp.networking.api.channel.SecureChannelPlugin;

import io.ktor.client.HttpClient;
import io.ktor.client.HttpClientConfig;
import io.ktor.client.engine.okhttp.OkHttp;
import io.ktor.client.engine.okhttp.OkHttpConfig;
import io.ktor.client.plugins.HttpTimeout;
import io.ktor.client.plugins.UserAgent;
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation;

import ipp_n.Loader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

public abstract class HttpClientFactory {
    static {
        // The library loads before the native initializer runs, since that initializer cannot
        // resolve without it.
        System.loadLibrary("ipp_n");
        Loader.l(-1132431889);
        $ipp_n$COI();
    }

    private static native void $ipp_n$COI();

    public static String userAgent;
    public static long startTime;

    // Factories for the configuration blocks, each delegating to one of the native a(...) overloads.
    private static Function1 $ipp_n$C067910b2() {
        // The lambda casts its argument, so any other argument type throws ClassCastException when
        // the block runs.
        return given -> a((SecureChannelPlugin.Configuration) given);
    }

    /**
     * Captures all five arguments, so the client-config overload gets them together with the
     * HttpClientConfig supplied when the block is invoked.
     */
    private static Function1 $ipp_n$C38fefd77(SecureChannelPlugin channelPlugin,
            KtorAttestationCheckPlugin attestationPlugin, ConnectivityHandler connectivityHandler, Json json,
            Logger logger) {
        return given -> a(channelPlugin, attestationPlugin, connectivityHandler, json, logger,
                (HttpClientConfig) given);
    }

    private static Function1 $ipp_n$C6d26bb3a() {
        // This block targets the engine-level OkHttpConfig, unlike the block for the
        // OkHttpClient.Builder below.
        return given -> a((OkHttpConfig) given);
    }

    private static Function1 $ipp_n$C6d7c253c() {
        return given -> a((HttpTimeout.HttpTimeoutCapabilityConfiguration) given);
    }

    private static Function1 $ipp_n$Cc40d9398() {
        return given -> a((UserAgent.Config) given);
    }

    private static Function1 $ipp_n$Ce2c64839() {
        return given -> a((OkHttpClient.Builder) given);
    }

    /**
     * Captures json, so each ContentNegotiation.Config passed to the block is configured against
     * that same Json instance.
     */
    private static Function1 $ipp_n$Cef5eb83b(Json json) {
        return given -> a(json, (ContentNegotiation.Config) given);
    }

    /**
     * Creates the HTTP client from the given plugins, JSON configuration and engine.
     *
     * @param logger logger
     * @param channelInstaller secure channel plugin
     * @param attestationCheckInstaller attestation check plugin
     * @param connectivityHandler connectivity handler
     * @param json JSON configuration
     * @param httpEngine OkHttp engine
     * @return the HttpClient
     */
    public static final native HttpClient a(Logger logger, SecureChannelPlugin channelInstaller, KtorAttestationCheckPlugin attestationCheckInstaller, ConnectivityHandler connectivityHandler, Json json, OkHttp httpEngine);

    /**
     * Each Unit overload from here on is the body of exactly one of the seven factory lambdas
     * above.
     */
    public static final native Unit a(SecureChannelPlugin.Configuration configuration);

    public static final native Unit a(SecureChannelPlugin channelPlugin, KtorAttestationCheckPlugin attestationPlugin, ConnectivityHandler connectivityHandler, Json json, Logger logger, HttpClientConfig clientConfig);

    public static final native Unit a(OkHttpConfig config);

    public static final native Unit a(HttpTimeout.HttpTimeoutCapabilityConfiguration configuration);

    public static final native Unit a(UserAgent.Config config);

    public static final native Unit a(Json json, ContentNegotiation.Config config);

    public static final native Unit a(OkHttpClient.Builder builder);
}
