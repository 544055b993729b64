/*
 * Register subpage that hosts a MenuFragment inside an embedded NavigationFragment placed in the
 * search container. Creating the view gives the menu page its title and a cancel-styled close
 * button that raises this subpage's close event. A listener set on this container is passed
 * straight to the inner MenuFragment.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class MenuContainerFragment extends RegisterSubPageFragment {

    /**
     * Both fragments are created with the container, so the listener setter works before the view
     * exists.
     */
    private NavigationFragment mMenuNavigation = new NavigationFragment();
    private MenuFragment mMenuFragment = new MenuFragment();

    public MenuContainerFragment() {
        // Unqualified R here is the isskit library's R, so the app's own resources below are
        // written as com.velmeren.R.
        setTitleResId(R.string.ic_search);
    }

    public void setMenuFragmentListener(MenuFragment.EventListener listener) {
        mMenuFragment.setEventListener(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.velmeren.R.layout.fragment_search_inventory_container, container, false);

        // The close button is built in code with the theme's cancel-button style attribute, then
        // placed as the menu page's left navigation button.
        FontRobotoMediumGlyphButton closeButton = new FontRobotoMediumGlyphButton(getActivity(),
                null,
                R.attr.ic_theme_cancelbutton_style);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListenerOnCloseEvent();
            }
        });

        mMenuFragment.getNavigationItem().setTitle(com.velmeren.R.string.register_subpage_menu);
        mMenuFragment.getNavigationItem().setLeftButton(closeButton);

        mMenuNavigation.setType(NavigationFragment.NavigationType.EMBEDDED);
        // The menu page is pushed without animation before the navigation fragment is attached, so
        // it is already showing when the transaction commits.
        mMenuNavigation.pushFragmentAnimated(mMenuFragment, false);
        getChildFragmentManager().beginTransaction()
                .replace(com.velmeren.R.id.search_container, mMenuNavigation)
                .commit();

        return view;
    }

    @Override
    protected void notifyListenerOnCloseEvent() {
        super.notifyListenerOnCloseEvent();
    }
}
