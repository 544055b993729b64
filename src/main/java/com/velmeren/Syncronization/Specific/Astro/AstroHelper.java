/*
 * Groups the data types and helpers used around Astro offers on an order. ProcessedItem,
 * ResponseData and Response mirror the server's reply to ApplyAstroOffersTask, and
 * AstroOffersRequest holds what that task sends. The helpers read the company's Astro
 * configuration to search products and compute the discount each processed item gives from its
 * order item. They also build a summary message from those discounts, open the customer's Astro
 * profile page by running GetAstroOffersPageUrlTask, and undo the free-item flags set on order
 * items.
 */
package com.velmeren.Syncronization.Specific.Astro;

import com.google.gson.annotations.Expose;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.RootPage.Info.InfoWebView.ViewAstroOffersDialog;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AstroHelper {

    /**
     * One order item's result from the offer engine, linked to the order item by its mobile id;
     * the Expose annotations mark the fields Gson includes when exposure filtering is turned on.
     */
    public static class ProcessedItem implements Serializable {
        @Expose
        public long orderItemMobileId;
        @Expose
        public boolean isProcessed;
        @Expose
        public String rewardId;
        @Expose
        public String transactionId;
        @Expose
        public String title;
        @Expose
        public boolean isRebate;
        @Expose
        public double rebateAmount;
        @Expose
        public boolean isRedeemed;
        @Expose
        public boolean isFreeItem;
    }

    public static class OfferProgramWhenRequestedInfo {
        public String transactionId;
        public String astroOfferId;
        public boolean isSkipOffer;
    }

    /**
     * Server status codes; fromId maps the statusCode of a Response to a constant.
     */
    public enum Status {
        Default(0),
        OfferProgramRequired(2001),
        CantRedeemOffer(2002),
        CantCreateTransaction(2003),
        NoItemToRedeemOffer(2004);

        public final int id;

        Status(int newId) {
            id = newId;
        }

        /**
         * Unknown or null ids fall back to Default; for example 2002 gives CantRedeemOffer, while
         * 9999 or null gives Default.
         */
        public static Status fromId(Integer id) {
            if (id == null) {
                return Default;
            }

            for (Status status : Status.values()) {
                if (id.equals(status.id)) {
                    return status;
                }
            }

            return Default;
        }
    }

    /**
     * Sku is used when there is no current company; otherwise the company's configured field is
     * returned.
     */
    public static DBCompany.AstroConfiguration.MatchingField getMatchingField() {
        DBCompany.AstroConfiguration.MatchingField field =
                DBCompany.AstroConfiguration.MatchingField.Sku;
        DBCompany company = DBCompany.currentCompany();
        if (company != null) {
            DBCompany.AstroConfiguration conf = company.getAstroConfiguration();
            field = conf.getMatchingField();
        }
        return field;
    }

    public static List<DBProductService.SearchItem> getSearchProduct(
            List<String> values) {
        DBCompany company = DBCompany.currentCompany();
        // With no company or no values, the product search is skipped and an empty list is
        // returned.
        if (company != null && !values.isEmpty()) {
            DBCompany.AstroConfiguration conf = company.getAstroConfiguration();
            // The configured matching field builds both the filter and its values from the given
            // strings.
            return DBProductService.searchProducts(
                    conf.getMatchingField().getFilter(values),
                    conf.getMatchingField().getFilterValue(values));
        }
        return new ArrayList<>();
    }

    public static class EligibleRewardItem {
        public String item_description;
        public String item_upc;
        public String astro_item_id;
    }

    public static class ResponseData {
        public List<ProcessedItem> processedItems;
        public String transactionId;
        public List<EligibleRewardItem> eligibleRewardItems;
    }

    public static class AstroOffersRequest {
        public Integer customerId;
        public DBOrder order;
        public boolean skipAllOfferProgramWhenRequested;
        /**
         * Defaults to an empty list, so the request sends an empty skipRedeemFreeItem unless a
         * caller sets it to null.
         */
        public List<String> skipRedeemFreeItem = new ArrayList<>();
        public List<OfferProgramWhenRequestedInfo> offerProgramsWhenRequestedInfo =
                new ArrayList<>();
    }

    public static class Response {
        public boolean isSuccess;
        public String message;
        public Integer statusCode;
        public List<String> logs;
        public ResponseData data;
    }

    /**
     * Builds one line per offer title, "- title (amount)", where the amount is the sum over all
     * processed items with that title; items with a null or blank title are left out. For example,
     * two items titled "Coffee" worth 2.00 and 1.50 give one line showing 3.50 formatted as
     * currency. Lines follow HashMap iteration order, not item order, and an empty string means
     * there is nothing to show.
     */
    public static String getAppliedOffersMessage(
            List<AstroHelper.ProcessedItem> items, DBOrder order) {
        if (items == null || items.isEmpty()) {
            return "";
        }
        Map<String, Double> itemDiscounts = new HashMap<>();
        for (AstroHelper.ProcessedItem item : items) {
            if (item.title == null || item.title.isBlank()) {
                continue;
            }

            // A missing order item makes getProcessedItemAmount return 0, so the title still
            // appears, with a zero amount.
            DBOrderItem orderItem = order.getOrderItemByMId(item.orderItemMobileId);
            double itemAmount = getProcessedItemAmount(item, orderItem);

            // Money.add accumulates, so repeated titles merge into a single entry.
            itemDiscounts.put(item.title,
                    Money.add(itemDiscounts.getOrDefault(item.title, 0.0), itemAmount));
        }

        if (itemDiscounts.isEmpty()) {
            return "";
        }

        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, Double> entry : itemDiscounts.entrySet()) {
            lines.add(String.format("- %s (%s)", entry.getKey(),
                    Money.formatCurrency(entry.getValue())));
        }
        return ListHelper.join(lines, "\n");
    }

    /**
     * Gives the discount value of one processed item. The value is zero unless the item was
     * processed and has an order item. A redeemed rebate gives its rebateAmount, a free item gives
     * the worth of one unit, and any other processed item gives zero.
     */
    public static double getProcessedItemAmount(
            AstroHelper.ProcessedItem item, DBOrderItem orderItem) {
        if (item == null || !item.isProcessed || orderItem == null) {
            return 0.0;
        }

        if (item.isRebate && item.isRedeemed) {
            return item.rebateAmount;
        }

        if (item.isFreeItem) {
            // A measured item counts its whole discounted subtotal as free. A counted item gives
            // one unit's share, for example a subtotal of 10.00 with quantity 4 gives 2.50, and a
            // quantity of zero or less gives 0, so nothing is divided by zero.
            if (orderItem.getUnits().isMeasurement()) {
                return orderItem.getDiscountedSubtotal();
            } else {
                return orderItem.quantity > 0 ?
                        Money.divide(orderItem.getDiscountedSubtotal(), orderItem.quantity) : 0;
            }
        }

        return 0.0;
    }

    public static void showAstroProfileDialog(ICFragment fragment, DBCustomer customer) {
        // Customers that fail isValidSyncedCustomer get an error dialog and no request is made.
        if (!DBCustomer.isValidSyncedCustomer(customer)) {
            ICAlertDialog.error(R.string.astro_guest_or_non_sync_error);
            return;
        }

        GetAstroOffersPageUrlTask astroUrlTask = new GetAstroOffersPageUrlTask(
                customer.serverId, (task, isSuccess, message, url) -> {
            ICProgressDialog.dismiss();
            // The loading dialog is dismissed on every outcome first; the callback then stops when
            // the fragment has no activity, since the dialog needs its child fragment manager.
            if (fragment.getActivity() == null) {
                return;
            }

            if (!isSuccess) {
                ICAlertDialog.error(message);
                return;
            }

            new ViewAstroOffersDialog().show(fragment.getChildFragmentManager(),
                    LocalizationManager.getString(R.string.astro_profile), url);

        });
        astroUrlTask.execute();
        // The loading dialog is shown after execute starts the request, and the callback above
        // dismisses it.
        ICProgressDialog.loading();
    }

    /**
     * Clears the Astro free-item flag on each order item named by a free-item ProcessedItem, then
     * empties the list that getAstroProcessedItems returned. Entries whose order item cannot be
     * found are skipped.
     */
    public static void revertAstroFreeItemFlags(DBOrder order) {
        List<ProcessedItem> processedItems = order.getAstroProcessedItems();
        if (processedItems.isEmpty()) {
            return;
        }

        for (ProcessedItem item : processedItems) {
            if (!item.isFreeItem) {
                continue;
            }

            DBOrderItem orderItem = order.getOrderItemByMId(item.orderItemMobileId);
            if (orderItem != null) {
                orderItem.setAstroFreeItem(false);
            }
        }

        // The returned list itself is cleared, not a copy made here, so it holds no processed
        // items afterwards.
        processedItems.clear();
    }
}
