/*
 * Stores one boarding care schedule (feeding, medical, exercise, cleaning and other DBBookingLog
 * types) as an ActiveAndroid row and turns it into concrete events. Each reference to another row
 * is kept as a pair of columns, one holding the target's serverId and one its mobileId, and
 * lookups accept either. Which times apply is packed into the timeTypeId bitmask and the weekdays
 * into the days bitmask, and ConfigType is derived from those bits rather than stored for
 * frequency types. A top-level schedule owns child rows found through parentId/parentMId, and
 * saveWithRelations pushes its unit, time and day settings down to them. The static queries
 * collect a booking's schedules, drop those already covered by logs, and expand the rest day by
 * day through EventData and its Params into timed events that getNextEvent ranks.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.BoardingEvent;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@Table(name = "DBBookingSchedule", id = "_id")
public class DBBookingSchedule extends SyncableEntity {

    /**
     * Public key string with no use shown here; keep the text stable if anything outside depends
     * on its exact value.
     */
    public static final String BOOKING_SCHEDULES_DID_DOWNLOAD = "BOOKING_SCHEDULES_DID_DOWNLOAD";

    /**
     * Upper bound checked by getValidationErrorMessages and passed into its error message, so the
     * message and the check stay in step.
     */
    public static final int MAX_UNIT_NAME_LENGTH = 250;

    /**
     * setBooking fills bookingId from the booking's serverId and bookingMId from its mobileId;
     * getBooking and getQuery accept either column.
     */
    @Column
    public Integer bookingId;

    @Column
    public Long bookingMId;

    @Column
    public int typeId;

    /**
     * Bitmask of TimeType masks combined with OR, for example Breakfast (8) plus Dinner (32) gives
     * 40; for types without frequency support getConfigType reads this same value as a ConfigType
     * id.
     */
    @Column
    public int timeTypeId;

    @Column
    public Integer companyId;

    @Column
    public Date startDate;

    @Column
    public Date endDate;

    /**
     * Weekday bitmask where a DayType with id n sets bit 1 << n, so id 3 sets 8; null means no
     * days selected.
     */
    @Column
    public Integer days;

    @Column
    public double unitValue;

    @Column
    public String unitName;

    @Column
    public String modifiedBy;

    @Column
    public Date modifiedDate;

    @Column
    public Integer unitTypeId;

    /**
     * Paired with unitTypeId the same way as the booking columns; setUnitType writes both and
     * getUnitType looks the unit up by either.
     */
    @Column
    public Long unitTypeMId;

    /**
     * Set only on child rows; setParent copies the parent's serverId here and its mobileId into
     * parentMId, and hasParent treats either being non-null as a child.
     */
    @Column(index = true)
    public Integer parentId;

    @Column(index = true)
    public Long parentMId;

    @Column
    public int providerTypeId;

    /**
     * Lazy cache of child rows loaded by getChildren; addChild appends to it, and the reset
     * methods and saveWithoutRelations clear it so the next read reloads from the table.
     */
    private List<DBBookingSchedule> mChildrenCache;
    /**
     * Sorted list derived from the days bitmask; setDays clears it so getDays rebuilds it from the
     * new bits.
     */
    private List<DateUtil.DayType> mDaysCache;
    /**
     * Unit row found by getUnitType; cleared by setUnitType so a new unit id is looked up again.
     */
    private DBStockUnit mUnitCache;

    /**
     * The no-argument constructor gives a Feeding schedule with no booking, so start and end fall
     * back to the time template.
     */
    public DBBookingSchedule() {
        this(DBBookingLog.Type.Feeding, null);
    }

    /**
     * Defaults are set before setBooking because the booking dates seed startDate and endDate;
     * without a booking, or with a null booking date, both use TimeType.getTimeTemplate. For
     * Feeding the time bits start as the numeric id of ConfigType.Standard, for any other type as
     * None's mask of 0. companyId is filled only when DBCompany.currentCompany returns a company.
     */
    public DBBookingSchedule(DBBookingLog.Type type, DBBooking booking) {
        typeId = type.getId();
        providerTypeId = ProviderType.Owner.getId();
        timeTypeId = type == DBBookingLog.Type.Feeding ? ConfigType.Standard.getId() : TimeType.None.getMask();

        DBCompany company = DBCompany.currentCompany();
        if (company != null) {
            companyId = company.serverId;
        }

        setBooking(booking);
        java.util.Date start = booking != null ? booking.getStartDate() : null;
        java.util.Date end = booking != null ? booking.getEndDate() : null;
        setStartDate(start != null ? start : TimeType.getTimeTemplate());
        setEndDate(end != null ? end : TimeType.getTimeTemplate());
    }

    /**
     * Copies the editable fields of another schedule but clears the parent link, so the copy is
     * always top-level. Caches are reset after the fields change so nothing read through the
     * delegated constructor survives. Each active child of the source is copied recursively and
     * attached with addChild, which re-links it to this copy and its booking.
     */
    public DBBookingSchedule(DBBookingSchedule schedule) {
        this(schedule.getType(), schedule.getBooking());

        timeTypeId = schedule.timeTypeId;
        startDate = schedule.startDate;
        endDate = schedule.endDate;
        this.unitValue = schedule.unitValue;
        this.unitName = schedule.unitName;
        this.providerTypeId = schedule.providerTypeId;
        this.modifiedBy = schedule.modifiedBy;
        this.modifiedDate = schedule.modifiedDate;
        this.companyId = schedule.companyId;
        this.days = schedule.days;

        parentId = null;
        parentMId = null;

        this.setUnitType(schedule.getUnitType());
        resetDaysCache();
        resetChildrenCache();
        resetUnitCache();

        List<DBBookingSchedule> schedules = schedule.getActiveChildren();
        for (DBBookingSchedule childSchedule : schedules) {
            DBBookingSchedule newChildSchedule = new DBBookingSchedule(childSchedule);
            newChildSchedule.setParent(this);
            this.addChild(newChildSchedule);
        }
    }

    /**
     * Compares the scheduling content after the superclass check; booking ids, modifiedBy and
     * modifiedDate are left out, so two schedules differing only there are equal. hashCode hashes
     * a subset of these same fields, which keeps equal objects hashing alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        DBBookingSchedule that = (DBBookingSchedule) o;
        return typeId == that.typeId
                && timeTypeId == that.timeTypeId
                && Double.compare(unitValue, that.unitValue) == 0
                && providerTypeId == that.providerTypeId
                && Objects.equals(unitTypeId, that.unitTypeId)
                && Objects.equals(unitTypeMId, that.unitTypeMId)
                && Objects.equals(parentId, that.parentId)
                && Objects.equals(parentMId, that.parentMId)
                && Objects.equals(startDate, that.startDate)
                && Objects.equals(endDate, that.endDate)
                && Objects.equals(days, that.days)
                && Objects.equals(unitName, that.unitName)
                && Objects.equals(companyId, that.companyId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), typeId, timeTypeId, startDate, endDate, days, unitValue, unitTypeId, unitTypeMId, unitName, providerTypeId, companyId);
    }

    @Override
    public String toString() {
        return String.format(
                "%s:active:%s:t:%s:pId:%s:pMId:%s:time:%s:days:%s:unit:%s:unitMId:%s:value:%s:name:%s:provider:%s:bId:%s:bMId:%s:start:%s:end:%s",
                super.toString(),
                isActive(),
                typeId,
                parentId,
                parentMId,
                timeTypeId,
                days,
                unitTypeId,
                unitTypeMId,
                unitValue,
                unitName,
                providerTypeId,
                bookingId,
                bookingMId,
                startDate != null ? SyncableEntity.getReceiveDateFormatter().format(startDate) : "null",
                endDate != null ? SyncableEntity.getReceiveDateFormatter().format(endDate) : "null"
        );
    }

    //region Service methods

    public void setParent(DBBookingSchedule parent) {
        // A null parent clears both link columns, turning this row into a top-level schedule.
        if (parent == null) {
            parentId = null;
            parentMId = null;
            return;
        }

        parentId = parent.serverId;
        parentMId = parent.mobileId;
    }

    /**
     * Relies on getChildren having filled mChildrenCache, which happens only when this schedule
     * has no parent and has a serverId or mobileId. A child whose mobileId matches an existing
     * child is ignored; since the match uses Objects.equals, a null mobileId also matches another
     * child's null mobileId. The added child inherits this schedule's parent link and booking.
     */
    public void addChild(DBBookingSchedule schedule) {
        if (ListHelper.contains(getChildren(), item -> Objects.equals(schedule.mobileId, item.mobileId))) {
            return;
        }
        schedule.setParent(this);
        schedule.setBooking(this.getBooking());
        mChildrenCache.add(schedule);
    }

    public boolean hasParent() {
        return parentMId != null || parentId != null;
    }

    /**
     * Returns null rather than a list for deleted rows and for Cleaning, which are not validated;
     * otherwise an empty list means valid. For example an Exercise schedule with no unit ids, zero
     * value and no name yields only the missing-type error, because Exercise skips the value, name
     * and length checks. The name-length error is raised only for a non-Exercise name longer than
     * MAX_UNIT_NAME_LENGTH.
     */
    public List<String> getValidationErrorMessages() {
        DBBookingLog.Type type = getType();

        boolean isCleaning = type == DBBookingLog.Type.Cleaning;
        boolean isFeeding = type == DBBookingLog.Type.Feeding;
        boolean isExercise = type == DBBookingLog.Type.Exercise;

        if (isDeleted || isCleaning) {
            return null;
        }

        List<String> errors = new ArrayList<>();

        boolean hasType = unitTypeId != null || unitTypeMId != null;
        if (!hasType) {
            errors.add(LocalizationManager.getString(R.string.boarding_type_is_required_error));
        }

        boolean hasValue = isExercise || unitValue > 0;
        if (!hasValue) {
            errors.add(LocalizationManager.getString(R.string.boarding_value_is_zero_error));
        }

        boolean hasName = !TextUtils.isEmpty(unitName);
        if (!isExercise && !hasName) {
            errors.add(LocalizationManager.getString(R.string.boarding_name_is_required_error));
        }

        boolean isValidLength = isExercise || !hasName || unitName.length() <= MAX_UNIT_NAME_LENGTH;
        if (hasName && !isValidLength) {
            errors.add(LocalizationManager.getString(R.string.boarding_name_is_long_error, MAX_UNIT_NAME_LENGTH));
        }

        boolean hasDateError = !validateDates();
        if (hasDateError) {
            errors.add(LocalizationManager.getString(R.string.boarding_date_and_time_error));
        }

        // A Standard Feeding schedule must have at least one time bit among its supported types,
        // otherwise getTimeTypes is empty and there is no meal to schedule.
        boolean timeError = isFeeding && getConfigType().isStandard() && getTimeTypes().isEmpty();
        if (timeError) {
            errors.add(LocalizationManager.getString(R.string.boarding_time_type_error));
        }

        return errors;
    }

    /**
     * Standard configurations and types without frequency support always pass. Otherwise the first
     * set time type must be one of the frequency types for this log type, and its dates must fit:
     * Day needs at least one weekday, OneTime a start date, DateRange and EveryOtherDay both
     * dates. For example a Medical schedule whose only bit is Day (64) with days null fails,
     * because getDays is empty.
     */
    public boolean validateDates() {
        if (getConfigType() == ConfigType.Standard) {
            return true;
        }

        DBBookingLog.Type type = getType();
        if (!DBBookingLog.Type.isFrequencySupported(type)) {
            return true;
        }

        TimeType timeType = getTimeType();
        if (!timeType.isSupported(type)) {
            return false;
        }

        boolean isDay = timeType == TimeType.Day;
        boolean isOneTime = timeType == TimeType.OneTime;
        boolean isRange = timeType == TimeType.DateRange || timeType == TimeType.EveryOtherDay;

        boolean validDays = isDay && !getDays().isEmpty();
        boolean validOneTime = isOneTime && getStartDate() != null;
        boolean validRange = isRange && getStartDate() != null && getEndDate() != null;

        return validDays || validOneTime || validRange;
    }

    //endregion

    //region Setters & Getters

    public boolean isActive() {
        return !isDeleted;
    }

    public void setActive(boolean active) {
        isDeleted = !active;
    }

    /**
     * Decodes the stored typeId through DBBookingLog.Type.fromId on every call, so changing typeId
     * takes effect at once.
     */
    public DBBookingLog.Type getType() {
        return DBBookingLog.Type.fromId(typeId);
    }

    /**
     * Walks TimeType.values() in declaration order and keeps each set bit that the log type
     * supports as a frequency or standard time; None is dropped even when timeTypeId is 0. For a
     * Feeding row with timeTypeId 40 the result is [Breakfast, Dinner].
     */
    public List<TimeType> getTimeTypes() {
        List<TimeType> result = new ArrayList<>();
        DBBookingLog.Type type = getType();

        for (TimeType timeType : TimeType.values()) {
            if (!timeType.isSupported(type, true)) {
                continue;
            }
            if (!hasTimeType(timeType)) {
                continue;
            }
            if (timeType == TimeType.None) {
                continue;
            }
            result.add(timeType);
        }

        return result;
    }

    /**
     * Same walk as getTimeTypes but limited to the standard times of this log type; filterByLogs
     * uses its size as the number of logs needed per schedule.
     */
    public List<TimeType> getStandardTimeTypes() {
        List<TimeType> result = new ArrayList<>();
        DBBookingLog.Type type = getType();

        for (TimeType timeType : TimeType.values()) {
            if (!TimeType.getStandardTypeSupported(type).contains(timeType)) {
                continue;
            }
            if (!hasTimeType(timeType)) {
                continue;
            }
            if (timeType == TimeType.None) {
                continue;
            }
            result.add(timeType);
        }

        return result;
    }

    public boolean isStandardTimeType(TimeType timeType) {
        if (!getConfigType().isStandard()) {
            return false;
        }
        return getStandardTimeTypes().contains(timeType);
    }

    /**
     * Picks the first set time in declaration order, so with both Breakfast and Day set this
     * returns Breakfast; None when nothing applies.
     */
    @NonNull
    public TimeType getTimeType() {
        List<TimeType> timeTypes = getTimeTypes();
        return timeTypes.isEmpty() ? TimeType.None : timeTypes.get(0);
    }

    /**
     * Unlike getTimeType this searches only the frequency list of the log type, in that list's
     * order, so standard bits such as Breakfast are skipped and a Medical row with Breakfast and
     * Day set returns Day.
     */
    @NonNull
    public TimeType getFrequencyTime() {
        DBBookingLog.Type type = getType();
        if (!DBBookingLog.Type.isFrequencySupported(type)) {
            return TimeType.None;
        }
        List<TimeType> timeTypes = getTimeTypes();
        List<TimeType> typeSupported = TimeType.getTypeSupported(getType());
        return ListHelper.firstOrDefault(typeSupported, timeTypes::contains, TimeType.None);
    }

    /**
     * Replaces all bits with a single mask; null clears the bits because None's mask is 0.
     */
    public void setTimeType(TimeType timeType) {
        this.timeTypeId = timeType != null ? timeType.getMask() : TimeType.None.getMask();
    }

    /**
     * Starts from 0 so the list fully replaces the previous bits; an empty list leaves no time
     * set.
     */
    public void setTimeTypes(List<TimeType> timeTypes) {
        this.timeTypeId = 0;
        for (TimeType timeType : timeTypes) {
            this.addTimeType(timeType);
        }
    }

    /**
     * ORs the mask into the existing bits; null or None adds nothing because their mask is 0.
     */
    public void addTimeType(TimeType timeType) {
        this.timeTypeId |= timeType != null ? timeType.getMask() : TimeType.None.getMask();
    }

    public void removeTimeType(TimeType timeType) {
        this.timeTypeId &= ~timeType.getMask();
    }

    /**
     * None has mask 0, so it cannot be tested as a bit; it counts as present only when no bit at
     * all is set.
     */
    public boolean hasTimeType(TimeType timeType) {
        if (timeType == null) {
            return false;
        }
        if (this.timeTypeId == 0 && timeType == TimeType.None) {
            return true;
        }
        return (timeType.getMask() & this.timeTypeId) != 0;
    }

    /**
     * Stored through DateUtil.toSqlDate and read back through DateUtil.fromSqlDate, so callers
     * always work with java.util.Date while the column keeps the SQL type.
     */
    public void setStartDate(java.util.Date startDate) {
        if (startDate == null) {
            this.startDate = null;
            return;
        }
        this.startDate = DateUtil.toSqlDate(startDate);
    }

    public java.util.Date getStartDate() {
        return startDate != null ? DateUtil.fromSqlDate(startDate) : null;
    }

    /**
     * Any end time is widened to the end of its day before storage, so an end of 14:00 covers the
     * whole calendar day; DateRange and EveryOtherDay checks rely on this inclusive end.
     */
    public void setEndDate(java.util.Date endDate) {
        if (endDate == null) {
            this.endDate = null;
            return;
        }
        this.endDate = DateUtil.toSqlDate(DateUtil.endOfDay(endDate));
    }

    /**
     * Unlike getStartDate this returns the stored java.sql.Date itself without conversion.
     */
    public Date getEndDate() {
        return endDate;
    }

    /**
     * Child rows exist only one level deep: a child, or a row with neither id, has none and gets
     * an immutable empty list, and mChildrenCache stays null in that case. The query matches
     * children linked by either id, binding -1 in place of a missing one. The first result is
     * cached until a reset, so rows added to the table afterwards are not seen without
     * resetChildrenCache.
     */
    public List<DBBookingSchedule> getChildren() {
        if (hasParent() || (serverId == null && mobileId == null)) {
            return Collections.emptyList();
        }
        if (mChildrenCache == null) {
            mChildrenCache = new Select().from(DBBookingSchedule.class).where(
                    "(parentId = ? OR parentMId = ?)",
                    serverId != null ? serverId : -1,
                    mobileId != null ? mobileId : -1
            ).execute();
        }
        return mChildrenCache != null ? mChildrenCache : Collections.emptyList();
    }

    public List<DBBookingSchedule> getActiveChildren() {
        return ListHelper.filter(getChildren(), DBBookingSchedule::isActive);
    }

    /**
     * Tests the bit 1 << dayType.getId(); a null mask means no day is selected.
     */
    public boolean hasDay(DateUtil.DayType dayType) {
        if (days != null) {
            return (days & (1 << dayType.getId())) != 0;
        }
        return false;
    }

    /**
     * Rebuilt from the bitmask only when the cache is null and sorted by DayType id; callers get
     * the cached list itself, so changes to it would show on later calls.
     */
    public List<DateUtil.DayType> getDays() {
        if (mDaysCache != null) {
            return mDaysCache;
        }
        mDaysCache = new ArrayList<>();
        List<DateUtil.DayType> allDays = DateUtil.DayType.getAll();
        for (DateUtil.DayType day : allDays) {
            if (hasDay(day)) {
                mDaysCache.add(day);
            }
        }
        mDaysCache.sort((type, t1) -> type.getId() - t1.getId());
        return mDaysCache;
    }

    /**
     * Lazily turns a null mask into 0 before setting the bit; the day cache is not cleared here,
     * while setDays clears it after adding all days.
     */
    public void addDay(DateUtil.DayType dayType) {
        if (days == null) {
            days = 0;
        }
        days |= 1 << dayType.getId();
    }

    public void setDays(List<DateUtil.DayType> days) {
        this.days = 0;
        for (DateUtil.DayType day : days) {
            this.addDay(day);
        }
        resetDaysCache();
    }

    /**
     * Runs once the server assigns this row a permanent id: children and logs that still point
     * here only through the mobile id get the new id written into parentId or scheduleId and are
     * saved without relations, so later queries by server id find them.
     */
    @Override
    protected void onPermanentIdAssigned(Integer id) {
        super.onPermanentIdAssigned(id);

        List<DBBookingSchedule> childSchedules = getAllUnlinkedByParent(this);
        for (DBBookingSchedule child : childSchedules) {
            child.parentId = id;
            child.saveWithoutRelations();
        }

        List<DBBookingLog> bookingLogs = DBBookingLog.getAllUnlinkedBySchedule(this);
        for (DBBookingLog log : bookingLogs) {
            log.scheduleId = id;
            log.saveWithoutRelations();
        }
    }

    private void resetDaysCache() {
        mDaysCache = null;
    }

    public void resetChildrenCache() {
        mChildrenCache = null;
    }

    public void resetUnitCache() {
        mUnitCache = null;
    }

    /**
     * Collects the start times of a top-level schedule and its active children, keeps only each
     * time of day moved onto the current date, and sorts them. For example a parent at 18:00 and a
     * child at 08:00 give today 08:00 then today 18:00. A child schedule returns an empty list
     * because it has no children of its own.
     */
    @NonNull
    public List<java.util.Date> getTimes() {
        if (hasParent()) {
            return Collections.emptyList();
        }

        List<DBBookingSchedule> allSchedules = this.getActiveChildren();
        allSchedules.add(this);
        List<java.util.Date> times = ListHelper.map(allSchedules, DBBookingSchedule::getStartDate);
        // Keep only the time of day, moved onto the current date
        java.util.Date now = DateUtil.now();
        List<java.util.Date> dates = ListHelper.map(times, startDate -> DateUtil.setSameTime(now, startDate));
        Collections.sort(dates);

        return dates;
    }

    /**
     * Children are written before the parent so each child is re-linked to the parent's booking
     * and ids first. A deleted parent deactivates every child. Active children receive the
     * parent's unit, value, name, time bits and days and are saved as updated; inactive children
     * that were synced are marked deleted and saved so the deletion can sync, while unsynced
     * inactive children that have a local id are deleted outright.
     */
    @Override
    public boolean saveWithRelations() {
        boolean isActive = isActive();

        List<DBBookingSchedule> children = getChildren();
        for (DBBookingSchedule child : children) {
            child.setBooking(getBooking());
            child.setParent(this);
            if (!isActive) {
                child.setActive(false);
            }
            if (child.isActive()) {
                child.setUnitType(getUnitType());
                child.setUnitValue(getUnitValue());
                child.setUnitName(getUnitName());
                child.setTimeTypes(getTimeTypes());
                child.setDays(getDays());
                child.markAsUpdated();
                child.saveWithRelations();
            } else if (child.isSynced()) {
                child.markAsDeleted();
                child.saveWithRelations();
            } else if (child.getId() != null) {
                child.delete();
            }
        }

        return super.saveWithRelations();
    }

    /**
     * Clears all three caches so the next read reflects the saved columns rather than values
     * cached before the save.
     */
    @Override
    public boolean saveWithoutRelations() {
        resetDaysCache();
        resetChildrenCache();
        resetUnitCache();
        return super.saveWithoutRelations();
    }

    /**
     * Recurses into the children before clearing this row's caches, because getChildren needs
     * mChildrenCache or the table to find them.
     */
    @Override
    public void removeFromCacheWithRelations() {
        var children = getChildren();
        for (DBBookingSchedule child : children) {
            child.removeFromCacheWithRelations();
        }
        resetChildrenCache();
        resetUnitCache();
        resetDaysCache();
        super.removeFromCacheWithRelations();
    }

    //endregion

    //region DBSchedule specified setters & getters

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String name) {
        this.unitName = name;
    }

    /**
     * Returns null when neither unit id is set; otherwise the unit found by serverId or mobileId
     * is cached until setUnitType or a reset.
     */
    public DBStockUnit getUnitType() {
        if (unitTypeId != null || unitTypeMId != null) {
            if (mUnitCache == null) {
                mUnitCache = findByIdOrMobileId(DBStockUnit.class, unitTypeId, unitTypeMId);
            }
            return mUnitCache;
        }
        return null;
    }

    /**
     * Copies both the unit's serverId and mobileId so the link still resolves before the unit has
     * a server id.
     */
    public void setUnitType(DBStockUnit type) {
        this.unitTypeId = type != null ? type.serverId : null;
        this.unitTypeMId = type != null ? type.mobileId : null;
        resetUnitCache();
    }

    public double getUnitValue() {
        return unitValue;
    }

    public void setUnitValue(double val) {
        this.unitValue = val;
    }

    /**
     * Cleaning is always Standard. For types without frequency support the raw timeTypeId is read
     * as a ConfigType id, and fromId falls back to Standard for unknown values. For the other
     * types the result is Standard as soon as any standard time of that log type is set, otherwise
     * Custom.
     */
    public ConfigType getConfigType() {
        DBBookingLog.Type type = getType();

        if (type == DBBookingLog.Type.Cleaning) {
            return ConfigType.Standard;
        }

        if (!DBBookingLog.Type.isFrequencySupported(type)) {
            return ConfigType.fromId(timeTypeId);
        }

        List<TimeType> timeTypes = getTimeTypes();
        ConfigType result = ConfigType.Custom;
        for (TimeType timeType : TimeType.getStandardTypeSupported(getType())) {
            if (timeTypes.contains(timeType)) {
                result = ConfigType.Standard;
                break;
            }
        }

        return result;
    }

    public ProviderType getProviderType() {
        return ProviderType.fromId(providerTypeId);
    }

    public void setProviderType(ProviderType type) {
        providerTypeId = type.getId();
    }

    //endregion

    //region Service methods for UI

    public void setBooking(DBBooking booking) {
        // Clearing the booking does not touch children; setting one also copies it to each child
        // returned by getChildren.
        if (booking == null) {
            bookingId = null;
            bookingMId = null;
            return;
        }

        bookingId = booking.serverId;
        bookingMId = booking.mobileId;

        var children = getChildren();
        for (DBBookingSchedule child : children) {
            child.setBooking(booking);
        }
    }

    /**
     * Looks the booking up on every call, by serverId first or mobileId, through
     * findByIdOrMobileId.
     */
    public DBBooking getBooking() {
        return findByIdOrMobileId(DBBooking.class, bookingId, bookingMId);
    }

    public String getTimeDescription(boolean fullInfo) {
        return getTimeDescription(fullInfo, false);
    }

    /**
     * Returns null for types without frequency support and whenever a needed piece is missing.
     * With onlyTime a Custom schedule shows just its formatted start date. The time part lists
     * standard time titles for Standard schedules, or all child and parent times of day for Custom
     * ones. Unless onlyTime is set, it is prefixed with the frequency part: an Exercise Day
     * schedule on two weekdays with fullInfo false gives the every_day text, the two short day
     * names, " - " and then the times.
     */
    public String getTimeDescription(boolean fullInfo, boolean onlyTime) {
        DBBookingLog.Type schedType = getType();
        if (!DBBookingLog.Type.isFrequencySupported(schedType)) {
            return null;
        }

        boolean isStandard = getConfigType() == ConfigType.Standard;
        if (onlyTime && !isStandard) {
            return LocalizationManager.formatDate(getStartDate(), 1);
        }

        List<DBBookingSchedule.TimeType> timeTypes = getTimeTypes();
        String result;
        if (isStandard) {
            List<DBBookingSchedule.TimeType> supportedTypes = new ArrayList<>();
            for (DBBookingSchedule.TimeType timeType : DBBookingSchedule.TimeType.getStandardTypeSupported(schedType)) {
                if (timeTypes.contains(timeType)) {
                    supportedTypes.add(timeType);
                }
            }
            if (supportedTypes.isEmpty()) {
                return null;
            }
            result = DBBookingSchedule.TimeType.buildTitle(supportedTypes);
        } else {
            List<java.util.Date> times = getTimes();
            if (times == null || times.isEmpty()) {
                return null;
            }
            List<String> options = ListHelper.map(times, item -> LocalizationManager.formatDate(item, DateUtils.FORMAT_SHOW_TIME));
            result = ListHelper.join(options, ", ");
        }

        if (onlyTime) {
            return result;
        }

        // The frequency type is taken from the frequency list of the log type; a schedule with
        // only standard bits has none here and yields null when onlyTime is false.
        DBBookingSchedule.TimeType timeType = null;
        for (DBBookingSchedule.TimeType item : DBBookingSchedule.TimeType.getTypeSupported(schedType)) {
            if (timeTypes.contains(item)) {
                timeType = item;
                break;
            }
        }
        if (timeType == null) {
            return null;
        }

        if (!validateDates()) {
            return null;
        }

        boolean isDay = timeType == DBBookingSchedule.TimeType.Day;
        boolean isOne = timeType == DBBookingSchedule.TimeType.OneTime;
        boolean isRange = timeType == DBBookingSchedule.TimeType.DateRange;
        boolean isEvery = timeType == DBBookingSchedule.TimeType.EveryOtherDay;

        // fullInfo puts the frequency and the times on separate lines; otherwise they share one
        // line separated by " - ".
        String delimiter = fullInfo ? "\n" : " - ";

        StringBuilder time = new StringBuilder();
        if (isDay) {
            List<String> strDays = ListHelper.map(getDays(), DateUtil.DayType::getShortName);
            if (!fullInfo) {
                time.append(LocalizationManager.getString(R.string.every_day)).append(" ");
            }
            time.append(ListHelper.join(strDays, ", "));
        }
        if (isOne) {
            time.append(LocalizationManager.formatDate(getStartDate(), 131088));
        }
        if (isEvery) {
            time.append(LocalizationManager.getString(R.string.every_other_day)).append(" ");
        }
        if (isRange || isEvery) {
            time.append(String.format(
                    "%s-%s",
                    LocalizationManager.formatDate(getStartDate(), 131088),
                    LocalizationManager.formatDate(getEndDate(), 131088)
            ));
        }

        time.append(delimiter).append(result);

        return time.toString();
    }

    public String getDescription() {
        return getDescription(false);
    }

    /**
     * Feeding with no time bit shows its start date; Exercise and Medical use getTimeDescription,
     * or "-" when that is null or empty; other types list their time titles. Value, unit full
     * name, name and provider are then appended by type, so a Feeding row gives titles, " - "
     * value, the unit name and ", " with the name and provider. ProviderType.fromId falls back to
     * Owner, so the provider part is added for every feeding.
     */
    public String getDescription(boolean onlyTime) {
        DBBookingLog.Type type = getType();
        boolean isFeeding = type == DBBookingLog.Type.Feeding;
        boolean isMedical = type == DBBookingLog.Type.Medical;
        boolean isExercise = type == DBBookingLog.Type.Exercise;

        boolean showUnitType = isFeeding || isMedical || isExercise;
        boolean showUnitValue = isFeeding || isMedical;
        boolean showTime = isExercise || isMedical;

        StringBuilder result = new StringBuilder();

        if (isFeeding && getTimeType() == DBBookingSchedule.TimeType.None) {
            result.append(LocalizationManager.formatDate(getStartDate(), 1));
        } else if (showTime) {
            String time = getTimeDescription(false, onlyTime);
            if (TextUtils.isEmpty(time)) {
                result.append("-");
            } else {
                result.append(time);
            }
        } else {
            result.append(DBBookingSchedule.TimeType.buildTitle(getTimeTypes()));
        }

        if (showUnitValue) {
            result.append(" - ").append(getUnitValue());
        }

        if (getUnitType() != null && showUnitType) {
            result.append(" ").append(getUnitType().getFullName());
        }

        if (getUnitName() != null && showUnitValue) {
            result.append(", ").append(getUnitName());
        }

        if (getProviderType() != null && isFeeding) {
            result.append(", ").append(getProviderType().getTitle());
        }

        return result.toString();
    }

    /**
     * Returns an empty BoardingEvent when type or booking is missing, when overdue status is not
     * requested, or when there is no company. Without any active schedule, Feeding gets a warning
     * event and other types an empty one. Otherwise the reference time is now, or the booking
     * start if the booking has not begun.
     */
    public static BoardingEvent getNextEvent(DBBookingLog.Type type, DBBooking booking, boolean includeOverdueStatus) {
        BoardingEvent result = new BoardingEvent();

        if (type == null || booking == null) {
            return result;
        }

        boolean isFeeding = type == DBBookingLog.Type.Feeding;

        if (!exists(booking, type)) {
            return isFeeding ? BoardingEvent.createWarning(type.getWarningMessage()) : result;
        }
        if (!includeOverdueStatus) {
            return result;
        }
        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return result;
        }

        DBCompany.BoardingSettings settings = company.getBoardingSettings();
        java.util.Date now = DateUtil.now();
        if (now.before(booking.getStartDate())) {
            now = booking.getStartDate();
        }

        // The lower edge of the overdue window; for example with an overdue time of 30 minutes and
        // a reference time of 12:10, the window starts at 11:40.
        java.util.Date startTime = DateUtil.addMinutesToDate(now, -settings.getOverdueTime());

        List<DBBookingSchedule.EventData> allEvents = getAllAsEventData(booking, type, null);
        allEvents.sort((e1, e2) -> e1.getStartDate().compareTo(e2.getStartDate()));

        java.util.Date currentTime = now;
        // Past events that ended inside the window win over upcoming ones; with the 11:40 to 12:10
        // window an event ending at 12:00 is picked. The list was sorted by start, so the
        // earliest-starting match is returned.
        List<DBBookingSchedule.EventData> pastEvents = ListHelper.filter(allEvents, item -> {
            return item.getEndDate().before(currentTime) && item.getEndDate().after(startTime);
        });
        if (!pastEvents.isEmpty()) {
            DBBookingSchedule.EventData event = pastEvents.get(0);
            return formatEvent(type, event.getStartDate(), event.getEndDate());
        }

        // Only events starting strictly after the reference time count as upcoming; an event
        // already in progress and not yet ended is skipped.
        List<DBBookingSchedule.EventData> upcoming = ListHelper.filter(allEvents, item -> item.getStartDate().after(currentTime));
        if (!upcoming.isEmpty()) {
            DBBookingSchedule.EventData event = upcoming.get(0);
            return formatEvent(type, event.getStartDate(), event.getEndDate());
        }

        return result;
    }

    /**
     * Stops at the first type whose next event carries overdue status; an empty type list gives
     * false.
     */
    public static boolean hasOverdueEvent(List<DBBookingLog.Type> types, DBBooking booking) {
        for (DBBookingLog.Type type : types) {
            BoardingEvent event = getNextEvent(type, booking, true);
            if (event.isOverdueStatus()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Status compares the current time with the end, not the reference time used by getNextEvent.
     * The message holds the type, date and start time, and adds the end time only when the event
     * has a real span; standard events have one, single-time events start and end together.
     */
    private static BoardingEvent formatEvent(DBBookingLog.Type type, java.util.Date startDate, java.util.Date endDate) {
        final String format = "%s - %s\n%s";

        boolean sameTime = startDate.getTime() == endDate.getTime();

        BoardingEvent.Status status = DateUtil.now().getTime() > endDate.getTime() ? BoardingEvent.Status.Overdue : BoardingEvent.Status.Next;
        String message = String.format(
                format,
                type,
                LocalizationManager.formatDate(startDate, 131088),
                LocalizationManager.formatDate(startDate, DateUtils.FORMAT_SHOW_TIME)
        );
        if (!sameTime) {
            message = String.format("%s - %s",
                    message,
                    LocalizationManager.formatDate(endDate, DateUtils.FORMAT_SHOW_TIME)
            );
        }

        return new BoardingEvent(status, message);
    }

    //endregion

    //region DB queries

    public static boolean exists(DBBooking booking, DBBookingLog.Type type) {
        if (booking == null || type == null) {
            return false;
        }
        From query = getQuery(booking, type);
        appendActiveClause(query);
        return query.exists();
    }

    /**
     * Finds children linked to this parent only by parentMId, which onPermanentIdAssigned then
     * completes with the new server id.
     */
    public static List<DBBookingSchedule> getAllUnlinkedByParent(@NonNull DBBookingSchedule parent) {
        String where = "parentMId = ?";
        return new Select().from(DBBookingSchedule.class)
                .where(where, parent.mobileId)
                .and("parentId IS NULL")
                .execute();
    }

    /**
     * Rows that reference the booking only through bookingMId, still lacking bookingId.
     */
    public static List<DBBookingSchedule> getAllUnlinkedByBooking(@NonNull DBBooking booking) {
        String where = "bookingMId = ?";
        return new Select().from(DBBookingSchedule.class)
                .where(where, booking.mobileId)
                .and("bookingId IS NULL")
                .execute();
    }

    /**
     * Rows that reference the stock unit only through unitTypeMId, still lacking unitTypeId.
     */
    public static List<DBBookingSchedule> getAllUnlinkedByStockUnit(@NonNull DBStockUnit stockUnit) {
        String where = "unitTypeMId = ?";
        return new Select().from(DBBookingSchedule.class)
                .where(where, stockUnit.mobileId)
                .and("unitTypeId IS NULL")
                .execute();
    }

    /**
     * Active rows of the booking and type, optionally with children excluded by requiring both
     * parent columns to be null. The query result is then filtered by the company's boarding
     * settings, which drops everything when there is no current company.
     */
    public static List<DBBookingSchedule> getAll(DBBooking booking, DBBookingLog.Type type, boolean withChildren) {
        if (booking == null || type == null) {
            return Collections.emptyList();
        }

        From query = getQuery(booking, type);
        appendActiveClause(query);
        if (!withChildren) {
            query.and("DBBookingSchedule.parentId IS NULL");
            query.and("DBBookingSchedule.parentMId IS NULL");
        }
        appendSortClause(query, type);

        List<DBBookingSchedule> result = query.execute();
        return filterByTypeIfNeeded(type, result, booking.isDaycareType());
    }

    /**
     * Deduplicates the schedules behind the events, keyed by serverId or else mobileId, so a
     * schedule with several events on the day appears once; events whose schedule has no valid id
     * are skipped. The HashMap gives no defined order for the result.
     */
    public static List<DBBookingSchedule> getAllAvailable(DBBooking booking, DBBookingLog.Type type, @Nullable java.util.Date date) {
        List<EventData> eventData = getAllAsEventData(booking, type, date);
        Map<Long, DBBookingSchedule> map = new HashMap<>();
        for (EventData data : eventData) {
            long id = 0;
            if (SyncableEntity.isValidEntityId(data.schedule.serverId)) {
                id = data.schedule.serverId;
            }
            if (!SyncableEntity.isValidEntityId(id) && SyncableEntity.isValidEntityId(data.schedule.mobileId)) {
                id = data.schedule.mobileId;
            }
            if (!SyncableEntity.isValidEntityId(id)) {
                continue;
            }

            map.put(id, data.schedule);
        }

        return new ArrayList<>(map.values());
    }

    /**
     * Loads all active rows including children, removes those already fully logged, and expands
     * the rest into events across the booking. When a date is given only events starting on that
     * calendar day are kept, and the same date is passed to the log query.
     */
    public static List<EventData> getAllAsEventData(DBBooking booking, DBBookingLog.Type type, @Nullable java.util.Date date) {
        if (booking == null || type == null) {
            return Collections.emptyList();
        }

        List<DBBookingSchedule> allSchedules = getAll(booking, type, true);
        if (allSchedules == null) {
            allSchedules = Collections.emptyList();
        }

        List<DBBookingSchedule> notCheckedSchedules = filterByLogs(booking, type, allSchedules, date);
        List<EventData> eventData = EventData.mapToEvents(notCheckedSchedules, booking, type);

        if (date != null) {
            return ListHelper.filter(eventData, event -> {
                return DateUtil.isSameDate(event.getStartDate(), date);
            });
        }

        return eventData;
    }

    /**
     * Counts logs per schedule, keyed by scheduleId or else scheduleMId. A schedule stays while
     * its log count is below the number of its standard time types, with a minimum of one: a
     * Feeding row with Breakfast and Dinner stays after one log and drops after two. With no logs
     * every schedule is returned unchanged, including ones without a valid id; once there are
     * logs, schedules without a valid id are dropped.
     */
    private static List<DBBookingSchedule> filterByLogs(
            DBBooking booking,
            DBBookingLog.Type type,
            List<DBBookingSchedule> schedules,
            @Nullable java.util.Date startDate
    ) {
        if (booking == null || type == null) {
            return schedules;
        }

        List<DBBookingLog> logs = DBBookingLog.getAll(booking, type, startDate);
        if (logs.isEmpty()) {
            return schedules;
        }

        Map<Long, Integer> checked = new HashMap<>();
        for (DBBookingLog log : logs) {
            long id = 0;
            if (SyncableEntity.isValidEntityId(log.scheduleId)) {
                id = log.scheduleId;
            }
            if (!SyncableEntity.isValidEntityId(id) && SyncableEntity.isValidEntityId(log.scheduleMId)) {
                id = log.scheduleMId;
            }
            if (!SyncableEntity.isValidEntityId(id)) {
                continue;
            }
            if (!checked.containsKey(id)) {
                checked.put(id, 1);
            } else {
                checked.merge(id, 1, Integer::sum);
            }
        }

        return ListHelper.filter(schedules, schedule -> {
            long id = 0;
            if (SyncableEntity.isValidEntityId(schedule.serverId)) {
                id = schedule.serverId;
            }
            if (!SyncableEntity.isValidEntityId(id) && SyncableEntity.isValidEntityId(schedule.mobileId)) {
                id = schedule.mobileId;
            }
            if (!SyncableEntity.isValidEntityId(id)) {
                return false;
            }
            if (!checked.containsKey(id)) {
                return true;
            }
            Integer count = checked.get(id);
            int required = schedule.getStandardTimeTypes().size();
            if (required == 0) {
                required = 1;
            }
            return count == null || count < required;
        });
    }

    /**
     * Keeps only schedules whose type is enabled for the booking kind; Cleaning rows must also
     * have their first time type's id enabled. A missing company yields an empty list.
     */
    private static List<DBBookingSchedule> filterByTypeIfNeeded(
            DBBookingLog.Type type,
            List<DBBookingSchedule> schedules,
            boolean isDaycare
    ) {
        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return Collections.emptyList();
        }
        DBCompany.BoardingSettings settings = company.getBoardingSettings();
        schedules = ListHelper.filter(schedules, schedule -> {
            return settings.isScheduleEnabled(schedule.getType().getId(), isDaycare);
        });

        if (type != DBBookingLog.Type.Cleaning) {
            return schedules;
        }

        return ListHelper.filter(schedules, cleaning -> {
            return settings.isCleaningTimeEnabled(cleaning.getTimeType().getId());
        });
    }

    /**
     * Matches the booking by serverId if it has one, otherwise by mobileId; with neither, only the
     * type filter applies.
     */
    private static From getQuery(DBBooking booking, DBBookingLog.Type type) {
        String where = "DBBookingSchedule.typeId = ?";
        From query = new Select().from(DBBookingSchedule.class)
                .where(where, type.getId());
        if (booking.serverId != null) {
            query.and("DBBookingSchedule.bookingId = ?", booking.serverId);
        } else if (booking.mobileId != null) {
            query.and("DBBookingSchedule.bookingMId = ?", booking.mobileId);
        }
        return query;
    }

    private static void appendActiveClause(From query) {
        query.and("DBBookingSchedule.isDeleted = ?", false);
    }

    /**
     * Feeding rows are ordered by time of day only: startDate holds milliseconds, so dividing by
     * 1000 gives the Unix seconds that SQLite's unixepoch modifier expects, and strftime keeps the
     * UTC hour, minute and second. Other types sort by the full stored value.
     */
    private static void appendSortClause(From query, DBBookingLog.Type type) {
        String sortField;
        if (type == DBBookingLog.Type.Feeding) {
            sortField = "strftime('%H:%M:%S', datetime(DBBookingSchedule.startDate / 1000, 'unixepoch'))";
        } else {
            sortField = "DBBookingSchedule.startDate";
        }
        query.orderBy(sortField);
    }

    //endregion

    public enum TimeType {
        None(0, 0, R.string.boarding_schedule_time_none, 0),
        Morning(1, 1, R.string.boarding_schedule_time_morning, 4),
        Afternoon(2, 2, R.string.boarding_schedule_time_afternoon, 5),
        Evening(3, 4, R.string.boarding_schedule_time_evening, 6),
        Breakfast(4, 8, R.string.boarding_schedule_time_breakfast, 1),
        Lunch(5, 16, R.string.boarding_schedule_time_lunch, 2),
        Dinner(6, 32, R.string.boarding_schedule_time_dinner, 3),
        Day(7, 64, R.string.day, 7),
        OneTime(8, 128, R.string.one_time, 8),
        DateRange(9, 256, R.string.date_range, 9),
        EveryOtherDay(10, 512, R.string.every_other_day, 10),
        ;

        private final int mask;
        private final int id;
        private final int titleResId;
        public final int ordinal;

        TimeType(int id, int mask, int titleResId, int ordinal) {
            this.id = id;
            this.mask = mask;
            this.titleResId = titleResId;
            this.ordinal = ordinal;
        }

        public int getMask() {
            return mask;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return LocalizationManager.getString(titleResId);
        }

        /**
         * Joins localized titles with ", " in the given list order; an empty list gives an empty
         * string.
         */
        public static String buildTitle(List<TimeType> timeTypes) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < timeTypes.size(); i++) {
                builder.append(timeTypes.get(i).getTitle());
                if (i < timeTypes.size() - 1) {
                    builder.append(", ");
                }
            }
            return builder.toString();
        }

        @NonNull
        public java.util.Date getDefaultStartTime() {
            return getDefaultTime(true);
        }

        @NonNull
        public java.util.Date getDefaultEndTime() {
            return getDefaultTime(false);
        }

        /**
         * Meal and period constants take their start or end time from the company's boarding
         * settings; every other constant, and any call without a company, returns the current
         * time.
         */
        @NonNull
        private java.util.Date getDefaultTime(boolean start) {
            DBCompany company = DBCompany.currentCompany();
            if (company == null) {
                return DateUtil.now();
            }

            DBCompany.BoardingSettings settings = company.getBoardingSettings();

            java.util.Date result;
            switch (this) {
                case Breakfast:
                    result = settings.getBreakfastTime(start);
                    break;
                case Lunch:
                    result = settings.getLunchTime(start);
                    break;
                case Dinner:
                    result = settings.getDinnerTime(start);
                    break;
                case Morning:
                    result = settings.getMorningTime(start);
                    break;
                case Afternoon:
                    result = settings.getAfternoonTime(start);
                    break;
                case Evening:
                    result = settings.getEveningTime(start);
                    break;
                default:
                    result = DateUtil.now();
            }

            return result;
        }

        /**
         * Built by DateUtil.of from the current calendar with the values 12, 0, 0 and the
         * calendar's current millisecond; the constructor uses it when a booking date is missing.
         */
        @NonNull
        public static java.util.Date getTimeTemplate() {
            Calendar calendar = Calendar.getInstance();
            return DateUtil.of(calendar, 12, 0, 0, calendar.get(Calendar.MILLISECOND));
        }

        public boolean isSupported(DBBookingLog.Type type) {
            return isSupported(type, false);
        }

        /**
         * With withStandard, a time counts if it is in either the frequency list or the standard
         * list of the log type.
         */
        public boolean isSupported(DBBookingLog.Type type, boolean withStandard) {
            boolean result = getTypeSupported(type).contains(this);
            if (!withStandard) {
                return result;
            }
            return result || isStandardSupported(type);
        }

        public boolean isStandardSupported(DBBookingLog.Type type) {
            return getStandardTypeSupported(type).contains(this);
        }

        /**
         * Frequency times per log type: Medical has four, Exercise two, and Cleaning and Feeding
         * reuse their standard times; other types get none. The literal lists are already in
         * ascending ordinal order, and the Exercise list comes from List.of, so it cannot be
         * modified.
         */
        public static List<TimeType> getTypeSupported(DBBookingLog.Type type) {
            List<TimeType> timeTypes;
            switch (type) {
                case Medical:
                    timeTypes = Arrays.asList(Day, OneTime, DateRange, EveryOtherDay);
                    break;
                case Cleaning:
                    timeTypes = Arrays.asList(Morning, Afternoon, Evening);
                    break;
                case Feeding:
                    timeTypes = Arrays.asList(Breakfast, Lunch, Dinner);
                    break;
                case Exercise:
                    timeTypes = List.of(Day, EveryOtherDay);
                    break;
                default:
                    timeTypes = Collections.emptyList();
            }

            ListHelper.orderBy(timeTypes, (l, r) -> l.ordinal - r.ordinal);

            return timeTypes;
        }

        /**
         * Standard times per log type; Medical and Exercise share Breakfast, Lunch and Evening,
         * with Evening rather than Dinner as the third.
         */
        public static List<TimeType> getStandardTypeSupported(DBBookingLog.Type type) {
            List<TimeType> timeTypes;
            switch (type) {
                case Medical:
                case Exercise:
                    timeTypes = Arrays.asList(Breakfast, Lunch, Evening);
                    break;
                case Cleaning:
                    timeTypes = Arrays.asList(Morning, Afternoon, Evening);
                    break;
                case Feeding:
                    timeTypes = Arrays.asList(Breakfast, Lunch, Dinner);
                    break;
                default:
                    timeTypes = Collections.emptyList();
            }

            ListHelper.orderBy(timeTypes, (l, r) -> l.ordinal - r.ordinal);

            return timeTypes;
        }
    }

    public enum ProviderType {
        Owner(0, R.string.booking_schedule_owner_provider),
        Store(1, R.string.booking_schedule_store_provider);

        private final int id;
        private final int titleId;

        ProviderType(int id, int titleId) {
            this.id = id;
            this.titleId = titleId;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return LocalizationManager.getString(titleId);
        }

        public static List<ProviderType> getAll() {
            return Arrays.asList(values());
        }

        /**
         * Unknown ids fall back to Owner, so getProviderType never returns null.
         */
        public static ProviderType fromId(int id) {
            for (ProviderType item : values()) {
                if (item.getId() == id) {
                    return item;
                }
            }
            return Owner;
        }
    }

    /**
     * One concrete occurrence of a schedule; start and end are equal for a single-time event and
     * span a settings range for a standard time.
     */
    public static class EventData  {
        private final DBBookingSchedule schedule;
        private java.util.Date startDate;
        private java.util.Date endDate;

        public EventData(DBBookingSchedule schedule) {
            this.schedule = schedule;
        }

        public DBBookingSchedule getSchedule() {
            return schedule;
        }

        public java.util.Date getStartDate() {
            return startDate;
        }

        public java.util.Date getEndDate() {
            return endDate;
        }

        /**
         * Reuses a single Params object for all schedules; setSchedule and setStartDate are called
         * per schedule so its day cursor restarts at the booking's first day. The supported-type
         * test depends only on the type, so an unsupported type skips every schedule; inactive
         * schedules are skipped too.
         */
        public static List<EventData> mapToEvents(List<DBBookingSchedule> schedules, DBBooking booking, DBBookingLog.Type type) {
            if (schedules.isEmpty()) {
                return Collections.emptyList();
            }

            DBCompany company = DBCompany.currentCompany();
            if (company == null) {
                return Collections.emptyList();
            }

            List<EventData> events = new ArrayList<>();
            java.util.Date startDate = booking.getStartDate();
            java.util.Date endDate = booking.getEndDate();
            DBCompany.BoardingSettings settings = company.getBoardingSettings();

            EventData.Params params = new EventData.Params();
            params.endDate = endDate;
            params.settings = settings;

            for (DBBookingSchedule schedule : schedules) {
                if (!schedule.isActive()) {
                    continue;
                }

                if (!DBBookingLog.Type.getScheduleSupported().contains(type)) {
                    continue;
                }

                params.setSchedule(schedule);
                params.setStartDate(startDate);
                events.addAll(EventData.mapToEventData(params));
            }

            return events;
        }

        /**
         * Walks day by day from the start of the booking's first day while the cursor is before
         * the booking end. Days rejected by the frequency rule are skipped; accepted days get
         * either one event per standard time or a single event at the schedule's time of day.
         */
        private static List<EventData> mapToEventData(Params params) {
            if (!params.isValid()) {
                return Collections.emptyList();
            }

            List<EventData> events = new ArrayList<>();
            while (params.hasNextDay()) {
                if (!params.isDateSupported()) {
                    params.setNextDay();
                    continue;
                }

                if (params.isStandardTimeType) {
                    EventData.fillAsStandardType(events, params);
                } else {
                    EventData event = EventData.makeWithTime(params);
                    if (event != null) {
                        events.add(event);
                    }
                }

                params.setNextDay();
            }

            return events;
        }

        /**
         * Puts the schedule's time of day onto the current day and drops it when it falls outside
         * the booking; a booking starting at 10:00 loses a 08:00 event on its first day.
         */
        @Nullable
        private static DBBookingSchedule.EventData makeWithTime(Params params) {
            java.util.Date date = DateUtil.setSameTime(params.date, params.schedule.getStartDate());
            if (date.after(params.endDate) || date.before(params.startDate)) {
                return null;
            }
            DBBookingSchedule.EventData data = new DBBookingSchedule.EventData(params.schedule);
            data.startDate = date;
            data.endDate = date;
            return data;
        }

        /**
         * For each set time that is standard for the log type, asks the settings for that day's
         * start and end and keeps the range when it overlaps the booking. For example on a last
         * day ending at 10:00, a 12:00 to 13:00 lunch range starts after the booking end and is
         * skipped.
         */
        private static void fillAsStandardType(List<EventData> schedules, Params params) {
            for (DBBookingSchedule.TimeType timeType : params.schedule.getTimeTypes()) {
                DBBookingLog.Type schedType = params.schedule.getType();
                params.timeType = timeType;
                if (!params.timeType.isStandardSupported(schedType)) {
                    continue;
                }
                Pair<java.util.Date, java.util.Date> range = params.settings.getTimes(params.timeType, params.date);
                if (range.first == null || range.second == null) {
                    continue;
                }
                if (range.first.after(params.endDate) || range.second.before(params.startDate)) {
                    continue;
                }
                EventData data = new EventData(params.schedule);
                data.startDate = range.first;
                data.endDate = range.second;
                schedules.add(data);
            }
        }

        /**
         * Mutable iteration state shared by the EventData builders: the schedule and its derived
         * flags, the booking bounds, the day cursor date, and the time being processed.
         */
        private static class Params {
            public DBBookingSchedule schedule;
            public boolean isStandardTimeType;
            public java.util.Date endDate;
            public java.util.Date startDate;
            public java.util.Date date;
            public DBBookingSchedule.TimeType timeType;
            public List<Integer> calendarDays = new ArrayList<>();
            public DBBookingSchedule.TimeType frequencyTimeType = TimeType.None;
            public DBCompany.BoardingSettings settings;

            public boolean isValid() {
                return schedule != null && startDate != null && endDate != null;
            }

            private void setNextDay() {
                date = DateUtil.addDaysToDate(date, 1);
            }

            /**
             * Sets the booking start and moves the cursor to the beginning of that day, so the
             * first day is visited even when the booking starts mid-day.
             */
            public void setStartDate(java.util.Date date) {
                this.startDate = date;
                this.date = DateUtil.beginningOfDay(this.startDate);
            }

            /**
             * The last day is visited only if its midnight is still before the booking end.
             */
            public boolean hasNextDay() {
                return date.before(endDate);
            }

            /**
             * Derives the standard flag, the frequency rule and the weekday calendar fields once
             * per schedule instead of once per day.
             */
            public void setSchedule(DBBookingSchedule schedule) {
                this.schedule = schedule;
                this.isStandardTimeType = schedule.getConfigType().isStandard();
                this.frequencyTimeType = schedule.getFrequencyTime();
                calendarDays = ListHelper.map(schedule.getDays(), DateUtil.DayType::getField);
            }

            /**
             * None accepts every day. Day compares the cursor's weekday with the selected DayType
             * fields, OneTime matches the start date's calendar day, and DateRange checks the
             * range from the start of the first day to the stored end. EveryOtherDay accepts the
             * first day and then days inside the range whose full-day count from that start is
             * even, so a count of 2 qualifies and 1 or 3 does not.
             */
            public boolean isDateSupported() {
                if (frequencyTimeType == TimeType.None) {
                    return true;
                }

                if (frequencyTimeType == TimeType.Day) {
                    int day = DateUtil.dayOfWeek(date);
                    return calendarDays.contains(day);
                }

                if (frequencyTimeType == TimeType.OneTime) {
                    return DateUtil.isSameDate(date, schedule.getStartDate());
                }

                if (frequencyTimeType == TimeType.DateRange) {
                    if (schedule.getStartDate() == null || schedule.getEndDate() == null) {
                        return false;
                    }
                    java.util.Date start = DateUtil.beginningOfDay(schedule.getStartDate());
                    return DateUtil.isInRange(date, start, schedule.getEndDate());
                }

                if (frequencyTimeType == TimeType.EveryOtherDay) {
                    if (schedule.getStartDate() == null || schedule.getEndDate() == null) {
                        return false;
                    }
                    java.util.Date start = DateUtil.beginningOfDay(schedule.getStartDate());
                    if (DateUtil.isSameDate(date, start)) {
                        return true;
                    }
                    if (!DateUtil.isInRange(date, start, schedule.getEndDate())) {
                        return false;
                    }
                    long fullDays = DateUtil.getFullDays(start, date);
                    return fullDays % 2 == 0;
                }

                return true;
            }
        }
    }

    /**
     * Standard uses id 1 and Custom id 0; fromId falls back to Standard for any other id.
     */
    public enum ConfigType {
        Standard(1, R.string.booking_schedule_config_type_standard),
        Custom(0, R.string.booking_schedule_config_type_custom),
        ;

        private final int id;
        private final int titleId;

        ConfigType(int id, int titleId) {
            this.id = id;
            this.titleId = titleId;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return LocalizationManager.getString(titleId);
        }

        public boolean isStandard() {
            return this == Standard;
        }

        public static List<ConfigType> getAll() {
            return Arrays.asList(values());
        }

        public static ConfigType fromId(int id) {
            for (ConfigType item : values()) {
                if (item.id == id) {
                    return item;
                }
            }
            return Standard;
        }
    }
}
