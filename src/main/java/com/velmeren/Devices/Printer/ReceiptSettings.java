/*
 * Holds the options for one render of a receipt or kitchen ticket: the render mode, the copy type,
 * print position counters, a force flag, the target printer and the order items being printed. The
 * two nested enums sort modes into print, display and kitchen groups and give each copy type its
 * localized header text. Getters that depend on the printer return fixed defaults when no printer
 * is set. Field visibility, name format and barcode lookups read the thermal receipt designer
 * settings. Order items are carried as a joined id string, and the list is loaded from the
 * database when it is absent but ids exist.
 */
package com.velmeren.Devices.Printer;

import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBReceiptDesignerSettings;
import com.velmeren.Helpers.NameFormatter;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.List;

public class ReceiptSettings {
    public enum RenderMode {
        DISPLAY,
        RECEIPT_DISPLAY,
        RECEIPT_PREVIEW,
        RECEIPT_PRINT,
        KITCHEN_PRINT,
        CHECK_PRINT,
        QR_PRINT,
        CHECK_PREVIEW,
        SUMMARY_PRINT;

        /**
         * Splits the nine modes with isDisplayMode so that each constant is in exactly one of the
         * two groups. The mode must be non-null because equals is called on it.
         */
        public static boolean isPrintMode(RenderMode mode) {
            return mode.equals(RECEIPT_PRINT) || mode.equals(KITCHEN_PRINT) || mode.equals(CHECK_PRINT) || mode.equals(QR_PRINT)
                    || mode.equals(SUMMARY_PRINT);
        }

        public static boolean isDisplayMode(RenderMode mode) {
            return mode.equals(DISPLAY) || mode.equals(RECEIPT_DISPLAY) || mode.equals(RECEIPT_PREVIEW) || mode.equals(CHECK_PREVIEW);
        }

        public static boolean isPureDisplayMode(RenderMode mode) {
            return mode.equals(DISPLAY);
        }

        /**
         * Uses == rather than equals, so a null mode returns false here instead of throwing.
         */
        public static boolean isKitchenMode(RenderMode mode) {
            return mode == KITCHEN_PRINT || mode == QR_PRINT || mode == SUMMARY_PRINT;
        }

        public static boolean isReceiptMode(RenderMode mode) {
            return mode == RECEIPT_PRINT;
        }
    }

    public enum ReceiptType {
        MERCHANT_COPY,
        CUSTOMER_COPY,
        PREVIEW_COPY,
        CREDIT_CARD_SLIP,
        GIFT_COPY,
        STARTER_COPY,
        START_SERVICE_SLIP,
        GIFT_CARD_SLIP,
        INVOICE_COPY;

        /**
         * Only the merchant copy and the credit card slip get a signature line; every other type,
         * including the customer copy, returns false.
         */
        public boolean isSignatureLineRequired() {
            return this == MERCHANT_COPY ||
                    this == CREDIT_CARD_SLIP;
        }

        @Override
        public String toString() {
            String result = "";

            // CREDIT_CARD_SLIP has no case here, so result stays empty until the check below sets
            // it.
            switch (this) {
                case MERCHANT_COPY:
                    result = LocalizationManager.getString(R.string.merchant_copy);
                    break;
                case CUSTOMER_COPY:
                    result = LocalizationManager.getString(R.string.customer_copy);
                    break;
                case PREVIEW_COPY:
                    result = LocalizationManager.getString(R.string.preview_copy);
                    break;
                case GIFT_COPY:
                    result = LocalizationManager.getString(R.string.gift_copy);
                    break;
                case STARTER_COPY:
                    result = LocalizationManager.getString(R.string.starter_copy);
                    break;
                case START_SERVICE_SLIP:
                    result = LocalizationManager.getString(R.string.walk_in_report_services);
                    break;
                case GIFT_CARD_SLIP:
                    result = LocalizationManager.getString(R.string.gift_card_activation_slip);
                    break;
                case INVOICE_COPY:
                    result = LocalizationManager.getString(R.string.print_invoice_copy);
                    break;
            }

            // The customer copy gets the retain-records notice, two line breaks, and then its own
            // title.
            if (this == CUSTOMER_COPY) {
                result = LocalizationManager.getString(R.string.please_retain_records) + "\n\n" + result;
            }

            // The credit card slip reuses the merchant copy label, which matches
            // isSignatureLineRequired treating both types alike.
            if (this == CREDIT_CARD_SLIP) {
                result = LocalizationManager.getString(R.string.merchant_copy);
            }

            return result;
        }

        public static boolean isGiftReceipt(ReceiptType type) {
            return type.equals(GIFT_COPY) || type.equals(GIFT_CARD_SLIP);
        }
    }

    /**
     * Holds the printer as a reference. The copy constructor passes the same instance on, so
     * changes to it affect every copy.
     */
    private Printer mPrinter;

    @Expose
    private RenderMode mRenderMode = RenderMode.DISPLAY;

