/*
 * Builds a printable care-log sheet for one boarding booking, with one list item per day.
 * Model.Params loads the booking's schedule events and logs for each supported log type once. Each
 * Model takes the schedules that have an event on its day and wraps each one in a Schedule.
 * Schedule.Params matches that day's logs to the schedule and decides, for every CellType column,
 * whether the slot is scheduled, not scheduled or outside the stay, and whether it was logged. The
 * adapter only renders these precomputed values: a day header, one inflated row per schedule and a
 * fixed set of blank unscheduled rows.
 */
package com.velmeren.UI.Modules.Booking.Print;

import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBStockUnit;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class CareLogsDayAdapter extends ListAdapter<CareLogsDayAdapter.Model, CareLogsDayAdapter.ViewHolder> {
    /**
     * Count of blank unscheduled rows in every day item; they carry no data and each view holder
     * adds them once.
     */
    private static final int UNSCHEDULED_ROWS_COUNT = 3;
    private static final DiffUtil.ItemCallback<Model> sDiffCallback = new DiffUtil.ItemCallback<Model>() {
        @Override
        public boolean areItemsTheSame(@NonNull Model oldItem, @NonNull Model newItem) {
            // A day is identified by its date alone, so a rebuilt list with the same dates is
            // treated as changed content rather than as removals and insertions.
            return Objects.equals(oldItem.date, newItem.date);
        }

        @Override
        public boolean areContentsTheSame(@NonNull Model oldItem, @NonNull Model newItem) {
            // Relies on the value-based equals of Model, which compares its schedules and, through
            // them, every Cell, so a changed check mark on one slot is detected.
            return oldItem.equals(newItem);
        }
    };

    public CareLogsDayAdapter() {
        super(sDiffCallback);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_care_logs_day, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Model model = getItem(position);

        if (model == null) {
            return;
        }

        holder.mDateTextView.setText(model.title);
        holder.mMarkerTextView.setText(model.marker);

        bindSchedules(holder.mSchedulesContainer, model.schedules);
    }

    private void bindSchedules(ViewGroup container, List<Schedule> schedules) {
        // A recycled holder still holds the previous day's rows, so they are cleared before one
        // row per schedule is inflated; without this, rows would pile up while scrolling.
        container.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(container.getContext());

        for (Schedule schedule : schedules) {
            View view = inflater.inflate(R.layout.item_care_logs_schedule_row, container, false);
            bindScheduleRow(view, schedule);
            container.addView(view);
        }
    }

    private void bindScheduleRow(View scheduleRow, Schedule schedule) {
        TextView typeTextView = scheduleRow.findViewById(R.id.type_text_view);
        TextView nameTextView = scheduleRow.findViewById(R.id.name_text_view);
        TextView valueTextView = scheduleRow.findViewById(R.id.value_text_view);

        typeTextView.setText(schedule.type);
        nameTextView.setText(schedule.name);
        valueTextView.setText(schedule.value);

        // Every column is rebound on each bind, so a recycled row keeps no state from its last
        // schedule; createCells puts a cell in the map for every CellType.
        for (CellType cellType : CellType.getAll()) {
            bindCell(schedule, cellType, scheduleRow);
        }
    }

    private void bindCell(Schedule schedule, CellType type, View scheduleRow) {
        Schedule.Cell cell = schedule.cells.get(type);

        if (cell == null) {
            return;
        }

        View container = scheduleRow.findViewById(type.getContainerId());
        TextView checkBoxTextView = scheduleRow.findViewById(type.getCheckBoxId());
        TextView stateTextView = scheduleRow.findViewById(type.getStateTextId());

        boolean isScheduled = cell.state == Schedule.Cell.State.Scheduled;

        boolean isOutsideStay = cell.state == Schedule.Cell.State.OutsideStay;

        String stateText;

        // Scheduled shows cell.time, which is null for the three meal columns and a formatted time
        // only for OnTime, so meal slots show just the check box because a null or empty text
        // hides the state view below.
        switch (cell.state) {
            case Scheduled:
                stateText = cell.time;
                break;
            case NotScheduled:
                stateText = LocalizationManager.getString(R.string.boarding_print_care_logs_not_scheduled);
                break;
            case OutsideStay:
                stateText = LocalizationManager.getString(R.string.boarding_print_care_logs_outside_stay);
                break;
            default:
                // Reached only by a State constant that has no case above, so a new state needs
                // its own case here.
                throw new IncompatibleClassChangeError();
        }

        // The check glyph appears only when the slot was logged; the box itself shows, possibly
        // empty, for every Scheduled cell and is hidden for NotScheduled and OutsideStay.
        checkBoxTextView.setText(cell.isChecked
            ? LocalizationManager.getString(com.velmeren.isskit.R.string.ic_check)
            : "");
        checkBoxTextView.setVisibility(isScheduled ? View.VISIBLE : View.GONE);

        stateTextView.setText(stateText);
        stateTextView.setVisibility(TextUtils.isEmpty(stateText) ? View.GONE : View.VISIBLE);

        // Outside-stay slots take the floor colour instead of the column colour, which is
        // transparent for the meal columns and the attention colour for OnTime.
        int backgroundColorId = isOutsideStay
            ? R.color.table_view_floor_color
            : type.getBackgroundColorId();
        container.setBackgroundResource(backgroundColorId);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mDateTextView;
        private final TextView mMarkerTextView;
        private final ViewGroup mSchedulesContainer;

        public ViewHolder(View view) {
            super(view);

            mDateTextView = view.findViewById(R.id.date_text_view);
            mMarkerTextView = view.findViewById(R.id.marker_text_view);
            mSchedulesContainer = view.findViewById(R.id.schedules_container);

            // The blank rows are added in the constructor rather than in onBindViewHolder, so each
            // holder gets them once and recycling never adds more.
            ViewGroup unscheduledContainer = view.findViewById(R.id.unscheduled_logs_container);
            addUnscheduledRows(unscheduledContainer);
        }

        private void addUnscheduledRows(ViewGroup container) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());

            for (int i = 0; i < UNSCHEDULED_ROWS_COUNT; i++) {
                View row = inflater.inflate(R.layout.item_care_logs_unscheduled_row, container, false);
                container.addView(row);
            }
        }
    }

    /**
     * Columns of a schedule row. Each constant holds the view ids of its container, check box and
     * state text, its background colour, and the schedule time type it stands for under feeding
     * logs and under any other log type. OnTime maps to None in both cases, which sends it to the
     * on-time cell logic instead of the standard time slots.
     */
    public enum CellType {
        Breakfast(R.id.breakfast_container,
            R.id.breakfast_check_box_view,
            R.id.breakfast_state_text_view,
            android.R.color.transparent,
            DBBookingSchedule.TimeType.Breakfast,
            DBBookingSchedule.TimeType.Breakfast
        ),
        Lunch(R.id.lunch_container,
            R.id.lunch_check_box_view,
            R.id.lunch_state_text_view,
            android.R.color.transparent,
            DBBookingSchedule.TimeType.Lunch,
            DBBookingSchedule.TimeType.Lunch
        ),
        /**
         * Dinner reads the Dinner time type for feeding schedules and Evening for every other log
         * type.
         */
        Dinner(R.id.dinner_container,
            R.id.dinner_check_box_view,
            R.id.dinner_state_text_view,
            android.R.color.transparent,
            DBBookingSchedule.TimeType.Dinner,
            DBBookingSchedule.TimeType.Evening
        ),
        OnTime(R.id.on_time_container,
            R.id.on_time_check_box_view,
            R.id.on_time_state_text_view,
            com.velmeren.isskit.R.color.ic_theme_attention_color,
            DBBookingSchedule.TimeType.None,
            DBBookingSchedule.TimeType.None
        );

        /**
         * Built once from values(), so getAll returns the same unmodifiable list on every bind
         * without allocating.
         */
        private static final List<CellType> ALL = List.of(values());
        private final int containerId;
        private final int checkBoxId;
        private final int stateTextId;
        private final int backgroundColorId;
        private final DBBookingSchedule.TimeType feedingTimeType;
        private final DBBookingSchedule.TimeType medicalTimeType;

        CellType(@IdRes int containerId,
                 @IdRes int checkBoxId,
                 @IdRes int stateTextId,
                 @ColorRes int backgroundColorId,
                 DBBookingSchedule.TimeType feedingTimeType,
                 DBBookingSchedule.TimeType medicalTimeType) {
            this.containerId = containerId;
            this.checkBoxId = checkBoxId;
            this.stateTextId = stateTextId;
            this.backgroundColorId = backgroundColorId;
            this.feedingTimeType = feedingTimeType;
            this.medicalTimeType = medicalTimeType;
        }

        @IdRes
        public int getContainerId() {
            return this.containerId;
        }

        @IdRes
        public int getCheckBoxId() {
            return this.checkBoxId;
        }

        @IdRes
        public int getStateTextId() {
            return this.stateTextId;
        }

        @ColorRes
        public int getBackgroundColorId() {
            return this.backgroundColorId;
        }

        /**
         * Any log type other than Feeding uses the medical mapping; for example, Dinner with a
         * non-feeding type yields Evening.
         */
        public DBBookingSchedule.TimeType getTimeType(DBBookingLog.Type logType) {
            return logType == DBBookingLog.Type.Feeding
                ? this.feedingTimeType
                : this.medicalTimeType;
        }

        public static List<CellType> getAll() {
            return ALL;
        }
    }

    /**
     * One printed row: action title, unit name, amount text and one Cell per CellType, all
     * computed in the constructor from Params so that binding does no lookups.
     */
    public static class Schedule {
        public final String type;
        public final String name;
        public final String value;
        public final Map<CellType, Cell> cells;

        public Schedule(Params params) {
            DBStockUnit unitType = params.schedule.getUnitType();
            this.type = params.schedule.getType().getActionTitle();
            this.name = params.schedule.getUnitName();
            // For example, a unit value of 2 with a stock unit whose full name is Tablets gives
            // "2, Tablets"; without a unit type the text is just the value's string form.
            this.value = unitType != null
                ? String.format("%s, %s", params.schedule.getUnitValue(), unitType.getFullName())
                : String.valueOf(params.schedule.getUnitValue());
            this.cells = createCells(params);
        }

        private Map<CellType, Cell> createCells(Params params) {
            Map<CellType, Cell> cells = new EnumMap<>(CellType.class);

            for (CellType cellType : CellType.getAll()) {
                cells.put(cellType, createCell(params, cellType));
            }

            return cells;
        }

        private Cell createCell(Params params, CellType type) {
            DBBookingSchedule.TimeType timeType = type.getTimeType(params.schedule.getType());

            // A None time type occurs only for the OnTime column, which follows the schedule's own
            // start time rather than a configured slot.
            if (timeType == DBBookingSchedule.TimeType.None) {
                return createOnTimeCell(params);
            } else {
                return createStandardCell(params, timeType);
            }
        }

        /**
         * Outside stay is checked first, so a slot that falls before check-in prints as outside
         * the stay even when the schedule does not use it. A scheduled slot takes its check mark
         * from completedTimeTypes and leaves time null, so no text is shown for it.
         */
        private Cell createStandardCell(Params params, DBBookingSchedule.TimeType type) {
            if (params.isOutsideStay(type)) {
                return new Cell(Cell.State.OutsideStay, null, false);
            }

            if (!params.schedule.isStandardTimeType(type)) {
                return new Cell(Cell.State.NotScheduled, null, false);
            }

            return new Cell(Cell.State.Scheduled,null, params.hasLog(type));
        }

        private Cell createOnTimeCell(Params params) {
            Date startDate = params.schedule.getStartDate();

            // The on-time column applies only to schedules with a non-standard config type and a
            // start date; everything else prints as not scheduled.
            if (params.schedule.getConfigType().isStandard() || startDate == null) {
                return new Cell(Cell.State.NotScheduled, null, false);
            }

            // The instant is built from this day and the schedule start by DateUtil.setSameTime,
            // and it is then checked against the booking's start and end.
            Date time = DateUtil.setSameTime(params.date, startDate);

            if (params.isOutsideStay(time)) {
                return new Cell(Cell.State.OutsideStay, null, false);
            }

            String text = LocalizationManager.formatDate(time, 16385);

            // Checked when the schedule has any log on this day, whatever the log's time of day.
            return new Cell(Cell.State.Scheduled, text, params.hasAnyLog());
        }

        /**
         * Value comparison, including the cells map, so that DiffUtil sees changed states or check
         * marks.
         */
        @Override
        public boolean equals(@Nullable Object o) {
            if (o == null || getClass() != o.getClass()) return false;
            Schedule schedule = (Schedule) o;
            return Objects.equals(type, schedule.type) &&
                Objects.equals(name, schedule.name) &&
                Objects.equals(value, schedule.value) &&
                Objects.equals(cells, schedule.cells);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, name, value, cells);
        }

        /**
         * One slot of a row; time is non-null only for a Scheduled OnTime cell.
         */
        public static class Cell {
            public final State state;
            public final String time;
            public final boolean isChecked;

            public Cell(State state, String time, boolean isChecked) {
                this.state = state;
                this.time = time;
                this.isChecked = isChecked;
            }

            @Override
            public boolean equals(@Nullable Object o) {
                if (o == null || getClass() != o.getClass()) return false;
                Cell cell = (Cell) o;
                return state == cell.state &&
                    isChecked == cell.isChecked &&
                    Objects.equals(time, cell.time);
            }

            @Override
            public int hashCode() {
                return Objects.hash(state, time, isChecked);
            }

            public enum State {
                Scheduled,
                NotScheduled,
                OutsideStay
            }
        }

        /**
         * Built once per schedule per day. It narrows the day's logs to this schedule and works
         * out in advance which standard time types those logs complete.
         */
        public static class Params {
            final DBBookingSchedule schedule;
            final Date date;
            private final DBBooking booking;
            private final DBCompany.BoardingSettings settings;
            private final List<DBBookingLog> logs;
            private final Set<DBBookingSchedule.TimeType> completedTimeTypes;

            public Params(DBBooking booking,
                          Date date,
                          DBBookingSchedule schedule,
                          List<DBBookingLog> logs,
                          DBCompany.BoardingSettings settings) {
                this.booking = booking;
                this.date = date;
                this.schedule = schedule;
                this.settings = settings;
                // Order matters: this.logs must be filtered before createCompletedTimeTypes reads
                // it.
                this.logs = createScheduleLogs(logs, schedule);
                this.completedTimeTypes = createCompletedTimeTypes(this.logs, schedule);
            }

            private List<DBBookingLog> createScheduleLogs(List<DBBookingLog> logs,
                                                          DBBookingSchedule schedule) {
                // Logs without a date are dropped here, so the matching passes below never compare
                // a null date.
                return ListHelper.filter(logs, log -> log.getDate() != null && isSameSchedule(log, schedule));
            }

            /**
             * Each standard time type is completed by at most one log. Example: slots Breakfast
             * 07:00–09:00 and Dinner 17:00–19:00 with logs at 08:15 and 13:00. In the first pass,
             * 08:15 falls inside Breakfast, so Breakfast completes and that log is removed. In the
             * second pass, 13:00 is 4 h from Dinner's start, so Dinner completes. A third leftover
             * log would find no open type and be ignored.
             */
            private Set<DBBookingSchedule.TimeType> createCompletedTimeTypes(List<DBBookingLog> logs,
                                                                             DBBookingSchedule schedule) {
                Set<DBBookingSchedule.TimeType> completedTimeTypes = EnumSet.noneOf(DBBookingSchedule.TimeType.class);

                List<DBBookingSchedule.TimeType> standardTimeTypes = schedule.getStandardTimeTypes();

                if (standardTimeTypes.isEmpty() || logs.isEmpty()) {
                    return completedTimeTypes;
                }

                // A copy, so that matched logs can be removed without changing this.logs, which
                // hasAnyLog reads.
                List<DBBookingLog> notMatchingLogs = new ArrayList<>(logs);

                // First pass: a log inside a time type's range completes that time type
                for (DBBookingSchedule.TimeType timeType : standardTimeTypes) {
                    Pair<Date, Date> timeRange = getTimeRange(timeType);

                    if (timeRange == null) {
                        continue;
                    }

                    // The first in-range log in list order is taken; a second log in the same slot
                    // stays for the second pass and may complete a neighbouring slot.
                    DBBookingLog log = ListHelper.firstOrDefault(
                        notMatchingLogs,
                        matchedLog -> DateUtil.isInRange(matchedLog.getDate(), timeRange.first, timeRange.second));

                    if (log != null) {
                        completedTimeTypes.add(timeType);
                        notMatchingLogs.remove(log);
                    }
                }

                // Second pass: remaining logs complete the nearest still open time type
                for (DBBookingLog log : notMatchingLogs) {
                    // The completed set grows inside this loop, so each leftover log is steered to
                    // a different still-open time type.
                    DBBookingSchedule.TimeType timeType = getNearestTimeType(standardTimeTypes, completedTimeTypes, log.getDate());

                    if (timeType != null) {
                        completedTimeTypes.add(timeType);
                    }
                }

                return completedTimeTypes;
            }

            @Nullable
            private DBBookingSchedule.TimeType getNearestTimeType(List<DBBookingSchedule.TimeType> standardTimeTypes,
                                                                  Set<DBBookingSchedule.TimeType> completedTimeTypes,
                                                                  Date date) {
                DBBookingSchedule.TimeType nearestTimeType = null;
                // Distance is measured to the nearer end of each open range, and only a strictly
                // smaller distance replaces the current pick, so ties keep the type listed first.
                // Example: a log at 13:00 against Lunch 11:00–12:00 (1 h) and Dinner 17:00–19:00
                // (4 h) picks Lunch.
                long nearestTimeDifference = Long.MAX_VALUE;

                for (DBBookingSchedule.TimeType standardTimeType : standardTimeTypes) {
                    Pair<Date, Date> timeRange = getTimeRange(standardTimeType);
                    if (timeRange == null || completedTimeTypes.contains(standardTimeType)) {
                        continue;
                    }

                    long timeDifference = Math.min(Math.abs(date.getTime() - timeRange.first.getTime()),
                                                   Math.abs(date.getTime() - timeRange.second.getTime()));

                    if (timeDifference < nearestTimeDifference) {
                        nearestTimeDifference = timeDifference;
                        nearestTimeType = standardTimeType;
                    }
                }

                return nearestTimeType;
            }

            @Nullable
            private Pair<Date, Date> getTimeRange(DBBookingSchedule.TimeType type) {
                // Without boarding settings there are no ranges, so no time type can be completed
                // and no standard slot counts as outside the stay.
                return this.settings != null
                    ? this.settings.getTimes(type, this.date)
                    : null;
            }

            /**
             * A slot can be outside the stay only on the check-in or checkout day. Example: with
             * check-in at 14:00, Lunch 11:00–13:00 ends before check-in and is outside, while
             * Dinner 17:00–19:00 is inside. A missing range or booking date gives false.
             */
            private boolean isOutsideStay(DBBookingSchedule.TimeType type) {
                Date startDate = this.booking.startDate;
                Date endDate = this.booking.endDate;
                Pair<Date, Date> timeRange = getTimeRange(type);

                if (timeRange == null || startDate == null || endDate == null) {
                    return false;
                }

                if (DateUtil.isSameDate(this.date, startDate) && timeRange.second.before(startDate)) {
                    return true;
                }

                return DateUtil.isSameDate(this.date, endDate) && timeRange.first.after(endDate);
            }

            /**
             * For the single on-time instant, outside means before the booking start or after its
             * end; a missing booking date means not outside.
             */
            private boolean isOutsideStay(@NonNull Date time) {
                Date startDate = this.booking.startDate;
                Date endDate = this.booking.endDate;
                return startDate != null && endDate != null && (time.before(startDate) || time.after(endDate));
            }

            private boolean hasLog(DBBookingSchedule.TimeType type) {
                return this.completedTimeTypes.contains(type);
            }

            private boolean hasAnyLog() {
                return !this.logs.isEmpty();
            }

            /**
             * Server ids are compared when both exist; otherwise mobile ids decide, and a log
             * without a mobile id never matches.
             */
            private boolean isSameSchedule(DBBookingLog log, DBBookingSchedule schedule) {
                if (log.scheduleId != null && schedule.serverId != null) {
                    return Objects.equals(log.scheduleId, schedule.serverId);
                }

                return log.scheduleMId != null && Objects.equals(log.scheduleMId, schedule.mobileId);
            }
        }
    }

    public static class Model {
        public final Date date;
        public final String title;
        public final String marker;
        public final List<Schedule> schedules;

        public Model(Params params, Date date) {
            this.date = date;
            this.title = createTitle(date);
            this.marker = createMarker(params.booking, date);
            this.schedules = createSchedules(params, date);
        }

        /**
         * Schedules are grouped by log type in getCareLogsSupported order. Each schedule receives
         * the whole day's logs of its type, which Schedule.Params then narrows to that schedule.
         */
        private List<Schedule> createSchedules(Params params, Date date) {
            List<Schedule> schedules = new ArrayList<>();

            for (DBBookingLog.Type logType : DBBookingLog.Type.getCareLogsSupported()) {
                List<DBBookingLog> logs = params.getLogs(logType, date);

                schedules.addAll(ListHelper.map(params.getSchedules(logType, date), schedule -> {
                    Schedule.Params scheduleParams = new Schedule.Params(params.booking, date, schedule, logs, params.settings);
                    return new Schedule(scheduleParams);
                }));
            }
            return schedules;
        }

        private String createTitle(Date date) {
            return LocalizationManager.formatDate(date, 22);
        }

        /**
         * The start-day check comes first, so a stay that starts and ends on the same day shows
         * only the check-in marker.
         */
        private String createMarker(DBBooking booking, Date date) {
            if (DateUtil.isSameDate(date, booking.startDate)) {
                return LocalizationManager.getString(
                    R.string.boarding_print_care_logs_check_in,
                    LocalizationManager.formatDate(booking.startDate, 16385));
            }

            if (DateUtil.isSameDate(date, booking.endDate)) {
                return LocalizationManager.getString(
                    R.string.boarding_print_care_logs_check_out,
                    LocalizationManager.formatDate(booking.endDate, 16385));
            }

            return LocalizationManager.getString(R.string.boarding_print_care_logs_full_day);
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Model model = (Model) o;
            return Objects.equals(date, model.date) &&
                Objects.equals(title, model.title) &&
                Objects.equals(marker, model.marker) &&
                Objects.equals(schedules, model.schedules);
        }

        @Override
        public int hashCode() {
            return Objects.hash(date, title, marker, schedules);
        }

        /**
         * Shared by every day's Model. The constructor queries schedules and logs for each
         * supported log type, so it should be built once per sheet, not once per day.
         */
        public static class Params {
            final DBBooking booking;
            final DBCompany.BoardingSettings settings;
            private final Map<DBBookingLog.Type, List<DBBookingSchedule.EventData>> events = new EnumMap<>(DBBookingLog.Type.class);
            private final Map<DBBookingLog.Type, List<DBBookingLog>> logs = new EnumMap<>(DBBookingLog.Type.class);

            public Params(DBBooking booking) {
                DBCompany currentCompany = DBCompany.currentCompany();

                this.booking = booking;
                // No current company means null settings, which leaves every time range unknown
                // further down.
                this.settings = currentCompany != null
                    ? currentCompany.getBoardingSettings()
                    : null;

                for (DBBookingLog.Type type : DBBookingLog.Type.getCareLogsSupported()) {
                    this.events.put(type, DBBookingSchedule.EventData.mapToEvents(
                            DBBookingSchedule.getAll(booking, type, true),
                            booking,
                            type
                    ));

                    this.logs.put(type, DBBookingLog.getAll(booking, List.of(type)));
                }
            }

            private List<DBBookingSchedule.EventData> getEventData(DBBookingLog.Type type) {
                List<DBBookingSchedule.EventData> eventData = this.events.get(type);
                // A type missing from the map yields an empty list rather than null.
                return eventData == null ? Collections.emptyList() : eventData;
            }

            /**
             * An event belongs to the day by its start date. Several events of one schedule on
             * that day add the schedule once, checked by reference identity, in order of first
             * appearance.
             */
            private List<DBBookingSchedule> getSchedules(DBBookingLog.Type logType, Date date) {
                List<DBBookingSchedule> schedules = new ArrayList<>();

                for (DBBookingSchedule.EventData eventData : getEventData(logType)) {
                    DBBookingSchedule schedule = eventData.getSchedule();
                    if (!DateUtil.isSameDate(eventData.getStartDate(), date) ||
                        ListHelper.contains(schedules, added -> added == schedule)) {
                        continue;
                    }

                    schedules.add(schedule);
                }

                return schedules;
            }

            private List<DBBookingLog> getLogs(DBBookingLog.Type logType, Date date) {
                List<DBBookingLog> logs = this.logs.get(logType);

                if (logs == null) {
                    return Collections.emptyList();
                }

                // Keeps the logs of the type whose date falls on the same calendar day, as
                // DateUtil.isSameDate decides.
                return ListHelper.filter(
                    logs,
                    log -> DateUtil.isSameDate(log.getDate(), date)
                );
            }
        }
    }
}
