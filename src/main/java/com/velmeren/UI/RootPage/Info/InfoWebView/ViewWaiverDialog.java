/*
 * Shows a customer's waiver page from the back office in a web view dialog, with width and height
 * both given as 70 percent of the display. Callers set the customer, an optional booking and the
 * on-demand and history flags first, because getUrl and getTitle read those fields. Once the view
 * exists, a listener on the inner web view fragment watches URL changes. A page URL that carries a
 * waiverTermsId passes that id and the booking to the callback, and the dialog then closes.
 */
package com.velmeren.UI.RootPage.Info.InfoWebView;

import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.velmeren.R;
import com.velmeren.Webservice.Webservice;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class ViewWaiverDialog extends InfoWebViewDialog {

    /**
     * Sets no window size itself and returns false, unlike the popups in this package, which call
     * setLayout and return true.
     */
    @Override
    protected boolean setSpecificSize(Window window) {
        return false;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return .7f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return .7f;
    }

    public interface WaiverDialogCallback {
        void onSignWaiverOnDemand(Integer bookingId, Integer waiverTermsId);
    }

    private Integer customerId;
    private Integer bookingId;
    private WaiverDialogCallback mCallback;
    private boolean onDemand;
    private boolean isSignHistory;

    public void setCallback(WaiverDialogCallback callback) {
        this.mCallback = callback;
    }
    public void setCustomerId(Integer customerId) { this.customerId = customerId; }
    public void setBookingId(Integer bookingId) {
        this.bookingId = bookingId;
    }
    public void setOnDemand(boolean onDemand) {
        this.onDemand = onDemand;
    }
    public void setSignHistory(boolean signHistory) {
        this.isSignHistory = signHistory;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeInfoWebView();
    }

    private void initializeInfoWebView() {
        InfoWebViewFragment fragment = getInfoWebViewFragment();
        if (fragment != null) {
            fragment.setWebViewClientListener((state, absoluteUrl) -> {
                if (state == InfoWebViewFragment.State.UrlChanged) {
                    onUrlChanged(absoluteUrl);
                }
            });
        }
    }

    @Override
    public String getUrl() {
        // All query parts are appended first, and String.format fills the customer id into %s at
        // the end; for example, customer 7, booking 12 and onDemand give
        // customerid=7&appointmentid=12&onDemand=true, followed by the platform and session parts.
        String url = Webservice.getInstance().getBackOfficeUrl() + "customer/waivers?customerid=%s";
        if (bookingId != null) {
            url += "&appointmentid=" + bookingId;
        }
        if (onDemand) {
            url += "&onDemand=true";
        }
        if (isSignHistory) {
            url += "&appliedTo=All&isSignHistory=true";
        }
        url += "&platform=4&sessionId=" + Webservice.getSessionKey();
        return String.format(url, customerId);
    }

    @Override
    public String getTitle() {
        String title = LocalizationManager.getString(onDemand ? R.string.waiver_on_demand : R.string.view_waiver);
        // The history flag overrides whichever on-demand or plain waiver title was chosen above.
        if(isSignHistory){
            title = LocalizationManager.getString(R.string.view_waiver_history);
        }
        return title;
    }

    private void onUrlChanged(String url) {
        if (!TextUtils.isEmpty(url) && mCallback != null) {
            // UrlQuerySanitizer returns null when the parameter is absent, and isEmpty treats that
            // as empty, so pages without waiverTermsId are ignored and the dialog stays open;
            // Integer.valueOf needs the value to be a decimal integer.
            String waiverTermsId = new UrlQuerySanitizer(url).getValue("waiverTermsId");
            if (TextUtils.isEmpty(waiverTermsId)) {
                return;
            }

            mCallback.onSignWaiverOnDemand(bookingId,Integer.valueOf(waiverTermsId));
            dismiss();
        }
    }
}
