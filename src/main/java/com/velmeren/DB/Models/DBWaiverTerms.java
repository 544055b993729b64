package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

import java.sql.Date;

/**
 * A version of the text of a waiver (DBWaiver), in force from effectiveDate.
 */
@Table(name = "DBWaiverTerms", id = "_id")
public class DBWaiverTerms extends SyncableEntity {
    @Column(index = true)
    public Integer waiverId;

    @Column
    public String terms;

    @Column
    public Date effectiveDate;
}
