/*
 * Drives a payment terminal through one process-wide TapiSDK instance and turns its replies into
 * callbacks and broadcasts for the app. The software id, terminal id and POS id are cached in
 * fields and persisted through Settings. setupSDK passes them to the SDK only once all three are
 * non-empty. start initializes the SDK and launches two coroutines that feed the SDK's event and
 * state flows to collector objects. Each outgoing request (checkout, getCheckout, refund, cancel,
 * fiscalization info) parks its caller's callback in one static slot per kind before calling the
 * SDK, and the matching handler takes it out, clears it and completes it. Device, transaction and
 * SDK state changes go out as sticky broadcasts posted on the main looper. ManualEntry keeps its
 * own SDK reference and leaves event listening to SumUpHelper.
 */
package com.velmeren.Syncronization.Specific.Sumup

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Pair
import com.google.gson.Gson
import com.velmeren.DB.Models.DBCompany
import com.velmeren.DB.Models.DBCustomer
import com.velmeren.DB.Models.DBDiscount
import com.velmeren.DB.Models.DBLoyaltyProgram
import com.velmeren.DB.Models.DBOrder
import com.velmeren.DB.Models.DBOrderDiscount
import com.velmeren.DB.Models.DBPayment
import com.velmeren.Helpers.ICDevice
import com.velmeren.Helpers.Money
import com.velmeren.Helpers.Settings
import com.velmeren.R
import com.velmeren.Syncronization.Specific.CustomerSearchSyncManager
import com.velmeren.Syncronization.Specific.CustomerSearchTask
import com.velmeren.isskit.DB.SyncableEntity
import com.velmeren.isskit.Helpers.BroadcastManager
import com.velmeren.isskit.Helpers.Callback
import com.velmeren.isskit.Helpers.DateUtil
import com.velmeren.isskit.Helpers.ICException
import com.velmeren.isskit.Helpers.ICPhoneNumber
import com.velmeren.isskit.Helpers.LocalizationManager
import com.velmeren.isskit.Helpers.LogManager
import com.fenvevo.tapi.sdk.core.event.TapiSDKEvent
import com.fenvevo.tapi.sdk.core.state.TapiSDKState
import com.fenvevo.tapi.sdk.data.model.CardModel
import com.fenvevo.tapi.sdk.data.model.DeferOfflineTransactionModel
import com.fenvevo.tapi.sdk.data.model.Employee
import com.fenvevo.tapi.sdk.data.model.Environment
import com.fenvevo.tapi.sdk.data.model.InProgressDiscount
import com.fenvevo.tapi.sdk.data.model.InProgressOrderModel
import com.fenvevo.tapi.sdk.data.model.Item
import com.fenvevo.tapi.sdk.data.model.Modifier
import com.fenvevo.tapi.sdk.domain.model.CheckoutPollingResponseModel
import com.fenvevo.tapi.sdk.domain.model.Customer
import com.fenvevo.tapi.sdk.domain.model.Discount
import com.fenvevo.tapi.sdk.domain.model.TapiAction
import com.fenvevo.tapi.sdk.domain.model.TransactionStatus
import com.fenvevo.tapi.sdk.domain.model.TransactionType
import com.fenvevo.tapi.sdk.domain.model.checkout.Checkout
import com.fenvevo.tapi.sdk.domain.model.checkout.CheckoutModel
import com.fenvevo.tapi.sdk.domain.model.checkout.OrderModel
import com.fenvevo.tapi.sdk.domain.model.fiscalization.responses.FiscalizationRequest
import com.fenvevo.tapi.sdk.manager.TapiSDK
import com.fenvevo.tapi.sdk.manager.TapiSDKParams
import com.fenvevo.tapi.sdk.manager.results.CancelCheckoutStatus
import com.fenvevo.tapi.sdk.manager.results.RefundStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.math.ceil

/**
 * Manages the SumUp terminal SDK: starts it, runs transactions and refunds,
 * and broadcasts the device, transaction and SDK states.
 */
object SumUpManager {

    const val LOG_PREFIX = "SumUp"
    const val PROVIDER_ID = 30
    /**
     * The SKIP, TERMINAL, FISCALIZATION, SOFTWARE_ID and POS_ID keys are Settings keys. The three
     * STATE keys are instead Intent extra names carried by the state broadcasts.
     */
    const val SUMUP_SKIP_SIGNIN_KEY = "SUMUP_SKIP_SIGNIN_KEY"
    const val SUMUP_TERMINAL_ID_KEY = "SUMUP_TERMINAL_ID_KEY"
    const val SUMUP_TERMINAL_IDS_KEY = "SUMUP_TERMINAL_IDS_KEY"
    const val SUMUP_TRANSACTION_STATE_KEY = "TRANSACTION_STATE_KEY"
    const val SUMUP_SKIP_REWARD_NOTIFICATION_KEY = "SUMUP_SKIP_REWARD_NOTIFICATION_KEY"
    const val SUMUP_SHOUD_REQUEST_FISCALIZATION_INFO_KEY = "SUMUP_SHOUD_REQUEST_FISCALIZATION_INFO_KEY"
    const val SUMUP_DEVICE_STATE_KEY = "DEVICE_STATE_KEY"
    const val SUMUP_SDK_STATE_KEY = "SUMUP_SDK_STATE_KEY"
    const val SUMUP_SOFTWARE_ID_KEY = "SUMUP_SOFTWARE_ID_KEY"
    const val SUMUP_POS_ID_KEY = "POS_ID_KEY"
    const val JSON_FIELD_CUSTOMER = "customer"
    const val JSON_FIELD_NAME = "name"
    const val JSON_FIELD_PHONE = "phone"
    const val JSON_FIELD_EMAIL = "email"
    const val JSON_FIELD_UID = "uid"
    const val JSON_FIELD_POINTS = "points"
    const val JSON_FIELD_DISCOUNTS = "discounts"
    const val JSON_FIELD_SELECTED = "selected"
    const val JSON_FIELD_DETAILS = "details"
    const val JSON_FIELD_DEVICE = "device"
    const val JSON_FIELD_DEVICE_STATE = "device_state_title"
    const val JSON_FIELD_STATUS = "status"
    const val SERVER_TIMEOUT_ERROR = "408"
    /**
     * Error message given to the pending checkout callback when a cancel request comes back as
     * TRANSACTION_CANCELED, so callers can tell a deliberate cancel from a failure.
     */
    const val TRANSACTION_CANCELED: String = "TRANSACTION_CANCELED"
    /**
     * Error message from findTransaction when the device is in any state other than Idle.
     */
    const val SUMUP_GETTING_CHECKOUT_NOT_SUPPORTED = "SUMUP_GETTING_CHECKOUT_NOT_SUPPORTED"
    /**
     * Non-sticky broadcast action, posted whenever the terminal id list is cleared or grows.
     */
    const val SUMUP_CHANGED_TERMINAL_IDS = "SUMUP_CHANGED_TERMINAL_IDS"

    /**
     * Sticky broadcast actions: the first carries a customer resolved from terminal data, the
     * second a local discount matched by external id.
     */
    const val SUMUP_CUSTOMER_INFO_DID_ARRIVE: String = "SUMUP_CUSTOMER_INFO_DID_ARRIVE"
    const val SUMUP_SELECTED_DISCOUNT_DID_ARRIVE: String = "SUMUP_SELECTED_DISCOUNT_DID_ARRIVE"

    /**
     * Sticky state broadcasts, sent through BroadcastManager.sendStickyBroadcast. Each one is
     * posted only when the stored state actually changes.
     */
    const val SUMUP_CHANGED_TRANSACTION_STATE: String = "SUMUP_CHANGED_TRANSACTION_STATE"
    const val SUMUP_CHANGED_DEVICE_STATE: String = "SUMUP_CHANGED_DEVICE_STATE"
    const val SUMUP_CHANGED_SDK_STATE: String = "SUMUP_CHANGED_SDK_STATE"
    const val SUMUP_CHECKOUT_NOT_FOUND: String = "not_found"
    /**
     * Error message from handleGetCheckoutResponse when a checkout is found but its status maps to
     * anything but Successful.
     */
    const val SUMUP_CHECKOUT_FOUND_NOT_SUCCESSFUL: String = "SUMUP_CHECKOUT_FOUND_NOT_SUCCESSFUL"

