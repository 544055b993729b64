package com.velmeren.DB.Models;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.common.collect.Lists;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.Syncronization.Enablers.NetworkCommunicationSetup;
import com.velmeren.UI.Shared.Components.KeyValueHolder;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.DB.VersionedSyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@Table(name = "DBOrder", id = "_id")
public class DBOrder extends VersionedSyncableEntity implements Serializable {

    @Column
    public Integer customerId;

    @Column
    public Long customerMobileId;

    @Column
    public double discount;

    private static List<String> mAllTags;

    public enum DiscountApplyDecision {
        Pending,
        Apply,
        Store
    }

    private void tryApplyAutomatedDiscounts() {
        LogManager.log("Auto discounts calculation started for order %s", getDebugDescription());

        // Snapshot each item's automated discount before recalculation. The key is true only when
        // a discount exists and is not deleted. Later steps use it to detach discounts that no
        // longer qualify.
        LongSparseArray<KeyValueHolder<Boolean, DBOrderDiscount>> prevAutoDiscountsMap = new LongSparseArray<>();
        for (DBOrderItem item : getItems()){
            DBOrderDiscount automatedOrderDiscount = item.getAutomatedOrderDiscount();
            boolean isDiscountApplied = (automatedOrderDiscount != null && !automatedOrderDiscount.isDeleted);
            // If two items share a mobileId, LongSparseArray keeps only the later entry, so the
            // earlier item's snapshot is lost.
            prevAutoDiscountsMap.append(item.mobileId, new KeyValueHolder<>(isDiscountApplied, automatedOrderDiscount));
        }

        setAutoDiscountsQuantityMap(null);

        if (!isDisableAutomatedDiscounts()) {
            List<DBDiscount> automatedDiscounts = DBDiscount.getAutomatedDiscounts();
            Map<Integer, DiscountApplyDecision> decisions = getDiscountApplyDecisions();

            for (DBDiscount automatedDiscount : automatedDiscounts) {
                DBDiscount.AutomationSettingsBase automationSettings = automatedDiscount.getAutomationSettings();

                if (automationSettings.type != DBDiscount.AutomationType.None) {

                    DBCustomer customer = getCustomer();

                    DiscountApplyDecision applyDecision = DiscountApplyDecision.Pending;
                    // Guests default to Apply because no decision can be asked of them. A stored
                    // decision below still overrides this default.
                    if (customer != null && customer.isGuest) {
                        applyDecision = DiscountApplyDecision.Apply;
                    }

                    if (decisions.containsKey(automatedDiscount.serverId)) {
                        applyDecision = decisions.get(automatedDiscount.serverId);
                    }

                    if (automationSettings.tryToApplyDiscount(this, applyDecision)) {
                        // Only percentage bundle discounts at exactly 100 record a decision. Other
                        // automated discounts that apply leave the decision map unchanged.
                        if (automationSettings.type == DBDiscount.AutomationType.ProductBundle &&
                                automatedDiscount.getAmountType() == DBDiscount.AmountType.Percentage &&
                                automatedDiscount.amount == 100) {
                            // enable Pending decision for bundle products
                            if (applyDecision == null) {
                                // decisions.get can return null when the map holds a null value
                                // for this id. Null falls back to Pending so the bundle still
                                // waits for a choice.
                                applyDecision = DiscountApplyDecision.Pending;
                            }
                            if (automationSettings instanceof DBDiscount.ProductBundleAutomationSettings &&
                                    !((DBDiscount.ProductBundleAutomationSettings)automationSettings).enableProgressTracking) {
                                // apply discount if progress tracking is disabled
                                applyDecision = DiscountApplyDecision.Apply;
                            }
                            // Stores the decision so getDecisionPendingDiscounts can offer it and
                            // setDiscountApplyDecision can later change it.
                            decisions.put(automatedDiscount.serverId, applyDecision);
                        }
                    } else {
                        // remove previously applied discount
                        for (DBOrderItem item : getItems()) {
                            KeyValueHolder<Boolean, DBOrderDiscount> previousDiscount = prevAutoDiscountsMap.get(item.mobileId);
                            if (previousDiscount != null && previousDiscount.getKey() && previousDiscount.getValue() != null) {
                                DBDiscount discount = previousDiscount.getValue().getDiscount();
                                if (discount != null && discount.equals(automatedDiscount)) {
                                    item.setAutomatedOrderDiscount(null);
                                }
                            }
                        }
                        // A discount that no longer applies loses its stored decision. If it
                        // qualifies again, it starts from the default.
                        decisions.remove(automatedDiscount.serverId);
                    }
                }
            }
            // Written back even when nothing changed, so the stored map always matches this pass.
            setDiscountApplyDecisions(decisions);
        }

        // detach previously applied discounts from the items
        for (DBOrderItem item : getItems()) {
            KeyValueHolder<Boolean, DBOrderDiscount> previousDiscount = prevAutoDiscountsMap.get(item.mobileId);
            if (previousDiscount != null && previousDiscount.getKey() && !item.isAutomatedDiscountApplied()) {
                item.setAutomatedOrderDiscount(null);
                item.onDiscountAmountChanged();
            }
        }

        LogManager.log("Auto discounts calculation finished for order %s", getDebugDescription());
    }

