package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

import java.sql.Date;

/**
 * An employee's sales goal for one day (date is the beginning of that day).
 */
@Table(name = "DBEmployeeGoal", id = "_id")
public class DBEmployeeGoal extends SyncableEntity {
    @Column
    public Integer companyId;

    @Column
    public Integer employeeId;

    @Column
    public Date date;

    @Column
    public double productAmount;

    @Column
    public double serviceAmount;
}
