/*
 * Declares suspending payment operations that report their outcome as kotlin.Result. Four of them
 * succeed with Any?, diagnosis succeeds with DiagnosisResult?, and clearing the session and the
 * two lifecycle calls succeed with Unit?. How failures are produced depends on the implementation.
 */
package com.adyen.ipp.ipc

import com.adyen.ipp.api.diagnosis.DiagnosisRequest
import com.adyen.ipp.api.diagnosis.DiagnosisResult
import com.adyen.ipp.api.payment.PaymentInterfaceType
import com.adyen.ipp.api.payment.TransactionRequest

public interface InPersonPaymentsRemote {

    public suspend fun warmUp(): Result<Any?>

    public suspend fun getInstallationId(): Result<Any?>

    public suspend fun processTransaction(request: TransactionRequest): Result<Any?>

    public suspend fun runDiagnosis(request: DiagnosisRequest): Result<DiagnosisResult?>

    public suspend fun clearSession(): Result<Unit?>

    public suspend fun enterForeground(): Result<Unit?>

    public suspend fun enterBackground(): Result<Unit?>

    public suspend fun createPaymentInterface(type: PaymentInterfaceType): Result<Any?>

}
