/*
 * Shows today's bookings summary table. When the view is created, the counts are loaded on a
 * background thread, one Model is built per service type plus a final Total row, and the list is
 * handed to the adapter on the UI thread. Boarding and Daycare rows appear only when the company
 * has those services enabled, while Grooming is always added. createModel queries bookings between
 * the start and end of the current day and sorts each booking into the model's counters.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Summary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.Summary.BoardingSummaryAdapter.Model;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BoardingSummaryFragment extends ICFragment {

    /**
     * Created once with the fragment and set on each new RecyclerView in onCreateView, so its
     * submitted list outlives a recreated view.
     */
    private final BoardingSummaryAdapter mAdapter = new BoardingSummaryAdapter();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boarding_summary, container, false);

        ((RecyclerView) view.findViewById(R.id.recycler_view)).setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        invalidateView();
    }

    /**
     * Reloads only while a view exists, since the results are shown in that view.
     */
    private void invalidateView() {
        if (getView() == null) {
            return;
        }

        reloadData();
    }

    //region Data

    private void reloadData() {
        // Database reads and counting run off the main thread. Only submitList is posted back to
        // the UI thread.
        ThreadsHelper.runOnBackground(() -> {
            List<BoardingSummaryAdapter.Model> items = new ArrayList<>();
            if (DBCompany.isBoardingServicesEnabled()) {
                items.add(createModel(BoardingSummaryAdapter.Model.Type.Boarding));
            }
            if (DBCompany.isDaycareServicesEnabled()) {
                items.add(createModel(BoardingSummaryAdapter.Model.Type.Daycare));
            }
            items.add(createModel(BoardingSummaryAdapter.Model.Type.Grooming));

            // The Total row sums each column over the rows built so far. Because createModel fills
            // status counters only for Boarding, Total's status columns match the Boarding row.
            // Its total column sums all rows: for example, Boarding 3, Daycare 2 and Grooming 1
            // give 6.
            BoardingSummaryAdapter.Model summaryModel = new BoardingSummaryAdapter.Model(BoardingSummaryAdapter.Model.Type.Total);
            for (BoardingSummaryAdapter.Model item : items) {
                summaryModel.addOvernight(item.overnightCount);
                summaryModel.addCheckIn(item.checkInCount);
                summaryModel.addCheckedOut(item.checkedOutCount);
                summaryModel.addTotal(item.total);
            }
            items.add(summaryModel);

            // ListAdapter diffs this list against the previous one and updates the changed rows.
            ThreadsHelper.runOnUiThread(() -> mAdapter.submitList(items));
        });
    }

    @NonNull
    private BoardingSummaryAdapter.Model createModel(@NonNull Model.Type type) {
        final Date startDate = DateUtil.beginningOfDay();
        final Date endDate = DateUtil.endOfDay();

        final boolean statusSupported = type.isStatusSupported();
        final boolean daycare = type == Model.Type.Daycare;

        List<DBBooking> bookings;
        // Grooming uses the general range query. Boarding and Daycare share the boarding-type
        // query, filtered by service type.
        if (type == Model.Type.Grooming) {
            final DBBooking.LoadBookingsParams params = new DBBooking.LoadBookingsParams(startDate, endDate);
            bookings = DBBooking.bookingsInRange(params);
        } else {
            final DBProductService.ServiceType serviceType = daycare ? DBProductService.ServiceType.Daycare : DBProductService.ServiceType.Boarding;
            final DBBooking.LoadBookingsParams params = new DBBooking.LoadBookingsParams(DBBooking.Type.Boarding, startDate, endDate);
            bookings = DBBooking.boardingsInRange(params, serviceType, null);
        }

        BoardingSummaryAdapter.Model model = new BoardingSummaryAdapter.Model(type);

        for (DBBooking booking : bookings) {
            final DBBooking.BookingStatus bookingStatus = booking.getStatus();
            final boolean checkedIn = bookingStatus == DBBooking.BookingStatus.InService;
            final boolean checkedOut = bookingStatus == DBBooking.BookingStatus.CheckedOut;

            // Daycare counts every booking in the range toward its total, whatever its status.
            if (daycare) {
                model.addTotal(1);
                continue;
            }

            // All other types count only bookings that are InService or CheckedOut.
            if (!checkedIn && !checkedOut) {
                continue;
            }

            // Grooming reaches this point and adds to the total only.
            if (!statusSupported) {
                model.addTotal(1);
                continue;
            }

            final java.sql.Date startSqlDate = booking.getStartDate();
            final java.sql.Date endSqlDate = booking.getEndDate();
            // A Boarding booking that is still checked in and ends today is left out of every
            // counter.
            final boolean isCheckedInButEndDate = checkedIn && DateUtil.isOnTheSameDay(endDate, endSqlDate);
            if (isCheckedInButEndDate) {
                continue;
            }

            // A booking counts as overnight when it began before today's start, ends after today's
            // end, and neither its start nor its end date falls on today. For example, an
            // InService booking from yesterday to tomorrow counts as overnight, while one from
            // today to tomorrow counts as a check-in.
            final boolean ifOvernight = startDate.after(startSqlDate) && endDate.before(endSqlDate)
                    && !DateUtil.isOnTheSameDay(startDate, booking.getStartDate())
                    && !DateUtil.isOnTheSameDay(startDate, booking.getEndDate());

            // Exactly one of the three status counters rises with each counted booking, so for
            // Boarding the total always equals overnight plus check-in plus checked-out.
            model.addTotal(1);
            model.addOvernight(ifOvernight ? 1 : 0);
            model.addCheckIn(!ifOvernight && checkedIn ? 1 : 0);
            model.addCheckedOut(!ifOvernight && checkedOut ? 1 : 0);
        }

        return model;
    }

    //endregion
}
