package com.velmeren.DB.Models.Restaurant;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * A reason for voiding a restaurant order or item (common/voidReasons); DBVoidReport refers to it.
 */
@Table(name = "DBVoidReason", id = "_id")
public class DBVoidReason extends SyncableEntity {

    @Column
    public String name;
}
