/*
 * Builds the retail self-ordering menu screen, with a category list on one side and an item list
 * on the other, and routes events between them. Selecting a category filters the items fragment by
 * that category's server id. Scanner input and search text go straight to the items fragment. A
 * selected item goes to the base class's product selection handling, which gets its details page
 * from createProductDetailsFragment. Both child listeners are set in onViewCreated before the
 * child transaction is committed.
 */
package com.velmeren.UI.Modules.SelfOrdering.Menu.Retail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCategory;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.Categories.InventoryCategoriesFragment;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.Items.InventoryItemsFragment;
import com.velmeren.UI.Modules.SelfOrdering.Menu.BaseMenuFragment;
import com.velmeren.UI.Modules.SelfOrdering.Menu.BaseProductDetailsFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class RetailMenuFragment extends BaseMenuFragment
        implements InventoryCategoriesFragment.EventListener, InventoryItemsFragment.EventListener {

    /**
     * Created once with this fragment and kept across view recreations; it hosts the categories
     * fragment inside the categories container.
     */
    private final NavigationFragment mNavigationFragment = new NavigationFragment();

    private final SelfOrderingCategoriesFragment mCategoriesFragment = new SelfOrderingCategoriesFragment();
    private final SelfOrderingInventoryItemsFragment mItemsFragment = new SelfOrderingInventoryItemsFragment();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are set again on every view creation, so both children always report to this
        // instance.
        mCategoriesFragment.setListener(this);
        mItemsFragment.setListener(this);

        TextView menuLabelTextView = view.findViewById(R.id.menu_label);
        menuLabelTextView.setText(R.string.categories);
        menuLabelTextView.setVisibility(View.VISIBLE);

        // Both containers are filled in one transaction, and putting it on the child back stack
        // lets a back press undo it.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.categories_container, mNavigationFragment)
                .replace(R.id.products_container, mItemsFragment)
                .addToBackStack(null)
                .commit();

        // Both calls pass false for animation; hiding the bar leaves the categories list with no
        // navigation title above it.
        mNavigationFragment.pushFragmentAnimatedIfNotPresent(mCategoriesFragment, false);
        mNavigationFragment.setNavigationBarHiddenAnimated(true, false);
    }

    @Override
    protected BaseProductDetailsFragment createProductDetailsFragment(DBOrderItem orderItem) {
        // The order item argument is ignored, so every product opens the attributes details page.
        return new SelfOrderingProductAttributesFragment();
    }

    @Override
    public void processScannerInput(String scannerInput, boolean search, boolean displayResults) {
        // The search field is cleared first, so scanned text does not stay in it while the items
        // fragment handles the scan.
        mScannerSearchView.clear();
        mItemsFragment.processScannerInput(scannerInput, search, displayResults);
    }

    @Override
    public void onSearchQueryChanged(String newQuery) {
        mItemsFragment.onSearchQueryChanged(newQuery);
    }

    @Override
    public void onCategorySelected(DBCategory category) {
        // A null category sends a null id instead of dereferencing null.
        mItemsFragment.setCategoryId(category == null ? null : category.serverId);
    }

    @Override
    public void onProductServiceSelected(InventoryItemsFragment sender, DBProductService item, boolean selectedForReorder) {
        // The sender and the reorder flag are dropped; only the item reaches the base-class
        // handler.
        onProductServiceSelected(item);
    }
}