    /**
     * Lazily filled by the secretKey getter; once set it is never recomputed.
     */
    private var sSecretKey: Pair<String, String>? = null
    /**
     * Cached configuration values. An empty or null value makes the matching getter reload it from
     * Settings on the next access.
     */
    var sTerminalId: String? = null
    var sTerminalIds: List<String>? = null
    var sSoftwareId: String? = null
    var sPosId: String? = null
    /**
     * Evaluated once, when this object is first initialized. It is true for non-production builds
     * or when the app config name equals the literal checked here. It selects the staging
     * environment, the sandbox credentials and the sandbox base URL.
     */
    private val isSandbox = !Settings.isProduction() || "sumup" == Settings.appConfigName()
    /**
     * postIntent and postStickyIntent post through this handler, so broadcasts raised on coroutine
     * threads are sent from the main thread in posting order.
     */
    private val sMainQueueHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * The scope itself is never cancelled here; stop cancels only the two jobs launched in it.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Null until start succeeds and again after stop. SDK calls in this object go through ?., so
     * requests made while it is null are dropped without any callback being completed.
     */
    private var sTapiSDK: TapiSDK? = null

    /**
     * Kept so that stop can cancel the flow collection started in start.
     */
    private var stateJob: Job? = null
    private var eventJob: Job? = null

    /**
     * The last known device state. It is changed through updateDeviceState, which suppresses
     * repeats.
     */
    @JvmStatic
    var deviceState: DeviceState = DeviceState.Unknown

    /**
     * The last known transaction state. It is changed through updateTransactionState, which
     * suppresses repeats.
     */
    var sTransactionState: TransactionState = TransactionState.Unknown

    /**
     * The remote customer search in flight, if any. findOrCreateCustomer aborts it before starting
     * a new one.
     */
    private var mCustomerSearchSyncManager: CustomerSearchSyncManager? = null

    /**
     * One pending-callback slot per request kind. Each is set by the request method and cleared by
     * its handler just before the callback runs. A second request of the same kind overwrites the
     * slot, and only the newest caller can then be reached.
     */
    private var sCurrentRefundCallback: Callback<ObjectsMap>? = null
    private var sCurrentCheckoutCallback: Callback<Map<String, Any?>>? = null
    private var sCurrentFiscalizationInfoCallback: Callback<Any>? = null
    private var sCurrentCancelCheckoutCallback: Callback<Any>? = null
    /**
     * The JSON task last started through replaceExecutingTaskWith. It is kept after it stops so
     * that replaceExecutingTaskWith can recognize the same task again.
     */
    private var sCurrentTask: SumUpJsonTask? = null
    private var sGetCheckoutCallback: Callback<Map<String, Any?>>? = null
    private var sCurrentCancelTask: SumUpJsonTask? = null

    /**
     * Broadcast action and extra names for a discount the customer selected on the terminal,
     * together with the full list it was chosen from.
     */
    const val SUMUP_SELECTED_UNMATCHED_DISCOUNT_DID_ARRIVE = "SUMUP_SELECTED_UNMATCHED_DISCOUNT_DID_ARRIVE"
    const val SUMUP_SELECTED_UNMATCHED_DISCOUNT_NAME = "SUMUP_SELECTED_UNMATCHED_DISCOUNT_NAME"
    const val SUMUP_SELECTED_UNMATCHED_DISCOUNT_ID = "SUMUP_SELECTED_UNMATCHED_DISCOUNT_ID"
    const val SUMUP_AVAILABLE_UNMATCHED_DISCOUNTS = "SUMUP_AVAILABLE_UNMATCHED_DISCOUNTS"

    /**
     * Set from broadcastDiscountNotification or the public setter, and read back through
     * getLastSelectedDiscountName.
     */
    private var sLastSelectedDiscountName: String? = null

    // Client id and client secret, separated by a colon
    @JvmStatic
    val fullSecretKey: String
        get() = if (isSandbox) {
            "SANDBOX_CLIENT_ID:SANDBOX_CLIENT_SECRET"
        }
        else {
            "PRODUCTION_CLIENT_ID:PRODUCTION_CLIENT_SECRET"
        }

    /**
     * Splits fullSecretKey at every colon and drops trailing empty parts. parts[0] becomes the API
     * key and parts[1] the secret; any further parts are ignored. For example, "a:b" gives
     * Pair("a", "b"). The result is cached in sSecretKey, so it is non-null after the first call.
     */
    val secretKey: Pair<String, String>?
        get() {
            return if (sSecretKey == null) {
                // A value with no colon leaves a single part, and reading parts[1] then throws
                // ArrayIndexOutOfBoundsException.
                val parts = fullSecretKey.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                sSecretKey = Pair(parts[0], parts[1])
                sSecretKey
            } else {
                sSecretKey
            }
        }

    @JvmStatic
    val softwareId: String?
        get() {
            // Resolution order: the cached field first. If this company uses the terminal as its
            // card provider, its merchantData is used and persisted. Otherwise the persisted value
            // is read. With no current company the field stays empty, so the lookup runs again on
            // every access.
            if (TextUtils.isEmpty(sSoftwareId)) {
                if (isPaymentProvider()) {
                    val company = DBCompany.currentCompany()
                    if (company != null) {
                        sSoftwareId = company.merchantData
                        Settings.putString(SUMUP_SOFTWARE_ID_KEY, sSoftwareId)
                    }
                }
                else {
                    sSoftwareId = Settings.getString(SUMUP_SOFTWARE_ID_KEY)
                }
            }
            return sSoftwareId
        }

    @JvmStatic
    val baseUrl: String
        get() {
            // Builds the environment-specific terminals endpoint and appends the current
            // terminalId. A null id ends up in the path as the text "null" because of string
            // templating.
            val url = if (isSandbox) {
                "https://edge.nerfstars.com/terminal-api/v1/terminals"
            }
            else {
                "https://edge.fivestars.com/terminal-api/v1/terminals"
            }
            return "$url/${terminalId}"
        }

    @JvmStatic
    val terminalId: String?
        get() {
            // Falls back to the persisted id whenever the cached one is null or empty.
            if (TextUtils.isEmpty(sTerminalId)) {
                sTerminalId = Settings.getString(SUMUP_TERMINAL_ID_KEY)
            }
            return sTerminalId
        }

    @JvmStatic
    fun getTerminalIds(): List<String> {
        // A non-empty cached list is returned as is. An empty one, for example right after
        // clearTerminalIds, makes the list load again from Settings.
        if (!sTerminalIds.isNullOrEmpty()) {
            return sTerminalIds ?: emptyList()
        }

        // With nothing persisted, the default is the current terminalId, so the list starts as
        // that single id. With no current id it starts empty.
        val terminalIdsString = Settings.getString(SUMUP_TERMINAL_IDS_KEY, terminalId ?: "")
        // Deduplicates while keeping first-seen order, then drops empty entries. For example,
        // "a,,b,a" gives ["a", "b"].
        sTerminalIds = terminalIdsString.split(",").toSet().toList().filter { it.isNotEmpty() }

        return sTerminalIds ?: emptyList()
    }

    @JvmStatic
    val posId: String?
        get() {
            if (TextUtils.isEmpty(sPosId)) {
                // With nothing persisted, the device id from ICDevice is used. That default is not
                // written back to Settings.
                sPosId = Settings.getString(SUMUP_POS_ID_KEY, ICDevice.getDeviceId())
            }
            return sPosId
        }

    @JvmStatic
    fun getsTransactionState(): TransactionState {
        return sTransactionState
    }

    @JvmStatic
    fun setSoftwareId(softwareId: String?) {
        // Setting the same value again does nothing. A new value is persisted and cached, then
        // setupSDK runs so the SDK is configured with it.
        if (sSoftwareId == softwareId) return
        Settings.putString(SUMUP_SOFTWARE_ID_KEY, softwareId)
        sSoftwareId = softwareId
        setupSDK()
    }

    @JvmStatic
    fun setTerminalId(terminalId: String?) {
        // Same pattern as setSoftwareId: ignore repeats, persist, cache, reconfigure the SDK.
        if (sTerminalId == terminalId) return
        Settings.putString(SUMUP_TERMINAL_ID_KEY, terminalId)
        sTerminalId = terminalId
        setupSDK()
    }

    @JvmStatic
    fun clearTerminalIds() {
        // Clears both the stored list and the cache. The next getTerminalIds call then rebuilds
        // the list from the current terminalId alone, and live messages add further ids through
        // addTerminalId.
        Settings.removeKey(SUMUP_TERMINAL_IDS_KEY)
        sTerminalIds = emptyList()
        postIntent(Intent(SUMUP_CHANGED_TERMINAL_IDS))
    }

    @JvmStatic
    fun setPosId(posId: String?) {
        // Same pattern as setSoftwareId: ignore repeats, persist, cache, reconfigure the SDK.
        if (sPosId == posId) return
        Settings.putString(SUMUP_POS_ID_KEY, posId)
        sPosId = posId
        setupSDK()
    }

    @JvmStatic
    fun shouldSkipSignIn(): Boolean {
        return Settings.getBool(SUMUP_SKIP_SIGNIN_KEY)
    }

    @JvmStatic
    fun setShouldSkipSignIn(skipSighIn: Boolean) {
        Settings.putBool(SUMUP_SKIP_SIGNIN_KEY, skipSighIn)
    }

