/*
 * Turns one order item into a serializable set of preformatted strings for the customer display.
 * The constructor computes every value once, so later reads need no database access. The
 * description joins business-type-specific item text with the discount text and the custom receipt
 * text, each on its own line. Only getAstroProgramProgress does work on each call: it builds
 * styled text from the application context and localized strings.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Order;

import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.Extensions.SpannableKt;
import com.velmeren.Helpers.Money;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.R;

import java.io.Serializable;
import java.util.Arrays;

import kotlin.Pair;

public class ItemInfo implements Serializable {
    private final String mProductName;
    private final String mProductPrice;
    private final String mQuantity;
    private final String mTotal;
    private final String mDescription;
    private final String mCategoryId;
    private final String mAstroProgramProgress;

    public ItemInfo(DBOrderItem orderItem, ReceiptSettings receiptSettings) {
        // Restaurants show the menu-modifier text; every other business type shows the item
        // description as filtered by the receipt settings.
        String itemDescription = DBCompany.getCurrentBusinessType().isRestaurant()
                                 ? orderItem.getMenuModifiersDescription(receiptSettings)
                                 : orderItem.getOrderItemDescriptionForReceiptSettings(receiptSettings);

        String discountDescription = orderItem.getDiscountDescription();
        // A newline goes before the discount only when text already precedes it, so the result
        // never starts with a blank line. For example, an empty description plus discount "10%
        // off" gives just "10% off".
        if (!TextUtils.isEmpty(discountDescription)) {
            itemDescription += (TextUtils.isEmpty(itemDescription) ? "" : "\n") + discountDescription;
        }

        // Custom receipt text is appended with the same newline rule, so it always comes after any
        // discount line.
        if (!TextUtils.isEmpty(orderItem.getCustomAttributes().receiptText)) {
            itemDescription += (TextUtils.isEmpty(itemDescription) ? "" : "\n") + orderItem.getCustomAttributes().receiptText;
        }

        DBProductService productService = orderItem.getProductService();

        mProductName = orderItem.name;
        mProductPrice = orderItem.getDisplayPrice();
        mQuantity = orderItem.getDisplayQuantity();
        mTotal = Money.formatCurrency(orderItem.getVisibleTotal());
        mDescription = itemDescription;
        // Items without a product, or whose product has no category, get an empty string rather
        // than null.
        mCategoryId = (productService == null || productService.categoryId == null) ? "" : productService.categoryId.toString();
        // Reward and free items store null, so getAstroProgramProgress returns null for them and
        // they show no progress line.
        mAstroProgramProgress = (orderItem.isAstroReward() || orderItem.isAstroFreeItem())
                                ? null
                                : orderItem.getAstroProgramProgress();
    }

    public String getProductName() {
        return mProductName;
    }

    public String getProductPrice() {
        return mProductPrice;
    }

    public String getQuantity() {
        return mQuantity;
    }

    public String getTotal() {
        return mTotal;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    /**
     * Returns null when there is no progress text. Otherwise it puts the localized program label
     * in front of the progress and styles the progress part.
     */
    public Spannable getAstroProgramProgress() {
        if (TextUtils.isEmpty(mAstroProgramProgress)) {
            return null;
        }

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(ActivityManagerBase.getApplicationContext(), R.color.ic_theme_secondary_color));
        StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);

        String freeFeederProgram = LocalizationManager.getString(com.velmeren.R.string.frequent_feeder);

        // Both pairs name the progress text as their target, so that substring gets both the theme
        // color and bold while the label keeps the default style. For example, progress "3/10"
        // yields the label, a space, then "3/10".
        return SpannableKt.getSpanWithStyles(String.format("%s %s", freeFeederProgram, mAstroProgramProgress), Arrays.asList(
                new Pair<>(mAstroProgramProgress, colorSpan),
                new Pair<>(mAstroProgramProgress, styleSpan)
        ));
    }
}
