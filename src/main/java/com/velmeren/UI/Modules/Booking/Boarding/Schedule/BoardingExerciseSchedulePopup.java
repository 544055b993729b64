/*
 * Exercise version of the boarding schedule popup, supplying the Exercise log type and a
 * BoardingExerciseScheduleFragment as its content.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Schedule;

import com.velmeren.DB.Models.DBBookingLog;

public class BoardingExerciseSchedulePopup extends BoardingSchedulePopup {
    /**
     * One content fragment per popup instance.
     */
    protected final BoardingScheduleFragment mContentFragment = new BoardingExerciseScheduleFragment();

    @Override
    protected DBBookingLog.Type getType() {
        return DBBookingLog.Type.Exercise;
    }

    @Override
    public BoardingScheduleFragment getContentFragment() {
        return mContentFragment;
    }
}
