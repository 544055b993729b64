/*
 * Bundles one selected booking add-on with its product, the picker entry it came from and a
 * quantity. The add-on holds the ids: the addon constructor loads the product from its product id,
 * setProductService writes the product's server id back into it, and the provider is looked up on
 * demand.
 */
package com.velmeren.DB;

import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.UI.Shared.Forms.Specific.AddOnPickerItem;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * Hold selected product services items, that included booking addons and it is selected addon
 */
public class ItemSelectionInfo {
    private DBBookingAddon mBookingAddon;
    private AddOnPickerItem mAddOnPickerItem;
    private DBProductService mProductService;
    private Double mQuantity;

    /**
     * Returns null when there is no add-on or no provider id; otherwise finds the employee by the
     * id's int value.
     */
    public DBEmployee getAddonProvider() {
        return (mBookingAddon != null && mBookingAddon.providerId != null)
                ? SyncableEntity.findById(DBEmployee.class, mBookingAddon.providerId.intValue())
                : null;
    }

    public DBBookingAddon getBookingAddon() {
        return mBookingAddon;
    }

    public void setBookingAddon(DBBookingAddon bookingAddon) {
        mBookingAddon = bookingAddon;
    }

    public AddOnPickerItem getAddOnPickerItem() {
        return mAddOnPickerItem;
    }

    public void setAddOnPickerItem(AddOnPickerItem addOnPickerItem) {
        this.mAddOnPickerItem = addOnPickerItem;
    }

    public DBProductService getProductService() {
        return mProductService;
    }

    /**
     * A null argument is ignored and the previous product kept.
     */
    public void setProductService(DBProductService productService) {
        if (productService != null) {
            mProductService = productService;
            if (mBookingAddon != null) {
                mBookingAddon.productId = productService.serverId;
            }
        }
    }

    public Double getQuantity() {
        return mQuantity;
    }

    public void setQuantity(Double quantity) {
        mQuantity = quantity;
    }

    /**
     * Needs a non-null add-on; the no-arg constructor creates one, the addon constructor keeps
     * whatever is passed, including null.
     */
    public Double getPrice() {
        return getBookingAddon().price;
    }

    public ItemSelectionInfo() {
        mBookingAddon = new DBBookingAddon();
    }

    public ItemSelectionInfo(DBBookingAddon addon) {
        this.mBookingAddon = addon;
        // Without a product id the product stays null until setProductService is called.
        if (addon != null && addon.productId != null) {
            this.mProductService = SyncableEntity.findById(DBProductService.class, addon.productId);
        }
    }
}
