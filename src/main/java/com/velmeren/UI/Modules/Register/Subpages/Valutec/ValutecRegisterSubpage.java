/*
 * Hosts ValutecOperationsFragment in an embedded navigation stack as a register subpage, with a
 * cancel button in its bar that closes the subpage. A fresh operations fragment is created each
 * time the view is built. didAppear resets it, so each visit starts with empty card fields.
 */
package com.velmeren.UI.Modules.Register.Subpages.Valutec;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class ValutecRegisterSubpage extends RegisterSubPageFragment {
    private final NavigationFragment mNavigationFragment = new NavigationFragment();
    /**
     * Null until onCreateView runs, so didAppear depends on the view having been created first.
     */
    private ValutecOperationsFragment mOperationsFragment;

    public ValutecRegisterSubpage() {
        setTitleResId(R.string.ic_card_giftcard);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.velmeren.R.layout.fragment_valutec_register_subpage, container, false);

        // Created anew with each view, so no form state carries over from an earlier view.
        mOperationsFragment = new ValutecOperationsFragment();
        mOperationsFragment.getNavigationItem().setTitle(com.velmeren.R.string.register_subpage_valutec);

        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyListenerOnCloseEvent();
            }
        });

        mOperationsFragment.getNavigationItem().setLeftButton(cancelButton);

        mNavigationFragment.setType(NavigationFragment.NavigationType.EMBEDDED);
        mNavigationFragment.pushFragmentAnimated(mOperationsFragment, false);

        getChildFragmentManager().beginTransaction().replace(com.velmeren.R.id.form_container, mNavigationFragment).commit();

        return view;
    }

    @Override
    public void didAppear() {
        // Resets each time the subpage appears, so the previous visit's card numbers and results
        // do not remain.
        mOperationsFragment.resetToInitialState();
    }
}
