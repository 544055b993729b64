/*
 * Builds a boarding occupancy grid with one row per boarding resource and one column per date from
 * getDates(), under a header row of per-day occupancy stats. reloadData sets the Reload state and
 * works on a background thread. It builds a template map keyed by resource serverId and then by
 * day milliseconds, fills each cell with bookings, and derives row models and daily stats.
 * submitData then switches to the UI thread, restores Default, submits the rows and notifies the
 * listener. Reloads run on resume, on filter or settings changes, and on broadcasts that resource
 * data changed; cell and kennel taps open popups whose choices go to the EventListener.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Views.Table;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Extensions.SpannableKt;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.BaseBookingFragment;
import com.velmeren.UI.Modules.Booking.Boarding.BaseBoardingMasterViewFragment;
import com.velmeren.UI.Modules.Booking.Boarding.BoardingMasterFragment;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BoardingMasterTableFragment extends BaseBoardingMasterViewFragment {

    /**
     * Reload means a background load is in flight and Default means it is not; getState maps a
     * null field to Default, so a fragment that has never loaded reports Default.
     */
    public enum State {
        Reload,
        Default
    }

    public interface EventListener extends ICFragment.EventListener {
        void onStateChanged();
        void onDataDidChange();
        void onBookingSelected(DBBooking booking);
        void onBookFor(BaseBookingFragment.BookingType type, Date date, DBBookingResources resources);
    }

    private LinearLayout mHeaderLayout;
    private RecyclerView mRecyclerView;
    private final BoardingTableAdapter mTableAdapter = new BoardingTableAdapter();
    /**
     * Daily stats keyed by each day's Date.getTime(), the same key the header uses to look them
     * up. The field is null until a load finishes building them, and each load clears it to null
     * at its start.
     */
    private Map<Long, BoardingMasterFragment.StatsInfo> mStatsInfo;

    private State mState;
    public State getState() {
        return mState == null ? State.Default : mState;
    }
    /**
     * The listener is notified on every call, even when the new state equals the old one.
     */
    public void setState(State state) {
        mState = state;

        EventListener listener = getEventListener();
        if (listener != null) {
            listener.onStateChanged();
        }
    }
    public boolean isDefaultState() {
        return getState() == State.Default;
    }

    public EventListener getEventListener() {
        return (EventListener) getListener();
    }

    /**
     * Fires on the data-did-change event for DBBookingResources and rebuilds the whole table.
     */
    private final BroadcastReceiver mResourceChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadData();
        }
    };

    @Override
    protected void observeBroadcasts(boolean observe) {
        // The super call keeps the base class's own receivers registered alongside this one.
        super.observeBroadcasts(observe);

        BroadcastManager.observeBroadcasts(observe, mResourceChangedReceiver,
                SyncableEntity.getDataDidChangeEventName(DBBookingResources.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boarding_master_table, container, false);
        mHeaderLayout = view.findViewById(R.id.header_layout);
        mRecyclerView = view.findViewById(R.id.table_recycler_view);

        // The adapter is a field created once per fragment, so each new view reattaches the same
        // adapter and its listener.
        mTableAdapter.setListener(new BoardingTableAdapter.EventListener() {

            @Override
            public void onSelectCell(ResourcesInfo info) {
                BoardingMasterTableFragment.this.onCellSelected(info);
            }

            @Override
            public void onSelectKennel(DBBookingResources resource) {
                BoardingMasterTableFragment.this.onKennelSelected(resource);
            }
        });
        mRecyclerView.setAdapter(mTableAdapter);

        return view;
    }

    @Override
    protected void onFiltersChanged() {
        reloadData();
    }

    //region Invalidation
    @Override
    public void invalidateView() {
        // invalidateHeaderLayout uses mHeaderLayout, which is only assigned once onCreateView has
        // run.
        if (getView() == null) {
            return;
        }

        invalidateHeaderLayout();
    }

    private void invalidateHeaderLayout() {
        // The header is rebuilt from scratch on each call: a title container built with 2, then a
        // divider and a container built with 1 for each date.
        mHeaderLayout.removeAllViews();

        Context context = mHeaderLayout.getContext();
        if (context == null) {
            return;
        }

        String titleName = LocalizationManager.getString(R.string.boarding_resource_kennel);
        LinearLayout titleContainer = createContainer(context, 2);
        titleContainer.addView(createHeaderView(context, titleName, false, ViewStyle.DATE));
        mHeaderLayout.addView(titleContainer);

        // The first date of the filter range marks which column is drawn as the current date.
        Date filteredDate = mDateFilter != null ? mDateFilter.getDateRange().first : null;
        for (Date date : getDates()) {
            String headerText = LocalizationManager.formatDate(date, 98322);
            // A date whose formatted text is empty gets no header column, divider or stats.
            if (TextUtils.isEmpty(headerText)) {
                continue;
            }

            boolean isCurrentDate = DateUtil.isSameDate(date, filteredDate);

            mHeaderLayout.addView(createVerticalDivider(context));

            LinearLayout headerContainer = createContainer(context, 1);
            headerContainer.addView(createHeaderView(context, headerText, isCurrentDate, ViewStyle.DATE));

            if (mStatsInfo != null && !mStatsInfo.isEmpty()) {
                BoardingMasterFragment.StatsInfo stats = mStatsInfo.get(date.getTime());
                if (stats != null) {
                    String levelInfo = stats.getLevelInfo();
                    int levelColor = ContextCompat.getColor(context, stats.getLevelColorId());
                    TextView statsText = createHeaderView(context,
                            LocalizationManager.getString(R.string.occupied_info, stats.getOccupancy(), stats.getCapacity(), levelInfo),
                            isCurrentDate,
                            ViewStyle.STATS
                    );
                    // Only the level substring inside the occupied text is given the level colour.
                    SpannableKt.setColorSpanText(statsText, levelInfo, levelColor);
                    headerContainer.addView(statsText);
                }
            }

            mHeaderLayout.addView(headerContainer);
        }
    }
    //endregion

    private void onCellSelected(ResourcesInfo resourcesInfo) {
        BoardingCellDetailsPopup.show(getParentFragmentManager(), resourcesInfo, new BoardingCellDetailsFragment.EventListener() {
            @Override
            public void onBookingSelected(DBBooking booking) {
                // The listener is looked up when the popup reports back, not when the popup opens,
                // and null is tolerated.
                EventListener listener = getEventListener();
                if (listener != null) {
                    listener.onBookingSelected(booking);
                }
            }

            @Override
            public void onBook(BaseBookingFragment.BookingType bookingType, Date date, DBBookingResources resource) {
                EventListener listener = getEventListener();
                if (listener != null) {
                    listener.onBookFor(bookingType, date, resource);
                }
            }
        });
    }

    private void onKennelSelected(DBBookingResources resource) {
        BoardingKennelInfoPopup.show(getParentFragmentManager(), resource);
    }

    @Override
    public void onSettingsChanged() {
        reloadData();
    }

    @Override
    public boolean isDataReloading() {
        // True exactly while the state is Reload, between reloadData and submitData.
        return !isDefaultState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries every time the fragment resumes, so changes made while it was paused appear.
        reloadData();
    }

    private void reloadData() {
        // Before onCreateView there is no list to fill, so reload requests that arrive early, from
        // broadcasts or filter changes, are dropped.
        if (mRecyclerView == null) {
            return;
        }

        // Reload is set on the calling thread before the background work starts, so
        // isDataReloading turns true at once.
        setState(State.Reload);
        ThreadsHelper.runOnBackground(() -> {
            List<BoardingTableAdapter.Model> items = new ArrayList<>();
            List<Date> dates = getDates();

            DBBooking.LoadBookingsParams params = prepareLoadParams(dates, false);

            List<DBBookingResources> resources = DBBookingResources.getResources(
                    DBBooking.Type.Boarding, mSearchQuery);
            // Sorting by name fixes the row order shown in the table.
            resources.sort(Comparator.comparing(r -> r.name));
            // Clearing the stats first means a load that stops early, for empty dates or
            // resources, leaves the header without stale numbers.
            setStatsInfo(null);

            // With no dates or no resources, an empty list is still submitted, so the state
            // returns to Default and the listener hears of the change.
            if (dates.isEmpty()) {
                submitData(items);
                return;
            }

            if (resources.isEmpty()) {
                submitData(items);
                return;
            }

            // Every resource gets a cell for every date, so days without bookings still show as
            // empty cells.
            Map<Integer, Map<Long, ResourcesInfo>> table = buildTableTemplate(resources, dates);

            fillTableWithBoardings(table, params);
            items.addAll(buildBoardingModels(resources, table));
            submitData(items);
        });
    }

    /**
     * Each booking is offered to every day cell of its resource, and addAppointment decides which
     * days it covers. Bookings with no resource, or whose resource is missing from the table, such
     * as one excluded by the search query, are skipped.
     */
    private void fillTableWithBoardings(Map<Integer, Map<Long, ResourcesInfo>> table, DBBooking.LoadBookingsParams params) {
        List<DBBooking> boardings = DBBooking.boardingsInRange(params, DBProductService.ServiceType.Boarding, null);
        for (DBBooking booking: boardings) {
            if (booking.bookingResourceId == null) {
                continue;
            }

            Map<Long, ResourcesInfo> stubs = table.get(booking.bookingResourceId);
            if (stubs == null) {
                continue;
            }

            for (ResourcesInfo info: stubs.values()) {
                info.addAppointment(booking);
            }
        }
    }

    /**
     * totalCapacity sums every listed resource's capacity, counting null as 0, and serves as each
     * day's capacity. For example, capacities 2, 3 and null give 5.
     */
    private List<BoardingTableAdapter.Model> buildBoardingModels(List<DBBookingResources> resources, Map<Integer, Map<Long, ResourcesInfo>> table) {
        List<BoardingTableAdapter.Model> models = new ArrayList<>();
        HashMap<Long, BoardingMasterFragment.StatsInfo> dailyStats = new HashMap<>();
        int totalCapacity = ListHelper.sumInt(resources, item -> item.capacity != null ? item.capacity : 0);

        for (DBBookingResources resource : resources) {
            Map<Long, ResourcesInfo> map = table.get(resource.serverId);
            // The template is built from this same resource list, so this guards a missing row
            // rather than an expected case.
            if (map == null) {
                continue;
            }

            List<ResourcesInfo> resourcesInfo = new ArrayList<>(map.values());
            updateOccupancyStats(dailyStats, resourcesInfo, totalCapacity);
            // HashMap values have no order, so cells are sorted by date to match the header's
            // column order; the stats above are sums and do not depend on order.
            resourcesInfo.sort(Comparator.comparing(item -> item.date));

            BoardingTableAdapter.Model model = new BoardingTableAdapter.Model(resource, resourcesInfo);
            models.add(model);
        }

        // Stats are published only after every row is built, replacing the null set at the start
        // of the load.
        setStatsInfo(dailyStats);
        return models;
    }

    /**
     * For each cell, the StatsInfo for that day is fetched or created with totalCapacity, and the
     * cell's occupation is passed to addOccupancy. For example, two resources each occupied once
     * on the same day lead to two addOccupancy(1) calls on that day's single StatsInfo. The put is
     * needed to store a newly created entry.
     */
    private void updateOccupancyStats(Map<Long, BoardingMasterFragment.StatsInfo> dailyStats, List<ResourcesInfo> resources, int totalCapacity) {
        for (ResourcesInfo info: resources) {
            long time = info.date.getTime();
            BoardingMasterFragment.StatsInfo stats = dailyStats.get(time);
            if (stats == null) {
                stats = new BoardingMasterFragment.StatsInfo(totalCapacity);
            }

            stats.addOccupancy(info.occupation);

            dailyStats.put(time, stats);
        }
    }

    public void setStatsInfo(Map<Long, BoardingMasterFragment.StatsInfo> info) {
        mStatsInfo = info;
    }

    /**
     * The outer key is resource.serverId and the inner key is the date in milliseconds. Dates with
     * the same milliseconds collapse into one cell, and a later resource with the same serverId
     * replaces an earlier one.
     */
    private Map<Integer, Map<Long, ResourcesInfo>> buildTableTemplate(List<DBBookingResources> resources, List<Date> dates) {
        Map<Integer, Map<Long, ResourcesInfo>> result = new HashMap<>();

        for (DBBookingResources resource : resources) {
            Map<Long, ResourcesInfo> infoMap = new HashMap<>();

            for (Date date : dates) {
                ResourcesInfo info = new ResourcesInfo(date, resource);
                infoMap.put(date.getTime(), info);
            }

            result.put(resource.serverId, infoMap);
        }

        return result;
    }

    private void submitData(List<BoardingTableAdapter.Model> items) {
        // Default is set before the list is submitted, so listeners told of the state change
        // already see isDataReloading return false.
        ThreadsHelper.runOnUiThread(() -> {
            setState(State.Default);

            mTableAdapter.submitList(items);
            onDataDidChange();
        });
    }

    private void onDataDidChange() {
        EventListener listener = getEventListener();
        if (listener != null) {
            listener.onDataDidChange();
        }
    }

    @Override
    public BoardingMasterFragment.StatsInfo getStatsInfo() {
        // Returns null before any load has produced stats, or when a load ended early.
        if (mStatsInfo == null) {
            return null;
        }

        List<BoardingMasterFragment.StatsInfo> dailyStats = new ArrayList<>(mStatsInfo.values());
        if (dailyStats.isEmpty()) {
            return null;
        }

        // Capacity over seven days
        int totalCapacity = dailyStats.get(0).getCapacity() * 7;
        BoardingMasterFragment.StatsInfo stats = new BoardingMasterFragment.StatsInfo(totalCapacity);
        stats.addOccupancy(ListHelper.sumInt(dailyStats, BoardingMasterFragment.StatsInfo::getOccupancy));
        return stats;
    }

    /**
     * One table cell: a resource on one date, the bookings that touch that day, and how many of
     * them occupy it.
     */
    public static class ResourcesInfo {

        /**
         * Each status pairs a text colour resource with a background colour resource for drawing
         * the cell.
         */
        public enum Status {
            FREE(R.color.boarding_resources_status_free_text, R.color.boarding_resources_status_free_bg),
            PART(R.color.boarding_resources_status_part_text, R.color.boarding_resources_status_part_bg),
            FULL(R.color.boarding_resources_status_full_text, R.color.boarding_resources_status_full_bg);

            private final int textColor;
            private final int backgroundColor;

            Status(int textColor, int backgroundColor) {
                this.textColor = textColor;
                this.backgroundColor = backgroundColor;
            }

            public int getTextColor() {
                return textColor;
            }

            public int getBackgroundColor() {
                return backgroundColor;
            }
        }

        Date date;
        DBBookingResources resource;

        /**
         * Counts bookings that occupy this day; on a booking's end date it is listed in boardings
         * but not counted here.
         */
        int occupation = 0;
        List<DBBooking> boardings = new ArrayList<>();

        public ResourcesInfo(Date date, DBBookingResources resource) {
            this.date = date;
            this.resource = resource;
        }

        /**
         * The booking's span is widened to whole days, from the start of its first day to the end
         * of its last. For example, with a booking from Mon 15:00 to Wed 10:00, every day cell
         * that isInRange accepts lists the booking. Occupation rises only on days other than the
         * end date, so Wed lists the booking without counting it. Bookings for other resources are
         * ignored.
         */
        public void addAppointment(DBBooking booking) {
            if (booking.bookingResourceId == null || !Objects.equals(booking.bookingResourceId, resource.serverId)) {
                return;
            }

            Date start = DateUtil.beginningOfDay(booking.getStartDate());
            Date end = DateUtil.endOfDay(booking.getEndDate());
            if (!DateUtil.isInRange(date, start, end)) {
                return;
            }

            boardings.add(booking);

            if (DateUtil.isSameDate(date, end)) {
                return;
            }

            occupation++;
        }

        public Status getStatus() {
            // Capacity 3 gives FREE at 0, PART at 1 or 2, and FULL at 3 or more. A null capacity
            // counts as 0, so such a cell is always FULL.
            if (occupation >= getCapacity()) {
                return Status.FULL;
            }

            return occupation == 0 ? Status.FREE : Status.PART;
        }

        public String getOccupationDescription() {
            // For example, 2 bookings occupying a resource of capacity 3 give "2/3".
            return occupation + "/" + getCapacity();
        }

        public int getCapacity() {
            return resource.capacity != null ? resource.capacity : 0;
        }

        public int getReservationCount() {
            // The null check never triggers here, since boardings is initialised at construction
            // and never reassigned.
            return boardings != null ? boardings.size() : 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (o instanceof ResourcesInfo) {
                ResourcesInfo other = (ResourcesInfo) o;

                // Booking lists are compared only by size, so two cells with the same counts but
                // different bookings are equal; hashCode uses the same fields to stay consistent
                // with this.
                return occupation == other.occupation && Objects.equals(date, other.date) &&
                        Objects.equals(resource, other.resource) &&
                        Objects.equals(boardings.size(), other.boardings.size());
            }

            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(date, occupation, resource, boardings.size());
        }
    }
}
