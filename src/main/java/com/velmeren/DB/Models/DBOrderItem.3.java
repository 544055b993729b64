package com.velmeren.DB.Models;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;
import com.velmeren.DB.Models.Menu.DBMenu;
import com.velmeren.DB.Models.Menu.DBOrderItemMenuModifier;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Devices.TransactionReceiptData;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Table(name = "DBOrderItem", id = "_id")
public class DBOrderItem extends OrderChildObject implements Cloneable, Serializable {

	@Column
	public Integer productId;


	@Column
	public Integer menuId;

	@Column
	public String menuName;

	@Column
	public String name;

	@Column
	public String categoryName = "";

	@Column
	public String sku;

	@Column
	public Double originalPrice;

	@Column
	public Double memberPrice;

	@Column
	public double quantity = 0.0;

	@Column
	public double total;

	@Column
	public boolean isService;

	@Column
	public Boolean sendToKitchen;

	@Column
	public boolean isMeal;

	@Column
	public double discount;

	@Column
	public double individualDiscount;

	@Column
	public Double cost;

    @Column
    public Integer customerId;

    @Column
    public Long customerMobileId;

	private Double mMenuModifiersCost;

	@Column()
	public Integer stylistId;

	@Column
	public Integer taxCategoryId;

	@Column
	public Integer shippingOptionId;

	@Column
	public int availableShippingMethods;

	@Column
	public Integer shippingStatusId;

	@Column
	public Date shippingDate;

	@Column
	public Integer kitProductItemId;

	@Column
	public Integer kitGroupNumber;

	@Column()
	public boolean isMembership;

    /**
     * Gift cards keep their price. A price is changed only when the target rounds to a nonzero
     * amount that differs from the current price in cents, and onItemChanged fires only then.
     */
    public void applyMemberPrice(boolean apply) {
        if (isGiftCard()) return;
        if (apply) {
            double memberPriceRounded = Money.roundToCents(memberPrice);
            if (memberPrice != null && memberPriceRounded != 0 && Money.roundToCents(getPrice()) != memberPriceRounded) {
                setPrice(memberPriceRounded);
                onItemChanged();
            }
        } else if (originalPrice != null) {
            double originalPriceRounded = Money.roundToCents(originalPrice);
            if (originalPriceRounded != 0 && Money.roundToCents(getPrice()) != originalPriceRounded) {
                setPrice(originalPrice);
                onItemChanged();
            }
        }
    }

