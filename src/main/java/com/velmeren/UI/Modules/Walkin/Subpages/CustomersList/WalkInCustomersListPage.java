/*
 * A walk-in page that embeds the customer list in a navigation card and turns list events into
 * page listener calls. When a customer is picked it is forwarded, swapped for its parent if the
 * walk-in enables sub-contacts. A search string set on the page is passed to the list, which
 * searches remotely. When that web search finishes, the page counts the local matches. No match
 * asks the listener to create a new customer with the search text, exactly one is selected
 * automatically, and several leave the choice to the user.
 */
package com.velmeren.UI.Modules.Walkin.Subpages.CustomersList;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBWalkIn;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.List.CustomerListFragment;
import com.velmeren.UI.Modules.Walkin.WalkInBasePageFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class WalkInCustomersListPage extends WalkInBasePageFragment implements CustomerListFragment.CustomersWebSearchListener {

    private WalkInCustomersListFragment mCustomerListFragment;
    /**
     * True from setStringToSearch until the next onWebSearchFinished. Finished events while it is
     * false are ignored.
     */
    private boolean isSearching;

    private String mStringToSearch;

    public String getStringToSearch() {
        return mStringToSearch;
    }

    public void setStringToSearch(String stringToSearchKey) {
        this.mStringToSearch = stringToSearchKey;
        isSearching = true;

        // Before onCreate the list fragment does not exist yet. The stored string is passed to it
        // when it is created in onCreate.
        if (mCustomerListFragment != null) {
            mCustomerListFragment.setStringToSearch(getStringToSearch());
        }
    }

    public interface EventListener extends WalkInBasePageFragment.EventListener {
        void onCustomerSelected(DBCustomer customer);

        void onNewCustomerWithSearchingPhone(String searchText);
    }

    private CustomerListFragment.EventListener mCustomerListEventListener =
            new WalkInCustomersListFragment.EventListener() {
                @Override
                public void onCustomerListCustomerSelected(CustomerListFragment customerListFragment, DBCustomer customer) {
                    DBWalkIn walkIn = getWalkIn();
                    // Swapping in the parent happens only when the walk-in exists and has
                    // enableSubContact set. A customer with no parent is always forwarded as is.
                    boolean isSubContactEnabled = walkIn != null && walkIn.enableSubContact;

                    DBCustomer parentCustomer = customer.getParentCustomer();
                    if (isSubContactEnabled) {
                        if (parentCustomer != null) {
                            customer = parentCustomer;
                        }
                    }

                    if (getListener() != null) {
                        getListener().onCustomerSelected(customer);
                    }

                    // The selection is cleared after every pick, even when no page listener is
                    // set.
                    mCustomerListFragment.selectCustomer(null);
                }

                @Override
                public void onCancelButtonPressed() {
                    if (getListener() != null) {
                        getListener().onCancelButtonPressed(WalkInCustomersListPage.this);
                    }
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list and its embedded card are built only while the field is null, so a second
        // onCreate on the same instance adds no duplicate.
        if (mCustomerListFragment == null) {
            mCustomerListFragment = new WalkInCustomersListFragment();
            mCustomerListFragment.setListener(mCustomerListEventListener);
            mCustomerListFragment.setWebSearchListener(this);
            mCustomerListFragment.setStringToSearch(getStringToSearch());

            NavigationFragment customerListCard = new NavigationFragment();
            customerListCard.setType(NavigationFragment.NavigationType.EMBEDDED);
            customerListCard.pushFragmentAnimated(mCustomerListFragment, false);

            getChildFragmentManager().beginTransaction()
                .replace(R.id.customerListContainer, customerListCard)
                .commit();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_walk_in_customer_list, parent, false);
    }

    @Override
    public WalkInCustomersListPage.EventListener getListener() {
        return (WalkInCustomersListPage.EventListener) super.getListener();
    }

    @Override
    public void onWebSearchFinished(Object error) {
        if (!isSearching) {
            return;
        }

        // The flag is cleared before the checks below. So an error, a missing listener or an empty
        // string still ends the pending search without retrying it.
        isSearching = false;

        String stringToSearch = getStringToSearch();

        // Only Exception errors stop here. A null error, or an error of any other type, goes on to
        // the local lookup.
        if (error instanceof Exception) {
            return;
        }

        if (getListener() == null) {
            return;
        }

        if (TextUtils.isEmpty(stringToSearch)) {
            return;
        }

        // The count includes children kept because their parent matched. Example: a matching
        // parent with two children gives 3 rows, so nothing is selected automatically.
        Cursor cursor = mCustomerListFragment.getSearchCursor(stringToSearch);

        if (cursor == null || cursor.isClosed()) {
            return;
        }

        int cursorCount = cursor.getCount();
        boolean autoSelectFound = false;

        // 0 rows asks the listener to create a new customer with the search text. 1 row is
        // auto-selected. 2 or more rows close the cursor and leave the choice to the user.
        switch (cursorCount) {
            case 0:
                cursor.close();
                getListener().onNewCustomerWithSearchingPhone(stringToSearch);
                return;
            case 1:
                autoSelectFound = true;
                break;
            default:
                break;
        }

        if (autoSelectFound) {
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }

            // The id and mobileId are read before the cursor is closed, then used to load the
            // model through findByIdOrMobileId.
            int customerId = cursor.getInt(cursor.getColumnIndex("id"));
            long customerMobileId = cursor.getLong(cursor.getColumnIndex("mobileId"));
            cursor.close();

            // Search for customer
            DBCustomer customer = DBCustomer.findByIdOrMobileId(DBCustomer.class, customerId, customerMobileId);

            // If no stored customer matches those ids, nothing is selected.
            if (customer == null) {
                return;
            }

            getListener().onCustomerSelected(customer);
        } else {
            cursor.close();
        }
    }
}
