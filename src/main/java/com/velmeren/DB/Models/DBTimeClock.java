/*
 * Records an employee's clock-in and clock-out for the current company. The constructor stamps the
 * company, timeIn and modifiedDate. clockIn then fills in the employee, the department type and
 * the device details, while clockOut sets timeOut and marks the row updated. A record stays open
 * while timeOut is null. The department linked through timeClockTypeId decides whether the record
 * is a break and how long it lasts. When a permanent id arrives, the declared cash tips are
 * relinked to this record.
 */
package com.velmeren.DB.Models;

import android.content.Intent;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.VersionedSyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LogManager;

import java.sql.Date;
import java.util.Calendar;
import java.util.List;

@Table(name = "DBTimeClock", id = "_id")
public class DBTimeClock extends VersionedSyncableEntity {
    //    Clock in:

    @Column public Integer companyId;
    @Column public Integer employeeId;
    @Column public Integer employeeMId;
    @Column public Integer timeClockTypeId;
    @Column public Date timeIn;
    @Column public String clockInDeviceId;
    @Column public String clockInRegisterName;
    @Column public String notesIn;
    @Column public String remarks;
    @Column public Date modifiedDate;


    //    Clock out:
    @Column public Date timeOut;
    @Column public String notesOut;
    @Column public String clockOutDeviceId;
    @Column public String clockOutRegisterName;

    /**
     * timeIn is set here, not in clockIn, so the start time is when this object was created.
     */
    public DBTimeClock() {
        this.companyId = UserSession.getInstance().getCurrentCompanyId();
        this.timeIn = DateUtil.sqlNow();
        this.modifiedDate = DateUtil.sqlNow();
    }

    public boolean isOpened() {
        return timeOut == null;
    }

    /**
     * Returns false when the department or its type is null. Otherwise the unboxed type is
     * compared with the break constant.
     */
    public boolean isBreak() {
        DBTimeClockDepartment timeClockDepartment = getDepartment();
        return (timeClockDepartment != null &&
                timeClockDepartment.type != null &&
                timeClockDepartment.type == DBTimeClockDepartment.TYPE_TIME_CLOCK_BREAK);
    }

    /**
     * Example: with timeIn at 10:00 and a 30-minute department, this returns true from 10:30 on.
     * With no department or no duration the offset is 0, so it is true as soon as the current time
     * reaches timeIn.
     */
    public boolean isEndedNow() {
        DBTimeClockDepartment timeClockDepartment = getDepartment();
        int durationMinutes = timeClockDepartment != null && timeClockDepartment.duration != null ?
                timeClockDepartment.duration : 0;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(timeIn);
        calendar.add(Calendar.MINUTE, durationMinutes);

        return (System.currentTimeMillis() >= calendar.getTimeInMillis());
    }

    /**
     * Only fills in fields. It does not change timeIn and does not mark the row updated. Logging
     * comes last, so the entry shows the new values.
     */
    public void clockIn(Integer employeeId, Integer timeClockTypeId, String notesIn){
        this.employeeId = employeeId;
        this.timeClockTypeId = timeClockTypeId;
        this.clockInDeviceId = ICDevice.getDeviceId();
        this.clockInRegisterName = ICDevice.getUserDefinedName();
        this.notesIn = notesIn;

        LogManager.log("Clock in: %s", this);
    }

    public void clockOut(String notesOut){
        // Logged before timeOut is set, so the entry shows the record while it is still open.
        // timeOut and modifiedDate then share one Date instance.
        LogManager.log("Clock out: %s", this);
        this.modifiedDate = this.timeOut = DateUtil.sqlNow();
        this.clockOutDeviceId = ICDevice.getDeviceId();
        this.clockOutRegisterName = ICDevice.getUserDefinedName();
        this.notesOut = notesOut;

        markAsUpdated();
    }

    public DBTimeClockDepartment getDepartment() {
        if (timeClockTypeId == null) {
            return null;
        }
        return findById(DBTimeClockDepartment.class, timeClockTypeId);
    }

    /**
     * Broadcasts only when settings exist for the current company and automatic sign-out is
     * enabled.
     */
    public void signOutIfNeeded() {
        DBTimeClockSettings dbTimeClockSettings = DBTimeClockSettings.currentTimeClockSettings();
        if (dbTimeClockSettings != null && dbTimeClockSettings.enableAutomaticSignOutUponClockOut) {
            Intent intent = new Intent("SIGN_OUT_REQUEST");
            BroadcastManager.sendBroadcast(intent);
        }
    }

    public static DBTimeClock getLatestTimeInForEmployee(Integer employeeId) {
        // A null or 0 employee id returns null. Only records with timeIn in the last 7 days, up to
        // now, are searched, and the one with the latest timeIn is returned, whether it is open or
        // closed.
        if (employeeId == null || employeeId == 0) {
            return null;
        }

        java.util.Date now = DateUtil.now();
        java.util.Date sevenDaysAgo = DateUtil.addDaysToDate(now, -7);

        return new Select().from(DBTimeClock.class)
                .where("isDeleted == 0")
                .and("employeeId == ?", employeeId)
                .and("timeIn >= ?", sevenDaysAgo.getTime())
                .and("timeIn <= ?", now.getTime())
                .orderBy("timeIn DESC")
                .executeSingle();
    }

    private List<DBTip> getDeclaredCashTips() {
        // Tips are matched by this record's mobileId, and also by serverId once the record has
        // one.
        From query = new Select().from(DBTip.class).where("timeClockMobileId == ?", mobileId);
        if (serverId != null) {
            query.or("timeClockId == ?", serverId);
        }

        return query.execute();
    }

    @Override
    protected void onPermanentIdAssigned(Integer permanentId) {
        super.onPermanentIdAssigned(permanentId);
        // Each matched tip gets the permanent id and this record's mobileId, so a tip found
        // through serverId is also linked through mobileId.
        for (DBTip tip: getDeclaredCashTips()) {
            tip.timeClockId = permanentId;
            tip.timeClockMobileId = this.mobileId;
            tip.saveWithoutRelations();
        }
    }

    public DBEmployee getEmployee() {
        // Matches employeeId against DBEmployee's id column, and returns null when no row matches.
        return new Select().from(DBEmployee.class).where("id == ?", this.employeeId).executeSingle();
    }

    @Override
    public String toString() {
        // The employee is looked up here, and getEmployee runs a second query for the name.
        DBEmployee employee = getEmployee();
        return String.format("%s:%s:in:%s:out:%s:type:%s",
                super.toString(),
                employee != null ? getEmployee().fullName : null,
                timeIn != null ? getSendDateFormatter().format(timeIn) : null,
                timeOut != null ? getSendDateFormatter().format(timeOut) : null,
                timeClockTypeId);
    }
}
