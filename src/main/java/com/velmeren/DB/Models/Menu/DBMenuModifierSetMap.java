package com.velmeren.DB.Models.Menu;

import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * Downloaded with the restaurant menu (catalog/menu/modifier/setMaps); no screen reads it.
 */
@Table(name = "DBMenuModifierSetMap", id = "_id")
public class DBMenuModifierSetMap extends SyncableEntity {
}
