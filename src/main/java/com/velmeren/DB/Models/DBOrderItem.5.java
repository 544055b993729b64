package com.velmeren.DB.Models;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.json.JSONObject;

@Table(name = "DBOrderItem", id = "_id")
public class DBOrderItem extends OrderChildObject implements Cloneable, Serializable {
    @Column
    public boolean isMembership;

    @Column
    public Long returnItemMobileId;

    @Column
    public boolean isService;

    @Column
    public String sku;

    @Column
    public String name;

    @Column
    public double quantity = 0;

    @Column
    public Double redemptionQuantity;

    @Column
    public double tax;

    @Column
    public double total;

    public double getTaxAmount(DBTax.Type type) {

        DBOrder order = getOrder();
        if (order == null)
            return 0;

        // With Avalara the stored per-item tax is returned as is, but only for the plain Tax type.
        // Other types still come from the order taxes.
        if (type == DBTax.Type.Tax) {
            if (DBCompany.isAvalaraTaxApplicable(getShippingOption()))
                return tax;
        }

        // Deleted order taxes are ignored, and map entries are keyed by tax id as a string. An
        // entry counts only if its tax is active and of the requested type. Values that fail to
        // parse as numbers are logged and skipped.
        List<DBOrderTax> activeTaxes = ListHelper.filter(order.getOrderTaxes(), (el) -> !el.isDeleted);
        double taxAmount = 0;
        for (Map.Entry<String, String> entry : this.getAmountByTaxMap().entrySet()) {
            DBOrderTax tax = ListHelper.firstOrDefault(activeTaxes, (true_tax) -> true_tax.taxId.equals(Integer.parseInt(entry.getKey())));
            if (tax != null && tax.getType() == type) {
                try {
                    // The running sum is rounded to 4 decimals at each step, for example 0.12341 +
                    // 0.10002 = 0.22343, which becomes 0.2234.
                    taxAmount = Money.round(taxAmount + Double.valueOf(entry.getValue()), 4);
                } catch (NumberFormatException e) {
                    Log.e("OrderItem", e.getMessage());
                }
            }
        }

        // round tax value to 4 decimals
        return Money.round(taxAmount, 4);
    }

    /**
     * When prices include tax, total already contains it. Otherwise tax is added, so total 10.00
     * with tax 0.80 gives 10.80.
     */
    public double getTotal() {
        DBOrder order = getOrder();
        if (order != null && order.isPriceIncludeTax()) {
            return total;
        }
        return Money.add(total, getTaxAmount());
    }

    public boolean useVendor() {
        DBProductService productService = getProductService();
        return productService != null && productService.useVendor();
    }

    public String getMatchingSku() {
        return useVendor() ? getPurchasingSku() : sku;
    }

    public String getMatchingProductCode() {
        if (useVendor()) {
            return getPurchasingSku();
        } else {
            DBProductService productService = getProductService();
            return productService != null ? productService.productCode : null;
        }
    }

    public String getPurchasingSku() {
        DBProductService productService = getProductService();
        return productService != null ? productService.purchasingSku : null;
    }

    public double getPurchasingQuantity() {
        DBProductService productService = getProductService();
        return productService != null ? productService.getPurchasingQuantity() : 0;
    }

    @Column
    public Integer orderPackageItemId;

    private boolean isOrderPackageItemProcessed = false;
    private DBOrderPackageItem mOrderPackageItem;

    public Double getTareWeight() {
        return getUnits().isWeight() ?
                getCustomAttributes().tare : null;
    }

    /**
     * Refunds and non-weight units always store no tare.
     */
    public void setTareWeight(Double tareWeight) {
        getCustomAttributes().tare = isRefund() || !getUnits().isWeight() ?
                null : tareWeight;
    }

    /**
     * Items without stored units default to EA.
     */
    public DBProductService.UnitsOfMeasure getUnits() {
        Integer units = getCustomAttributes().units;
        if (units != null) {
            return DBProductService.UnitsOfMeasure.fromInteger(units);
        }
        return DBProductService.UnitsOfMeasure.EA;
    }

    public String getDisplayUnits() {
        return getUnits().getDisplayValue();
    }

    /**
     * Scale precision is recorded together with the units, so the item keeps the precision in
     * force when its units were set.
     */
    private void setDisplayUnits(Integer displayUnits) {
        getCustomAttributes().units = displayUnits;
        getCustomAttributes().weightPrecision = Settings.getScaleDecimalFormatter().getPrecision();
    }

