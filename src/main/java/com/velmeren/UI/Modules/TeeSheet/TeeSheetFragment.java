/*
 * Shows the back office tee sheet in a web view and hands check-ins to the register module. The
 * default URL carries the session key. A link whose checkinId is all digits is not loaded; instead
 * it is broadcast as an activate-module intent for the register. A tee-sheet-order-changed
 * broadcast reloads the page. onResume only warns when there is no session key; the page still
 * loads.
 */
package com.velmeren.UI.Modules.TeeSheet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.velmeren.Configuration.Module;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Intents.Specific.TeeSheetOrderChangedIntentBuilder;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.WebViewBasedModuleDetailFragment;
import com.velmeren.Webservice.Webservice;
import com.velmeren.isskit.Helpers.BroadcastManager;

/**
 * The web tee sheet of the back office, opened in the session of the signed-in employee. Checking
 * a group in on the page (a link carrying its "checkinId") hands the check-in to the register,
 * which makes the order from it; when that order changes the tee sheet is reloaded.
 */
public class TeeSheetFragment extends WebViewBasedModuleDetailFragment {

    /**
     * Appended directly to the back office URL, so that URL must already end with a path
     * separator.
     */
    private static final String TEE_SHEET_PAGE = "teesheet";
    private static final String CHECK_IN_ID_PARAMETER = "checkinId";

    /**
     * Reloads the current page so it shows the changed order; does nothing while no web view
     * exists.
     */
    private final BroadcastReceiver mOrderChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getWebView() != null) {
                getWebView().reload();
            }
        }
    };

    @Override
    protected String getDefaultUrl() {
        // Without a session key the URL ends with an empty value, e.g. "…teesheet?sessionId=". The
        // key is URI-encoded so characters such as & or = cannot break the query.
        String sessionKey = Webservice.getSessionKey();
        return Webservice.getInstance().getBackOfficeUrl() + TEE_SHEET_PAGE
                + "?sessionId=" + (sessionKey != null ? Uri.encode(sessionKey) : "");
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);
        // Registers or unregisters alongside the base class's receivers, following the observe
        // flag.
        BroadcastManager.observeBroadcast(observe, TeeSheetOrderChangedIntentBuilder.TEE_SHEET_ORDER_CHANGED, mOrderChangedReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a toast is shown; the URL from getDefaultUrl is still used.
        if (TextUtils.isEmpty(Webservice.getSessionKey())) {
            ICAlertDialog.toastError(R.string.tee_sheet_sign_in_error);
        }
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String checkInId = uri.getQueryParameter(CHECK_IN_ID_PARAMETER);
        // The empty check runs first. Links with a missing, empty or non-digit checkinId (e.g.
        // "12a") go to the base class's handling.
        if (TextUtils.isEmpty(checkInId) || !TextUtils.isDigitsOnly(checkInId)) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        // The register type is looked up for the current company, and the id travels as the user
        // info "teeSheetOrderId". Example: "…?checkinId=42" broadcasts 42.
        IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.REGISTER))
                .putUserInfo("teeSheetOrderId", Integer.parseInt(checkInId))
                .broadcast();
        // Returning true stops the web view from navigating to the check-in link.
        return true;
    }
}
