package com.velmeren.isskit.DB;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * The sync version of each downloaded entity table (and of a few other data sets, such as
 * "GlobalVersion"), keyed by name. A download asks the server only for the rows changed since
 * the stored version.
 */
@Table(name = "DBTableVersion", id = "_id")
public class DBTableVersion extends Model {
    @Column(unique = true)
    public String name;

    @Column
    public Long version;

    /**
     * @return the key of the entity's version: its class name, e.g. "DBCustomer"
     */
    public static String getEntityClassKey(Class<? extends Model> entityClass) {
        return entityClass.getSimpleName();
    }

    /**
     * @return the stored version, or null when none has been stored yet
     */
    public static Long getVersionForEntity(String key) {
        DBTableVersion row = find(key);
        return row != null ? row.version : null;
    }

    public static Long getVersionForEntity(Class<? extends Model> entityClass) {
        return getVersionForEntity(getEntityClassKey(entityClass));
    }

    public static synchronized void setVersionForEntity(String key, Long version) {
        DBTableVersion row = find(key);
        if (row == null) {
            row = new DBTableVersion();
            row.name = key;
        }
        row.version = version;
        row.save();
    }

    public static void setVersionForEntity(Class<? extends Model> entityClass, Long version) {
        setVersionForEntity(getEntityClassKey(entityClass), version);
    }

    /**
     * Sets a stored version back to 0, so the next download fetches every row again.
     */
    public static synchronized void resetVersionForEntity(Class<? extends Model> entityClass) {
        DBTableVersion row = find(getEntityClassKey(entityClass));
        if (row != null) {
            row.version = 0L;
            row.save();
        }
    }

    private static DBTableVersion find(String key) {
        return new Select().from(DBTableVersion.class).where("name = ?", key).executeSingle();
    }
}