    @Expose
    private ReceiptType mReceiptType = ReceiptType.MERCHANT_COPY;

    @Expose
    private boolean mIsForcePrint = false;

    /**
     * The three counters are stored as they are given; this class never computes or checks them,
     * and all three start at zero.
     */
    @Expose
    private int mPrintIndex;

    @Expose
    private int mPrintableItemsCount;

    @Expose
    private int mPrintIndexOffset;

    /**
     * Holds the joined mobileId string built by setOrderItems or the item-list constructor.
     * getOrderItems uses it to rebuild the list.
     */
    @Expose
    private String mOrderItemsIds;

    private List<DBOrderItem> mOrderItems;

    public ReceiptSettings() {
    }

    public ReceiptSettings(RenderMode renderMode) {
        // A null mode falls back to DISPLAY, the same default the field has. The no-arg
        // constructor leaves that default and MERCHANT_COPY in place.
        this.mRenderMode = renderMode != null ? renderMode : RenderMode.DISPLAY;
    }

    public ReceiptSettings(RenderMode renderMode, ReceiptType receiptType) {
        this.mRenderMode = renderMode != null ? renderMode : RenderMode.DISPLAY;
        this.mReceiptType = receiptType != null ? receiptType : ReceiptType.MERCHANT_COPY;
    }

    /**
     * The receipt type stays MERCHANT_COPY. The ids are taken from the list straight away, so they
     * stay in step with it.
     */
    public ReceiptSettings(RenderMode mode, List<DBOrderItem> items) {
        this.mRenderMode = mode != null ? mode : RenderMode.DISPLAY;
        this.mOrderItems = items;
        this.mOrderItemsIds = ListHelper.join(items, item -> item.mobileId);
    }

    public ReceiptSettings(ReceiptSettings otherSettings) {
        this.mRenderMode = otherSettings.getRenderMode();
        this.mReceiptType = otherSettings.getReceiptType();
        this.mPrintIndex = otherSettings.getPrintIndex();
        this.mPrintableItemsCount = otherSettings.getPrintableItemsCount();
        this.mPrintIndexOffset = otherSettings.getPrintIndexOffset();
        this.mIsForcePrint = otherSettings.isForcePrint();
        this.mPrinter = otherSettings.getPrinter();
        // Reads the id string straight from the field, but reads the items through the getter. A
        // source whose list is empty but which has ids will therefore query the database during
        // the copy, and both objects share the list that comes back.
        this.mOrderItemsIds = otherSettings.mOrderItemsIds;
        this.mOrderItems = otherSettings.getOrderItems();
    }

    public static ReceiptSettings kitchenPrintSettings() {
        return new ReceiptSettings(RenderMode.KITCHEN_PRINT);
    }

    public RenderMode getRenderMode() {
        return mRenderMode;
    }

    public ReceiptType getReceiptType() {
        return mReceiptType;
    }

    public boolean isForcePrint() {
        return mIsForcePrint;
    }

    public void setForcePrint(boolean forcePrint) {
        mIsForcePrint = forcePrint;
    }

    public List<DBOrderItem> getOrderItems() {
        // Items are not serialized; reload them from their stored ids when missing
        if ((mOrderItems == null || mOrderItems.isEmpty()) && !TextUtils.isEmpty(mOrderItemsIds)) {
            // The stored id string goes straight into the IN clause, so it must already be in a
            // form the query accepts. An empty result list will run the query again on the next
            // call.
            mOrderItems = new Select()
                    .from(DBOrderItem.class)
                    .where(String.format("mobileId in (%s)", mOrderItemsIds))
                    .execute();
        }
        return mOrderItems;
    }

    public void setOrderItems(List<DBOrderItem> orderItems) {
        mOrderItems = orderItems;
        // Keeps the id string in step with the list, so a copy or a reload finds the same items.
        mOrderItemsIds = ListHelper.join(orderItems, item -> item.mobileId);
    }

    public boolean shouldDisplayBundleName() {
        return mPrinter != null && mPrinter.shouldDisplayBundleName();
    }

    public int getPrintIndex() {
        return mPrintIndex;
    }

    public void setPrintIndex(int printIndex) {
        mPrintIndex = printIndex;
    }

    public int getPrintableItemsCount() {
        return mPrintableItemsCount;
    }

    public void setPrintableItemsCount(int printableItemsCount) {
        mPrintableItemsCount = printableItemsCount;
    }

    public int getPrintIndexOffset() {
        return mPrintIndexOffset;
    }

    public void setPrintIndexOffset(int printIndexOffset) {
        mPrintIndexOffset = printIndexOffset;
    }

    public int getFontSize() {
        // Returns 0 when there is no printer. Callers must treat 0 as "no printer size" rather
        // than as a real font size.
        return mPrinter != null ? mPrinter.getLabelFontSize().intValue() : 0;
    }

    public int getQRFontSize() {
        return mPrinter != null ? mPrinter.getQRFontSize().intValue() : 0;
    }

