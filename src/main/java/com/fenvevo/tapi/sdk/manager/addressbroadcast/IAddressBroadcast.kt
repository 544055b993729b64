/*
 * Contract for starting, stopping and checking a repeating address broadcast; starting may throw
 * SocketException.
 */
package com.fenvevo.tapi.sdk.manager.addressbroadcast

import java.net.SocketException
import org.json.JSONObject

interface IAddressBroadcast {
    @Throws(SocketException::class)
    fun startAddressBroadcast(messageObject: JSONObject)
    fun stopAddressBroadcast()
    fun onAir(): Boolean
}
