package com.fenvevo.tapi.sdk.domain.client

/**
 * TCP for the raw socket to the terminal, NETWORK for its HTTP API.
 */
enum class TerminalProtocol {
    TCP,
    NETWORK
}
