/*
 * A full-screen popup that lets the customer pick modifiers for one product. It places an
 * ItemModifiersFragment in a navigation stack with cancel and done buttons. Done validates the
 * form, reports the product and the chosen values to the EventListener, and closes. Cancel closes
 * without reporting.
 */
package com.velmeren.UI.Modules.SelfCheckout.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBProductAttributes;
import com.velmeren.DB.Models.DBProductAttributesMap;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;
import java.util.Map;

public class ItemModifiersPopupFragment extends PopupFragment {
    public interface EventListener {
        void onItemModifiersSelected(DBProductService itemService,
                                     Map<DBProductAttributes, List<DBProductAttributesMap>> value);
    }

    private EventListener mListener;
    private DBProductService mProductService;

    /**
     * One child page for the popup's life; it receives the same product service the popup holds.
     */
    private ItemModifiersFragment mItemModifiersFragment = new ItemModifiersFragment();
    private NavigationFragment mNavigationFragment;

    /**
     * Must be called before the view is created: onCreateView reads the product's name for the
     * title and passes the service to the child.
     */
    public void setProductService(DBProductService productService) {
        mProductService = productService;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selfcheckout_item_modifiers_popup, container, false);

        mNavigationFragment = new NavigationFragment();

        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        FontRobotoMediumGlyphButton doneButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyButtonPressed();
            }
        });

        // The title is the localized prefix plus the product name, for example the prefix followed
        // by a space and then the product name.
        mItemModifiersFragment.getNavigationItem().setTitle(LocalizationManager.getString(R.string.modifiers_for) + " " + mProductService.name);
        mItemModifiersFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        mItemModifiersFragment.getNavigationItem().setLeftButton(cancelButton);
        mItemModifiersFragment.getNavigationItem().setRightButton(doneButton);
        mNavigationFragment.pushFragmentAnimated(mItemModifiersFragment, false);

        // The child reads the service in its own onCreateView, so it is set here before the
        // navigation fragment is committed.
        mItemModifiersFragment.setProductService(mProductService);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.navigation_container, mNavigationFragment)
                .commit();

        return view;
    }

    /**
     * When validation fails the popup stays open and nothing is reported. When it passes, the
     * listener gets the values and the popup closes.
     */
    private void applyButtonPressed() {
        if (mItemModifiersFragment.validateItemValues()) {
            if (mListener != null) {
                mListener.onItemModifiersSelected(mProductService, mItemModifiersFragment.getValue());
            }
            dismiss();
        }
    }

    public void setListener(EventListener listener) {
        try {
            mListener = listener;
        } catch (ClassCastException e) {
            throw new ClassCastException(listener.toString() + " must implement EventListener");
        }
    }
}