    @JvmStatic
    fun shouldSkipRewardNotification(): Boolean {
        return Settings.getBool(SUMUP_SKIP_REWARD_NOTIFICATION_KEY)
    }

    @JvmStatic
    fun setShouldSkipRewardNotification(skipRewardNotification: Boolean) {
        Settings.putBool(SUMUP_SKIP_REWARD_NOTIFICATION_KEY, skipRewardNotification)
    }

    @JvmStatic
    fun shouldRequestFiscalizationInfo(): Boolean {
        // The stored flag counts only while this company uses the terminal for payments or
        // loyalty.
        return isAvailable() && Settings.getBool(SUMUP_SHOUD_REQUEST_FISCALIZATION_INFO_KEY)
    }

    @JvmStatic
    fun setShouldRequestFiscalizationInfo(shouldRequestFiscalizationInfo: Boolean) {
        Settings.putBool(SUMUP_SHOUD_REQUEST_FISCALIZATION_INFO_KEY, shouldRequestFiscalizationInfo)
    }

    /**
     * Initializes the SDK and starts listening for its events and states.
     * Nothing is started while the context is null.
     */
    @JvmStatic
    fun start(context: Context?) {
        if (context == null) {
            log("Context is null, SDK can't be started")
            return
        }

        // Guards run in order: no context, then the feature not available for this company, then
        // an SDK that already exists. A second start without a stop in between therefore changes
        // nothing.
        if (!isAvailable()) {
            log("SumUp SDK is not available, skipping initialization")
            return
        }

        if (sTapiSDK != null) {
            log("SDK is already initialized, skipping initialization")
            return
        }

        // Turned on here and turned off again in stop, so the two calls stay paired.
        SumUpKioskManager.observeLocalSyncOrderDidArriveBroadcast(true)

        sTapiSDK = TapiSDK.init(context)

        // setupSDK runs right after init so the SDK has credentials before any request.
        // clearTerminalIds then drops the persisted list, and the list is rebuilt from terminal
        // live messages.
        setupSDK()
        clearTerminalIds()

        // Both collectors run on Dispatchers.Default and hand each event and state to the
        // handlers below on the main thread. Broadcasts are posted to the main looper by
        // postIntent and postStickyIntent.
        eventJob = scope.launch {
            sTapiSDK?.eventUpdates?.collect(SumUpEventCollector)
        }

        stateJob = scope.launch {
            sTapiSDK?.stateUpdates?.collect(SdkStateCollector)
        }
    }

    private fun setupSDK() {
        if (sTapiSDK == null) {
            log("SDK is not initialized, skipping setup")
            return
        }

        // The three getters run here and again below. Each one may reload its value from Settings
        // or from the company.
        log("Setup TapiSDK [swid=%s], [terminalId=%s], [posId=%s]", softwareId, terminalId, posId)

        // All three values must be non-empty. If any is missing, nothing is sent to the SDK and
        // only the log line below records it.
        if (!TextUtils.isEmpty(terminalId) && !TextUtils.isEmpty(softwareId) && !TextUtils.isEmpty(posId)) {
            val tapiSdkParams = TapiSDKParams(
                environment = if (isSandbox) Environment.STAGING else Environment.PRODUCTION,
                softwareId = softwareId!!,
                apiKey = secretKey!!.first,
                apiSecret = secretKey!!.second,
                terminalId = terminalId!!,
                posId = posId!!
            )

            sTapiSDK?.setup(tapiSdkParams)
            return
        }

        log("No needed credentials: stopping")
    }

    internal fun updateSdkState(sdkState: TapiSDKState) {
        // The SDK state is reduced to one of the SDKState names, for example TapiSDKState.Online
        // gives "Online". Receivers can turn that name back with SDKState.fromValue(String).
        val i = Intent(SUMUP_CHANGED_SDK_STATE).putExtra(SUMUP_SDK_STATE_KEY, SDKState.fromValue(sdkState).name)
        postStickyIntent(i)
    }

    internal fun handleTerminalLiveMessage(event: TapiSDKEvent.TerminalLiveMessage) {
        val terminalId = event.data.terminalId

        // A live message that carries a terminal id adds it to the known list. A message without
        // one is only logged.
        if (terminalId != null) {
            addTerminalId(terminalId)
        }
        else {
            log("No terminal id in the terminal live message")
        }
    }

    @JvmStatic
    fun addTerminalId(terminalId: String) {
        // Empty ids and the currently active id are never added. The active id can still be in the
        // list, because getTerminalIds uses it as the default.
        if (terminalId == "" || terminalId == SumUpManager.terminalId) return

        // Convert the current terminal IDs array to a set for unique value filtering
        val terminalIdsSet: MutableSet<String> = getTerminalIds().toMutableSet()

        // Check if the terminal ID is already present
        if (terminalIdsSet.contains(terminalId)) return

        log("Adding the new terminal id: %s", terminalId)

        // Add the new terminal id to the set
        terminalIdsSet.add(terminalId)

        // Convert the set back to a comma-separated string
        val terminalIdsString = terminalIdsSet.joinToString(",")
        Settings.putString(SUMUP_TERMINAL_IDS_KEY, terminalIdsString)

        // Update the sTerminalIds array with the new set
        sTerminalIds = ArrayList(terminalIdsSet.toList())

        // The first id discovered while no terminal is active becomes the active one.
        // setTerminalId then reconfigures the SDK.
        if (SumUpManager.terminalId == null || SumUpManager.terminalId == "") {
            setTerminalId(terminalId)
        }
        // The broadcast is sent only when an id was actually added; every early return above skips
        // it.
        postIntent(Intent(SUMUP_CHANGED_TERMINAL_IDS))
    }

    internal fun handleFiscalizationError(event: TapiSDKEvent.Error.FiscalizationInfoError) {
        // The slot is cleared before the callback runs. A callback that starts a new fiscalization
        // request can then park its own callback without it being wiped afterwards.
        val callback = sCurrentFiscalizationInfoCallback
        sCurrentFiscalizationInfoCallback = null

        callback?.onError(ICException(event.message))
    }

    internal fun handleFiscalizationInfo(event: TapiSDKEvent.FiscalizationInfoReceived) {
        // With no pending request the info is only logged and dropped.
        val callback = sCurrentFiscalizationInfoCallback

        if (callback == null) {
            log("No callback for fiscalization info")
            return
        }

        sCurrentFiscalizationInfoCallback = null

        // The caller receives a map with the keys "code" and "receipt_additions" taken from the
        // event data.
        val result = ObjectsMap().apply {
            set("code", event.data.code)
            set("receipt_additions", event.data.receiptAdditions)
        }

        callback.onSuccess(result)
    }

    internal fun handleUnknownEvent(event: TapiSDKEvent) {
        // Fallback for events the collector does not route elsewhere; every such event is logged
        // before the error check below.
        log("Unknown event: %s", event)
        when (event) {
            is TapiSDKEvent.Error -> {
                // Error events not handled by SumUpEventCollector fail the pending checkout. A lost
                // local connection leaves the checkout pending.
                when (event) {
                    is TapiSDKEvent.Error.LocalConnectionLost -> {
                        // ignore
                    }

                    else -> callCurrentCheckoutCallbackError(event.toString())
                }

            }

            else -> {

            }
        }
    }

    @JvmStatic
    fun stop() {
        // Order matters here. The kiosk broadcast observer is turned off and event collection
        // cancelled first. cancelCurrentTransaction runs while sTapiSDK is still set, because
        // reset reports "not initialized" and sends no cancel once it is null.
        SumUpKioskManager.observeLocalSyncOrderDidArriveBroadcast(false)
        log("Stop listening for SDK events")
        eventJob?.cancel()
        stateJob?.cancel()
        eventJob = null
        stateJob = null
        cancelCurrentTransaction()
        sTapiSDK = null
    }

    //region TOKENS/LISTENER

    internal fun handleCustomerResult(event: TapiSDKEvent.CustomerResultReceived) {
        // The nested device state name is looked up against DeviceState values. A missing or
        // unmatched name becomes Unknown.
        val deviceStateName = event.deviceState?.deviceState?.name
        updateDeviceState(DeviceState.fromValue(deviceStateName))
        handleCustomer(event.customer)
    }

