/*
 * Describes one boarding event (status, message, optional type and booking) and draws it as a
 * clickable row. Type maps event categories onto DBBookingLog schedule ids, and Status supplies
 * the row's background colour, icon and text colour. addEvent builds the row inside a parent view,
 * and tapping it calls onOpenEvent. onOpenEvent, depending on type and status, broadcasts a
 * booking-module activation, opens the schedule popup, opens the add-log popup, or does nothing.
 */
package com.velmeren.UI.Modules.Booking.Boarding;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.UI.Modules.Booking.Boarding.Log.AddBoardingLogPopup;
import com.velmeren.UI.Modules.Booking.Boarding.Schedule.BoardingSchedulePopup;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.R;

import java.util.Arrays;
import java.util.List;

public class BoardingEvent {
    /**
     * Appointments has no schedule id, so getScheduleType returns null for it; the other four
     * mirror DBBookingLog types through their ids.
     */
    public enum Type {

        Cleaning(DBBookingLog.Type.Cleaning.getId()),
        Feeding(DBBookingLog.Type.Feeding.getId()),
        Medical(DBBookingLog.Type.Medical.getId()),
        Exercise(DBBookingLog.Type.Exercise.getId()),
        Appointments(null);

        private final Integer scheduleId;

        Type(Integer scheduleId) {
            this.scheduleId = scheduleId;
        }

        public Integer getScheduleId() {
            return scheduleId;
        }

        public DBBookingLog.Type getScheduleType() {
            return scheduleId != null ? DBBookingLog.Type.fromId(scheduleId):null;
        }

        /**
         * These are the four types that carry a schedule id; Appointments is left out.
         */
        public static List<BoardingEvent.Type> getScheduleSupported() {
            return Arrays.asList(Cleaning,Feeding,Medical,Exercise);
        }
    }

    /**
     * None has no colours and no icon, so both colour getters return transparent and onOpenEvent
     * ignores taps on it.
     */
    public enum Status {

        None(null,null,null),
        Warning(R.color.ic_theme_colored_background_light_color,R.string.ic_warning,R.color.ic_theme_default_warning_color),
        Next(com.velmeren.R.color.boarding_next_event,R.string.ic_forward,R.color.ic_theme_primary_color),
        Overdue(com.velmeren.R.color.boarding_overdue_event, R.string.ic_notifications_active,R.color.ic_theme_highlighted_text_color);

        private final Integer boxColorId;
        private final Integer iconId;
        private final Integer textColorId;
        Status(Integer backgroundId, Integer iconId,Integer textColorId) {
            this.boxColorId = backgroundId;
            this.iconId = iconId;
            this.textColorId = textColorId;
        }
        public int getBoxColor(Context context) {
            return boxColorId != null ? ContextCompat.getColor(context, boxColorId) : Color.TRANSPARENT;
        }
        public int getTextColor(Context context) {
            return textColorId != null ? ContextCompat.getColor(context, textColorId) : Color.TRANSPARENT;
        }

        public Integer getIconId() {
            return iconId;
        }
    }

    /**
     * Only the status is set; message, type and booking stay null.
     */
    public BoardingEvent() {
        this.status = Status.None;
    }
    /**
     * Type stays null here. A tap on such an event reaches the schedule branch of onOpenEvent with
     * no schedule type and opens nothing.
     */
    public BoardingEvent(Status status,String message) {
        this.status = status;
        this.message = message;
    }
    public BoardingEvent(Type scheduleType,Status status,String message,DBBooking booking) {
        this.status = status;
        this.message = message;
        this.type = scheduleType;
        this.booking = booking;
    }
    public void setType(Type type) {
        this.type = type;
    }
    public void setBooking(DBBooking booking) {
        this.booking = booking;
    }
    private Status status;
    private String message;
    private Type type;
    private DBBooking booking;

    public static BoardingEvent createWarning(String message) {
        return new BoardingEvent(Status.Warning, message);
    }

