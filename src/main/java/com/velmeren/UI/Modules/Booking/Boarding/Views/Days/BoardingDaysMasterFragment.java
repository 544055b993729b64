/*
 * Shows a seven-column week of daycare boarding bookings: each column is one day, with a header
 * giving the date and booking count, and below it a list of that day's bookings. onCreateView
 * builds the seven columns. Resume, filter changes and settings changes all call reloadData, which
 * switches to the Reload state, queries bookings on a background thread and groups them by start
 * date. submitData then runs on the UI thread: it rekeys the column wrappers to the new dates,
 * returns to the Default state, fills each column and notifies the listener. Header counts are
 * read from mStatsInfo, which each load replaces.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Views.Days;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Extensions.SpannableKt;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.BaseBoardingMasterViewFragment;
import com.velmeren.UI.Modules.Booking.Boarding.BoardingMasterFragment;
import com.velmeren.UI.Modules.Booking.Boarding.Views.List.BoardingListModel;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoardingDaysMasterFragment extends BaseBoardingMasterViewFragment {

    /**
     * Keys start as the day indexes 0 to 6 and are replaced with date millis by updateWrappers, so
     * lookups by date.getTime() only succeed after that rekeying.
     */
    private Map<Long, DaysContentWrapper> mDaysContentWrappers = Collections.emptyMap();
    private LinearLayout mHeaderLayout;
    private LinearLayout mContentLayout;
    /**
     * Booking count per day, keyed by the same date.getTime() values as the columns; reloadData
     * sets it to null at the start of each load.
     */
    private Map<Long, Integer> mStatsInfo;
    private State mState;

    public enum State {
        Reload,
        Default
    }

    public State getState() {
        // mState is null until the first setState call, and null counts as Default.
        return mState == null ? State.Default : mState;
    }

    /**
     * Every call notifies the listener, so it sees both the Reload and Default transitions of each
     * load.
     */
    public void setState(State state) {
        mState = state;

        EventListener eventListener = getEventListener();
        if (eventListener != null) {
            eventListener.onStateChanged();
        }
    }

    public boolean isDefaultState() {
        return getState() == State.Default;
    }

    public interface EventListener extends ICFragment.EventListener {
        void onDataDidChange();
        void onBookingSelected(DBBooking booking);
        void onStateChanged();
    }

    /**
     * The cast assumes the registered listener implements this interface; any other type throws
     * ClassCastException here.
     */
    public EventListener getEventListener() {
        return (EventListener)getListener();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_boarding_master_days, container, false);
        this.mHeaderLayout = rootView.findViewById(R.id.header_layout);
        this.mContentLayout = rootView.findViewById(R.id.content_layout);

        mContentLayout.removeAllViews();
        mDaysContentWrappers = new HashMap<>();

        Context context = mContentLayout.getContext();
        BoardingDaysAdapter.EventListener adapterEventListener = this::onBookingSelected;
        FragmentManager fragmentManager = getParentFragmentManager();
        // Seven columns with a divider after each of the first six, so 13 children; every column
        // gets its own adapter sharing the selection callback and parent fragment manager.
        for (long day = 0; day < 7; day++) {
            View dayView = inflater.inflate(R.layout.item_boarding_days_info, mContentLayout, false);
            mContentLayout.addView(dayView);
            if (day < 6) {
                mContentLayout.addView(createVerticalDivider(context));
            }
            // The index key is only a placeholder: the first submitData with exactly seven dates
            // maps index 0 to the earliest date, 1 to the next, and so on.
            mDaysContentWrappers.put(day, DaysContentWrapper.createWrapper(dayView, fragmentManager, adapterEventListener));
        }

        return rootView;
    }

    @Override
    protected void onFiltersChanged() {
        reloadData();
    }

    @Override
    public void invalidateView() {
        if (getView() == null) {
            return;
        }

        invalidateHeaderLayout();
    }

    private void invalidateHeaderLayout() {
        this.mHeaderLayout.removeAllViews();

        Context context = mHeaderLayout.getContext();
        if (context == null) {
            return;
        }

        // The start of the filter's date range marks which header is drawn as selected; with no
        // filter, none is.
        Date selectedDate = mDateFilter != null ? mDateFilter.getDateRange().first : null;
        List<Date> dates = getDates();
        for (int i = 0; i < dates.size(); i++) {
            Date date = dates.get(i);
            String dateString = LocalizationManager.formatDate(date, 98322);
            // A date that formats to an empty string gets no header cell.
            if (TextUtils.isEmpty(dateString)) {
                continue;
            }

            boolean isDateSelected = DateUtil.isSameDate(date, selectedDate);
            LinearLayout healerInfoLayout = createContainer(context, 1f);
            healerInfoLayout.addView(createHeaderView(context, dateString, isDateSelected, ViewStyle.DATE));

            String count = String.valueOf(getCountInfo(date.getTime()));
            int countColor = ContextCompat.getColor(context, R.color.boarding_resources_status_free_unknown);
            TextView countView = createHeaderView(context, String.format("%s: %s", LocalizationManager.getString(R.string.order_total), count), isDateSelected, ViewStyle.COUNT);
            SpannableKt.setColorSpanText(countView, count, countColor);
            healerInfoLayout.addView(countView);
            mHeaderLayout.addView(healerInfoLayout);

            // Dividers go between cells, never after the last date.
            if (i != dates.size() - 1) {
                mHeaderLayout.addView(createVerticalDivider(context));
            }
        }
    }

    @Override
    public void onSettingsChanged() {
        reloadData();
    }

    @Override
    public boolean isDataReloading() {
        // Any state other than Default counts as reloading, from the start of reloadData until
        // submitData runs on the UI thread.
        return !isDefaultState();
    }

    @Override
    public BoardingMasterFragment.StatsInfo getStatsInfo() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    public void setStatsInfo(Map<Long, Integer> statsInfo) {
        this.mStatsInfo = statsInfo;
    }

    /**
     * The lookup uses the exact millisecond value, so the key must equal the date.getTime() used
     * when the stats were built; a missing key gives 0.
     */
    private int getCountInfo(long time) {
        if (mStatsInfo == null || mStatsInfo.isEmpty()) {
            return 0;
        }

        Integer number = mStatsInfo.get(time);

        return number == null ? 0 : number;
    }

    private void reloadData() {
        if (getView() == null) {
            return;
        }

        // Set before the background work, so isDataReloading is true while the query runs.
        setState(State.Reload);
        ThreadsHelper.runOnBackground(() -> {
            // If the header is redrawn mid-load, every day shows 0.
            setStatsInfo(null);
            List<Date> dates = getDates();
            if (dates.isEmpty()) {
                submitData(dates, Collections.emptyMap());
                return;
            }

            // One query covers all dates; the loop below splits the results per day.
            List<DBBooking> boardingBookings = DBBooking.boardingsInRange(prepareLoadParams(dates, true), DBProductService.ServiceType.Daycare, null);
            Map<Long, Integer> statsInfo = new HashMap<>();
            Map<Long, List<BoardingListModel>> resultModels = new HashMap<>();

            for (Date date : dates) {
                // A booking appears only under the day of its startDate, not under later days in
                // the range.
                List<DBBooking> bookings = ListHelper.filter(boardingBookings, element -> DateUtil.isSameDate(element.startDate, date));
                sortByFamily(bookings);

                long dateTime = date.getTime();
                // A day with no bookings still gets a 0 count and an empty model list.
                statsInfo.put(dateTime, bookings.size());
                resultModels.put(dateTime, buildBookingModels(date, bookings));
            }
            setStatsInfo(statsInfo);
            submitData(dates, resultModels);
        });
    }

    private List<BoardingListModel> buildBookingModels(Date date, List<DBBooking> bookings) {
        List<BoardingListModel> models = new ArrayList<>();
        for (DBBooking booking : bookings) {
            models.add(new BoardingListModel(booking, date));
        }
        return models;
    }

    private void submitData(List<Date> dates, Map<Long, List<BoardingListModel>> models) {
        // Views and adapters are touched only on the UI thread, so all updates are posted there.
        ThreadsHelper.runOnUiThread(() -> {
            // Must run before the lookups below, which find columns by date millis.
            updateWrappers(dates);
            setState(State.Default);

            if (dates.isEmpty()) {
                for (DaysContentWrapper wrapper : mDaysContentWrappers.values()) {
                    wrapper.submit(null);
                }
            } else {
                for (Date date : dates) {
                    long key = date.getTime();
                    DaysContentWrapper wrapper = mDaysContentWrappers.get(key);
                    if (wrapper != null) {
                        // A date with no matching column is skipped; a null model list shows the
                        // column's empty state.
                        wrapper.submit(models.get(key));
                    }
                }
            }

            onDataDidChange();
        });
    }

    private void onDataDidChange() {
        EventListener eventListener = getEventListener();
        if (eventListener != null) {
            eventListener.onDataDidChange();
        }
    }

    private void onBookingSelected(DBBooking booking) {
        EventListener eventListener = getEventListener();
        if (eventListener != null) {
            eventListener.onBookingSelected(booking);
        }
    }

    private void updateWrappers(List<Date> dates) {
        // Rekeying needs one date per column; if the counts differ, the old keys stay and dates
        // that don't match a key find no column.
        if (dates.size() != mDaysContentWrappers.size()) {
            return;
        }

        // Both lists are sorted ascending and paired by position, so the leftmost column keeps the
        // earliest date. Example: keys 0..6 with dates Mon..Sun give 0→Mon and 6→Sun, and a later
        // week's dates replace those keys in the same order.
        List<Long> datesAsTime = ListHelper.map(dates, Date::getTime);
        Collections.sort(datesAsTime);
        List<Long> keys = new ArrayList<>(mDaysContentWrappers.keySet());
        Collections.sort(keys);

        Map<Long, DaysContentWrapper> newWrappers = new HashMap<>();
        for (int i = 0; i < datesAsTime.size(); i++) {
            newWrappers.put(datesAsTime.get(i), mDaysContentWrappers.get(keys.get(i)));
        }

        // A new map is built and swapped in because the old one is still read while pairing.
        mDaysContentWrappers = newWrappers;
    }

    public static class DaysContentWrapper {

        private RecyclerView recyclerView;
        private BoardingDaysAdapter adapter;
        private View emptyTextView;
        private View emptyIconView;

        public void submit(List<BoardingListModel> models) {
            // Null and empty lists are handled the same way: the adapter gets an empty list, and
            // the empty text and icon replace the recycler.
            boolean isEmpty = models == null || models.isEmpty();

            this.adapter.submitList(isEmpty ? Collections.emptyList() : models);

            this.recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            this.emptyTextView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            this.emptyIconView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }

        /**
         * Expects the item layout to hold the recycler and both empty views; attaching the adapter
         * here means submit only has to hand it data.
         */
        public static DaysContentWrapper createWrapper(View itemView,
                                                       FragmentManager fragmentManager,
                                                       BoardingDaysAdapter.EventListener adapterEventListener) {
            DaysContentWrapper wrapper = new DaysContentWrapper();
            wrapper.recyclerView = itemView.findViewById(R.id.recycler_view);
            wrapper.emptyIconView = itemView.findViewById(R.id.empty_icon_view);
            wrapper.emptyTextView = itemView.findViewById(R.id.empty_text_view);
            wrapper.adapter = new BoardingDaysAdapter();
            wrapper.adapter.setListener(adapterEventListener);
            wrapper.adapter.setFragmentManager(fragmentManager);
            wrapper.recyclerView.setAdapter(wrapper.adapter);

            return wrapper;
        }
    }
}
