package com.velmeren.UI.Modules.Customers.Detail.Subpages;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

/**
 * A tab of the customer profile. The profile hands every tab the customer it shows; a tab with
 * server data fetches it when asked.
 */
public class CustomerSubPageFragment extends ICFragment {
    private DBCustomer mCustomer;

    public DBCustomer getCustomer() {
        return mCustomer;
    }

    public void setCustomer(DBCustomer customer) {
        mCustomer = customer;
    }

    /**
     * Fetches the tab's data from the back office when it is out of date. Tabs with only local
     * data have nothing to fetch.
     */
    protected void requestRemoteDataIfNeeded() {

    }

    /**
     * The profile's pager marks the selected tab visible: that is when a tab is asked for its data.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            requestRemoteDataIfNeeded();
        }
    }
}
