package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * A menu ingredient with its unit cost; menu modifiers use it through DBMenuModifierIngredientMap.
 */
@Table(name = "DBIngredient", id = "_id")
public class DBIngredient extends SyncableEntity {
    @Column
    public String name;

    @Column
    public Double cost;
}
