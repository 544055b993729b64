/*
 * A time clock department or break type, with the minutes that DBTimeClock reads for break
 * detection and for its end time.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Table(name = "DBTimeClockDepartment", id = "_id")
public class DBTimeClockDepartment extends SyncableEntity {

    /**
     * Values stored in the type column. DBTimeClock.isBreak checks for the break value.
     */
    public static final int TYPE_TIME_CLOCK_DEPARTMENT = 1;
    public static final int TYPE_TIME_CLOCK_BREAK = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    @Column public String name;
    @Column public String displayColor;
    /**
     * Length in minutes that DBTimeClock.isEndedNow adds to timeIn. A null value counts as 0.
     */
    @Column public Integer duration;
    @Column public boolean isAvailableForBooking;
    @Column public Integer availableRoles;
    @Column public Integer type;

    @Override
    public String toString() {
        return name;
    }
}
