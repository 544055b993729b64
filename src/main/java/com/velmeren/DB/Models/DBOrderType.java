/*
 * Maps the order type table and supplies the lookups the register uses: name-ordered lists of live
 * types, a default type resolved from a stored setting with a fallback to the company's flagged
 * default, a match by shipping option, and an icon chosen from the shipping option and the name.
 * findByIdFromCache keeps found rows in a static map that saveWithoutRelations empties on every
 * save. fromShippingType builds unsaved instances that carry only a name and a shipping option id.
 */
package com.velmeren.DB.Models;

import android.util.SparseArray;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Shipping;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

@Table(name = "DBOrderType", id = "_id")
public class DBOrderType extends SyncableEntity {

    /**
     * Stored under DEFAULT_ORDER_TYPE to mean no default was chosen, which getDefaultOrderType
     * turns into null; an unset value reads as 0 and falls back to the company default instead.
     */
    private static final int NONE_DEFAULT_ORDER_TYPE_ID = -1;
    private static final String DEFAULT_ORDER_TYPE = "DEFAULT_ORDER_TYPE";

    @Column
    public String orderTypeName;
    @Column
    public String orderTypeCode;
    @Column
    public Integer shippingOptionId;
    @Column
    @Deprecated
    public boolean requireAddress;
    @Column
    @Deprecated
    public boolean requireDateTime;
    @Column
    public boolean requireCustomer;
    @Column
    public Integer companyId;
    @Column
    public boolean isDefault;
    @Column
    public boolean availableOnRegister;
    @Column
    public boolean availableOnline;
    @Column
    public boolean isAvailableForSelfOrdering;
    @Column
    public boolean showAddressOnReceipt;

    private static final SparseArray<DBOrderType> sOrderTypes = new SparseArray<>();

    public Shipping.Type getShippingOption() {
        return Shipping.Type.withId(this.shippingOptionId);
    }

    public boolean hasRequirements() {
        Shipping.Type type = getShippingOption();
        return type.isPreparable();
    }

    @SuppressWarnings("unused")
    public static DBOrderType findByIdFromCache(Integer orderTypeId) {
        // Only non-null lookups are cached, so an id with no row queries the database again on
        // every call.
        DBOrderType orderType = sOrderTypes.get(orderTypeId);
        if (orderType == null) {
            orderType = findById(DBOrderType.class, orderTypeId);
            if (orderType != null) {
                sOrderTypes.put(orderTypeId, orderType);
            }
        }

        return orderType;
    }

    public int getIcon() {
        String orderTypeName = this.orderTypeName.toLowerCase();
        // Matches a word starting with take (take, takeaway) or the whole word go; the deliver,
        // drive and pick patterns match whole words only, so delivery or pickup does not match
        // them.
        Pattern takePattern = Pattern.compile("\\b(?:take|go\\b)");
        Pattern drivePattern = Pattern.compile("\\bdrive\\b");
        Pattern deliverPattern = Pattern.compile("\\bdeliver\\b");
        Pattern pickPattern = Pattern.compile("\\bpick\\b");

        Shipping.Type shippingType = Shipping.Type.fromOrderType(this);

        // Order settles ties: a shippable option or deliver comes first, then preparable or pick,
        // then take/go, then drive. For example, 'Drive to go' with a
        // neither-shippable-nor-preparable option gets the basket icon, not the car.
        if (shippingType.isShippable() || deliverPattern.matcher(orderTypeName).find())
            return R.string.ic_local_shipping;
        else if (shippingType.isPreparable() || pickPattern.matcher(orderTypeName).find())
            return R.string.ic_update;
        else if (takePattern.matcher(orderTypeName).find())
            return R.string.ic_shopping_basket;
        else if (drivePattern.matcher(orderTypeName).find())
            return R.string.ic_directions_car;
        else
            return R.string.ic_local_dining;
    }

    public static List<DBOrderType> getAllOrderTypes() {
        return new Select().from(DBOrderType.class).where("isDeleted == 0")
                .orderBy("orderTypeName").execute();
    }

