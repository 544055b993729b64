/*
 * Asks the server for the Astro loyalty rewards of one customer and matches each reward's eligible
 * SKUs against local products. Before sending, it resolves a server-side customer id. It then
 * parses the "data" object into AstroRewards, collects SKUs from valid rewards only, and looks
 * them up locally. Products that already have a frequent-feeder discount are dropped, and every
 * reward gets its eligibleStoreProducts from what remains. The nested types then let callers check
 * the customer, pick the cheapest free item in an order, or find eligible order items.
 */
package com.velmeren.Syncronization.Specific.Astro;

import android.text.TextUtils;

import com.android.volley.Request;
import com.google.common.collect.Lists;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

public class GetAstroRewardsTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "astro/rewards";

    private final DBCustomer mCustomer;
    /**
     * Not final, because stop() clears it so that a stopped task never calls back.
     */
    private TaskWithResultCompletionListener<List<AstroReward>> mListener;

    public GetAstroRewardsTask(DBCustomer customer, TaskWithResultCompletionListener<List<AstroReward>> listener) {
        super(Request.Method.POST, mResourceUrl, new HashMap<>());
        mCustomer = customer;
        mListener = listener;
    }

    @Override
    protected void performHttpRequest() {
        // A customer created on the device may have no valid server id yet. The saved record is
        // looked up again by mobile id, in case a sync has given it one since this object was
        // loaded.
        Integer customerId = mCustomer.serverId;
        if (!SyncableEntity.isValidEntityId(customerId)) {
            DBCustomer updatedCustomer = SyncableEntity.findByMobileId(DBCustomer.class, mCustomer.mobileId);
            if (updatedCustomer != null && SyncableEntity.isValidEntityId(updatedCustomer.serverId)) {
                customerId = updatedCustomer.serverId;
            } else {
                // With no usable id the request is never sent, and the listener gets a failure
                // through onError instead.
                onError(new Exception(LocalizationManager.getString(R.string.customer_id_missing_warning)));
                return;
            }
        }
        // The id goes into the parameters here rather than in the constructor, because it is only
        // known once the lookup above has run.
        getParams().put("customerId", customerId);
        super.performHttpRequest();
    }

    @Override
    public void stop() {
        mListener = null;

        super.stop();
    }

    @Override
    protected void onError(Exception ex) {
        notifyCompletionListener(false, ex.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject jsonObject) {
        JSONObject dataObject = jsonObject.optJSONObject("data");
        DBCompany currentCompany = DBCompany.currentCompany();
        // A company without Astro integration is reported with the same no-data failure as a
        // missing "data" object.
        if (dataObject == null || currentCompany == null || !currentCompany.enableAstroIntegration) {
            notifyCompletionListener(false, LocalizationManager.getString(R.string.error_no_data), null);
            return;
        }
        List<AstroReward> astroRewards = new ArrayList<>();
        AstroRewards rewards = JsonParser.fromJson(dataObject.toString(), AstroRewards.class);
        if (rewards.rewards == null || rewards.rewards.isEmpty()) {
            // No rewards still counts as success, with an empty list.
            notifyCompletionListener(true, null, astroRewards);
            return;
        }
        Set<String> sKus = new HashSet<>();
        for (AstroReward reward : rewards.rewards) {
            // Invalid rewards add no SKUs to the lookup. They are still matched below, but only
            // against products found for valid rewards.
            if (!reward.isValid) {
                continue;
            }
            List<String> rewardSkus = ListHelper.select(reward.eligibleProducts, new ListHelper.ItemDelegate<AstroItem, String>() {
                @Override
                public String getItem(AstroItem item) {
                    return item.sku;
                }
            });
            sKus.addAll(rewardSkus);
        }
        // The set removes duplicate SKUs shared by several rewards, so each SKU is searched once.
        List<String> skuList = Lists.newArrayList(sKus);
        List<DBProductService.SearchItem> productServices = new ArrayList<>();
        DBCompany.AstroConfiguration conf = currentCompany.getAstroConfiguration();
        List<DBProductService.SearchItem> searchItems = AstroHelper.getSearchProduct(skuList);
        for (DBProductService.SearchItem item : searchItems) {
            // Products with any frequent-feeder discount are left out of every reward, so that
            // discount and an Astro reward are not both offered on one product.
            if (DBDiscount.getFrequentFeederDiscountsForProduct(item.id).isEmpty()) {
                productServices.add(item);
            }
        }
        // Every parsed reward, valid or not, is added to the result in server order. A local
        // product is kept for a reward when the configuration matches it to any of that reward's
        // eligible items.
        for (AstroReward reward : rewards.rewards) {
            reward.eligibleStoreProducts = ListHelper.filter(productServices, new ListHelper.ItemDelegate<DBProductService.SearchItem, Boolean>() {
                @Override
                public Boolean getItem(DBProductService.SearchItem searchItem) {
                    boolean isEligible = ListHelper.contains(reward.eligibleProducts, new ListHelper.ItemDelegate<AstroItem, Boolean>() {
                        @Override
                        public Boolean getItem(AstroItem astroItem) {
                            return conf.matchProduct(astroItem, searchItem);
                        }
                    });
                    return isEligible;
                }
            });
            astroRewards.add(reward);
        }
        notifyCompletionListener(true, null, astroRewards);
    }

    private void notifyCompletionListener(boolean success, String messages, List<AstroReward> result) {
        // Reads the field into a local first, so a stop() running at the same moment cannot null
        // it between the check and the call.
        TaskWithResultCompletionListener<List<AstroReward>> listener = mListener;
        if (listener != null) {
            listener.onCompleted(this, success, messages, result);
        }
    }

    /**
     * Mirrors the shape of the response's "data" object for JsonParser.
     */
    public static class AstroRewards {
        public Integer customerId;

        public List<AstroReward> rewards = new ArrayList<>();
    }

    public static class AstroReward {
        public String programName;

        public boolean isValid;

        public boolean addressRequired;

        public boolean emailRequired;

        public int currentQuantity;

        public int targetQuantity;

        public String rewardId;

        public int freeQuantity;

        public List<AstroItem> eligibleProducts = new ArrayList<>();

        /**
         * Filled by onReceivedValidJson after parsing, with local products that pass the discount
         * filter and match this reward.
         */
        public List<DBProductService.SearchItem> eligibleStoreProducts = new ArrayList<>();

        /**
         * Email is checked before address, so when both are missing only the email error dialog is
         * shown. A false result means the user has already been told why.
         */
        public boolean validateCustomer(DBCustomer customer) {
            if (emailRequired && TextUtils.isEmpty(customer.email)) {
                ICAlertDialog.error(R.string.astro_email_required);
                return false;
            }

            if (addressRequired && !customer.isAddressValid()) {
                ICAlertDialog.error(R.string.astro_addres_required);
                return false;
            }

            return true;
        }

        /**
         * Returns null for an invalid reward, a reward with no local products, or an order with no
         * matching item. Otherwise it picks the cheapest matching product and pairs it with the
         * reward item the configuration matches to it. For example, order items priced 12.0 and
         * 8.5 that both match give the 8.5 product.
         */
        public AstroRewardInfo getApplicableFreeItem(DBCompany.AstroConfiguration conf, final List<DBOrderItem> items) {
            if (!isValid || eligibleStoreProducts.isEmpty()) {
                return null;
            }
            List<DBProductService.SearchItem> matchingProducts = new ArrayList<>();
            // An order line is matched by its matching SKU. Two lines with the same SKU add the
            // same product twice, which does not change which one is cheapest.
            for (final DBOrderItem item : items) {
                DBProductService.SearchItem product = ListHelper.firstOrDefault(eligibleStoreProducts, new ListHelper.ItemDelegate<DBProductService.SearchItem, Boolean>() {
                    @Override
                    public Boolean getItem(DBProductService.SearchItem searchItem) {
                        return Objects.equals(searchItem.getMatchingSku(), item.getMatchingSku());
                    }
                });
                if (product == null) {
                    continue;
                }

                matchingProducts.add(product);
            }
            if (matchingProducts.isEmpty()) {
                return null;
            }
            // Cheapest matching product first
            ListHelper.orderBy(matchingProducts, new ListHelper.ItemCompareDelegate<DBProductService.SearchItem>() {
                @Override
                public Integer compare(DBProductService.SearchItem item1, DBProductService.SearchItem item2) {
                    return Double.compare(item1.price, item2.price);
                }
            });
            DBProductService.SearchItem item = matchingProducts.get(0);
            AstroItem astroItem = ListHelper.firstOrDefault(eligibleProducts, new ListHelper.ItemDelegate<AstroItem, Boolean>() {
                @Override
                public Boolean getItem(AstroItem astroItem) {
                    return conf.matchProduct(astroItem, item);
                }
            });
            // The chosen product may match no reward item under the configuration's rules, even
            // though its SKU matched. In that case there is nothing to redeem.
            if (astroItem == null) {
                return null;
            }
            AstroRewardInfo info = new AstroRewardInfo();
            info.astroReward = this;
            info.astroItem = astroItem;
            info.localItem = item;
            return info;
        }

        /**
         * Returns the order lines that count toward this reward, leaving out lines that are
         * themselves Astro reward or free-item lines.
         */
        public List<DBOrderItem> getEligibleOrderItems(List<DBOrderItem> items) {
            List<DBOrderItem> result = new ArrayList<>();
            if (eligibleStoreProducts.isEmpty() && eligibleProducts.isEmpty()) {
                return new ArrayList<>();
            }
            for (DBOrderItem orderItem : items) {
                if (orderItem.isAstroReward() || orderItem.isAstroFreeItem()) {
                    continue;
                }
                // A line counts if its matching SKU equals a matched local product's SKU, or
                // otherwise the raw SKU of any reward item. So a line whose product was dropped by
                // the discount filter can still count through the raw SKU.
                boolean matchSku = ListHelper.contains(eligibleStoreProducts, (DBProductService.SearchItem item) -> Objects.equals(item.getMatchingSku(), orderItem.getMatchingSku()));
                if (!matchSku) {
                    matchSku = ListHelper.contains(eligibleProducts, (AstroItem item) -> Objects.equals(item.sku, orderItem.getMatchingSku()));
                }
                if (matchSku) {
                    result.add(orderItem);
                }
            }
            return result;
        }
    }

    /**
     * One product entry of a reward as the server sends it. Its sku is both the lookup key for
     * local products and the fallback match for order lines.
     */
    public static class AstroItem {
        public Double quantity;

        public String id;

        public String sku;
    }

    /**
     * Result of getApplicableFreeItem, linking the reward, the server item it matched and the
     * local product chosen.
     */
    public static class AstroRewardInfo {
        public DBProductService.SearchItem localItem;

        public AstroReward astroReward;

        public AstroItem astroItem;
    }
}
