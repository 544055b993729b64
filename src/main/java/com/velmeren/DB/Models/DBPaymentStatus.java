package com.velmeren.DB.Models;

import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * A table of the company database (DBManager registers it); no code reads it.
 */
@Table(name = "DBPaymentStatus", id = "_id")
public class DBPaymentStatus extends SyncableEntity {
}
