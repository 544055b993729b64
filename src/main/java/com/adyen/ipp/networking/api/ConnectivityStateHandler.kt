package com.adyen.ipp.networking.api

import java.io.IOException

import kotlinx.coroutines.flow.StateFlow

/**
 * Provide an operational [ConnectionState] of the network.
 */
public interface ConnectivityStateHandler {
    /**
     * State of active connection towards IPP.
     */
    public sealed interface ConnectionState {

        /** No connection */
        public data object Disconnected : ConnectionState

        /** The connection is active */
        public data object Connected : ConnectionState

        /**
         * The connection cannot be resolved
         *
         * @property reason the reason for unreachable connection.
         */
        public data class Unreachable(public val reason: IOException) : ConnectionState

        /**
         * Server responded with an error status code.
         *
         * @property code status code which was not OK.
         */
        public data class ServerError(val code: Int) : ConnectionState
    }

    /**
     * Being a StateFlow, this always holds a current value. New collectors get the latest state
     * first, and a state equal to the current one is not emitted again.
     */
    public val state: StateFlow<ConnectionState>
}
