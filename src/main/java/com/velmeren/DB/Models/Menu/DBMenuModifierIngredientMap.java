package com.velmeren.DB.Models.Menu;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * The quantity of an ingredient (DBIngredient) that one unit of a menu modifier uses.
 */
@Table(name = "DBMenuModifierIngredientMap", id = "_id")
public class DBMenuModifierIngredientMap extends SyncableEntity {
    @Column(index = true)
    public Integer modifierId;

    @Column
    public Integer ingredientId;

    @Column
    public Double quantity;
}
