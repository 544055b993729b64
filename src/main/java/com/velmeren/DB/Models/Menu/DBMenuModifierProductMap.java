package com.velmeren.DB.Models.Menu;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * Offers a modifier set (of modifierType 2) to a product. A selection limit of -1 keeps the set's
 * own limit.
 */
@Table(name = "DBMenuModifierProductMap", id = "_id")
public class DBMenuModifierProductMap extends SyncableEntity {
    @Column(index = true)
    public Integer modifierSetId;

    @Column
    public Integer productId;

    @Column
    public Integer minNumberOfModifierSelected;

    @Column
    public Integer maxNumberOfModifierSelected;
}
