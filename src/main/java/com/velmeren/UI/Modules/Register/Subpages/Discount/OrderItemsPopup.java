/*
 * Shows OrderItemsFragment in a popup, 44% of the display wide and 66% tall, with Cancel and Done
 * buttons on the fragment's navigation bar. Items and the maximum quantity are forwarded to the
 * fragment and should be set before the popup is shown. Done hands the fragment's current quantity
 * map to the listener and then dismisses, while Cancel only dismisses.
 */
package com.velmeren.UI.Modules.Register.Subpages.Discount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.Map;

public class OrderItemsPopup extends PopupFragment {
    public interface EventListener {
        void onItemsSelected(Map<DBOrderItem, Integer> items);
    }

    private OrderItemsFragment mOrderItemsFragment;
    private EventListener mEventListener;

    public OrderItemsPopup() {
        super();
        mOrderItemsFragment = new OrderItemsFragment();
    }

    public void setOrderItems(Map<DBOrderItem, Integer> orderItems) {
        mOrderItemsFragment.setOrderItems(orderItems);
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    protected float getDisplayWidthPercent() { return 0.44f; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_order_items, container, false);
        // A new navigation stack is built each time the view is created, and it replaces whatever
        // sits in the popup's container.
        NavigationFragment navigationFragment = new NavigationFragment();
        navigationFragment.pushFragmentAnimated(mOrderItemsFragment, false);
        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        FontRobotoMediumGlyphButton doneButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEventListener != null) {
                    // Passes the fragment's own map, so the listener receives the quantities as
                    // edited, including any that went to zero.
                    mEventListener.onItemsSelected(mOrderItemsFragment.getOrderItems());
                }
                dismiss();
            }
        });
        mOrderItemsFragment.getNavigationItem().setTitle(R.string.select_order_items);
        mOrderItemsFragment.getNavigationItem().setLeftButton(cancelButton);
        mOrderItemsFragment.getNavigationItem().setRightButton(doneButton);
        mOrderItemsFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);

        getChildFragmentManager().beginTransaction().replace(R.id.container, navigationFragment).commit();
        return view;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.66f;
    }

    public void setMaxQuantity(int maxQuantity) {
        mOrderItemsFragment.setMaxQuantity(maxQuantity);
    }
}
