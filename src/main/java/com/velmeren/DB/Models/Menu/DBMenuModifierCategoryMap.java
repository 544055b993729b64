package com.velmeren.DB.Models.Menu;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * Offers a modifier set (of modifierType 3) to the products of a category.
 */
@Table(name = "DBMenuModifierCategoryMap", id = "_id")
public class DBMenuModifierCategoryMap extends SyncableEntity {
    @Column(index = true)
    public Integer modifierSetId;

    @Column
    public Integer categoryId;
}
