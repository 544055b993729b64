/*
 * Base JSON task for calls to the service configured in SumUpManager. It replaces the shared
 * web-service URL, headers and timeout with its own. Subclasses pass a relative resource and an
 * optional timeout. The constructor appends a fixed query string, getUrl prefixes the manager's
 * base URL, and getRequestHeaders adds identification and Basic authorization on top of the base
 * headers. Each execution and each received response is logged.
 */
package com.velmeren.Syncronization.Specific.Sumup;

import android.util.Base64;

import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.JsonTask;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public class SumUpJsonTask extends JsonTask {
    private final RequestTimeout mRequestTimeout;

    /**
     * Long is 120000 ms (two minutes) and Short is 20000 ms (20 seconds); the three-argument
     * constructor picks Long.
     */
    public enum RequestTimeout {
        Long(120000),
        Short(20000);

        private final int timeoutMillis;

        RequestTimeout(int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }

        public int getTimeout() {
            return timeoutMillis;
        }
    }

    public SumUpJsonTask(int method, String resourceUrl, Map<String, Object> params) {
        this(method, resourceUrl, params, RequestTimeout.Long);
    }

    public SumUpJsonTask(int method, String resourceUrl, Map<String, Object> params, RequestTimeout requestTimeout) {
        // The fixed query string is appended before the resource reaches the base class, so every
        // request made by a subclass carries it.
        super(method, resourceUrl + "?q=franpos", params);
        this.mRequestTimeout = requestTimeout;
    }

    @Override
    protected Map<String, String> getRequestHeaders() {
        Map<String, String> headers = super.getRequestHeaders();
        headers.put("pos-id", SumUpManager.getPosId());
        headers.put("fivestars-software-id", SumUpManager.getSoftwareId());
        // The secret key is encoded as ASCII bytes and then as Base64 with NO_WRAP, so the header
        // value stays on one line.
        headers.put("authorization", "Basic " +
                Base64.encodeToString(SumUpManager.getFullSecretKey().getBytes(StandardCharsets.US_ASCII), Base64.NO_WRAP).trim());
        headers.put("content-type", "application/json");
        headers.put("accept", "application/json");
        return headers;
    }

    @Override
    public String getUrl() {
        // The base URL is read from the manager on each call, not stored at construction time.
        return SumUpManager.getBaseUrl() + "/" + getResource();
    }

    @Override
    public int getTimeout() {
        return mRequestTimeout.getTimeout();
    }

    @Override
    public void execute() {
        LogManager.log("Executing %s, params: %s", this, getParamsJsonString());

        super.execute();
    }

    @Override
    public void setResponse(JSONObject response) {
        super.setResponse(response);
        // Logging runs after the base class has stored the response.
        logServerResponse();
    }
}
