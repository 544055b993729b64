package com.velmeren.UI.Shared.Forms.Specific.Meal;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.Menu.DBMealMenu;
import com.velmeren.DB.Models.Menu.DBMenuProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the in-progress meal side selections for a single meal order item, grouped by menu id,
 * and computes which side lines have to be added to or removed from the order.
 */
public class MealMenuSelectionManager {

    /** menuId -> picked side child items. */
    private HashMap<Integer, ArrayList<DBOrderItem>> mSelections = new HashMap<>();

    /** The backing selections cache. */
    public HashMap<Integer, ArrayList<DBOrderItem>> getSelectionsCache() {
        // The live map is returned, so changes made through it change this manager's state.
        return mSelections;
    }

    /** Live list of picks for a menu group (created empty when missing, never null). */
    public List<DBOrderItem> getSelections(Integer menuId) {
        // The new list is stored before it is returned, so a card holding it shares its edits with
        // this manager.
        ArrayList<DBOrderItem> list = mSelections.get(menuId);
        if (list == null) {
            list = new ArrayList<>();
            mSelections.put(menuId, list);
        }
        return list;
    }

    /** Clears all state. */
    public void reset() {
        // Lists already handed out are no longer tracked after this, so the cards must be rebuilt.
        mSelections = new HashMap<>();
    }

    /**
     * Seeds the selections for a meal item. Does nothing when selections already exist. Otherwise
     * copies the item's selected meal items cache, or, when there is no cache, collects the order's
     * meal side items for the item's {@code mealGroupNumber}, grouped by their {@code menuId}.
     */
    public void restoreFromOrder(DBOrder order, DBOrderItem parent) {
        // An empty list created by getSelections also counts, so restoring after the cards are
        // built does nothing.
        if (!mSelections.isEmpty()) {
            return;
        }
        HashMap<Integer, ArrayList<DBOrderItem>> persistedCache = parent.getSelectedMealItemsCache();
        mSelections = new HashMap<>();
        if (persistedCache != null) {
            // Copy each list so the selections are decoupled from the parent's own cache.
            for (Map.Entry<Integer, ArrayList<DBOrderItem>> entry : persistedCache.entrySet()) {
                mSelections.put(entry.getKey(), entry.getValue() != null ? new ArrayList<>(entry.getValue()) : new ArrayList<>());
            }
            return;
        }
        if (parent.mealGroupNumber == null) {
            return;
        }
        for (DBOrderItem side : order.getMealSidesItems(parent.mealGroupNumber)) {
            if (side.menuId == null) {
                continue;
            }
            getSelections(side.menuId).add(side);
        }
    }

    /** True when only one pick is allowed for this group (single-select). */
    private static boolean isSingleSelect(DBMealMenu menu) {
        // A missing menu, a missing maxItems, or a maxItems of 0 or 1 all mean single-select.
        return menu == null || menu.maxItems == null || menu.maxItems <= 1;
    }

    /** Whether another pick can be added: always for single-select, otherwise while below {@code maxItems}. */
    public static boolean canSelectMore(DBMealMenu choices, List<DBOrderItem> picked) {
        if (isSingleSelect(choices)) {
            return true; // single-select always swaps
        }
        // For example, maxItems 3 allows a pick when 2 are picked and refuses one when 3 are.
        return picked.size() < choices.maxItems;
    }

    /**
     * Whether a choice group is satisfied: no minimum set, or
     * {@code selectedCount >= min(minItems, optionCount)}.
     */
    public static boolean isGroupSatisfied(DBMealMenu choices, int selectedCount, int optionCount) {
        if (choices == null || choices.minItems == null) {
            return true;
        }
        // minItems 3 with only 2 options is met by 2 picks, and a group with no options is always
        // met.
        return selectedCount >= Math.min(choices.minItems, optionCount);
    }

    /**
     * Builds a side order item for a menu-product option. Returns {@code null} for kit/meal products.
     */
    public static DBOrderItem createSideItem(DBOrder order, DBMenuProduct.MenuProductItem option) throws Exception {
        DBProductService product = DBProductService.createFromMenuProductItem(option);
        // This check runs before addProductService, so kit and meal products never reach the order
        // through here.
        if (product.isKit || product.isMeal) {
            return null;
        }
        return order.addProductService(product, false, false);
    }

    /** Appends a side pick to its menu group. */
    public void select(DBMealMenu menu, DBOrderItem sideItem) {
        List<DBOrderItem> picked = getSelections(menu.menuId);
        if (isSingleSelect(menu)) {
            picked.clear(); // single choice always swaps
        }
        // The total is set before the pick is stored, so the card summary can show its price
        // without recalculating it.
        sideItem.recalculateTotal(true);
        picked.add(sideItem);
    }

    /** The reconciliation diff returned by {@link #computeChanges}. */
    public static class SideChanges {
        public final List<DBOrderItem> toAdd = new ArrayList<>();
        public final List<DBOrderItem> toRemove = new ArrayList<>();
    }

    /**
     * Computes which side items to remove from and add to the order, by comparing the order's meal
     * side items for the item's meal group with the item's selected meal items cache: every side
     * no longer selected is removed, and every selected item not yet among the sides is added.
     */
    public static SideChanges computeChanges(DBOrder order, DBOrderItem dbOrderItem) {
        SideChanges changes = new SideChanges();

        // Previous = sides currently on the order for this meal group; none without a meal group.
        List<DBOrderItem> previous;
        if (dbOrderItem.mealGroupNumber != null) {
            previous = order.getMealSidesItems(dbOrderItem.mealGroupNumber);
        } else {
            // Without a meal group nothing is removed and every pick is added.
            previous = new ArrayList<>();
        }

        // Flatten the selections cache into current pick list.
        HashMap<Integer, ArrayList<DBOrderItem>> cache = dbOrderItem.getSelectedMealItemsCache();
        List<DBOrderItem> current = new ArrayList<>();
        // A null cache means no picks, so every existing side of the group is removed.
        if (cache != null) {
            for (ArrayList<DBOrderItem> picks : cache.values()) {
                if (picks != null) {
                    current.addAll(picks);
                }
            }
        }

        // Strip sides that are no longer selected.
        for (DBOrderItem side : previous) {
            // This uses DBOrderItem equality, so an item in both lists is neither added nor
            // removed.
            if (!current.contains(side)) {
                changes.toRemove.add(side);
            }
        }

        // Add selected items that aren't already on the order.
        for (DBOrderItem selected : current) {
            if (!previous.contains(selected)) {
                changes.toAdd.add(selected);
            }
        }

        return changes;
    }
}