    internal fun handleCheckoutResponse(response: CheckoutPollingResponseModel) {
        val transactionStatus = response.status
        // The SDK status name is matched against TransactionState values, for example DEFERRED
        // gives Deferred. The state broadcast goes out before the caller is told anything.
        val transactionState = TransactionState.fromValue(transactionStatus.name)

        updateTransactionState(transactionState)

        log("Checkout response: %s", response)

        val callback = sCurrentCheckoutCallback

        // Only Successful and Deferred count as completion. Any other state fails the caller with
        // the state's name as the message.
        if (transactionState != TransactionState.Successful && transactionState != TransactionState.Deferred) {
            callback?.onError(ICException(transactionState.name))
            return
        }

        val transactionData: MutableMap<String, Any?> = LinkedHashMap()

        transactionData["checkout_reference"] = response.checkoutReference
        transactionData["last_4"] = response.last4
        transactionData["card_type"] = response.cardType
        transactionData["amount"] = response.amount
        // The whole charged amount starts out as refundable, so "amount" and "refundable_amount"
        // hold the same value.
        transactionData["refundable_amount"] = response.amount
        transactionData["tip"] = response.tip
        transactionData["response"] = response
        // True only for a DEFERRED status, so callers can tell an accepted deferred payment from
        // an immediate one.
        transactionData["deferred"] = transactionStatus == TransactionStatus.DEFERRED

        // The slot is cleared before the callback runs, so a callback that starts a new checkout
        // keeps its own slot.
        sCurrentCheckoutCallback = null

        callback?.onSuccess(transactionData)
    }

    internal fun handleGetCheckoutResponse(response: CheckoutPollingResponseModel) {
        val transactionStatus = response.status
        // Unlike handleCheckoutResponse, this lookup path broadcasts no transaction state and adds
        // no "deferred" key.
        val transactionState = TransactionState.fromValue(transactionStatus.name)

        log("GetCheckout response: %s", response)

        val callback = sGetCheckoutCallback

        // Only Successful is accepted, so a Deferred checkout found here is reported as
        // SUMUP_CHECKOUT_FOUND_NOT_SUCCESSFUL.
        if (transactionState != TransactionState.Successful) {
            sGetCheckoutCallback = null
            callback?.onError(ICException(SUMUP_CHECKOUT_FOUND_NOT_SUCCESSFUL))
            return
        }

        val transactionData: MutableMap<String, Any?> = LinkedHashMap()

        transactionData["checkout_reference"] = response.checkoutReference
        transactionData["last_4"] = response.last4
        transactionData["card_type"] = response.cardType
        transactionData["amount"] = response.amount
        transactionData["refundable_amount"] = response.amount
        transactionData["tip"] = response.tip
        transactionData["response"] = response

        sGetCheckoutCallback = null

        callback?.onSuccess(transactionData)
    }

    internal fun handleCancelResult(status: CancelCheckoutStatus) {
        val callback = sCurrentCancelCheckoutCallback
        sCurrentCancelCheckoutCallback = null

        // On a confirmed cancel the pending checkout caller is failed with TRANSACTION_CANCELED
        // first, and then the cancel caller gets success with null. Any other status fails only
        // the cancel caller, with the status name as the message, and leaves the checkout callback
        // in place.
        if (status == CancelCheckoutStatus.TRANSACTION_CANCELED) {
            callCurrentCheckoutCallbackError(TRANSACTION_CANCELED)
            callback?.onSuccess(null)
        }
        else {
            callback?.onError(ICException(status.name))
        }
    }

    internal fun reportCheckoutProgress(message: String) {
        // Progress leaves the slot untouched, so the same checkout callback can still get its
        // final result later.
        callCurrentCheckoutCallbackProgress(message)
    }

    internal fun handleCheckoutError(message: String) {
        // An SDK checkout error cannot be told apart from a getCheckout error here. It marks the
        // transaction as Error and fails whichever of the two callbacks is pending.
        updateTransactionState(TransactionState.Error)
        callCurrentCheckoutCallbackError(message)
        handleGetCheckoutError(message)
    }

    internal fun handleGetCheckoutError(event: TapiSDKEvent.Error.GetCheckoutError) {
        handleGetCheckoutError(event.message)
    }

    internal fun handleGetCheckoutError(event: TapiSDKEvent.Error.TerminalError) {
        handleGetCheckoutError(event.message)
    }

    private fun handleGetCheckoutError(errorMessage: String) {
        // Clear-then-call, as with the other slots, so a callback that starts a new lookup is not
        // wiped.
        val callback = sGetCheckoutCallback
        sGetCheckoutCallback = null
        callback?.onError(ICException(errorMessage))
    }

    private fun callCurrentCheckoutCallbackProgress(message: String) {
        val callback = sCurrentCheckoutCallback
        callback?.onProgress(message)
    }

    private fun callCurrentCheckoutCallbackError(message: String) {
        // Clearing first means a repeated error for the same checkout finds an empty slot and does
        // nothing.
        val callback = sCurrentCheckoutCallback
        sCurrentCheckoutCallback = null
        callback?.onError(ICException(message))
    }

    internal fun handleRefundResult(status: RefundStatus) {
        val callback = sCurrentRefundCallback
        sCurrentRefundCallback = null

        // Only REFUND_SUCCESS succeeds, with an empty ObjectsMap. Every other status fails with
        // its name as the message.
        if(status == RefundStatus.REFUND_SUCCESS){
            callback?.onSuccess(ObjectsMap())
        }
        else{
            callback?.onError(ICException(status.name))
        }
    }

    internal fun handleRefundError(error: TapiSDKEvent.Error.RefundError) {
        val callback = sCurrentRefundCallback
        sCurrentRefundCallback = null

        callback?.onError(ICException(error.message))
    }

    internal fun handleActionResult(isSuccessful: Boolean, name: String) {
    }

    internal fun handleCardInfo(card: CardModel) {
    }

    internal fun handleScreenDismissed(manuallyClosed: Boolean) {
    }

    internal fun handleCheckoutsStatus(status: TapiSDKEvent.CheckoutStatus) {
        // Screen events map to local state. Approval moves the device state, not the transaction
        // state. The reward notification screen is treated as a successful transaction. Any other
        // status resets the transaction state to Unknown.
        when (status) {
            is TapiSDKEvent.CheckoutStatus.ScreenApproval -> {
                updateDeviceState(DeviceState.AwaitingPayment)
            }
            is TapiSDKEvent.CheckoutStatus.ScreenTips -> {
                updateTransactionState(TransactionState.ScreenTips)
            }

            is TapiSDKEvent.CheckoutStatus.ScreenRewardNotification -> {
                updateTransactionState(TransactionState.Successful)
            }
            is TapiSDKEvent.CheckoutStatus.PendingOfflineSelectionNotification -> {
                updateTransactionState(TransactionState.PendingOfflineSelection)
            }

            else -> updateTransactionState(TransactionState.Unknown)
        }
    }

    //endregion

    // region TASKS

    private fun replaceExecutingTaskWith(task: SumUpJsonTask) {
        // Asking to run a task equal to the current one is ignored, so the running task is not
        // restarted.
        if (sCurrentTask == task) {
            log("Attempt to execute the same task twice")
            return
        }

        // The previous task is stopped before the new one is stored and executed, so at most one
        // task from this object is meant to be running.
        stopCurrentTaskIfNeeded()

        sCurrentTask = task
        sCurrentTask?.execute()
    }

    fun stopCurrentTaskIfNeeded() {
        // Stops the task but keeps the reference, which still lets replaceExecutingTaskWith
        // recognize it as the current task.
        sCurrentTask?.stop()
    }

    // endregion

    //region Handling Devices

    private fun handleDeviceState(json: JSONObject) {
        // Reads device.device_state_title from the JSON payload. An unmatched title becomes
        // DeviceState.Unknown.
        val deviceObject = json.optJSONObject("device")
        val deviceStateString = deviceObject.optString("device_state_title")
        val deviceState = DeviceState.fromValue(deviceStateString)

        updateDeviceState(deviceState)
    }

    private fun handleDiscount(discounts: List<Discount>) {
        // An empty list broadcasts nothing.
        if (discounts.isEmpty()) {
            return
        }

        broadcastDiscountNotification(discounts)
    }

    internal fun updateDeviceState(state: DeviceState) {
        // Repeats are dropped, so receivers see one broadcast per real change.
        if (deviceState == state) {
            return
        }

        deviceState = state

        // Going Idle also resets the transaction state. That broadcast is posted before the device
        // state broadcast, and the main looper delivers them in that order.
        if (state == DeviceState.Idle) {
            updateTransactionState(TransactionState.Unknown)
        }

        broadcastDeviceState()
    }

    private fun updateTransactionState(state: TransactionState) {
        if (sTransactionState == state) {
            return
        }

        // The state is stored before broadcasting, so a receiver calling getsTransactionState sees
        // the new value.
        sTransactionState = state

        broadcastTransactionState()
    }


    // endregion

    // region Logging

    fun log(message: String?) {
        LogManager.logWithPrefix(LOG_PREFIX, message!!)
    }

    /**
     * All three overloads tag their output with LOG_PREFIX. This one hands the format and its
     * arguments to LogManager for formatting.
     */
    fun log(format: String, vararg formatArgs: Any?) {
        LogManager.logWithPrefix(LOG_PREFIX, format, *formatArgs)
    }

    fun log(exception: Throwable) {
        LogManager.log(exception, LOG_PREFIX)
    }

    // endregion

    // region Common Methods