    private void applyCartRestrictions() {
        // Cleared first so restrictions found by an earlier validation do not stay attached after
        // the cart changes.
        clearAppliedRestrictions();

        List<DBCartRestriction> cartRestrictions = DBCartRestriction.getCartRestrictions();
        for (DBCartRestriction cartRestriction : cartRestrictions) {
            DBCartRestriction.RestrictionSettingsBase restrictionSettings = cartRestriction.getRestrictionSettings();
            if (restrictionSettings.type != DBDiscount.AutomationType.None) {
                restrictionSettings.applyCartRestrictions(this);
            }
        }
    }

    public List<DBDiscount> getDecisionPendingDiscounts() {
        List<DBDiscount> decisionPendingDiscounts = new ArrayList<>();
        for (Map.Entry<Integer, DiscountApplyDecision> entry : getDiscountApplyDecisions().entrySet()) {
            Integer discountId = entry.getKey();
            if (entry.getValue() == DiscountApplyDecision.Pending) {
                // A decision whose discount id no longer resolves to a record is skipped rather
                // than returned as null.
                DBDiscount discount = DBDiscount.findById(DBDiscount.class, discountId);
                if (discount != null) {
                    decisionPendingDiscounts.add(discount);
                }
            }
        }
        return decisionPendingDiscounts;
    }

    public void setDiscountApplyDecision(int discountId, DiscountApplyDecision decision) {
        Map<Integer, DiscountApplyDecision> decisions = getDiscountApplyDecisions();
        // Only ids already in the map are updated. An unknown id is ignored and fires no change
        // notifications.
        if (decisions.containsKey(discountId)) {
            decisions.put(discountId, decision);
            setDiscountApplyDecisions(decisions);
            onAllItemsChanged();
            onOrderChanged();
        }
    }

    /**
     * Checks run in a fixed order, so the first failing check decides which error type is
     * reported. Reordering them changes which problem the user sees first.
     */
    public void validate() throws OrderInvalidException {
        boolean isRestaurant = DBCompany.getCurrentBusinessType().isRestaurant();
        DBOrderType orderType = getOrderType();
        Shipping.Type shippingOption = getShippingOption();
        Shipping.Info shippingInfo = getShippingInfo();

        if (isAdditionalPayment() && shippingOption.isPreparable()) {
            throwInvalidOrderException(OrderInvalidException.Type.InvalidOrderType, null);
            return;
        }

        int validationMask = getValidationParam();
        // validateAll needs all 31 low bits set. For example, mask 3 sets validatePayment and
        // validateHeldItemsOnly but not validateAll.
        boolean validateAll = (validationMask & Integer.MAX_VALUE) == Integer.MAX_VALUE;
        boolean validatePayment = (validationMask & 1) == 1;
        boolean validateHeldItemsOnly = (validationMask & 2) == 2;

        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            throwInvalidOrderException(OrderInvalidException.Type.CompanyInfoMissing, null);
            return;
        }

