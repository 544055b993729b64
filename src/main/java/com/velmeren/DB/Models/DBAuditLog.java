/*
 * Writes audit entries when an entity is saved, by diffing the stored row against the in-memory
 * entity. createAuditLog loads the saved version and compares the map representations key by key.
 * It skips LogIgnore fields and carries AlwaysLog fields along, then stores one row with old and
 * new values as JSON, the operation, entity and parent ids, and device details. The per-class
 * field-name lists are read through Cache.getTableInfo on first use and kept in static maps. No
 * row is written unless at least one non-ignored field really changed.
 */
package com.velmeren.DB.Models;

import com.activeandroid.Cache;
import com.activeandroid.TableInfo;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.isskit.DB.AlwaysLog;
import com.velmeren.isskit.DB.LogIgnore;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.DB.VersionedSyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.FranposEntityType;

import java.lang.reflect.Field;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

@Table(id = "_id", name = "DBAuditLog")
public class DBAuditLog extends VersionedSyncableEntity {

    /**
     * The numeric id is what the operation column stores; no constant uses 2.
     */
    public enum Operation {
        Create(1),
        Update(3),
        Delete(4);

        public final int id;

        Operation(int id) {
            this.id = id;
        }
    }

    @Column(index = true)
    public String entityId;

    @Column
    public Long entityMId;

    @Column
    public String parentEntityId;

    @Column
    public Long parentEntityMId;

    @Column
    public String oldData;

    @Column
    public String newData;

    @Column
    public String deviceUId;

    @Column
    public String registerName;

    @Column
    public Integer operation;

    @Column
    public Integer entityType;

    @Column
    public Integer parentEntityTypeId;

    @Column
    public Date createdDate;

    @Column
    public Integer employeeId;

    @Column
    public Integer companyId;

    @Column
    public String auditDescription;

    /**
     * Stamps creation time, company and employee at construction; 0 stands in when there is no
     * current company or user.
     */
    public DBAuditLog() {
        DBCompany company = DBCompany.currentCompany();
        DBEmployee employee = DBEmployee.getCurrentUser();

        this.createdDate = DateUtil.sqlNow();
        this.companyId = company != null ? company.serverId : 0;
        this.employeeId = employee != null ? employee.serverId : 0;
    }

    /**
     * Keyed by entity class and filled on first request; entries are never removed.
     */
    private static final Map<Class<? extends SyncableEntity>, List<String>> ignoredFieldsCache = new HashMap<>();

    private static List<String> getIgnoredFieldNames(Class<? extends SyncableEntity> entityClass) {
        if (ignoredFieldsCache.containsKey(entityClass)) {
            return ignoredFieldsCache.get(entityClass);
        }

        TableInfo tableInfo = Cache.getTableInfo(entityClass);
        List<String> ignoredFieldNames = new ArrayList<>();
        // inMemoryIdentifier is always ignored, in addition to fields annotated with LogIgnore.
        ignoredFieldNames.add("inMemoryIdentifier");

        for (Field field : tableInfo.getFields()) {
            LogIgnore logIgnoreAnnotation = field.getAnnotation(LogIgnore.class);
            if (logIgnoreAnnotation != null)
                ignoredFieldNames.add(field.getName());
        }

        ignoredFieldsCache.put(entityClass, ignoredFieldNames);

        return ignoredFieldNames;
    }

    private static final Map<Class<? extends SyncableEntity>, List<String>> alwaysLogFieldsCache = new HashMap<>();

    private static List<String> getAlwaysLogFieldNames(Class<? extends SyncableEntity> entityClass) {
        if (alwaysLogFieldsCache.containsKey(entityClass)) {
            return alwaysLogFieldsCache.get(entityClass);
        }

        TableInfo tableInfo = Cache.getTableInfo(entityClass);
        List<String> alwaysLogFieldNames = new ArrayList<>();

        for (Field field : tableInfo.getFields()) {
            AlwaysLog alwaysLogAnnotation = field.getAnnotation(AlwaysLog.class);
            if (alwaysLogAnnotation != null)
                alwaysLogFieldNames.add(field.getName());
        }

        alwaysLogFieldsCache.put(entityClass, alwaysLogFieldNames);

        return alwaysLogFieldNames;
    }

