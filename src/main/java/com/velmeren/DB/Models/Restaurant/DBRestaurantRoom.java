package com.velmeren.DB.Models.Restaurant;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * A room of the restaurant floor plan; sections (DBRestaurantSection) belong to it.
 */
@Table(name = "DBRestaurantRoom", id = "_id")
public class DBRestaurantRoom extends SyncableEntity {

    @Column
    public String name;
}