    public static List<DBOrderType> getAvailableOrderTypes() {
        return new Select().from(DBOrderType.class)
                .where("isDeleted == 0")
                .and("availableOnRegister == 1")
                .orderBy("orderTypeName")
                .execute();
    }

    public static DBOrderType getFirstAvailable() {
        return new Select().from(DBOrderType.class)
            .where("isDeleted == 0")
            .and("availableOnRegister == 1")
            .orderBy("id")
            .executeSingle();
    }

    public static DBOrderType withShippingType(Shipping.Type shippingOption) {
        return new Select().from(DBOrderType.class)
            .where("isDeleted = 0")
            .and("shippingOptionId = ?", shippingOption.id)
            .executeSingle();
    }

    public static DBOrderType getDefaultOrderType() {
        // 0 means nothing is stored. Positive values are looked up, and any negative value other
        // than -1 also falls through to the company default.
        int defaultOrderTypeId = Settings.getInt(DEFAULT_ORDER_TYPE, 0);

        if (defaultOrderTypeId == NONE_DEFAULT_ORDER_TYPE_ID) {
            return null;
        } else if (defaultOrderTypeId > 0) {
            DBOrderType defaultOrderType = SyncableEntity.findById(DBOrderType.class, defaultOrderTypeId);

            // A stored id whose row is gone or soft-deleted is left in the settings; the company
            // default is returned for this call only.
            if (defaultOrderType == null || defaultOrderType.isDeleted) {
                return getDefaultOrderTypeForCompany();
            }

            return defaultOrderType;
        }

        return getDefaultOrderTypeForCompany();
    }

    public static DBOrderType getDefaultOrderTypeForCompany() {
        // Picks the first type flagged isDefault among those available on the register, in name
        // order.
        return ListHelper.firstOrDefault(getAvailableOrderTypes(), new ListHelper.ItemDelegate<DBOrderType, Boolean>() {
            @Override
            public Boolean getItem(DBOrderType orderType) {
                return orderType.isDefault;
            }
        });
    }

    @SuppressWarnings("unused")
    public static void setDefaultOrderType(DBOrderType defaultOrderType) {
        // Passing null records an explicit 'no default', which differs from never setting one:
        // getDefaultOrderType then returns null rather than the company default.
        int defaultOrderTypeId = DBOrderType.NONE_DEFAULT_ORDER_TYPE_ID;

        if (defaultOrderType != null) {
            defaultOrderTypeId = defaultOrderType.serverId;
        }

        Settings.putInt(DEFAULT_ORDER_TYPE, defaultOrderTypeId);
    }

    @Override
    public boolean saveWithoutRelations() {
        // Clears the whole cache, not just this entry, so later findByIdFromCache calls reload
        // from the database.
        sOrderTypes.clear();
        return super.saveWithoutRelations();
    }

    public static List<DBOrderType> fromShippingTypes(List<Shipping.Type> shippingTypes) {
        List<DBOrderType> ret = new ArrayList<>();
        for (Shipping.Type shippingType : shippingTypes) {
            ret.add(fromShippingType(shippingType));
        }
        return ret;
    }

    public static DBOrderType fromShippingType(Shipping.Type shippingType) {
        DBOrderType orderType = new DBOrderType();
        // No serverId is assigned here, so equals falls back to comparing these instances by name.
        orderType.orderTypeName = shippingType.toString();
        orderType.shippingOptionId = shippingType.id;
        return orderType;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof DBOrderType)) {
            return false;
        }

        DBOrderType otherOrderType = (DBOrderType)other;

        // Only this object's serverId is checked for validity. When it is valid, the other object
        // must carry the same serverId; otherwise the names decide.
        if (isValidEntityId(serverId))
            return Objects.equals(serverId, otherOrderType.serverId);

        return Objects.equals(orderTypeName, otherOrderType.orderTypeName);
    }

    @Override
    public String toString() {
        return orderTypeName;
    }
}
