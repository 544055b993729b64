package com.velmeren.DB.Models;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.DB.Models.Menu.DBOrderItemMenuModifier;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.HtmlTextBuilder;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.TeeSheet.TeeSheetCustomer;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Order line item; its price and subtotal depend on whether the parent order is finalized and on
 * attribute and modifier costs.
 */
@Table(name = "DBOrderItem", id = "_id")
public class DBOrderItem extends OrderChildObject implements Cloneable, Serializable {

    // Matches "no" modifiers, which are highlighted in kitchen mode
    private static final Pattern NO_PATTERN = Pattern.compile("\\bno|no:\\b");

    @Column
    public String name;

    @Column
    public double quantity = 0;

    @Column
    public Integer kitProductItemId;

    @Column
    public Double predefinedSubtotal;

    @Column
    public boolean isMembership;

    public String getOrderItemDescriptionForReceiptSettings(ReceiptSettings receiptSettings) {
        List<String> components = new ArrayList<>();

        DBEmployee salesPerson = getSalesPerson();
        DBCustomer customer = getCustomer();
        String notes = getNotes();
        String serialNumber = getSerialNumber();

        ReceiptSettings.RenderMode receiptRenderMode = receiptSettings.getRenderMode();
        ReceiptSettings.ReceiptType receiptType = receiptSettings.getReceiptType();

        boolean isReceiptMode = ReceiptSettings.RenderMode.isPureDisplayMode(receiptRenderMode);
        boolean isDisplaySearchResults = ReceiptSettings.RenderMode.isDisplayMode(receiptRenderMode);
        boolean isKitchenMode = receiptRenderMode == ReceiptSettings.RenderMode.KITCHEN_PRINT;
        boolean isGiftType = ReceiptSettings.ReceiptType.isGiftReceipt(receiptType);
        boolean isRewardsItem = isAstroReward();

        if (!isKitchenMode) {
            if (isRewardsItem) {
                components.add(LocalizationManager.getString(R.string.astro_reward));
            }
        }


        String astroProgramProgress = getAstroProgramProgress();
        // Program progress is shown only on receipts and never on the reward item itself.
        if (!isRewardsItem && isReceiptMode && !TextUtils.isEmpty(astroProgramProgress)) {
            components.add(LocalizationManager.getString(R.string.frequent_feeder) + " " + astroProgramProgress);
        }

        String giftCardRedemption = getGiftCardDescription(receiptSettings);
        if (!TextUtils.isEmpty(giftCardRedemption)) {
            components.add(giftCardRedemption);
        }

        String membershipRedemption = getMembershipDescription(receiptSettings);
        if (!TextUtils.isEmpty(membershipRedemption)) {
            components.add(membershipRedemption);
        }

        String attributesDescription = getAttributesDescription(receiptSettings);

        // Search results and kitchen prints always show attributes; other modes follow the receipt
        // designer setting.
        if (!TextUtils.isEmpty(attributesDescription)
                && (isDisplaySearchResults || isKitchenMode || receiptSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemAttribute))) {
            components.add(attributesDescription);
        }

        String menuModifiersDescription = getMenuModifiersDescription(receiptSettings);
        if (!TextUtils.isEmpty(menuModifiersDescription)) {
            components.add(menuModifiersDescription);
        }

        DBCompany company = DBCompany.currentCompany();
        boolean isRestaurant = DBCompany.getCurrentBusinessType().isRestaurant();
        boolean isRealCustomer = DBCustomer.isValidCustomer(customer);
        // Restaurants show the customer only in pure display mode; other businesses show it in all
        // non-kitchen modes.
        if (isRealCustomer && !isKitchenMode && (!isRestaurant || isReceiptMode)) {
            String customerName = customer.getFirstNameWithLastInitial();
            components.add(String.format("%s: %s", LocalizationManager.getString(R.string.customer), customerName));

            if (customer.hasActiveMembership()) {
                components.add(LocalizationManager.getString(R.string.membership_active));
            } else if (customer.hasFailedMembership()) {
                components.add(LocalizationManager.getString(R.string.membership_failed));
            }
        }