	public void setProductService(DBProductService productService) {
        mProductService = productService;
        mProductService.enableGrouping(true);

		mMatrixCombination = productService.matrixCombination;

		name = productService.name;
		setDisplayUnits(productService.priceUnit);

		setContainsAttributeCombination(mMatrixCombination != null);

		DBCategory category = productService.getCategory();
		if (category != null) {
			categoryName = category.name;
		}

		productId = productService.serverId;
		// A kit price, when present, replaces the regular price as the original price.
		originalPrice = productService.kitPrice == null ? productService.getPrice() : productService.kitPrice;
        setPrice(originalPrice);
		memberPrice = productService.memberPrice;
		cost = productService.cost;
		sku = productService.sku;
		isService = productService.isService;
		isMeal = productService.isMeal;
        sendToKitchen = productService.shouldBeSentToKitchen();
        taxCategoryId = productService.taxCategoryId;

        // Member pricing needs the order, so it is skipped for an item not yet attached to one.
        DBOrder order = getOrder();
        if (order != null) {
            applyMemberPrice(order.isMemberPriceEligible());
        }

        if (productService.isMeasurable()) {
            // Measurable items start at zero; the tare weight is set right after.
            quantity = 0.0;
            setTareWeight(productService.tareWeight);
        } else {
            // A kit quantity replaces the count. Otherwise the existing quantity is incremented,
            // so it grows by 1 on each call.
            quantity = productService.kitQuantity != null ? productService.kitQuantity.doubleValue() : quantity + 1.0;
        }

        DBKitProductItem kitProductItem = productService.kitProductItem;
        if (kitProductItem != null) {
            kitProductItemId = kitProductItem.kitProductId;
            kitGroupNumber = kitProductItem.getKitGroupId();
        }

        // The walk-in customer is handed to this item and then cleared on the product, so a later
        // item cannot pick it up again.
        if (productService.walkInCustomer != null) {
            productService.walkInCustomer.setOrderItem(this);
            productService.walkInCustomer = null;
        }

        // The gift card is created only once, using the price after any member price was applied.
        if (productService.isGiftCard && getGiftCard() == null) {
            setGiftCard(new DBGiftCard(getPrice()));
        }

		if (productService.isMembership() && getMembershipActivation() == null) {
			isMembership = true;

			// Missing or non-positive terms fall back to 1. When charging in full, quantity
			// becomes the term, e.g. a term of 12 gives quantity 12.
			Integer term = productService.rmptDefaultTerm;
			if (term == null || term <= 0)
				term = 1;

			if (productService.rmptChargeInFull)
				quantity = term;

			DBMembershipActivation activation = new DBMembershipActivation(this);
			getCustomAttributes().membershipTerm = term;
			getCustomAttributes().membershipId = activation.membershipId;
			activation.term = term;
			// Membership items never receive automated discounts.
			setDisableAutomatedDiscounts(true);
			setMembershipActivation(activation);
		}

		if (productService.menuProduct != null) {
			menuId = productService.menuProduct.menuId;
			DBMenu menu = DBMenu.findById(DBMenu.class, productService.menuProduct.menuId);
			if (menu != null) {
				menuName = menu.menuName;
			}
			// Cleared after use so the next item built from this product does not inherit the
			// menu.
			productService.menuProduct = null;
		}

		if (mMatrixCombination != null) {
			// An empty combination name keeps the product name. Cost and sku are always
			// overwritten, even with null.
			if (!TextUtils.isEmpty(mMatrixCombination.name)) {
				name = mMatrixCombination.name;
			}
			cost = mMatrixCombination.cost;
			sku = mMatrixCombination.sku;

			// Each selected matrix value becomes a one-element list keyed by its attribute. Ids
			// with no matching entry in matrixAttributes are dropped.
			Map<DBProductAttributes, List<DBProductAttributesMap>> attributeMap = new HashMap<>();
			Map<Integer, String> matrixList = mMatrixCombination.getSelectedMatrixList();
			for (final Integer matrixId : matrixList.keySet()) {
				final String matrixName = matrixList.get(matrixId);

				DBProductAttributes attribute = ListHelper.firstOrDefault(productService.matrixAttributes, new ListHelper.ItemDelegate<DBProductAttributes, Boolean>() {
					@Override
					public Boolean getItem(DBProductAttributes item) {
						return item.serverId.equals(matrixId);
					}
				});

				List<DBProductAttributesMap> attributes = new ArrayList<>();
				DBProductAttributesMap attributesMap = new DBProductAttributesMap();
				attributesMap.serverId = matrixId;
				attributesMap.name = matrixName;
				attributes.add(0, attributesMap);

				if (attribute != null)
					attributeMap.put(attribute, attributes);
			}
			setAttributes(attributeMap);
			// Cleared for the same reason: the next item would otherwise reuse this combination.
			productService.matrixCombination = null;
		}

		if (canBeProcessed()) {
            if (!TextUtils.isEmpty(productService.availableShippingMethods)) {
                // Each comma-separated id adds its bit to the mask. A bad id is logged and
                // skipped, and the other ids are still applied. StorePickup also turns on None.
                for (String availableShippingMethodId : productService.availableShippingMethods.split(",")) {
                    try {
                        Shipping.Type shippingOption = Shipping.Type.withId(Integer.parseInt(availableShippingMethodId));
                        availableShippingMethods |= shippingOption.getBitValue();
                        if (shippingOption == Shipping.Type.StorePickup) {
                            availableShippingMethods |= Shipping.Type.None.getBitValue();
                        }
                    } catch (Exception e) {
                        LogManager.log("Error on parse availableShippingMethods: %s", e.getMessage());
                        LogManager.log(e);
                    }
                }
            } else if (productService.isShipOnly) {
                availableShippingMethods = Shipping.Type.Ship.getBitValue() | Shipping.Type.Deliver.getBitValue();
            }
        }
	}

    private DBProductService mProductService;

    private DBProductAttributesMap mMatrixCombination;

    private Map<DBProductAttributes, List<DBProductAttributesMap>> mAttributes;
	private Double mAttributesCost;

	@Column
	public String productAttributes;

	/**
	 * Deserialized once from the JSON column and then cached.
	 */
	public Map<DBProductAttributes, List<DBProductAttributesMap>> getAttributes() {
		if (mAttributes == null) {
			mAttributes = deserializeAttributesFromJSON(productAttributes);
		}
		return mAttributes;
	}

    public boolean hasAttributes() {
        return getProductService() != null && getProductService().hasAttributes();
    }

	/**
	 * Keeps the cached map, the JSON column and the cost cache in step.
	 */
	public void setAttributes(Map<DBProductAttributes, List<DBProductAttributesMap>> attributes) {
		mAttributes = attributes;
		productAttributes = serializeAttributesToJSON(attributes);
		mAttributesCost = calculateAttributesCost();
	}

