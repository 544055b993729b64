/*
 * Turns an order into a list of ReceiptLineInfo entries for printing, in one of three kitchen
 * layouts chosen by the printer: a full kitchen ticket, a label for one item, or a slip with the
 * order's barcode. A ReceiptSettings object steers each step, including render mode, receipt type,
 * grouping flags, font size, barcode state and print counters. The order and the optional single
 * item are held both as loaded objects and as mobile ids, and are loaded again by id when only the
 * ids are present. getArrangedOrderItems prepares the item list that the layouts walk, and
 * getPrintableItemsCount counts printable units. Static helpers read and store the kitchen header
 * choice in Settings and build a sample order with two items, a customer and a cash payment.
 */
package com.velmeren.Devices.Printer;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBReceiptDesignerSettings;
import com.velmeren.Helpers.HtmlTextBuilder;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.UI.Modules.KitchenDisplay.Order.ItemInfo;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class ReceiptBuilder {
    /**
     * Settings key under which the chosen kitchen header type is stored as its integer type id.
     */
    private static final String DEFAULT_KITCHEN_RECEIPT_HEADER = "DEFAULT_KITCHEN_RECEIPT_HEADER";

    public static final String MODIFIER_SET_INDICATOR = "+ ";

    @Expose
    private Long mMobileOrderId;

    @Expose
    private Long mMobileOrderItemId;

    @Expose
    private ReceiptSettings mReceiptSettings = new ReceiptSettings();

    /**
     * Cached objects behind the mobile ids, filled by the constructor or setOrderItem, or lazily
     * by the getters.
     */
    private DBOrder mOrder;
    private DBOrderItem mOrderItem;

    /**
     * Chooses what the large header line of a kitchen ticket shows; the integer ids are what
     * Settings stores.
     */
    public enum KitchenReceiptHeaderType {
        OrderType(1),
        CustomerName(2);

        private int mTypeId;

        KitchenReceiptHeaderType(int typeId) {
            mTypeId = typeId;
        }

        public int getTypeId() {
            return mTypeId;
        }

        /**
         * Any id that matches no constant, and a null id, falls back to OrderType, so a missing or
         * unknown stored value still gives a usable header type.
         */
        public static KitchenReceiptHeaderType fromId(Integer id) {
            for (KitchenReceiptHeaderType type : values()) {
                if (id != null && id.equals(type.getTypeId())) {
                    return type;
                }
            }
            return OrderType;
        }

        @Override
        public String toString() {
            switch (this) {
                case CustomerName:
                    return LocalizationManager.getString(R.string.customer_name);
                case OrderType:
                default:
                    return LocalizationManager.getString(R.string.restaurant_order_type);
            }
        }
    }

    /**
     * The default passed to Settings is OrderType's id (1), so a fresh install shows the order
     * type in the header.
     */
    public static KitchenReceiptHeaderType getDefaultKitchenReceiptHeaderType() {
        int value = Settings.getInt(DEFAULT_KITCHEN_RECEIPT_HEADER, KitchenReceiptHeaderType.OrderType.getTypeId());
        return KitchenReceiptHeaderType.fromId(value);
    }

    /**
     * Stores the given header type's id under the kitchen header key, which
     * getDefaultKitchenReceiptHeaderType reads back.
     */
    public static void setDefaultChargeButtonAction(KitchenReceiptHeaderType chargeButtonAction) {
        Settings.putInt(DEFAULT_KITCHEN_RECEIPT_HEADER, chargeButtonAction.getTypeId());
    }

    /**
     * The customer name wins only when the stored header type is CustomerName and the customer is
     * valid with a non-empty full name; otherwise the order type name is used, and null comes back
     * when the order has no type.
     */
    public static String getKitchenHeaderTextForOrder(DBOrder order) {
        DBCustomer customer = order.getCustomer();
        String customerName = DBCustomer.isValidCustomer(customer) && !TextUtils.isEmpty(customer.fullName) ? customer.fullName : null;
        boolean useCustomerName = customerName != null && getDefaultKitchenReceiptHeaderType() == KitchenReceiptHeaderType.CustomerName;

        if (useCustomerName) {
            // Both parts are uppercased and the last name goes first; a customer with last name
            // Smith and first name Summer gives "SMITH\nSUMMER", and with no first name just
            // "SMITH".
            String lastName = !TextUtils.isEmpty(customer.lastName) ? customer.lastName.toUpperCase() : "";
            String firstName = !TextUtils.isEmpty(customer.firstName) ? customer.firstName.toUpperCase() : "";
            return TextUtils.isEmpty(firstName) ? lastName : lastName + "\n" + firstName;
        }

        DBOrderType orderType = order.getOrderType();
        if (orderType != null) {
            return orderType.orderTypeName;
        }

        return null;
    }

    /**
     * Leaves the order unset and keeps the default settings; getOrder then needs mMobileOrderId to
     * have been filled, for example by deserialization.
     */
    public ReceiptBuilder() {
    }

    public ReceiptBuilder(DBOrder order, ReceiptSettings receiptSettings) {
        mOrder = order;
        mMobileOrderId = order.mobileId;
        // A null settings argument is replaced by defaults, so the other methods can read
        // mReceiptSettings without a null check after this constructor.
        mReceiptSettings = receiptSettings == null ? new ReceiptSettings() : receiptSettings;
    }

    /**
     * Unlike the constructor, this setter stores the argument as given, including null.
     */
    public void setReceiptSettings(ReceiptSettings receiptSettings) {
        mReceiptSettings = receiptSettings;
    }

    public DBOrder getOrder() {
        // Loads the order by its mobile id on first use and caches it; later calls return the
        // cached object.
        if (mOrder == null) {
            mOrder = SyncableEntity.findByMobileId(DBOrder.class, mMobileOrderId);
        }

        return mOrder;
    }

    /**
     * Requires a non-null item, since its mobile id is read right away; the item and its id are
     * what buildSingleItemReceipt prints.
     */
    public void setOrderItem(DBOrderItem orderItem) {
        mOrderItem = orderItem;
        mMobileOrderItemId = orderItem.mobileId;
    }

    public DBOrderItem getOrderItem() {
        // Same lazy lookup as getOrder, keyed by the stored item mobile id.
        if (mOrderItem == null) mOrderItem = SyncableEntity.findByMobileId(DBOrderItem.class, mMobileOrderItemId);
        return mOrderItem;
    }

    /**
     * An item is printable only when it passes the printer-specific check and also the check that
     * takes whether the settings carry an explicit item list.
     */
    public boolean isItemPrintable(DBOrderItem orderItem, Printer printer) {
        return orderItem.isPrintableToKitchen(printer) &&
                orderItem.isPrintableToKitchen(mReceiptSettings.getOrderItems() != null);
    }

    /**
     * With onlyRemainingItems set and an item list in the settings, only that list is counted;
     * otherwise all of the order's items are.
     */
    public int getPrintableItemsCount(Printer printer, boolean onlyRemainingItems) {
        int printableItemsCount = 0;
        List<DBOrderItem> orderItems = mReceiptSettings.getOrderItems() != null && onlyRemainingItems ?
                mReceiptSettings.getOrderItems() : getOrder().getItems();

        for (DBOrderItem item : orderItems) {
            // Items with zero or negative quantity never count.
            if (item.quantity <= 0) {
                continue;
            }

            // In RECEIPT_PRINT mode every item counts; in any other mode items that fail
            // isItemPrintable for this printer are skipped.
            if (mReceiptSettings.getRenderMode() != ReceiptSettings.RenderMode.RECEIPT_PRINT
                    && !isItemPrintable(item, printer)) {
                continue;
            }

            // units should be treated as individual items
            printableItemsCount += item.getDisplayUnits().isEmpty() ? item.quantity : 1;
        }

        return printableItemsCount;
    }

    /**
     * The list always starts with the order's restored account receivable items, so a credit card
     * slip gets only those, and a null order gives an empty list.
     */
    public List<DBOrderItem> getArrangedOrderItems() {
        List<DBOrderItem> items = new ArrayList<>();

        if (getOrder() != null) {
            items.addAll(getOrder().restoreAccountReceivableItems());
        }

        // credit card receipts only include account receivable items
        if (getOrder() != null && mReceiptSettings.getReceiptType() != ReceiptSettings.ReceiptType.CREDIT_CARD_SLIP) {
            // For other receipt types the order's items follow; the settings' item list, when
            // present, replaces this combined list as the source for the steps below.
            items.addAll(getOrder().getItems());

            List<DBOrderItem> orderItemsList = mReceiptSettings.getOrderItems() != null
                    ? mReceiptSettings.getOrderItems() : items;

            // Kitchen mode either groups matching items or splits each item into one entry per
            // unit, then adds bundle headers.
            if (ReceiptSettings.RenderMode.isKitchenMode(mReceiptSettings.getRenderMode())) {
                List<DBOrderItem> processedList = new ArrayList<>();

                for (DBOrderItem orderItem : orderItemsList) {
                    // Grouping is used only when item grouping is on and the print is not a QR
                    // print; otherwise items are split.
                    if (mReceiptSettings.isItemGroupingEnabled() && !mReceiptSettings.isQRPrint()) {
                        groupItemsIfPossible(processedList, orderItem, false);
                    } else {
                        // units should be treated as individual items
                        boolean hasUnits = !orderItem.getDisplayUnits().isEmpty();
                        // An item with quantity 3 and no units becomes three clones of quantity 1,
                        // while an item with units stays as one clone that keeps its quantity;
                        // clones leave the source items untouched.
                        int quantity = hasUnits ? 1 : (int) orderItem.quantity;
                        for (int i = 0; i < quantity; i++) {
                            DBOrderItem clonedItem = orderItem.clone();
                            clonedItem.quantity = hasUnits ? clonedItem.quantity : 1;
                            processedList.add(clonedItem);
                        }
                    }
                }

                return mapWithGroups(processedList);
            } else {
                if (ReceiptSettings.ReceiptType.isGiftReceipt(mReceiptSettings.getReceiptType())) {
                    // Gift receipts leave out refunded items
                    return mapWithGroups(ListHelper.filter(orderItemsList, item -> !item.isRefund()));
                }

                // Outside kitchen mode, items with itemType 1 are dropped before grouping.
                List<DBOrderItem> filteredItems = ListHelper.filter(orderItemsList, item -> item.itemType != 1);

                boolean isReceiptMode = ReceiptSettings.RenderMode.isReceiptMode(mReceiptSettings.getRenderMode());

                // Group line items
                if (mReceiptSettings.isLineItemGroupingEnabled()) {
                    // Merging line items happens only in receipt mode; in other modes with line
                    // item grouping on, each item's tax map is reset instead and no merging takes
                    // place.
                    if (isReceiptMode) {
                        List<DBOrderItem> groupedItems = new ArrayList<>();
                        for (DBOrderItem orderItem : filteredItems) {
                            groupItemsIfPossible(groupedItems, orderItem, true);
                        }
                        filteredItems = groupedItems;
                    } else {
                        // Reset the tax map of each item
                        filteredItems.forEach(DBOrderItem::resetAmountTaxMap);
                    }
                }

                // Discount items are appended after grouping, so they are never merged with other
                // lines.
                filteredItems.addAll(getOrder().getDiscountItems());

                return mapWithGroups(filteredItems);
            }
        }

        return items;
    }

    /**
     * Adds orderItem to processedList by merging it into the first matching entry, or appends a
     * clone when none matches. Because entries are only added as clones, merges change those
     * copies and never the order's own items. With groupLineItem false only quantity is summed;
     * with it true, canBeGroupedWith must also allow the pair, and tax, additional taxes,
     * discount, total and the tax map are summed too. For example, two matching lines of quantity
     * 1 and total 4.0 become one entry with quantity 2 and total 8.0.
     */
    private void groupItemsIfPossible(List<DBOrderItem> processedList, DBOrderItem orderItem, boolean groupLineItem) {
        ItemInfo itemInfo = new ItemInfo(orderItem, groupLineItem);
        boolean groupFound = false;

        for (DBOrderItem processedItem : processedList) {
            if (groupLineItem && !orderItem.canBeGroupedWith(processedItem)) continue;

            ItemInfo existingInfo = new ItemInfo(processedItem, groupLineItem);
            // Items match when their ItemInfo snapshots are equal under the comparison called with
            // the flag set to true.
            if (existingInfo.equals(itemInfo, true)) {
                // Merge into the matching item
                processedItem.quantity += orderItem.quantity;

                if (groupLineItem) {
                    processedItem.tax += orderItem.tax;
                    processedItem.additionalTaxesValue += orderItem.additionalTaxesValue;
                    processedItem.discount += orderItem.discount;
                    processedItem.total += orderItem.total;
                    processedItem.combineAmountTaxMap(orderItem.getAmountByTaxMap());
                }

                groupFound = true;
                break;
            }
        }

        if (!groupFound) {
            processedList.add(orderItem.clone());
        }
    }

    // Insert a bundle name header before the items of each kit group
    private List<DBOrderItem> mapWithGroups(List<DBOrderItem> items) {
        // With bundle names turned off the list comes back unchanged.
        if (!mReceiptSettings.shouldDisplayBundleName()) {
            return items;
        }

        List<DBOrderItem> result = new ArrayList<>();
        for (DBOrderItem orderItem : items) {
            if (orderItem.kitGroupNumber == null) {
                result.add(orderItem);
                continue;
            }

            // Each kit item gets a header entry carrying the kit product's name (empty when the
            // kit product is missing) and the item's kit group number.
            DBOrderItem groupHeader = new DBOrderItem(2);
            DBProductService kitProduct = orderItem.getKitProductItem();
            groupHeader.kitProductItemId = orderItem.kitProductItemId;
            groupHeader.kitGroupNumber = orderItem.kitGroupNumber;
            groupHeader.name = kitProduct != null ? kitProduct.name : "";
            // A header is inserted only if no entry already in the result has the same name and
            // kit group number, so items of one kit group share a single header placed before the
            // first of them.
            if (!ListHelper.contains(result, groupItem -> groupItem != null && Objects.equals(groupItem.name, groupHeader.name)
                    && Objects.equals(groupItem.kitGroupNumber, groupHeader.kitGroupNumber))) {
                result.add(groupHeader);
            }

            // The item's type is changed on the object itself, not on a copy, so the caller's list
            // sees it too.
            orderItem.setItemType(3);
            result.add(orderItem);
        }

        return result;
    }

    public ReceiptSettings getSettings() {
        return mReceiptSettings;
    }

    public ArrayList<ReceiptLineInfo> buildReceipt(Printer printer) {
        // Only the exact KITCHEN_PRINT render mode builds lines; any other mode, or an order that
        // cannot be loaded, gives an empty list.
        boolean isKitchenMode = mReceiptSettings.getRenderMode() == ReceiptSettings.RenderMode.KITCHEN_PRINT;
        if (getOrder() == null || !isKitchenMode) {
            return new ArrayList<>();
        }

        // The printer's layout option picks the builder; any option other than the two named ones
        // gets the full kitchen ticket.
        Printer.KitchenReceiptLayoutOption layoutOption = printer.getKitchenReceiptLayoutOption();
        if (layoutOption == Printer.KitchenReceiptLayoutOption.SingleItemLabel) {
            return buildSingleItemReceipt(printer);
        } else if (layoutOption == Printer.KitchenReceiptLayoutOption.OrderBarcode) {
            return buildOrderBarcodeReceipt();
        } else { // default
            return buildKitchenReceipt(printer);
        }
    }

    /**
     * Builds a full kitchen ticket from top to bottom: header, date, server and device, customer
     * or order type details, cancel notice, delivery block, one block per printable item, notes,
     * order id, item count and a cut. The order must be loaded, which buildReceipt ensures.
     */
    private ArrayList<ReceiptLineInfo> buildKitchenReceipt(Printer printer) {
        DBOrder order = getOrder();

        ArrayList<ReceiptLineInfo> lines = new ArrayList<>();

        DBCustomer customer = order.getCustomer();

        String customerName = null;
        String customerAddress = null;
        if (DBCustomer.isValidCustomer(customer) && !TextUtils.isEmpty(customer.fullName)) {
            // Name and address are taken only for a valid customer with a non-empty full name,
            // which is the same test getKitchenHeaderTextForOrder applies.
            customerName = LocalizationManager.getString(R.string.order_call_name_format, customer.fullName);
            customerAddress = customer.getSimpleOrCombinedAddressIfExists();
        }

        Shipping.Type shippingOption = order.getShippingOption();
        DBOrderType orderType = order.getOrderType();

        // Mirrors the header's choice: when the header already shows the customer name, the order
        // type moves into the body and the separate name and address lines are left out.
        boolean useCustomerName = customerName != null && getDefaultKitchenReceiptHeaderType() == KitchenReceiptHeaderType.CustomerName;

        String kitchenHeader = getKitchenHeaderTextForOrder(order);
        if (!TextUtils.isEmpty(kitchenHeader)) {
            ReceiptLineInfo lineInfo = new ReceiptLineInfo(ReceiptLineInfo.FontSize.LARGE, kitchenHeader);
            lineInfo.setFontAlignment(ReceiptLineInfo.FontAlignment.ALIGNMENT_CENTER);

            lines.add(lineInfo);
        }

        // A preparable order with a shipping date gets that date printed centered under the
        // header.
        if (shippingOption.isPreparable() && order.shippingDate != null) {
            String orderDate = "\nDATE " + LocalizationManager.formatDate(new Date(order.shippingDate.getTime()), 131097);

            ReceiptLineInfo lineInfo = new ReceiptLineInfo(ReceiptLineInfo.FontSize.MEDIUM_NARROW, orderDate);
            lineInfo.setFontAlignment(ReceiptLineInfo.FontAlignment.ALIGNMENT_CENTER);

            lines.add(lineInfo);
        }

        lines.add(new ReceiptLineInfo(ReceiptLineInfo.Type.LINE_FEED));

        // For an order on hold with a recorded hold time, that time is printed instead of the
        // creation time.
        Date createdDate = order.isOnHold() && order.lastPutOnHoldDate != null ? order.lastPutOnHoldDate : order.createdOn;
        String datePlacedStr = LocalizationManager.formatDate(createdDate, 131097);

        lines.add(new ReceiptLineInfo(ReceiptLineInfo.FontStyle.BOLD, datePlacedStr));

        String deviceName = ICDevice.getUserDefinedName();
        DBCustomer currentUser = DBEmployee.getCurrentUser();
        // With no current user the server part is empty, and " @ " plus the device name is added
        // only when a device name is set.
        String serverName = currentUser != null ? currentUser.getFirstNameWithLastInitial() : "";
        lines.add(new ReceiptLineInfo(serverName + (TextUtils.isEmpty(deviceName) ? "" : " @ " + deviceName)));

        if (useCustomerName && orderType != null) {
            lines.add(new ReceiptLineInfo(ReceiptLineInfo.FontAlignment.ALIGNMENT_LEFT, orderType.orderTypeName));
        }

        if (!useCustomerName && customerName != null) {
            lines.add(new ReceiptLineInfo(ReceiptLineInfo.FontAlignment.ALIGNMENT_LEFT, customerName));
        }

        if (!useCustomerName && !TextUtils.isEmpty(customerAddress)) {
            lines.add(new ReceiptLineInfo(ReceiptLineInfo.FontAlignment.ALIGNMENT_LEFT, customerAddress));
        }

        Shipping.Status shippingStatus = order.getShippingStatus();
        // Only statuses whose id is greater than NotYetShipped's id are printed.
        if (shippingStatus != null && shippingStatus.getId() > Shipping.Status.NotYetShipped.getId()) {
            lines.add(new ReceiptLineInfo(ReceiptLineInfo.FontAlignment.ALIGNMENT_LEFT, shippingStatus.toString()));
        }

        String orderReference = order.getOrderReference();
        if (!TextUtils.isEmpty(orderReference)) {
            lines.add(new ReceiptLineInfo(LocalizationManager.getString(R.string.order_reference_format, orderReference)));
        }

        List<DBOrderItem> items = getArrangedOrderItems();

        boolean hasCancelledItems = false;
        // Only deleted items that would actually print on this printer count as cancelled.
        for (DBOrderItem orderItem : items) {
            if (orderItem.isDeleted && isItemPrintable(orderItem, printer)) {
                hasCancelledItems = true;
                break;
            }
        }

        if (order.isDeleted || hasCancelledItems) {
            // A deleted order shows the cancelled order header, which takes precedence over the
            // cancelled item header.
            int cancelledLabelKey = order.isDeleted
                    ? R.string.kitchen_receipt_cancelled_order_header
                    : R.string.kitchen_receipt_cancelled_item_header;
            String cancelledHeader = LocalizationManager.getString(cancelledLabelKey);
            ReceiptLineInfo line = new ReceiptLineInfo(ReceiptLineInfo.FontAlignment.ALIGNMENT_CENTER, "\n" + cancelledHeader);
            line.setFontColor(ReceiptLineInfo.FontColor.SECONDARY);
            lines.add(line);
        }

        lines.add(new ReceiptLineInfo(ReceiptLineInfo.Type.SEPARATOR));

        // The delivery block needs stored shipping data, a shippable option and an order type set
        // to show the address on receipts.
        boolean orderHasShippingDetails = !TextUtils.isEmpty(order.shippingDetailsData)
                && shippingOption.isShippable()
                && orderType != null
                && orderType.showAddressOnReceipt;

        if (orderHasShippingDetails) {
            Shipping.Info shippingDetails = order.getShippingInfo();

            // The name is printed only when both first and last name are present.
            String name = !TextUtils.isEmpty(shippingDetails.firstName) && !TextUtils.isEmpty(shippingDetails.lastName) ?
                    String.format("%s %s", shippingDetails.firstName, shippingDetails.lastName) : "";

            String address = shippingDetails.getFormattedAddress();

            String formattedPhone = LocalizationManager.formatPhoneNumber(shippingDetails.phone);

            String deliveryDetails = "";

            if (!TextUtils.isEmpty(name)) {
                deliveryDetails += LocalizationManager.getString(R.string.shipping_receipt_name, name) + "\n";
            }

            if (!TextUtils.isEmpty(address)) {
                deliveryDetails += LocalizationManager.getString(R.string.shipping_receipt_address, address) + "\n";
            }

            if (!TextUtils.isEmpty(formattedPhone)) {
                deliveryDetails += LocalizationManager.getString(R.string.shipping_receipt_phone, formattedPhone) + "\n";
            }

            if (!TextUtils.isEmpty(shippingDetails.email)) {
                deliveryDetails += LocalizationManager.getString(R.string.shipping_receipt_email, shippingDetails.email) + "\n";
            }

            if (!TextUtils.isEmpty(deliveryDetails)) {
                // Each present field ended with a newline; trim drops the last one before the
                // delivery heading is put in front, and nothing is printed when all fields were
                // empty.
                deliveryDetails = LocalizationManager.getString(R.string.receipt_delivery) + "\n" + deliveryDetails.trim();
                lines.add(new ReceiptLineInfo(ReceiptLineInfo.FontAlignment.ALIGNMENT_LEFT, deliveryDetails));
                lines.add(new ReceiptLineInfo(ReceiptLineInfo.Type.SEPARATOR));
            }
        }

        lines.add(new ReceiptLineInfo(ReceiptLineInfo.Type.LINE_FEED));

        for (DBOrderItem orderItem : items) {
            if (!isItemPrintable(orderItem, printer)) {
                continue;
            }

            // Entries with itemType 2 print only their name as a large, tab-indented line, without
            // quantity or description.
            if (orderItem.itemType == 2) {
                lines.add(new ReceiptLineInfo(ReceiptLineInfo.FontSize.LARGE, "\t" + orderItem.name + "\n"));
                continue;
            }

            // A deleted item keeps its normal lines but gets a centered cancelled label above
            // them.
            if (orderItem.isDeleted) {
                String cancelledItemText = LocalizationManager.getString(R.string.kitchen_receipt_cancelled_item);
                lines.add(new ReceiptLineInfo(ReceiptLineInfo.FontAlignment.ALIGNMENT_CENTER, cancelledItemText));
            }

            String printableDescription = orderItem.getOrderItemDescriptionForReceiptSettings(mReceiptSettings);
            printableDescription = printableDescription.trim();

            boolean hasModifierPrintableDescription = !TextUtils.isEmpty(printableDescription);

            DBProductService productService = orderItem.getProductService();
            String binNumber = productService != null ? productService.binNumber : null;
            // Bin numbers are printed only for businesses that are not food businesses and only
            // when the product has one.
            boolean hasBinNumber = !DBCompany.getCurrentBusinessType().isFoodBusiness() &&
                    !TextUtils.isEmpty(binNumber);

            String quantityString = String.format("%s x %s", orderItem.formatQuantity(), orderItem.getKitchenName());
            // Whichever line is last for the item ends with a newline (quantity line, then bin
            // line, then description), so each item block ends with a blank line.
            lines.add(new ReceiptLineInfo(ReceiptLineInfo.FontSize.LARGE, quantityString +
                    ((!hasModifierPrintableDescription && !hasBinNumber) ? "\n" : "")));

            if (hasBinNumber) {
                String binString = LocalizationManager.getString(R.string.kitchen_receipt_bin_format, binNumber);
                lines.add(new ReceiptLineInfo(ReceiptLineInfo.FontSize.MEDIUM_NARROW, binString + (hasModifierPrintableDescription ? "" : "\n")));
            }

            if (hasModifierPrintableDescription) {
                // Tags are stripped so the description prints as plain text in the secondary
                // color.
                printableDescription = HtmlTextBuilder.removeAllTags(printableDescription);
                ReceiptLineInfo line = new ReceiptLineInfo(ReceiptLineInfo.FontSize.MEDIUM_NARROW, printableDescription + "\n");
                line.setFontColor(ReceiptLineInfo.FontColor.SECONDARY);
                lines.add(line);
            }
        }

        lines.add(new ReceiptLineInfo(ReceiptLineInfo.Type.SEPARATOR));

        // Kitchen notes are printed when present; otherwise a line feed keeps the spacing the
        // same.
        String kitchenNotes = order.getFormattedNotes(order.getKitchenNotes());
        if (!TextUtils.isEmpty(kitchenNotes)) {
            lines.add(new ReceiptLineInfo(kitchenNotes));
        } else {
            lines.add(new ReceiptLineInfo(ReceiptLineInfo.Type.LINE_FEED));
        }

        ReceiptLineInfo orderIdLine = new ReceiptLineInfo(ReceiptLineInfo.FontAlignment.ALIGNMENT_CENTER,
                String.format("* %s *", order.getOrderId()));
        lines.add(orderIdLine);

        // The item count comes from the settings rather than from getPrintableItemsCount, so
        // whatever count was stored there is printed.
        int printableItemsCount = mReceiptSettings.getPrintableItemsCount();
        String total = LocalizationManager.getQuantityString(com.velmeren.isskit.R.plurals.items_format,
                printableItemsCount, printableItemsCount);

        lines.add(new ReceiptLineInfo(ReceiptLineInfo.Type.LINE_FEED));
        lines.add(new ReceiptLineInfo(ReceiptLineInfo.FontAlignment.ALIGNMENT_CENTER,
                ReceiptLineInfo.FontStyle.BOLD, total));

        lines.add(new ReceiptLineInfo(ReceiptLineInfo.Type.LINE_FEED));
        lines.add(new ReceiptLineInfo(ReceiptLineInfo.Type.LINE_FEED));
        lines.add(new ReceiptLineInfo(ReceiptLineInfo.Type.LINE_CUT));

        return lines;
    }

    /**
     * Builds a label for the single item from getOrderItem, with date and order type, device name
     * and counters, the item's kitchen name and description, then order reference and customer
     * first name. It returns an empty list when no non-deleted printable item exists or the item
     * cannot be loaded, so setOrderItem or a stored item id is needed first.
     */
    private ArrayList<ReceiptLineInfo> buildSingleItemReceipt(Printer printer) {
        ArrayList<ReceiptLineInfo> lines = new ArrayList<>();

        DBOrder order = getOrder();
        DBOrderItem orderItem = getOrderItem();

        List<DBOrderItem> items = ListHelper.filter(getArrangedOrderItems(), i -> !i.isDeleted && isItemPrintable(i, printer));

        if (!items.isEmpty() && orderItem != null) {
            DBCustomer customer = order.getCustomer();
            String orderDate = order.getFormattedOrderDate(false);
            String orderType = order.getOrderType() != null ? order.getOrderType().toString() : "";
            String deviceName = ICDevice.getUserDefinedName();
            String customerFirstName = customer != null ? customer.firstName : "";
            String orderReference = order.getOrderReference();
            // Without an order reference, the label uses the first three characters of the order's
            // mobile id (all of a shorter id).
            String mobileId = order.mobileId.toString();
            String orderInfo = String.format("#%s", TextUtils.isEmpty(orderReference) ? mobileId.substring(0, Math.min(3, mobileId.length())) : orderReference);

            int fontSize = mReceiptSettings.getFontSize();
            // The font size is divided by 23 and truncated, with a size of zero or below treated
            // as 23: 23 and 45 give 1 (REGULAR), 46 gives 2 (LARGE) and 69 or more gives
            // EXTRA_LARGE.
            int scale = (int) ((fontSize > 0 ? fontSize : 23.0F) / 23.0F);
            ReceiptLineInfo.FontSize fontSizeType = scale <= 1
                    ? ReceiptLineInfo.FontSize.REGULAR
                    : (scale == 2
                        ? ReceiptLineInfo.FontSize.LARGE
                        : ReceiptLineInfo.FontSize.EXTRA_LARGE);

            // Two-cell rows split the width 0.6 to 0.4, with the right cell aligned right.
            ReceiptLineInfo cellLine1 = new ReceiptLineInfo(fontSizeType, 0.6, orderDate);
            ReceiptLineInfo cellLine2 = new ReceiptLineInfo(orderType);
            cellLine2.setFontSize(fontSizeType);
            cellLine2.setFontAlignment(ReceiptLineInfo.FontAlignment.ALIGNMENT_RIGHT);
            cellLine2.setFontStyle(ReceiptLineInfo.FontStyle.BOLD);
            cellLine2.setWeight(0.4);

            lines.add(new ReceiptLineInfo(cellLine1, cellLine2));

            items.indexOf(orderItem);
            int itemsOffset = mReceiptSettings.getPrintIndexOffset();

            String countersTotalMarker = itemsOffset > 0 ? "*" : ""; // add "*" if previous printouts contained items
            // The printed index is one-based and shifted by the offset; with print index 0, offset
            // 5 and 3 printable items this gives "(6 of 8*)".
            String counters = String.format("(%s of %s%s)", mReceiptSettings.getPrintIndex() + itemsOffset + 1,
                    itemsOffset + mReceiptSettings.getPrintableItemsCount(), countersTotalMarker);

            cellLine1 = new ReceiptLineInfo(fontSizeType, 0.6, deviceName);
            cellLine2 = new ReceiptLineInfo(counters);
            cellLine2.setFontSize(fontSizeType);
            cellLine2.setFontAlignment(ReceiptLineInfo.FontAlignment.ALIGNMENT_RIGHT);
            cellLine2.setWeight(0.4);

            lines.add(new ReceiptLineInfo(cellLine1, cellLine2));

            lines.add(new ReceiptLineInfo(ReceiptLineInfo.Type.SEPARATOR));

            Spanned text;
            String categoryName = orderItem.getKitchenName();
            String kitchenNotes = order.getFormattedNotes(order.getKitchenNotes());
            String itemDescription = orderItem.getOrderItemDescriptionForReceiptSettings(mReceiptSettings);

            if (!TextUtils.isEmpty(kitchenNotes)) {
                // Kitchen notes are added below the description after a blank line.
                itemDescription += "\n\n" + kitchenNotes;
            }

            // Newlines become <br/> because Html.fromHtml treats plain newlines as whitespace;
            // toString then keeps the breaks and drops the markup.
            itemDescription = itemDescription.replace("\n", "<br/>");
            text = Html.fromHtml(itemDescription, null, HtmlTextBuilder.getTagHandler());

            lines.add(new ReceiptLineInfo(fontSizeType, ReceiptLineInfo.FontStyle.BOLD, categoryName));
            lines.add(new ReceiptLineInfo(fontSizeType, text.toString()));

            lines.add(new ReceiptLineInfo(ReceiptLineInfo.Type.LINE_FEED));
            lines.add(new ReceiptLineInfo(ReceiptLineInfo.Type.LINE_FEED));

            // The last row gives the order reference 0.3 of the width and the customer's first
            // name the remaining 0.7, aligned right.
            cellLine1 = new ReceiptLineInfo(fontSizeType, 0.3, orderInfo);
            cellLine2 = new ReceiptLineInfo(fontSizeType, ReceiptLineInfo.FontAlignment.ALIGNMENT_RIGHT, 0.7, customerFirstName);

            lines.add(new ReceiptLineInfo(cellLine1, cellLine2));

            lines.add(new ReceiptLineInfo(ReceiptLineInfo.Type.LINE_FEED));
            lines.add(new ReceiptLineInfo(ReceiptLineInfo.Type.LINE_CUT));
        }

        return lines;
    }

    /**
     * Builds a slip for picking up an order: customer name, phone when present, an optional
     * barcode or QR code of the order id, then the id in stars. It reads the order from getOrder
     * without a null check, which buildReceipt already made.
     */
    private ArrayList<ReceiptLineInfo> buildOrderBarcodeReceipt() {
        ArrayList<ReceiptLineInfo> lines = new ArrayList<>();
        DBOrder order = getOrder();
        DBCustomer customer = order.getCustomer();

        // With no customer the name line is still added, but with empty text.
        String customerName = customer != null ? customer.getFullName(false) : "";
        String customerPhoneNumber = customer != null ? customer.getContactPhone(false) : "";
        String orderId = String.valueOf(order.getOrderId());
        String orderInfo = String.format("* %s *", orderId);

        int fontSize = mReceiptSettings.getFontSize();
        // Same font size scaling as the single item label, with 23 as the divisor and the default.
        int scale = (int) ((fontSize > 0 ? fontSize : 23.0F) / 23.0F);
        ReceiptLineInfo.FontSize fontSizeType = scale <= 1
                ? ReceiptLineInfo.FontSize.REGULAR
                : (scale == 2
                    ? ReceiptLineInfo.FontSize.LARGE
                    : ReceiptLineInfo.FontSize.EXTRA_LARGE);

        lines.add(new ReceiptLineInfo(fontSizeType, customerName));

        if (!TextUtils.isEmpty(customerPhoneNumber)) {
            lines.add(new ReceiptLineInfo(fontSizeType, customerPhoneNumber));
        }

        DBReceiptDesignerSettings.BarcodeState barcodeState = mReceiptSettings.getBarcodeState();

        // add barcode
        if (barcodeState != DBReceiptDesignerSettings.BarcodeState.None) {
            // A QR code gets a line feed above and below it; a linear barcode does not.
            boolean isQR = barcodeState == DBReceiptDesignerSettings.BarcodeState.Qrcode;

            if (isQR) {
                lines.add(new ReceiptLineInfo(ReceiptLineInfo.Type.LINE_FEED));
            }

            ReceiptLineInfo.Type codeType = isQR ? ReceiptLineInfo.Type.QRCODE : ReceiptLineInfo.Type.BARCODE;
            // Both code types encode the plain order id, without the stars used on the text line.
            lines.add(new ReceiptLineInfo(codeType, fontSizeType, orderId));

            if (isQR) {
                lines.add(new ReceiptLineInfo(ReceiptLineInfo.Type.LINE_FEED));
            }
        }

        lines.add(new ReceiptLineInfo(fontSizeType, ReceiptLineInfo.FontAlignment.ALIGNMENT_CENTER, orderInfo));

        lines.add(new ReceiptLineInfo(ReceiptLineInfo.Type.LINE_FEED));
        lines.add(new ReceiptLineInfo(ReceiptLineInfo.Type.LINE_CUT));

        return lines;
    }

    /**
     * Builds an order with fixed sample content; restaurant businesses get a restaurant order with
     * an order type and a note on the first item.
     */
    public static DBOrder createSampleOrder() {
        DBCompany company = DBCompany.currentCompany();
        boolean forRestaurant = company != null && company.getBusinessType().isRestaurant();

        DBOrder order = forRestaurant ? DBOrder.createEmptyRestaurantOrder() : DBOrder.createEmptyOrder();
        if (forRestaurant) {
            DBOrderType orderType = order.getOrderType();
            // The order type falls back from the order's own type, to the first available type, to
            // a new type named "To-Go", so a restaurant sample always has one.
            if (orderType == null) {
                orderType = DBOrderType.getFirstAvailable();
            }
            if (orderType == null) {
                orderType = new DBOrderType();
                orderType.orderTypeName = "To-Go";
            }
            order.setOrderType(orderType);
        }

        List<DBOrderItem> orderItems = new ArrayList<>();

        DBOrderItem orderItem = new DBOrderItem(order);
        orderItem.name = "CAFE LATTE";
        orderItem.sku = "1234567";
        orderItem.quantity = 1;
        orderItem.setPrice(4.0);
        orderItem.setTotal(orderItem.getPrice());
        // Automated discounts are turned off on each sample item so its total stays equal to its
        // price of 4.0 or 2.0.
        orderItem.setDisableAutomatedDiscounts(true);

        if (forRestaurant) {
            orderItem.setNotes("Extra shot");
        }

        orderItems.add(orderItem);

        orderItem = new DBOrderItem(order);
        orderItem.name = "RASPBERRY SCONE";
        orderItem.sku = "1234568";
        orderItem.quantity = 1;
        orderItem.setPrice(2.0);
        orderItem.setTotal(orderItem.getPrice());
        orderItem.setDisableAutomatedDiscounts(true);

        orderItems.add(orderItem);

        DBCustomer customer = DBCustomer.createNew();
        customer.firstName = "Summer";
        customer.lastName = "Smith";
        customer.setCellPhone("210555555");
        // The full name is derived from the first and last name just set, so name checks on the
        // sample customer find a non-empty full name.
        customer.updateFullName();

        order.setCustomer(customer);

        // A failure while adding the items is only logged, and the order is still returned with
        // its customer and payment.
        try {
            order.addItems(null, orderItems, true);
        } catch (Exception e) {
            LogManager.logWithPrefix("Printer Log", e);
        }

        PaymentMethod paymentMethod = new PaymentMethod(1, PaymentMethod.Type.Cash, null,
                PaymentMethod.IconType.Cash, false);
        double tip = Money.roundToCents(1.0);

        DBPayment payment = new DBPayment();
        payment.setPaymentMethod(paymentMethod);
        payment.setTipAmount(tip);
        // The payment covers the order total plus the tip; if order.total came to 6.0 the payment,
        // approved and requested amounts are all 7.0.
        payment.paymentAmount = order.total + tip;
        payment.approvedAmount = payment.paymentAmount;
        payment.requestedAmount = payment.paymentAmount;

        order.setPayments(Collections.singletonList(payment));

        return order;
    }
}