    public boolean isOverdueStatus() {
        return status == Status.Overdue;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Type getType() { return type; }

    public DBBooking getBooking() { return booking; }

    /**
     * Returns silently if the parent, the booking or the event is null. The booking argument, not
     * the event's own booking, is the one passed to the click handler. singleMode selects the
     * smaller sizes: a 20 dp icon at text size 14 with 10 for the message, against 24 dp, 16 and
     * 14.
     */
    public static void addEvent(BoardingEvent boardingEvent,ViewGroup parent,DBBooking booking, FragmentManager fragmentManager,boolean singleMode) {
        if (parent == null || booking == null || boardingEvent == null)  {
            return;
        }
        Status status = boardingEvent.getStatus();
        String message = boardingEvent.getMessage();
        Context context = parent.getContext();
        LinearLayout nextLayout = new LinearLayout(context);
        nextLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT));
        nextLayout.setOrientation(LinearLayout.HORIZONTAL);
        nextLayout.setGravity(Gravity.CENTER_VERTICAL);
        nextLayout.setPadding(4,6,10,6);
        nextLayout.setBackgroundColor(status.getBoxColor(context));
        // The lambda captures status and the booking argument at build time, but reads the event's
        // type only when tapped, so a later setType changes what opens.
        nextLayout.setOnClickListener(v -> onOpenEvent(booking,boardingEvent.getType(),status,fragmentManager));

        int iconSize = ViewHelper.dpToPx(singleMode ? 20 : 24);
        MaterialGlyphView nextIcon = new MaterialGlyphView(context,null);
        nextIcon.setLayoutParams(new ViewGroup.LayoutParams(iconSize, iconSize));
        nextIcon.setTextSize(singleMode ? 14 : 16);
        nextIcon.setPadding(ViewHelper.dpToPx(4),0,0,0);
        nextIcon.setGravity(Gravity.CENTER);
        nextIcon.setTextColor(status.getTextColor(context));
        // None has no icon, so its glyph is left empty.
        if (status.getIconId() != null) {
            nextIcon.setText(status.getIconId());
        }

        int margin = ViewHelper.dpToPx(10);
        TextView nextText = new TextView(context);
        nextText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nextText.setPadding(margin, 0, margin, 0);
        nextText.setTextSize(singleMode ? 10 : 14);
        nextText.setTextColor(status.getTextColor(context));
        nextText.setText(message);

        nextLayout.addView(nextIcon);
        nextLayout.addView(nextText);
        parent.addView(nextLayout);
    }

    /**
     * Taps on None events, or with no booking, do nothing. Otherwise Appointments broadcasts and
     * schedule types open a popup.
     */
    private static void onOpenEvent(DBBooking booking, Type type, Status status, FragmentManager fragmentManager) {
        if (booking == null || status == null || status == Status.None) {
            return;
        }
        boolean isWarning = status == Status.Warning;
        // Appointments works for any non-None status and needs no fragment manager. It activates
        // the company's booking module and passes the booking under "bookingForInfoPopup".
        if (type == Type.Appointments) {
            IntentBuilder.activateModule(com.velmeren.Configuration.Module.getTypeForCompany(com.velmeren.Configuration.Module.Type.BOOKING))
                    .putUserInfo("bookingForInfoPopup", booking)
                    .broadcast();
        } else {
            DBBookingLog.Type scheduleType = type != null ? type.getScheduleType() : null;
            // Without a fragment manager or a schedule type, no popup can be shown.
            if (fragmentManager != null && scheduleType != null) {
                //Warning events for cleaning open nothing
                if (isWarning && scheduleType == DBBookingLog.Type.Cleaning) {
                    return;
                }
                //Warning events open the schedule so it can be adjusted, others open the Add Log popup
                if (isWarning) {
                    BoardingSchedulePopup.show(fragmentManager, booking, scheduleType);
                    return;
                } else {
                    // Next and Overdue open the add-log popup for this schedule type and booking;
                    // the two null arguments are passed as given.
                    AddBoardingLogPopup.show(fragmentManager,scheduleType,null,booking,null);
                }
            }
        }
    }
}
