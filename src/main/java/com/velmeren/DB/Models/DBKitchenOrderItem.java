/*
 * Builds and stores a kitchen-display record for one order line, derived from a DBOrderItem
 * through the two-argument constructor. That constructor copies ids, name, SKU, quantity and kit
 * data, and derives translucent product and category colors. For a live item with a product, it
 * also collects the production items needed by the product and by each live modifier, merging
 * repeats through addOrUpdateProductionItem. When asked, processTags adds the product's tags and a
 * comma-joined list of tags from the item's modifiers. The collected production items are kept in
 * memory only and are read back through getProductionItems.
 */
package com.velmeren.DB.Models;

import android.graphics.Color;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBOrderItemMenuModifier;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

@Table(id = "_id", name = "DBKitchenOrderItem")
public class DBKitchenOrderItem extends SyncableEntity {
    @Column
    public Long orderMobileId;

    @Column
    public Long orderItemMobileId;

    @Column
    public String itemName;

    @Column
    public String itemSku;

    @Column
    public String itemDescription;

    @Column
    public Integer companyId;

    @Column
    public String itemTags;

    @Column
    public String modifierTags;

    @Column
    public Double quantity = 0d;

    @Column
    public Integer kitGroupNumber;

    @Column
    public String kitGroupName;

    @Column
    public boolean isCompleted;

    @Column
    public boolean canBeGrouped;

    @Column
    public Date createdOn = DateUtil.sqlNow();

    @Column
    public Integer productColor;

    @Column
    public Integer categoryId;

    @Column
    public Integer categoryDisplayOrder;

    @Column
    public Integer categoryColor;

    /**
     * Not a column, so it is held in memory only; the converting constructor fills it, and objects
     * built with the no-argument constructor start with it null.
     */
    private List<DBKitchenProductionItem> mProductionItems;

    public DBKitchenOrderItem() { }

    /**
     * Creates an empty list on first use so callers never receive null; items added to the
     * returned list are kept by this object.
     */
    public List<DBKitchenProductionItem> getProductionItems() {
        if (mProductionItems == null) {
            mProductionItems = new ArrayList<>();
        }
        return mProductionItems;
    }

    /**
     * Returns 0 when the quantity column holds null.
     */
    public Double getQuantity(){
        return quantity == null ? 0 : quantity;
    }

    /**
     * Fills a missing date with the current time and stores it on the object, then returns the
     * date as epoch milliseconds.
     */
    public Long getCreatedOn(){
        if(this.createdOn == null){
            this.createdOn = DateUtil.sqlNow();
        }
        return this.createdOn.getTime();
    }

    /**
     * useDisplayNameAndTag only controls whether processTags runs at the end.
     */
    public DBKitchenOrderItem(DBOrderItem orderItem, boolean useDisplayNameAndTag) {
        boolean isRestaurant = DBCompany.getCurrentBusinessType().isRestaurant();

        DBProductService productService = orderItem.getProductService();

        String name = orderItem.name;
        // Restaurants show the product code instead of the order item name whenever a non-empty
        // code is set.
        if (isRestaurant && productService != null && !TextUtils.isEmpty(productService.productCode)) {
            name = productService.productCode;
        }

        if (productService != null && !orderItem.isDeleted) {
            // Button colors are stored as RGB; prefix them with a B3 alpha channel.
            if (productService.buttonColor != null && productService.buttonColor != -1) {
                // Example: a buttonColor of 0xFF8040 formats as #FF8040 and becomes #B3FF8040; the
                // mask drops any high bits so exactly six hex digits remain.
                String rgbColor = String.format("#%06X", 0xFFFFFF & productService.buttonColor).replace("#", "#B3");
                productColor = Color.parseColor(rgbColor);
            }

            DBCategory category = productService.getCategory();
            if (category != null) {
                categoryId = category.serverId;
                categoryDisplayOrder = category.displayOrder;
                if (category.buttonColor != null && category.buttonColor != -1) {
                    String rgbColor = String.format("#%06X", 0xFFFFFF & category.buttonColor).replace("#", "#B3");
                    categoryColor = Color.parseColor(rgbColor);
                }
            }

            // Replaced on each conversion; deleted items and items without a product leave this
            // list null until getProductionItems creates an empty one.
            mProductionItems = new ArrayList<>();
            List<DBProductionItem> productionItems = DBProductionItemProductMap.getProductionItemsForProduct(orderItem.productId);
            for (DBProductionItem productionItem : productionItems) {
                // Each recipe amount is multiplied by the order quantity; for example, 2 units per
                // product and an order quantity of 3 gives 6.
                Double totalQuantity = productionItem.totalQuantity * orderItem.quantity;
                // A null return means the amount was merged into an entry already in the list, and
                // that entry already carries these order ids.
                DBKitchenProductionItem kitchenItem = addOrUpdateProductionItem(mProductionItems, productionItem, totalQuantity);
                if (kitchenItem != null) {
                    kitchenItem.orderMobileId = orderItem.orderMobileId;
                    kitchenItem.orderItemMobileId = orderItem.mobileId;
                }
            }

            List<DBOrderItemMenuModifier> menuModifiers = orderItem.getMenuModifiers();

            for (DBOrderItemMenuModifier orderItemModifier : menuModifiers) {
                if(orderItemModifier.isDeleted)continue;

                List<DBProductionItem> modifierProductionItems = DBProductionItemModifierMap.getProductionItemsForModifierId(orderItemModifier.modifierId);
                for (DBProductionItem productionItem : modifierProductionItems) {
                    // Modifier amounts scale by the modifier's own quantity, not by the order
                    // item's quantity. They are merged into the same list, so a production item
                    // used by both the product and a modifier ends up as one entry.
                    Double totalQuantity = productionItem.totalQuantity * orderItemModifier.quantity;
                    DBKitchenProductionItem kitchenItem = addOrUpdateProductionItem(mProductionItems, productionItem, totalQuantity);
                    if (kitchenItem != null) {
                        kitchenItem.orderMobileId = orderItem.orderMobileId;
                        kitchenItem.orderItemMobileId = orderItem.mobileId;
                    }
                 }
             }
        }

        this.orderMobileId = orderItem.orderMobileId;
        this.orderItemMobileId = orderItem.mobileId;
        this.itemName = name;
        this.itemSku = orderItem.sku;
        this.itemDescription = orderItem.getOrderItemDescriptionForReceiptSettings(ReceiptSettings.kitchenPrintSettings());
        this.quantity = orderItem.quantity;
        DBProductService kitProductItem = orderItem.getKitProductItem();
        this.kitGroupNumber = orderItem.kitGroupNumber;
        this.kitGroupName = kitProductItem != null ? kitProductItem.name : null;
        // Overwrites the creation time set by the field initializer; a null here is filled in
        // later by getCreatedOn.
        this.createdOn = orderItem.createdOn;
        this.isDeleted = orderItem.isDeleted;

        // Grouping is ruled out for items with no product, for miscellaneous or measurable
        // products, and for any item inside a kit group.
        this.canBeGrouped = (productService == null || productService.isMiscellaneous() || productService.isMeasurable() || orderItem.kitGroupNumber != null) ? false : true;

        if (useDisplayNameAndTag) {
            processTags(orderItem, productService);
        }
    }

