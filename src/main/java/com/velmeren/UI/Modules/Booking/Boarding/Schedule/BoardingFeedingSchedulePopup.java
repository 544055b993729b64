/*
 * Feeding version of the schedule popup: it supplies the Feeding log type and a feeding schedule
 * fragment as its content.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Schedule;

import com.velmeren.DB.Models.DBBookingLog;

public class BoardingFeedingSchedulePopup extends BoardingSchedulePopup {

    /**
     * Built once per popup, so getContentFragment returns the same fragment on every call.
     */
    protected final BoardingScheduleFragment mContentFragment = new BoardingFeedingScheduleFragment();

    @Override
    protected DBBookingLog.Type getType() {
        return DBBookingLog.Type.Feeding;
    }

    @Override
    public BoardingScheduleFragment getContentFragment() {
        return mContentFragment;
    }
}
