/*
 * Defines the closed set of event values that the SDK carries as typed payloads: results, status
 * changes and failures. Failure cases are grouped under the nested sealed Error class, so a
 * consumer can match on Error to handle every failure at once, or match one subclass to handle a
 * single case. CheckoutStatus, ConfigurationErrorStatus and ErrorType are not events. They are
 * payload types, held by CheckoutStatusUpdate, ConfigurationError and CheckoutError in turn.
 * Because every hierarchy here is sealed, any exhaustive when over it stops compiling until a
 * branch is added for each new subclass.
 */
package com.fenvevo.tapi.sdk.core.event

import com.fenvevo.tapi.sdk.data.model.CardInfoModel
import com.fenvevo.tapi.sdk.domain.client.TerminalProtocol
import com.fenvevo.tapi.sdk.domain.model.CheckoutPollingResponseModel
import com.fenvevo.tapi.sdk.domain.model.CheckoutResponseModel
import com.fenvevo.tapi.sdk.domain.model.Customer
import com.fenvevo.tapi.sdk.domain.model.CustomerDevice
import com.fenvevo.tapi.sdk.domain.model.DeviceState
import com.fenvevo.tapi.sdk.domain.model.fiscalization.result.FiscalizationResult
import com.fenvevo.tapi.sdk.manager.results.ActionResult
import com.fenvevo.tapi.sdk.manager.results.CancelCheckoutStatus
import com.fenvevo.tapi.sdk.manager.results.ChangeTypeResult
import com.fenvevo.tapi.sdk.manager.results.RefundStatus
import com.fenvevo.tapi.sdk.manager.terminaldiscovery.models.TerminalInfo

sealed class TapiSDKEvent {

    /**
     * A singleton with no payload, so every Empty reference is the same instance.
     */
    object Empty : TapiSDKEvent()

    /**
     * Every field has a default, so Ping() gives connected = false with a null address and a null
     * version.
     */
    data class Ping(
        val connected: Boolean = false,
        val ipAddress: String? = null,
        val version: String? = null
    ) : TapiSDKEvent()

    data class CardInfoReceived(
        val cardInfo: CardInfoModel,
    ) : TapiSDKEvent()

    data class CheckoutStatusUpdate(
        val status: CheckoutStatus,
    ) : TapiSDKEvent()

    data class ActionResultReceived(
        val status: ActionResult,
    ) : TapiSDKEvent()

    /**
     * Both fields are nullable and default to null, so one event may carry either value, both or
     * neither.
     */
    data class GetStateActionResultReceived(
        val customer: Customer? = null,
        val deviceState: DeviceState? = null
    ) : TapiSDKEvent()

    /**
     * Here deviceState is a CustomerDevice, not the DeviceState used by
     * GetStateActionResultReceived, even though the two fields share a name.
     */
    data class CustomerResultReceived(
        val customer: Customer? = null,
        val deviceState: CustomerDevice? = null
    ) :
        TapiSDKEvent()

    /**
     * This class and GetCheckoutResult wrap the same CheckoutPollingResponseModel type, so only
     * the event class tells a consumer which one arrived.
     */
    data class CheckoutResultReceived(
        val response: CheckoutPollingResponseModel
    ) : TapiSDKEvent()

    data class CancelCheckoutResultReceived(
        val status: CancelCheckoutStatus,
    ) : TapiSDKEvent()

    data class RefundResultReceived(
        val status: RefundStatus,
    ) : TapiSDKEvent()

    data class ChangePaymentTypeResultReceived(
        val status: ChangeTypeResult
    ) : TapiSDKEvent()

    data class GetCheckoutResult(
        val checkout: CheckoutPollingResponseModel
    ) : TapiSDKEvent()

    data class FiscalizationInfoReceived(
        val data: FiscalizationResult
    ) : TapiSDKEvent()

    data class TerminalLiveMessage(
        val data: TerminalInfo
    ) : TapiSDKEvent()

    data class TerminalProtocolMessage(
        val terminalProtocol: TerminalProtocol
    ) : TapiSDKEvent()

    // ERRORS
    sealed class Error : TapiSDKEvent() {
        // Each Error subclass carries a message string except ConfigurationError, which carries a
        // status object. CheckoutError also carries an ErrorType.
        data class PingError(
            val message: String
        ) : Error()

        data class CardVerificationError(
            val message: String
        ) : Error()

        data class CheckoutError(
            val message: String,
            val type: ErrorType
        ) : Error()

