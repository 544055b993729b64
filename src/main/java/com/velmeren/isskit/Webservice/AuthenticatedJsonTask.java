package com.velmeren.isskit.Webservice;

import android.text.TextUtils;

import java.util.Map;

/**
 * A back-office request made within the signed-in session: it carries the session key in the
 * "SessionKey" header.
 */
public class AuthenticatedJsonTask extends ICJsonTask {
    public static final String SESSION_KEY_HEADER = "SessionKey";

    public AuthenticatedJsonTask(int method, String resource, Map<String, Object> params) {
        super(method, resource, params);
    }

    /**
     * Without an open session (e.g. the login request itself) no session header is sent.
     */
    @Override
    protected Map<String, String> getRequestHeaders() {
        Map<String, String> headers = super.getRequestHeaders();
        String sessionKey = NetworkingManager.getInstance().getSessionKey();
        if (!TextUtils.isEmpty(sessionKey)) {
            headers.put(SESSION_KEY_HEADER, sessionKey);
        }
        return headers;
    }
}
