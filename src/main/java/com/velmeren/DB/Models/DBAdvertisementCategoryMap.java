package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * Maps an advertisement to a category code. DBCategory joins it on advertisementId; an empty
 * categoryCode marks an ad that belongs to no category.
 */
@Table(name = "DBAdvertisementCategoryMap", id = "_id")
public class DBAdvertisementCategoryMap extends SyncableEntity {
    @Column
    public Integer advertisementId;

    @Column
    public String categoryCode;
}