        List<DBOrderItem> items = getItems();
        // Tips-only means no items and a non-zero tip. For example, 0 items with a tip of 5.00
        // counts; 0 items with no tip does not.
        boolean isTipsOnly = items.isEmpty() && getTipAmount() != 0;
        double paidTotal = getTotalToPay();

        if (orderType == null && isRestaurant && (validateAll || validatePayment)) {
            throwInvalidOrderException(OrderInvalidException.Type.OrderTypeMissing, null);
        }

        // An order with no items still passes this check when something remains to be paid.
        if (items.isEmpty() && paidTotal == 0 && (validateAll || validatePayment)) {
            throwInvalidOrderException(OrderInvalidException.Type.CartIsEmpty, null);
        }

        if (validateAll && isTipsOnly && !DBTipSettings.currentTipSettings().allowTipOnlyTransaction) {
            throwInvalidOrderException(OrderInvalidException.Type.TipsOnlyNotAllowed, null);
        }

        // There are required modifiers which haven't been added
        Object invalidItems = null;
        if (isRestaurant && (validateAll || validatePayment)) {
            invalidItems = ListHelper.filter(items, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                @Override
                public Boolean getItem(DBOrderItem object) {
                    return object.actionsRequired;
                }
            });

            for (DBOrderItem item : items) {
                // System items never need modifiers. Once actionsRequired is true it is not
                // recomputed here, so the flag stays set.
                if (!item.actionsRequired && !item.getItemSource().isSystem()) {
                    item.actionsRequired = item.requiresModifiers();

                    if (item.actionsRequired) {
                        ((List<DBOrderItem>)invalidItems).add(item);
                    }
                }
            }

