/*
 * Hosts the restaurant self-ordering menu: a category list and a product list placed in two child
 * containers, with this fragment as listener for both. A picked category or search text is
 * forwarded to the product list. A picked product is turned into a product service and passed to
 * the base class's onProductServiceSelected. createProductDetailsFragment chooses the meal or the
 * plain modifiers screen for an item.
 */
package com.velmeren.UI.Modules.SelfOrdering.Menu.Restaurant;

import android.os.Bundle;
import android.view.View;

import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.Menu.DBMenu;
import com.velmeren.DB.Models.Menu.DBMenuProduct;
import com.velmeren.R;
import com.velmeren.UI.Modules.Restaurant.Subpages.Menu.Inventory.MenuItemsFragment;
import com.velmeren.UI.Modules.Restaurant.Subpages.Menu.Inventory.TopLevelMenusFragment;
import com.velmeren.UI.Modules.SelfOrdering.Menu.BaseMenuFragment;
import com.velmeren.UI.Modules.SelfOrdering.Menu.BaseProductDetailsFragment;

public class RestaurantMenuFragment extends BaseMenuFragment implements TopLevelMenusFragment.EventListener,
                                                                        MenuItemsFragment.EventListener {
    /**
     * Both children are created with this fragment, so onViewCreated can set listeners on them
     * each time the view is created.
     */
    private SelfOrderingMenusFragment mMenusFragment = new SelfOrderingMenusFragment();
    private SelfOrderingMenuItemsFragment mItemsFragment = new SelfOrderingMenuItemsFragment();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMenusFragment.setListener(this);
        mItemsFragment.setListener(this);

        // Both children are placed in one transaction, which is added to the back stack as a
        // single entry.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.categories_container, mMenusFragment)
                .replace(R.id.products_container, mItemsFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected BaseProductDetailsFragment createProductDetailsFragment(DBOrderItem orderItem) {
        // A null item or a non-meal item gets the plain modifiers screen.
        if (orderItem != null && orderItem.isMeal) {
            return new SelfOrderingMealProductModifiersFragment();
        }

        return new SelfOrderingProductModifiersFragment();
    }

    @Override
    public void onSearchQueryChanged(String query) {
        mItemsFragment.setSearchQuery(query);
    }

    @Override
    public void onMenuSelected(DBMenu menu) {
        mItemsFragment.setMenu(menu);
    }

    @Override
    public void onItemSelected(DBMenuProduct.MenuProductItem item) {
        // The menu item is converted to a product service before it is handed on.
        onProductServiceSelected(DBProductService.createFromMenuProductItem(item));
    }
}
