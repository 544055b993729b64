/*
 * Shows a popup listing only the items of a given product group, sized to 70% on tablets and full
 * screen on phones. The static show method checks that the group is not empty, sets an id filter
 * from the group's server ids and the listener, then shows the popup; an empty group produces only
 * an error toast. A selection is wrapped in an ItemSelectionInfo, passed to the listener if there
 * is one, and the popup is dismissed.
 */
package com.velmeren.UI.Modules.Customers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.ItemSelectionInfo;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.Items.InventoryItemsFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

public class ProductGroupItemsPopup extends PopupFragment implements InventoryItemsFragment.EventListener {
    private final NavigationFragment navigationFragment = new NavigationFragment();
    private final InventoryItemsFragment itemsFragment = new InventoryItemsFragment();

    private EventListener mEventListener;

    /**
     * The setters are private, so the static show method is the only way to configure the popup.
     */
    private void setEventListener(@Nullable EventListener eventListener) {
        mEventListener = eventListener;
    }

    private void setProductGroupFilter(@NonNull List<DBProductService> productGroup) {
        // Builds an id filter from server ids; a group with ids 12 and 40 gives "id IN (12, 40)".
        // An empty group would produce "id IN ()", which show rules out beforehand.
        final String filter = String.format("id IN (%s)", ListHelper.join(productGroup, ", ", pg -> pg.serverId));
        itemsFragment.setAdditionalDisplayFilter(filter);
        itemsFragment.setAdditionalSearchFilter(filter);
    }

    public static void show(@Nullable FragmentManager fragmentManager, @NonNull List<DBProductService> productGroup, @Nullable EventListener eventListener) {
        if (productGroup.isEmpty()) {
            // The error toast is posted to the UI thread, so it works even when show is called
            // from another thread.
            ThreadsHelper.runOnUiThread(() -> ICAlertDialog.toastError(LocalizationManager.getString(R.string.product_group_empty_error)));
            return;
        }

        ProductGroupItemsPopup popup = new ProductGroupItemsPopup();
        popup.setProductGroupFilter(productGroup);
        popup.setEventListener(eventListener);
        popup.show(fragmentManager, ProductGroupItemsPopup.class.getName());
    }

    @Override
    protected float getDisplayWidthPercent() {
        return ICDevice.isTablet() ? 0.7F : 1F;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return ICDevice.isTablet() ? 0.7F : 1F;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);

        // Search is hidden and the quick-checkout restriction is off, so the list shows exactly
        // the items of the group.
        itemsFragment.setShowSearch(false);
        itemsFragment.setShowOnlyQuickCheckoutItems(false);

        itemsFragment.setListener(this);

        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        closeButton.setOnClickListener(view1 -> dismiss());
        closeButton.setContentDescription(LocalizationManager.getString(R.string.app_general_close));

        itemsFragment.getNavigationItem().setLeftButton(closeButton);
        itemsFragment.getNavigationItem().setTitle(LocalizationManager.getString(R.string.product_group_items));

        navigationFragment.pushFragmentAnimated(itemsFragment, false);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, navigationFragment)
                .commit();

        return view;
    }

    // region InventoryItemsFragment.EventListener implementation

    @Override
    public void onProductServiceSelected(@NonNull InventoryItemsFragment inventoryItemsFragment,
                                         @Nullable DBProductService productService,
                                         boolean ignoreTaxes) {
        ItemSelectionInfo selectionInfo = new ItemSelectionInfo();
        selectionInfo.setProductService(productService);

        // A null listener is allowed; the popup still closes after a selection.
        if (mEventListener != null) {
            mEventListener.onProductGroupItemSelected(selectionInfo, ignoreTaxes);
        }

        dismiss();
    }

    // endregion

    public interface EventListener {
        void onProductGroupItemSelected(@NonNull ItemSelectionInfo selectionInfo, boolean ignoreTaxes);
    }
}
