package com.velmeren.Syncronization.Enablers;

import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCashRegister;
import com.velmeren.isskit.Synchronization.SyncTask;

/**
 * Drawer entries name their cash register by server id. They are sent only once no cash register
 * of this device still waits for its own upload, so that every entry carries its register's id.
 */
public class DrawerEntrySyncTaskEnabler implements SyncTask.Enabler {
    @Override
    public boolean isEnabled() {
        return !new Select().from(DBCashRegister.class).where("isInserted = 1").exists();
    }
}
