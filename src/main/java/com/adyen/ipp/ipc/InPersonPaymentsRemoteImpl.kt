/*
 * Implements the remote payment operations by handing each call to an injected use case,
 * repository, manager or handler and returning a kotlin.Result. Diagnosis and session clearing
 * catch every throwable into the michaelbull Result type, rethrow cancellation and then convert
 * the rest. The foreground call updates the lifecycle state before it decides whether to seed.
 * Creating a payment interface turns a missing module class into a thrown IllegalStateException
 * with a developer hint. An unknown interface type instead becomes a failure Result.
 */
@file:OptIn(com.github.michaelbull.result.annotation.UnsafeResultValueAccess::class, com.github.michaelbull.result.annotation.UnsafeResultErrorAccess::class)

package com.adyen.ipp.ipc

import android.content.Context
import com.adyen.ipp.api.diagnosis.DiagnosisRequest
import com.adyen.ipp.api.diagnosis.DiagnosisResult
import com.adyen.ipp.api.internal.diagnosis.DiagnosisRequestUseCase
import com.adyen.ipp.api.internal.payment.usecase.ReferencedRefundUseCase
import com.adyen.ipp.api.payment.PaymentInterfaceType
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.api.warmup.WarmUpManager
import com.adyen.ipp.authentication.ClearSessionUseCase
import com.adyen.ipp.cardreader.api.CardReaderPaymentInterface
import com.adyen.ipp.core.android.app.AppForegroundHandler
import com.adyen.ipp.core.ext.toKotlinResult
import com.adyen.ipp.networking.api.authentication.AuthenticationStateHandler
import com.adyen.ipp.networking.api.authentication.domain.AuthenticationState
import com.adyen.ipp.networking.api.authentication.domain.InstallationIdRepository
import com.adyen.ipp.networking.api.seed.SeedInForegroundUseCase
import com.adyen.ipp.t2p.api.TapToPayPaymentInterface
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import java.util.concurrent.CancellationException

/**
 * Keeps no state beyond these public collaborator fields, so each call's behaviour depends only on
 * them.
 */
internal class InPersonPaymentsRemoteImpl public constructor(
    @JvmField public val applicationContext: Context,
    @JvmField public val installationIdRepository: InstallationIdRepository,
    @JvmField public val authenticationStateHandler: AuthenticationStateHandler,
    @JvmField public val warmUpManager: WarmUpManager,
    @JvmField public val seedInForegroundUseCase: SeedInForegroundUseCase,
    @JvmField public val referencedRefundUseCase: ReferencedRefundUseCase,
    @JvmField public val diagnosisRequestUseCase: DiagnosisRequestUseCase,
    @JvmField public val clearSessionUseCase: ClearSessionUseCase,
    @JvmField public val appForegroundHandler: AppForegroundHandler,
) : InPersonPaymentsRemote {

    public override suspend fun runDiagnosis(request: DiagnosisRequest): kotlin.Result<DiagnosisResult?> {
        // Catching Throwable also catches CancellationException, which is why the check after the
        // try block is needed.
        val result: Result<DiagnosisResult, Throwable> = try {
            Ok(diagnosisRequestUseCase.invoke(request))
        } catch (e: Throwable) {
            Err(e)
        }
        // Cancellation keeps propagating instead of being reported as a failure.
        if (result.isErr && result.error is CancellationException) {
            throw result.error
        }
        // Any other throwable, for example an IllegalStateException from the use case, reaches the
        // conversion as an Err.
        return result.toKotlinResult()
    }

    public override suspend fun clearSession(): kotlin.Result<Unit?> {
        val result: Result<Unit, Throwable> = try {
            // Ok(Unit) is built only if clearSession returns normally, and a throw goes straight
            // to the catch.
            clearSessionUseCase.clearSession()
            Ok(Unit)
        } catch (e: Throwable) {
            Err(e)
        }
        // Cancellation keeps propagating instead of being reported as a failure.
        if (result.isErr && result.error is CancellationException) {
            throw result.error
        }
        return result.toKotlinResult()
    }

    /**
     * Returns the manager's result unchanged, and nothing here catches, so an exception from
     * warmUp propagates to the caller.
     */
    public override suspend fun warmUp(): kotlin.Result<Any?> = warmUpManager.warmUp()

    /**
     * Succeeds whenever the repository returns, and an exception it throws propagates instead of
     * becoming a failure.
     */
    public override suspend fun getInstallationId(): kotlin.Result<Any?> =
        kotlin.Result.success(installationIdRepository.getInstallationId())

    /**
     * runCatching catches every Throwable and returns it as a failure, except
     * CancellationException, which is rethrown.
     */
    public override suspend fun enterForeground(): kotlin.Result<Unit?> = runCatching {
        // The process is marked foreground before the authentication check, so the update happens
        // even when seeding is skipped or throws.
        appForegroundHandler.updateMerchantProcessState(AppForegroundHandler.LifecycleState.Foreground)
        // Seeding runs only in the Received state. In any other state the block still yields Unit,
        // and the call succeeds without seeding.
        if (authenticationStateHandler.state.value is AuthenticationState.Received) {
            seedInForegroundUseCase.invoke()
        }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Any throwable from this update, including CancellationException, is returned as a failure
     * Result.
     */
    public override suspend fun enterBackground(): kotlin.Result<Unit?> = runCatching {
        appForegroundHandler.updateMerchantProcessState(AppForegroundHandler.LifecycleState.Background)
    }

    /**
     * Every request goes to referencedRefundUseCase, and the use case's Result is converted while
     * any exception it throws propagates uncaught.
     */
    public override suspend fun processTransaction(request: TransactionRequest): kotlin.Result<Any?> =
        referencedRefundUseCase.invoke(request).toKotlinResult()

    // A missing optional payment module surfaces as NoClassDefFoundError.
    public override suspend fun createPaymentInterface(type: PaymentInterfaceType): kotlin.Result<Any?> =
        when (type) {
            is PaymentInterfaceType.CardReaderInterfaceType -> try {
                CardReaderPaymentInterface.Factory.createWith(type)
            } catch (e: NoClassDefFoundError) {
                // Thrown rather than returned as a failure, with the message built by
                // placeholderMessageProvider from the module name, for example
                // payment-card-reader.
                throw IllegalStateException(placeholderMessageProvider("payment-card-reader"))
            }

            is PaymentInterfaceType.TapToPayInterfaceType -> try {
                // The factory is constructed with applicationContext before createWith, and a
                // missing class in either step is caught below.
                TapToPayPaymentInterface.Factory(applicationContext).createWith(type)
            } catch (e: NoClassDefFoundError) {
                throw IllegalStateException(placeholderMessageProvider("payment-tap-to-pay"))
            }

            else -> kotlin.Result.failure(IllegalArgumentException("Unknown payment interface type `$type`."))
        }

}
