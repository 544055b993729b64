/*
 * Holds a mutable, nullable choice of terminal protocol.
 */
package com.fenvevo.tapi.sdk.domain.client

interface RequestProtocol {
    var terminalProtocol: TerminalProtocol?
}
