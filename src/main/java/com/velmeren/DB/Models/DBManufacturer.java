package com.velmeren.DB.Models;

import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * A table of the company database (DBManager registers it); no code reads it.
 */
@Table(name = "DBManufacturer", id = "_id")
public class DBManufacturer extends SyncableEntity {
}