    public double getIndividualDiscountAmount() {
        return individualDiscount;
    }

    public double getDiscountAmount() {
        return getDiscountAmount(false);
    }

    /**
     * Rebates are part of discount, so excluding them subtracts the rebate amount.
     */
    public double getDiscountAmount(boolean excludeRebates) {
        double result = discount;
        if (excludeRebates) {
            result = Money.subtract(result, getRebateAmount());
        }

        return result;
    }

    public double getDiscountAmount(DBOrderDiscount.AssignmentType filterByType) {
        return getDiscountAmount(filterByType, false);
    }

    public double getDiscountAmount(DBOrderDiscount.AssignmentType filterByType, boolean excludeHidden) {
        return getDiscountAmount(filterByType, excludeHidden, false);
    }

    /**
     * With onlyRebates, excludeHidden is ignored. With excludeHidden, only discounts that have a
     * DBDiscount and are not visible on the receipt are summed.
     */
    public double getDiscountAmount(DBOrderDiscount.AssignmentType filterByType, boolean excludeHidden, boolean onlyRebates) {
        List<DBOrderDiscount> discounts = getActiveOrderDiscounts(filterByType);

        if (onlyRebates) {
            return getRebateAmountFromDiscounts(discounts);
        }

        return ListHelper.sumDouble(discounts, item -> {
            DBDiscount discount = item.getDiscount();
            if (!excludeHidden || (discount != null && !discount.isVisibilityOnReceipt())) {
                return item.amount;
            }
            return 0.0;
        });
    }

    private Double mRebateAmount;

    private void recalculateRebateAmount() {
        mRebateAmount = getRebateAmountFromDiscounts(getActiveOrderDiscounts(null));
    }

    private double getRebateAmountFromDiscounts(List<DBOrderDiscount> discounts) {
        return ListHelper.sumDouble(discounts, discount -> {
            DBDiscount dbDiscount = discount.getDiscount();
            return dbDiscount != null && dbDiscount.getTaxBehavior().isRebate() ? discount.amount : 0.0;
        });
    }

    /**
     * The service discount is taken out of the hidden part before rounding to cents.
     */
    public double getHiddenDiscountAmount() {
        double result = getDiscountAmount(null, true);
        return Money.roundToCents(result - getServiceDiscount());
    }

    /**
     * Visible means total minus hidden, e.g. 5.00 total with 1.50 hidden gives 3.50.
     */
    public double getVisibleDiscountAmount() {
        double totalDiscount = getDiscountAmount();
        double hiddenDiscount = getHiddenDiscountAmount();

        return Money.roundToCents(totalDiscount - hiddenDiscount);
    }

    public DBEmployee getDefaultSalesPerson() {
        DBEmployee currentUser = DBEmployee.getCurrentUser();
        DBCompany company = DBCompany.currentCompany();
        if (company != null && company.shouldAutoAssignSalesPerson() && currentUser != null && currentUser.isSalesPerson()) {
            return currentUser;
        }
        return null;
    }

    private DBEmployee mSalesPerson;

    public DBEmployee getSalesPerson() {
        // A stylistId of 0 means no salesperson. A failed lookup is retried on each call because
        // null is not cached.
        if (mSalesPerson == null && stylistId != null && stylistId != 0) {
            mSalesPerson = new Select().from(DBEmployee.class).where("id == ?", stylistId).executeSingle();
        }

        return mSalesPerson;
    }

    public void setSalesPerson(DBEmployee employee) {
        mSalesPerson = employee;
        // Clearing the employee also clears stylistId.
        stylistId = employee != null ? employee.serverId : null;
    }

    public void setCustomer(DBCustomer customer) {
        customerId = customer == null ? null : customer.serverId;
        customerMobileId = customer != null ? customer.mobileId : null;
        mCustomer = customer;
    }

    private DBCustomer mCustomer;

    /**
     * The customer is found by server id or mobile id, then cached until setCustomer replaces it.
     */
    public DBCustomer getCustomer() {
        if (mCustomer == null) {
            mCustomer = DBCustomer.findByIdOrMobileId(DBCustomer.class, customerId, customerMobileId);
        }
        return mCustomer;
    }

	/**
	 * Computed on first use, and recomputed by setAttributes.
	 */
	public double getAttributesCost() {
		if (mAttributesCost == null) {
			mAttributesCost = calculateAttributesCost();
		}
		return mAttributesCost;
	}