    public String getNotes() {
        return getCustomAttributes().notes;
    }

    public void setNotes(String notes) {
        getCustomAttributes().notes = notes;
    }

    public void setMembershipRefund(boolean isMembershipRefund) {
        getCustomAttributes().isMembershipRefund = isMembershipRefund;
    }

    public boolean isMembershipRefund() {
        return getCustomAttributes().isMembershipRefund;
    }

    public boolean isPrepaidPackage() {
        return getCustomAttributes().isPrepaidPackage;
    }

    public boolean isBundleItem() {
        return kitGroupNumber != null;
    }

    /**
     * Shipping is forced to None only when an option was already set; a null option stays null.
     */
    public void setPrepaidPackage(boolean prepaidPackage) {
        getCustomAttributes().isPrepaidPackage = prepaidPackage;
        if (prepaidPackage && shippingOptionId != null) {
            shippingOptionId = Shipping.Type.None.id;
        }
    }

    public boolean isPrepaidPackageRedemption() {
        return isPrepaidPackage() && orderPackageItemId != null;
    }

    /**
     * The cache is dropped whenever the item is not a redemption, so removing the redemption never
     * leaves a stale package item behind.
     */
    public DBOrderPackageItem getOrderPackageItem() {
        if (isPrepaidPackageRedemption()) {
            if (mOrderPackageItem == null) {
                mOrderPackageItem = SyncableEntity.findById(DBOrderPackageItem.class, this.orderPackageItemId);
            }
        } else {
            mOrderPackageItem = null;
        }

        return mOrderPackageItem;
    }

    public boolean isOrderPackageItemProcessed() {
        return isOrderPackageItemProcessed;
    }

    public void setOrderPackageItemProcessed(boolean orderPackageItemProcessed) {
        this.isOrderPackageItemProcessed = orderPackageItemProcessed;
    }

    public boolean isAstroReward() {
        return !TextUtils.isEmpty(getAstroRewardId());
    }

    public String getAstroRewardId() {
        return getCustomAttributes().astroRewardId;
    }

    public void setAstroRewardId(String astroRewardId) {
        getCustomAttributes().astroRewardId = astroRewardId;
    }

    public boolean isAstroFreeItem() {
        return getCustomAttributes().astroFreeItem;
    }

    public void setAstroFreeItem(boolean astroFreeItem) {
        getCustomAttributes().astroFreeItem = astroFreeItem;
    }


    public String getAstroItemId() {
        return getCustomAttributes().astroItemId;
    }

    public void setAstroItemId(String astroItemId) {
        getCustomAttributes().astroItemId = astroItemId;
    }

    public void setAstroProgramProgress(String json) {
        getCustomAttributes().astroProgramProgress = json;
    }

    public String getAstroProgramProgress() {
        return getCustomAttributes().astroProgramProgress;
    }


    public void setGiftCardCode(String code) {
        getCustomAttributes().giftCardCode = code;
    }

    public String getGiftCardCode() {
        DBGiftCard giftCard = getGiftCard();
        if (giftCard != null)
            return giftCard.giftCardCode;

        return getCustomAttributes().giftCardCode;
    }

    private Double mRebateAmount;

    /**
     * Computed lazily on first use. If recalculation leaves no value, 0 is returned.
     */
    public double getRebateAmount() {

        if (mRebateAmount == null) {
            recalculateRebateAmount();
        }

        return mRebateAmount != null ? mRebateAmount : 0;
    }

    /**
     * stored value "{offerId: quantity}"
     */
    public void setAstroPreparedOffers(String offerId, Integer quantity) {

        // A missing map is created. A repeated offer id replaces its quantity rather than adding
        // to it.
        Map<String, Integer> values = getCustomAttributes().astroPreparedOffers;
        if (values == null) {
            values = new HashMap<>();
        }
        values.put(offerId, quantity);
        getCustomAttributes().astroPreparedOffers = values;
    }

    /**
     * Remaining count is the offer quantity minus what this item has already redeemed, never below
     * 0. Example: offer 3 with 1 redeemed gives 2, and offer 3 with 5 redeemed gives 0.
     */
    public int getAstroOffersQuantityForRedeeming(String offerId, Integer offerQuantity) {

        Map<String, Integer> redeemedOffers = getCustomAttributes().astroRedeemedOffers;
        if (redeemedOffers == null || !redeemedOffers.containsKey(offerId))
            return offerQuantity;

        Integer redeemed = redeemedOffers.get(offerId);
        if (redeemed == null)
            return offerQuantity;

        return Math.max(offerQuantity - redeemed, 0);
    }