    private fun handleCustomer(customer: Customer?) {
        // The info built here is handed to BroadcastCustomerCallback, and the lookup result goes
        // to that callback. The lookup may finish later through a remote search, while the
        // discounts below are handled at once.
        val customerInfo = createCustomerInfoFrom(customer)

        findOrCreateCustomer(customer, true, BroadcastCustomerCallback(customerInfo))

        val customerDiscounts = customer?.discounts
        if (customerDiscounts != null) {
            handleDiscount(customerDiscounts)
        }
    }

    private fun createCustomerInfoFrom(customer: Customer?): DBOrder.OrderCustomerInfo {
        // The rewards amount is set to the INVALID_REWARDS_AMOUNT sentinel, the phone is reduced
        // to its national number and the points are widened to Double.
        val customerInfo = DBOrder.OrderCustomerInfo().apply {
            firstName = customer?.name
            cellPhone = ICPhoneNumber(customer?.phone, null).nationalNumber
            email = customer?.email
            rewardAmount = DBOrder.OrderCustomerInfo.INVALID_REWARDS_AMOUNT
            externalUserId = customer?.uid
            pointsBalance = customer?.points?.toDouble()
        }
        return customerInfo
    }

    internal fun findOrCreateCustomer(
        externalCustomer: Customer?,
        isRemoteSearchNeeded: Boolean,
        callback: Callback<DBCustomer>,
        lastNameForNewCustomer: String? = null
    ) {
        // Resolution order: fail on null, fail on a phone that normalizes to empty, match locally
        // by national number, then create locally or search remotely depending on
        // isRemoteSearchNeeded.
        if (externalCustomer == null) {
            callback.onError(ICException("No customer"))
            return
        }

        val customerPhone = ICPhoneNumber(externalCustomer.phone, null).nationalNumber
        if (customerPhone.isEmpty()) {
            callback.onError(ICException("External customer doesn't have a phone number"))
            return
        }

        log("External customer: search locally by the external customer phone: %s...", customerPhone)

        val foundCustomer = DBCustomer.findByCellPhone(customerPhone)

        if (foundCustomer != null) {
            log(
                "External customer: %s, match found locally by phone(%s) and country code(%s)",
                foundCustomer,
                foundCustomer.cellPhone,
                foundCustomer.getPhoneCountryTwoLetterIsoCode()
            )

            callback.onSuccess(foundCustomer)
            return
        }

        if (!isRemoteSearchNeeded) {
            log("External customer: no need to search remotely, creating a new one with phone: %s...", customerPhone)
            val newCustomer = createCustomer(externalCustomer, lastNameForNewCustomer)
            // The customer is saved only when the terminal supplied a name. Without one the caller
            // gets an error and nothing is persisted.
            if (newCustomer.firstName == null) {
                log("External customer: Could not create a customer")
                callback.onError(ICException("External customer: Could not create a customer"))
            }
            else {
                newCustomer.saveWithRelations()
                callback.onSuccess(newCustomer)
            }
            return
        }

        log("External customer: remote search search by phone: %s...", customerPhone)

        val searchParameters: Map<String, Any?> = CustomerSearchTask.prepareParams(
            customerPhone,
            CustomerSearchTask.SearchFilter.Phone
        )

        // Any earlier remote search is aborted before this one starts. The stored manager then
        // always belongs to the latest search.
        mCustomerSearchSyncManager?.abort()
        this.mCustomerSearchSyncManager =
            CustomerSearchSyncManager.performCustomerSearch(searchParameters, object : Callback<DBCustomer>() {
                override fun onSuccess(data: DBCustomer?) {
                    callback.onSuccess(data)
                }

                override fun onError(e: Exception?) {
                    callback.onError(e)
                }
            })
    }

    private fun createCustomer(customer: Customer, lastName: String? = null): DBCustomer {
        // Builds a new customer without saving it. findOrCreateCustomer calls saveWithRelations
        // only after checking the first name.
        val fivestarsCustomer = DBCustomer.createNew().apply {
            firstName = customer.name
            this.lastName = lastName
            updateFullName()
            setCellPhone(customer.phone)
            email = customer.email
        }

        return fivestarsCustomer
    }

    // region Broadcast Methods

    @JvmStatic
    fun broadcastDiscountIfMatched(externalId: String) {
        // The external id comes from the terminal. Only a discount already known locally is
        // broadcast; otherwise the call only logs.
        val discount = DBDiscount.findByExternalId(externalId)

        if (discount != null) {
            log("Broadcasting discount %s", discount)

            broadcastDiscounts(discount)
        }
        else {
            log("No matching discount found")
        }

    }

    private fun broadcastDeviceState() {
        // The enum itself goes into the extra as a Serializable. The transaction broadcast instead
        // sends the value string.
        val i = Intent(SUMUP_CHANGED_DEVICE_STATE)
            .putExtra(SUMUP_DEVICE_STATE_KEY, deviceState)
        postStickyIntent(i)
    }

    private fun broadcastTransactionState() {
        val i = Intent(SUMUP_CHANGED_TRANSACTION_STATE)
            .putExtra(SUMUP_TRANSACTION_STATE_KEY, getsTransactionState().value)
        postStickyIntent(i)
    }

    @JvmStatic
    fun broadcastDiscountNotification(discounts: List<Discount>) {
        if (discounts.isEmpty()) {
            return
        }

        var selectedDiscountName: String? = null
        var selectedDiscountId: String? = null

        // The first discount flagged selected wins, and later selected ones are ignored. For
        // example, [A not selected, B selected, C selected] gives B's name and uid.
        for (discount in discounts) {
            if (discount.selected == true) {
                selectedDiscountName = discount.name
                selectedDiscountId = discount.uid

                setLastSelectedDiscountName(discount.name)

                break
            }
        }

        // Nothing is broadcast unless a selected discount has both a name and a uid. The last
        // selected name may still have been recorded above.
        if (selectedDiscountName == null || selectedDiscountId == null) {
            return
        }

        val i = Intent(SUMUP_SELECTED_UNMATCHED_DISCOUNT_DID_ARRIVE)
            .putExtra(SUMUP_SELECTED_UNMATCHED_DISCOUNT_NAME, selectedDiscountName)
            .putExtra(SUMUP_SELECTED_UNMATCHED_DISCOUNT_ID, selectedDiscountId)

        val availableDiscounts: MutableMap<String, String> = LinkedHashMap()

        for (discount in discounts) {
            val discountId = discount.uid
            val discountName = discount.name

            if (discountId != null && discountName != null) {
                availableDiscounts[discountId] = discountName
            }
        }

        // The full discount list, selected or not, is attached as Gson JSON so receivers can show
        // the alternatives.
        i.putExtra(SUMUP_AVAILABLE_UNMATCHED_DISCOUNTS, Gson().toJson(discounts))
        postStickyIntent(i)
    }

    internal fun broadcastCustomer(customer: DBCustomer?, orderCustomerInfo: DBOrder.OrderCustomerInfo?) {
        val i = Intent(SUMUP_CUSTOMER_INFO_DID_ARRIVE)

        // The customer id is attached only for a customer that has a mobileId. The order customer
        // info is attached on its own whenever present.
        if (customer != null && customer.mobileId != null) {
            val customerId = customer.id

            i.putExtra("CUSTOMER_DISPLAY_CUSTOMER_ID_KEY", customerId)
        }

        if (orderCustomerInfo != null) {
            i.putExtra("CUSTOMER_DISPLAY_CUSTOMER_INFO_ID_KEY", orderCustomerInfo)
        }

        postStickyIntent(i)
    }

    @JvmStatic
    fun broadcastDiscounts(discount: DBDiscount) {
        // Discounts whose id fails SyncableEntity.isValidEntityId are not broadcast.
        if (!SyncableEntity.isValidEntityId(discount.id)) {
            return
        }

        val i = Intent(SUMUP_SELECTED_DISCOUNT_DID_ARRIVE)
            .putExtra("CUSTOMER_DISPLAY_DISCOUNT_ID_KEY", discount.id)
        postStickyIntent(i)
    }

    // endregion

    @JvmStatic
    fun setLastSelectedDiscountName(discountName: String?) {
        // Overwrites any earlier value, and null is allowed.
        log("Setting last selected discount: %s", discountName)
        sLastSelectedDiscountName = discountName
    }

    @JvmStatic
    fun getSumUpApprovedDiscounts(order: DBOrder): List<String> {
        // Returns the applied external ids that are still backed by the order. An id is dropped
        // only when it matches a local discount and no order discount carries that discount's
        // serverId. External ids with no local match are kept. For example, ["x", "y"], where x
        // maps to serverId 5 that is not on the order and y is unknown locally, gives ["y"].
        val appliedDiscounts = order.getCustomAttributes().sumupAppliedDiscounts

        val sumupApprovedDiscounts: MutableList<String> = mutableListOf()
        if (!appliedDiscounts.isNullOrEmpty()) {
            for (discountExternalId in appliedDiscounts) {
                val discount = DBDiscount.findByExternalId(discountExternalId)
                if (discount != null && !order.orderDiscounts.any { it.discountId == discount.serverId }) {
                    continue
                }

                sumupApprovedDiscounts.add(discountExternalId)
            }
        }

        return sumupApprovedDiscounts
    }


