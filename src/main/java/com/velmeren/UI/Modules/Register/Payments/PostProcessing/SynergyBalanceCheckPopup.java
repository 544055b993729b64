/*
 * Popup that shows a balance-check fragment for an order inside a navigation container, with a
 * close button in the fragment's navigation bar. The fragment is created with the popup, so
 * setOrder can be called before the view exists.
 */
package com.velmeren.UI.Modules.Register.Payments.PostProcessing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.UI.Shared.Components.KeyInputReadyPopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class SynergyBalanceCheckPopup extends KeyInputReadyPopupFragment {
    SynergyBalanceCheckFragment synergyBalanceCheckFragment = new SynergyBalanceCheckFragment();
    private final NavigationFragment navigationFragment = new NavigationFragment();

    public void setOrder(DBOrder order) {
        synergyBalanceCheckFragment.setOrder(order);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, R.attr.ic_theme_closebutton_style);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        closeButton.setOnClickListener((v) -> {
            dismiss();
        });

        
        // The popup's key input handler is shared with the inner fragment so that key entry
        // reaches it.
        synergyBalanceCheckFragment.setKeyInputHandler(getKeyInputHandler());
        synergyBalanceCheckFragment.getNavigationItem().setLeftButton(closeButton);
        synergyBalanceCheckFragment.getNavigationItem().setTitle(com.velmeren.R.string.check_rewards);
        synergyBalanceCheckFragment.setNavigationBarVisible(true);
        // The fragment is pushed without animation so that it is already visible when the popup
        // opens.
        navigationFragment.pushFragmentAnimated(synergyBalanceCheckFragment, false);

        // The navigation fragment replaces whatever is in the popup layout's container view.
        getChildFragmentManager().beginTransaction().replace(com.velmeren.R.id.container, navigationFragment).commit();

        return view;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.4f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.9f;
    }
}
