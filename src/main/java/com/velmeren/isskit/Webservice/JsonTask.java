/*
 * Sends a WebTask as a Volley JSON request and receives a JSON object reply. createRequest builds
 * the request from getMethod, getUrl, getRequestBody and getRequestHeaders. On success its
 * callback stores the reply, logs it, asks isReceivedResponseValid and then calls
 * onReceivedValidJson, which by default reports finish. Failures go through getDetailedError to
 * the error listener. observeEvents is switched on when the request is built and off in both
 * callbacks. Subclasses change behaviour by overriding the validity check, the success hook and
 * allowEmptyResponse.
 */
package com.velmeren.isskit.Webservice;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velmeren.isskit.Helpers.LogManager;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTask extends WebTask {
    public static final int JSON_FORMAT_INDENT = 4;

    private JSONObject mResponse;
    /**
     * Filled in by parseNetworkResponse for replies Volley parses; stays 0 until then.
     */
    private int mResponseStatusCode;
    protected String mResource;

    public JSONObject getResponse() {
        return mResponse;
    }

    public void setResponse(JSONObject response) {
        mResponse = response;
    }

    public String getParamsJsonString() {
        // If the params cannot be turned into JSON, the plain Map text is returned and the error
        // is printed.
        String result = getParams().toString();
        try {
            JSONObject params = new JSONObject(getParams());
            result = params.toString(JSON_FORMAT_INDENT);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return result;
    }

    /**
     * Empty string when no reply has been stored yet.
     */
    public String getResponseJsonString() {
        JSONObject response = getResponse();
        String result = "";
        try {
            if (response != null) {
                result = response.toString(JSON_FORMAT_INDENT);
            }
        } catch (JSONException exc) {
            exc.printStackTrace();
        }
        return result;
    }

    protected void logServerResponse() {
        // Logs only when the extended log tag is off, because logResponse already writes every
        // reply when it is on.
        if (LogManager.isLogTagEnabled("Extended API Log")) return;

        LogManager.log(getLogResponseBody());
    }

    protected String getLogResponseBody() {
        return String.format(Locale.US,"%s\nparams: %s\ngot response (%d): %s",
                this, getParamsJsonString(), getResponseStatusCode(), getResponseJsonString());
    }

    private void logResponse() {
        if (!LogManager.isLogTagEnabled("Extended API Log")) return;

        LogManager.logWithPrefix("Extended API Log", "%s\nparams: %s\nresponse (%d): %s",
                this, getParamsJsonString(), getResponseStatusCode(), getResponseJsonString());
    }

    private void logErrorResponse(VolleyError error) {
        if (!LogManager.isLogTagEnabled("Extended API Log")) return;

        NetworkResponse response = error.networkResponse;
        // Without a network response, e.g. after a connection error, status is logged as 0 and the
        // error's own text stands in for the body.
        int statusCode = (response == null) ? 0 : response.statusCode;
        String responseData = (response == null) ? String.valueOf(error) : new String(response.data);
        LogManager.logWithPrefix("Extended API Log", "%s\nfailed response (%d): %s", this, statusCode, responseData);
    }

    public void setResponseStatusCode(int responseStatusCode) {
        mResponseStatusCode = responseStatusCode;
    }

    public int getResponseStatusCode() {
        return mResponseStatusCode;
    }

    /**
     * This constructor leaves mResource null, so getResource returns null unless a subclass
     * overrides it.
     */
    public JsonTask(int method, Map<String, Object> params) {
        super(method, params);
    }

    public JsonTask(int method, String resource, Map<String, Object> params) {
        super(method, params);
        mResource = resource;
    }

    @Override
    protected String getRequestBody() {
        // The params map is serialized as a JSON object; a subclass may override this to send
        // another shape, such as an array.
        return new JSONObject(getParams()).toString();
    }

    @Override
    protected Request createRequest() {
        // Turned off again in both the success and error callbacks, so each built request is
        // expected to end in one of them.
        observeEvents(true);
        JsonTaskRequest request = new JsonTaskRequest(getMethod(), getUrl(), getRequestBody(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                observeEvents(false);
                setResponse(response);
                logResponse();
                // Only a reply that passes isReceivedResponseValid reaches onReceivedValidJson.
                // Otherwise the override that rejected it reports the error itself.
                if (isReceivedResponseValid(response)) {
                    onReceivedValidJson(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                observeEvents(false);

                logErrorResponse(error);

                Exception exc = getDetailedError(error);
                notifyListenerOfError(exc);
            }
        });
        return request;
    }

    @Override
    public String getResource() {
        return mResource;
    }

    protected void onReceivedValidJson(JSONObject response) {
        notifyListenerOfFinish();
    }

    protected boolean isReceivedResponseValid(JSONObject response) {
        return true;
    }

    class JsonTaskRequest extends JsonObjectRequest {

        public JsonTaskRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(method, url, jsonRequest, listener, errorListener);
        }

        /**
         * Volley's JsonObjectRequest takes only a JSONObject body, while some resources take an
         * array; the body is therefore kept as text and sent by getBody.
         */
        private String mRequestBody;

        public JsonTaskRequest(int method, String url, String requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            // A null JSONObject is passed so the parent holds no body; getBody supplies the stored
            // text instead.
            super(method, url, (JSONObject) null, listener, errorListener);
            mRequestBody = requestBody;
        }

        @Override
        public byte[] getBody() {
            // With the first constructor mRequestBody is null, and Volley's own body built from
            // the JSONObject is used.
            return mRequestBody != null ? mRequestBody.getBytes(StandardCharsets.UTF_8) : super.getBody();
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Headers come from the task, so every request a task builds sends the same set.
            return getRequestHeaders();
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            // Recorded before parsing, so the HTTP status is known even when the body then fails
            // to parse.
            setResponseStatusCode(response.statusCode);
            // An empty body would fail JSON parsing. When allowEmptyResponse is true it becomes an
            // empty object instead, e.g. an empty 204 reply yields {}.
            if (response.data.length == 0 && allowEmptyResponse()) {
                try {
                    String jsonString = "{}";
                    JSONObject result = new JSONObject(jsonString);
                    return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
            return super.parseNetworkResponse(response);
        }
    }

    /**
     * Off by default, so an empty body goes to Volley's JSON parser and fails there.
     */
    protected boolean allowEmptyResponse() {
        return false;
    }
}
