/*
 * Base for GET tasks that request rows for a single customer. The constructor sends customerId as
 * a parameter, and locationId only when one is given, while SpecialGetTask does the download for
 * the entity class. Failures first run the parent's error handling and then reach the listener.
 * Subclasses call notifyCompletionListeners with their result, and nothing is reported after stop.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Webservice.ICustomerWebTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloads and stores one customer's rows of an entity (memberships, prepaid package items),
 * optionally for one location, and hands them to a listener. Subclasses report the imported rows;
 * a failure reaches the listener with its message.
 */
public abstract class SpecialCustomerGetTask<T> extends SpecialGetTask implements ICustomerWebTask {
    private final Integer mCustomerId;
    private TaskWithResultCompletionListener<T> mListener;

    public SpecialCustomerGetTask(int customerId, Integer locationId, TaskWithResultCompletionListener<T> listener,
                                  String resourceUrl, Class<? extends SyncableEntity> entityClass) {
        super(Request.Method.GET, resourceUrl, prepareParams(customerId, locationId), entityClass);
        mCustomerId = customerId;
        mListener = listener;
    }

    /**
     * With a null locationId the key is left out entirely. For example, customer 12 gives
     * {customerId=12}, and with location 3 it gives {customerId=12, locationId=3}.
     */
    private static Map<String, Object> prepareParams(int customerId, Integer locationId) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerId", customerId);
        if (locationId != null) {
            params.put("locationId", locationId);
        }
        return params;
    }

    @Override
    public Integer getCustomerId() {
        return mCustomerId;
    }

    @Override
    public void stop() {
        mListener = null;
        super.stop();
    }

    @Override
    protected void onError(Exception error) {
        // The parent's handling runs before the listener hears of the failure.
        super.onError(error);
        notifyCompletionListeners(false, error.getMessage(), null);
    }

    /**
     * Protected so subclasses can report their typed result. It does nothing once stop has cleared
     * the listener.
     */
    protected void notifyCompletionListeners(boolean success, String errorMessage, T result) {
        TaskWithResultCompletionListener<T> listener = mListener;
        if (listener != null) {
            listener.onCompleted(this, success, errorMessage, result);
        }
    }
}
