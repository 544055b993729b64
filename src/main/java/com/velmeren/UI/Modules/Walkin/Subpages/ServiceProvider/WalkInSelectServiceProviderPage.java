/*
 * Wraps the service-provider list fragment in an embedded navigation stack inside this walk-in
 * page and relays its cancel and selection events to the page's own listener. The customers are
 * handed to the inner fragment when the view is created.
 */
package com.velmeren.UI.Modules.Walkin.Subpages.ServiceProvider;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.R;
import com.velmeren.UI.Modules.Walkin.WalkInBasePageFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

public class WalkInSelectServiceProviderPage extends WalkInBasePageFragment implements
        WalkInSelectServiceProviderFragment.EventListener {

    public interface EventListener extends WalkInBasePageFragment.EventListener {
        void onServiceProvidersSelected(List<DBWalkInCustomer> checkIns);
    }

    /**
     * Read only in createView, so a later setCustomers does not reach an inner fragment that
     * already exists.
     */
    private List<DBCustomer> mCustomers;

    public List<DBCustomer> getCustomers() {
        return mCustomers;
    }

    public void setCustomers(List<DBCustomer> customers) {
        mCustomers = customers;
        invalidateView();
    }

    public WalkInSelectServiceProviderPage() {
        super();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_walk_in_service_provider_page, container, false);
        // A new inner fragment is made on every createView, with this page as its listener.
        WalkInSelectServiceProviderFragment serviceProvidersFragment = new WalkInSelectServiceProviderFragment();
        serviceProvidersFragment.setCustomers(getCustomers());
        serviceProvidersFragment.setListener(this);

        NavigationFragment navigationFragment = new NavigationFragment();
        navigationFragment.setType(NavigationFragment.NavigationType.EMBEDDED);
        navigationFragment.pushFragmentAnimated(serviceProvidersFragment, false);
        // The navigation stack is placed in serviceProvidersListLayout, and its first fragment is
        // pushed without animation.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.serviceProvidersListLayout, navigationFragment)
                .commit();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    /**
     * Only checks that the view exists and does nothing else.
     */
    private void invalidateView() {
        View view = getView();

        if (view == null) {
            // the view wasn't inflated yet
            return;
        }
    }

    @Override
    public void onCancelButtonPressed() {
        if (getListener() != null) {
            getListener().onCancelButtonPressed(this);
        }
    }

    @Override
    public void onServiceProvidersSelected(List<DBWalkInCustomer> checkIns) {
        if (getListener() != null) {
            getListener().onServiceProvidersSelected(checkIns);
        }
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }
}
