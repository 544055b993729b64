/*
 * Root dependency container: its constructor receives a set of child containers, and its init
 * block registers providers for the public entry points and a few shared helpers. Five children
 * are always included. Three more are each added inside runCatching, so a failure while
 * referencing one leaves it out without stopping construction. Each provider is a
 * SingletonProvider lambda that builds its object from collaborators resolved through
 * requireDependency. That function searches downwards from the container and throws when a type
 * has no provider.
 */
package com.adyen.ipp.api.di

import com.adyen.ipp.api.internal.configuration.ConfigurationHandler
import com.adyen.ipp.api.internal.di.DiagnosisContainer
import com.adyen.ipp.api.internal.di.PaymentApiContainer
import com.adyen.ipp.api.internal.diagnosis.DiagnosisRequestUseCase
import com.adyen.ipp.api.internal.payment.usecase.ReferencedRefundUseCase
import com.adyen.ipp.api.warmup.WarmUpManager
import com.adyen.ipp.authentication.AuthenticationHandler
import com.adyen.ipp.authentication.AuthenticationHandlerImpl
import com.adyen.ipp.authentication.ClearSessionUseCase
import com.adyen.ipp.authentication.ClearSessionUseCaseImpl
import com.adyen.ipp.cardreader.api.di.CardReaderContainer
import com.adyen.ipp.core.android.app.AppForegroundHandler
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.ProviderScope
import com.adyen.ipp.core.di.SingletonProvider
import com.adyen.ipp.core.di.provideApplicationContext
import com.adyen.ipp.core.di.provideApplicationScope
import com.adyen.ipp.core.di.provideDependency
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.ipc.InPersonPaymentsRemote
import com.adyen.ipp.ipc.InPersonPaymentsRemoteImpl
import com.adyen.ipp.logging.LoggingExceptionHandler
import com.adyen.ipp.maa.api.AttestationStateHandler
import com.adyen.ipp.networking.api.authentication.AuthenticationContainer
import com.adyen.ipp.networking.api.authentication.AuthenticationStateHandler
import com.adyen.ipp.networking.api.authentication.domain.InstallationIdRepository
import com.adyen.ipp.networking.api.authentication.domain.usecase.ClearAuthenticationUseCase
import com.adyen.ipp.networking.api.authentication.domain.usecase.HandleAuthenticationResultUseCase
import com.adyen.ipp.networking.api.authentication.scrp.MutualAuthCertificateInfoRepository
import com.adyen.ipp.networking.api.channel.SecureChannelRepository
import com.adyen.ipp.networking.api.di.SecureChannelContainer
import com.adyen.ipp.networking.api.seed.SeedInForegroundUseCase
import com.adyen.ipp.saf.api.di.SafContainer
import com.adyen.ipp.startup.StartupContainer
import com.adyen.ipp.t2p.api.di.TapToPayContainer

/**
 * Entry point into the IPP SDK Dependencies.
 * Its child containers are:
 *  - [StartupContainer]
 *  - [PaymentApiContainer]
 *  - [AuthenticationContainer]
 *  - [SecureChannelContainer]
 *  - [DiagnosisContainer]
 * These are only added if their Artifacts are present in the classpath:
 *  - [CardReaderContainer]
 *  - [TapToPayContainer]
 *  - [SafContainer]
 */
object IppContainer : Container(
    buildSet<Container> {
        /**
         * These core children are added unconditionally; because the collection is a set, adding
         * the same object twice would keep a single entry.
         */
        add(StartupContainer)
        add(PaymentApiContainer)
        add(AuthenticationContainer)
        add(SecureChannelContainer)
        add(DiagnosisContainer)
        /**
         * runCatching catches any Throwable, including a NoClassDefFoundError raised while
         * touching the container object. The optional container is then simply missing from the
         * set and the remaining additions still run.
         */
        runCatching { add(CardReaderContainer) }
        runCatching { add(TapToPayContainer) }
        runCatching { add(SafContainer) }
    },
) {

    // Providers are registered under the same name argument that requireDependency queries, so
    // that function can find them when other providers ask for these types.
    init {
        //region public API dependencies:

        putProvider(InPersonPaymentsRemote::class, "", SingletonProvider {
            // Every collaborator is fetched with requireDependency, so a missing provider fails
            // with an error naming the type when this lambda runs, instead of passing null into
            // the constructor.
            InPersonPaymentsRemoteImpl(
                applicationContext = ProviderScope(this).provideApplicationContext(),
                installationIdRepository = requireDependency<InstallationIdRepository>(),
                authenticationStateHandler = requireDependency<AuthenticationStateHandler>(),
                warmUpManager = requireDependency<WarmUpManager>(),
                seedInForegroundUseCase = requireDependency<SeedInForegroundUseCase>(),
                referencedRefundUseCase = requireDependency<ReferencedRefundUseCase>(),
                diagnosisRequestUseCase = requireDependency<DiagnosisRequestUseCase>(),
                appForegroundHandler = requireDependency<AppForegroundHandler>(),
                clearSessionUseCase = requireDependency<ClearSessionUseCase>(),
            )
        })

        // The coroutine scope comes from provideApplicationScope, so work this handler launches
        // runs in that scope rather than in one owned by a caller.
        putProvider(AuthenticationHandler::class, "", SingletonProvider {
            AuthenticationHandlerImpl(
                coroutineScope = ProviderScope(this).provideApplicationScope(),
                authenticationStateHandler = requireDependency<AuthenticationStateHandler>(),
                handleAuthenticationResultUseCase = requireDependency<HandleAuthenticationResultUseCase>(),
                logger = requireDependency<Logger>(),
            )
        })

        //endregion

        putProvider(ClearSessionUseCase::class, "", SingletonProvider {
            // This type is registered here and required by the InPersonPaymentsRemote provider
            // above. Removing it would make that lookup fail unless a child container provides
            // ClearSessionUseCase.
            ClearSessionUseCaseImpl(
                clearAuthenticationUseCase = requireDependency<ClearAuthenticationUseCase>(),
                configurationHandler = requireDependency<ConfigurationHandler>(),
                attestationStateHandler = requireDependency<AttestationStateHandler>(),
                secureChannelRepository = requireDependency<SecureChannelRepository>(),
                deviceMutualAuthCertificateInfoRepository = requireDependency<MutualAuthCertificateInfoRepository>(),
            )
        })

        // getDefaultUncaughtExceptionHandler is read when this lambda runs, so the handler
        // captured is whichever default is installed at that moment, and it is null if none has
        // been set.
        putProvider(LoggingExceptionHandler::class, "", SingletonProvider {
            LoggingExceptionHandler(
                systemUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler(),
                logger = requireDependency<Logger>(),
            )
        })
    }
}

/**
 * Looks up the dependency of type [T] in this container and its child containers,
 * failing if none is provided.
 */
private inline fun <reified T : Any> Container.requireDependency(): T {
    // Downwards makes the search cover this container's children. An absent dependency turns the
    // null result into an IllegalStateException through error(), carrying hints about type
    // mismatches and parent containers.
    val dependency = provideDependency(T::class, "", Container.Direction.Downwards)
        ?: error(
            "No provider found for `${T::class.simpleName}` and name ``!\n" +
                "Double check that requested type is the same type which is provided in the DI container or child containers.\n" +
                "If nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."
        )
    // Because T is reified, this cast is checked at runtime and throws ClassCastException if the
    // object provided for T::class is of another type.
    return dependency as T
}