    @JvmStatic
    fun getLastSelectedDiscountName(): String? {
        return sLastSelectedDiscountName
    }

    // endregion

    // region Transaction
    @JvmStatic
    fun startTransaction(transactionData: ObjectsMap, callback: Callback<Map<String, Any?>>) {
        // Expects an ObjectsMap with "order" and "checkout" sub-maps. Structural and connection
        // checks run before the callback is parked, so a rejected call never occupies the checkout
        // slot.
        val orderData = transactionData["order"]
        val checkoutData = transactionData["checkout"]

        if (orderData !is ObjectsMap) {
            callback.onError(ICException("No 'order' section in the transaction data"))
            return
        }

        if (checkoutData !is ObjectsMap) {
            callback.onError(ICException("No 'checkout' section in the transaction data"))
            return
        }

        if (!isCustomerTerminalConnected()) {
            callback.onError(ICException("Terminal is not connected"))
            return
        }

        sCurrentCheckoutCallback = callback

        // The hard casts throw on missing or wrongly typed keys. "subtotal" must be an Int, "tax"
        // a Double truncated toward zero (1.99 gives 1), and "pos_order_id" a String. The order
        // goes to the SDK with an empty product list.
        val order = orderData.let {
            return@let OrderModel(
                currency = it["currency"] as String,
                subtotal = it["subtotal"] as Int,
                tax = (it["tax"] as Double).toInt(),
                products = emptyList(),
                posOrderID = it["pos_order_id"] as String
            )
        }

        val checkout = checkoutData.let {
            return@let CheckoutModel(
                customerAccountUID = it["customer_account_uid"] as String?,
                discountsApplied = (it["discounts_applied"] as List<*>?)?.map { discount -> discount as String }
                    ?: emptyList(),
                pointsOverride = (it["points_override"] as Double?)?.toLong(),
                posCheckoutID = it["pos_checkout_id"] as String,
                skipTip = it["skip_tip"] as Boolean,
                skipRewardNotification = it["skip_reward_notification"] as Boolean,
                skipSignin = it["skip_signin"] as Boolean,
                total = (it["total"] as Int).toLong()
            )
        }

        // Only a value that is already a TransactionType is used; anything else, including a
        // missing key, becomes OTHER.
        val transactionType = if(checkoutData["type"] is TransactionType) {
            checkoutData["type"] as TransactionType
        } else {
            TransactionType.OTHER
        }

        val sdkCheckout = Checkout(checkout, order)

        log("Starting transaction with sdk checkout [checkout=%s], [transactionType=%s]", sdkCheckout, transactionType)

        // The applied discount ids go to the SDK both inside the checkout and as a separate
        // argument.
        sTapiSDK?.checkout(
            sdkCheckout,
            transactionType,
            checkout.discountsApplied
        )
    }

    @JvmStatic
    fun findTransaction(posCheckoutId: String, callback: Callback<Map<String, Any?>>) {
        // Looks up an earlier checkout by the POS checkout id. The result arrives through
        // handleGetCheckoutResponse or one of the getCheckout error handlers.
        log("Fetching transaction with sdk getCheckout [posCheckoutId=%s], [deviceState=%s]", posCheckoutId, deviceState)

        if (!isCustomerTerminalConnected()) {
            callback.onError(ICException("Terminal is not connected"))
            return
        }

        // Lookups are refused while the terminal is in any non-Idle state.
        if (deviceState != DeviceState.Idle) {
            callback.onError(ICException(SUMUP_GETTING_CHECKOUT_NOT_SUPPORTED))
            return
        }

        sGetCheckoutCallback = callback
        sTapiSDK?.getCheckout(posCheckoutId)
    }

    @JvmStatic
    @JvmOverloads
    fun refund(payments: List<DBPayment>, callback: Callback<Map<DBPayment, Any>>, paymentResultMap: MutableMap<DBPayment, Any> = HashMap()) {
        // Only an empty list at the first call fails here. The recursive calls below always pass
        // the same non-empty list.
        if (payments.isEmpty()) {
            callback.onError(ICException("There are no payments to refund"))
            return
        }

        // Refunds run one at a time. paymentResultMap records each finished payment, and every
        // completion calls this method again to pick the next payment with no entry. For example,
        // with [p1 missing transaction info, p2], p1 gets an exception, the method recurses and
        // refunds p2, and the next pass finds both entries and reports the map. The same payment
        // listed twice is refunded once.
        for (payment in payments) {
            if (paymentResultMap[payment] != null) {
                continue
            }

            val transactionInfo = payment.paymentTransactionInfo

            // A payment that cannot be refunded gets an exception as its result instead of
            // stopping the whole batch.
            if (transactionInfo == null) {
                paymentResultMap[payment] = ICException("Payment doesn't contain transaction info")
                refund(payments, callback, paymentResultMap)
                return
            }

            val paymentTotalDollars = payment.approvedAmount

            if (paymentTotalDollars == null) {
                paymentResultMap[payment] = ICException("There are no valid amount in payment")
                refund(payments, callback, paymentResultMap)
                return
            }

            // Dollars become cents: the approved amount is multiplied by 100, passed through
            // Money.roundToCents and then truncated to Long.
            val refundAmount = Money.roundToCents(paymentTotalDollars * 100.0).toLong()
            // The payment's authorization code is used as the checkout reference to refund.
            val refundReference = transactionInfo.mAuthorizationCode

            refund(refundAmount, refundReference, object : Callback<ObjectsMap>() {
                override fun onSuccess(data: ObjectsMap?) {
                    paymentResultMap[payment] = data ?: ICException("No refund result")
                    refund(payments, callback, paymentResultMap)
                }

                override fun onProgress(progressData: Any?) {
                    val message = progressData as String?
                    log(message)
                    callback.onProgress(message)
                }

                override fun onError(e: Exception?) {
                    val error = e ?: ICException("Refund failed")

                    log(error.localizedMessage)

                    paymentResultMap[payment] = error
                    refund(payments, callback, paymentResultMap)
                }
            })
            // Returns straight after starting one refund. The rest of the batch continues from
            // inside its callback.
            return
        }

        // Reached only when every payment has an entry. Per-payment failures are inside the map,
        // so the batch as a whole always ends in onSuccess here.
        callback.onSuccess(paymentResultMap)
    }

    @JvmStatic
    fun refund(amountInCents: Long, originalCheckoutId: String, callback: Callback<ObjectsMap>) {
        // Amounts are in cents; multiplying by 0.01 turns them back into currency only for the log
        // and progress text, for example 1250 is shown as 12.50.
        log("Refunding checkout ref %s, amount %s", originalCheckoutId, Money.formatCurrency(amountInCents * 0.01))

        val checkoutReference: String? = originalCheckoutId

        if (TextUtils.isEmpty(checkoutReference)) {
            callback.onError(ICException("There is no checkout id to refund"))
            return
        }

        callback.onProgress("Refunding " + Money.formatCurrency(amountInCents * 0.01))

        // The callback is parked before the SDK call, so a fast result can still find it through
        // handleRefundResult.
        sCurrentRefundCallback = callback

        sTapiSDK?.refund(amountInCents, originalCheckoutId)
    }

    @JvmStatic
    fun cancelCurrentTransaction() {
        // Uses a default Callback, so the result of this cancel is not reported to anyone.
        reset(Callback())
    }

    @JvmStatic
    fun cancelTransaction(checkoutId: Any, callback: Callback<Any>) {
        // The cancel goes through reset, and the caller's callback is completed later by
        // handleCancelResult.
        reset(callback)
    }

    @JvmStatic
    fun skipWaitingForUserAction(callback: Callback<Any>) {
        runAction(ActionRequest.Skip, callback)
    }

    @JvmStatic
    fun runAction(action: ActionRequest, callback: Callback<Any>) {
        log("Runing action: %s", action.action)
        // Only Skip reports success right away. GetState and the deferred accept and decline
        // actions only report progress and leave the callback open here. An unrecognized action
        // fails.
        if (action == ActionRequest.Skip) {
            callback.onProgress("Skipping user action...")
            sTapiSDK?.sendAction(TapiAction.PaySkipUserAction)
            callback.onSuccess(null)
        }
        else if (action == ActionRequest.GetState) {
            callback.onProgress("Getting device state...")
            sTapiSDK?.sendAction(TapiAction.GetState)
        }
        else if (action == ActionRequest.AcceptDeferredTransaction) {
            callback.onProgress("Accepting deferred transaction...")
            sTapiSDK?.sendAction(TapiAction.DeferOfflineTransaction(DeferOfflineTransactionModel.ACCEPT))
        }
        else if (action == ActionRequest.DeclineDeferredTransaction) {
            callback.onProgress("Declining deferred transaction...")
            sTapiSDK?.sendAction(TapiAction.DeferOfflineTransaction(DeferOfflineTransactionModel.DECLINE))
        }
        else {
            callback.onError(ICException("Unknown action"))
        }

    }

