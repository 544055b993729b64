/*
 * Sends an authenticated POST that links a digital shelf tag id to either a product or a product
 * attribute map, with the isMatrix flag choosing both the endpoint and the name of the id
 * parameter. The constructor builds the parameter map before handing it to the base task. execute
 * logs the parameters and setResponse logs the server reply. The base task then calls onError or
 * onReceivedValidJson, and each of those reports the outcome to the optional listener.
 */
package com.velmeren.Syncronization.Product;

import com.android.volley.Request;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterDigitalShelfTagTask extends AuthenticatedJsonTask {
    private static final String mRegularResourceUrl = "catalog/product/digitalTag";
    private static final String mMatrixResourceUrl = "catalog/productattributemaps/digitalTag";
    private final TaskCompletionListener mListener;

    public RegisterDigitalShelfTagTask(String digitalTag, Integer productId, boolean isMatrix, TaskCompletionListener listener) {
        super(Request.Method.POST, isMatrix ? mMatrixResourceUrl : mRegularResourceUrl, prepareParams(digitalTag, productId, isMatrix));
        mListener = listener;
    }

    /**
     * The id key follows the same isMatrix flag as the URL, so a matrix call sends
     * productAttributeMapId to the matrix endpoint and a regular call sends productId to the
     * regular one; the two choices must stay in step. A null productId is put into the map
     * unchanged.
     */
    private static Map<String, Object> prepareParams(String digitalTag, Integer productId, boolean isMatrix) {
        Map<String, Object> params = new HashMap<>();
        params.put("digitalTagId", digitalTag);
        params.put(isMatrix ? "productAttributeMapId" : "productId", productId);

        return params;
    }

    @Override
    protected void onError(Exception e) {
        // e.getMessage() can be null, in which case the listener receives a failure with no
        // message text.
        notifyCompletionListeners(this, false, e.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject response) {
        // The response body is not inspected; any reply that reaches this method counts as
        // success.
        notifyCompletionListeners(this, true, null);
    }

    @Override
    public void execute() {
        LogManager.log("Executing %s,\nparams: %s", this, getParamsJsonString());
        super.execute();
    }

    @Override
    public void setResponse(JSONObject response) {
        logServerResponse();
        super.setResponse(response);
    }

    /**
     * The listener is optional; when it is null the outcome is dropped without notice.
     */
    private void notifyCompletionListeners(final RegisterDigitalShelfTagTask task, final boolean success, final String errorMessage) {
        if (mListener != null) {
            mListener.onCompleted(task, success, errorMessage);
        }
    }

    @Override
    protected boolean shouldAppendParamsInUrl() {
        return true;
    }
}
