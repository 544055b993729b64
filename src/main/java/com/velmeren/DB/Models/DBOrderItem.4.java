package com.velmeren.DB.Models;
import android.text.TextUtils;
import android.util.SparseArray;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@Table(id = "_id", name = "DBOrderItem")
public class DBOrderItem extends OrderChildObject implements Cloneable, Serializable {
    @Column public String name;
    @Column public double quantity = 0;
    @Column public double total;
    @Column public double tax;
    @Column public double additionalTaxesValue;
    @Column public double discount;
    @Column public double individualDiscount;
    @Column public String additionalTaxes;
    @Column public Double originalPrice;
    @Column public Integer shippingOptionId;
    @Column public Integer taxCategoryId;
    @Column public boolean isService;
    private boolean mIsItemChanged = false;
    private boolean mIsDiscountChanged = false;
    private boolean mIsDiscountAmountChanged = false;
    private HashMap<String, String> mAmountByTaxMap;
    private HashMap<String, String> mMatchedTaxToRefundMap;
    private DBTaxCategory mCurrentTaxCategory;
    private DBTaxCategory mRebateTaxCategory;
    private SparseArray<List<DBTax>> mCategoryTaxesCache;

    public String getMembershipDescription(ReceiptSettings receiptSettings) {
        DBProductService productService = this.getProductService();
        
        ArrayList<String> result = new ArrayList<>();
        
        if (productService != null && productService.isMembership()) {
            // The term line is always added for memberships; the ID line only when an ID is set.
            if (!TextUtils.isEmpty(this.getCustomAttributes().membershipId)) {
                result.add(String.format("%s: %s", LocalizationManager.getString(R.string.membership_id), this.getCustomAttributes().membershipId));
            }
            
            result.add(String.format("%s: %s", LocalizationManager.getString(R.string.membership_term), String.valueOf(this.getCustomAttributes().membershipTerm)));
        }
        
        return ListHelper.join(result,"\n");
    }

    public String getDiscountDescription(){
        return this.getDiscountDescription(false);
    }

    public String getDiscountDescription(boolean skipCouponBundle){
        double discount;
        DBCompany company = DBCompany.currentCompany();
        // With no company, or with discounts grouped, no per-item discount line is shown.
        if (company == null || company.shouldGroupDiscounts()) return "";

        if (skipCouponBundle) {
            discount = getVisibleDiscountAmount();
        } else {
            // The service discount is left out here and the remainder is rounded to cents.
            discount = Money.roundToCents(this.getDiscountAmount() - this.getServiceDiscount());
        }
        if (discount != 0) {
            return String.format("%s: %s", LocalizationManager.getString(R.string.receipt_discount), Money.formatCurrency(discount));
        } else {
            return "";
        }
    }

    public void recalculateTotal() {
        recalculateTotal(false);
    }

    public void recalculateTotal(boolean force) {
        DBOrder order = this.getOrder();
        DeviceManager.assertError(
                (total != 0.0 || !force)
                    && order != null
                    && (order.isFinalized() || !order.isChangesAllowed()),
                DeviceManager.AssertionType.OrderEditingNotAllowed);

        // Values are recomputed only when something changed or when forced, but the change flags
        // below are cleared either way.
        if (this.isItemChanged() || this.isDiscountAmountChanged() || force) {
            DBOrderItem returnItem = this.getReturnItem();

            if (returnItem == null) {
                if (this.isDiscountAmountChanged() || force) {
                    // Deleted items carry no discount. individualDiscount is the automatic plus
                    // item-level discounts, and discount adds the order-level share on top.
                    this.individualDiscount = isDeleted ? 0 :  Money.add(
                            getDiscountAmount(DBOrderDiscount.AssignmentType.AssignedAutomatically),
                            getDiscountAmount(DBOrderDiscount.AssignmentType.AssignedToItem)
                    );
                    this.discount = isDeleted ? 0 : Money.add(
                            individualDiscount,
                            getDiscountAmount(DBOrderDiscount.AssignmentType.AssignedToOrder)
                    );
                    this.recalculateRebateAmount();
                }
            } else {
                // Return items take their discount from the original item instead of from the
                // current discount assignments.
                restoreOriginalDiscountAmount(returnItem);
            }

            // The total must follow the discount update because the discounted subtotal reads it,
            // and tax follows the total.
            this.setTotal(this.getDiscountedSubtotal());
            this.recalculateTax();
        }

        this.mIsItemChanged = false;
        this.mIsDiscountChanged = false;
        this.mIsDiscountAmountChanged = false;

        this.setAutomatedDiscountApplied(false);
    }

