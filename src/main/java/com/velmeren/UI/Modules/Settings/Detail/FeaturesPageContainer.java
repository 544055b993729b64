/*
 * Hosts the given fragment inside an embedded navigation stack. The NavigationFragment is created
 * with the initial fragment already pushed, then placed in the navigation container through the
 * child fragment manager.
 */
package com.velmeren.UI.Modules.Settings.Detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.R;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class FeaturesPageContainer extends SettingsSubPageFragment {

    private final ICFragment mInitialFragment;

    FeaturesPageContainer(ICFragment initialFragment) {
        mInitialFragment = initialFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();
        navigationFragment.setType(NavigationFragment.NavigationType.EMBEDDED);
        navigationFragment.pushFragmentAnimated(mInitialFragment, false);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.navigation_container, navigationFragment)
                .commit();
        return view;
    }

    @Override
    public void clearFocus() {
        // Focus clearing goes to the initial fragment, not to whatever page is on top of the
        // stack.
        mInitialFragment.clearFocus();
    }

}
