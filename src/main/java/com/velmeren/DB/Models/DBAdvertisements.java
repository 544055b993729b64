/*
 * Stores advertisement and promo campaign rows synced from the server, and decides whether a
 * campaign applies at the current moment. JSON mapping lets the base class fill the columns first.
 * It then derives the millisecond columns: start and end dates are parsed with the base receive
 * formatter, and start and end times with a strict UTC format. isActualForThisMoment reads only
 * those millisecond fields, checking flags, weekday mask, date window and time-of-day window in
 * that order. A null millisecond field therefore means no limit on that side.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LogManager;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

@Table(name="DBAdvertisements", id="_id")
public class DBAdvertisements extends SyncableEntity {

    public static final int AD_TYPE = 1;
    public static final int PROMO_TYPE = 2;

    @Column
    public String title;

    @Column
    public Integer companyId;

    @Column(name = "createdDate")
    public Date createdDate;

    @Column(name = "endDate")
    public Date endDate;

    @Column(name = "endDateMilliseconds")
    public Long endDateMilliseconds;

    @Column(name = "endTime")
    public Date endTime;

    @Column(name = "endTimeMilliseconds")
    public Long endTimeMilliseconds;

    @Column
    public boolean isActive;

    @Column
    public Integer advertisementType;

    @Column
    public String sku;

    @Column
    public String adImageUrl;

    @Column
    public String slideImageUrl1;

    @Column
    public String slideImageUrl2;

    @Column
    public String slideImageUrl3;

    @Column(name = "startDate")
    public Date startDate;

    @Column(name = "startDateMilliseconds")
    public Long startDateMilliseconds;

    @Column(name = "startTime")
    public Date startTime;

    @Column(name = "startTimeMilliseconds")
    public Long startTimeMilliseconds;

    @Column
    public Integer weekDays;

    private List<Integer> mActiveDays;

    /**
     * weekDays is a bitmask in which bit i-1 marks day i, for days 1 to 7, and null means every
     * day. For example, weekDays = 5 (binary 101) yields [1, 3]. The list is built once and
     * cached, so a later change to weekDays is not seen by this instance.
     */
    public List<Integer> getWeekDays() {
        if (mActiveDays == null) {
            mActiveDays = new ArrayList<>();
            for (int i = 1; i <= 7; ++i) {
                if (weekDays == null || (weekDays & (1 << (i-1))) != 0) {
                    mActiveDays.add(i);
                }
            }
        }
        return mActiveDays;
    }

    /**
     * Non-lenient, so out-of-range fields such as hour 25 fail to parse instead of rolling over.
     * UTC, so a parsed time of day is not shifted by the device time zone.
     */
    private static final SimpleDateFormat sUtcDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    static {
        sUtcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        sUtcDateFormat.setLenient(false);
    }

    /**
     * Filters only by current company, promo type and the active and deleted flags; dates,
     * weekdays and hours are left to isActualForThisMoment.
     */
    public static List<DBAdvertisements> currentPromoCampaigns() {
        UserSession userSession = UserSession.getInstance();

        return new Select()
                .from(DBAdvertisements.class)
                .where("companyId = ?", userSession.getCurrentCompanyId())
                .and("advertisementType = ?", PROMO_TYPE)
                .and("isActive = 1")
                .and("isDeleted = 0")
                .execute();
    }

    public boolean isActualForThisMoment() {
        if (isDeleted || !isActive) {
            return false;
        }

        int currentDay = DateUtil.dayOfWeek();
        if (!getWeekDays().contains(currentDay)) {
            return false;
        }

        long currentTimestamp = DateUtil.timeInMillis();
        // The start bound is inclusive and the end bound exclusive, so the campaign is live when
        // start <= now < end.
        boolean dateBeforeStart = (startDateMilliseconds != null && startDateMilliseconds > currentTimestamp);
        boolean dateAfterEnd = (endDateMilliseconds != null && endDateMilliseconds <= currentTimestamp);

        if (dateBeforeStart || dateAfterEnd) {
            return false;
        }

        long currentTimeOfDay = DateUtil.millisSinceBeginningOfDay(); //time of day only, the date part is ignored
        // If either time bound is missing, the time-of-day check is skipped entirely.
        if (startTimeMilliseconds == null || endTimeMilliseconds == null) {
            return true;
        }

        // Example: start 22:00 (79200000) and end 02:00 (7200000) take the wrapping branch, so
        // 23:00 (82800000) matches and 12:00 does not. Equal start and end also take the wrapping
        // branch, which matches every time of day.
        return startTimeMilliseconds.longValue() < endTimeMilliseconds.longValue() ?
                //start hours are strictly before end hours within the same day
                currentTimeOfDay >= startTimeMilliseconds && currentTimeOfDay < endTimeMilliseconds :
                //start hours are strictly after end hours, so period spans across two days
                currentTimeOfDay >= startTimeMilliseconds || currentTimeOfDay < endTimeMilliseconds;
    }

    @Override
    public void mapPropertyValuesFromJSON(JSONObject jsonObject) throws ParseException, IllegalAccessException {
        // A null payload leaves every field untouched, including values from the base mapping.
        if (jsonObject == null) {
            return;
        }

        super.mapPropertyValuesFromJSON(jsonObject);

        // These run after the base mapping, so they overwrite anything it set for the millisecond
        // columns.
        startDateMilliseconds = convertDateFieldToMillis(jsonObject, "startDate", getReceiveDateFormatter());
        endDateMilliseconds = convertDateFieldToMillis(jsonObject, "endDate", getReceiveDateFormatter());

        startTimeMilliseconds = convertDateFieldToMillis(jsonObject, "startTime", sUtcDateFormat);
        endTimeMilliseconds = convertDateFieldToMillis(jsonObject, "endTime", sUtcDateFormat);
    }

    /**
     * A ParseException is logged and turned into null, so one malformed field becomes "no limit"
     * instead of aborting the whole mapping.
     */
    private static Long convertDateFieldToMillis(JSONObject jsonObject, String fieldName, SimpleDateFormat format) {
        java.util.Date eventDate = null;
        try {
            eventDate = parseDate(jsonObject, fieldName, format);
        } catch (ParseException e) {
            LogManager.log(e);
        }

        return eventDate != null ? eventDate.getTime() : null;
    }

}
