/*
 * Medical version of the schedule form: it adds a list of medical schedules under the base notes
 * form. The add button appends a blank medical schedule, and a row's time button opens
 * ScheduleTimePopup for that schedule. Saving validates and writes the adapter's current list, and
 * discarding drops those same schedules from the cache.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;

import java.util.List;

public class BoardingMedicalScheduleFragment extends BoardingScheduleFragment {
    /**
     * Created together with the fragment, so it outlives view recreation. Its rows are filled in
     * invalidateView.
     */
    private final BoardingMedicalScheduleAdapter mSchedulesAdapter = new BoardingMedicalScheduleAdapter();

    @Override
    protected DBBookingLog.Type getType() {
        return DBBookingLog.Type.Medical;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout and the notes field. Without a view there is nothing
        // to attach the list to.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            return null;
        }

        RecyclerView recyclerView = mView.findViewById(R.id.recycler_view);
        FloatingActionButton fab = mView.findViewById(R.id.add_schedule_fab);

        recyclerView.setAdapter(mSchedulesAdapter);
        mSchedulesAdapter.setOnScheduleTimeClickListener(this::showTimePopup);

        fab.setOnClickListener(view -> {
            // The new schedule exists only in the adapter's list until onSave writes it with the
            // booking.
            mSchedulesAdapter.addNewItem(new DBBookingSchedule(DBBookingLog.Type.Medical, mBooking));
        });

        return mView;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        if (mView == null || mBooking == null) {
            return;
        }

        // Given to the adapter before the list is submitted, so bound rows can open the numpad and
        // the add-unit popup.
        mSchedulesAdapter.setFragmentManager(getChildFragmentManager());

        ThreadsHelper.runOnUiThread(() -> {
            // Reloads the medical schedules for the current booking and replaces the adapter's
            // list with them.
            List<DBBookingSchedule> schedules = DBBookingSchedule.getAll(mBooking, DBBookingLog.Type.Medical, false);
            mSchedulesAdapter.submitList(schedules);
        });
    }

    private void showTimePopup(DBBookingSchedule schedule) {
        ScheduleTimePopup popup =  new ScheduleTimePopup();
        // When the popup reports back, only this schedule's row is rebound, so its time text
        // updates.
        popup.setListener(() -> mSchedulesAdapter.updateItem(schedule));
        popup.setSchedule(schedule);
        popup.setBooking(mBooking);
        popup.show(getParentFragmentManager(), popup.getClass().getSimpleName());
    }

    @Override
    protected List<DBBookingSchedule> getSchedulesForForSave() {
        // Includes rows added with the add button that have not been saved yet. The base onSave
        // validates and saves exactly this list.
        return mSchedulesAdapter.getCurrentList();
    }

    @Override
    public void onDiscardChanges() {
        List<DBBookingSchedule> schedules = getSchedulesForForSave();
        for (DBBookingSchedule schedule : schedules) {
            schedule.removeFromCacheWithRelations();
        }
    }

}