        data class ActionError(
            val message: String,
        ) : Error()

        data class CustomersError(
            val message: String
        ) : Error()

        data class CancelCheckoutError(
            val message: String
        ) : Error()

        data class RefundError(
            val message: String
        ) : Error()

        data class ChangePaymentTypeError(
            val message: String
        ) : Error()

        data class GetCheckoutError(
            val message: String
        ) : Error()

        data class FiscalizationInfoError(
            val message: String
        ) : Error()

        data class InvalidVersion(
            val message: String
        ) : Error()

        // The default text is used when no message is given, and LocalConnectionUnsuccessful works
        // the same way. Every other Error subclass requires its message.
        data class LocalConnectionLost(
            val message: String="Network issues are either preventing communication with the customer terminal or the customer terminal is offline."
        ) : Error()

        data class LocalConnectionUnsuccessful(
            val message: String="The connection to the customer terminal was unsuccessful."
        ) : Error()

        data class LocalResponseNotReceived(
            val message: String,
        ) : Error()

        data class TerminalError(
            val message: String,
        ) : Error()

        // This carries a ConfigurationErrorStatus instead of text, so a consumer must turn the
        // status into a message itself.
        data class ConfigurationError(
            val status: ConfigurationErrorStatus
        ) : Error()
    }

    /**
     * CheckoutStatus does not extend TapiSDKEvent, so it only reaches a consumer wrapped in
     * CheckoutStatusUpdate.
     */
    sealed class CheckoutStatus {
        /**
         * Started is a plain class, not a data class, so two instances are equal only when they
         * are the same object.
         */
        class Started(
            val response: CheckoutResponseModel
        ) : CheckoutStatus() {
            /**
             * The label is fixed, so Started(response).toString() gives "STARTED" and never
             * includes any of the response's contents.
             */
            override fun toString(): String {
                return "STARTED"
            }
        }
        /**
         * Each object status overrides toString with its own fixed upper-case label.
         */
        object ScreenTips : CheckoutStatus(){
            override fun toString(): String {
                return "SCREEN_TIPS"
            }
        }
        object ScreenApproval : CheckoutStatus(){
            override fun toString(): String{
                return "SCREEN_APPROVAL"
            }
        }

        object ScreenRewardNotification : CheckoutStatus(){
            override fun toString(): String{
                return "SCREEN_REWARD_NOTIFICATION"
            }
        }

        object PendingOfflineSelectionNotification : CheckoutStatus(){
            override fun toString(): String{
                return "PENDING_OFFLINE_SELECTION_NOTIFICATION"
            }
        }
    }

    sealed class ConfigurationErrorStatus {
        /**
         * This is currently the only status, so a when over ConfigurationErrorStatus has a single
         * branch.
         */
        object SoftwareIdMismatch : ConfigurationErrorStatus()
    }

    /**
     * Although it is declared after the nested helper types, this is a direct TapiSDKEvent
     * subclass, not an Error.
     */
    data class CardEntryScreenDismissed(
        val manuallyClosed: Boolean
    ): TapiSDKEvent()

    /**
     * In this file, only CheckoutError uses this enum. Ordinals follow declaration order, so
     * inserting an entry shifts the ordinal of every later entry, while name and valueOf depend
     * only on the spelling.
     */
    enum class ErrorType {
        PRIOR_TRANSACTION_ALREADY_IN_PROGRESS,
        DUPLICATE_POS_CHECKOUT_ID,
        TRANSACTION_PRECONDITIONS_NOT_MET,
        CUSTOMER_OR_DISCOUNT_MISMATCH,
        CANCELED_BY_POS,
        CANCELED_BY_CUSTOMER,
        CARD_DECLINED,
        DECLINED_ERROR,
        DECLINED_ERROR_DIP_MSG,
        DECLINED_ERROR_SWIPE_MSG,
        PAYMENT_GENERAL_ERROR,
        PENDING,
        PAYMENT_GENERAL_DIP_MSG,
        PAYMENT_GENERAL_SWIPE_MSG,
        DIP_READ_ERROR,
        DIP_READ_ERROR_MSG,
        SWIPE_READ_ERROR,
        SWIPE_READ_ERROR_MSG,
        NFC_READ_ERROR,
        NFC_DECLINE_ERROR_MSG,
        NFC_GENERAL_ERROR_MSG,
        TERMINAL_OFFLINE
    }
}
