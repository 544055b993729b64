/*
 * Cart restrictions are discount rows in the shared DBDiscount table that are loaded with the
 * CartRestriction role. getRestrictionSettings turns an automation-enabled row into a settings
 * object, and QuantityRestriction is the only type with a concrete class.
 * QuantityRestrictionSettings reads maxQuantity from the JSON settings. Its applyCartRestrictions
 * first runs the base discount check, then collects the order items that exceed the limit and
 * passes them to order.applyRestriction. Descriptions fall back to the discount name when no
 * settings class applies.
 */
package com.velmeren.DB.Models;

import android.util.SparseArray;

import com.activeandroid.annotation.Table;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "DBDiscount", id = "_id")
@SuppressWarnings({"unused", "WeakerAccess"})
public class DBCartRestriction extends DBDiscount {

    public static List<DBCartRestriction> getCartRestrictions() {
        return getDiscountsQuery(Role.CartRestriction, DBCartRestriction.class).execute();
    }

    public String getDescription(List<DBOrderItem> targetItems) {
        RestrictionSettingsBase restrictionSettings = getRestrictionSettings();
        if (restrictionSettings != null) {
            return restrictionSettings.getDescription(targetItems);
        } else {
            return getName();
        }
    }

    public RestrictionSettingsBase getRestrictionSettings() {
        RestrictionSettingsBase result;

        // Only automation types at or above the CartRestriction value count as restrictions; any
        // other row gets null, so getDescription falls back to getName().
        if (isAutomationEnabled && automationType >= AutomationType.CartRestriction.getValue()) {
            AutomationType type = AutomationType.fromValue(automationType);
            switch (type) {
                case QuantityRestriction:
                    result = new QuantityRestrictionSettings(this, automationSettings);
                    break;
                default:
                    result = null;
            }
        } else {
            result = null;
        }

        return result;
    }

    public static class RestrictionSettingsBase extends AutomationSettingsBase {

        public RestrictionSettingsBase(DBDiscount discount, String settings) {
            super(discount, settings);
        }

        public String getDescription(List<DBOrderItem> targetItems) {
            return discount.getName();
        }

        public boolean applyCartRestrictions(final DBOrder order) {
            return tryToApplyDiscount(order, DBOrder.DiscountApplyDecision.Apply);
        }
    }

    public static class QuantityRestrictionSettings extends RestrictionSettingsBase {

        public Integer maxQuantity;

        public QuantityRestrictionSettings(DBDiscount discount, String settings) {
            super(discount, settings);

            // optInt yields 0 for a missing or non-numeric key, and unparseable JSON yields 1; 0
            // is then raised to 1, so {"maxQuantity":3} gives 3 while {} gives 1.
            try {
                JSONObject settingsObject = new JSONObject(settings);
                maxQuantity = settingsObject.optInt("maxQuantity");
            } catch (JSONException ex) {
                maxQuantity = 1;
            }

            if (maxQuantity == 0) {
                maxQuantity = 1;
            }
        }

        @Override
        public String getDescription(List<DBOrderItem> targetItems) {
            // Builds one "- name (sku)" line per target item, joined by newlines, for the third
            // format argument after the discount name and the limit.
            String items = ListHelper.join(targetItems, "\n", new ListHelper.ItemDelegate<DBOrderItem, Object>() {
                @Override
                public Object getItem(DBOrderItem item) {
                    return String.format("- %s (%s)", item.name, item.sku);
                }
            });

            String messageFormat = LocalizationManager.getString(R.string.quantity_cart_restriction_description_format);

            return String.format(messageFormat, discount.getName(), maxQuantity, items);
        }

        @Override
        public boolean applyCartRestrictions(final DBOrder order) {
            // The base check runs tryToApplyDiscount with the Apply decision; if it fails, nothing
            // is flagged and false is returned.
            boolean apply = super.applyCartRestrictions(order);
            if (apply) {
                List<DBOrderItem> items = getAffectedItems(order);
                List<DBOrderItem> itemsToUpdate = new ArrayList<>();

                // Any condition mode other than the three listed flags no items, so the method
                // returns false.
                switch (conditionCheckMode) {
                    case PerLineItem:
                        for (DBOrderItem item : items) {
                            if (item.quantity > maxQuantity) {
                                itemsToUpdate.add(item);
                            }
                        }
                        break;
                    case PerProduct:
                        // Keeps a running total per productId, and once a product's total passes
                        // the limit, that item and each later item of the same product is flagged;
                        // with a limit of 2 and quantities 1, 1, 1 of one product, the totals 1,
                        // 2, 3 flag only the third.
                        SparseArray<Double> quantitiesPerProduct = new SparseArray<>();
                        for (DBOrderItem item : items) {
                            Double quantity = quantitiesPerProduct.get(item.productId, 0d);
                            quantity = Money.add(quantity, item.quantity);
                            if (quantity > maxQuantity) {
                                itemsToUpdate.add(item);
                            }
                            // append stores the new running total and replaces any earlier total
                            // for that product.
                            quantitiesPerProduct.append(item.productId, quantity);
                        }
                        break;
                    case Aggregated:
                        // The running total spans all affected items: with a limit of 3 and
                        // quantities 2, 2, 1, the totals 2, 4, 5 flag the second and third items.
                        Double totalQuantity = 0d;
                        for (DBOrderItem item : items) {
                            totalQuantity = Money.add(totalQuantity, item.quantity);
                            if (totalQuantity > maxQuantity) {
                                itemsToUpdate.add(item);
                            }
                        }
                }

                // Applies only when at least one item was flagged, and only if the owning discount
                // really is a DBCartRestriction.
                apply = !itemsToUpdate.isEmpty();
                if (apply && discount instanceof DBCartRestriction) {
                    order.applyRestriction((DBCartRestriction)discount, itemsToUpdate);
                }
            }
            return apply;
        }
    }
}
