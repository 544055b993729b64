/*
 * A three-valued SDK status; Unknown is the starting value the state manager uses.
 */
package com.fenvevo.tapi.sdk.core.state

public sealed class TapiSDKState {
    public object Unknown : TapiSDKState()
    public object Unavailable : TapiSDKState()
    public object Online : TapiSDKState()
}
