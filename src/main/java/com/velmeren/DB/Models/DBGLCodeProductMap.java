/*
 * Stores rows that link an entity to a GL account code; product links use entityTypeId
 * ENTITY_TYPE_PRODUCT. getMappingsForProduct loads the live mappings of one product, and getGLCode
 * follows glAccountCodeId to its DBGLCode row. GlCodeType pairs each kind of code with a
 * GlDefaultMapping. That mapping's ordinal is the key into the current company's default GL code
 * table, so the two enums must stay in step with that table.
 */
package com.velmeren.DB.Models;

import android.provider.BaseColumns;
import android.util.SparseIntArray;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.ArrayList;
import java.util.List;

@Table(name = "DBGLCodeProductMap", id = BaseColumns._ID)
public class DBGLCodeProductMap extends SyncableEntity {
    @Column(index = true)
    public Integer entityTypeId;

    @Column(index = true)
    public Integer entityId;

    @Column(index = true)
    public Integer glAccountCodeId;

    @Column
    public Integer glAccountCodeTypeId;

    @Column
    public Integer companyId;

    public static final int ENTITY_TYPE_PRODUCT = 0x01;

    /**
     * Returns only rows typed as product mappings that are not soft-deleted. A null productId or a
     * null query result both give an empty list, never null.
     */
    public static List<DBGLCodeProductMap> getMappingsForProduct(Integer productId) {
        if (productId != null){
            List<DBGLCodeProductMap> list = new Select().from(DBGLCodeProductMap.class)
                    .where("entityId = ?", productId)
                    .and("entityTypeId = ?", ENTITY_TYPE_PRODUCT)
                    .and("isDeleted = 0")
                    .execute();
            return list == null ?  new ArrayList<>() : list;
        }
        return new ArrayList<>();
    }

    /**
     * Returns null when no account code is set, instead of querying with a null id.
     */
    public DBGLCode getGLCode() {
        if (glAccountCodeId == null) {
            return null;
        }
        return DBGLCode.findById(DBGLCode.class, glAccountCodeId);
    }

    @Override
    public String toString() {
        return String.format("%s@entityTypeId:%s:entityId:%s:glAccountCodeId:%s:glAccountCodeTypeId:%s:", super.toString(), entityTypeId, entityId, glAccountCodeId, glAccountCodeTypeId);
    }

    /**
     * The values are bit flags (1, 2, 4), not ordinals, so getValue and ordinal differ; for
     * example, Cogs has value 4 but ordinal 3.
     */
    public enum GlCodeType {
        None(0x00),
        Revenue(0x01),
        Inventory(0x02),
        Cogs(0x04);

        private final int value;
        GlCodeType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }

        /**
         * None matches no case in the switch and yields null, which getDefaultGlCodeId treats as
         * having no default.
         */
        public GlDefaultMapping getDefaultMapping() {
            GlDefaultMapping mapping = null;

            switch (this) {
                case Revenue:
                    mapping = GlDefaultMapping.ProductsRevenue;
                    break;
                case Inventory:
                    mapping = GlDefaultMapping.Inventory;
                    break;
                case Cogs:
                    mapping = GlDefaultMapping.ProductsCOGS;
                    break;
            }

            return  mapping;
        }

        /**
         * Looks up the company default by the mapping's ordinal. For example, Cogs maps to
         * ProductsCOGS, ordinal 3, so key 3 of getDefaultGlCodes is read. A missing key, no
         * current company, or None each give null.
         */
        public Integer getDefaultGlCodeId() {
            GlDefaultMapping mapping = getDefaultMapping();

            if (mapping == null) {
                return null;
            }

            DBCompany company = DBCompany.currentCompany();
            if (company == null) {
                return null;
            }

            SparseIntArray mappings = company.getDefaultGlCodes();
            int index = mappings.indexOfKey(mapping.ordinal());
            return index >= 0 ? mappings.valueAt(index) : null;
        }

    }

    /**
     * Ordinals are the keys in the company's default GL code table, so reordering or inserting
     * constants changes which default each code kind resolves to.
     */
    public enum GlDefaultMapping {
        ServicesRevenue,
        ProductsRevenue,
        Inventory,
        ProductsCOGS,
        DiscountsRevenue
    }
}
