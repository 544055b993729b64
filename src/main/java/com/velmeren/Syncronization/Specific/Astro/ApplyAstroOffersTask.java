/*
 * Sends an order and its customer to astro/offers/apply and passes the server's offer result,
 * parsed into AstroHelper.Response, to a TaskWithResultCompletionListener. Every response is
 * accepted as valid, so the server's own isSuccess and message decide what the listener sees.
 * Errors go straight to the listener with the exception message and no result, in place of the
 * base error handling. Calling stop drops the listener first, so no callback is made after the
 * task is stopped.
 */
package com.velmeren.Syncronization.Specific.Astro;

import com.android.volley.Request;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApplyAstroOffersTask extends AuthenticatedJsonTask {
    /**
     * Not final because stop clears it.
     */
    private TaskWithResultCompletionListener<AstroHelper.Response> mListener;

    public ApplyAstroOffersTask(
            AstroHelper.AstroOffersRequest request,
            TaskWithResultCompletionListener<AstroHelper.Response> listener) {
        super(Request.Method.POST, "astro/offers/apply", prepareParams(request));
        mListener = listener;
    }

    private static Map<String, Object> prepareParams(AstroHelper.AstroOffersRequest request) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerId", request.customerId);
        params.put("order", request.order.toMapRepresentation());
        params.put("skipAllOfferProgramWhenRequested", request.skipAllOfferProgramWhenRequested);
        // Both optional lists start as empty lists in AstroOffersRequest, so these checks skip
        // them only when a caller sets them to null.
        if (request.offerProgramsWhenRequestedInfo != null) {
            params.put("offerProgramsWhenRequestedInfo", request.offerProgramsWhenRequestedInfo);
        }
        if (request.skipRedeemFreeItem != null) {
            params.put("skipRedeemFreeItem", request.skipRedeemFreeItem);
        }
        return params;
    }

    @Override
    public void stop() {
        mListener = null;
        super.stop();
    }

    @Override
    protected void notifyListenerOfError(Exception error) {
        notifyCompletionListener(false, error.getMessage(), null);
    }

    @Override
    protected boolean isReceivedResponseValid(JSONObject response) {
        // Server-side failures must still be parsed into a Response for the listener, so no
        // response is rejected here.
        return true;
    }

    @Override
    protected void onReceivedValidJson(JSONObject response) {
        if (response == null) {
            notifyCompletionListener(false, "Response is Empty", null);
            return;
        }

        // Starting from a default Response means a parse failure still reports isSuccess false
        // with a null message instead of throwing.
        AstroHelper.Response result = new AstroHelper.Response();
        try {
            result = JsonParser.fromJson(response.toString(), AstroHelper.Response.class);
        } catch (Exception e) {
            LogManager.log("Failed to extract Response from JSON: %s", response);
        }

        notifyCompletionListener(result.isSuccess, result.message, result);
        super.onReceivedValidJson(response);
    }

    private void notifyCompletionListener(boolean isSuccess, String message, AstroHelper.Response result) {
        // The server response is logged on every outcome, errors included.
        logServerResponse();
        if (mListener != null) {
            mListener.onCompleted(this, isSuccess, message, result);
        }
    }
}