        if (DBCompany.isPetIndustry() && this.isMembership) {
            DBMembershipActivation membershipActivation = getMembershipActivation();

            DBCustomer petCustomer = null;

            // The mobile id takes precedence over the server id when both are set.
            if (membershipActivation != null && (membershipActivation.customerId != null || membershipActivation.customerMobileId != null)) {
                if (membershipActivation.customerMobileId == null) {
                    petCustomer = SyncableEntity.findById(DBCustomer.class, membershipActivation.customerId);
                } else {
                    petCustomer = SyncableEntity.findByMobileId(DBCustomer.class, membershipActivation.customerMobileId);
                }
            }

            if (DBCustomer.isValidCustomer(petCustomer)) {
                String customerName = petCustomer.getFirstNameWithLastInitial();
                components.add(String.format("%s: %s", LocalizationManager.getString(R.string.customer), customerName));
            }
        }

        if (company != null && company.isGolfEnabled() && !isKitchenMode) {
            List<TeeSheetCustomer> teeSheetCustomersInfo = getCustomAttributes().teeSheetCustomersInfo;
            if (teeSheetCustomersInfo != null) {
                // Only players with a first name are listed, and the plural label follows that
                // filtered count.
                List<TeeSheetCustomer> filteredCustomersList = ListHelper.filter(teeSheetCustomersInfo, new ListHelper.ItemDelegate<TeeSheetCustomer, Boolean>() {
                    @Override
                    public Boolean getItem(TeeSheetCustomer item) {
                        return !TextUtils.isEmpty(item.firstName);
                    }
                });

                if (filteredCustomersList.size() > 0) {
                    String playerNames = ListHelper.join(filteredCustomersList, ", ", new ListHelper.ItemDelegate<TeeSheetCustomer, Object>() {
                        @Override
                        public Object getItem(TeeSheetCustomer item) {
                            return item.getPlayerName();
                        }
                    });

                    components.add(
                            String.format("%s: %s",
                                    LocalizationManager.getQuantityString(com.velmeren.isskit.R.plurals.players, filteredCustomersList.size()),
                                    playerNames));
                }
            }
        }

        boolean isRealSalesPerson = salesPerson != null;

