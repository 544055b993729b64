/*
 * Posts a sku to "catalog/product/search" and writes the response into the local database. The
 * "product" and "combination" objects each replace one row, and the "matrix" array is processed as
 * DBProductAttributes entities; each part is handled only when present. isRemoteSearchNeeded lets
 * a caller skip the request when the sku already matches locally. The listener hears of success on
 * finish and of failure on error, and requests use a 10 second timeout.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBProductAttributes;
import com.velmeren.DB.Models.DBProductAttributesMap;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.isskit.DB.SyncableEntity;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * catalog/product/search endpoint wrapper implementation
 */
public class ProductsSearchTask extends EntitiesSearchTask {
    private static final String RESOURCE_URL = "catalog/product/search";

    private ProductsSearchCompletionListener mListener;

    private static final int PRODUCTS_SEARCH_TASK_TIMEOUT = 10000; // 10 seconds

    public interface ProductsSearchCompletionListener {
        void onProductsSearchCompleted(boolean success, String errorMessage);
    }

    /**
     * Returns a dictionary with the only one {@link String} parameter: 'sku'
     * @param sku - the string that is used in search for products
     * @return a dictionary with the only one {@link String} parameter: 'sku'
     */
    private static Map<String, Object> prepareParams(String sku) {
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("sku", sku);
        return reqParams;
    }

    public ProductsSearchTask(String sku, ProductsSearchCompletionListener listener) {
        // The sku becomes the only request parameter, built by prepareParams.
        super(Request.Method.POST, RESOURCE_URL, prepareParams(sku), DBProductService.class);
        mListener = listener;
    }

    @Override
    protected void processJsonInBackgroundDbTransaction(JSONObject json) throws ParseException, InstantiationException, JSONException, IllegalAccessException {
        JSONObject jsonData = json.optJSONObject("data");

        JSONObject jsonProduct = jsonData.optJSONObject("product");
        JSONObject jsonCombination = jsonData.optJSONObject("combination");
        JSONArray jsonMatrix = jsonData.optJSONArray("matrix");

        // Each part of the response is optional and independent, so a response with just a product
        // still updates that product.
        if (jsonProduct != null) {
            SyncableEntity.replaceFromJSON(DBProductService.class, jsonProduct);
        }

        if (jsonCombination != null) {
            SyncableEntity.replaceFromJSON(DBProductAttributesMap.class, jsonCombination);
        }

        if (jsonMatrix != null) {
            // Matrix entries go through processEntitiesFromArray as DBProductAttributes, unlike
            // the two single objects above, which are replaced directly.
            processEntitiesFromArray(DBProductAttributes.class, jsonMatrix);
        }
    }

    @Override
    protected void onError(Exception exception) {
        super.onError(exception);

        // The failure message comes from the exception and is passed through unchanged.
        notifyCompletionListeners(false, exception.getMessage());
    }

    @Override
    protected void notifyListenerOfFinish() {
        super.notifyListenerOfFinish();

        notifyCompletionListeners(true, null);
    }

    private void notifyCompletionListeners(boolean success, String errorMessage) {
        if (mListener != null) {
            mListener.onProductsSearchCompleted(success, errorMessage);
        }
    }

    /**
     * Returns true only when a local search for that exact sku, combinations included, finds no
     * rows.
     */
    public static boolean isRemoteSearchNeeded(String sku) {
        List<DBProductService.SearchItem> products = DBProductService.searchProductsWithCombinations("sku = ?", new String[]{sku});
        return products.size() == 0;
    }

    @Override
    public int getTimeout() {
        // Replaces the default request timeout with 10 000 ms.
        return PRODUCTS_SEARCH_TASK_TIMEOUT;
    }
}
