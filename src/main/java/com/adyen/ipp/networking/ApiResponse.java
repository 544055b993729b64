/*
 * Serializable response record holding a request id, a message, an integer status code, nested
 * credentials and session info, and one JSON primitive payload. The static initializer loads the
 * native library before anything else runs. Each constructor builds its values in native code with
 * two calls: the first returns an array, and the second receives that array together with the new
 * instance.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.json.JsonPrimitive;

@Serializable
public final class ApiResponse {
    static { System.loadLibrary("ipp_n"); Loader.l(860954179); $ipp_n$COI(); }
    
    /**
     * Companion whose serializer() yields the KSerializer for this record. The field is public and
     * not final.
     */
    public static ErrorResponseCompanion Companion;
    public String requestId;
    public String message;
    public int statusCode;
    public AuthCredentials credentials;
    public SessionInfo errorInfo;
    /**
     * A JsonPrimitive holds a single string, number, boolean or JSON null.
     */
    public JsonPrimitive payload;
    
    public ApiResponse(String requestId, String message, int statusCode, AuthCredentials credentials, SessionInfo errorInfo, JsonPrimitive payload) { Object[] p = $ipp_n$B2230d88d(requestId, message, statusCode, credentials, errorInfo, payload); $ipp_n$E2230d88d(this, p); }
    private static native Object[] $ipp_n$B2230d88d(String requestId, String message, int statusCode, AuthCredentials credentials, SessionInfo errorInfo, JsonPrimitive payload);
    private static native void $ipp_n$E2230d88d(Object self, Object v);
    /**
     * kotlinx.serialization uses this form when decoding. seen1 is the bit mask of the properties
     * that were found in the input.
     */
    public ApiResponse(int seen1, String requestId, String message, int statusCode, AuthCredentials credentials, SessionInfo errorInfo, JsonPrimitive payload) { Object[] p = $ipp_n$B6ad2afb4(seen1, requestId, message, statusCode, credentials, errorInfo, payload); $ipp_n$E6ad2afb4(this, p); }
    private static native Object[] $ipp_n$B6ad2afb4(int seen1, String requestId, String message, int statusCode, AuthCredentials credentials, SessionInfo errorInfo, JsonPrimitive payload);
    private static native void $ipp_n$E6ad2afb4(Object self, Object v);

    private static native void $ipp_n$COI();
    @Override
    public final native boolean equals(Object other);
    @Override
    public final native int hashCode();
    @Override
    public final native String toString();
}