    /**
     * itemTags is set only when the product has non-empty tags, and modifierTags only when at
     * least one matching modifier has tags, so either may stay null.
     */
    private void processTags(DBOrderItem orderItem, DBProductService productService) {
        if(productService != null && !TextUtils.isEmpty(productService.tags)){
            this.itemTags = productService.tags;
        }

        List<DBOrderItemMenuModifier> menuModifiers = orderItem.getMenuModifiers();

        // Builds a comma-separated id list from the non-deleted modifiers, such as 12,15, for the
        // IN clause below.
        StringBuilder ids = new StringBuilder();
        for(DBOrderItemMenuModifier modifier : menuModifiers){
            if(modifier.isDeleted)
                continue;
            if(ids.length() > 0) ids.append(",");
            ids.append(modifier.modifierId);
        }

        // Only modifiers with non-empty tags are returned, so the joined result has no empty
        // entries.
        List<DBMenuModifier> modifiers = new Select()
                .from(DBMenuModifier.class)
                .where(String.format("id IN (%s)", ids))
                .and("tags IS NOT NULL AND tags != ''")
                .execute();

        if(modifiers == null)
            return;

        StringBuilder orderModifierTags = new StringBuilder();
        for(DBMenuModifier m : modifiers){
            if(orderModifierTags.length() > 0) orderModifierTags.append(",");
            orderModifierTags.append(m.tags);
        }
        if(orderModifierTags.length() > 0){
            this.modifierTags = orderModifierTags.toString();
        }
    }

    /**
     * Matches entries by comparing productionItemId with the production item's serverId. A new
     * entry is added with the given amount and returned so the caller can set its order ids. A
     * match has the amount added instead, so 2 plus 1 gives 3, and null is returned.
     */
    private DBKitchenProductionItem addOrUpdateProductionItem(List<DBKitchenProductionItem> kitchenItems, final DBProductionItem productionItem, Double totalQuantity) {
        DBKitchenProductionItem existing = ListHelper.firstOrDefault(kitchenItems, new ListHelper.ItemDelegate<DBKitchenProductionItem, Boolean>() {
            @Override
            public Boolean getItem(DBKitchenProductionItem item) {
                return item.productionItemId.equals(productionItem.serverId);
            }
        });
        if (existing == null) {
            existing = new DBKitchenProductionItem(productionItem);
            existing.totalQuantity = totalQuantity;
            kitchenItems.add(existing);
            return existing;
        } else {
            existing.totalQuantity += totalQuantity;
            return null;
        }
    }

    @Override
    public String toString() {
        // Summarizes the row for logging as name, SKU, quantity, order and item ids, and
        // completion flag.
        return String.format("%s:%s(%s):qty:%s:order:%s:item:%s:c:%s", super.toString(), itemName, itemSku, quantity, orderMobileId, orderItemMobileId, isCompleted);
    }
}
