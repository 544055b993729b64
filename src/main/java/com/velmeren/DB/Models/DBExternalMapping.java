/*
 * Links a local customer or order to an identifier in an external system. Each row records an
 * entity kind code, a connection code, the local server and mobile ids, and the external id.
 * Static helpers find a customer by external id, list or read an entity's mappings, and create a
 * mapping for a SumUp order. They also copy mappings into an entity's map form and out of its JSON
 * form. Only customers and orders resolve to an entity kind; other entities get no mappings.
 * Delivery providers are translated into connection codes.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.Helpers.Shipping;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Table(name = "DBExternalMapping", id = "_id")
public class DBExternalMapping extends SyncableEntity {
    /**
     * Entity kind codes stored in entityType; getEntityType produces only the customer and order
     * codes.
     */
    public static final int ENTITY_TYPE_UNKNOWN             = 0;
    public static final int ENTITY_TYPE_STORE               = 1;
    public static final int ENTITY_TYPE_EMPLOYEES           = 2;
    public static final int ENTITY_TYPE_EMPLOYEESCHEDULES   = 3;
    public static final int ENTITY_TYPE_EMPLOYEESERVICES    = 4;
    public static final int ENTITY_TYPE_CUSTOMERS           = 5;
    public static final int ENTITY_TYPE_CUSTOMERNOTES       = 6;
    public static final int ENTITY_TYPE_LOOKBOOK            = 7;
    public static final int ENTITY_TYPE_LOYALTYPROGRAM      = 8;
    public static final int ENTITY_TYPE_PRODUCTSSERVICES    = 9;
    public static final int ENTITY_TYPE_CATEGORY            = 10;
    public static final int ENTITY_TYPE_VENDOR              = 11;
    public static final int ENTITY_TYPE_PRODUCTATTRIBUTES   = 12;
    public static final int ENTITY_TYPE_RECONCILE           = 13;
    public static final int ENTITY_TYPE_ORDERS              = 14;
    public static final int ENTITY_TYPE_DISCOUNTS           = 15;
    public static final int ENTITY_TYPE_TAX                 = 16;
    public static final int ENTITY_TYPE_TAXCATEGORY         = 17;
    public static final int ENTITY_TYPE_BOOKINGS            = 18;
    public static final int ENTITY_TYPE_BOOKINGGROUP        = 19;
    public static final int ENTITY_TYPE_BOOKINGRETENTIONTYPE= 20;
    public static final int ENTITY_TYPE_BOOKINGRESOURCE     = 21;
    public static final int ENTITY_TYPE_SUPPORTTASK         = 22;
    public static final int ENTITY_TYPE_BILLING             = 23;
    public static final int ENTITY_TYPE_SUBSCRIPTION        = 24;
    public static final int ENTITY_TYPE_CREDITCARD          = 25;
    public static final int ENTITY_TYPE_TERRITORY           = 26;
    public static final int ENTITY_TYPE_COMBINATION         = 27;
    public static final int ENTITY_TYPE_GIFTCARD            = 28;
    public static final int ENTITY_TYPE_MASSCREDIT          = 29;
    public static final int ENTITY_TYPE_RESTOITEM           = 30;
    public static final int ENTITY_TYPE_MODIFIERSET         = 31;
    public static final int ENTITY_TYPE_MENU                = 32;
    public static final int ENTITY_TYPE_INGREDIENTS         = 33;
    public static final int ENTITY_TYPE_CUSTOMERSMERGE      = 34;
    public static final int ENTITY_TYPE_REPORT              = 35;
    public static final int ENTITY_TYPE_BRAND               = 36;

    /**
     * Codes stored in connectionType that name the external system a mapping belongs to.
     */
    public static final int CONNECTION_TYPE_NOP_COMMERCE = 1;
    public static final int CONNECTION_TYPE_EZTEE_PRO = 2;
    public static final int CONNECTION_TYPE_LINETEN = 3;
    public static final int CONNECTION_TYPE_POSTMATES = 4;
    public static final int CONNECTION_TYPE_DELIVERECT = 5;
    public static final int CONNECTION_TYPE_ASTRO = 6;
    public static final int CONNECTION_TYPE_SQUARE = 7;
    public static final int CONNECTION_TYPE_SUMUP = 8;

    @Column
    public Integer entityType;
    @Column
    public Integer connectionType;
    @Column(index = true)
    public Integer entityId;
    @Column(index = true)
    public Long entityMobileId;
    @Column(index = true)
    public String externalId;
    @Column
    public Integer companyId;

    /**
     * The no-argument constructor stamps the current company id; the four-argument constructor
     * sets only the four fields it receives.
     */
    public DBExternalMapping() {
        this.companyId = UserSession.getInstance().getCurrentCompanyId();
    }

    public DBExternalMapping(Long entityMobileId, String externalId, int entityType, int connectionType) {
        this.entityMobileId = entityMobileId;
        this.externalId = externalId;
        this.connectionType = connectionType;
        this.entityType = entityType;
    }

    public static DBCustomer customerByExternalId(String externalId, int connectionType) {
        // Joins on either the server id or the mobile id, so a customer without a server id can
        // still match. Filters by external id, connection code and the customer kind, then returns
        // one customer or null.
        return (DBCustomer) new Select().from(DBCustomer.class).as("c").join(DBExternalMapping.class).as("e").on("c.id = e.entityId or c.mobileId = e.entityMobileId").where("e.externalId = ?", externalId).and("e.connectionType = ?", connectionType).and("e.entityType = ?", ENTITY_TYPE_CUSTOMERS).executeSingle();
    }

    /**
     * Returns null for anything other than a customer or order, which the callers below treat as
     * having no mappings.
     */
    public static Integer getEntityType(SyncableEntity entity) {
        if (entity instanceof DBCustomer) {
            return ENTITY_TYPE_CUSTOMERS;
        }
        if (entity instanceof DBOrder) {
            return ENTITY_TYPE_ORDERS;
        }
        return null;
    }

    public static List<DBExternalMapping> getMappingsForEntity(SyncableEntity entity) {
        Integer entityType = getEntityType(entity);
        if (entityType == null) {
            return new ArrayList<>();
        }

        From query = new Select().from(DBExternalMapping.class).and("entityType = ?", entityType);

        // When isValidEntityId accepts the server id, rows are matched by entityId; otherwise they
        // are matched by entityMobileId.
        if (isValidEntityId(entity.serverId)) {
            query.where("entityId = ?", entity.serverId);
        } else {
            query.where("entityMobileId = ?", entity.mobileId);
        }

        return query.execute();
    }

    public static String getExternalIdFor(SyncableEntity entity, int externalType) {
        Integer entityType = getEntityType(entity);
        if (entityType == null) {
            return null;
        }
        From query = new Select().from(DBExternalMapping.class).and("entityType = ?", entityType).and("connectionType = ?", externalType);
        // Always matches on mobile id, widened to an OR with the server id when that id is valid.
        // For example, serverId 12 and mobileId 900 give (entityId = 12 or entityMobileId = 900).
        // Only the first matching row is used.
        String whereClause = String.format("entityMobileId = %s", entity.mobileId);
        if (isValidEntityId(entity.serverId)) {
            whereClause = String.format("(entityId = %s or %s)", entity.serverId, whereClause);
        }
        query.and(whereClause);
        DBExternalMapping mapping = (DBExternalMapping)query.executeSingle();
        return mapping != null ? mapping.externalId : null;
    }

    public static void createForSumUpOrder(String sumUpId, Long orderMobileId) {
        // Nothing is saved when the SumUp id is null or empty, or when the order mobile id fails
        // isValidEntityId.
        if (!TextUtils.isEmpty(sumUpId) && isValidEntityId(orderMobileId)) {
            DBExternalMapping mapping = new DBExternalMapping(orderMobileId, sumUpId, ENTITY_TYPE_ORDERS, CONNECTION_TYPE_SUMUP);
            mapping.saveWithRelations();
        }
    }

    public static void appendMappingsToMapRepresentation(Map<String, Object> dict, SyncableEntity entity) {
        List<DBExternalMapping> mappings = getMappingsForEntity(entity);

        // Leaves dict untouched when there are no mappings, so the key is absent rather than
        // holding an empty list.
        if (mappings.isEmpty()) {
            return;
        }

        List<Map<String, Object>> mappingDicts = new ArrayList<>();

        for (DBExternalMapping mapping : mappings) {
            mappingDicts.add(mapping.toMapRepresentation());
        }

        dict.put("externalMappings", mappingDicts);
    }

    public static void saveMappingsFromJson(JSONObject entityObj) throws ParseException {
        // optJSONArray returns null for a missing key or a non-array value, and both cases are
        // skipped without error.
        JSONArray mappingsArr = entityObj.optJSONArray("externalMappings");

        if (mappingsArr != null) {
            try {
                replaceFromArray(DBExternalMapping.class, mappingsArr);
            } catch (Exception e) {
                // Any failure is rethrown as a ParseException with offset 0 that keeps only the
                // cause's message.
                throw new ParseException(String.format("Failed to save the external mapping: %s", e.getMessage()), 0);
            }
        }
    }

    public static Integer getConnectionType(Shipping.DeliveryProvider provider) {
        // Uber maps to the Postmates code; any provider without a case returns null.
        switch (provider) {
            case Deliverect: {
                return DBExternalMapping.CONNECTION_TYPE_DELIVERECT;
            }
            case Lineten: {
                return DBExternalMapping.CONNECTION_TYPE_LINETEN;
            }
            case Uber: {
                return DBExternalMapping.CONNECTION_TYPE_POSTMATES;
            }
            default: {
                return null;
            }
        }
    }
}
