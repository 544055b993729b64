package com.adyen.ipp.api

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.adyen.ipp.api.authentication.MerchantAuthenticationService
import com.adyen.ipp.api.diagnosis.DiagnosisRequest
import com.adyen.ipp.api.diagnosis.DiagnosisResult
import com.adyen.ipp.api.exception.IppNotInitializedException
import com.adyen.ipp.api.initialization.InitializationFailure
import com.adyen.ipp.api.initialization.InitializationRequirements
import com.adyen.ipp.api.initialization.InitializationState
import com.adyen.ipp.api.internal.payment.ui.PaymentViewModel
import com.adyen.ipp.api.payment.PaymentCallback
import com.adyen.ipp.api.payment.PaymentInterface
import com.adyen.ipp.api.payment.PaymentInterfaceType
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.api.payment.PaymentResultContract
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.api.payment.TransactionReversalRequest
import com.adyen.ipp.api.ui.MerchantUiParameters
import com.adyen.ipp.core.android.ipc.BindingContract
import com.adyen.ipp.core.android.ipc.CoroutineMessengerClient
import com.adyen.ipp.core.android.ipc.withActiveConnection
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.propertyDelegateProvider
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.di.LoggerContainer
import com.adyen.ipp.core.logging.api.e
import com.adyen.ipp.ipc.InPersonPaymentsClient
import com.adyen.ipp.pos.PaymentCallbackAdapter
import com.adyen.ipp.pos.PaymentClient
import com.adyen.ipp.ui.PaymentActivity
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

/**
 * The main entrypoint to the IPP API containing all available operations.
 */
object InPersonPayments {

    private lateinit var applicationContext: Context
    private lateinit var serviceClient: InPersonPaymentsClient

    private val logcatLogger: Logger by LoggerContainer.propertyDelegateProvider(
        Logger::class,
        "logger_logcat",
        Container.Direction.Downwards
    )

