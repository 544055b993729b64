/*
 * Synchronizes customers with the server by POSTing the ids already stored in the DBCustomer
 * table, with the query params appended to the URL instead of the body. prepareEntities turns the
 * id list into a JSON array string and caches it, and getRequestBody returns that cache, so the
 * body stays null until prepareEntities has run. Every request also carries maxResults of 250, and
 * the page fetch limit comes from Settings.
 */
package com.velmeren.Syncronization.Specific.Customer;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.android.volley.Request;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.Helpers.Settings;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Synchronization.StandardGetTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CustomersSyncTask extends StandardGetTask {

    private static final int MAX_RESULTS_VALUE = 250; // maxResults for sync request

    private String mRequestBody = null;

    public CustomersSyncTask(int method, String resourceUrl, Map<String, Object> params, Class<? extends SyncableEntity> modelClass) {
        super(method, resourceUrl, params, modelClass);
    }

    public CustomersSyncTask(Map<String, Object> params) {
        super(Request.Method.POST, "v2/customers/sync", params, DBCustomer.class);
    }

    @Override
    public Map<String, Object> getParams() {
        // Adds maxResults on top of whatever the base class returns, replacing any maxResults
        // already present.
        Map<String, Object> params = super.getParams();
        params.put("maxResults", MAX_RESULTS_VALUE);
        return params;
    }

    @Override
    protected int getParallelPageFetchLimit() {
        return Settings.getParallelPageFetchLimit();
    };

    @Override
    protected void setVersionOfData(Long versionOfData) {
        // the version of data is only taken from the first page
        if (mCurrentPageReceived == 0) {
            mVersionOfDataReceived = versionOfData;
        }
    }

    @Override
    protected void prepareEntities() {
        super.prepareEntities();

        // The anonymous JSONObject only serves to produce a string: its toString renders the id
        // list, e.g. ids 5 and 9 give "[5, 9]" and an empty table gives "[]".
        JSONObject body = new JSONObject() {
            @Override
            public String toString() {
                return Arrays.toString(prepareCustomerIdsList().toArray());
            }
        };

        mRequestBody = body.toString();
    }

    @Override
    protected String getRequestBody() {
        return mRequestBody;
    }

    @Override
    protected boolean shouldAppendParamsInUrl() {
        return true;
    }

    /**
     * Gets the list of non-null customer ids from local storage
     * @return List of customer ids
     */
    public List<Integer> prepareCustomerIdsList() {
        // Rows with a null id are excluded, so getInt never reads a null column.
        Cursor cursor = ActiveAndroid.rawQuery("SELECT id FROM DBCustomer WHERE id IS NOT NULL", null);

        List<Integer> customerIds = new ArrayList<>();

        // moveToFirst is false on an empty result, which leaves the list empty.
        if (cursor.moveToFirst()) {
            do {
                int customerId = cursor.getInt(cursor.getColumnIndex("id"));
                customerIds.add(customerId);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return customerIds;
    }
}
