/*
 * Hosts an EZTeeProFragment as the root of a NavigationFragment with its bar hidden, placed in
 * this page's content container. The connection attempt starts each time the module is activated,
 * as long as the view already exists.
 */
package com.velmeren.UI.Modules.EZTeePro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.R;
import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class EZTeeProModuleFragment extends ModuleDetailFragment {
    private final NavigationFragment mNavigationFragment = new NavigationFragment();
    private final EZTeeProFragment mEZTeeProFragment = new EZTeeProFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the cached view so that a repeated onCreateView does not run the replace
        // transaction or push the child fragment a second time.
        if (view != null) return view;

        view = inflater.inflate(R.layout.fragment_eztee_module, container, false);

        getParentFragmentManager().beginTransaction()
                .replace(R.id.content_container, mNavigationFragment)
                .commit();

        mNavigationFragment.setNavigationBarHiddenAnimated(true, false);
        mNavigationFragment.pushFragmentAnimated(mEZTeeProFragment, false);

        return view;
    }

    @Override
    public void onActivated() {
        super.onActivated();

        // Without a view the navigation stack is not built yet, so activation before the first
        // onCreateView does not start the connection.
        if (getView() != null) {
            mEZTeeProFragment.didAppear();
        }
    }
}
