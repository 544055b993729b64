/*
 * Holds one kitchen display line item, built from a kitchen order row, a sales order item or
 * another ItemInfo, or made as a summary footer that lists item counts by name. The DBOrderItem
 * constructor works out whether the item may be merged with others. The equals overloads use that
 * flag: they match items by id, or by SKU and description when merging groupable items. Getters
 * return 0 for a missing quantity, category id or display order, and getCreatedOn stamps the
 * current time the first time it is read without a value.
 */
package com.velmeren.UI.Modules.KitchenDisplay.Order;

import com.velmeren.DB.Models.DBKitchenOrderItem;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.isskit.Helpers.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ItemInfo implements Serializable {
	private String mProductName;
	private Double mQuantity;
	private String mDescription;
	private String mItemId;
	private String mSku;
	private boolean mCanBeGrouped;
	private final Integer mKitGroupNumber;
	private final String mKitGroupName;
	private boolean mIsDeleted;
	private Long mCreatedOn;
	private Integer mProductColor;
	private Integer mCategoryColor;
	private Integer mCategoryId;
	private Integer mCategoryDisplayOrder;
	public int itemType;
	public boolean isCompleted;
	private String mSummaryText;

	/**
	 * Type marker for the summary footer row; every row built from order data starts as type 0.
	 */
	public final static int SUMMARY_SECTION = 100;

	public String getSummaryText() {
		return mSummaryText;
	}

	/**
	 * Builds one footer whose text has a line per name, sorted without regard to case. For example
	 * {"fries": 2, "Burger": 1} gives "1 X BURGER" then "2 X FRIES" on the next line. The footer's
	 * quantity is 0.
	 */
	public static ItemInfo createSummarySection(Map<String, Integer> summaryNames) {
		ItemInfo summarySectionFooter = new ItemInfo(SUMMARY_SECTION, "SUMMARY", 0);

		List<String> summaryKeys = new ArrayList<>(summaryNames.keySet());
		Collections.sort(summaryKeys, String::compareToIgnoreCase);
		StringBuilder summaryBuilder = new StringBuilder();

		for (String name : summaryKeys) {
			// The newline goes before every entry except the first, so the text has no trailing
			// line break.
			if (summaryBuilder.length() > 0) {
				summaryBuilder.append("\n");
			}

			summaryBuilder.append(summaryNames.get(name)).append(" X ").append(name.toUpperCase());
		}

		summarySectionFooter.mSummaryText = summaryBuilder.toString();

		return summarySectionFooter;
	}

	/**
	 * Used only for the summary footer. The item id is a fixed marker, grouping is off, and the
	 * created time stays null until getCreatedOn fills it.
	 */
	private ItemInfo(int type, String sectionName, int itemCount) {
		itemType = type;
		mProductName = sectionName;
		mQuantity = Double.valueOf(itemCount);
		mDescription = "";
		mItemId = "summary_section";
		mSku = "";
		mCanBeGrouped = false;
		mKitGroupNumber = null;
		mKitGroupName = "";
	}

	public ItemInfo(DBKitchenOrderItem item) {
		mProductName = item.itemName;
		mQuantity = item.getQuantity();
		mDescription = item.itemDescription;
		mItemId = item.orderItemMobileId.toString();
		mIsDeleted = item.isDeleted;
		mCreatedOn = item.getCreatedOn();
		mSku = item.itemSku;
		mCanBeGrouped = item.canBeGrouped;
		mProductColor = item.productColor;
		mCategoryColor = item.categoryColor;
		mCategoryId = item.categoryId;
		mCategoryDisplayOrder = item.categoryDisplayOrder;
		itemType = 0;
		mKitGroupNumber = item.kitGroupNumber;
		mKitGroupName = item.kitGroupName;
		isCompleted = item.isCompleted;
	}

	public ItemInfo(DBOrderItem item) {
		this(item, false);
	}

	/**
	 * Grouping needs a product-backed item that is not miscellaneous, not measurable, not a kit
	 * and not inside a kit. With applayKitchenGroupVirtualItemRules, the product must also allow
	 * grouping, and the item must have no predefined subtotal, no meal group and not be an Astro
	 * reward. The && chain stops at the first false term, so a null product service never reaches
	 * canBeGrouped().
	 */
	public ItemInfo(DBOrderItem item, boolean applayKitchenGroupVirtualItemRules) {
		itemType = 0;
		DBProductService productService = item.getProductService();
		mProductName = item.getKitchenName();
		mQuantity = item.quantity;
		mDescription = item.getOrderItemDescriptionForReceiptSettings(ReceiptSettings.kitchenPrintSettings());
		mItemId = item.mobileId.toString();
		mIsDeleted = item.isDeleted;
		mCreatedOn = item.createdOn.getTime();
		mSku = item.sku;
		itemType = 0;
		mKitGroupNumber = item.kitGroupNumber;
		mKitGroupName = "";
		// An item counts as completed once it has a processing end date.
		isCompleted = item.processingEndDate != null;
		mCanBeGrouped = productService != null
				&& !productService.isMiscellaneous()
				&& !productService.isMeasurable()
				&& productService.kitProductItem == null
				&& item.kitProductItemId == null;

		if (applayKitchenGroupVirtualItemRules) {
			mCanBeGrouped = mCanBeGrouped
					&& productService.canBeGrouped()
					&& item.predefinedSubtotal == null
					&& item.mealGroupNumber == null
					&& !item.isAstroReward();
		}
	}

	/**
	 * Copies every field, including type and summary text, so a copy of a summary footer is still
	 * a summary footer.
	 */
	public ItemInfo(ItemInfo item) {
		itemType = 0;
		mProductName = item.getProductName();
		mQuantity = item.getQuantity();
		mDescription = item.getDescription();
		mItemId = item.getItemId();
		mIsDeleted = item.isDeleted();
		mCreatedOn = item.getCreatedOn();
		mSku = item.getSKU();
		mCanBeGrouped = item.canBeGrouped();
		mProductColor = item.getProductColor();
		mCategoryColor = item.getCategoryColor();
		mCategoryId = item.getCategoryId();
		mCategoryDisplayOrder = item.getCategoryDisplayOrder();
		itemType = item.getType();
		mKitGroupNumber = item.getKitGroupNumber();
		mKitGroupName = item.getKitGroupName();
		isCompleted = item.isCompleted;
		mSummaryText = item.mSummaryText;
	}

	public boolean isDeleted() {
		return mIsDeleted;
	}

	public void setIsDeleted(boolean value) {
		mIsDeleted = value;
	}

	public String getProductName() {
		return mProductName;
	}

	public void setProductName(String name) {
		mProductName = name;
	}

	public Double getQuantity() {
		return mQuantity == null ? 0 : mQuantity;
	}

	public void setQuantity(double value) {
		mQuantity = value;
	}

	public void setSku(String sku) {
		mSku = sku;
	}

	public String getSKU() {
		return mSku;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getItemId() {
		return mItemId;
	}

	/**
	 * When unset, the current time is stored on first read, so later reads return that same number
	 * instead of a newer time.
	 */
	public Long getCreatedOn() {
		if (mCreatedOn == null) {
			mCreatedOn = DateUtil.sqlNow().getTime();
		}

		return mCreatedOn;
	}

	public void setCreatedOn(Long value) {
		mCreatedOn = value;
	}

	public boolean canBeGrouped() {
		return mCanBeGrouped;
	}

	public Integer getKitGroupNumber() {
		return mKitGroupNumber;
	}

	public String getKitGroupName() {
		return mKitGroupName;
	}

	public int getType() {
		return itemType;
	}

	public void setType(int type) {
		itemType = type;
	}

	public boolean equals(Object obj, boolean compareSKUsOnly) {
		return equals(obj, compareSKUsOnly, false);
	}

	/**
	 * ItemInfo and DBKitchenOrderItem are reduced to id, SKU, description and groupable flag, so
	 * both are compared by the same rule.
	 */
	public boolean equals(Object obj, boolean compareSKUsOnly, boolean ignoreDescription) {
		if (obj == null) {
			return false;
		} else if (obj instanceof ItemInfo) {
			ItemInfo itemInfo = (ItemInfo) obj;
			return equals(compareSKUsOnly, ignoreDescription, itemInfo.getItemId(), itemInfo.getSKU(), itemInfo.getDescription(), itemInfo.canBeGrouped());
		} else if (obj instanceof DBKitchenOrderItem) {
			DBKitchenOrderItem dbOrderItem = (DBKitchenOrderItem) obj;
			return equals(compareSKUsOnly, ignoreDescription, dbOrderItem.orderItemMobileId.toString(), dbOrderItem.itemSku, dbOrderItem.itemDescription, dbOrderItem.canBeGrouped);
		} else {
			// Any other type falls back to Object identity.
			return super.equals(obj);
		}
	}

	/**
	 * With compareSKUsOnly false, only item ids are compared. With it true, ids are ignored, and a
	 * match needs equal non-null SKUs, equal descriptions unless ignoreDescription is set, and
	 * both sides groupable. For example, two groupable items with SKU "A1" and descriptions "no
	 * salt" and "extra salt" match only when ignoreDescription is true.
	 */
	public boolean equals(boolean compareSKUsOnly, boolean ignoreDescription, String objSearchId, String objSearchSKU, String objSearchDescription, boolean objCanBeGrouped) {
		if (!compareSKUsOnly && getItemId().equals(objSearchId))
			return true;

		if (compareSKUsOnly && getSKU() != null && getSKU().equals(objSearchSKU)
				&& (ignoreDescription || getDescription().equals(objSearchDescription))
				&& canBeGrouped() && objCanBeGrouped)
			return true;

		return false;
	}

	public Integer getProductColor() {
		return mProductColor;
	}

	public Integer getCategoryColor() {
		return mCategoryColor;
	}

	/**
	 * A null category id or display order reads as 0, so sorting and grouping code never gets null
	 * here.
	 */
	public Integer getCategoryId() {
		return mCategoryId == null ? 0 : mCategoryId;
	}

	public Integer getCategoryDisplayOrder() {
		return mCategoryDisplayOrder == null ? 0 : mCategoryDisplayOrder;
	}
}
