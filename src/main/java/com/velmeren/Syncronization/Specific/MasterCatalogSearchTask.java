/*
 * Looks up one product in a remote master catalog by a query string and reports found, not found
 * or error to a listener. The constructor sends the query as the only parameter of a GET request.
 * onReceivedValidJson unwraps the response, maps it into a MasterCatalogProduct through fromJson,
 * and treats a null or blank result as not found. A caller can then copy a found product onto a
 * local DBProductService with applyTo, which also looks up the brand name among local brands.
 */
package com.velmeren.Syncronization.Specific;

import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.android.volley.Request;
import com.google.gson.annotations.SerializedName;
import com.velmeren.DB.Models.DBBrand;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MasterCatalogSearchTask extends AuthenticatedJsonTask {
    private static final String RESOURCE_URL = "catalog/master/search";

    /**
     * Each response or error path in this class calls exactly one of these callbacks.
     */
    public interface OnResultListener {
        void onProductFound(MasterCatalogProduct product);
        void onProductNotFound();
        void onError(String errorMessage);
    }

    private final String mQuery;
    private final OnResultListener mListener;

    public MasterCatalogSearchTask(String query, OnResultListener listener) {
        super(Request.Method.GET, RESOURCE_URL, prepareParams(query));
        mQuery = query;
        mListener = listener;
    }

    private static Map<String, Object> prepareParams(String query) {
        Map<String, Object> params = new HashMap<>();
        params.put("query", query);
        return params;
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        JSONObject jsonData = json.optJSONObject("data");
        // Accepts either a response wrapped in a "data" object or a bare product object; when
        // "data" is absent or is not an object, the root is parsed instead.
        JSONObject targetJson = (jsonData != null) ? jsonData : json;
        // An empty object means the catalog had no match, so parsing is skipped.
        if (targetJson.length() == 0) {
            mListener.onProductNotFound();
            return;
        }
        MasterCatalogProduct product = MasterCatalogProduct.fromJson(targetJson, mQuery);
        if (product == null || product.isEmpty()) {
            mListener.onProductNotFound();
        } else {
            mListener.onProductFound(product);
        }
    }

    @Override
    protected void onError(Exception e) {
        // The listener receives the exception message, which can be null.
        super.onError(e);
        mListener.onError(e.getMessage());
    }

    @Override
    protected boolean shouldAppendParamsInUrl() {
        return true;
    }

    public static class MasterCatalogProduct {
        @SerializedName("productName")
        public String name;

        @SerializedName("sku")
        public String sku;

        @SerializedName("price")
        public Double price;

        @SerializedName("description")
        public String description;

        @SerializedName("existingCategoryId")
        public Integer existingCategoryId;

        @SerializedName("masterCategoryId")
        public String masterCategoryId;

        @SerializedName("masterCategoryName")
        public String masterCategoryName;

        @SerializedName("imageUrl")
        public String imageUrl;

        @SerializedName("brand")
        public Brand brand;

        public static class Brand {
            @SerializedName("name")
            public String name;
        }

        /**
         * Returns null when JsonParser yields null. Otherwise sku is overwritten with the search
         * query, so the server's "sku" value never survives: a query of "ABC123" gives sku
         * "ABC123" whatever the response held.
         */
        public static MasterCatalogProduct fromJson(JSONObject json, String query) {
            MasterCatalogProduct product = JsonParser.fromJson(json, MasterCatalogProduct.class);
            if (product == null) return null;
            product.sku = query;
            return product;
        }

        /**
         * True only when every content field is blank. sku, brand and masterCategoryName are not
         * checked; since fromJson always fills sku with the query, checking it would make almost
         * every result non-empty.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(name)
                    && TextUtils.isEmpty(description)
                    && TextUtils.isEmpty(imageUrl)
                    && price == null
                    && existingCategoryId == null
                    && TextUtils.isEmpty(masterCategoryId);
        }

        /**
         * Copies only the fields that hold a value, so blank catalog fields keep the target's
         * current data, and the category fields are never copied. The brand lookup is a database
         * query that runs on the calling thread.
         */
        public void applyTo(DBProductService target) {
            if (!TextUtils.isEmpty(name)) target.name = name;
            if (!TextUtils.isEmpty(sku)) target.sku = sku;
            if (price != null) target.price = price;
            if (!TextUtils.isEmpty(description)) target.productDescription = description;
            if (!TextUtils.isEmpty(imageUrl)) target.imageUrl = imageUrl;

            // brandId is cleared on every call, so a missing, blank or unknown brand name leaves
            // the target with no brand rather than its previous one.
            target.brandId = null;
            String brandName = brand != null ? brand.name : null;
            if (!TextUtils.isEmpty(brandName)) {
                // Matches the exact name among non-deleted local brands and takes a single row.
                // The brand's serverId, not its local id, becomes the target's brandId.
                DBBrand resolved = new Select()
                        .from(DBBrand.class)
                        .where("isDeleted = 0")
                        .and("name = ?", brandName)
                        .executeSingle();
                if (resolved != null) {
                    target.brandId = resolved.serverId;
                }
            }
        }
    }
}
