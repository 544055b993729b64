/*
 * Posts an order's purchased packages and its gift-card style package discounts to the
 * "pos/packages" resource in one POST, then reports only success or failure to a single listener.
 * The request body is built once, in the constructor, by prepareParams as a "packages" list:
 * package order items come first, then one entry per discount. Errors pass the exception message
 * to the listener. Any valid JSON reply counts as success, and its content is not read.
 */
package com.velmeren.Syncronization.Specific.PrepaidPackages;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderDiscount;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProcessPrepaidPackageItemsTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "pos/packages";

    private TaskCompletionListener mListener;

    public ProcessPrepaidPackageItemsTask(DBOrder order, List<DBOrderItem> packages, List<DBOrderDiscount> giftCards,
                                          TaskCompletionListener listener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(order, packages, giftCards));
        mListener = listener;
    }

    /**
     * Each entry is a map: package items send their server and mobile ids, quantity, redemption
     * quantity and package item id, while discounts send the item ids, a computed quantity and the
     * discount id.
     */
    private static Map<String, Object> prepareParams(final DBOrder order,
                                                     List<DBOrderItem> packages,
                                                     List<DBOrderDiscount> giftCards) {
        List<Map<String, Object>> packagesList = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();

        // The order's items are read once here so each discount can find the item it belongs to by
        // mobile id.
        List<DBOrderItem> orderItems = order.getItems();
        for (DBOrderItem orderedPackage : packages) {
            HashMap<String, Object> mapValues = new HashMap<>();
            mapValues.put("orderItemId", orderedPackage.serverId);
            mapValues.put("orderItemMId", orderedPackage.mobileId);
            mapValues.put("quantity", orderedPackage.quantity);
            mapValues.put("redemptionQuantity", orderedPackage.redemptionQuantity);
            mapValues.put("orderPackageItemId", orderedPackage.orderPackageItemId);

            packagesList.add(mapValues);
        }

        for (DBOrderDiscount orderDiscount : giftCards) {
            DBOrderItem packageItem = ListHelper.firstOrDefault(orderItems, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                @Override
                public Boolean getItem(DBOrderItem item) {
                    return item.mobileId.equals(orderDiscount.orderItemMobileId);
                }
            });

            // Falls back to one package when no order item has the discount's orderItemMobileId.
            int packageQuantity = 1;

            // Math.ceil rounds the quotient up before the int cast, so a partial package counts as
            // a whole one: with floating amounts, 25.0 reserved on an item whose full price is
            // 10.0 gives ceil(2.5) = 3.
            if (packageItem != null) {
                // calculate package quantity based on discount reserved amount
                packageQuantity = (int) Math.ceil(orderDiscount.reservedAmount / packageItem.getFullPrice());
            }

            HashMap<String, Object> mapValues = new HashMap<>();
            mapValues.put("orderItemId", orderDiscount.orderItemId);
            mapValues.put("orderItemMId", orderDiscount.orderItemMobileId);
            mapValues.put("quantity", packageQuantity);
            mapValues.put("discountId", orderDiscount.discountId);

            packagesList.add(mapValues);
        }

        params.put("packages", packagesList);
        return params;
    }

    @Override
    protected void onError(Exception exception) {
        super.onError(exception);
        notifyCompletionListeners(false, exception.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        notifyCompletionListeners(true, null);
    }

    // region Completion Listener

    private void notifyCompletionListeners(boolean success, String error) {
        if (mListener != null) {
            mListener.onCompleted(this, success, error);
        }
    }

    // endregion
}
