/*
 * Holds per-field layout settings for several receipt kinds, with enums that decode stored ids and
 * a static cache of query results per receipt kind. getReceiptDesignerSettings loads a kind's rows
 * on its first request and keeps the list in the map. getReceiptFieldSettings and isVisible work
 * on the entries read from that list. resetCache drops the whole map, so the next request queries
 * the database again.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.google.zxing.BarcodeFormat;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@Table(name = "DBReceiptDesignerSettings", id = "_id")
public class DBReceiptDesignerSettings extends SyncableEntity {
    /**
     * Created lazily and keyed only by receipt kind; resetCache sets it back to null.
     */
    private static Map<ReceiptDesignerType, List<DBReceiptDesignerSettings>> sReceiptDesignerSettingsMap;

    public enum ReceiptDesignerType {
        INVOICE(1), THERMAL(2), Z_REPORT(3), SHIFT_REPORT(4), APPOINTMENT(5);

        private final int mId;

        ReceiptDesignerType(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

        /**
         * An unknown id falls back to THERMAL.
         */
        public static ReceiptDesignerType fromId(int id) {
            for (ReceiptDesignerType value : values()) {
                if (value.mId == id) {
                    return value;
                }
            }
            return THERMAL;
        }
    }

    /**
     * Maps the stored state to a ZXing format and a height and width. QR is 300 by 300, and
     * CODE_128 is 150 high and 500 wide. None has no format and zero size.
     */
    public enum BarcodeState {
        None(0, null, 0, 0),
        Qrcode(1, BarcodeFormat.QR_CODE, 300, 300),
        Barcode(2, BarcodeFormat.CODE_128, 150, 500);

        public final int mId;
        public final BarcodeFormat mBarcodeFormat;
        public final int mHeight;
        public final int mWidth;

        BarcodeState(int id, BarcodeFormat barcodeFormat, int height, int width) {
            mId = id;
            mBarcodeFormat = barcodeFormat;
            mHeight = height;
            mWidth = width;
        }

        public int getId() {
            return mId;
        }

        public BarcodeFormat getBarcodeFormat() {
            return mBarcodeFormat;
        }

        public int getHeight() {
            return mHeight;
        }

        public int getWidth() {
            return mWidth;
        }

        /**
         * Compares the boxed id with Integer.equals. A null or unrecognised id gives None.
         */
        public static BarcodeState fromId(Integer id) {
            if (id == null) {
                return BarcodeState.None;
            }

            for (BarcodeState value : BarcodeState.values()) {
                if (id.equals(value.getId())) {
                    return value;
                }
            }

            return BarcodeState.None;
        }
    }

    /**
     * Matched by name against the stored fieldKey string, so renaming a constant stops it matching
     * existing rows. Reordering the constants has no effect.
     */
    public enum ReceiptFieldType {
        CompanyLogo,
        FooterImage,
        CompanyName,
        CompanyAddress,
        CompanyPhone,
        CompanyEmail,
        OrderDate,
        Cashier,
        CashierView,
        OrderNumber,
        MiddleLeftSeparator,
        CustomerName,
        CustomerAddress,
        CustomerEmail,
        CustomerPhone,
        ShippingInfo,
        OrderNotes,
        ItemName,
        ItemSku,
        ItemShippingOption,
        ItemGiftCardCode,
        ItemGiftCardName,
        ItemGiftCardEmail,
        ItemSerialNumber,
        ItemNotes,
        ItemAttribute,
        ItemSalesPerson,
        ItemSalesPersonView,
        ItemDiscount,
        ItemTax,
        FooterText,
        OrderBarcode,
        FontSize,
        NumberOfTransaction,
        OpeningBalance,
        CashSales,
        CashReturns,
        CashInPayouts,
        ClosingAmount,
        Short,
        LeftInDrawer,
        AmountToDeposit,
        GrossSales,
        Discount,
        GrossReturns,
        NetSales,
        Tips,
        Tax,
        ConvenienceFee,
        TotalTendered,
        TenderBreakdown,
        Products,
        Service,
        Commissions,
        TipsDebt,
        TotalTime,
        TotalWage,
        EstimatedEarnings,

        // Appointment fields
        ShowCustomerName,
        ShowParentName,
        ShowServiceName,
        ShowPetBreedWeight,
        ShowAge,
        ShowServiceProvider,
        ShowStartEndTime,
        ShowDuration,
        ShowCapacity,
        ShowCustomerIcons,
        ShowStatusIconsVertically,
        ShowMembershipStatus,
        ShowMobileGroomingIcon,
        ShowFirstAppointmentIcon,
        BlockTime,
        ShowUnsubscribedIcon,
        ShowAlertForBookingAlerts,
        ShowAlertForExpiredFields,
    }

    /**
     * Each id is compared against the stateType column.
     */
    public enum StateType {
        Visibility(0), SalespersonView(1), FontSize(2), ReceiptBarcodeType(3);

        public final int id;

        StateType(int id) {
            this.id = id;
        }
    }

    @Column
    public int receiptTypeId;

    @Column
    public int displayOrder = 0;

    @Column
    public int groupId = 0;

    /**
     * Its meaning depends on the field. For OrderBarcode it is a BarcodeState id, read by
     * getBarcodeState. For visibility settings any nonzero value means shown.
     */
    @Column
    public int state = 0;

    @Column
    public String fieldKey;

    @Column
    public String fieldName;

    @Column
    public Integer stateType;

    /**
     * Scans the constants for one whose name exactly equals fieldKey (case-sensitive), such as
     * "OrderBarcode".
     */
    public ReceiptFieldType getFieldType() {
        return ListHelper.firstOrDefault(Arrays.asList(ReceiptFieldType.values()), new ListHelper.ItemDelegate<ReceiptFieldType, Boolean>() {
            @Override
            public Boolean getItem(ReceiptFieldType item) {
                return item.name().equals(fieldKey);
            }
        });
    }

    /**
     * Objects.equals compares the boxed id with stateType. A null stateType matches no constant,
     * because every id is non-null.
     */
    public StateType getStateType() {
        return ListHelper.firstOrDefault(Arrays.asList(StateType.values()), new ListHelper.ItemDelegate<StateType, Boolean>() {

            @Override
            public Boolean getItem(StateType item) {
                return Objects.equals(item.id, stateType);
            }
        });
    }

    public BarcodeState getBarcodeState() {
        return BarcodeState.fromId(state);
    }

    public static List<DBReceiptDesignerSettings> getReceiptDesignerSettings(ReceiptDesignerType receiptDesignerType) {
        return getReceiptDesignerSettings(receiptDesignerType, null);
    }

    /**
     * Deleted rows are excluded and the result is ordered by displayOrder. The group filter is
     * added only for a non-null, nonzero groupId. The list is stored per kind, and later calls
     * return the same list until resetCache.
     */
    public static List<DBReceiptDesignerSettings> getReceiptDesignerSettings(ReceiptDesignerType receiptDesignerType, Integer groupId) {
        if (sReceiptDesignerSettingsMap == null) {
            sReceiptDesignerSettingsMap = new HashMap<>();
        }

        if (!sReceiptDesignerSettingsMap.containsKey(receiptDesignerType)) {
            From query = new Select()
                    .from(DBReceiptDesignerSettings.class)
                    .where("isDeleted = 0")
                    .and("receiptTypeId = ?", receiptDesignerType.getId());
            if (groupId != null && groupId != 0) {
                query.and("groupId = ?", groupId);
            }
            query.orderBy("displayOrder");
            sReceiptDesignerSettingsMap.put(receiptDesignerType, query.execute());
        }

        return sReceiptDesignerSettingsMap.get(receiptDesignerType);
    }

    /**
     * The next getReceiptDesignerSettings call rebuilds the map from the database.
     */
    public static void resetCache() {
        sReceiptDesignerSettingsMap = null;
    }

    /**
     * A field with no settings row counts as visible.
     */
    public static boolean isVisible(DBReceiptDesignerSettings receiptSettings) {
        return receiptSettings == null || receiptSettings.isVisible();
    }

    /**
     * For OrderBarcode any nonzero state is visible, since state 0 is BarcodeState.None. Other
     * fields also need stateType Visibility (0). For example, stateType FontSize with state 1
     * gives false.
     */
    public boolean isVisible() {
        if (getFieldType() == ReceiptFieldType.OrderBarcode) {
            return state != 0;
        }

        return getStateType() == StateType.Visibility && state != 0;
    }

    /**
     * Searches the cached list for the kind, which that call loads without a group filter if it is
     * not yet cached. The first entry whose fieldKey matches wins.
     */
    public static DBReceiptDesignerSettings getReceiptFieldSettings(ReceiptFieldType fieldType, ReceiptDesignerType receiptDesignerType) {
        return ListHelper.firstOrDefault(getReceiptDesignerSettings(receiptDesignerType), settings -> settings.getFieldType() == fieldType);
    }
}
