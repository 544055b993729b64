/*
 * Asks the server to create a local category from a master catalog category id and returns the
 * created category to the listener. The parameters go in the URL even though the request is a
 * POST. A valid reply is turned into a stored `DBCategory` by `parseCreatedCategory`. The listener
 * is called directly in both outcomes, so it must not be null.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBCategory;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MasterCatalogCreateCategoryTask extends AuthenticatedJsonTask {
    private static final String RESOURCE_URL = "catalog/master/createcategory";

    private final CompletionListener mListener;

    public MasterCatalogCreateCategoryTask(String masterCatalogCategoryId, CompletionListener listener) {
        super(Request.Method.POST, RESOURCE_URL, prepareParams(masterCatalogCategoryId));

        mListener = listener;
    }

    private static Map<String, Object> prepareParams(String masterCatalogCategoryId) {
        Map<String, Object> params = new HashMap<>();
        params.put("masterCatalogCategoryId", masterCatalogCategoryId);
        return params;
    }

    /**
     * Reports success even when the category could not be parsed, in which case the category
     * passed on is null.
     */
    @Override
    protected void onReceivedValidJson(JSONObject json) {
        super.onReceivedValidJson(json);

        DBCategory createdCategory = parseCreatedCategory(json);

        mListener.onCompleted(true, null, createdCategory);
    }

    @Override
    protected void onError(Exception error) {
        super.onError(error);

        mListener.onCompleted(false, error.getMessage(), null);
    }

    /**
     * Returns null when `data` is missing or when the replace throws; the exception is logged and
     * not passed to the caller.
     */
    private DBCategory parseCreatedCategory(JSONObject json) {
        JSONObject responseData = json.optJSONObject("data");
        if (responseData == null) {
            return null;
        }

        try {
            return SyncableEntity.replaceFromJSON(DBCategory.class, responseData);
        } catch (InstantiationException | IllegalAccessException | ParseException e) {
            LogManager.log(e);
            return null;
        }
    }

    @Override
    protected boolean shouldAppendParamsInUrl() {
        return true;
    }

    public interface CompletionListener {
        void onCompleted(boolean success, String errorMessage, DBCategory createdCategory);
    }
}
