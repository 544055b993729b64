/*
 * Shows order type selection as a cancelable dialog sized to 45% of the display width and 60% of
 * its height. Inside is a NavigationFragment whose first page is an OrderTypesFragment, with a
 * title and a cancel button that dismisses. The popup listens to that fragment; on a selection it
 * dismisses itself and then forwards the type to its own listener. setSelectedOrderType passes
 * straight through, so it works before the popup is shown.
 */
package com.velmeren.UI.Modules.Restaurant.OrderType;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class OrderTypePopup extends PopupFragment implements BaseOrderTypesFragment.EventListener {
    private BaseOrderTypesFragment.EventListener mListener;

    private final OrderTypesFragment mOrderTypesFragment = new OrderTypesFragment();
    private final NavigationFragment mNavigationFragment = new NavigationFragment();

    public void setListener(BaseOrderTypesFragment.EventListener listener) {
        mListener = listener;
    }

    public void setSelectedOrderType(DBOrderType orderType) {
        mOrderTypesFragment.setSelectedOrderType(orderType);
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.6f;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.45f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Lets back and outside touches dismiss the popup like the cancel button does.
        setCancelable(true);

        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mOrderTypesFragment.getNavigationItem().setTitle(com.velmeren.R.string.select_order_type);
        mOrderTypesFragment.getNavigationItem().setLeftButton(cancelButton);
        mOrderTypesFragment.setListener(this);

        // Pushed without animation so the list appears as the initial page, not as a transition.
        mNavigationFragment.pushFragmentAnimated(mOrderTypesFragment, false);

        // The navigation fragment is placed as a child fragment into the popup's container view.
        getChildFragmentManager().beginTransaction().replace(com.velmeren.R.id.container, mNavigationFragment).commit();

        return root;
    }

    @Override
    public void onOrderTypeSelected(DBOrderType orderType) {
        // Dismissed before notifying, so the listener runs after the popup has started closing; a
        // null listener simply drops the selection.
        dismiss();

        if (mListener != null) {
            mListener.onOrderTypeSelected(orderType);
        }
    }
}