            if (!((List<DBOrderItem>) invalidItems).isEmpty()) {
                // The same missing-modifier condition reports a different type depending on
                // whether the company allows saving items without modifiers.
                throwInvalidOrderException(DBCompany.allowSaveItemsWithoutModifiers() ?
                                OrderInvalidException.Type.ModifiersRequired : OrderInvalidException.Type.ItemsNeedAction,
                        invalidItems
                );
            } else {
                invalidItems = null;
            }
        }

        if (validateAll || validatePayment) {
            // Restrictions are applied as part of validation, so calling validate changes the
            // order's applied restrictions.
            applyCartRestrictions();
            Map<DBCartRestriction, List<DBOrderItem>> appliedRestrictions = getAppliedRestrictions();
            if (!appliedRestrictions.isEmpty()) {
                // iterating over restrictions and building an error message
                List<String> errorMessages = new ArrayList<>();
                for (Map.Entry<DBCartRestriction, List<DBOrderItem>> restrictionEntry: appliedRestrictions.entrySet()) {
                    String message = restrictionEntry.getKey().getDescription(restrictionEntry.getValue());
                    errorMessages.add(message);
                }
                // Each restriction's description is separated by a blank line inside one localized
                // message.
                String joinedMessage = ListHelper.join(errorMessages, "\n\n");
                String formattedMessage = String.format(LocalizationManager.getString(R.string.cart_restriction), joinedMessage);
                throw new OrderInvalidException(OrderInvalidException.Type.RestrictionsApplied, formattedMessage, invalidItems);
            }
        }

        // Order items require salesPerson
        if (company.isSalesPersonRequired && validateAll && !isAdditionalPayment()) {
            for (DBOrderItem item : items) {
                if (item.getSalesPerson() == null && item.isSalesPersonRequired(company)) {
                    invalidItems = item;
                    throwInvalidOrderException(OrderInvalidException.Type.SalesPersonMissing, invalidItems);
                }
            }
        }

        if (company.isOrderProcessingEnabled() && !isRestaurant && !isFullRefund() && validateAll) {
            boolean orderTypeToBePrepared = shippingOption.isPreparable();
            // Shipping info counts only when a shipping method has been confirmed and the info
            // validates for the selected option.
            boolean shippingInfoProvided = getCustomAttributes().confirmedShippingMethodId != null && shippingInfo.validate(shippingOption);

            if (orderTypeToBePrepared && !shippingInfoProvided) {
                throwInvalidOrderException(OrderInvalidException.Type.ShippingInfoMissing, shippingOption);
            }

            boolean hasItemsForTheSelectedMethod = false;
            boolean hasItemsForDelivery = false;
            boolean hasItemsForShipping = false;
            for (DBOrderItem item : items) {
                if (item.getItemSource().isSystem()) {
                    // A system item can mark the selected method as covered. Once true, the flag
                    // is never reset by later items.
                    if (!hasItemsForTheSelectedMethod) {
                        hasItemsForTheSelectedMethod = item.getItemSource().shouldSkipOrderTypeValidation();
                    }
                    continue;
                }

                // Additional validation for items with shipping options
                Shipping.Type itemShippingOption = item.getShippingOption();

                // The flags include all items seen so far. So the mix is detected at the second
                // kind: with Deliver then Ship, the Ship item raises the error.
                hasItemsForDelivery |= itemShippingOption == Shipping.Type.Deliver;
                hasItemsForShipping |= itemShippingOption == Shipping.Type.Ship;

                if ((itemShippingOption == Shipping.Type.Ship && hasItemsForDelivery) ||
                        (itemShippingOption == Shipping.Type.Deliver && hasItemsForShipping)) {
                    throwInvalidOrderException(OrderInvalidException.Type.ShippingOptionsAreMixed, item);
                }

                if (item.hasConflictingShippingOption()) {
                    throwInvalidOrderException(OrderInvalidException.Type.ConflictedShippingMethods, item);
                }

                if (itemShippingOption == shippingOption) {
                    hasItemsForTheSelectedMethod = true;
                }
            }

            // Tips-only orders have no items, so they are exempt from needing an item for the
            // shipping method.
            if (!hasItemsForTheSelectedMethod && !isTipsOnly) {
                throwInvalidOrderException(OrderInvalidException.Type.NoItemsForShippingMethod, shippingOption);
            }
        }

        DBCustomer customer = getCustomer();

        boolean isFullServiceRestaurant = company.getBusinessType() == DBCompany.BusinessType.FullServiceRestaurant;
        // Computed once and reused by every customer check below.
        boolean needsCustomer = !DBCustomer.isValidCustomer(customer);

        if (orderType != null && !isFullRefund() && validateAll) {
            if (needsCustomer && orderType.requireCustomer) {
                throwInvalidOrderException(OrderInvalidException.Type.CustomerMissing, invalidItems);
            }

            if (shippingOption.isPreparable()) {
                if (shippingInfo.date == null ||
                        (shippingOption.isShippable() && !shippingInfo.hasFullAddress())) {
                    throwInvalidOrderException(OrderInvalidException.Type.OrderTypeInfoMissing, invalidItems);
                }
            }
        }

        if (!isFullServiceRestaurant && validateAll && needsCustomer && DBCompany.CustomerRequiredFor.isRequired(items)) {
            throwInvalidOrderException(OrderInvalidException.Type.CustomerMissing, DBCompany.CustomerRequiredFor.getRequiredFor());
        }

        // Runs regardless of the validation mask. Every order must reference a customer by server
        // id or mobile id.
        if (customerId == null && customerMobileId == null) {
            throwInvalidOrderException(OrderInvalidException.Type.CustomerIdMissing, invalidItems);
        }

        if (validateAll) {
            for (DBOrderItem item : items) {
                if ((item.isPrepaidPackage() || item.isMembership) && needsCustomer) {
                    throwInvalidOrderException(OrderInvalidException.Type.CustomerMissing, invalidItems);
                }
                if (item.isSubscriptionEnabled() && needsCustomer) {
                    throwInvalidOrderException(OrderInvalidException.Type.CustomerRequiredForSubscription, invalidItems);
                }

                DBProductService.SubscriptionOption subscriptionOption = item.getSubscriptionOption();
                if (item.isSubscriptionEnabled() &&
                        DBCustomer.isValidCustomer(customer) &&
                        subscriptionOption != null &&
                        !customer.validateShipInfoForSubscription(Shipping.Type.withId(subscriptionOption.getShippingOptionId()))) {
                    throwInvalidOrderException(OrderInvalidException.Type.ShippingInfoMissingForSubscription, shippingOption);
                }

                if (DBCompany.isPetIndustry() && item.isMembership) {
                    DBMembershipActivation membership = item.getMembershipActivation();
                    if (customer != null && membership != null) {
                        if (membership.customerId == null && membership.customerMobileId == null) {
                            if (isRestaurant) {
                                throwInvalidOrderException(OrderInvalidException.Type.CustomerMissing, item);
                            } else {
                                // Pet Industry items must be configured through the Customer Dialog
                                throwInvalidOrderException(OrderInvalidException.Type.ItemsNeedAction, item);
                            }
                        }
                        // The mobile id is preferred when present. The server id is used only when
                        // the membership has no mobile id.
                        DBCustomer dog = membership.customerMobileId == null ?
                                SyncableEntity.findById(DBCustomer.class, membership.customerId) :
                                SyncableEntity.findByMobileId(DBCustomer.class, membership.customerMobileId);
                        // The membership's customer must either be the order's customer or have
                        // the order's customer as its parent.
                        if (dog != null && !Objects.equals(customer.serverId, dog.parentCustomerId) && !Objects.equals(customer.serverId, dog.serverId)) {
                            throwInvalidOrderException(OrderInvalidException.Type.WrongParent, invalidItems);
                        }
                    }
                }

                if (item.getShippingOption() == Shipping.Type.RequireAtCheckout) {
                    invalidItems = item;
                    throwInvalidOrderException(OrderInvalidException.Type.ShippingOptionMissing, invalidItems);
                }

                DBGiftCard giftCard = item.getGiftCard();
                if (giftCard != null) {
                    // Gift cards fail here in offline mode before the provider, balance and
                    // validation checks are reached.
                    if (NetworkCommunicationSetup.isInOfflineMode()) {
                        throwInvalidOrderException(OrderInvalidException.Type.ProductRequiresOnline, item);
                    }
                    if (!company.isGiftCardProcessingEnabled()) {
                        throwInvalidOrderException(OrderInvalidException.Type.GiftCardProviderMissing, invalidItems);
                    }
                    if (giftCard.amount == 0) {
                        throwInvalidOrderException(OrderInvalidException.Type.GiftCardBalanceInvalid, item);
                    }
                    if (!giftCard.isValidated()) {
                        throwInvalidOrderException(OrderInvalidException.Type.GiftCardNotValidated, item);
                    }
                }

                DBProductService productService = item.getProductService();
                int ageRestriction = getMaxAgeRestriction();
                if (isAgeVerificationRequired(ageRestriction)) {
                    throwInvalidOrderException(OrderInvalidException.Type.AgeVerificationRequired, ageRestriction);
                }

                if (NetworkCommunicationSetup.isInOfflineMode()) {
                    // Some items or modifiers cannot be handled in offline mode
                    if (productService != null && productService.isMembership()) {
                        throwInvalidOrderException(OrderInvalidException.Type.ProductRequiresOnline, item);
                    }

                    // Restrict Astro coupons in offline mode
                    DBOrderDiscount applicableOrderDiscount = ListHelper.firstOrDefault(item.getActiveOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedAutomatically), new ListHelper.ItemDelegate<DBOrderDiscount, Boolean>() {
                        @Override
                        public Boolean getItem(DBOrderDiscount object) {
                            DBDiscount discount = object.getDiscount();
                            return discount != null && discount.getDiscountSource() == DBDiscount.DiscountSource.Astro;
                        }
                    });

                    if (item.isAstroReward() || applicableOrderDiscount != null) {
                        throwInvalidOrderException(OrderInvalidException.Type.AstroOfferCannotBeApplied, item);
                    }
                }
            }
        }

        // The held-items bit alone is enough to run the EBT check, without validateAll.
        if (validateAll || validateHeldItemsOnly) {
            if (!validateEbtRestrictions()) {
                throwInvalidOrderException(OrderInvalidException.Type.EbtRestrictions, invalidItems);
            }
        }

        String validationMessage = null;

        // Tag approval is asked for only in restaurants whose register settings require it, and
        // only until the tags are approved.
        boolean requireTagsApproval = isRestaurant && DBCompany.currentCompany().getRegisterSettings().requireApprovalWithTagsAssigned && !hasTagsApproved();

        if (requireTagsApproval) {
            validationMessage = getTagsValidationMessage();
        }

        if (!TextUtils.isEmpty(validationMessage)) {
            throwInvalidOrderException(OrderInvalidException.Type.CartContainingTags, validationMessage);
            invalidItems = validationMessage;
        }

        if (validateAll) {
            List<DBOrderDiscount> orderDiscounts = getActiveOrderDiscounts();
            // A set, so a discount used on several order discounts is validated once.
            Set<DBDiscount> discounts = new HashSet<>();
            for (DBOrderDiscount orderDiscount : orderDiscounts) {
                DBDiscount discount = orderDiscount.getDiscount();
                if (discount != null) {
                    discounts.add(discount);
                }
            }
            String discountValidationMessage = validateDiscountsExtraSettings(customer, Lists.newArrayList(discounts));
            if (!TextUtils.isEmpty(discountValidationMessage)) {
                throwInvalidOrderException(OrderInvalidException.Type.DiscountValidation, discountValidationMessage);
                invalidItems = discountValidationMessage;
            }
        }

        if (validateAll) {
            for (DBOrderItem item : items) {
                if(item.waiverRequired() && (item.getCustomAttributes().waiverDeclined || !item.waiverCompleted())) {
                    // A missing customer is reported before the waiver itself, because a waiver
                    // needs a customer.
                    if (!DBCustomer.isValidCustomer(customer)) {
                        throwInvalidOrderException(OrderInvalidException.Type.CustomerRequired, invalidItems);
                    }
                    throwInvalidOrderException(OrderInvalidException.Type.WaiverRequired, item);
                    // Only the first item needing a waiver is reported.
                    break;
                }
            }
        }

        if (validateAll) {
            for (DBOrderItem item : items) {
                if (item.refundDetailsRequired()) {
                    throwInvalidOrderException(OrderInvalidException.Type.ReturnDetailsRequired, item);
                }
            }
        }
    }

    public static List<String> getAllUniqueCombinedTags() {
        // The tag list is built once and reused. Later calls return the same list instance even if
        // product or modifier tags change.
        if (mAllTags != null) {
            return mAllTags;
        }

        // Duplicates are removed case-sensitively, so "Bar" and "bar" are both kept.
        Set<String> allTags = new HashSet<>();
        
        // A failure while reading product tags also skips the modifier tags
        try {
            // Get unique combined tags from DBProductService
            String sql = "SELECT tags FROM DBProductService WHERE isDeleted = 0 AND tags IS NOT NULL AND tags != ''";
            Cursor cursor = ActiveAndroid.rawQuery(sql, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String tags = cursor.getString(0);
                        if (!TextUtils.isEmpty(tags)) {
                            // Tags are stored comma separated. For example, "a, b,,c" yields a, b
                            // and c; blank parts are dropped after trimming.
                            String[] tagArray = tags.split(",");
                            for (String tag : tagArray) {
                                String trimmedTag = tag.trim();
                                if (!TextUtils.isEmpty(trimmedTag)) {
                                    allTags.add(trimmedTag);
                                }
                            }
                        }
                    }
                } finally {
                    // Closed in finally so the cursor is released even when reading a row throws.
                    cursor.close();
                }
            }

            // Get unique combined tags from DBMenuModifier
            sql = "SELECT tags FROM DBMenuModifier WHERE isDeleted = 0 AND tags IS NOT NULL AND tags != ''";
            cursor = ActiveAndroid.rawQuery(sql, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String tags = cursor.getString(0);
                        if (!TextUtils.isEmpty(tags)) {
                            String[] tagArray = tags.split(",");
                            for (String tag : tagArray) {
                                String trimmedTag = tag.trim();
                                if (!TextUtils.isEmpty(trimmedTag)) {
                                    allTags.add(trimmedTag);
                                }
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            LogManager.log(ex);
        }
        
        // Convert to List and sort
        mAllTags = new ArrayList<>(allTags);
        // Sorted ignoring case, so "apple" comes before "Banana".
        Collections.sort(mAllTags, String.CASE_INSENSITIVE_ORDER);
        
        return mAllTags;
    }

}
