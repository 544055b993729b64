/*
 * Collects alert options through chained calls, each of which changes this same instance and
 * returns it, so options build up in any order and the getters read them back. Every flag starts
 * false, and all but the current-location one can only be switched on.
 */
package com.velmeren.DB;

import java.util.Date;

public class AlertCriteria {
    private Date mExpiredDate;
    private boolean mIncludeBookingAlertNotes;
    private boolean mIncludeParentData;
    private boolean mIncludePosAlertNotes;
    private boolean mForCurrentLocationOnly;
    private boolean mIncludeExpiredDate;
    private boolean mIsBoardingModeEnabled;

    /**
     * The date and its flag are set together, so the flag shows a date was requested even when the
     * argument is null.
     */
    public AlertCriteria includeExpiredDate(Date expiredDate) {
        mExpiredDate = expiredDate;
        mIncludeExpiredDate = true;
        return this;
    }

    public AlertCriteria includeBookingAlertNotes() {
        mIncludeBookingAlertNotes = true;
        return this;
    }

    public AlertCriteria enableBoardingMode() {
        mIsBoardingModeEnabled = true;
        return this;
    }

    public AlertCriteria includeParentData() {
        mIncludeParentData = true;
        return this;
    }

    public AlertCriteria includePosAlertNotes() {
        mIncludePosAlertNotes = true;
        return this;
    }

    /**
     * Unlike the other options this takes a value, so a later call with false undoes an earlier
     * true.
     */
    public AlertCriteria forCurrentLocationOnly(boolean forCurrentLocationOnly) {
        mForCurrentLocationOnly = forCurrentLocationOnly;
        return this;
    }


    public Date getExpiredDate() {
        return mExpiredDate;
    }

    public boolean isIncludeBookingAlertNotes() {
        return mIncludeBookingAlertNotes;
    }

    public boolean isIncludeParentData() {
        return mIncludeParentData;
    }

    public boolean isIncludePosAlertNotes() {
        return mIncludePosAlertNotes;
    }

    public boolean isForCurrentLocationOnly() {
        return mForCurrentLocationOnly;
    }

    public boolean isIncludeExpiredDate() {
        return mIncludeExpiredDate;
    }

    public boolean isBoardingModeEnabled() {
        return mIsBoardingModeEnabled;
    }
}
