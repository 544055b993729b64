/*
 * Holds nine networking collaborators in one object: the transport, two session managers, the
 * request handler, auth info, a logger, a Json instance, a content converter and the API config.
 * It has no behavior beyond native construction.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.logging.api.Logger;

import io.ktor.serialization.ContentConverter;

import ipp_n.Loader;

import kotlinx.serialization.json.Json;

public final class LoadKeysContinuation {
    static { System.loadLibrary("ipp_n"); Loader.l(166347941); }
    
    public HttpTransport httpTransport;
    public SessionManager2 sessionManager2;
    public RequestHandler requestHandler;
    public SessionManager sessionManager;
    public AuthInfoContext authInfoContext;
    public Logger logger;
    /**
     * The kotlinx Json instance, which controls how JSON text maps to objects.
     */
    public Json json;
    public ContentConverter contentConverter;
    public ApiConfig2 apiConfig;
    
    /**
     * All nine arguments go to native code in field order. The new instance is then passed along
     * with the resulting array.
     */
    public LoadKeysContinuation(HttpTransport httpTransport, SessionManager2 sessionManager2, RequestHandler requestHandler, SessionManager sessionManager, AuthInfoContext authInfoContext, Logger logger, Json json, ContentConverter contentConverter, ApiConfig2 apiConfig) { Object[] p = $ipp_n$Ba607866e(httpTransport, sessionManager2, requestHandler, sessionManager, authInfoContext, logger, json, contentConverter, apiConfig); $ipp_n$Ea607866e(this, p); }
    private static native Object[] $ipp_n$Ba607866e(HttpTransport ht, SessionManager2 sm2, RequestHandler rh, SessionManager sm, AuthInfoContext ai, Logger lg, Json js, ContentConverter cv, ApiConfig2 ac);
    private static native void $ipp_n$Ea607866e(Object self, Object v);
}
