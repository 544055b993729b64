/*
 * Base for register sub-pages that show an order item's attributes under a navigation bar with
 * cancel and save buttons. Subclasses provide the layout, the inner BaseAttributesFragment and the
 * two button click handlers, while this class forwards order-item access and waiver requests to
 * that inner fragment and configures its navigation item. The buttons are created in onCreateView,
 * so navigation setup waits for the view: onViewCreated performs it, and setOrderItem repeats it
 * only once a view exists. Closing resets the page, notifies the parent listener and broadcasts
 * PRODUCT_ATTRIBUTES_CLOSE.
 */
package com.velmeren.UI.Modules.Register;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Helpers.Settings;
import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public abstract class BaseAttributesContainerFragment extends RegisterSubPageFragment {
    /**
     * Broadcast action sent by notifyListenerOnCloseEvent each time the page closes.
     */
    public static final String PRODUCT_ATTRIBUTES_CLOSE = "PRODUCT_ATTRIBUTES_CLOSE";
    public static final String PRODUCT_ATTRIBUTES_WAIVER_DID_CHANGE = "PRODUCT_ATTRIBUTES_WAIVER_DID_CHANGE";

    protected final NavigationFragment mAttributesNavigation = new NavigationFragment();

    protected FontRobotoMediumGlyphButton mCancelButton;
    protected FontRobotoMediumGlyphButton mDoneButton;

    protected abstract int getLayoutResourceId();
    protected abstract BaseAttributesFragment getAttributesFragment();
    protected abstract View.OnClickListener getOnCancelListener();
    protected abstract View.OnClickListener getOnDoneListener();

    public DBOrderItem getOrderItem() {
        return getAttributesFragment().getOrderItem();
    }

    /**
     * Refreshes the navigation bar only when a view exists, because the buttons it installs are
     * created in onCreateView; before that point, onViewCreated does the setup.
     */
    public void setOrderItem(DBOrderItem orderItem) {
        getAttributesFragment().setOrderItem(orderItem);

        if (getView() != null) {
            setupNavigationItems();
        }
    }

    public void requestSignWaiver(DBOrderItem orderItem, boolean fetchExisting) {
        BaseAttributesFragment fragment = getAttributesFragment();
        // The item is set on the inner fragment before the waiver request, so that fragment holds
        // the same item the request is about.
        fragment.setOrderItem(orderItem);
        fragment.requestSignWaiver(orderItem, fetchExisting);
    }

    @Override
    public void resetToInitialState() {
        super.resetToInitialState();

        getAttributesFragment().resetToInitialState();
    }

    @Override
    protected void notifyListenerOnCloseEvent() {
        // The reset comes before the listener is told and before the broadcast, so the inner
        // fragment is already back in its initial state when others react to the close.
        resetToInitialState();
        super.notifyListenerOnCloseEvent();
        BroadcastManager.sendBroadcast(new Intent(PRODUCT_ATTRIBUTES_CLOSE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResourceId(), container, false);

        mCancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
        mDoneButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_navigationdonebutton_style);

        mDoneButton.setText(com.velmeren.R.string.save);
        // The left button reads close when AUTO_SAVE_ITEM_CHANGES is set and cancel otherwise; in
        // both cases its click handler comes from the subclass.
        mCancelButton.setText(Settings.getBool("AUTO_SAVE_ITEM_CHANGES") ? com.velmeren.R.string.app_general_close : com.velmeren.R.string.app_general_cancel);

        mCancelButton.setOnClickListener(getOnCancelListener());
        mDoneButton.setOnClickListener(getOnDoneListener());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupNavigationItems();
    }

    public void setupNavigationItems() {
        getAttributesFragment().getNavigationItem().setRightPaddingDimenRes(com.velmeren.R.dimen.zero);
        getAttributesFragment().getNavigationItem().setTitle(com.velmeren.R.string.product_details);
        getAttributesFragment().getNavigationItem().setLeftButton(mCancelButton);

        DBOrderItem orderItem = getOrderItem();
        boolean isRefund = orderItem != null && getOrderItem().isRefund();
        boolean isEligibleForAutoSave = orderItem != null && orderItem.isEligibleForAutoSave();
        // Save is hidden only when auto-save is on, the item is eligible for it and it is not a
        // refund. A null item counts as not eligible, so save stays visible, and an eligible
        // refund with auto-save on also keeps save visible.
        boolean hideDoneButton = (Settings.getBool("AUTO_SAVE_ITEM_CHANGES") && isEligibleForAutoSave) && !isRefund;
        getAttributesFragment().getNavigationItem().setRightButton(hideDoneButton ? null : mDoneButton);
    }
}
