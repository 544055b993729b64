package com.velmeren.isskit.DB;

import com.activeandroid.annotation.Column;

/**
 * An entity whose rows carry the server's version of the row ("entityVersion"). It comes with
 * each downloaded row and goes back with each upload, so the server can tell which version of the
 * row a change was made on.
 */
public abstract class VersionedSyncableEntity extends SyncableEntity {
    @Column
    @LogIgnore
    public Integer entityVersion;
}
