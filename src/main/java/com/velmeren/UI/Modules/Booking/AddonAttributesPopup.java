/*
 * Popup that shows AddonAttributesFragment inside a NavigationFragment at 70% of the display width
 * and height. The static show methods store the product, employee, picker item, listener and
 * provider flag on a new popup. onCreateView passes these through AddonAttributesFragment.prepare
 * and then installs its own save and close buttons in the navigation bar. Saving dismisses the
 * popup only when the fragment's onSave succeeds; closing always dismisses it.
 */
package com.velmeren.UI.Modules.Booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.Specific.AddOnPickerItem;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class AddonAttributesPopup extends PopupFragment {

    /**
     * Created along with the popup, so the same fragment instance is prepared on each view
     * creation.
     */
    private final AddonAttributesFragment mAddonAttributesFragment = new AddonAttributesFragment();
    private final NavigationFragment mNavigationFragment = new NavigationFragment();

    /**
     * Held until onCreateView, where they are handed to the fragment through prepare.
     */
    private DBProductService mProductService;
    private DBEmployee mEmployee;
    private AddOnPickerItem mAddOnPickerItem;
    private AddonAttributesFragment.AddonListener mAddonListener;
    private boolean mShowProvider;

    public boolean isShowProvider() {
        return mShowProvider;
    }

    public void setShowProvider(boolean show) {
        this.mShowProvider = show;
    }

    @Nullable
    public AddOnPickerItem getAddOnPickerItem() {
        return mAddOnPickerItem;
    }

    public void setAddOnPickerItem(@Nullable AddOnPickerItem addOnPickerItem) {
        this.mAddOnPickerItem = addOnPickerItem;
    }

    @Nullable
    public AddonAttributesFragment.AddonListener getAddonListener() {
        return mAddonListener;
    }

    public void setAddonListener(@Nullable AddonAttributesFragment.AddonListener addonListener) {
        this.mAddonListener = addonListener;
    }

    @Nullable
    public DBProductService getProductService() {
        return mProductService;
    }

    public void setProductService(@Nullable DBProductService productService) {
        this.mProductService = productService;
    }

    public DBEmployee getEmployee() {
        return mEmployee;
    }

    public void setEmployee(DBEmployee employee) {
        this.mEmployee = employee;
    }

    public static void show(
            @NonNull FragmentManager fragmentManager,
            @NonNull DBProductService productService,
            @NonNull DBEmployee employee,
            @Nullable AddonAttributesFragment.AddonListener addonListener
    ) {
        // Shortcut for a new add-on: there is no picker item, and the provider row is shown.
        show(fragmentManager, productService, employee, null, addonListener, true);
    }

    public static void show(
            @NonNull FragmentManager fragmentManager,
            @NonNull DBProductService productService,
            @NonNull DBEmployee employee,
            @Nullable AddOnPickerItem addOnPickerItem,
            @Nullable AddonAttributesFragment.AddonListener addonListener,
            boolean shouldShowProvider
    ) {

        AddonAttributesPopup addonAttributesPopup = new AddonAttributesPopup();
        addonAttributesPopup.setProductService(productService);
        addonAttributesPopup.setEmployee(employee);
        addonAttributesPopup.setAddOnPickerItem(addOnPickerItem);
        addonAttributesPopup.setAddonListener(addonListener);
        addonAttributesPopup.setShowProvider(shouldShowProvider);
        // Tagged in the fragment manager with the class name.
        addonAttributesPopup.show(fragmentManager, AddonAttributesPopup.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.popup_container, viewGroup, false);

        View.OnClickListener saveClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed validation keeps the popup open so the form can be corrected.
                if (!mAddonAttributesFragment.onSave()) {
                    return;
                }
                dismiss();
            }
        };

        View.OnClickListener closeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };

        // Must run before the buttons below. prepare puts its close button on the right, and the
        // setRightButton call below replaces it with the save button, while the bottom buttons
        // from prepare stay.
        AddonAttributesFragment.prepare(
                mAddonAttributesFragment,
                getActivity(),
                getProductService(),
                getEmployee(),
                getAddonListener(),
                getAddOnPickerItem(),
                saveClick,
                closeClick,
                isShowProvider()
        );

        Button saveButton = new FontRobotoMediumGlyphButton(
                getActivity(),
                null,
                com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style
        );

        MaterialGlyphButton closeButton = new MaterialGlyphButton(
                getActivity(),
                null,
                com.velmeren.isskit.R.attr.ic_theme_closebutton_style
        );

        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(saveClick);
        closeButton.setOnClickListener(closeClick);

        mAddonAttributesFragment.getNavigationItem().setLeftButton(closeButton);
        mAddonAttributesFragment.getNavigationItem().setRightButton(saveButton);

        // Not animated, so the form appears at once when the popup opens.
        mNavigationFragment.pushFragmentAnimated(mAddonAttributesFragment, false);

        // Places the navigation container in the popup layout's container view.
        getChildFragmentManager().
                beginTransaction().
                replace(R.id.container, mNavigationFragment).
                commit();

        return view;
    }

    @Override
    protected float getDisplayWidthPercent() {
        // Fraction of the display width; 0.7 means 70%.
        return .7f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return .7f;
    }

}