	private double calculateAttributesCost() {
		Map<DBProductAttributes, List<DBProductAttributesMap>> items = getAttributes();

		if (items.isEmpty()) return 0;

		double result = 0;
		for (Map.Entry<DBProductAttributes, List<DBProductAttributesMap>> entry : items.entrySet()) {
			for (DBProductAttributesMap attributesMap : entry.getValue()) {
				result += attributesMap.price;
			}
		}

		return result;
	}

    public double getMenuModifiersCost() {
        if (mMenuModifiersCost == null) {
            mMenuModifiersCost = calculateMenuModifiersCost();
        }
        return mMenuModifiersCost;
    }

    /**
     * Null, deleted and priceless modifiers are skipped. A left- or right-side pizza modifier
     * costs half: price 2.00, quantity 3 on Left gives 1.00 × 3 = 3.00. The sum is rounded to
     * cents once, at the end.
     */
    public double calculateMenuModifiersCost() {
        List<DBOrderItemMenuModifier> menuModifiers = getMenuModifiers();

        if (menuModifiers.isEmpty()) {
            return 0;
        }

        double result = 0;
        for (DBOrderItemMenuModifier menuModifier : menuModifiers) {
            if (menuModifier == null || menuModifier.isDeleted || menuModifier.price == null)
                continue;

            double priceModifier = menuModifier.price;

			DBOrderItemMenuModifier.PizzaSide pizzaSide = menuModifier.getPizzaSide();
			if (pizzaSide == DBOrderItemMenuModifier.PizzaSide.Left || pizzaSide == DBOrderItemMenuModifier.PizzaSide.Right) {
                priceModifier = Money.divide(priceModifier, 2.0);
            }

            result = Money.add(result, Money.multiply(priceModifier, menuModifier.quantity.doubleValue()));
        }

        return Money.roundToCents(result);
    }

    /**
     * Processing applies only to plain sale goods when the company enables it.
     */
    public boolean canBeProcessed() {
        DBCompany company = DBCompany.currentCompany();
        return company != null && company.isOrderProcessingEnabled() &&
                !this.isRefund() &&
                !this.isService &&
                !this.isMembership &&
                !this.isPrepaidPackage() &&
                getGiftCard() == null;
    }

    /**
     * Checks run in a fixed order and the first match decides. RequireAtCheckout never conflicts.
     * An item option missing from the item's own mask always conflicts. An order option with a
     * lower id than the item's also conflicts. Only a shippable item option goes on to the final
     * mask check.
     */
    public boolean hasConflictingShippingOption() {
        DBOrder order = getOrder();
        if (order == null || order.isFinalized() || !canBeProcessed())
            return false;

        Shipping.Type itemShippingOption = getShippingOption();
        Shipping.Type orderShippingOption = order.getShippingOption();

        if (orderShippingOption == Shipping.Type.RequireAtCheckout)
            return false;

        if (itemShippingOption.isExcludedFrom(this.availableShippingMethods)) {
            // Item has no shipping options enabled matching the selected one
            return true;
        }

        if (orderShippingOption.id < itemShippingOption.id) {
            return true;
        }

        if (!itemShippingOption.isShippable()) {
            return false;
        }

        // Selected order shipping option is disabled in item's shipping options
        return orderShippingOption.isExcludedFrom(this.availableShippingMethods);
    }

    /**
     * An empty mask means the item is unrestricted.
     */
    public List<Shipping.Type> getApplicableShippingTypes() {
        if (availableShippingMethods == 0)
            return Shipping.Type.getForCompany();

        return ListHelper.filter(Shipping.Type.getForCompany(), item ->
                (item.getBitValue() & availableShippingMethods) != 0
        );
    }

    public Shipping.Type getShippingOption() {
        return Shipping.Type.withId(shippingOptionId);
    }

    /**
     * Items that cannot be processed are always forced to None, whatever is passed.
     */
    public void setShippingOption(Shipping.Type shippingOption) {
        if (!canBeProcessed()) {
            shippingOptionId = Shipping.Type.None.id;
        } else {
            this.shippingOptionId = shippingOption.id;
        }
    }

    /**
     * Without a shipping option or processing, the status is always ShippingNotRequired.
     */
    public void setShippingStatus(Shipping.Status shippingStatus) {
        if (getShippingOption() == Shipping.Type.None || !canBeProcessed()) {
            shippingStatusId = Shipping.Status.ShippingNotRequired.getId();
        } else {
            shippingStatusId = shippingStatus.getId();
        }
    }

    /**
     * Same guard: the date is cleared instead of stored.
     */
    public void setShippingDate(Date shippingDate) {
        if (getShippingOption() == Shipping.Type.None || !canBeProcessed()) {
            this.shippingDate = null;
        } else {
            this.shippingDate = shippingDate;
        }
    }

