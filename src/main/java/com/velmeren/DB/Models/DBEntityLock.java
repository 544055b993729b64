/*
 * Records which device holds a lock on an entity, identified by the entity's mobile id. Keeps a
 * process-wide cache of all non-deleted locks, both as a list and as a map keyed by entity mobile
 * id. Lookups call getEntityLocks to load the list, then getLocksMapCache to build the map from it
 * under a shared mutex. Saving a lock clears both caches, bumps a generation counter and posts a
 * data-changed broadcast on the main thread.
 */
package com.velmeren.DB.Models;

import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;

import java.sql.Date;
import java.util.List;
import java.util.Locale;

@Table(name = "DBEntityLock", id = "_id")
public class DBEntityLock extends SyncableEntity {
    @Column(index = true)
    public Long entityMid;
    @Column
    public String deviceName;
    @Column
    public Date creationDate;

    private static List<DBEntityLock> sEntityLocks;
    private static final Object sCacheMutex = new Object();
    private static LongSparseArray<DBEntityLock> sLocksMapCache;
    /**
     * Incremented on every reset; a load that started under an older generation is discarded
     * instead of cached.
     */
    private static int sCacheGeneration;

    @SuppressWarnings("unused")
    public static final int OPERATION_MODIFY = 0;
    public static final int OPERATION_REFUND = 1;

    /**
     * The database read runs outside the mutex; only the check, assignment and return are guarded.
     */
    public static List<DBEntityLock> getEntityLocks() {
        // Reload until a non-null cache is read under the lock, since a concurrent reset may clear it
        while (true) {
            if (sEntityLocks == null) {
                int generation;
                // Reading the generation before the query lets the later check detect a reset that
                // ran during the load.
                synchronized (sCacheMutex) {
                    generation = sCacheGeneration;
                }
                List<DBEntityLock> loaded = new Select().from(DBEntityLock.class).where("isDeleted = 0").execute();
                synchronized (sCacheMutex) {
                    // If a reset happened meanwhile, the loaded list may be stale, so it is
                    // dropped and the loop loads again.
                    if (generation == sCacheGeneration) {
                        sEntityLocks = loaded;
                    }
                }
            }

            synchronized (sCacheMutex) {
                List<DBEntityLock> locks = sEntityLocks;
                if (locks != null) {
                    return locks;
                }
            }
        }
    }

    private static void resetCache() {
        synchronized (sCacheMutex) {
            sEntityLocks = null;
            sLocksMapCache = null;
            sCacheGeneration++;
        }
    }

    public Long getEntityMid() {
        return entityMid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isOwnedByThisDevice() {
        String oldDeviceId = ICDevice.getOldHardwareId();
        String deviceId = ICDevice.getDeviceId();
        String deviceName = getDeviceName();
        // A lock counts as owned when the stored device name contains either the current device id
        // or the old hardware id.
        return deviceName.contains(deviceId) || deviceName.contains(oldDeviceId);
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public DBEntityLock() {
    }

    public DBEntityLock(Long entityMobileId, String deviceName) {
        this.entityMid = entityMobileId;
        this.deviceName = deviceName;
        this.creationDate = DateUtil.sqlNow();
    }

    public static boolean isEntityLocked(Long entityMobileId) {
        return getLockInfoForEntity(entityMobileId) != null;
    }

    /**
     * Derives an id by adding the operation code, e.g. mobile id 500 gives 500 for
     * OPERATION_MODIFY and 501 for OPERATION_REFUND; a null id gives 0.
     */
    public static long mobileIdForOperation(Long entityMobileId, int operation) {
        if (entityMobileId == null) {
            return 0;
        }
        return entityMobileId + operation;
    }

    public static LongSparseArray<DBEntityLock> getLocksMapCache() {
        List<DBEntityLock> locks = getEntityLocks();

        synchronized (sCacheMutex) {
            // The map is built from the list fetched before entering the mutex; for a repeated
            // entityMid the later lock replaces the earlier one.
            if (sLocksMapCache == null) {
                sLocksMapCache = new LongSparseArray<>();

                for (DBEntityLock lock : locks) {
                    sLocksMapCache.append(lock.entityMid, lock);
                }
            }

            return sLocksMapCache;
        }
    }

    public static DBEntityLock getLockInfoForEntity(Long entityMid) {
        if (entityMid == null) {
            return null;
        }

        LongSparseArray<DBEntityLock> locksMap = getLocksMapCache();
        return locksMap.get(entityMid);
    }

    @Override
    public boolean saveWithoutRelations() {
        super.saveWithoutRelations();

        // Clearing the caches makes the next lookup reload from the table; the broadcast is posted
        // to the main looper so listeners receive it there.
        resetCache();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IntentBuilder.dataDidChange(DBEntityLock.class).broadcast();
            }
        });
        return true;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s:ent:%d:on:%s", super.toString(), entityMid, deviceName);
    }
}
