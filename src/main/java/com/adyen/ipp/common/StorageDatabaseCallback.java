/*
 * A Room database callback that keeps a reference to its owning TransactionStorageFactoryImpl.
 * Room calls onCreate with the connection when it first creates the database, and that work runs
 * natively.
 */
package com.adyen.ipp.common;

import androidx.room.RoomDatabase;
import androidx.sqlite.SQLiteConnection;

import ipp_pc.Loader;

public final class StorageDatabaseCallback extends RoomDatabase.Callback {
    public final TransactionStorageFactoryImpl owner;

    static {
        Loader.l(1345209460);
    }

    public StorageDatabaseCallback(TransactionStorageFactoryImpl owner) {
        this.owner = owner;
    }

    @Override
    public final native void onCreate(SQLiteConnection connection);
}