    private void restoreOriginalDiscountAmount(DBOrderItem returnItem) {
        this.individualDiscount = 0;
        this.discount = 0;

        double originalAmount = returnItem.getDiscountAmount();
        // With no original discount, both discount fields stay 0 and no discount row is added.
        if (originalAmount == 0) {
            return;
        }
        double originalQty = returnItem.quantity;
        if (this.quantity != originalQty) {
            // The original discount is prorated to this quantity. 10.00 on 3 units, with 1 unit
            // returned, gives 3.33.
            originalAmount = Money.roundToCents(originalAmount / originalQty * this.quantity);
        }

        List<DBOrderDiscount> oiDiscounts = this.getActiveOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedToItem);
        DBOrderDiscount currentDiscount = null;
        if (!oiDiscounts.isEmpty()) {
            currentDiscount = oiDiscounts.get(0);
        }

        DBOrder order = this.getOrder();
        if (order == null) {
            return;
        }

        // The first item-level discount is reused and overwritten. Only when there is none is an
        // "original discount" row created. That row needs the order, which is why the null check
        // comes first.
        if (currentDiscount == null) {
            DBDiscount discount = new DBDiscount(originalAmount, DBDiscount.AmountType.Amount);
            discount.discountName = LocalizationManager.getString(R.string.original_discount);
            currentDiscount = new DBOrderDiscount(discount, this, order);
            currentDiscount.setAssignmentType(DBOrderDiscount.AssignmentType.AssignedToItem);
            oiDiscounts.add(currentDiscount);
            this.setOrderDiscounts(oiDiscounts);

        }
        currentDiscount.amount = originalAmount;
        currentDiscount.code = DBDiscount.getSystemDiscountCode(DBDiscount.SystemDiscountType.OriginalDiscountRefund);
        this.discount = originalAmount;
    }

    public Double getSalePrice() {
        DBProductAttributesMap attrMap = this.getMatrixCombination();

        // The matrix combination's sale price wins even when it is null; the product's price is
        // not consulted then.
        if (attrMap != null) return attrMap.salePrice;

        DBProductService productService = this.getProductService();

        return productService != null ? productService.salePrice : null;
    }

    private List<DBTax> getCategoryTaxes(int categoryId) {
        if (mCategoryTaxesCache == null) {
            mCategoryTaxesCache = new SparseArray<>();
        }
        // indexOfKey tells an absent key apart from a stored null, so each category is queried at
        // most once until resetTaxes clears the cache.
        int categoryIndex = mCategoryTaxesCache.indexOfKey(categoryId);
        if (categoryIndex < 0) {
            mCategoryTaxesCache.put(categoryId, DBTax.getAvailableTaxesByCategoryId(categoryId));
        }
        return mCategoryTaxesCache.get(categoryId);
    }

    public double getTaxableAmount() {
        if (!this.isAstroReward()) {
            return this.getDiscountedSubtotal(true);
        } else {
            DBCompany company = DBCompany.currentCompany();
            if (company != null && company.calculateTaxForFreeItems) {
                // Free reward items are taxed on their full price when the company requires it.
                // originalPrice is tried first, then the product price, and 0 if neither exists.
                if (originalPrice != null) {
                    return this.getSubTotal(getFullPrice(originalPrice));
                }
                DBProductService productService = this.getProductService();
                if (productService != null && productService.price != null) {
                    return this.getSubTotal(getFullPrice(productService.price));
                }
                return 0;
            }

            return this.getDiscountedSubtotal(true);
        }
    }


    public void recalculateTax() {
        recalculateTaxForAmount(getTaxableAmount());
    }

    public void recalculateTaxForAmount(double taxableAmount) {
        DBOrder order = this.getOrder();
        DBCustomer customer = (order != null) ? order.getCustomer() : null;
        DBGroup customerGroup = (customer != null) ? customer.getGroup() : null;
        Set<DBTaxCategory> exemptCategories = (customerGroup != null) ? customerGroup.getExemptTaxCategories(isService) : Collections.<DBTaxCategory>emptySet();

        // Exempt, tax-disabled and deleted items end with zero tax and no per-tax map.
        if (this.isTaxExempt() ||
                this.isDisableTaxes() ||
                this.isDeleted) {
            resetTaxForAmount();
            return;
        }

        DBOrderItem returnItem = this.getReturnItem();
        if (returnItem != null) {
            HashMap<String, String> amountByTaxMap = returnItem.getAmountByTaxMap();
            final DBOrder returnOrder = returnItem.getOrder();
            // Orders from another company have other taxes: match the refunded tax by name within the item's category
            if (returnOrder != null && !returnOrder.isFromCurrentCompany()) {
                // The name match runs once and is then reused for this item. resetTaxes does not
                // clear it. The original item's whole additionalTaxesValue goes under the single
                // matched tax, and the category's first tax is used when no name matches.
                if (mMatchedTaxToRefundMap == null) {
                    // These early returns leave the previous tax values untouched.
                    if (taxCategoryId == null) return;

                    List<String> originalOrderTaxNames = ListHelper.select(returnOrder.getOrderTaxes(), new ListHelper.ItemDelegate<DBOrderTax, String>() {
                        @Override
                        public String getItem(DBOrderTax item) {
                            return item.name;
                        }
                    });
                    DBTaxCategory category = SyncableEntity.findById(DBTaxCategory.class, taxCategoryId);

                    List<DBTax> taxes = DBTax.getTaxesByCategory(category);
                    if (taxes.size() < 1) return;
                    DBTax matchedTax = ListHelper.firstOrDefault(taxes, item -> originalOrderTaxNames.contains(item.name));
                    if (matchedTax == null) {
                        matchedTax = taxes.get(0);
                    }
                    mMatchedTaxToRefundMap = new HashMap<>();
                    mMatchedTaxToRefundMap.put(String.valueOf(matchedTax.serverId), String.valueOf(returnItem.additionalTaxesValue));

                }
                amountByTaxMap = mMatchedTaxToRefundMap;
            }

            mAmountByTaxMap = new HashMap<>();
            additionalTaxesValue = 0;
            List<DBTax> fixedOrderTaxes = DBTax.getOrderLevelFixedTaxes();
            double fixedTaxValue = 0;
            double itemsCount = 1;
            // Fixed order taxes are included only while the original order has not already
            // refunded them.
            if (order != null && returnOrder != null && !returnOrder.getCustomAttributes().fixedOrderTaxesRefunded) {
                fixedTaxValue = order.getFixedOrderLevelTaxAmount();
                double saleItemsQty = order.getItems().stream()
                        .filter(i -> !i.isDeleted)
                        .mapToDouble(i -> i.quantity).sum();
                // Taking the absolute value and a floor of 1 keeps the divisor positive and
                // non-zero when the sum is zero or negative.
                itemsCount = Math.max(Math.abs(saleItemsQty), 1);
            }

            for (Map.Entry<String, String> pair: amountByTaxMap.entrySet()) {
                boolean isFixed =
                        fixedOrderTaxes.stream().anyMatch(t -> String.valueOf(t.serverId).equals(pair.getKey()));
                // The original item's tax is prorated by quantity. 3.00 on 3 units, with this
                // item's quantity at 1, gives 1.0000.
                double taxAmount = Money.multiply(quantity, Double.parseDouble(pair.getValue()) / returnItem.quantity, 4);
                if (isFixed) {
                    // A fixed order-level tax is spread evenly per unit. 2.00 across 4 units, with
                    // quantity 1, gives 0.5000.
                    taxAmount = Money.round(quantity * fixedTaxValue / itemsCount, 4);
                }

                additionalTaxesValue = Money.round(additionalTaxesValue + taxAmount, 4);
                // Locale.US keeps a dot as the decimal separator, so Double.parseDouble can read
                // the stored value back when this item is refunded.
                mAmountByTaxMap.put(pair.getKey(), String.format(Locale.US, String.format(Locale.US, "%%.%df", 4), taxAmount));
            }

            this.additionalTaxes = this.serializeTaxesToJSON();
        } else {
            // Avalara supplies the tax, so nothing local is recalculated; getTaxAmount reads the
            // tax field instead.
            if (DBCompany.isAvalaraTaxApplicable(this.getShippingOption())) return;

            DBTaxCategory itemTaxCategory = this.getTaxCategory(order != null ? order.orderTypeId : null);
            List<DBTaxCategory> orderLevelCategories = DBTaxCategory.getOrderLevelTaxCategories();

            mAmountByTaxMap = new HashMap<>();
            additionalTaxesValue = 0;

            List<DBTax> taxes = new ArrayList<>();
            if (itemTaxCategory != null) {
                taxes.addAll(getCategoryTaxes(itemTaxCategory.serverId).stream().filter(t->!exemptCategories.contains(t)).toList());
            }
            if (orderLevelCategories != null && !orderLevelCategories.isEmpty()) {
                for (DBTaxCategory category: orderLevelCategories) {
                    taxes.addAll(getCategoryTaxes(category.serverId));
                }
            }

            if (!taxes.isEmpty()) {
                calculateTaxValuesOfType(DBTax.Type.Fee, taxes, taxableAmount);

                // Fees are taxable themselves
                taxableAmount = Money.round(taxableAmount + additionalTaxesValue, 4);

                calculateTaxValuesOfType(DBTax.Type.Tax, taxes, taxableAmount);
            }

            additionalTaxesValue = Money.round(additionalTaxesValue, 4);
            this.additionalTaxes = this.serializeTaxesToJSON();
        }
    }

    private void resetTaxForAmount() {
        tax = 0;
        additionalTaxesValue = 0;
        resetAmountTaxMap();
        additionalTaxes = null;
    }

    public void resetAmountTaxMap() {
        mAmountByTaxMap = null;
    }

    private void calculateTaxValuesOfType(final DBTax.Type type, List<DBTax> taxes, double amountForTaxCalculation) {
        final DBOrder order = this.getOrder();

        // The item's own shipping option overrides the order's.
        Integer shippingId = shippingOptionId != null ? shippingOptionId : (order != null ? order.shippingOptionId : null);

        List<DBTax> typedTaxes = ListHelper.filter(taxes, t -> t.getType() == type && t.isApplicableForOrderType(shippingId));

        double combinedTaxesRate = 0;
        boolean isInclusive = order != null && order.isPriceIncludeTax();

        // For tax-inclusive prices the tax part is extracted from the amount left after flat-rate taxes
        if (isInclusive) {
            combinedTaxesRate = ListHelper.sumDouble(typedTaxes, t -> t.isTaxPercentage ? t.rate : 0);
            double fixedTaxesSum = ListHelper.sumDouble(typedTaxes, t -> t.isTaxPercentage ? 0 : Money.multiply(t.rate, quantity, 4));
            double taxableAmountWithoutFlatRates = amountForTaxCalculation - fixedTaxesSum;
            // For tax-inclusive prices this turns the gross amount into the tax part it contains.
            // For example, 110.00 with a combined rate of 10 and no flat taxes gives 110 / 1.1 =
            // 100.00, so 10.00 of tax is left to split among the percentage taxes.
            amountForTaxCalculation = taxableAmountWithoutFlatRates - Money.round(taxableAmountWithoutFlatRates / ((combinedTaxesRate / 100) + 1), 2);
        }

        calculateTax(typedTaxes, amountForTaxCalculation, combinedTaxesRate, isInclusive);
    }

    private void calculateTax(List<DBTax> taxes, double subtotal, double combinedTaxesRate, boolean isInclusive) {
        String amountFormat = String.format(Locale.US, "%%.%df", 4);
        // Inclusive amounts round to cents; exclusive amounts keep 4 decimals.
        int precision = isInclusive ? 2 : 4;
        DBOrder order = this.getOrder();
        double itemsCount = 1;
        // The divisor counts only live, non-refund, non-system units, and is at least 1.
        if (order != null && DBTax.hasOrderLevelFixedTaxes()) {
            itemsCount = Math.max(order.getItems()
                    .stream()
                    .filter(i -> !i.isDeleted && !i.isRefund() && !i.getItemSource().isSystem())
                    .mapToDouble(i -> i.quantity).sum(),
                    1
            );
        }
        List<DBTax> fixedOrderTaxes = DBTax.getOrderLevelFixedTaxes();
        for (DBTax tax : taxes) {
            double rate = tax.rate / 100;
            if (isInclusive) {
                // In inclusive mode the subtotal is already the whole tax, so each percentage tax
                // takes its share of the combined rate. With 6% and 4%, 10.00 splits into 6.00 and
                // 4.00.
                rate = (rate / (combinedTaxesRate / 100));
            }

            // Only flat taxes in the order-level fixed list are spread across the order's units.
            // Other flat taxes are charged per unit.
            boolean isFixedOrderTax = !tax.isTaxPercentage && tax.taxCategoryId != null && fixedOrderTaxes.contains(tax);

            double currentTax;
            if (tax.isTaxPercentage) {
                currentTax = Money.round(subtotal * rate, precision);
            } else if (isFixedOrderTax) {
                currentTax = Money.round(tax.rate * quantity / itemsCount, 4);
            } else {
                // For example, a flat 0.50 times 3 units gives 1.5000.
                currentTax = Money.multiply(tax.rate, quantity, 4);
            }

            additionalTaxesValue = Money.round(additionalTaxesValue + currentTax, 4);

            mAmountByTaxMap.put(tax.serverId.toString(), String.format(Locale.US, amountFormat, currentTax));
        }
    }

    public DBTaxCategory getTaxCategory(Integer orderTypeId) {
        DBCompany company = DBCompany.currentCompany();
        DBOrder order = this.getOrder();
        DBProductService productService = this.getProductService();

        if (company == null || order == null || productService == null) {
            return null;
        }

        // HST rebate applies while the subtotal of qualified items stays within the limit
        if (company.isHstRebateEnabled() && productService.hstRebateQualified) {
            Double rebateLimitAmount = company.hstRebateLimit;
            if (rebateLimitAmount == null) {
                LogManager.log("HST is enabled, but rebate limit is not set.");
                return null;
            }

            Integer hstRebateCategoryId = company.hstRebateTaxCategory;
            if (hstRebateCategoryId == null) {
                LogManager.log("HST is enabled, but no rebate tax category is set.");
                return null;
            }

            List<DBOrderItem> rebateQualifiedItems = new ArrayList<>();
            double qualifiedSubtotal = 0;
            for (DBOrderItem item : order.getItems()) {
                DBProductService itemProductService = item.getProductService();
                if (itemProductService != null && itemProductService.hstRebateQualified) {
                    rebateQualifiedItems.add(item);
                    qualifiedSubtotal += item.getSubTotal();
                }
            }
            qualifiedSubtotal = Money.roundToCents(qualifiedSubtotal);

            // Eligibility holds at or under the limit. With a limit of 500.00, qualified items
            // totalling 480.00 are eligible, and adding a 30.00 item makes them ineligible.
            boolean isHstRebateEligible = qualifiedSubtotal <= rebateLimitAmount;
            // When eligibility flips, the other qualified items are recalculated so they switch
            // category too. The flag is set first, so their own getTaxCategory calls see no change
            // and do not cascade again. This item is skipped because its caller is already
            // computing it.
            if (order.isHstRebateEligible() != isHstRebateEligible) {
                order.setHstRebateEligible(isHstRebateEligible);
                LogManager.log("HST eligibility has been changed to %s, qualified subtotal: %s in %s", isHstRebateEligible, qualifiedSubtotal, order);
                for (DBOrderItem item : rebateQualifiedItems) {
                    if (item != this) {
                        LogManager.log("Tax recalculating for item: %s.", item);
                        // This clears the cached categories; otherwise the old category would be
                        // returned.
                        item.resetTaxes();
                        item.recalculateTax();
                        LogManager.log("Tax recalculated for item: %s.", item);
                    }
                }
            }
            // The rebate branch runs before the cached category check, so eligibility is
            // re-evaluated on every call.
            if (isHstRebateEligible) {
                if (mRebateTaxCategory == null) {
                    mRebateTaxCategory = DBTaxCategory.findById(DBTaxCategory.class, hstRebateCategoryId);
                    DeviceManager.assertError(mRebateTaxCategory == null, "HST rebate tax category is absent in the db.");
                }
                return mRebateTaxCategory;
            }
        }

        if (mCurrentTaxCategory != null) {
            return mCurrentTaxCategory;
        }

        boolean isRestaurant = company.getBusinessType().isRestaurant();
        DBTaxCategory deviceCategory = isService ? DBTaxCategory.getDeviceServiceTaxCategory() : DBTaxCategory.getDeviceProductTaxCategory();
        DBTaxCategory originalCategory = getOriginalTaxCategory(orderTypeId);
        DBTaxCategory assignedCategory = getAssignedTaxCategory();

        // Restaurants always use the order-type category.
        if (isRestaurant) {
            assignedCategory = originalCategory;
        }
        mCurrentTaxCategory = assignedCategory;

        if (deviceCategory != null && originalCategory != null) {
            // For other businesses, an item whose category differs from the product's keeps its
            // assigned category. Otherwise the device category replaces it, and a device category
            // with serverId 0 means no category.
            if (!isRestaurant && !Objects.equals(taxCategoryId, originalCategory.serverId)) {
                return mCurrentTaxCategory;
            }

            mCurrentTaxCategory = deviceCategory.serverId != 0 ? deviceCategory : null;

            return mCurrentTaxCategory;
        } else {
            return assignedCategory;
        }
    }

    public DBTaxCategory getOriginalTaxCategory(Integer orderTypeId) {
        DBCompany company = DBCompany.currentCompany();
        DBProductService productService = this.getProductService();

        if (company == null || productService == null) {
            return null;
        }
        
        if (!company.getBusinessType().isRestaurant()) {
            if (productService.taxCategoryId != null) {
                return DBTaxCategory.findById(DBTaxCategory.class, productService.taxCategoryId);
            }

            return null;
        }
        
        // Restaurant categories depend on the order type, so none is found without one.
        if (orderTypeId == null) {
            return null;
        }

        DBProductTaxCategoryMap ptcMap = new Select()
                .from(DBProductTaxCategoryMap.class)
                .where("productId = ? AND orderTypeId = ? and isDeleted = 0", productService.serverId, orderTypeId)
                .executeSingle();

        // Deleted mappings and deleted categories are ignored.
        if (ptcMap != null && ptcMap.taxCategoryId != null) {
            DBTaxCategory taxCategory = DBTaxCategory.findById(DBTaxCategory.class, ptcMap.taxCategoryId);
            if (taxCategory != null && !taxCategory.isDeleted) {
                return taxCategory;
            }
        }

        return null;
    }

    public void resetTaxes() {
        mCurrentTaxCategory = null;
        mRebateTaxCategory = null;
        additionalTaxesValue = 0;
        mAmountByTaxMap = new HashMap<>();
        mCategoryTaxesCache = null;
        additionalTaxes = "";
    }

    public double getTaxAmount() {
        if (DBCompany.isAvalaraTaxApplicable(this.getShippingOption())) {
            // Under Avalara the tax field is the source, and it is copied into
            // additionalTaxesValue.
            this.additionalTaxesValue = this.tax;
        }
        return Money.round(additionalTaxesValue, 4);
    }

}