    public boolean isItemGroupingEnabled() {
        // Unlike the other printer flags, this one defaults to true when no printer is set, so
        // items are grouped by default.
        return mPrinter == null || mPrinter.isItemGroupingEnabled();
    }

    public boolean isLineItemGroupingEnabled() {
        return mPrinter != null && mPrinter.isLineItemGroupingEnabled();
    }

    public Printer getPrinter() {
        return mPrinter;
    }

    public boolean isCompactModifiersModeEnabled() {
        // Ultra-compact counts as compact too. A printer with only the ultra flag set still
        // returns true here.
        return mPrinter != null &&
                (mPrinter.isCompactModifiersModeEnabled() || mPrinter.isUltraCompactModifiersModeEnabled());
    }

    public boolean isUltraCompactModifiersModeEnabled() {
        return mPrinter != null && mPrinter.isUltraCompactModifiersModeEnabled();
    }

    public boolean isQRPrint() {
        // All three conditions must hold: a printer is set, that printer is a QR printer, and the
        // mode is QR_PRINT.
        return mPrinter != null && mPrinter.isQRPrinter() && getRenderMode() == RenderMode.QR_PRINT;
    }

    public void setPrinter(Printer printer) {
        this.mPrinter = printer;
    }

    public DBReceiptDesignerSettings getReceiptFieldSettings(DBReceiptDesignerSettings.ReceiptFieldType receiptFieldType) {
        // Always reads the THERMAL designer settings, whatever the render mode or printer.
        return DBReceiptDesignerSettings.getReceiptFieldSettings(receiptFieldType,
                DBReceiptDesignerSettings.ReceiptDesignerType.THERMAL);
    }

    public boolean isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType fieldType) {
        DBReceiptDesignerSettings fieldSettings = getReceiptFieldSettings(fieldType);

        // A field with no stored settings counts as visible, so only an explicit hidden setting
        // hides it.
        return fieldSettings == null || fieldSettings.isVisible();
    }

    public boolean isReportFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType fieldType, DBReceiptDesignerSettings.ReceiptDesignerType designerType) {
        // Like isReceiptFieldVisible, but the caller picks the designer type instead of THERMAL.
        DBReceiptDesignerSettings fieldSettings = DBReceiptDesignerSettings.getReceiptFieldSettings(fieldType, designerType);

        return fieldSettings == null || fieldSettings.isVisible();
    }

    public String getFormattedName(DBReceiptDesignerSettings.ReceiptFieldType fieldType, DBCustomer customer) {
        DBReceiptDesignerSettings fieldSettings = getReceiptFieldSettings(fieldType);

        // With no stored settings the format falls back to first name plus last initial. Otherwise
        // the stored state value is read as the formatter id.
        NameFormatter.Type formatterType =
                NameFormatter.Type.fromId(fieldSettings != null ?
                        fieldSettings.state : NameFormatter.Type.FirstNameLastInitial.getId());

        return NameFormatter.formatName(formatterType, customer);
    }

    public DBReceiptDesignerSettings.BarcodeState getBarcodeState() {
        DBReceiptDesignerSettings barcodeSettings = getReceiptFieldSettings(DBReceiptDesignerSettings.ReceiptFieldType.OrderBarcode);
        boolean settingsNotNull = barcodeSettings != null;
        // Looks the settings up a second time only to log them. The null checks keep the log call
        // from dereferencing missing settings.
        LogManager.logWithPrefix("BardcodeState", "Receipt Field Settings for OrderBarcode: %s, stateType: %s, barcodeState:  %s", getReceiptFieldSettings(DBReceiptDesignerSettings.ReceiptFieldType.OrderBarcode), settingsNotNull ? barcodeSettings.getStateType() : "null", settingsNotNull ? barcodeSettings.getBarcodeState() : "null");
        // The barcode state counts only when the stored state type is a receipt barcode type.
        // Missing settings or any other state type give BarcodeState.None.
        if (settingsNotNull && barcodeSettings.getStateType() == DBReceiptDesignerSettings.StateType.ReceiptBarcodeType) {
            return barcodeSettings.getBarcodeState();
        } else {
            return DBReceiptDesignerSettings.BarcodeState.None;
        }
    }

    @Override
    public String toString() {
        String result = "";

        result += String.format("\nRender mode: %s", this.mRenderMode.name());
        result += String.format("\nType: %s", this.mReceiptType.name());
        result += String.format("\nPrint index: %s", String.valueOf(this.mPrintIndex));
        // getOrderItems may run a database query here, so building this string can hit storage.
        result += String.format("\nOrder items: %s", getOrderItems() != null ? getOrderItems().toString() : "None");

        return result;
    }

    public String getGiftCardCode() {
        // Reads only the first order item. A null or empty list gives null, and the call may load
        // the items from their ids first.
        if (getOrderItems() != null && !getOrderItems().isEmpty()) {
            return getOrderItems().get(0).getGiftCardCode();
        }
        return null;
    }
}
