package com.fenvevo.tapi.sdk.manager

import android.content.Context
import android.util.Log
import com.fenvevo.tapi.sdk.core.event.TapiSDKEvent
import com.fenvevo.tapi.sdk.core.state.TapiSDKState
import com.fenvevo.tapi.sdk.domain.model.ConnectionData
import com.fenvevo.tapi.sdk.domain.model.TapiAction
import com.fenvevo.tapi.sdk.domain.model.TransactionType
import com.fenvevo.tapi.sdk.domain.model.UpdatedType
import com.fenvevo.tapi.sdk.domain.model.checkout.Checkout
import kotlinx.coroutines.flow.SharedFlow

/**
 * Main interface to the TAPI SDK.
 *
 * To initialize the SDK, call [TapiSDK.init] and store the reference.
 *
 * To terminate current SDK instance call [shutdown] method.
 */
interface TapiSDK : TapiSDKOptional {
    /**
     * Updates such parameters as language, currency, merchant code, etc.
     */
    fun setup(params: TapiSDKParams)

    /**
     * Connects WiFi/BT with the cash register
     */
    fun reconnect()

    /**
     * Manually starts the payment on given value.
     */
    fun checkout(
        checkout: Checkout,
        type: TransactionType,
        discounts: List<String>,
    )

    /**
     * Starts refund of the transaction with given reference id and value.
     */
    fun refund(
        amount: Long,
        referenceID: String,
    )

    /**
     * Returns transaction by CheckoutId (!not TransactionId).
     * Result furnished in flow
     */
    fun getCheckout(posCheckoutId: String)

    /**
     * Changes the type of the current transaction
     */
    fun changeCheckoutType(type: UpdatedType)

    /**
     * Sends received transaction id to terminal, indicating that the transaction was completed.
     */
    fun transactionFinish(posCheckoutId: String?)

    /**
     * Cancels transaction ongoing on the terminal
     */
    fun cancelCurrentCheckout()

    /**
     * Disconnects active connection w/ terminal
     */
    fun disconnect()

    /**
     * Sends custom settings to the terminal.
     *
     * @see TapiAction documentation for details
     */
    fun sendAction(action: TapiAction)

    /**
     * Checks if a customer terminal is connected
     */
    fun isCustomerTerminalConnected(): Boolean

    /**
     * Starts listening for connected devices
     */
    fun observeDeviceConnection(connection: (ConnectionData) -> Unit)

    /**
     * Terminate the connection and all the ongoing processes.
     */
    fun shutdown()

    /**
     * Set default terminal role.
     */
    fun setTerminalRole(role: Role?)

    /**
     * Flow with state info.
     * Use this flow if you want to fetch connection status(active/inactive, wifi/cloud instance, etc.)
     */
    val stateUpdates: SharedFlow<TapiSDKState>

    /**
     * Flow with event info.
     * Use this flow if you want to fetch events triggered by the SDK(transaction started/finished, refund results, etc.)
     */
    val eventUpdates: SharedFlow<TapiSDKEvent>

    /**
     * Holds at most one SDK instance per process until destroy clears it.
     */
    companion object {
        // Volatile so a reference set or cleared on one thread is seen by reads on other threads.
        @Volatile
        private var sdkRef: TapiSDK? = null
        const val TAG = "TapiSDK"

        // Only the first call builds a TapiSDKManager; later calls ignore their context and return
        // the stored instance.
        fun init(context: Context): TapiSDK {
            return if (sdkRef == null) {
                val sdk = TapiSDKManager(context)
                sdkRef = sdk
                sdk
            } else {
                // A repeated init is logged, not thrown, so callers can call init again and still
                // get the existing instance.
                Log.i(TAG, "Tapi SDK cannot be initialized multiple times")
                sdkRef!!
            }
        }

        // Returns null before the first init and after destroy.
        fun get(): TapiSDK? {
            return sdkRef
        }

        // Clearing the reference lets the next init build a new manager; internal, so only code in
        // this module can reset it.
        internal fun destroy() {
            sdkRef = null
        }
    }
}
