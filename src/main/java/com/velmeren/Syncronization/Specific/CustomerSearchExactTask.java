/*
 * Runs an exact customer lookup against the search endpoint and hands the parsed customers to a
 * Callback. prepareParams builds the request map from trimmed, non-blank fields, and adds a result
 * limit of 1 only when at least one field was given, so an empty map means there is nothing to
 * search. When the response arrives, processJsonInBackgroundDbTransaction turns each element of
 * data.data into a DBCustomer and collects them, and onReceivedJsonDidProcess then passes that
 * list to onSuccess. Start and error notifications are also passed on to the callback after the
 * parent has handled them.
 */
package com.velmeren.Syncronization.Specific;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.Callback;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSearchExactTask extends EntitiesSearchTask {

    private static final String mResourceUrl = "v1/customer/search/exact";

    public static final String CELL_PHONE_KEY = "cellPhone";
    private static final String PHONE_KEY = "phone";
    private static final String EMAIL_KEY = "email";
    private static final String CUSTOMER_CODE_KEY = "customerCode";
    private static final String MAX_RESULTS_KEY = "maxResults";

    /**
     * Filled only by processJsonInBackgroundDbTransaction and stays null until a response has been
     * processed; this list is what onSuccess receives.
     */
    private List<DBCustomer> mCustomers;
    private final Callback mCallback;

    public CustomerSearchExactTask(Map<String, Object> params, Callback callback){
        super(mResourceUrl, params, DBCustomer.class);
        mCallback = callback;
    }

    public static Map<String, Object> prepareParams(String customerCode, String cellPhone, String phone, String email) {
        Map<String, Object> params = new HashMap<>();

        addParameter(params, CUSTOMER_CODE_KEY, customerCode);
        addParameter(params, CELL_PHONE_KEY, cellPhone);
        addParameter(params, PHONE_KEY, phone);
        addParameter(params, EMAIL_KEY, email);

        // Example: prepareParams(null, " 555 ", "", null) gives {cellPhone: "555", maxResults: 1},
        // while all-blank input gives an empty map, which
        // CustomerSearchSyncManager.performExactCustomerSearch answers with onSuccess(null) and no
        // request.
        if (!params.isEmpty()) {
            params.put(MAX_RESULTS_KEY, 1);
        }
        return params;
    }

    private static void addParameter(Map<String, Object> params, String paramKey, String paramValue) {
        if (paramValue == null) {
            return;
        }

        // Values made only of whitespace are dropped, so " " never becomes a search criterion.
        String trimmedValue = paramValue.trim();
        if (trimmedValue.length() == 0) {
            return;
        }

        params.put(paramKey, trimmedValue);
    }

    @Override
    protected void processJsonInBackgroundDbTransaction(JSONObject json) throws ParseException, InstantiationException, JSONException, IllegalAccessException {
        // The customer array is nested as data.data, and getJSONObject/getJSONArray throw
        // JSONException if either level is missing.
        JSONObject dataField = json.getJSONObject("data");

        mObjectsReceived = dataField.getJSONArray("data");

        // A new list for each processed response, so results never carry over between runs.
        mCustomers = new ArrayList<>();

        for (int i=0; i<mObjectsReceived.length(); i++)
        {
            JSONObject jsonObject = mObjectsReceived.getJSONObject(i);

            DBCustomer instance = SyncableEntity.replaceFromJSON(DBCustomer.class, jsonObject);
            mCustomers.add(instance);
        }
    }

    @Override
    protected void onReceivedJsonDidProcess(JSONObject json) {
        // The parent's version calls notifyListenerOfFinish, so the data-changed and completion
        // broadcasts go out before the callback sees the list.
        super.onReceivedJsonDidProcess(json);
        if (mCallback != null) {
            mCallback.onSuccess(mCustomers);
        }
    }

    @Override
    protected void notifyListenerOfStart() {
        super.notifyListenerOfStart();
        // onProgress(null) marks the start of the request and carries no progress value.
        if (mCallback != null) mCallback.onProgress(null);
    }

    @Override
    protected void notifyListenerOfError(Exception error) {
        super.notifyListenerOfError(error);
        if (mCallback != null) mCallback.onError(error);
    }
}
