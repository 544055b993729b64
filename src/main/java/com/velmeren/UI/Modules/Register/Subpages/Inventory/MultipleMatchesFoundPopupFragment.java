/*
 * Shows a popup that lists several search results matching the same sku or product code and lets
 * the user pick one. The items and message are stored first and passed to
 * ItemSearchResultsFragment only when the view is built. The child sits in a navigation stack with
 * Cancel and Done buttons. Done passes the chosen product to the listener when there is one and
 * then closes, and Cancel just closes.
 */
package com.velmeren.UI.Modules.Register.Subpages.Inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.SearchResultItem;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.List;

public class MultipleMatchesFoundPopupFragment extends PopupFragment {

    private ItemSearchResultsFragment mItemsFragment = new ItemSearchResultsFragment();
    /**
     * Starts empty, so building the view before setItems shows an empty list rather than failing.
     */
    private List<? extends SearchResultItem> mItems = new ArrayList<>();
    private String mMessage;
    private EventListener mListener;

    /**
     * Only stores the list; the child receives it in onCreateView, so calling this after the view
     * exists does not change what is shown.
     */
    public void setItems(List<? extends SearchResultItem> items) {
        mItems = items;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    protected int getActiveFragmentUiVisibility() {
        return ICDevice.fullScreenUiFlags();
    }

    @Override
    protected int getCheckUiVisibilityFlag() {
        return ICDevice.fullScreenUiCheckFlags();
    }

    @Override
    protected float getDisplayHeightPercent() {
        // Sizes the popup to 60% of the display height and half its width.
        return 0.6f;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.5f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_search_results, container, false);
        NavigationFragment navigationFragment = new NavigationFragment();

        FontRobotoMediumGlyphButton btnCancel = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        FontRobotoMediumGlyphButton btnDone = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doneButtonPressed();
            }
        });

        mItemsFragment.getNavigationItem().setTitle("Multiple items found with same sku or product code");
        mItemsFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        mItemsFragment.getNavigationItem().setLeftButton(btnCancel);
        mItemsFragment.getNavigationItem().setRightButton(btnDone);
        navigationFragment.pushFragmentAnimated(mItemsFragment, false);
        // Items and message reach the child after it is pushed onto the navigation stack but
        // before the transaction below commits.
        mItemsFragment.setSearchResultItems(mItems);
        mItemsFragment.setMessage(mMessage);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.navigation_container, navigationFragment)
                .commit();

        return view;
    }

    private void doneButtonPressed() {
        DBProductService productService = mItemsFragment.getSelectedProduct();
        // Done with nothing selected, or with no listener, just closes the popup.
        if (mListener != null && productService != null) {
            mListener.onProductServiceSelected(productService);
        }
        dismiss();
    }

    public void setListener(EventListener listener) {
        this.mListener = listener;
    }

    public interface EventListener {
        void onProductServiceSelected(DBProductService productService);
    }
}
