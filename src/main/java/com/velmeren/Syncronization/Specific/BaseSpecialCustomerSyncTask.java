/*
 * Fetches entities for an explicit list of customer ids. It POSTs the ids as a JSON array body to
 * a caller-given resource, using the standard sync parameters and the standard get-task pipeline.
 * The task is enabled only while the id list is non-empty. It overrides the row version update and
 * entity preparation with no-ops, so a run leaves the stored row version as it was.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Synchronization.StandardGetTask;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class BaseSpecialCustomerSyncTask extends StandardGetTask {

    private List<Integer> mCustomerIds;

    public void setCustomerIds(List<Integer> customerIds) {
        mCustomerIds = customerIds;
    }

    public BaseSpecialCustomerSyncTask(List<Integer> customerIds, String resourceUrl, Class<? extends SyncableEntity> outputEntityType) {
        super(Request.Method.POST, resourceUrl, ICSyncScenario.getStandardParams(), outputEntityType);
        setCustomerIds(customerIds);
    }

    @Override
    public boolean isEnabled() {
        // A null or empty id list disables the task; calling setCustomerIds with an empty list
        // turns off a task that was enabled.
        return super.isEnabled() && mCustomerIds != null && !mCustomerIds.isEmpty();
    }

    @Override
    protected void updateRowVersion(Long rowVersion) {
        // Row version is left unchanged by this task
    }

    @Override
    protected void prepareEntities() {
        // No entity preparation is done by this task
    }

    @Override
    protected boolean shouldAppendParamsInUrl() {
        return true;
    }

    @Override
    protected String getRequestBody() {
        // A null list sends an empty JSON array. Otherwise Arrays.toString turns ids 1, 2 and 3
        // into "[1, 2, 3]", which is also valid JSON array text, and the anonymous JSONObject only
        // returns that string.
        if (mCustomerIds == null) { return "[]"; }
        return new JSONObject() {
            public String toString() {
                return Arrays.toString(mCustomerIds.toArray());
            }
        }.toString();
    }
}
