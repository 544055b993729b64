/*
 * Links employees to booking groups in an ActiveAndroid table, one row per pair holding the two
 * integer ids.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

@Table(name = "DBBookingGroupEmployeeMap", id = "_id")
public class DBBookingGroupEmployeeMap extends SyncableEntity {
    @Column
    public Integer bookingGroupId;

    @Column
    public Integer employeeId;
}
