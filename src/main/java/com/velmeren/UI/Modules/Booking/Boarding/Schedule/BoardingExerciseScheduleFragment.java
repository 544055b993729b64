/*
 * Exercise variant of the boarding schedule screen: lists the booking's exercise schedules in a
 * BoardingExerciseScheduleAdapter, lets the add button append a new Exercise schedule for
 * mBooking, and opens ScheduleTimePopup for time edits. invalidateView loads the stored schedules
 * into the adapter, and the adapter's current list is what gets handed over for saving or, on
 * discard, removed from the cache.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;

import java.util.List;

public class BoardingExerciseScheduleFragment extends BoardingScheduleFragment {

    /**
     * Created once with the fragment, so it outlives any recreation of the view.
     */
    private final BoardingExerciseScheduleAdapter mSchedulesAdapter = new BoardingExerciseScheduleAdapter();

    @Override
    protected DBBookingLog.Type getType() {
        return DBBookingLog.Type.Exercise;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);

        // If the parent produced no view there is nothing to wire up.
        if (mView == null) {
            return null;
        }

        RecyclerView recyclerView = mView.findViewById(R.id.recycler_view);
        FloatingActionButton addScheduleFAB = mView.findViewById(R.id.add_schedule_fab);

        recyclerView.setAdapter(mSchedulesAdapter);
        mSchedulesAdapter.setOnScheduleTimeClickListener(this::showTimePopup);
        addScheduleFAB.setOnClickListener(view -> {
            // New rows exist only in the adapter's list until getSchedulesForForSave returns them.
            mSchedulesAdapter.addNewItem(new DBBookingSchedule(DBBookingLog.Type.Exercise, mBooking));
        });

        return mView;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();
        if (mView != null && mBooking != null) {
            // The child fragment manager is passed on every refresh so that the add-unit button
            // can show its popup.
            mSchedulesAdapter.setFragmentManager(getChildFragmentManager());

            // Replaces the adapter's whole list with the Exercise schedules loaded for the
            // booking.
            ThreadsHelper.runOnUiThread(
                    () -> mSchedulesAdapter.submitList(DBBookingSchedule.getAll(mBooking, DBBookingLog.Type.Exercise, false))
            );
        }
    }

    private void showTimePopup(DBBookingSchedule schedule) {
        ScheduleTimePopup timePopup = new ScheduleTimePopup();
        // Once the popup reports a change, the row for this schedule is redrawn to show its new
        // time.
        timePopup.setListener(() -> mSchedulesAdapter.updateItem(schedule));
        timePopup.setSchedule(schedule);
        timePopup.setBooking(mBooking);
        timePopup.show(getChildFragmentManager(), timePopup.getClass().getSimpleName());
    }

    @Override
    protected List<DBBookingSchedule> getSchedulesForForSave() {
        return mSchedulesAdapter.getCurrentList();
    }

    @Override
    public void onDiscardChanges() {
        // Each schedule in the current list, loaded or newly added, is removed from the cache
        // together with its relations.
        for (DBBookingSchedule schedule : getSchedulesForForSave()) {
            schedule.removeFromCacheWithRelations();
        }
    }
}
