/*
 * Opens the add-product web form for a given SKU and turns the page's JavaScript messages into app
 * actions. The URL is the ProductAddSku address with the URL-encoded SKU appended. Once resumed,
 * the dialog registers a bridge object named external. The page's notify calls through that bridge
 * either close the dialog or pass the new product id to the Callback. setSku must be called before
 * showing, since getUrl reads it when the view is built.
 */
package com.velmeren.UI.RootPage.Info.InfoWebView;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class AddToCatalogWebViewDialog extends InfoWebViewDialog {

    /**
     * Receives the id of the product the page created; when null, a valid id is dropped and the
     * dialog stays open.
     */
    private Callback<Integer> mCallback;
    private String sku;

    public AddToCatalogWebViewDialog() {
        setType(Type.ProductAddSku);
    }

    public AddToCatalogWebViewDialog setCallback(Callback<Integer> callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored without a SKU: there is no product to add, so close.
        if (savedInstanceState != null && sku == null) {
            // The dismiss variant that tolerates state loss is used because the fragment is in the
            // middle of being restored.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page reports its add and cancel actions through "external".notify(...)
        getInfoWebViewFragment().addJSInterface(new AddProductJSInterface(), "external");
    }

    @Override
    public String getUrl() {
        String editProductUrl = getType().getUrl();

        // Example: with a base of "<base>?x=1" and SKU "A B", the result is "<base>?x=1&sku=A+B";
        // the ampersand assumes the base already carries a query.
        String editProductUrlFormat = "%s&sku=";
        String url = String.format(editProductUrlFormat, editProductUrl);
        String encodedSku = sku;
        try {
            encodedSku = URLEncoder.encode(sku, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogManager.log(e);
        }

        return url + encodedSku;
    }

    public AddToCatalogWebViewDialog setSku(String sku) {
        this.sku = sku;
        return this;
    }

    private class AddProductJSInterface implements InfoWebViewFragment.JSInterface {
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void notify(final String message) {
            // The bridge calls in on a background thread; dialogs and dismiss run on the main
            // thread.
            ThreadsHelper.runOnUiThread(() -> {
                try {
                    LogManager.logWithPrefix("AddProductJSInterface", "Received JSBridge response: " + message);
                    if (message == null) {
                        return;
                    }

                    // Markers are matched as substrings of the raw text, so the cancel check runs
                    // first and wins if both appear.
                    if (message.contains("franpos.productLiteForm.cancel")) {
                        dismiss();
                        return;
                    }

                    if (!message.contains("franpos.productLiteForm.addProduct")) {
                        return;
                    }

                    // The whole message is parsed as a JSON object whose data.productId holds the
                    // new id, with 0 used when the key is absent; any parsing failure lands in the
                    // catch below.
                    JSONObject jsonObject = new JSONObject(message);
                    int productId = jsonObject.optJSONObject("data").optInt("productId", 0);
                    if (!SyncableEntity.isValidEntityId(productId)) {
                        ICAlertDialog.error(R.string.product_add_failed);
                        dismiss();
                        return;
                    }

                    if (mCallback == null) {
                        return;
                    }

                    // This path does not close the dialog; dismissal after a successful add is
                    // left to the callback.
                    mCallback.onSuccess(productId);
                } catch (final Exception e) {
                    LogManager.logWithPrefix("AddProductJSInterface", "Failed to parse JSBridge response: " + e);
                    ICAlertDialog.error(R.string.product_add_failed, R.string.product_add_failed_with_exception);
                    dismiss();
                }
            });
        }
    }
}
