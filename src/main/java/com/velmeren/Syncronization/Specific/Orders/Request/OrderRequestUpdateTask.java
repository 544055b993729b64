/*
 * Sends a new status for one or more order requests to the "order/requests/update" resource. Once
 * the server returns valid JSON, those requests are removed locally. For a declined status, the
 * linked order also gets a new random temporary id, is marked updated and is saved without
 * relations. The outcome goes to an optional listener, with this task as the sender and the
 * exception message on error.
 */
package com.velmeren.Syncronization.Specific.Orders.Request;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderRequest;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class OrderRequestUpdateTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "order/requests/update";

    private final List<Integer> mIds;
    private final TaskCompletionListener mListener;
    private final DBOrderRequest.Status mStatus;

    public OrderRequestUpdateTask(DBOrderRequest.Status status, Integer id, TaskCompletionListener listener) {
        // A single id is wrapped in a one-element list that cannot be modified.
        this(status, Collections.singletonList(id), listener);
    }

    public OrderRequestUpdateTask(DBOrderRequest.Status status, List<Integer> ids, TaskCompletionListener listener) {
        // prepareParams is static because it has to run inside the super call, before any instance
        // field is set; the params carry the status id and the id list.
        super(Request.Method.POST, mResourceUrl, prepareParams(status, ids));
        mIds = ids;
        mStatus = status;
        mListener = listener;
    }

    private static Map<String, Object> prepareParams(DBOrderRequest.Status status, List<Integer> ids) {
        Map<String, Object> params = new HashMap<>();
        params.put("Status", status.getId());
        params.put("Requests", ids);
        return params;
    }

    @Override
    protected void onError(Exception error) {
        // Only the listener is told about the failure, with the exception message; no local
        // records change.
        notifyCompletionListeners(this, false, error.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject responseData) {
        // Ids with no local request are skipped. The request is read before it is deleted, so its
        // order can still be reached afterwards.
        for (Integer id : mIds) {
            DBOrderRequest orderRequest = SyncableEntity.findById(DBOrderRequest.class, id);
            if (orderRequest != null) {
                SyncableEntity.deleteById(DBOrderRequest.class, id);
                // Only a decline touches the linked order; for any other status the order is left
                // as it is.
                if (mStatus == DBOrderRequest.Status.Declined) {
                    DBOrder requestOrder = orderRequest.getOrder();
                    if (requestOrder != null) {
                        requestOrder.temporaryOrderId = UUID.randomUUID().toString();
                        requestOrder.markAsUpdated();
                        requestOrder.saveWithoutRelations();
                    }
                }
            }
        }
        // Success is reported even when none of the ids matched a local request.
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

    private void notifyCompletionListeners(OrderRequestUpdateTask sender, boolean success, String errorMessage) {
        if (mListener != null) {
            mListener.onCompleted(sender, success, errorMessage);
        }
    }
}
