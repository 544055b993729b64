/*
 * Customer detail sub-page that hosts a memberships header fragment and a memberships list
 * fragment and relays between them. setCustomer passes the customer to the list, and status
 * choices made in the header reach the list through onMembershipStatusSelected, since this class
 * is the header's listener. Requests for remote data are likewise delegated to the list fragment.
 */
package com.velmeren.UI.Modules.Customers.Detail.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.Memberships.CustomerMembershipsFragment;
import com.velmeren.UI.Modules.Customers.Memberships.CustomerMembershipsHeaderFragment;

public class CustomerMembershipsSubFragment extends CustomerSubPageFragment implements CustomerMembershipsHeaderFragment.EventListener {
    /**
     * Created once with the sub-page and reused each time the view is recreated.
     */
    final CustomerMembershipsHeaderFragment mMembershipsHeaderFragment = new CustomerMembershipsHeaderFragment();
    final CustomerMembershipsFragment mMembershipsFragment = new CustomerMembershipsFragment();

    private TextView mPageTextView;
    private LinearLayout mContentLayout;

    /**
     * invalidateView does nothing until the view exists, so a call made before onCreateView only
     * updates the list fragment.
     */
    @Override
    public void setCustomer(DBCustomer customer) {
        super.setCustomer(customer);
        mMembershipsFragment.setCustomer(customer);
        invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_membershps_sub_page, container, false);
        mPageTextView = (TextView)rootView.findViewById(R.id.memberships_subpage_text_view);
        mContentLayout = (LinearLayout)rootView.findViewById(R.id.content_layout);

        mMembershipsFragment.getNavigationItem().setVisible(false);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, mMembershipsFragment)
                .commit();

        mMembershipsHeaderFragment.setListener(this);
        mMembershipsFragment.setListener(this);

        mMembershipsHeaderFragment.getNavigationItem().setVisible(false);
        mMembershipsFragment.getNavigationItem().setVisible(false);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.header, mMembershipsHeaderFragment)
                .replace(R.id.container, mMembershipsFragment)
                .commit();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    /**
     * Overridden with an empty body, so the inherited visibility-hint handling does not run for
     * this page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    /**
     * Always shows the content area and hides and blanks the message text; no case in this class
     * makes the message appear.
     */
    private void invalidateView() {
        if (getView() == null){
            return;
        }

        mContentLayout.setVisibility(View.VISIBLE);
        mPageTextView.setVisibility(View.GONE);
        mPageTextView.setText(R.string.empty);
    }

    @Override
    protected void requestRemoteDataIfNeeded() {
        mMembershipsFragment.requestRemoteDataIfNeeded();
    }

    @Override
    public void onMembershipStatusSelected(DBMembershipInfo.Status status) {
        mMembershipsFragment.onMembershipStatusSelected(status);
    }
}
