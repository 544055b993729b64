package com.velmeren.UI.Modules.Restaurant.Subpages.Attributes;

import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.UI.Modules.Register.BaseAttributesFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the restaurant item attribute forms. Besides the edited item, formToModel may produce
 * new lines (meal sides) that the register adds to the order after the item is saved; they are
 * collected in mItemsToAdd, which the forms clear when they load an item.
 */
public abstract class RestaurantAttributesFragment extends BaseAttributesFragment {

    protected final List<DBOrderItem> mItemsToAdd = new ArrayList<>();

    /**
     * The new lines from the last formToModel, as a copy: the caller adds them asynchronously,
     * while the form may already load the next item.
     */
    public List<DBOrderItem> getOrderItemsToAdd() {
        return new ArrayList<>(mItemsToAdd);
    }
}