    public double getVisibleTotal() {
        return getVisibleTotal(false);
    }

    /**
     * When discounts are grouped, the discount is added back to total, e.g. 9.00 + 1.00 = 10.00.
     * In group-update mode only the visible discount is added.
     */
    public double getVisibleTotal(boolean updateGroupMode) {
        DBCompany company = DBCompany.currentCompany();
        if (company == null || !company.shouldGroupDiscounts()) {
            return total;
        }

        double discount = updateGroupMode ? getVisibleDiscountAmount() : getDiscountAmount();
        return Money.roundToCents(total + discount);
    }

    public boolean isActiveSale() {
        if (isRefund() || isGiftCard()) {
            return false;
        }

        DBProductAttributesMap attributesMap = getMatrixCombination();
        if (attributesMap != null) {
            return attributesMap.isActiveSale();
        }

        DBProductService productService = getProductService();
        return productService != null && productService.isActiveSale();
    }

    /**
     * The code line appears only for gift card items that are not prepaid accounts. Name, email
     * and auth code appear for any item carrying a card that is not a prepaid account.
     */
    public String getGiftCardDescription(ReceiptSettings receiptSettings) {
        DBGiftCard giftCard = getGiftCard();
        boolean orderItemIsGiftCard = isGiftCard();
        boolean hasGiftCard = (giftCard != null);
        boolean isPrepaidAccount = DBGiftCard.isPrepaidAccount(giftCard);
        boolean isPureDisplayMode = ReceiptSettings.RenderMode.isPureDisplayMode(receiptSettings.getRenderMode());
        boolean isDisplayMode = ReceiptSettings.RenderMode.isDisplayMode(receiptSettings.getRenderMode());
        boolean isMerchantCopy = receiptSettings.getRenderMode() == ReceiptSettings.RenderMode.RECEIPT_PRINT && receiptSettings.getReceiptType() == ReceiptSettings.ReceiptType.MERCHANT_COPY;
        boolean isGiftCardSlip = receiptSettings.getReceiptType() == ReceiptSettings.ReceiptType.GIFT_CARD_SLIP;

        List<String> gcDescription = new ArrayList<>();
        if (orderItemIsGiftCard && !isPrepaidAccount) {
            String giftCardCode = getGiftCardCode();
            boolean supportsDigitalCard = false;
            boolean giftCardCodeIsVisible = !TextUtils.isEmpty(giftCardCode) && (isDisplayMode || isGiftCardSlip || receiptSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemGiftCardCode));
            DBCompany company = DBCompany.currentCompany();
            if(company != null)
                supportsDigitalCard = company.getGiftCardProvider().isDigitalCardSupported();

            if (giftCardCodeIsVisible) {
                // The code stays unmasked on merchant copies, in pure display, and on slips when
                // the provider supports digital cards.
                if (!isMerchantCopy && !isPureDisplayMode && !(supportsDigitalCard && isGiftCardSlip)) {
                    giftCardCode = TransactionReceiptData.factaCompliantMaskedCardNumber(giftCardCode);
                }
                gcDescription.add(String.format("%s: %s", LocalizationManager.getString(R.string.gift_card_code), giftCardCode));
            }
        }

        if (hasGiftCard && !isPrepaidAccount) {
            boolean giftCardNameIsVisible = !TextUtils.isEmpty(giftCard.name) && (isDisplayMode || receiptSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemGiftCardName));
            if (giftCardNameIsVisible) {
                gcDescription.add(String.format("%s: %s", LocalizationManager.getString(R.string.gift_card_name), giftCard.name));
            }

            boolean giftCardEmailIsVisible = !TextUtils.isEmpty(giftCard.email) && (isDisplayMode || receiptSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemGiftCardEmail));
            if (giftCardEmailIsVisible) {
                gcDescription.add(String.format("%s: %s", LocalizationManager.getString(R.string.gift_card_email), giftCard.email));
            }

            Object authCode = getExternalTransactionDataField("AuthorizationCode");
            if (authCode != null) {
                // The leading newline leaves a blank line before the auth code.
                gcDescription.add(String.format("\n%s: %s", LocalizationManager.getString(R.string.valutec_subpage_transaction_code), authCode.toString()));
            }

            // The not-processed notice appears only in display modes that are not pure display.
            if (isDisplayMode && !isPureDisplayMode && !giftCard.isProcessed()) {
                gcDescription.add(LocalizationManager.getString(R.string.gift_card_not_processed));
            }
        }

        return ListHelper.join(gcDescription, "\n");
    }
}
