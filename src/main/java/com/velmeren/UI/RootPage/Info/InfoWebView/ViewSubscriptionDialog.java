/*
 * Popup showing a customer's recurring-charges page from the back office, titled with the
 * customer's full name. setCustomer must be called before showing; with no customer, both the id
 * and the name become empty strings.
 */
package com.velmeren.UI.RootPage.Info.InfoWebView;

import android.view.Window;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.R;
import com.velmeren.Webservice.Webservice;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class ViewSubscriptionDialog extends InfoWebViewDialog {
    private DBCustomer customer;

    public void setCustomer(DBCustomer customer) {
        this.customer = customer;
    }

    @Override
    public String getUrl() {
        // The session key is joined in first and the custid placeholder is filled afterwards;
        // customer 7 gives "...RecurringCharges?custid=7&sessionId=" followed by the key.
        String url = Webservice.getInstance().getBackOfficeUrl() +
                "customer/RecurringCharges?custid=%s&sessionId=" + Webservice.getSessionKey();

        return String.format(url, customer == null? "" : customer.serverId);
    }

    /**
     * Like getUrl, this override runs when the view is built; since getUrl never returns null, the
     * dialog needs no Type for its URL, and none is set.
     */
    @Override
    public String getTitle() {
        String format = LocalizationManager.getString(R.string.subscription_for);
        return String.format(format, customer == null? "" : customer.getFullName());
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.9F;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.9F;
    }

    @Override
    protected boolean setSpecificSize(Window window) {
        return false;
    }
}
