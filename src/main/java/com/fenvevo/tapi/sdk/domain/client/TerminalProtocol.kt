package com.fenvevo.tapi.sdk.domain.client

/**
 * TCP is the only protocol value defined here.
 */
enum class TerminalProtocol {
    TCP
}