    @JvmStatic
    fun reconnect() {
        log("Reconnecting the SumUp SDK")
        sTapiSDK?.reconnect()
    }

    @JvmStatic
    fun reset(callback: Callback<Any>) {
        log("Resetting the SumUp SDK")

        // Without an SDK the caller fails at once instead of waiting for a cancel result that
        // cannot arrive.
        if(sTapiSDK == null) {
            callback.onError(ICException("SumUp SDK is not initialized"))
            return
        }

        // The callback is parked before the cancel is sent, and handleCancelResult completes it.
        sCurrentCancelCheckoutCallback = callback
        cancelCurrentCheckout()
    }

    fun cancelCurrentCheckout() {
        sTapiSDK?.cancelCurrentCheckout()
    }

    @JvmStatic
    fun ping(callback: Callback<Boolean>) {
        // Uses a JSON task instead of the SDK and replaces any task already running. A missing
        // "connected" field reads as false through optBoolean.
        val pingTask = object :  SumUpJsonTask(0, "ping", null, SumUpJsonTask.RequestTimeout.Short) {
            override fun onReceivedValidJson(json: JSONObject) {
                val pinged = json.optBoolean("connected")
                callback.onSuccess(pinged)
            }

            override fun onError(error: Exception) {
                callback.onError(error)
            }
        }
        replaceExecutingTaskWith(pingTask)
    }

    @JvmStatic
    fun requestFiscalizationInfoFor(
        checkourReference: String,
        order: DBOrder,
        callback: Callback<Any>
    ) {
        // The payment type, transaction type and region are fixed values. The order is converted
        // with inProgressOrderModelFrom, and an unset POS id is replaced by a fixed label.
        val request = FiscalizationRequest(
            paymentType = FiscalizationRequest.PaymentType.CASH,
            transactionType = FiscalizationRequest.TransactionType.PURCHASE,
            transactionNumber = checkourReference,
            posId = posId ?: "Unknown POS ID",
            region = FiscalizationRequest.Region.PUERTO_RICO,
            order = inProgressOrderModelFrom(order)
        )

        log("Sumup fiscalization info request: checkoutRef: %s, order mId: %s, %s", checkourReference, order.mobileId, request)

        // Completed by handleFiscalizationInfo or handleFiscalizationError; a newer request
        // replaces this callback.
        sCurrentFiscalizationInfoCallback = callback

        sTapiSDK?.requestFiscalizationInfo(request)
    }

    //endregion

    //region ENUMERATIONS
    enum class DeviceState(val value: String, val messageId: Int?) {
        /**
         * Each value string is what fromValue matches. messageId is a string resource set only for
         * CheckingIn and SelectingDiscount, the two states for which preventsCheckout returns
         * true.
         */
        Idle("IDLE", null),
        CheckingIn("CHECKING_IN", R.string.sumup_error_message_checking_in),
        SelectingDiscount("SELECTING_DISCOUNT", R.string.sumup_error_message_selecting_discount),
        AwaitingPayment("AWAITING_PAYMENT", null),
        AwaitingCheckout("AWAITING_CHECKOUT", null),
        Unknown("UNKNOWN", null);

        fun preventsCheckout(): Boolean {
            return this == CheckingIn || this == SelectingDiscount
        }

        fun readyForUpdate(): Boolean {
            // True for AwaitingCheckout, SelectingDiscount and Idle only.
            return this == AwaitingCheckout || this == SelectingDiscount || this == Idle
        }

        companion object {
            /**
             * Matches the value string exactly and case-sensitively, not the enum name. For
             * example, "AWAITING_PAYMENT" gives AwaitingPayment, while "AwaitingPayment" or null
             * gives Unknown.
             */
            fun fromValue(value: String?): DeviceState {
                if (value == null) {
                    return Unknown
                }

                for (state in entries) {
                    if (value == state.value) {
                        return state
                    }
                }
                return Unknown
            }
        }
    }

    enum class TransactionState(val value: String, val description: Int?) {
        /**
         * handleCheckoutResponse passes the SDK status enum's name here. A status whose name
         * matches none of these values becomes Unknown and is then treated as a failure.
         */
        CanceledByCustomer("CANCELED_BY_CUSTOMER", R.string.canceled_by_customer),
        CanceledByPos("CANCELED_BY_POS", R.string.canceled_by_pos),
        DuplicateCheckoutId("DUPLICATE_POS_CHECKOUT_ID", null),
        CustomerOrDiscountMismatch("CUSTOMER_OR_DISCOUNT_MISMATCH", R.string.sumup_terminal_changes_error),
        Started("TRANSACTION_STARTED", null),
        Successful("SUCCESSFUL", null),
        ScreenTips("SCREEN_TIPS", null),
        Error("ERROR", null),
        PendingOfflineSelection("PENDING_OFFLINE_SELECTION", null),
        Deferred("DEFERRED", null),
        Unknown("UNKNOWN", null);

        fun isCanceled(): Boolean {
            return this == CanceledByCustomer || this == CanceledByPos
        }

        fun isStarted(): Boolean {
            // A duplicate checkout id counts as started, alongside Started itself.
            return this == Started || this == DuplicateCheckoutId
        }

        companion object {
            @JvmStatic
            fun fromValue(value: String?): TransactionState {
                if (value == null) {
                    return Unknown
                }

                for (state in entries) {
                    if (value == state.value) {
                        return state
                    }
                }
                return Unknown
            }
        }
    }

    enum class SDKState {
        /**
         * Online is the only value for which isConnected returns true.
         */
        Online,
        Unavailable,
        Unknown;

        fun isConnected(): Boolean {
            return this == Online
        }

        companion object {
            /**
             * Maps the SDK state object. Any state other than Online or Unavailable, or null,
             * becomes Unknown.
             */
            fun fromValue(sdkState: TapiSDKState?): SDKState {
                if (sdkState == null) {
                    return Unknown
                }

                return when {
                    sdkState == TapiSDKState.Online -> Online
                    sdkState == TapiSDKState.Unavailable -> Unavailable
                    else -> Unknown
                }
            }

            /**
             * Reverses the names produced by updateSdkState, so receivers of the sticky broadcast
             * get the same value back.
             */
            fun fromValue(sdkStateName: String?): SDKState {
                if (sdkStateName == null) {
                    return Unknown
                }

                return when (sdkStateName) {
                    "Online" -> Online
                    "Unavailable" -> Unavailable
                    else -> Unknown
                }
            }
        }
    }

    enum class ActionRequest(val action: String) {
        /**
         * The action strings are only logged by runAction; the SDK receives TapiAction objects
         * instead.
         */
        Skip("pay_skip_user_action"),
        GetState("get_state"),
        AcceptDeferredTransaction("accept_deferred_transaction"),
        DeclineDeferredTransaction("decline_deferred_transaction");
    }

    object ManualEntry {
        /**
         * A separate SDK reference for manual card entry. It is independent of sTapiSDK, which is
         * null-checked and cleared by the outer start and stop.
         */
        private var sTapiSDKForManualEntry: TapiSDK? = null

        fun initTapiSdk(context: Context?) {
            // With no context or incomplete configuration, any manual-entry listening is stopped
            // instead of initializing.
            if (context == null || TextUtils.isEmpty(terminalId)
                || TextUtils.isEmpty(softwareId) || TextUtils.isEmpty(posId)
            ) {
                stop()
                return
            }

            // Initializes and configures once. Later calls do nothing while the reference is set,
            // even if the ids have changed.
            if (sTapiSDKForManualEntry == null) {
                sTapiSDKForManualEntry = TapiSDK.init(context)

                val tapiSdkParams = TapiSDKParams(
                    environment = if (isSandbox) Environment.STAGING else Environment.PRODUCTION,
                    softwareId = softwareId!!,
                    apiKey = secretKey!!.first,
                    apiSecret = secretKey!!.second,
                    terminalId = terminalId!!,
                    posId = posId!!
                )

                log("Initialize TapiSDK [swid=%s], [terminalId=%s], [posId=%s]", softwareId, terminalId, posId)
                sTapiSDKForManualEntry?.setup(tapiSdkParams)
            }
        }

        @JvmStatic
        fun start(listener: SumUpHelper.Listener) {
            // Replaces the reference with whatever TapiSDK.get returns, and reports a localized
            // error when that is null.
            sTapiSDKForManualEntry = TapiSDK.get()
            if (sTapiSDKForManualEntry == null) {
                listener.onError(LocalizationManager.getString(R.string.error_sumup_sdk_not_initialized))
                return
            }

            log("Start listening for SDK events")
            SumUpHelper.observe(sTapiSDKForManualEntry!!, listener)
        }

