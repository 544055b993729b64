/*
 * Builds a dependency container that supplies the diagnosis request use case and the attestation
 * status repository it depends on, with the monitoring-and-attestation and app containers as
 * parents. Both providers are registered in the init block. Each provider builds its object by
 * calling requireDependency for every constructor argument at the time the provider runs.
 * requireDependency searches downwards from this container and throws instead of returning null,
 * so a missing registration surfaces as an IllegalStateException when the provider runs rather
 * than when the container is created.
 */
package com.adyen.ipp.api.internal.di

import com.adyen.ipp.api.internal.diagnosis.DiagnosisRequestUseCase
import com.adyen.ipp.api.internal.payment.error.ErrorResponseGenerator
import com.adyen.ipp.common.AppContainer2
import com.adyen.ipp.common.AttestationStatusRepository
import com.adyen.ipp.common.DiagnosisRequestUseCaseImpl
import com.adyen.ipp.common.ErrorMessageBuilder
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.Provider
import com.adyen.ipp.core.di.provideDependency
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.maa.api.AttestationStateHandler
import com.adyen.ipp.maa.api.di.MonitoringAndAttestationContainer
import com.adyen.ipp.networking.api.authentication.domain.InstallationIdRepository
import kotlin.reflect.KClass
import kotlinx.serialization.json.Json

internal object DiagnosisContainer : Container(
    parents = setOf(
        MonitoringAndAttestationContainer,
        AppContainer2.instance,
    )
) {
    init {
        // Dependencies are resolved inside the lambda when the provider runs, so
        // AttestationStatusRepository can be registered below this one.
        putProvider(DiagnosisRequestUseCase::class, "", Provider {
            // Needs the attestation status repository registered just below, plus the error
            // response generator, installation id repository, logger and Json, all of which must
            // be reachable by the downward lookup.
            DiagnosisRequestUseCaseImpl(
                attestationStatusRepository = requireDependency(AttestationStatusRepository::class),
                errorResponseGenerator = requireDependency(ErrorResponseGenerator::class),
                installationIdRepository = requireDependency(InstallationIdRepository::class),
                logger = requireDependency(Logger::class),
                json = requireDependency(Json::class)
            )
        })
        putProvider(AttestationStatusRepository::class, "", Provider {
            AttestationStatusRepository(
                attestationStateHandler = requireDependency(AttestationStateHandler::class),
                logger = requireDependency(Logger::class)
            )
        })
    }

    /**
     * Resolves an unnamed dependency from this container or its child containers,
     * failing when none is provided.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> requireDependency(type: KClass<T>): T {
        // The lookup runs downwards only; the failure message suggests provideOptional() for a
        // type that is provided solely by a parent container.
        val dependency = this.provideDependency(type, "", Container.Direction.Downwards)
            ?: throw IllegalStateException(
                ErrorMessageBuilder.appendSimpleClassName(
                    type.java,
                    StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."
                )
            )
        // The cast is unchecked because of type erasure, so it relies on each provider being
        // registered under the KClass of the object it returns.
        return dependency as T
    }
}
