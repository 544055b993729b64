/*
 * Runs after an employee permission check succeeds and opens the product update popup for the
 * stored product in the owning fragment's child fragment manager. The employee passed to onSuccess
 * is ignored.
 */
package com.velmeren.UI.Modules.Register.Subpages.Inventory.Items;

import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.UI.Modules.Restaurant.Subpages.Menu.Inventory.Product.ProductUpdatePopupFragment;
import com.velmeren.isskit.Helpers.Callback;

class ProductUpdateSuccessCallback extends Callback<DBEmployee> {
    final DBProductService productService;
    final InventoryItemsFragment owner;

    ProductUpdateSuccessCallback(InventoryItemsFragment owner, DBProductService productService) {
        this.owner = owner;
        this.productService = productService;
    }

    @Override
    public void onSuccess(DBEmployee result) {
        ProductUpdatePopupFragment.show(owner.getChildFragmentManager(), productService);
    }
}