        @JvmStatic
        fun stop() {
            log("Stop listening for SDK events")
            SumUpHelper.stop()
        }

        @JvmStatic
        fun checkout(checkout: Checkout, transactionType: TransactionType?) {
            log("Starting manual transaction with sdk checkout [checkout=%s], [transactionType=%s]", checkout, transactionType)
            // The transaction type must be non-null; the !! throws otherwise.
            sTapiSDKForManualEntry?.checkout(
                checkout = checkout,
                type = transactionType!!,
                discounts = checkout.checkout.discountsApplied
            )
        }

        @JvmStatic
        fun cancelCurrentCheckout() {
            LogManager.logWithPrefix(LOG_PREFIX, "Run cancel method for current checkout")
            // Cancels through the outer SDK reference, not the manual-entry one.
            SumUpManager.cancelCurrentCheckout()
        }

        @JvmStatic
        fun refund(amountInCents: Int, originalCheckoutId: String?) {
            LogManager.logWithPrefix(LOG_PREFIX, "Refund by sdk [id=%s], [amount=%d]", originalCheckoutId, amountInCents)
            // Cents arrive as Int and are widened to Long. The SDK must already be initialized and
            // the id non-null, or !! throws.
            sTapiSDKForManualEntry!!.refund(amountInCents.toLong(), originalCheckoutId!!)
        }

        @JvmStatic
        fun toggleScreensaver(value: Boolean) {
            LogManager.logWithPrefix(LOG_PREFIX, "Run action: \"ToggleScreensaver\", [value=%s]", value)
            // Requires an initialized manual-entry SDK, since the !! throws otherwise.
            sTapiSDKForManualEntry!!.sendAction(TapiAction.ToggleScreensaver(value))
        }

        @JvmStatic
        fun skip() {
            LogManager.logWithPrefix(LOG_PREFIX, "Run action: \"PaySkipUserAction\"")
            sTapiSDKForManualEntry!!.sendAction(SumUpHelper.getSkipAction())
        }

    }

    /**
     * An untyped string-keyed map used for both request data and results. It is open so callers
     * can subclass it.
     */
    open class ObjectsMap : HashMap<String, Any?>()

    internal fun postStickyIntent(intent: Intent?) {
        /**
         * A null intent is ignored. Posting to the main handler lets callers on any thread
         * broadcast, and keeps the broadcasts in call order.
         */
        if (intent != null) {
            sMainQueueHandler.post { BroadcastManager.sendStickyBroadcast(intent) }
        }
    }

    internal fun postIntent(intent: Intent?) {
        if (intent != null) {
            sMainQueueHandler.post { BroadcastManager.sendBroadcastOnMainThread(intent) }
        }
    }

    @JvmStatic
    fun isCustomerTerminalConnected(): Boolean {
        // False while no SDK exists.
        return sTapiSDK?.isCustomerTerminalConnected() ?: false
    }

    @JvmStatic
    fun isSumUpConfiguration(): Boolean {
        // True on terminal hardware or when the company uses the terminal for payments or loyalty.
        return isSumupDevice() || SumUpManager.isAvailable()
    }

    @JvmStatic
    fun isAvailable(): Boolean {
        return isPaymentProvider() || isLoyaltyProvider()
    }

    @JvmStatic
    fun isSumupDevice(): Boolean {
        // Upper-casing the device name makes the substring match case-insensitive against the
        // listed markers.
        val deviceName = ICDevice.getDeviceName().uppercase()
        val sumupDeviceNames = listOf("SUMUP:CUSTOM", "KOZEN:D8")

        for (sumupDeviceName in sumupDeviceNames) {
            if (deviceName.contains(sumupDeviceName)) {
                return true
            }
        }

        return false
    }

    @JvmStatic
    fun isLoyaltyProvider(): Boolean {
        return DBLoyaltyProgram.isSumup()
    }

    @JvmStatic
    fun isPaymentProvider(): Boolean {
        val company = DBCompany.currentCompany()

        // The identity check works because enum constants are singletons. A missing company counts
        // as not a provider.
        return company != null && company.creditCardProvider === DBCompany.MerchantType.SumUpTerminal
    }

    @JvmStatic
    fun isDeviceAvailable(): Boolean {
        return isPaymentProvider()
    }

    @JvmStatic
    fun isManualPaymentAvailable(): Boolean {
        // Manual payments need the provider setting and a started SDK.
        return isPaymentProvider() && sTapiSDK != null
    }

    private fun toCents(dollars: Double): Long {
        // Any fraction left after Money.multiply is truncated toward zero by toLong.
        return Money.multiply(dollars, 100.0).toLong()
    }

    @JvmStatic
    fun sendPosOrderCompleteNotification(posCheckoutId: String) {
        log("Sending transactionFinish to SumUp SDK with posCheckoutId: %s", posCheckoutId)
        sTapiSDK?.transactionFinish(posCheckoutId)
    }

    private fun inProgressDiscount(discount: DBOrderDiscount): InProgressDiscount {
        // The discount id serves as both class and instance uid. Pre-tax and post-tax amounts are
        // the same converted amount, and a missing name becomes "Discount".
        return InProgressDiscount(
            classUid = discount.discountId.toString(),
            description = discount.name ?: "Discount",
            instanceUid = discount.discountId.toString(),
            postTaxAmount = toCents(discount.amount),
            preTaxAmount = toCents(discount.amount),
            showPreTax = false,
        )
    }

    @JvmStatic
    fun inProgressOrderModelFrom(order: DBOrder): InProgressOrderModel {
        // The SDK customer is set only when the order carries an external user id. A missing
        // company currency falls back to "USD".
        val sdkCustomer = order.getCustomAttributes().externalUserId?.let { com.fenvevo.tapi.sdk.data.model.Customer(it) }
        val currency = DBCompany.currentCompany()?.currency
        // Deleted discounts are excluded everywhere below. Those without an item mobile id are
        // order-level discounts; the others are attached to the item with the matching mobileId.
        val orderDiscounts = order.orderDiscounts.filterNot { it.isDeleted }

        return InProgressOrderModel(
            createdTime = DateUtil.now().time,
            currency = currency?.currencyCode ?: "USD",
            customer = sdkCustomer,
            discounts = orderDiscounts.filter { it.orderItemMobileId == null }.map { inProgressDiscount(it) },
            employee = Employee("1"),
            items = order.items.map {
                // Fractional quantities round up, for example 2.3 gives 3 and 0.5 gives 1. The SKU
                // list below repeats the SKU once per rounded unit.
                val quantity = ceil(it.quantity).toLong()
                // The per-unit tax argument is the item's tax in cents divided by the rounded
                // quantity with integer division. For example, 1.00 tax over 3 units gives 100 / 3
                // = 33, and a zero quantity gives 0.
                Item(
                    null,
                    it.name ?: "Item",
                    orderDiscounts.filter { discount ->
                        discount.orderItemMobileId == it.mobileId
                    }.map { discount ->
                        inProgressDiscount(discount)
                    },
                    (0 until quantity).map { _ -> it.sku.toString() },
                    it.getMenuModifiersItems().values.mapNotNull { modifiersArray ->
                        modifiersArray.map { modifier ->
                            Modifier(
                                toCents(modifier.price ?: 0.0),
                                description = modifier.modifierName ?: "Modifier",
                                id = modifier.id.toString(),
                                position = modifiersArray.indexOf(modifier).toLong(),
                                modifiers = emptyList()
                            )
                        }
                    }.flatten(),
                    if (quantity != 0L) toCents(it.taxAmount) / quantity else 0L,
                    order.items.indexOf(it).toLong(),
                    toCents(it.total),
                    toCents(it.price),
                    toCents(it.subTotal),
                    toCents(it.price),
                    quantity,
                    false,
                    0L,
                    toCents(it.taxAmount),
                    (it.cost ?: 0.0).let { cost -> toCents(cost).toInt() }
                )
            },
            posOrderId = order.temporaryOrderId ?: "Order Id",
            subtotal = toCents(order.subtotalExclTax),
            tax = toCents(order.taxAmount),
            tip = toCents(order.tipAmount),
            total = toCents(order.total),
            savingsTotal = toCents(order.discount),
            cashTotal = order.cashTotal?.let { toCents(it) },
        )
    }

    @JvmStatic
    fun updateLineItems(order: DBOrder) {
        // An order with no items sends null instead of an empty model.
        val inProgressOrder = if (order.items.isEmpty()) {
            null
        } else {
            inProgressOrderModelFrom(order)
        }

        sTapiSDK?.sendAction(TapiAction.SendInProgressOrder(inProgressOrder))
    }
}
