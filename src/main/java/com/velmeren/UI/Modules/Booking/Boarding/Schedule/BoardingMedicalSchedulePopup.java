/*
 * Medical version of the schedule popup: it provides the medical log type, which sets the title,
 * and a medical schedule fragment as its content.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Schedule;

import com.velmeren.DB.Models.DBBookingLog;

public class BoardingMedicalSchedulePopup extends BoardingSchedulePopup {
    protected final BoardingScheduleFragment mContentFragment = new BoardingMedicalScheduleFragment();

    @Override
    protected DBBookingLog.Type getType() {
        return DBBookingLog.Type.Medical;
    }

    @Override
    public BoardingScheduleFragment getContentFragment() {
        return mContentFragment;
    }
}
