/*
 * Lists one employee's time clock entries from the last two weeks, read from the local database
 * through a raw SQL cursor and bound into rows showing time in, time out, department name and note
 * buttons. The cursor base class drives loading through getDataCursor, createItemView and
 * bindView; setEmployee and data change broadcasts both trigger reloadData. The list is hidden
 * while no employee is set, and each note click closes the tooltip held in mTooltipView before
 * opening another.
 */
package com.velmeren.UI.Modules.TimeClock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBTimeClock;
import com.velmeren.DB.Models.DBTimeClockDepartment;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import it.sephiroth.android.library.xtooltip.Tooltip;

import java.util.Date;

public class TimeClockHistoryFragment extends CursorFragment implements TimeClockSubPage {
    private ListView mListView;

    private DBEmployee mEmployee;

    public DBEmployee getEmployee() {
        return mEmployee;
    }

    @Override
    public void setEmployee(DBEmployee employee) {
        // Closes a tooltip left from the previous employee before reloading, then shows or hides
        // the list.
        hideTooltip();
        mEmployee = employee;

        reloadData();
        invalidateView();
    }

    /**
     * Reloads the cursor whenever department or time clock data changes.
     */
    private BroadcastReceiver mModuleDataChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadData();
        }
    };

    @Override
    protected void observeBroadcasts(boolean subscribe) {
        super.observeBroadcasts(subscribe);

        BroadcastManager.observeBroadcasts(subscribe, mModuleDataChanged,
                SyncableEntity.getDataDidChangeEventName(DBTimeClockDepartment.class),
                SyncableEntity.getDataDidChangeEventName(DBTimeClock.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_clock_history, container, false);

        mListView = (ListView) view.findViewById(R.id.timeClockHistoryListView);
        // Header inflated against the list for layout params but not attached; addHeaderView
        // attaches it.
        View listHeader = inflater.inflate(R.layout.view_time_clock_history_header, mListView, false);
        mListView.addHeaderView(listHeader);

        // Called both here and in onViewCreated because getView is still null during onCreateView,
        // so this first call returns early.
        invalidateView();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    private void invalidateView() {
        View view = getView();
        if (view == null) {
            return;
        }

        mListView.setVisibility(getEmployee() != null ? View.VISIBLE : View.GONE);
    }

    @Override
    protected AdapterView getAdapterView() {
        return mListView;
    }

    @Override
    protected Cursor getDataCursor(String filter) {
        // No employee gives a null cursor instead of querying.
        if (getEmployee() == null) {
            return null;
        }

        final String startDateString;
        final String endDateString;
        final Date today = DateUtil.now();
        // The window runs from exactly two weeks before now to now, in epoch milliseconds, e.g.
        // now 1,209,600,000 ms gives a start of 0.
        final Date twoWeeksAgo = DateUtil.addWeeksToDate(today, -2);
        startDateString = String.valueOf(twoWeeksAgo.getTime());
        endDateString = String.valueOf(today.getTime());

        // An entry is included if either its time in or time out lies in the window, so shifts
        // crossing the start still appear; the left join keeps entries with no matching department
        // and then depname is null.
        String sql = "SELECT tc.*, dep.name as depname FROM DBTimeClock tc" +
                " LEFT JOIN DBTimeClockDepartment dep ON tc.timeClockTypeId = dep.id" +
                " WHERE tc.isDeleted = 0 AND tc.employeeId = ? AND (tc.timeIn BETWEEN ? AND ? OR tc.timeOut BETWEEN ? AND ?)" +
                " order by tc.timeIn ASC";
        return ActiveAndroid.rawQuery(sql,
                new String[]{getEmployee().serverId.toString(), startDateString, endDateString, startDateString, endDateString});
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_time_clock_history, parent, false);
    }

    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = ViewHolder.getViewHolder(view);

        // A zero time out marks an entry not yet clocked out.
        Long timeOut = cursor.getLong(cursor.getColumnIndex("timeOut"));
        Long timeIn = cursor.getLong(cursor.getColumnIndex("timeIn"));

        String timeClockType = cursor.getString(cursor.getColumnIndex("depname"));
        String notesOut = cursor.getString(cursor.getColumnIndex("notesOut"));
        String notesIn = cursor.getString(cursor.getColumnIndex("notesIn"));

        // On phones each time value gets a margin of 12 through ViewHelper.setMargin, leaving the
        // other arguments null.
        if (!ICDevice.isTablet()) {
            ViewHelper.setMargin(holder.timeInValueTextView, null, null, null, 12);
            ViewHelper.setMargin(holder.timeOutValueTextView, null, null, null, 12);
        }

        boolean timeOutIsNotEmpty = timeOut > 0;
        String timeInText = formantTime(timeIn);
        String timeOutText = formantTime(timeOut);

        holder.timeInValueTextView.setText(timeInText);
        // A zero time out shows the none text.
        holder.timeOutValueTextView.setText(timeOutIsNotEmpty ? timeOutText : LocalizationManager.getString(R.string.none));
        holder.departmentTextView.setText(timeClockType);

        // Note buttons are hidden when their note is empty.
        setupNotesTooltip(holder.notesInButton, notesIn);
        setupNotesTooltip(holder.notesOutButton, notesOut);
    }

    @Override
    protected CursorRequest getCursorRequest() {
        // Returning null leaves loading to getDataCursor.
        return null;
    }

    @Override
    public ICFragment getFragment() {
        return this;
    }

    private void setupNotesTooltip(final Button ib, final String note) {
        // Listener set even when hidden, so a recycled row's button shows the current note.
        ib.setVisibility(TextUtils.isEmpty(note) ? View.GONE : View.VISIBLE);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTooltip();
                // Stored so the next click or employee change can close it.
                mTooltipView = ICAlertDialog.showTooltip(ib, note, R.style.ICToolTipStyle);
            }
        });
    }
    private Tooltip mTooltipView;
    private void hideTooltip() {
        if (mTooltipView != null) {
            mTooltipView.hide();
            mTooltipView = null;
        }
    }

    private String formantTime(Long timeInLong) {
        // Zero is treated as no time and shows the none text instead of the epoch date.
        if (timeInLong == 0) {
            return LocalizationManager.getString(R.string.none);
        }
        Date timeInLongDate = new Date(timeInLong);
        // Formats as a numeric date with time through LocalizationManager.
        return LocalizationManager.formatDate(timeInLongDate,
                DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    private static class ViewHolder {
        /**
         * Caches view lookups in the row's tag so recycled rows skip findViewById.
         */
        static ViewHolder getViewHolder(View view) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
            return viewHolder;
        }
        TextView timeInValueTextView;
        TextView timeOutValueTextView;
        TextView departmentTextView;
        MaterialGlyphButton notesInButton;
        MaterialGlyphButton notesOutButton;

        private ViewHolder(View view) {
            timeInValueTextView = (TextView) view.findViewById(R.id.time_in_value_text_view);
            timeOutValueTextView = (TextView) view.findViewById(R.id.time_out_value_text_view);
            notesInButton = (MaterialGlyphButton) view.findViewById(R.id.notes_in_info_button);
            notesOutButton = (MaterialGlyphButton) view.findViewById(R.id.notes_out_info_button);
            departmentTextView = (TextView) view.findViewById(R.id.time_clock_department);
        }
    }
}