    /**
     * On failure the prepared offers are discarded and the redeemed offers stay as they were. On
     * success they are added to the redeemed counts, for example prepared {A:2} and redeemed {A:1}
     * give {A:3}. The prepared map is cleared either way, so it has to be filled again before each
     * redemption.
     */
    public void updateAstroRedeemedOffers(boolean redemptionWasSuccessful) {

        if (!redemptionWasSuccessful) {
            getCustomAttributes().astroPreparedOffers = null;
            return;
        }

        Map<String, Integer> preparedOffers = getCustomAttributes().astroPreparedOffers;
        if (preparedOffers == null || preparedOffers.isEmpty()) {
            return;
        }

        Map<String, Integer> redeemedOffers = getCustomAttributes().astroRedeemedOffers;
        if (redeemedOffers == null) {
            // The first successful redemption adopts the prepared map instance itself as the
            // redeemed map.
            getCustomAttributes().astroRedeemedOffers = preparedOffers;
        } else {
            for (String offerId : preparedOffers.keySet()) {
                Integer newQuantity = preparedOffers.get(offerId);
                Integer currentQuantity = redeemedOffers.get(offerId);
                int quantity = (newQuantity != null ? newQuantity : 0) + (currentQuantity != null ? currentQuantity : 0);
                // A zero sum writes nothing and leaves any existing entry untouched.
                if (quantity == 0)
                    continue;

                redeemedOffers.put(offerId, quantity);
            }
        }

        getCustomAttributes().astroPreparedOffers = null;
    }

    public boolean hasAstroRedeemedOffers() {
        Map<String, Integer> redeemedOffers = getCustomAttributes().astroRedeemedOffers;
        return redeemedOffers != null && !redeemedOffers.isEmpty();
    }

    /**
     * Order discounts are reloaded before the item-assigned ones are cleared. The package item id
     * is nulled before setPrepaidPackage(false), so afterwards isPrepaidPackageRedemption() is
     * false.
     */
    public void removePrepaidPackageRedemption() {
        reloadOrderDiscounts();

        clearOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedToItem);

        this.orderPackageItemId = null;
        this.redemptionQuantity = null;