        // The second branch can run with no salesperson when one is required on a receipt. An
        // empty formatted name then shows a warning sign instead of a blank.
        if ((isRealSalesPerson && !isKitchenMode
                && ((!isRestaurant && receiptSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemSalesPerson))
                    || isReceiptMode))
                || (isReceiptMode && isSalesPersonRequired(company))) {

            DBProductService productService = getProductService();
            boolean isService = productService != null && productService.isService;
            int salesPersonStringId = isService ? R.string.service_provider : R.string.salesperson;

            String salesPersonView = receiptSettings.getFormattedName(DBReceiptDesignerSettings.ReceiptFieldType.ItemSalesPersonView, salesPerson);
            if (TextUtils.isEmpty(salesPersonView)) {
                salesPersonView = "⚠️";
            }

            components.add(String.format("%s: %s", LocalizationManager.getString(salesPersonStringId), salesPersonView));
        }

        if (isReceiptMode && hasConflictingShippingOption()) {
            components.add(String.format("%s %s", "⚠️", LocalizationManager.getString(R.string.shipping_option_conflict)));
        }

        // The serial number never appears in pure display mode, even when search results would
        // otherwise show it.
        if (!TextUtils.isEmpty(serialNumber) && !isReceiptMode && (isDisplaySearchResults || receiptSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemSerialNumber))) {
            components.add(LocalizationManager.getString(R.string.receipt_serial_number_format, serialNumber));
        }

        // Custom receipt text is left off gift receipts and kitchen prints.
        if (!TextUtils.isEmpty(getCustomAttributes().receiptText) && !isGiftType && !isKitchenMode) {
            components.add(getCustomAttributes().receiptText);
        }

        boolean hasNotes = !TextUtils.isEmpty(notes);
        boolean canShowNotes = !isReceiptMode && !isGiftType && (isDisplaySearchResults
                || isKitchenMode
                || receiptSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemNotes));

        boolean isGolfEnabledCompanyPrint = company != null && company.isGolfEnabled();
        // Golf-enabled companies show notes even in receipt mode and on gift receipts, where
        // canShowNotes is false.
        if (hasNotes && (canShowNotes || isGolfEnabledCompanyPrint)) {
            String notesReceiptFormat = LocalizationManager.getString(R.string.receipt_notes_format, notes);

            // Kitchen output is HTML, so notes are bolded and prefixed with "***" to stand out.
            String tmpNotesFormatted = !isKitchenMode ? notesReceiptFormat : String.format("<b>***%s</b>", notesReceiptFormat);

            components.add(tmpNotesFormatted);
        }

        // Kitchen output is HTML and needs "<br/>" line breaks; the other modes use plain
        // newlines. The order of components here sets the order of lines.
        return ListHelper.join(components, isKitchenMode ? "<br/>" : "\n");
    }

    /**
     * Item description built with default receipt settings
     */
    public String getOrderItemDescription() {
        ReceiptSettings defaultSettings = new ReceiptSettings();

        return getOrderItemDescriptionForReceiptSettings(defaultSettings);
    }

    public String getKitchenName() {
        String kitchenName;

        // Outside restaurants the stored name is returned unchanged. Restaurants prefer the
        // product code and always upper-case the result.
        if (!DBCompany.getCurrentBusinessType().isRestaurant()) {
            return name;
        } else {
            DBProductService productService = getProductService();
            kitchenName = name;

            if (productService != null && !TextUtils.isEmpty(productService.productCode)) {
                kitchenName = productService.productCode;
            }
        }

        return kitchenName.toUpperCase();
    }

    public String getImageUrl() {
        DBProductService productService = getProductService();
        if (productService == null) {
            return null;
        }

        return productService.getImageUrl();
    }

    public String getDisplayName() {
        DBProductService productService = getProductService();
        if (productService == null) {
            return name;
        }

        return productService.getDisplayName();
    }

    /**
     * Price excluding Service Fee for CDP accounts.
     * @return Price of 1 item, excluding Service Fee
     */
    public double getPriceExcludingServiceFee() {
        // The service fee is only stripped for CDP discount accounts that have a current company;
        // all others get the plain price.
        if (DBCompany.currentCompany() != null && DBCompany.isCdpDiscount()) {
            return DBCompany.CdpSettings.calculatePriceExcludingServiceFee(getPrice());
        } else {
            return getPrice();
        }
    }

    /**
     * Gets subtotal (quantity * price) after calculating discount amount
     * @return Calculated subtotal for an order item, taking discount into account
     */
    public double getDiscountedSubtotal() {
        return getDiscountedSubtotal(false);
    }

    /**
     * @param useSingleQuantity passed on to the discount amount calculation
     * @return Calculated subtotal for an order item, taking discount into account
     */
    public double getDiscountedSubtotal(boolean useSingleQuantity) {
        // The discount is taken from the full subtotal, which includes any predefined subtotal
        // override.
        return Money.subtract(getSubTotal(), getDiscountAmount(useSingleQuantity));
    }

    /**
     * Item price with attributes and menu modifiers prices included; the stored price once the order is finalized
     * @return Price of 1 item
     */
    public double getFullPrice() {
        return getFullPrice(null);
    }

    private double getFullPrice(Double priceOverride) {
        DBOrder order = getOrder();
        // A finalized order returns the stored price as is. Any override, or an order that is
        // missing or not finalized, recomputes the price from attributes and modifiers.
        if (order == null || !order.isFinalized() || priceOverride != null){
            return getPriceWithAttributes(priceOverride);
        }
        return getPrice();
    }
    /**
     * Price of 1 item, including all attributes/modifiers prices
     * @return Price of 1 item, including all attributes/modifiers prices
     */
    double getPriceWithAttributes() {
        return getPriceWithAttributes(null);
    }

    private double getPriceWithAttributes(Double priceOverride) {
        double price = priceOverride != null ? priceOverride : getPrice();

        // Prepaid package redemptions carry the base price only. Attribute and modifier costs are
        // not added.
        if (isPrepaidPackageRedemption()) {
            return price;
        }

        double fullPrice = Money.add(Money.add(price, getAttributesCost()), getMenuModifiersCost());

        // A negative total is clamped to zero. For example, price 5, attributes 1 and modifiers -7
        // gives -1, which becomes 0.
        return fullPrice < 0 ? 0 : fullPrice;
    }

    public double getSubTotal() {
        // A predefined subtotal takes precedence over price times quantity, and quantity is
        // ignored for it.
        if (predefinedSubtotal != null) {
            return predefinedSubtotal;
        }
        return getSubTotal(getFullPrice());
    }

    public double getSubTotal(double withPrice) {
        return Money.multiply(withPrice, quantity);
    }

    double getTipEligibleSubTotal() {
        if (!isEligibleForTips()) return 0;

        DBProductService productService = getProductService();
        // With no product, a predefined subtotal or a kit item, the plain subtotal is used and the
        // tip settings are not consulted.
        if (productService == null || predefinedSubtotal != null || kitProductItemId != null) {
            return getSubTotal();
        }

        DBTipSettings tipSettings = DBTipSettings.currentTipSettings();
        // For a prepaid package redemption, the catalog price stands in for the item price.
        // getPriceWithAttributes then returns that price without adding attributes or modifiers.
        Double priceOverride = isPrepaidPackageRedemption() ? productService.getPrice() : null;

        if (tipSettings.calculateTipOnTrueItemPrice) {
            return getSubTotal(getFullPrice(priceOverride));
        } else {
            // When tips are not based on the true item price, the larger of the catalog price and
            // the item price is used. A lower sold price then never shrinks the tip base: catalog
            // 20 and item 15 with quantity 2 gives 40. Passing a price override makes getFullPrice
            // recompute even on a finalized order.
            double priceWithAttributes = Math.max(productService.getPrice(), getPrice());
            return getSubTotal(getFullPrice(priceWithAttributes));
        }
    }

    public String getMenuModifiersDescription(ReceiptSettings receiptSettings) {
        ReceiptSettings.RenderMode renderMode = receiptSettings.getRenderMode();
        ReceiptSettings.ReceiptType receiptType = receiptSettings.getReceiptType();

        boolean isKitchenMode = ReceiptSettings.RenderMode.isKitchenMode(renderMode);
        boolean isGiftType = ReceiptSettings.ReceiptType.isGiftReceipt(receiptType);

        Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> modifiers = getMenuModifiersItems();
        Map<String, String> modifierItemDescriptions = new LinkedHashMap<>();

        if (!modifiers.isEmpty()) {
            Comparator<Map.Entry<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>>> modifierSetItemComparator = new Comparator<Map.Entry<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>>>() {
                @Override
                public int compare(Map.Entry<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> lhsEntry, Map.Entry<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> rhsEntry) {
                    if (lhsEntry == null || rhsEntry == null) return 0;

                    DBMenuModifierSet.ModifierSetItem lhs = lhsEntry.getKey();
                    DBMenuModifierSet.ModifierSetItem rhs = rhsEntry.getKey();

                    int ret = 0;
                    // Display order only decides when both sides have one; otherwise the display
                    // name breaks the tie. If either name is null too, the entries compare equal
                    // and keep their relative order, since Collections.sort is stable.
                    if (lhs.displayOrder != null && rhs.displayOrder != null) {
                        ret = lhs.displayOrder.compareTo(rhs.displayOrder);
                    }
                    if (ret == 0 && lhs.getDisplayName(renderMode) != null && rhs.getDisplayName(renderMode) != null) {
                        ret = lhs.getDisplayName(renderMode).compareTo(rhs.getDisplayName(renderMode));
                    }
                    return ret;
                }
            };

            List<Map.Entry<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>>> listEntries = new ArrayList<>(modifiers.entrySet());
            Collections.sort(listEntries, modifierSetItemComparator);

            for (Map.Entry<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> entry : listEntries) {
                List<String> strComps = new ArrayList<>();

                DBMenuModifierSet.ModifierSetItem modifierSetItem = entry.getKey();

                boolean shouldUseKitchenName = isKitchenMode
                        && !TextUtils.isEmpty(modifierSetItem.modifierSetKitchenName);

                String modifierSetName = shouldUseKitchenName ? modifierSetItem.modifierSetKitchenName : modifierSetItem.getDisplayName(renderMode);

                // trim() requires a non-null set name; a blank name produces an entry with no
                // "Name: " prefix.
                modifierSetName = modifierSetName.trim();

                if (!TextUtils.isEmpty(modifierSetName)) {
                    if (isKitchenMode) {
                        modifierSetName = new HtmlTextBuilder(modifierSetName + ": ").setBold().toString();
                    } else {
                        modifierSetName = modifierSetName + ": ";
                    }
                }

                Comparator<DBMenuModifier.ModifierItem> menuModifierComparator = new Comparator<DBMenuModifier.ModifierItem>() {
                    @Override
                    public int compare(DBMenuModifier.ModifierItem lhs, DBMenuModifier.ModifierItem rhs) {
                        if (lhs == null || rhs == null) return 0;

                        int ret = 0;
                        if (lhs.displayOrder != null && rhs.displayOrder != null) {
                            ret = lhs.displayOrder.compareTo(rhs.displayOrder);
                        }
                        if (ret == 0 && lhs.getDisplayName(renderMode) != null && rhs.getDisplayName(renderMode) != null) {
                            ret = lhs.getDisplayName(renderMode).compareTo(rhs.getDisplayName(renderMode));
                        }
                        return ret;
                    }
                };
                List<DBMenuModifier.ModifierItem> modifierList = entry.getValue();
                // Sorts the list held in the map in place rather than a copy.
                Collections.sort(modifierList, menuModifierComparator);
                for (DBMenuModifier.ModifierItem modifier : modifierList) {
                    String modifierShortDesc;

                    boolean shouldUseModifierKitchenName = isKitchenMode
                            && !TextUtils.isEmpty(modifier.modifierKitchenName);

                    if (shouldUseModifierKitchenName) {
                        modifierShortDesc = modifier.modifierKitchenName;
                    } else {
                        modifierShortDesc = modifier.getDisplayName(renderMode);
                    }

                    Double calculatedPrice = modifier.calculatedPrice;
                    // Prices are left off gift receipts and kitchen prints, and zero prices are
                    // never shown.
                    if (!isGiftType && !isKitchenMode && calculatedPrice != null && calculatedPrice != 0) {
                        modifierShortDesc += " @ " + Money.formatCurrency(calculatedPrice);
                    }

                    // intValue truncates, so a fractional quantity below 2, such as 1.9, adds no "
                    // x " suffix.
                    if (modifier.quantity.intValue() > 1) {
                        modifierShortDesc += " x " + modifier.quantity;
                    }

                    List<String> pizzaModifiers = new ArrayList<>();
                    // An id that PizzaSide.fromId does not recognise is skipped, and no side text
                    // is added.
                    if (modifier.pizzaSide != null) {
                        DBOrderItemMenuModifier.PizzaSide pizzaSide = DBOrderItemMenuModifier.PizzaSide.fromId(modifier.pizzaSide);
                        if (pizzaSide != null) {
                            pizzaModifiers.add(pizzaSide.toString());
                        }
                    }
                    if (!TextUtils.isEmpty(modifier.modifierOptionValue)) {
                        pizzaModifiers.add(modifier.modifierOptionValue);
                    }

                    if (!pizzaModifiers.isEmpty()) {
                        modifierShortDesc += " (" + ListHelper.join(pizzaModifiers, "-") + ")";
                    }

                    if (isKitchenMode) {
                        // The pattern splits as "\bno" or "no:\b", so any word that starts with
                        // "no" matches, not just the word "no". The match runs on a lower-cased
                        // copy, while the original casing is kept in the output.
                        Matcher matcher = NO_PATTERN.matcher(modifierShortDesc.toLowerCase());
                        if (matcher.find()) {
                            modifierShortDesc = new HtmlTextBuilder(modifierShortDesc)
                                    .setFontColor(com.velmeren.isskit.R.color.ic_theme_kds_no_modifier_font_color)
                                    .setBackgroundColor(com.velmeren.isskit.R.color.ic_theme_kds_no_modifier_background_color)
                                    .toString();
                        }
                    }

                    strComps.add(modifierShortDesc);
                }

                // Descriptions are keyed by the final set label, after trimming and any bold
                // markup. Two sets with the same label are merged into one entry, and the later
                // set's modifiers are appended to the earlier text.
                String existingDescription = modifierItemDescriptions.get(modifierSetName);

                // Inline mode joins modifiers with ", " on one line; otherwise each modifier gets
                // a new tab-indented line.
                boolean useInlineModifiers = (isKitchenMode && receiptSettings.isCompactModifiersModeEnabled())
                        || receiptSettings.isQRPrint();

                if (!useInlineModifiers) {
                    // The "\t" goes in before any earlier text for the same set is put in front.
                    // For modifiers m1 and m2, the first pass gives "\t\n\tm1\n\tm2", which puts
                    // each modifier on its own indented line under "Set: ".
                    strComps.add(0, "\t");
                }

                if (existingDescription != null) {
                    // The earlier text for this label goes first, so merged sets keep their sorted
                    // order.
                    strComps.add(0, existingDescription);
                }
                modifierItemDescriptions.put(modifierSetName, ListHelper.join(strComps, useInlineModifiers ? ", " : "\n\t"));
            }
        }

        if (!modifierItemDescriptions.isEmpty()) {
            List<String> listDescriptions = new ArrayList<>();

            for (Map.Entry<String, String> kv : modifierItemDescriptions.entrySet()) {
                String formatted = String.format("%s%s", kv.getKey(), kv.getValue());

                // The set label is checked again here, so a label that starts with "no" highlights
                // the whole set line.
                if (isKitchenMode) {
                    Matcher matcher = NO_PATTERN.matcher(kv.getKey().toLowerCase());
                    if (matcher.find()) {
                        formatted = new HtmlTextBuilder(formatted)
                                .setFontColor(com.velmeren.isskit.R.color.ic_theme_kds_no_modifier_font_color)
                                .setBackgroundColor(com.velmeren.isskit.R.color.ic_theme_kds_no_modifier_background_color)
                                .toString();
                    }
                }

                listDescriptions.add(formatted);
            }

            boolean addNewlineInsteadOfCommaSeparator = receiptSettings.isUltraCompactModifiersModeEnabled() || receiptSettings.isQRPrint();
            // Only kitchen output uses this separator, because it is HTML and needs "<br/>" or ";
            // ". Every other mode joins with "\n".
            String separator = addNewlineInsteadOfCommaSeparator ? "; " : "<br/>";

            return ListHelper.join(listDescriptions, !isKitchenMode ? "\n" : separator);
        } else {
            return "";
        }
    }

    public String getAttributesDescription(ReceiptSettings receiptSettings) {
        ReceiptSettings.RenderMode renderMode = receiptSettings.getRenderMode();
        ReceiptSettings.ReceiptType receiptType = receiptSettings.getReceiptType();

        boolean isKitchenMode = renderMode == ReceiptSettings.RenderMode.KITCHEN_PRINT;
        boolean isGiftType = ReceiptSettings.ReceiptType.isGiftReceipt(receiptType);

        Map<DBProductAttributes, List<DBProductAttributesMap>> attributes = getAttributes();

        List<String> attribStr = new ArrayList<>();
        for (Map.Entry<DBProductAttributes, List<DBProductAttributesMap>> kv : attributes.entrySet()) {
            String currentLevelAttributeStr = String.format("%s: ", kv.getKey().name);

            List<String> currentLevelStr = new ArrayList<>();

            for (DBProductAttributesMap keyAttribute : kv.getValue()) {
                String valueName = keyAttribute.name;

                if (!isKitchenMode && !isGiftType && keyAttribute.price != 0) {
                    valueName += String.format(" @ %s", Money.formatCurrency(keyAttribute.price));
                }

                currentLevelStr.add(valueName);
            }

            // Values are sorted as formatted strings, so any " @ price" suffix is part of the sort
            // key.
            Collections.sort(currentLevelStr);

            String mappedNamesStr = ListHelper.join(currentLevelStr, ", ");
            if (isKitchenMode) {
                mappedNamesStr = new HtmlTextBuilder("+ " + mappedNamesStr).setBold().setIndent(2).toString();
            }

            currentLevelAttributeStr += mappedNamesStr;

            attribStr.add(currentLevelAttributeStr);
        }

        if (attribStr.size() > 0) {

            // Lines are sorted by their full text, which starts with the attribute name.
            Collections.sort(attribStr);
            return ListHelper.join(attribStr, isKitchenMode ? "<br/>" : "\n");
        } else {
            // Returns null rather than "" when there are no attributes; callers check with
            // TextUtils.isEmpty.
            return null;
        }
    }
}
