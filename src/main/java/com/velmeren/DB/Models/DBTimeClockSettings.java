/*
 * Holds per-company time clock options. The current company's row is looked up, and break-duration
 * enforcement is decided from the minor age limit and the early clock-in flag.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;

import java.sql.Date;

import javax.annotation.Nullable;

@Table(name = "DBTimeClockSettings", id = "_id")
public class DBTimeClockSettings extends SyncableEntity {
    @Column public boolean enableAutomaticSignOutUponClockOut;
    @Column public boolean requireClockInForSale;
    @Column public boolean enableClockInOutNotes;
    @Column public @Nullable Integer companyId;
    @Column public @Nullable Boolean enableAutomaticClockOut;
    @Column public @Nullable Double allowedMinutesClockInBeforeShiftStarts;
    @Column public @Nullable Boolean enableShiftCheckOnClockIn;
    @Column public @Nullable Date modifiedDate;
    @Column public @Nullable Integer minorAgeLimit;
    @Column public @Nullable Double minorMaximumHoursPerWeek;
    @Column public @Nullable Double overtimeHoursPerWeek;
    @Column public @Nullable Double overtimeHoursPerDay;
    @Column public @Nullable Boolean is7ConsecutiveDayWorkedOvertime;
    @Column public @Nullable Boolean allowClockInBeforeBreakEnds;

    /**
     * Returns the first non-deleted row for the session's company, or null.
     */
    public static DBTimeClockSettings currentTimeClockSettings() {
        Integer currentCompanyId = UserSession.getInstance().getCurrentCompanyId();
        return new Select()
                .from(DBTimeClockSettings.class)
                .where("isDeleted = 0")
                .and("companyId = ?", currentCompanyId)
                .executeSingle();
    }

    /**
     * Example: with minorAgeLimit 18 and a minor employee, this returns true. Otherwise it returns
     * true only when allowClockInBeforeBreakEnds is explicitly false, and a null flag gives false.
     * The employee is dereferenced only when the limit is above 0.
     */
    public boolean shouldEnforceBreakDuration(DBEmployee employee) {
        if (minorAgeLimit != null && minorAgeLimit > 0 && employee.isMinor(minorAgeLimit)) {
            return true;
        }

        return allowClockInBeforeBreakEnds != null && !allowClockInBeforeBreakEnds;
    }
}
