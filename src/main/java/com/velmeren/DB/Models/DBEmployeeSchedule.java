/*
 * Stores employee schedule rows and builds queries for the current company's non-deleted
 * schedules. One query finds schedules that start inside a time window. The other finds schedules
 * that span a given instant. When the company's advanced scheduling is on, the range query
 * left-joins departments and drops schedules whose department exists but is not available for
 * booking. Day queries reuse the range query with the day's bounds and can be narrowed to one
 * employee.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

@Table(name = "DBEmployeeSchedule", id = "_id")
public class DBEmployeeSchedule extends SyncableEntity {
    @Column
    public Integer employeeId;
    @Column
    public Date start;
    @Column
    public Date end;
    @Column
    public String note;
    @Column
    public String by;
    @Column
    public Date startLunch;
    @Column
    public Date endLunch;
    @Column
    public Date createdDt;
    @Column
    public String overrideColor;
    @Column
    public Integer departmentId;
    @Column
    public Integer scheduleTypeId;
    @Column
    public Integer companyId;

    public static List<DBEmployeeSchedule> schedulesStartInRange(java.util.Date start, java.util.Date end) {
        return schedulesStartInRange(start, end, null);
    }

    public static List<DBEmployeeSchedule> schedulesStartInRange(java.util.Date startDate, java.util.Date endDate, Integer employeeId) {
        // A null bound yields an empty list instead of running a query.
        if (startDate == null || endDate == null) {
            return new ArrayList<>();
        }

        From fromQuery = new Select().from(DBEmployeeSchedule.class);

        // The join has to come before where(). The filter further down refers to the joined table,
        // so it is guarded by the same check.
        if (DBCompany.isAdvancedScheduleEnabled()) {
            fromQuery = fromQuery.leftJoin(DBTimeClockDepartment.class)
                .on("DBEmployeeSchedule.departmentId = DBTimeClockDepartment.id");
        }

        fromQuery = fromQuery
            .where("DBEmployeeSchedule.isDeleted = 0")
            .and("DBEmployeeSchedule.companyId = ?", UserSession.getInstance().getCurrentCompanyId())
            .and("DBEmployeeSchedule.start >= ?", startDate.getTime())
            .and("DBEmployeeSchedule.start < ?", endDate.getTime());

        if (DBCompany.isAdvancedScheduleEnabled()) {
            // Keeps schedules that have no department, whose department id matches no row, or
            // whose department is bookable.
            fromQuery = fromQuery.and("(DBEmployeeSchedule.departmentId IS NULL OR DBTimeClockDepartment.id IS NULL OR DBTimeClockDepartment.isAvailableForBooking = 1)");
        }

        if (employeeId != null) {
            fromQuery = fromQuery.and("DBEmployeeSchedule.employeeId = ?", employeeId);
        }

        return fromQuery.execute();
    }

    /**
     * Returns the selection unexecuted so callers can add clauses; a schedule covers the date when
     * start <= date < end.
     */
    public static From getAllWorkingAtDateSelection(java.util.Date date) {
        From select = new Select().from(DBEmployeeSchedule.class)
                .where("DBEmployeeSchedule.isDeleted = 0")
                .and("DBEmployeeSchedule.companyId = ?", UserSession.getInstance().getCurrentCompanyId())
                .and("DBEmployeeSchedule.start <= ?", date.getTime())
                .and("DBEmployeeSchedule.end > ?", date.getTime());

        return select;
    }

    public static List<DBEmployeeSchedule> schedulesForDay(java.util.Date day) {
        return schedulesForDay(day, null);
    }

    public static List<DBEmployeeSchedule> schedulesForDay(java.util.Date day, Integer employeeId) {
        // The day's beginning and end from DateUtil become the bounds of the half-open start
        // window.
        return schedulesStartInRange(DateUtil.beginningOfDay(day), DateUtil.endOfDay(day), employeeId);
    }
}
