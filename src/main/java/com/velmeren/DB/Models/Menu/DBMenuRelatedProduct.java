package com.velmeren.DB.Models.Menu;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * A product (productId2) offered with another menu product (productId1), at its own price when
 * one is set.
 */
@Table(name = "DBMenuRelatedProduct", id = "_id")
public class DBMenuRelatedProduct extends SyncableEntity {
    @Column(index = true)
    public Integer productId1;

    @Column
    public Integer productId2;

    @Column
    public Double price;
}
