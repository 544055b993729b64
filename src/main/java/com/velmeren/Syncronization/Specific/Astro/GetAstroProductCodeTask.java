/*
 * Fetches the comma-separated list of Astro product codes from the server, and stores them locally
 * as a string set only when the current company has Astro integration turned on. The constructor
 * sends the locally stored version for the "ASTRO_PRODUCT_CODES" entity, so the server can answer
 * with no products when nothing changed. The response handler saves the returned version first,
 * then stores the parsed code set and clears the cached product codes.
 */
package com.velmeren.Syncronization.Specific.Astro;

import android.text.TextUtils;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.isskit.DB.DBTableVersion;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.json.JSONObject;

public class GetAstroProductCodeTask extends AuthenticatedJsonTask {
    /**
     * Built once at construction, so the version sent is whatever was stored when the task was
     * created, not when it runs.
     */
    private static Map<String, Object> prepareParams() {
        Map<String, Object> params = new HashMap<>();

        Long syncId = DBTableVersion.getVersionForEntity("ASTRO_PRODUCT_CODES");
        params.put("version", syncId);

        return params;
    }

    public GetAstroProductCodeTask() {
        super(Request.Method.GET, "astro/products", prepareParams());
    }

    @Override
    protected void onReceivedValidJson(JSONObject jsonObject) {
        super.onReceivedValidJson(jsonObject);
        logServerResponse();

        DBCompany currentCompany = DBCompany.currentCompany();
        if (currentCompany == null || !currentCompany.enableAstroIntegration) {
            LogManager.log("%s: current company is null or not support astro integration", this.toString());
            return;
        }
        JSONObject data = jsonObject.optJSONObject("data");

        if (data == null) {
            LogManager.log("%s: %s", this.toString(), LocalizationManager.getString(R.string.error_no_data));
            return;
        }
        String productCodes = data.optString("products");
        // The new version is saved before the empty check, so a reply with no products still moves
        // the version forward.
        DBTableVersion.setVersionForEntity("ASTRO_PRODUCT_CODES", data.optLong("version"));
        // The "null" check covers the products key holding a JSON null, which optString turns into
        // the text "null".
        if (TextUtils.isEmpty(productCodes) || productCodes.equals("null")) {
            LogManager.log("%s: productCodes is empty or don't need update", this.toString());
            return;
        }
        // Splits on commas only, keeping each token as it is. Duplicates collapse in the set, so
        // "A1,B2,A1" stores {A1, B2}.
        Set<String> codeSet = new HashSet<>();
        Scanner scanner = new Scanner(productCodes);
        scanner.useDelimiter(",");
        while (scanner.hasNext()) {
            String barcode = scanner.next();
            codeSet.add(barcode);
        }
        scanner.close();
        // An empty set leaves both the stored codes and the cache unchanged.
        if (!codeSet.isEmpty()) {
            Settings.commitStringSet("ASTRO_PRODUCT_CODES", codeSet);
            DBCompany.AstroConfiguration.clearProductCodesCache();
        }
    }

    @Override
    protected void onError(Exception ex) {
        LogManager.log("%s: %s", this.toString(), ex.getMessage());
    }
}
