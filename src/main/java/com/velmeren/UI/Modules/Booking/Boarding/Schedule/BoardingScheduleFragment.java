/*
 * Form that edits one booking's schedules of a single log type, along with the booking's note for
 * that type. setBooking and view creation both call invalidateView, which fills the notes field
 * only once the view, the booking and the type all exist. onSave first validates the schedules a
 * subclass supplies and lists every error in one warning. It then writes the note, the note's
 * booking map, each schedule, and finally the booking. The base type is null, so the base class
 * alone shows and saves nothing.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Schedule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingCustomerNoteMap;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBCustomerNoteType;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class BoardingScheduleFragment extends FormFragment {
    protected View mView;
    protected DBBooking mBooking;
    protected TextInputFormItem mNotesItem;

    public DBBooking getBooking() {
        return mBooking;
    }

    public void setBooking(DBBooking booking) {
        mBooking = booking;
        // May run before the view exists, for example when the popup sets the booking before it is
        // shown. invalidateView then returns early, and onViewCreated runs it again.
        invalidateView();
    }

    protected int getLayoutResourceId() {
        return R.layout.fragment_boarding_schedule;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutResourceId(), container, false);
        setForm((Form) mView.findViewById(R.id.form));
        mNotesItem = mView.findViewById(R.id.notes_item);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    protected void invalidateView() {
        DBBooking booking = getBooking();
        DBBookingLog.Type type = getType();
        if (mView == null || booking == null || type == null) {
            return;
        }

        DBCustomerNote note = booking.getNote(type);
        mNotesItem.setHint(type.getNotesTitle());
        mNotesItem.setTitle(type.getNotesTitle());
        // With no existing note, the field is cleared.
        mNotesItem.setValue(note != null ? note.note : null);
    }

    public boolean onSave() {
        DBBooking booking = getBooking();
        DBBookingLog.Type type = getType();
        if (mView == null || booking == null || type == null) {
            // Returns true when there is nothing to save, which the popup treats as success and
            // closes.
            return true;
        }

        // Moves focus onto the notes field and then clears it, so whichever field held focus loses
        // it before any values are read.
        mNotesItem.requestFocus();
        mNotesItem.clearFocus();

        List<DBBookingSchedule> schedules = getSchedulesForForSave();
        // A set merges repeated messages: two schedules with the same error produce one line. The
        // order of the lines is not fixed.
        Set<String> errorMessages = new HashSet<>();
        for (DBBookingSchedule schedule : schedules) {
            List<String> messages = schedule.getValidationErrorMessages();
            if (messages != null) {
                errorMessages.addAll(messages);
            }
        }

        if (!errorMessages.isEmpty()) {
            List<String> messages = new ArrayList<>();
            messages.add(LocalizationManager.getString(R.string.boarding_schedule_validation_error));
            messages.addAll(errorMessages);
            // Shows the header line followed by each distinct error, one per line. Returning false
            // keeps the popup open.
            ICAlertDialog.warning(ListHelper.join(messages, "\n"));
            return false;
        }

        // Subclass hook that runs after validation and before anything is written.
        prepareSaveEntities();

        // Returns null when there is no note to write. This happens when there is no note type, or
        // when there is neither an existing note nor any text.
        DBCustomerNote note = prepareNote(
                booking.getNote(type),
                DBCustomerNoteType.getByLogType(type),
                booking,
                mNotesItem.getValue());
        if (note != null) {
            note.saveWithoutRelations();

            DBBookingCustomerNoteMap noteMap;
            // A note marked deleted is unlinked from the booking, and any other note is linked.
            // The map is saved only when one is returned.
            if (note.isDeleted) {
                noteMap = booking.removeNote(note);
            } else {
                noteMap = booking.setNote(note);
            }
            if (noteMap != null) {
                noteMap.saveWithoutRelations();
            }
        }

        // Each schedule is attached to the booking and saved before the booking itself is saved
        // last.
        for (DBBookingSchedule schedule : schedules) {
            schedule.setBooking(booking);
            schedule.markAsUpdated();
            schedule.saveWithRelations();
        }
        booking.markAsUpdated();
        booking.saveWithRelations();

        return true;
    }

    protected List<DBBookingSchedule> getSchedulesForForSave() {
        return Collections.emptyList();
    }

    protected DBBookingLog.Type getType() {
        return null;
    }

    public void onDiscardChanges() {}

    protected void prepareSaveEntities() {}

    /**
     * Decides what note to write. Examples: with no existing note and text "A", a new note holding
     * "A" is returned. With an existing note "A" and text "A", that note is returned unchanged.
     * With an existing note "A" and empty text, the note is marked deleted. In every case except
     * the two null returns, the caller saves the result.
     */
    protected DBCustomerNote prepareNote(@Nullable DBCustomerNote note, DBCustomerNoteType type, DBBooking booking, String noteText) {
        if (type == null || (note == null && TextUtils.isEmpty(noteText))) {
            return null;
        }

        if (note != null && Objects.equals(note.note, noteText)) {
            return note;
        }
        if (note == null) {
            note = new DBCustomerNote();
            note.isDeleted = false;
        }

        if (TextUtils.isEmpty(noteText)) {
            note.markAsDeleted();
            return note;
        }

        DBEmployee employee = booking.getEmployee();
        // The note records the booking employee's serverId, or null when the booking has no
        // employee.
        note.employeeId = employee != null ? employee.serverId : null;

        DBCustomer customer = booking.getCustomer();
        // The customer is left unchanged when the booking has none.
        if (customer != null) {
            note.setCustomer(customer);
        }

        note.note = noteText;
        note.setType(type);
        note.markAsUpdated();

        return note;
    }
}
