/*
 * Posts a product update to the catalog update endpoint and reports success or failure to an
 * optional listener. The update covers availability on the register and online, plus quantity and
 * price when given. The constructor builds the parameters once. execute logs them before sending,
 * and setResponse logs the raw reply before the base task processes it. The base task then calls
 * either onError or onReceivedValidJson.
 */
package com.velmeren.Syncronization.Product;

import com.android.volley.Request;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateProductTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "catalog/product/update";
    private final TaskCompletionListener mListener;

    public UpdateProductTask(Integer productId, boolean availableOnRegister, boolean availableOnline, Double quantity, Double price, TaskCompletionListener listener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(productId, availableOnRegister, availableOnline, quantity, price));
        mListener = listener;
    }

    /**
     * Both availability flags are always sent, while quantity and price are added only when
     * non-null, so a null leaves that key out of the request rather than sending a null value. For
     * example, quantity 5.0 with a null price yields the keys productId, availableOnRegister,
     * availableOnline and quantity.
     */
    private static Map<String, Object> prepareParams(Integer productId, boolean availableOnRegister, boolean availableOnline, Double quantity, Double price) {
        Map<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        params.put("availableOnRegister", availableOnRegister);
        params.put("availableOnline", availableOnline);
        if (quantity != null) {
            params.put("quantity", quantity);
        }
        if (price != null) {
            params.put("price", price);
        }
        return params;
    }

    @Override
    protected void onError(Exception e) {
        notifyCompletionListeners(this, false, e.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject response) {
        // The reply body is not read; reaching this method is enough to report success.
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
     * With a null listener the result is silently discarded; the task itself is passed so a shared
     * listener can tell which request finished.
     */
    private void notifyCompletionListeners(final UpdateProductTask task, final boolean success, final String errorMessage) {
        if (mListener != null) {
            mListener.onCompleted(task, success, errorMessage);
        }
    }
}