    private val initializationState =
        MutableStateFlow<InitializationState>(InitializationState.AwaitingInitialization)
    private val appLifecycleListener = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            // The Boolean from bindProcessService is ignored here. Rebinding on each start is a
            // best effort, and its outcome does not change initializationState.
            owner.lifecycleScope.launch {
                bindProcessService(applicationContext)
            }
        }

        // The service is unbound whenever the whole process goes to the background, and rebound by
        // onStart.
        override fun onStop(owner: LifecycleOwner) {
            owner.lifecycleScope.launch {
                serviceClient.unbind(applicationContext)
            }
        }
    }

    /**
     * This is a var so the requirement checks can be swapped out. By default it builds them with
     * InitializationRequirements.create.
     */
    internal var initializationRequirementsFactory: (Context) -> InitializationRequirements =
        ::createInitializationRequirements

    private val initializedStateFlow: StateFlow<InitializationState> =
        initializationState.asStateFlow()
    /**
     * This aliases the same flow, so the deprecated initialised property always emits exactly what
     * initialized emits.
     */
    private val initialisedStateFlow: StateFlow<InitializationState> = initializedStateFlow
    private var authServiceIntent: Intent? = null

    /**
     * A [StateFlow] that emits the current state of SDK initialization.
     */
    @JvmStatic
    @get:JvmName("initialized")
    val initialized: StateFlow<InitializationState>
        get() = initializedStateFlow

    /**
     * A [StateFlow] that emits the current state of SDK initialization.
     */
    @Deprecated("Use `initialized` instead.", ReplaceWith("InPersonPayments.initialized"))
    @JvmStatic
    val initialised: StateFlow<InitializationState>
        get() = initialisedStateFlow

    /**
     * @return The current version of the SDK
     */
    @JvmStatic
    val version: String
        get() = "2.6.1"

    /**
     * Launches a transaction with the given [PaymentInterface].
     * @param context [Context] to be used for UI operations
     * @param paymentLauncher [ActivityResultLauncher] that will handle the result of the [PaymentActivity]
     * @param paymentInterface [PaymentInterface]
     * @param transactionRequest [TransactionRequest]
     * @param merchantUiParameters [MerchantUiParameters] optional parameters
     * @see registerForPaymentResult
     */
    @JvmStatic
    fun performTransaction(
        context: Context,
        paymentLauncher: ActivityResultLauncher<Intent>,
        paymentInterface: PaymentInterface<*>,
        transactionRequest: TransactionRequest,
        merchantUiParameters: MerchantUiParameters = MerchantUiParameters.create()
    ) {
        // Unlike the suspend operations, this throws instead of returning a failed Result.
        if (initializationState.value !is InitializationState.SuccessfulInitialization) {
            throw IppNotInitializedException("IPP SDK is not initialized. State: ${initializationState.value}")
        }
        val intent = Intent(context, PaymentActivity::class.java)
        intent.putExtra(
            "INITIALIZATION_PARAMETERS",
            PaymentViewModel.InitialisationParameters(paymentInterface, transactionRequest)
        )
        intent.putExtra("UI_PARAMETERS_KEY", merchantUiParameters)
        paymentLauncher.launch(intent)
    }

    /**
     * Registers an [ActivityResultCaller] for the [PaymentActivity] flow and returns an [ActivityResultLauncher] that will handle the result of the [PaymentActivity]
     * @param caller [ActivityResultCaller] that will handle the result of the [PaymentActivity]
     * @param callback [PaymentCallback] that will handle the result of the [PaymentActivity]
     * @return [ActivityResultLauncher] that will handle the result of the [PaymentActivity]
     */
    @JvmStatic
    fun registerForPaymentResult(
        caller: ActivityResultCaller,
        callback: PaymentCallback
    ): ActivityResultLauncher<Intent> = caller.registerForActivityResult(
        PaymentResultContract(),
        PaymentCallbackAdapter(callback)
    )

    /**
     * Returns [PaymentInterface] for the given [PaymentInterfaceType].
     * @param paymentInterfaceType [PaymentInterfaceType]
     * @see PaymentInterfaceType
     */
    @JvmStatic
    suspend fun getPaymentInterface(
        paymentInterfaceType: PaymentInterfaceType
    ): Result<PaymentInterface<*>> = withInitializedService { client ->
        client.createPaymentInterface(paymentInterfaceType).map { it as PaymentInterface<*> }
    }

    /**
     * Performs a device and environment diagnosis to assess SDK readiness for transactions.
     * @param diagnosisRequest [DiagnosisRequest] containing the scope of the diagnosis.
     * @see DiagnosisRequest for details.
     * @see IppNotInitializedException if the SDK is not initialized or initialization attempt has failed.
     * @return A [Result] of [DiagnosisResult] or a failure on an error.
     */
    @JvmStatic
    suspend fun performDiagnosis(diagnosisRequest: DiagnosisRequest): Result<DiagnosisResult> =
        withInitializedService { client -> client.runDiagnosis(diagnosisRequest).map { it as DiagnosisResult } }

    /**
     * Clears the saved session.
     * @see performTransaction
     */
    @JvmStatic
    suspend fun clearSession(): Result<Unit> =
        withInitializedService { client -> client.clearSession().map {} }

    /**
     * Returns the unique identifier of the installation.
     */
    @JvmStatic
    suspend fun getInstallationId(): Result<String> =
        withInitializedService { client -> client.getInstallationId().map { it as String } }

    /**
     * Performs a reversal with the given transaction request.
     * @param transactionRequestReversal [TransactionReversalRequest] TransactionReversalRequest
     */
    @JvmStatic
    suspend fun performReversal(
        transactionRequestReversal: TransactionReversalRequest
    ): Result<PaymentResult> =
        withInitializedService { client -> client.processTransaction(transactionRequestReversal).map { it as PaymentResult } }

    /**
     * Sets the [MerchantAuthenticationService] implementation that is used when binding the internal service.
     * @param authServiceClass The provided class must be assignable from [MerchantAuthenticationService] and declared in the application manifest.
     * @throws IllegalArgumentException if provided class is not a compatible or available component.
     */
    @JvmStatic
    fun <T : MerchantAuthenticationService> setAuthenticationServiceClass(authServiceClass: Class<T>) {
        // The generic bound is erased at runtime, so this check still rejects classes passed from
        // Java through raw types.
        require(MerchantAuthenticationService::class.java.isAssignableFrom(authServiceClass)) {
            "Provided class must inherit `MerchantAuthenticationService`."
        }

        // applicationContext is set only after initialize has started running its coroutine, so
        // calling this earlier throws UninitializedPropertyAccessException.
        val intent = Intent(applicationContext, authServiceClass)
        // With no flags, an empty list means the system cannot resolve the class as a declared
        // service of this package.
        val resolved = applicationContext.packageManager.queryIntentServices(intent, 0)
        require(resolved.isNotEmpty()) { "Provided class is not declared in the manifest or cannot be resolved by the system." }

        authServiceIntent = intent
    }

    /**
     * Warms up the connection to the payment service.
     */
    @JvmStatic
    suspend fun warmUp(): Result<Unit> = withInitializedService { client -> client.warmUp().map {} }

    // Finds the first service of this application that implements MerchantAuthenticationService.
    private fun Context.findAuthService(): Intent? = packageManager
        .getPackageInfo(packageName, PackageManager.GET_SERVICES)
        .services
        .orEmpty()
        .asSequence()
        .filter { ServiceInfo -> ServiceInfo.isAuthenticationService }
        .map { ServiceInfo -> ServiceInfo.toComponentName() }
        .distinct()
        .map { componentName -> componentName.toIntent() }
        .firstOrNull()

    private fun ComponentName.toIntent(): Intent = Intent().setClassName(packageName, className)

    private val ServiceInfo.isAuthenticationService: Boolean
        get() = try {
            // A class that cannot be loaded is logged and treated as not an authentication
            // service, so discovery moves on to the next entry.
            MerchantAuthenticationService::class.java.isAssignableFrom(Class.forName(name))
        } catch (exception: ClassNotFoundException) {
            logcatLogger.e(
                "InPersonPayments",
                "Cannot discover an instance of `MerchantAuthenticationService`.",
                exception
            )
            false
        }

    private fun ServiceInfo.toComponentName() = ComponentName(packageName, name)

    // Binds the process service if it is disconnected; returns true only when a new binding was started.
    private fun bindProcessService(context: Context): Boolean {
        // When the client is not Disconnected, no bind is attempted and false is returned. During
        // initialize that becomes a binding failure.
        if (serviceClient.state.value == BindingContract.BindingState.Disconnected) {
            // This throws rather than returning false when no authentication service was set or
            // found.
            val intent = authServiceIntent ?: throw IppNotInitializedException(
                "Couldn't find an implementation of `MerchantAuthenticationService` automatically.\nDouble check that the authentication service is declared in the manifest or use `InPersonPayments::setAuthenticationServiceClass()` method to provide it manually."
            )
            if (serviceClient.bind(context, intent)) {
                return true
            }
        }
        return false
    }

    /**
     * The same failure state is used when the first bind fails and when a later connection times
     * out.
     */
    private suspend fun emitBindingFailureState() {
        initializationState.emit(
            InitializationState.FailedInitialization(listOf(InitializationFailure.BindingFailure))
        )
    }

    private suspend fun initializationFailures(context: Context) =
        initializationRequirementsFactory(context).performChecks()

    private suspend fun <T> withInitializedService(block: suspend (InPersonPaymentsClient) -> Result<T>): Result<T> =
        try {
            if (initializationState.value !is InitializationState.SuccessfulInitialization) {
                throw IppNotInitializedException("IPP SDK is not initialized. State: ${initializationState.value}")
            }
            serviceClient.withActiveConnection(block)
        } catch (e: IppNotInitializedException) {
            // Only these three exception types become a failed Result. Anything else thrown by block
            // or the connection reaches the caller.
            Result.failure(e)
        } catch (e: IllegalStateException) {
            // A request that could not be sent fails at once instead of after the request timeout.
            Result.failure(e)
        } catch (e: TimeoutCancellationException) {
            emitBindingFailureState()
            Result.failure(
                IppNotInitializedException(
                    "An unexpected error occurred during the initialization.",
                    e
                )
            )
        }

    internal fun initialize(context: Context) {
        synchronized(this) {
            // Runs only from AwaitingInitialization. This object never sets that state again, so
            // once a success or failure is emitted, later calls do nothing.
            if (initializationState.value == InitializationState.AwaitingInitialization) {
                val processLifecycleOwner = ProcessLifecycleOwner.get()
                processLifecycleOwner.lifecycleScope.launch {
                    // applicationContext and serviceClient are both lateinit, so they must be set
                    // before anything below reads them, including the lifecycle observer and
                    // setAuthenticationServiceClass.
                    applicationContext = context.applicationContext
                    serviceClient = PaymentClient(CoroutineMessengerClient())
                    // A class set through setAuthenticationServiceClass takes precedence, so
                    // manifest discovery runs only when no intent was set.
                    if (authServiceIntent == null) {
                        authServiceIntent = applicationContext.findAuthService()
                    }
                    val failures = initializationFailures(applicationContext)
                    // Requirement failures are reported before any binding is tried, so a failed
                    // check never starts the service.
                    if (failures.isNotEmpty()) {
                        initializationState.emit(InitializationState.FailedInitialization(failures))
                    } else if (
                        try {
                            bindProcessService(applicationContext)
                        } catch (e: IppNotInitializedException) {
                            logcatLogger.e("InPersonPayments", "Binding the process service failed.", e)
                            false
                        }
                    ) {
                        // The observer is added only after a successful first bind, so rebinding
                        // on start and unbinding on stop begin once serviceClient exists.
                        processLifecycleOwner.lifecycle.addObserver(appLifecycleListener)
                        initializationState.emit(InitializationState.SuccessfulInitialization)
                    } else {
                        emitBindingFailureState()
                    }
                }
            }
        }
    }

    private fun createInitializationRequirements(context: Context): InitializationRequirements = InitializationRequirements.create(context)
}
