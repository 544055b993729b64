/*
 * Defines the contract between a host that displays the attributes form for one order item and the
 * code that owns that item. The host accepts an item, can close or reset itself, and exposes its
 * form. Its ItemControlsListener reports user actions and passes the host back, so the receiver
 * can close or reset the right one.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Attributes;

import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public interface MenuItemAttributesContainer {
    interface ItemControlsListener extends ICFragment.EventListener {
        void onDeleteButtonClicked(MenuItemAttributesContainer containerFragment);
        /**
         * dismissContainer tells the receiver whether the host should be closed after saving.
         */
        void onSaveButtonClicked(MenuItemAttributesContainer containerFragment, boolean dismissContainer);
        void onDuplicateAndVoidOriginal(MenuItemAttributesContainer containerFragment, DBOrderItem originalItem, DBOrderItem duplicateItem);
        void onDuplicateButtonClicked(MenuItemAttributesContainer containerFragment);
        void onVoidButtonClicked(MenuItemAttributesContainer containerFragment);
        void onViewRecipeButtonClicked(MenuItemAttributesContainer containerFragment, String printContent);
    }

    void setItemControlsListener(ItemControlsListener listener);

    void setOrderItem(DBOrderItem orderItem);

    void close();
    void resetToInitialState();

    RestaurantAttributesFragment getMenuItemAttributesForm();
}
