/*
 * Feeding page of the boarding schedule screen: it loads the booking's feeding schedules into the
 * adapter, adds blank ones through the button, and returns the edited schedules for saving.
 * setBooking stores the booking and reloads. invalidateView does nothing until both the view and a
 * booking exist, so the list fills whichever of the two arrives last.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;

import java.util.List;

public class BoardingFeedingScheduleFragment extends BoardingScheduleFragment {
    private FloatingActionButton mAddScheduleFab;
    private RecyclerView mRecyclerView;
    /**
     * Created once per fragment and attached to each new RecyclerView in onCreateView.
     */
    private final BoardingFeedingScheduleAdapter mSchedulesAdapter = new BoardingFeedingScheduleAdapter();

    @Override
    public void setBooking(DBBooking booking) {
        mBooking = booking;
        invalidateView();
    }

    @Override
    protected DBBookingLog.Type getType() {
        return DBBookingLog.Type.Feeding;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);

        // If the parent builds no view, nothing is wired and null is passed on.
        if (mView == null) {
            return null;
        }

        mAddScheduleFab = mView.findViewById(R.id.add_schedule_fab);
        mRecyclerView = mView.findViewById(R.id.recycler_view);
        mRecyclerView.setAdapter(mSchedulesAdapter);
        // The child fragment manager lets row pickers and popups attach under this fragment.
        mSchedulesAdapter.setFragmentManager(getChildFragmentManager());

        // Each click appends an unsaved Feeding schedule for the current booking; it reaches the
        // database only through the save path.
        mAddScheduleFab.setOnClickListener(view -> mSchedulesAdapter.addNewItem(new DBBookingSchedule(DBBookingLog.Type.Feeding, getBooking())));

        return mView;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        if (mView == null || mBooking == null) {
            return;
        }
        // The query and submit run together on the UI thread via ThreadsHelper.
        ThreadsHelper.runOnUiThread(() -> {
            List<DBBookingSchedule> schedules = DBBookingSchedule.getAll(mBooking, DBBookingLog.Type.Feeding, true);
            mSchedulesAdapter.submit(schedules);
        });
    }

    @Override
    protected List<DBBookingSchedule> getSchedulesForForSave() {
        return mSchedulesAdapter.getList();
    }
}
