/*
 * A register sub-page that hosts the inventory search screen inside an embedded navigation stack
 * and supplies that screen's cancel and search buttons. onCreateView titles the inner fragment,
 * installs both buttons on its navigation item, registers this class as its listener, then pushes
 * it into the navigation fragment placed in search_container. Search runs the inner fragment's
 * query, and its state callbacks disable that button while loading. Closing finishes any running
 * search and then resets the inner fragment.
 */
package com.velmeren.UI.Modules.Register.Subpages.SearchInventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class SearchInventoryContainerFragment
        extends RegisterSubPageFragment
        implements SearchInventoryFragment.EventListener
{
    /**
     * Both child fragments are created once per container, so each call to onCreateView
     * reconfigures the same instances.
     */
    private final NavigationFragment mSearchNavigation = new NavigationFragment();
    private final SearchInventoryFragment mSearchFragment = new SearchInventoryFragment();

    /**
     * Holds the value last passed to setSearchQuery; the getter does not read anything back from
     * the search fragment.
     */
    private String mSearchQuery;

    public SearchInventoryContainerFragment() {
        setTitleResId(R.string.ic_search);
    }

    public String getSearchQuery() {
        return mSearchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        mSearchQuery = searchQuery;
        mSearchFragment.setSearchQuery(mSearchQuery);
    }

    @Override
    public void resetToInitialState() {
        super.resetToInitialState();

        mSearchFragment.resetToInitialState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.velmeren.R.layout.fragment_search_inventory_container, container, false);

        mSearchFragment.getNavigationItem().setTitle(com.velmeren.R.string.register_subpage_search_inventory);
        initializeCancelButton();
        initializeSearchButton();

        // Registered before the push, so state changes from the start reach onStateChanged.
        mSearchFragment.setListener(this);

        mSearchNavigation.setType(NavigationFragment.NavigationType.EMBEDDED);
        mSearchNavigation.pushFragmentAnimated(mSearchFragment, false);
        // replace rather than add, so a recreated view ends up with one navigation fragment in the
        // container, not two.
        getChildFragmentManager().beginTransaction().replace(com.velmeren.R.id.search_container, mSearchNavigation).commit();

        return view;
    }

    private void initializeCancelButton() {
        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through this class's override, so search cleanup runs along with the base
                // close handling.
                notifyListenerOnCloseEvent();
            }
        });

        mSearchFragment.getNavigationItem().setLeftButton(cancelButton);
    }

    private void initializeSearchButton() {
        Button searchButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_navigationdonebutton_style);
        searchButton.setText(com.velmeren.R.string.app_general_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchFragment.runSearch();
            }
        });

        mSearchFragment.getNavigationItem().setRightButton(searchButton);
    }

    @Override
    protected void notifyListenerOnCloseEvent() {
        super.notifyListenerOnCloseEvent();

        mSearchFragment.finishSearchIfNeeded();
        mSearchFragment.resetToInitialState();
    }

    @Override
    public void onStateChanged(SearchInventoryFragment.State state) {
        Button searchButton = mSearchFragment.getNavigationItem().getRightButton();
        // The right button can be missing if a state change arrives before onCreateView has
        // installed it.
        if (searchButton != null) {
            // Enabled in every state except LOADING, so a second search cannot start while one is
            // loading.
            searchButton.setEnabled(state != SearchInventoryFragment.State.LOADING);
        }
    }
}