    public static void createAuditLog(Class<? extends SyncableEntity> entityClass, SyncableEntity entity) {
        Map<String, Object> oldEntityData = new HashMap<>();

        // An unsaved entity, or one whose stored row cannot be loaded, leaves oldEntityData empty
        // and is treated as a new record.
        if (entity.isSaved()) {
            SyncableEntity oldEntity = SyncableEntity.loadFromDb(entityClass, entity);
            if (oldEntity != null) {
                oldEntityData = oldEntity.toMapRepresentation();
            }
        }

        Map<String, Object> updatedEntityData = entity.toMapRepresentation();

        Map<String, Object> oldData = new HashMap<>();
        Map<String, Object> newData = new HashMap<>();

        boolean hasChanges = false;

        Set<String> ignoredFieldNames = new HashSet<>(getIgnoredFieldNames(entityClass));
        Set<String> alwaysLogFieldNames = new HashSet<>(getAlwaysLogFieldNames(entityClass));

        boolean isNewRecord = oldEntityData.isEmpty();

        for (Map.Entry<String, Object> entry : updatedEntityData.entrySet()) {
            String key = entry.getKey();

            if (ignoredFieldNames.contains(key)) {
                continue;
            }

            Object newValue = updatedEntityData.get(key);
            Object oldValue = oldEntityData.get(key);

            // A field counts as changed only if its values differ and the entity's
            // shouldLogFieldValue agrees. Example: price going from 10.0 to 12.0 is a change. An
            // unchanged AlwaysLog field such as productId is still written, so the entry shows
            // which item it concerns.
            boolean isChange = !Objects.equals(newValue, oldValue) && entity.shouldLogFieldValue(key, oldValue, newValue, oldEntityData, updatedEntityData);
            boolean mustLog = isChange || alwaysLogFieldNames.contains(key);

            if (mustLog) {
                hasChanges |= isChange;

                // New records get no old values, and deleted entities get no new values, so a
                // Delete entry holds only what was removed.
                if (!isNewRecord) {
                    oldData.put(key, oldValue);
                }

                if (!entity.isDeleted) {
                    newData.put(key, newValue);
                }
            }
        }

        // AlwaysLog fields alone never produce an entry; at least one real change is needed.
        if (!hasChanges) {
            return;
        }

        // Deletion takes precedence, so a never-saved entity that is marked deleted is logged as
        // Delete, not Create.
        Operation operationType = entity.isDeleted ? Operation.Delete : (isNewRecord ? Operation.Create : Operation.Update);

        FranposEntityType entityType = entity.getEntityType();
        FranposEntityType parentEntityType = entity.getParentEntityType();

        DBAuditLog auditLog = new DBAuditLog();
        auditLog.entityId = entity.getLogEntityId();
        auditLog.entityMId = entity.getLogEntityMId();

        auditLog.parentEntityId = entity.getLogParentEntityId();
        auditLog.parentEntityMId = entity.getLogParentEntityMId();

        auditLog.operation = operationType.id;
        auditLog.entityType = entityType != null ? entityType.id : null;
        auditLog.parentEntityTypeId = parentEntityType != null ? parentEntityType.id : null;

        // Empty maps are stored as null rather than as an empty JSON object.
        auditLog.oldData = oldData.isEmpty() ? null : new JSONObject(oldData).toString();
        auditLog.newData = newData.isEmpty() ? null : new JSONObject(newData).toString();

        auditLog.deviceUId = ICDevice.getDeviceId();
        auditLog.registerName = ICDevice.getUserDefinedName();

        auditLog.saveWithoutRelations();
    }

}