        setPrepaidPackage(false);
        setDisableAutomatedDiscounts(false);
    }

    public void setIsStoredDiscount(boolean isStoredDiscount) {
        getCustomAttributes().isStoredDiscount = isStoredDiscount;
    }

    public String getSerialNumber() {
        return getCustomAttributes().serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        getCustomAttributes().serialNumber = serialNumber;
    }

    /**
     * The SKU setting always yields the SKU. Otherwise the product code is used, falling back to
     * the SKU when the code is empty or the product is missing.
     */
    public String getItemIdentifierDescription() {
        String skuDescription = String.format("Sku: %s", this.sku);
        if (DBProductService.ReceiptIdentifierType.getType() == DBProductService.ReceiptIdentifierType.SKU) {
            return skuDescription;
        }

        DBProductService productService = getProductService();
        String productCode = productService != null ? productService.productCode : null;
        return TextUtils.isEmpty(productCode) ?
                skuDescription :
                String.format("%s: %s", LocalizationManager.getString(R.string.product_code), productCode);
    }

    public DBProductService.SubscriptionOption getSubscriptionOption() {
        DBMembershipActivation membershipActivation = getMembershipActivation();
        if (membershipActivation == null) {
            return null;
        }
        return membershipActivation.getSubscriptionOption();
    }

    /**
     * All four conditions are required; a period of None disables the subscription even with an
     * option set.
     */
    public boolean isSubscriptionEnabled() {
        DBProductService.SubscriptionOption subscriptionOption = getSubscriptionOption();
        DBProductService productService = getProductService();
        return subscriptionOption != null &&
                productService != null &&
                productService.enableSubscription &&
                subscriptionOption.getPeriod() != DBProductService.MembershipFrequencyType.None;
    }

    @Column
    public Integer adId;


    @Column
    public String externalTransactionData;

    @Column
    public Integer shippingOptionId;

    public Integer getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public Double getRefundedQuantity() {
        return getCustomAttributes().refundedQuantity;
    }

    public void setRefundedQuantity(Double refundedQuantity) {
        getCustomAttributes().refundedQuantity = refundedQuantity;
    }

    public Double getServiceDiscount() {
        return getCustomAttributes().serviceDiscount;
    }

    public void setServiceDiscount(Double serviceDiscount) {
        getCustomAttributes().serviceDiscount = serviceDiscount;
    }

    public Boolean getContainsAttributeCombination() {
        return getCustomAttributes().containsAttributeCombination;
    }

    public void setContainsAttributeCombination(boolean containsAttributeCombination) {
        getCustomAttributes().containsAttributeCombination = containsAttributeCombination;
    }

    public DBOrderItem mReturnItem;

    /**
     * Lazily loaded by mobile id. A lookup that finds nothing leaves the field null, so the query
     * runs again on the next call.
     */
    public DBOrderItem getReturnItem() {

        if (mReturnItem == null && returnItemMobileId != null) {
            mReturnItem = new Select()
                    .from(DBOrderItem.class)
                    .where("mobileId == ?", returnItemMobileId)
                    .executeSingle();
        }

        return mReturnItem;
    }

    /**
     * Keeps the cached object and the stored mobile id in step; null clears both.
     */
    public void setReturnItem(DBOrderItem returnItem) {
        mReturnItem = returnItem;
        this.returnItemMobileId = returnItem != null ? returnItem.mobileId : null;
    }

    @Column
    public Integer kitGroupNumber;

    /**
     * @param showPopup set true to show popup alert
     * @return Does it possible to add new items with the same SKU
     */
    public boolean validateQuantityOnHand(boolean showPopup) {
        // Quantity-on-hand check is skipped for negative quantities, services, memberships, gift
        // cards and items outside an order. The popup and the blocking result are separate: the
        // return value is false only when the mode supports cart blocking.
        StockQuantityAlertMode mode = StockQuantityAlertMode.getMode();
        if (!mode.isEnabled() || quantity < 0 || isService || isMembership || isGiftCard()) {
            return true;
        }

        DBOrder order = getOrder();
        if (order == null) {
            return true;
        }

        int threshold = StockQuantityAlertMode.getThreshold();
        // Sums every line in the order with the same SKU, this one included if it is already in
        // the order. Example: stock 10, lines totalling 8 and threshold 2 give 10 - 8 = 2, which
        // counts as below the threshold.
        double totalQuantity = ListHelper.sumDouble(
                ListHelper.filter(order.getItems(), (el) -> Objects.equals(el.sku, sku)), x -> x.quantity
        );
        boolean isBelowThreshold = getStock() - totalQuantity <= threshold;

        showPopup = showPopup && mode.isPopupSupported();

        if (isBelowThreshold && showPopup) {
            String message;
            // Only users holding this permission see the stock count in the message.
            if (DBEmployee.hasPermissionForCurrentUser(1121)) {
                message = LocalizationManager.getString(
                        R.string.qoh_alert_message_with_quantity,
                        getDisplayName(),
                        getStock().intValue()
                );
            } else {
                message = LocalizationManager.getString(
                        R.string.qoh_alert_message,
                        getDisplayName()
                );
            }
            ICAlertDialog.warning(message);
        }

        return !(mode.isCartSupported() && isBelowThreshold);
    }

    /**
     * Check whether it is allowed to add discount or surcharge to item.
     * Discount can not be applied to returned items.
     * @return true if discount can be added. false otherwise.
     */
    public boolean isDiscountAllowed() {
        return getReturnItem() == null;
    }

    @Column
    public Boolean sendToKitchen;

    /**
     * Refunds and system-sourced items are never sent. Otherwise the product default is copied
     * into the persisted column on first use, and after that the stored value or the setter's
     * value wins.
     */
    public boolean shouldBeSentToKitchen() {
        if (this.isRefund() || getItemSource().isSystem()) {
            return false;
        }

        if (this.sendToKitchen == null) {
            this.sendToKitchen = getProductService() != null && getProductService().shouldBeSentToKitchen();
        }
        return this.sendToKitchen;
    }

    public void setShouldBeSentToKitchen(boolean shouldBeSentToKitchen) {
        this.sendToKitchen = shouldBeSentToKitchen;
    }

    public List<DBAdvertisements> getAds() {
        if (getProductService() == null) return null;

        DBCategory category = getProductService().getCategory();
        if (category == null) return null;

        return category.getAds();
    }

    /**
     * The stored data holds a JSON string under the transaction node, which is parsed a second
     * time. Any parse failure or missing field yields null.
     */
    public Object getExternalTransactionDataField(String field) {
        try {
            JSONObject transactionDataObject = new JSONObject(this.externalTransactionData);
            JSONObject transactionObject = new JSONObject(transactionDataObject.getString(WebPaymentTask.NODE_TRANSACTION_DATA));

            return transactionObject.get(field);
        } catch (Exception e) {
            return  null;
        }
    }

    /**
     * Null when the product has no QR settings or the parsed code is empty.
     */
    public ItemQrCodeInfo getQrCodeInfoOrNull() {
        DBProductService productService = getProductService();
        if (productService == null || TextUtils.isEmpty(productService.qrCodeSettings)) {
            return null;
        }

        ItemQrCodeInfo info = ItemQrCodeInfo.fromJson(productService.qrCodeSettings);
        if (!TextUtils.isEmpty(info.code)) {
            return info;
        }

        return null;
    }

    /**
     * With no modifiers the quantity code alone is the template suffix. Otherwise modifier
     * quantity values are added to the product's before the quantity code is looked up, and the
     * sorted modifier codes are joined with the company delimiter. Returns null when QR codes are
     * disabled, there is no order, or the product has no code.
     */
    public String getQrStringIfNeeded() {
        DBOrder order = getOrder();
        DBCompany company = DBCompany.currentCompany();
        ItemQrCodeInfo productInfo = getQrCodeInfoOrNull();
        if (company == null || !company.isItemQrCodeEnabled || order == null || productInfo == null) {
            return null;
        }

        DBCompany.CompanyQRSettings companySettings = company.getCompanyQRSettings();
        List<DBMenuModifier.ModifierItem> modifierItems = new ArrayList<>();
        for (List<DBMenuModifier.ModifierItem> items : getMenuModifiersItems().values()) {
            modifierItems.addAll(items);
        }

        boolean hasQuantityValue = companySettings.hasQuantityValuesConfigured() && productInfo.hasQuantityValue();
        if (modifierItems.isEmpty()) {
            String quantitySuffix = null;

            if (hasQuantityValue) {
                Pair<String, Integer> quantityValuePair = companySettings.getQuantityCodeWithPositionOrNull(productInfo.getQuantityValue());
                if (quantityValuePair != null) {
                    quantitySuffix = quantityValuePair.first;
                }
            }

            String result = companySettings.getReplacedTemplate(order.mobileId.toString(), productInfo.getCode(), quantitySuffix);
            LogManager.logWithPrefix("Item QR-code", "Generating item QR-code for %s, modifiers: %s, value: %s",
                    this.toString(), String.valueOf(modifierItems.size()), result);
            return result;
        }

        int quantityValue = 0;
        List<DBMenuModifier.ModifierQrCodeInfo> modifiersInfoItems = new ArrayList<>();
        for (DBMenuModifier.ModifierItem item : modifierItems) {
            DBMenuModifier.ModifierQrCodeInfo info = item.getQrCodeInfo();
            // Quantity values count even when the modifier has no code of its own, so they still
            // shift the quantity code.
            if (info.hasQuantityValue()) {
                quantityValue += info.getQuantityValue();
            }
            if (info.hasCode()) {
                modifiersInfoItems.add(info);
            }
        }

        DBMenuModifier.ModifierQrCodeInfo.sortItems(modifiersInfoItems);
        List<String> codeValues = ListHelper.map(modifiersInfoItems, DBMenuModifier.ModifierQrCodeInfo::getCode);

        if (hasQuantityValue) {
            Pair<String, Integer> quantityValuePair = companySettings.getQuantityCodeWithPositionOrNull(productInfo.getQuantityValue() + quantityValue);
            if (quantityValuePair != null) {
                String quantitySuffix = quantityValuePair.first;
                int position = quantityValuePair.second;
                // Position is 1-based, and one past the end of the list means append. Example:
                // codes [A, B] with position 2 give [A, Q, B], and with position 5 give [A, B, Q].
                if (codeValues.size() < position) {
                    codeValues.add(quantitySuffix);
                } else {
                    codeValues.add(position - 1, quantitySuffix);
                }
            }
        }

        String codeString = ListHelper.join(codeValues, companySettings.getDelimiter());

        String result = companySettings.getReplacedTemplate(order.mobileId.toString(), productInfo.getCode(), codeString);
        LogManager.logWithPrefix("Item QR-code", "Generating item QR-code for %s, modifiers: %s, value: %s",
                this.toString(), String.valueOf(modifierItems.size()), result);
        return result;
    }
}
