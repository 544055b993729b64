/*
 * Lists every action a socket Message can carry, serialized by Gson as the snake_case string in
 * its @SerializedName rather than the constant name. Both ends of the socket must therefore agree
 * on these strings. Renaming a constant is harmless, but changing an annotation value breaks the
 * wire format. When Gson reads an action string that is not listed here, it yields null for that
 * field.
 */
package com.fenvevo.tapi.sdk.data.socketmodel

import com.google.gson.annotations.SerializedName

enum class Action {

    /**
     * The constants down to POST_REFUNDS_RESPONSE come in pairs, each request followed by its
     * matching _response constant.
     */
    @SerializedName("get_ping")
    GET_PING,

    @SerializedName("get_ping_response")
    GET_PING_RESPONSE,

    @SerializedName("post_actions")
    POST_ACTIONS,

    @SerializedName("post_actions_response")
    POST_ACTIONS_RESPONSE,

    @SerializedName("get_customers")
    GET_CUSTOMERS,

    @SerializedName("get_customers_response")
    GET_CUSTOMERS_RESPONSE,

    @SerializedName("post_checkouts")
    POST_CHECKOUTS,

    @SerializedName("post_checkouts_response")
    POST_CHECKOUTS_RESPONSE,

    @SerializedName("get_checkouts")
    GET_CHECKOUTS,

    @SerializedName("get_checkouts_response")
    GET_CHECKOUTS_RESPONSE,

    @SerializedName("post_cancel")
    POST_CANCEL,

    @SerializedName("post_cancel_response")
    POST_CANCEL_RESPONSE,

    @SerializedName("post_refunds")
    POST_REFUNDS,

    @SerializedName("post_refunds_response")
    POST_REFUNDS_RESPONSE,

    /**
     * TERMINAL_API_ACK and the later ACK are separate constants with different wire strings, so
     * they are not interchangeable.
     */
    @SerializedName("terminal_api_ack")
    TERMINAL_API_ACK,

    @SerializedName("terminal_api_failure_response")
    TERMINAL_API_FAILURE_RESPONSE,

    /**
     * From here on, only PUT_CHECKOUTS and TCP_PING have a partner constant; the others stand
     * alone.
     */
    @SerializedName("find_checkout_status_if_exists")
    FIND_CHECKOUT_STATUS_IF_EXISTS,

    @SerializedName("transaction_completed_status")
    TRANSACTION_COMPLETED_STATUS,

    @SerializedName("put_checkouts")
    PUT_CHECKOUTS,

    @SerializedName("put_checkouts_response")
    PUT_CHECKOUTS_RESPONSE,

    @SerializedName("get_checkout_non_polling")
    GET_CHECKOUT_NON_POLLING,

    @SerializedName("ack")
    ACK,

    @SerializedName("udp_broadcast_ip_address")
    UDP_BROADCAST_IP_ADDRESS,

    @SerializedName("udp_broadcast_api_key")
    UDP_BROADCAST_API_KEY,

    @SerializedName("tcp_ping")
    TCP_PING,

    @SerializedName("tcp_pong")
    TCP_PONG
}
