/*
 * Stores a company's stock units, each tied to a booking-log type, and maps a unit's stored
 * measurement id to a fixed set of inventory units. A new row takes its creator email and company
 * server id from the current user and company when it is built. Queries are limited to the current
 * company, to rows that are not deleted and to the given type id. When sync assigns this row a
 * permanent id, the booking schedules and booking logs that getAllUnlinkedByStockUnit finds for it
 * get that id written into unitTypeId.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.sql.Date;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Table(name = "DBStockUnit", id = "_id")
public class DBStockUnit extends SyncableEntity {

    /**
     * Each constant pairs the integer kept in the unit column with an abbreviation and a string
     * resource for its localized title.
     */
    public enum InventoryUnit {
        /**
         * Each has an empty abbreviation, so getFullName shows only the bare name for it.
         */
        Each(0, "", R.string.stock_unit_each),
        Ounce(1, "oz", R.string.stock_unit_ounce),
        Pound(2, "lb", R.string.stock_unit_pound),
        Gram(3, "g", R.string.stock_unit_gram),
        Kilogram(4, "kg", R.string.stock_unit_kilogram),
        Liter(5, "lt", R.string.stock_unit_liter),
        Gallon(6, "gal", R.string.stock_unit_gallon);
        private final String unit;
        private final int id;
        private final int titleId;

        InventoryUnit(int id, String unit, int titleId) {
            this.id = id;
            this.unit = unit;
            this.titleId = titleId;
        }

        public int getId() {
            return id;
        }

        public static List<InventoryUnit> getAll() {
            return Arrays.asList(InventoryUnit.values());
        }

        /**
         * The boxed id is unboxed for each comparison. A null id, or an id that matches no
         * constant (such as 9), falls back to Each instead of failing.
         */
        public static InventoryUnit fromId(Integer id) {
            if (id == null) {
                return Each;
            }
            for (InventoryUnit v : values()) {
                if (v.id == id) {
                    return v;
                }
            }
            return Each;
        }

        public String getUnitMeasurement() {
            return unit;
        }

        public String getTitle() {
            return LocalizationManager.getString(titleId);
        }
    }

    @Column public String deletedBy;
    @Column public String modifiedBy;
    @Column public Date deletedDate;
    @Column public Date createdDate = DateUtil.sqlNow();
    @Column public String createdBy;
    @Column public Integer displayOrder;
    @Column public String stockUnitName;
    @Column public int companyId;
    @Column public String stockUnitCode;
    @Column public Double stock;
    @Column public Date modifiedDate;
    @Column public Integer unit;
    @Column public Integer stockUnitTypeId;

    /**
     * Either lookup may return null. With no current user createdBy stays null, and with no
     * current company companyId stays 0.
     */
    public DBStockUnit() {
        DBEmployee currentUser = DBEmployee.getCurrentUser();
        if (currentUser != null) {
            createdBy = currentUser.getEmail(false);
        }
        DBCompany company = DBCompany.currentCompany();
        if (company != null) {
            companyId = company.serverId;
        }
    }

    /**
     * Calls the default constructor first so the creator and company are still filled in, then
     * records the booking-log type's id.
     */
    public DBStockUnit(DBBookingLog.Type type) {
        this();
        stockUnitTypeId = type.getId();
    }

    /**
     * Example: name "Flour" with unit 2 gives "Flour (lb)". With unit null or 0 the abbreviation
     * is empty and only "Flour" is returned. A null name gives "" whatever the unit is.
     */
    public String getFullName() {
        if (stockUnitName == null) return "";
        String unitMeasurement = getUnit().getUnitMeasurement();
        if (TextUtils.isEmpty(unitMeasurement)) return stockUnitName;
        return String.format("%s (%s)", stockUnitName, unitMeasurement);
    }

    @Override
    protected void onPermanentIdAssigned(Integer permanentId) {
        // The superclass handling runs first. Each dependent row is then saved without relations
        // and only its unitTypeId is changed.
        super.onPermanentIdAssigned(permanentId);

        List<DBBookingSchedule> schedules = DBBookingSchedule.getAllUnlinkedByStockUnit(this);
        for (DBBookingSchedule schedule: schedules) {
            schedule.unitTypeId = permanentId;
            schedule.saveWithoutRelations();
        }

        List<DBBookingLog> logs = DBBookingLog.getAllUnlinkedByStockUnit(this);
        for (DBBookingLog log: logs) {
            log.unitTypeId = permanentId;
            log.saveWithoutRelations();
        }
    }

    /**
     * Never returns null. With no current company, or a null query result, it returns an empty
     * list. Rows are sorted by displayOrder, then by name.
     */
    public static List<DBStockUnit> getAllByLogType(DBBookingLog.Type type) {
        DBCompany company = DBCompany.currentCompany();
        if (company == null) return Collections.emptyList();
        List<DBStockUnit> dbStockUnits = getBaseQuery(type, company)
                .orderBy("displayOrder, stockUnitName")
                .execute();

        return dbStockUnits == null ? Collections.emptyList() : dbStockUnits;
    }

    public static boolean existsByName(DBBookingLog.Type type, String name) {
        // A null type or an empty name returns false without querying. Otherwise the name must
        // equal stockUnitName exactly, under the same company, type and not-deleted filter.
        if (type == null || TextUtils.isEmpty(name)) return false;

        DBCompany company = DBCompany.currentCompany();
        if (company == null) return false;

        return getBaseQuery(type, company)
                .and("stockUnitName = ?", name)
                .exists();
    }

    /**
     * Shared filter for both queries. The company must not be null, and both callers check for
     * that before calling.
     */
    private static From getBaseQuery(DBBookingLog.Type type, DBCompany company) {
        return new Select()
                .from(DBStockUnit.class)
                .where("isDeleted = 0")
                .and("companyId = ?", company.serverId)
                .and("stockUnitTypeId IS NOT NULL")
                .and("stockUnitTypeId = ?", type.getId());
    }

    @Override
    public String toString() {
        return String.format("%s:name:%s:code:%s:stock:%s:unit:%s:type:%s:company:%s",
                super.toString(),
                stockUnitName,
                stockUnitCode,
                stock,
                unit,
                stockUnitTypeId,
                companyId);
    }

    /**
     * Goes through fromId, so a null or unknown unit column reads as Each.
     */
    public InventoryUnit getUnit() {
        return InventoryUnit.fromId(unit);
    }
}
