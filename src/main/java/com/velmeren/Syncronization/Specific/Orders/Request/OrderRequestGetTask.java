/*
 * Asks the server for pending order requests with a POST, imports them as DBOrderRequest records
 * and reports the server ids it received to a listener. With no id list, the reply is treated as
 * the full set of pending requests: local requests missing from it are deleted, and their
 * unfinalized orders get a new temporary id. With an id list, only the listed requests are asked
 * for and nothing local is removed. On error the listener gets an empty list; on success it is
 * called after the base finish notification.
 */
package com.velmeren.Syncronization.Specific.Orders.Request;

import com.activeandroid.query.Select;
import com.android.volley.Request;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderRequest;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.StandardGetTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class OrderRequestGetTask extends StandardGetTask {
    private static final String mResourceUrl = "orders/requests";

    public interface CompletionListener {
        void onCompleted(List<Integer> receivedIds, boolean success, String errorMessage);
    }

    /**
     * Filled from the processed entities and read when finishing to decide which local requests
     * survive.
     */
    private final List<Integer> mReceivedIds = new ArrayList<>();
    private final List<Integer> mIds;
    private final CompletionListener mListener;

    public OrderRequestGetTask(List<Integer> ids, CompletionListener listener) {
        super(Request.Method.POST, mResourceUrl, ICSyncScenario.getStandardParams(), DBOrderRequest.class);
        // A null id list becomes empty, which selects the full-sync cleanup path when finishing.
        mIds = (ids != null) ? ids : Collections.emptyList();
        mListener = listener;
    }

    @Override
    protected String getRequestBody() {
        // The body pairs the Pending status id with the requested ids; an empty id list sends
        // "Requests" as an empty array.
        Map<String, Object> body = new HashMap<>();
        body.put("Status", DBOrderRequest.Status.Pending.getId());
        body.put("Requests", mIds);
        return new JSONObject(body).toString();
    }

    @Override
    protected boolean shouldAppendParamsInUrl() {
        return true;
    }

    @Override
    protected void onError(Exception error) {
        super.onError(error);
        // A failure reports no received ids, together with the exception message.
        notifyCompletionListeners(Collections.emptyList(), false, error.getMessage());
    }

    @Override
    protected void onEntitiesProcessed() {
        super.onEntitiesProcessed();

        // Only DBOrderRequest entities contribute their server ids.
        for (SyncableEntity entity : getProcessedEntities()) {
            if (entity instanceof DBOrderRequest) {
                mReceivedIds.add(entity.serverId);
            }
        }
    }

    @Override
    protected void onReceivedJsonDidProcess(JSONObject responseData) {
        super.onReceivedJsonDidProcess(responseData);
    }

    @Override
    protected void notifyListenerOfFinish() {
        // With specific ids the reply covers only those ids, so local requests are not pruned.
        if (!mIds.isEmpty()) {
            super.notifyListenerOfFinish();
            notifyCompletionListeners(mReceivedIds, true, null);
            return;
        }
        // Example: local requests 3 and 5 exist and the reply holds only 5. Request 3 is deleted,
        // and if its order is not finalized, the order gets a new random temporary id, is marked
        // updated and is saved without relations.
        for (DBOrderRequest orderRequest : new Select().from(DBOrderRequest.class).<DBOrderRequest>execute()) {
            if (!mReceivedIds.contains(orderRequest.serverId)) {
                SyncableEntity.deleteById(DBOrderRequest.class, orderRequest.serverId);

                DBOrder requestOrder = orderRequest.getOrder();
                if (requestOrder != null && !requestOrder.isFinalized()) {
                    requestOrder.temporaryOrderId = UUID.randomUUID().toString();
                    requestOrder.markAsUpdated();
                    requestOrder.saveWithoutRelations();
                }
            }
        }
        // Broadcast after the deletions so that observers of DBOrderRequest data see the pruned
        // set.
        IntentBuilder.dataDidChange(DBOrderRequest.class).broadcastOnMainThread();

        // The base finish notification goes out before the listener is called.
        super.notifyListenerOfFinish();
        notifyCompletionListeners(mReceivedIds, true, null);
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
     * A null listener is ignored.
     */
    private void notifyCompletionListeners(List<Integer> receivedIds, boolean success, String errorMessage) {
        if (mListener != null) {
            mListener.onCompleted(receivedIds, success, errorMessage);
        }
    }
}
