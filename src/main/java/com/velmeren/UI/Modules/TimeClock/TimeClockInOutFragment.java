/*
 * Lets one selected employee clock in, clock out, start a break or end a break. It shows a live
 * clock, a coloured clock control, an optional department picker, an optional notes field and the
 * employee's current scheduled shift. The host sets the employee through setEmployee, which
 * redraws through invalidateView and starts a background sync; the sync sends local time clock
 * records, fetches recent ones and redraws when it stops. A tap checks permission and input, asks
 * for the employee's pincode, then clockInOutCurrentModel routes on the status captured before the
 * dialog to a break popup, a cash-tip popup, a clock-out, an end-of-break popup or a
 * schedule-checked clock-in. Popup callbacks save the DBTimeClock records and notify the host
 * through onClockInOutFinished, and the data is re-synced every fifteen minutes while the fragment
 * is resumed.
 */
package com.velmeren.UI.Modules.TimeClock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeSchedule;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBTimeClock;
import com.velmeren.DB.Models.DBTimeClockDepartment;
import com.velmeren.DB.Models.DBTimeClockSettings;
import com.velmeren.DB.Models.DBTipSettings;
import com.velmeren.DB.Models.Restaurant.DBRestaurantObject;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Managers.ICSyncManager;
import com.velmeren.UI.Modules.TimeClock.Popups.BreakEndsPopupFragment;
import com.velmeren.UI.Modules.TimeClock.Popups.CashTipsPopupFragment;
import com.velmeren.UI.Modules.TimeClock.Popups.EndBreakPopupFragment;
import com.velmeren.UI.Modules.TimeClock.Popups.ShiftNotStartedPopupFragment;
import com.velmeren.UI.Modules.TimeClock.Popups.StartBreakPopupFragment;
import com.velmeren.UI.Modules.TimeClock.Popups.StartedBreakPopupFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.StandardGetTask;
import com.velmeren.isskit.Synchronization.StandardPutTask;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the start-break and end-break popup listeners so those popups report the employee's
 * choice back to this fragment, which then writes the records.
 */
public class TimeClockInOutFragment extends ICFragment implements TimeClockSubPage, StartBreakPopupFragment.EventListener, EndBreakPopupFragment.EventListener {

    private RelativeLayout mClockOuterLayout;
    private RelativeLayout mClockInnerLayout;
    private MaterialGlyphView mClockButtonIcon;
    private Button mClockButton;
    private OptionFormItem mDepartmentOptionsFormItem;
    private TextView mCurrentDateTextView;
    private EditText mNotesItem;
    private DBEmployee mEmployee;
    /**
     * Re-entrancy guard for the pincode dialog. authorizeAndClockInOut clears it, and it is set
     * again after a successful authorization or through mOnAuthorizationUnsuccessful.
     */
    private boolean mClockControlEnabled = true;
    /**
     * Replaced by a fresh instance whenever a running sync is aborted. The inner class compares
     * itself with this field, so events from a replaced instance are ignored.
     */
    private TimeClockSyncManager mTimeClockSyncManager = new TimeClockSyncManager();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CardView mScheduleCardView;
    private View mScheduleCardContainer;
    private TextView mScheduleTimeText;
    private TextView mScheduleDepartmentText;
    /**
     * Tracks whether mAutoRefreshRunnable is currently scheduled, so repeated setAutoRefresh calls
     * with the same value do not stack callbacks.
     */
    private boolean mAutoRefresh;

    /**
     * Passed as both failure callbacks of the pincode dialog, so a failed or cancelled
     * authorization unlocks the clock control again.
     */
    private Runnable mOnAuthorizationUnsuccessful = new Runnable() {
        @Override
        public void run() {
            mClockControlEnabled = true;
        }
    };

    /**
     * 15 × 60 × 1000 = 900000 ms.
     */
    private static final int AUTOREFRESH_INTERVAL = 15 * 60 * 1000; // every 15 minutes
    private Handler mAutoRefreshHandler = new Handler();
    /**
     * Reschedules itself after each reload, so refreshes repeat until setAutoRefresh(false)
     * removes the pending callback.
     */
    Runnable mAutoRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            reloadData();
            mAutoRefreshHandler.postDelayed(this, AUTOREFRESH_INTERVAL);
        }
    };

    public DBEmployee getEmployee() { return mEmployee; }

    @Override
    public void setEmployee(DBEmployee employee) {
        // Compares references, so passing the same instance again only redraws; it does not start
        // a sync or clear the notes.
        boolean valueChanged = mEmployee != employee;
        mEmployee = employee;

        invalidateView();

        if (valueChanged) {
            syncTimeClockData();
            // Clears notes typed while the previous employee was shown.
            resetNotes();
        }
    }

    @Override
    public void reloadData() {
        invalidateView();
        syncTimeClockData();
    }

    private void syncTimeClockData() {
        // An unfinished sync for an earlier request is aborted and its manager discarded. Because
        // postIntent also checks identity against mTimeClockSyncManager, the aborted one cannot
        // trigger a redraw later.
        if (!mTimeClockSyncManager.isIdle()) {
            mTimeClockSyncManager.abort();
            mTimeClockSyncManager = new TimeClockSyncManager();
        }

        // With no employee there is nothing to sync, so the spinner is not started either.
        if (getEmployee() != null) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(true);
            }

            mTimeClockSyncManager.syncTimeClockData();
        }
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    public interface EventListener extends ICFragment.EventListener {
        void onClockInOutFinished();
    }

    public void setAutoRefresh(boolean autoRefresh) {
        if (mAutoRefresh == autoRefresh) {
            return;
        }

        // Removing the callback first keeps at most one pending refresh. The first refresh runs
        // one full interval after enabling, not immediately.
        mAutoRefreshHandler.removeCallbacks(mAutoRefreshRunnable);
        if (autoRefresh) {
            mAutoRefreshHandler.postDelayed(mAutoRefreshRunnable, AUTOREFRESH_INTERVAL);
        }

        mAutoRefresh = autoRefresh;
    }

    @Override
    public void onResume() {
        super.onResume();
        setAutoRefresh(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a spinner left running by an unfinished sync, because that sync's redraw may not
        // reach this view before it is paused.
        mSwipeRefreshLayout.setRefreshing(false);
        setAutoRefresh(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_clock_in_out, container, false);
        mClockOuterLayout = (RelativeLayout) view.findViewById(R.id.clockOuterLayout);
        mClockInnerLayout = (RelativeLayout) view.findViewById(R.id.clockInnerLayout);
        mClockButtonIcon = (MaterialGlyphView) view.findViewById(R.id.clockButtonIcon);
        mClockButton = (Button) view.findViewById(R.id.clockButton);
        mDepartmentOptionsFormItem = (OptionFormItem) view.findViewById(R.id.timeClockDepartmentOptionsFormItem);
        mCurrentDateTextView = (TextView) view.findViewById(R.id.dateTitleTextView);
        mNotesItem = (EditText) view.findViewById(R.id.notes_item);
        mScheduleCardContainer = view.findViewById(R.id.schedule_card_container);
        mScheduleCardView = view.findViewById(R.id.event_card_view);
        mScheduleTimeText = view.findViewById(R.id.event_time_text_view);
        mScheduleDepartmentText = view.findViewById(R.id.event_department_text_view);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                syncTimeClockData();
            }
        });

        TextClock textClockHour = (TextClock) view.findViewById(R.id.textClockHour);
        // Only 12-hour patterns are set, with the 24-hour format null. The hour clock shows "hh :
        // mm : ss" and the second clock shows just the AM/PM marker.
        textClockHour.setFormat12Hour("hh : mm : ss");
        textClockHour.setFormat24Hour(null);

        TextClock textClockDayNoon = (TextClock) view.findViewById(R.id.textClockDayNoon);
        textClockDayNoon.setFormat12Hour("a");
        textClockDayNoon.setFormat24Hour(null);

        // One listener is shared by the outer layout, the icon and the button, so a tap anywhere
        // on the control does the same thing. Permission is checked here too because setEnabled in
        // invalidateView disables only the button.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                DBEmployee employee = getEmployee();
                if(employee != null && employee.hasPermission(DBAccessPermissionRules.ALLOW_CLOCK_IN_OUT_ON_REGISTER)) {
                    authorizeAndClockInOut();
                } else {
                    ICAlertDialog.toastError(R.string.clock_in_out_denied);
                }
            }
        };

        mClockOuterLayout.setOnClickListener(onClickListener);
        mClockButtonIcon.setOnClickListener(onClickListener);
        mClockButton.setOnClickListener(onClickListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // First full draw, once all view fields are bound; earlier invalidateView calls returned
        // early because getView was still null.
        invalidateView();
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        // A data change to employees, time clock departments or time clocks redraws the view,
        // keeping the clocked-in state and the department list current.
        BroadcastManager.observeBroadcasts(observe, mModuleDataChanged,
                SyncableEntity.getDataDidChangeEventName(DBEmployee.class),
                SyncableEntity.getDataDidChangeEventName(DBTimeClockDepartment.class),
                SyncableEntity.getDataDidChangeEventName(DBTimeClock.class));
    }

    private BroadcastReceiver mModuleDataChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateView();
        }
    };

    private void invalidateView() {
        // Reached from setEmployee, broadcasts and sync callbacks that can run before the view
        // exists or after it is gone, when the view fields cannot be used.
        if (getView() == null) {
            return;
        }

        // Stopped here and set again further down from the sync manager's state, so the spinner
        // stays on only while that sync is IN_PROGRESS.
        mSwipeRefreshLayout.setRefreshing(false);
        DBEmployee employee = getEmployee();

        final boolean hasEmployee = employee != null;
        final boolean clockedIn = hasEmployee && employee.isClockedIn();
        final boolean canClockInOut = hasEmployee && employee.hasPermission(DBAccessPermissionRules.ALLOW_CLOCK_IN_OUT_ON_REGISTER);
        final List<DBTimeClockDepartment> departments = hasEmployee ? employee.getDepartments() : null;
        final boolean departmentSelectionAvailable = departments != null && !departments.isEmpty();
        final int clockInOutTitleId = clockedIn ? R.string.clock_out : R.string.clock_in;
        final int clockLayoutBackgroundColor = getResources().getColor(getClockLayoutBackgroundColorRes(canClockInOut, clockedIn));

        mClockButtonIcon.setText(clockedIn ? com.velmeren.isskit.R.string.ic_event_busy : com.velmeren.isskit.R.string.ic_event_available);
        mClockButton.setText(clockInOutTitleId);
        mClockButton.setEnabled(canClockInOut);

        // Density is truncated to an int, so a 2.75 density counts as 2. The stroke width is the
        // radio_button_stroke_border dimension times that value, e.g. 3 × 2 = 6.
        int stroke = (int) getResources().getDisplayMetrics().density;
        int cornerRadius = (int) getResources().getDimension(R.dimen.radio_button_stroke_border);

        GradientDrawable shape = (GradientDrawable) mClockInnerLayout.getBackground();
        // The SRC filter paints the whole inner shape in the state colour, and the border uses the
        // same colour, so disabled, clocked-in and clocked-out states are told apart by colour
        // alone.
        shape.setColorFilter(clockLayoutBackgroundColor, PorterDuff.Mode.SRC);
        shape.setStroke(cornerRadius * stroke, clockLayoutBackgroundColor);

        mCurrentDateTextView.setText(LocalizationManager.formatDate(new Date(), 22));

        // The picker appears only for an employee who is not clocked in and has departments.
        // Departments with empty names are dropped, and a single remaining one is preselected:
        // [Kitchen, ""] gives one option, Kitchen, already chosen.
        if (departmentSelectionAvailable && !clockedIn) {
            final List<DBTimeClockDepartment> optionDepartments = ListHelper.filter(departments, departmentItem -> !TextUtils.isEmpty(departmentItem.name));
            mDepartmentOptionsFormItem.setOptionsModels(optionDepartments);
            mDepartmentOptionsFormItem.setVisibility(View.VISIBLE);
            if (optionDepartments.size() == 1) {
                mDepartmentOptionsFormItem.setValue(optionDepartments.get(0));
            }
        } else {
            mDepartmentOptionsFormItem.setOptionsModels(null);
            mDepartmentOptionsFormItem.setVisibility(View.GONE);
        }

        mSwipeRefreshLayout.setRefreshing(mTimeClockSyncManager.getState() == SyncManager.State.IN_PROGRESS);

        DBTimeClockSettings timeClockSettings = DBTimeClockSettings.currentTimeClockSettings();
        mClockButton.setVisibility(hasEmployee ? View.VISIBLE : View.INVISIBLE);
        // Notes are offered only when time clock settings exist and enableClockInOutNotes is set.
        mNotesItem.setVisibility(timeClockSettings == null || !timeClockSettings.enableClockInOutNotes ? View.GONE : View.VISIBLE);

        invalidateAdvancedSchedule(employee, clockedIn);
    }

    /**
     * Shows the employee's current scheduled shift and, before clock-in, locks the picker to that
     * shift's department. It runs last in invalidateView, so the lock overrides the picker value
     * chosen there.
     */
    private void invalidateAdvancedSchedule(DBEmployee employee, boolean clockedIn) {
        if (mScheduleCardContainer != null) {
            // Hidden and unlocked first, so a card or lock from an earlier employee or draw does
            // not remain when a check below returns early.
            mScheduleCardContainer.setVisibility(View.GONE);
        }

        mDepartmentOptionsFormItem.setInEditableState(true);

        Context context = getContext();
        // Any missing prerequisite leaves the card hidden and the picker editable.
        if (!DBCompany.isAdvancedScheduleEnabled() || context == null || employee == null || mScheduleCardContainer == null) {
            return;
        }

        final DBEmployeeSchedule targetSchedule = getTargetSchedule(employee);
        if (targetSchedule == null) {
            return;
        }

        mScheduleCardContainer.setVisibility(View.VISIBLE);

        // Shown as start and end times joined by " - ", each formatted by DateUtil.formatTime.
        String timeText = String.format("%s - %s", DateUtil.formatTime(targetSchedule.start), DateUtil.formatTime(targetSchedule.end));
        mScheduleTimeText.setText(timeText);

        int defaultColor = ContextCompat.getColor(context, com.velmeren.isskit.R.color.ic_theme_default_schedule_item_color);
        int color = defaultColor;

        String departmentName = "";
        DBTimeClockDepartment department = null;
        if(targetSchedule.departmentId != null) {
            department = SyncableEntity.findById(DBTimeClockDepartment.class, targetSchedule.departmentId);
        }

        // The current colour is the fallback passed to each parse, so the order of precedence is
        // the schedule's overrideColor, then the department's displayColor, then the theme
        // default.
        if (department != null) {
            departmentName = department.name;
            color = ViewHelper.parseColorOrDefault(department.displayColor, defaultColor);
            if (!clockedIn) {
                // The scheduled department is fixed for clock-in
                mDepartmentOptionsFormItem.setValue(department);
                mDepartmentOptionsFormItem.setInEditableState(false);
            }
        }

        color = ViewHelper.parseColorOrDefault(targetSchedule.overrideColor, color);

        mScheduleDepartmentText.setText(departmentName);
        mScheduleDepartmentText.setVisibility(!TextUtils.isEmpty(departmentName) ? View.VISIBLE : View.GONE);

        mScheduleCardView.setCardBackgroundColor(color);

        // The tap handler reads the note from the schedule captured at draw time. An empty note
        // shows nothing.
        mScheduleCardView.setOnClickListener(v -> {
            if (TextUtils.isEmpty(targetSchedule.note)) {
                return;
            }

            ICAlertDialog.showTooltip(v, targetSchedule.note);
        });
    }

    /**
     * Returns the disabled colour without clock permission, the accent colour while clocked in
     * (the tap will clock out), and order_status_complete while clocked out.
     */
    private int getClockLayoutBackgroundColorRes(boolean canClockInOut, boolean clockedIn) {
        int backgroundColorRes;
        if (!canClockInOut) {
            backgroundColorRes = com.velmeren.isskit.R.color.ic_theme_disabled_color;
        } else {
            backgroundColorRes = clockedIn ? com.velmeren.isskit.R.color.ic_theme_accent_color : R.color.order_status_complete;
        }

        return backgroundColorRes;
    }

    /**
     * Steps run in a fixed order: input is validated, then settings must exist, then the guard is
     * taken. The status is read before the pincode dialog, so clockInOutCurrentModel can detect a
     * change made while the dialog was open.
     */
    public void authorizeAndClockInOut() {
        if (!validateInputFields()) {
            return;
        }

        final DBTimeClockSettings timeClockSettings = DBTimeClockSettings.currentTimeClockSettings();

        if (timeClockSettings == null) {
            ICAlertDialog.error(R.string.time_clock_no_settings_error);
            return;
        }

        // Ignores taps while an authorization is already pending.
        if (!mClockControlEnabled) {
            return;
        }
        mClockControlEnabled = false;

        final DBEmployee employee = getEmployee();
        // employee is non-null here because validateInputFields returns false without an employee.
        final DBEmployee.TimeClockStatus currentTimeClockStatus = employee.getTimeClockStatus();

        PincodeDialog.authorizeAsEmployee(employee, R.string.please_authorize, new Runnable() {
            @Override
            public void run() {
                // After the action the control is unlocked and a sync starts, sending the new or
                // closed records.
                clockInOutCurrentModel(timeClockSettings, currentTimeClockStatus);
                mClockControlEnabled = true;
                syncTimeClockData();
            }
        }, mOnAuthorizationUnsuccessful, mOnAuthorizationUnsuccessful);
    }

    /**
     * Requires a department only when clocking in and the employee has departments. The check uses
     * the unfiltered list; no department selected, not clocked in and two departments gives an
     * error toast and a failed-validation picker.
     */
    private boolean validateInputFields() {
        DBEmployee employee = getEmployee();
        if(employee == null) {
            return false;
        }

        DBTimeClockDepartment department = (DBTimeClockDepartment)mDepartmentOptionsFormItem.getValue();
        final List<DBTimeClockDepartment> departments = employee.getDepartments();
        DBTimeClock currentModel = getCurrentModel();
        final boolean clockedIn = currentModel != null && currentModel.isOpened();
        final boolean needToSelectDepartment = !clockedIn && department == null && departments != null && !departments.isEmpty();
        if (needToSelectDepartment) {
            mDepartmentOptionsFormItem.showFailedValidationState();
            ICAlertDialog.toastError(R.string.please_select_department);
            return false;
        }

        return true;
    }

    private DBTimeClock getCurrentModel() {
        DBEmployee employee = getEmployee();
        return employee != null ? employee.getCurrentTimeClock() : null;
    }

    /**
     * Chooses the action from the status captured before authorization. It compares that with the
     * current status and stops with an error if they differ, so the status must not change between
     * the tap and this call.
     */
    private void clockInOutCurrentModel(final DBTimeClockSettings timeClockSettings, DBEmployee.TimeClockStatus clockInStatus) {
        DBEmployee employee = getEmployee();
        DBTimeClock currentTimeClockModel = getCurrentModel();

        LogManager.log("Current time clock model: %s", currentTimeClockModel);

        DBEmployee.TimeClockStatus clockOutStatus = employee.getTimeClockStatus();
        if (clockInStatus != clockOutStatus) {
            ICAlertDialog.error(R.string.time_clock_status_changed_error);
            return;
        }

        // Clocked in with an open record: break types, if any exist, are offered through the
        // start-break popup, where the employee can still end the shift. Otherwise the code goes
        // on toward a direct clock-out.
        if (currentTimeClockModel != null && clockInStatus == DBEmployee.TimeClockStatus.ClockedIn) {
            // Non-deleted time clock departments whose type column is 2 are the break options.
            List<DBTimeClockDepartment> breaks = new Select()
                    .from(DBTimeClockDepartment.class)
                    .where("isDeleted = 0")
                    .and("type = ?", Integer.valueOf(2))
                    .execute();
            if (breaks != null && !breaks.isEmpty()) {
                showStartBreakPopup(currentTimeClockModel, breaks);
            } else {
                // Clocking out is blocked while the employee still has occupied tables with open orders
                if (DBCompany.getCurrentBusinessType() == DBCompany.BusinessType.FullServiceRestaurant &&
                        new Select().from(DBRestaurantObject.class)
                                .where("DBRestaurantObject.isDeleted = 0")
                                .and("IFNULL(DBRestaurantObject.orderId, DBRestaurantObject.orderMobileId) IS NOT NULL")
                                .and("status != ?", DBRestaurantObject.Status.Available)
                                .innerJoin(DBOrder.class).on("DBOrder.mobileId = DBRestaurantObject.orderMobileId")
                                .and("DBOrder.isDeleted = 0")
                                .and("DBOrder.assignedSalesPersonId = ?", employee.serverId)
                                .exists()) {
                    ICAlertDialog.warning(R.string.cant_clockout_with_assigned_tables);
                } else {
                    DBTipSettings tipSettings = DBTipSettings.currentTipSettings();
                    // When cash tip reporting is required, clock-out waits for onCashTipsDeclared.
                    // The popup is cancelable, and cancelling it leaves the employee clocked in
                    // and the listener not notified.
                    if (tipSettings.requireCashTipReporting) {
                        showCashTipsPopup(currentTimeClockModel);
                    } else {
                        clockOut();
                        notifyListenerOnCompletion();
                    }
                }
            }
        } else {
            // On break: if break duration is enforced for this employee and the break record has
            // not ended yet, only the BreakEnds popup is shown. Otherwise the EndBreak popup lets
            // onBreakEnded close the break and clock back in.
            if (clockInStatus == DBEmployee.TimeClockStatus.OnBreak) {
                if (timeClockSettings.shouldEnforceBreakDuration(employee) && currentTimeClockModel != null && !currentTimeClockModel.isEndedNow()) {
                    showBreakEndsPopup(currentTimeClockModel);
                } else {
                    showEndBreakPopup(currentTimeClockModel);
                }
                return;
            }

            // All other cases go to tryClockIn, which applies the shift check and, through
            // clockIn, creates nothing if the employee is already clocked in.
            tryClockIn(timeClockSettings);
        }
    }

    private void showCashTipsPopup(DBTimeClock currentTimeClockModel) {
        CashTipsPopupFragment popup = new CashTipsPopupFragment();
        popup.setTimeClock(currentTimeClockModel);
        popup.setCancelable(true);
        popup.setEventListener(new CashTipsPopupFragment.EventListener() {
            @Override
            public void onCashTipsDeclared(CashTipsPopupFragment fragment) {
                fragment.dismiss();
                clockOut();
                notifyListenerOnCompletion();
            }
        });
        popup.show(getChildFragmentManager(), "CashTips");
    }

    /**
     * Clocks in under the picker's department serverId, or with no department when none is
     * selected, and notifies the host. The shift check can stop it first with a popup.
     */
    private void tryClockIn(DBTimeClockSettings timeClockSettings) {
        DBEmployee employee = getEmployee();
        if (employee == null) {
            return;
        }

        if (timeClockSettings == null) {
            ICAlertDialog.error(R.string.time_clock_no_settings_error);
            return;
        }

        if (!checkSchedule(timeClockSettings, employee)) {
            return;
        }

        DBTimeClockDepartment department = (DBTimeClockDepartment)mDepartmentOptionsFormItem.getValue();

        clockIn(department == null ? null : department.serverId);

        notifyListenerOnCompletion();
    }

    /**
     * Allows clock-in only inside a scheduled shift or up to
     * allowedMinutesClockInBeforeShiftStarts minutes before it. A null or false
     * enableShiftCheckOnClockIn turns the check off.
     */
    private boolean checkSchedule(DBTimeClockSettings timeClockSettings, DBEmployee employee) {
        if (timeClockSettings.enableShiftCheckOnClockIn == null || !timeClockSettings.enableShiftCheckOnClockIn) {
            return true;
        }

        long now = System.currentTimeMillis();

        boolean clockInAllowed = false;
        final DBEmployeeSchedule targetSchedule = getTargetSchedule(employee);
        if (targetSchedule != null) {
            // A shift with no start counts as already started. Example: start 09:00, now 08:50
            // gives 600000 ms, which is 10 minutes; allowed if the limit is null or at least 10.
            // Division truncates, so 10 min 59 s counts as 10.
            long msToShiftStart = targetSchedule.start == null ? 0 : targetSchedule.start.getTime() - now;
            boolean shiftStarted = msToShiftStart <= 0;
            if (!shiftStarted) {
                boolean allowedClockInBeforeShiftStartIsImmediately = timeClockSettings.allowedMinutesClockInBeforeShiftStarts == null;
                int minutesBeforeShiftStart = (int) (msToShiftStart / 1000 / 60);
                clockInAllowed = allowedClockInBeforeShiftStartIsImmediately
                        || minutesBeforeShiftStart <= timeClockSettings.allowedMinutesClockInBeforeShiftStarts;
            } else {
                clockInAllowed = true;
            }
        }

        // With no matching shift today clockInAllowed stays false, so the popup opens with a null
        // schedule.
        if (!clockInAllowed) {
            ShiftNotStartedPopupFragment shiftNotStartedPopup = new ShiftNotStartedPopupFragment();
            shiftNotStartedPopup.setEarliestSchedule(targetSchedule);
            shiftNotStartedPopup.show(getChildFragmentManager(), "ShiftNotStarted");
            return false;
        }

        return true;
    }

    /**
     * Shown without an event listener, so nothing in this fragment reacts to it.
     */
    private void showBreakEndsPopup(DBTimeClock currentTimeClockModel) {
        BreakEndsPopupFragment popup = new BreakEndsPopupFragment();
        popup.setBreakTimeClock(currentTimeClockModel);
        popup.show(getChildFragmentManager(), "BreakEnds");
    }

    private void showEndBreakPopup(DBTimeClock currentTimeClockModel) {
        EndBreakPopupFragment endBreakPopup = new EndBreakPopupFragment();
        endBreakPopup.setBreakTimeClock(currentTimeClockModel);
        endBreakPopup.setEventListener(TimeClockInOutFragment.this);
        endBreakPopup.show(getChildFragmentManager(), "EndBreak");
    }

    private void showStartBreakPopup(DBTimeClock currentTimeClockModel, List<DBTimeClockDepartment> breaks) {
        StartBreakPopupFragment popup = new StartBreakPopupFragment();
        popup.setBreaks(breaks);
        // Time worked so far is the milliseconds since the current record's timeIn.
        popup.setWorkedDuration(System.currentTimeMillis() - currentTimeClockModel.timeIn.getTime());
        popup.setEventListener(TimeClockInOutFragment.this);
        popup.show(getChildFragmentManager(), "StartBreak");
    }

    private void showBreakStartedPopup(DBTimeClock newModel) {
        StartedBreakPopupFragment startedBreakPopupFragment = new StartedBreakPopupFragment();
        startedBreakPopupFragment.setStartedBreak(newModel);
        startedBreakPopupFragment.show(getChildFragmentManager(), "StartedBreak");
    }

    @Override
    public void onEndShiftClick(StartBreakPopupFragment fragment) {
        clockOut();
        fragment.dismiss();
        notifyListenerOnCompletion();
    }

    @Override
    public void onBreakTaken(StartBreakPopupFragment fragment, DBTimeClockDepartment breakModel) {
        clockOut();
        fragment.dismiss();

        // clockIn returns null if the employee is still reported clocked in, and that null is
        // passed straight to the started-break popup.
        DBTimeClock newModel = clockIn(breakModel.serverId);
        showBreakStartedPopup(newModel);
        notifyListenerOnCompletion();
    }

    @Override
    public void onBreakEnded(EndBreakPopupFragment fragment) {
        DBTimeClock timeClock = fragment.getBreakTimeClock();
        timeClock.clockOut(getNotes());
        timeClock.saveWithoutRelations();

        notifyListenerOnCompletion();
        fragment.dismiss();

        tryClockIn(DBTimeClockSettings.currentTimeClockSettings());
    }

    /**
     * Does nothing without an open record. Otherwise it closes and saves the record with the
     * current notes, then calls signOutIfNeeded after the save.
     */
    private void clockOut() {
        DBTimeClock currentModel = getCurrentModel();
        boolean clockedIn = currentModel != null && currentModel.isOpened();

        if (!clockedIn) {
            return;
        }

        currentModel.clockOut(getNotes());
        currentModel.saveWithoutRelations();

        ICAlertDialog.toastMessage(R.string.you_are_clocked_out);
        currentModel.signOutIfNeeded();
    }

    /**
     * Returns the saved new record, or null when there is no employee or they are already clocked
     * in.
     */
    private DBTimeClock clockIn(Integer departmentId) {
        DBEmployee employee = getEmployee();
        boolean alreadyClockedIn = employee != null && employee.isClockedIn();
        if (employee != null && !alreadyClockedIn) {
            DBTimeClock newModel = new DBTimeClock();
            newModel.clockIn(employee.serverId, departmentId, getNotes());
            newModel.saveWithoutRelations();

            ICAlertDialog.toastMessage(R.string.you_are_clocked_in);

            return newModel;
        }
        return null;
    }

    /**
     * Picks the earliest non-deleted shift for this company and employee that overlaps now to end
     * of day. At 14:00, shifts 08:00–12:00, 13:00–18:00 and 19:00–23:00 give 13:00–18:00, because
     * the first has ended.
     */
    private DBEmployeeSchedule getTargetSchedule(DBEmployee employee) {
        long now = System.currentTimeMillis();
        long endOfDay = DateUtil.endOfDay().getTime();

        return new Select()
                .from(DBEmployeeSchedule.class)
                .where("isDeleted = 0")
                .and("companyId = ?", UserSession.getInstance().getCurrentCompanyId())
                .and("employeeId = ?", employee.serverId)
                .and("start < ?", endOfDay)
                .and("end > ?", now)
                .orderBy("start ASC")
                .executeSingle();
    }

    private class TimeClockSyncManager extends ICSyncManager {
        @Override
        protected void postIntent(Intent intent) {
            // Events from an aborted or replaced manager are dropped. Only SYNC_DID_STOP redraws,
            // posted to the main looper so view changes run on the main thread.
            if (!isAborted() && this == mTimeClockSyncManager) {
                final String action = intent.getAction();
                if (action != null && action.equals("SYNC_DID_STOP")) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            invalidateView();
                        }
                    });
                }
            }
        }

        /**
         * Adds one scenario: a put task for local time clock records, then a get task for page 0
         * of v2/employee/timeclocks with the date range parameters added by ICSyncScenario.
         */
        void syncTimeClockData() {
            final ICSyncScenario syncScenario = new ICSyncScenario();
            Map<String, Object> params = new HashMap<>();
            params.put("page", 0);
            syncScenario.addTask(new StandardPutTask("employee/timeclocks", DBTimeClock.class));
            syncScenario.addTask(new StandardGetTask("v2/employee/timeclocks", ICSyncScenario.addDateRangeParams(params, -2), DBTimeClock.class));
            addSyncScenario(syncScenario);
        }
    }

    @Override
    public ICFragment getFragment() {
        return this;
    }

    /**
     * Reads and clears the notes in one step, so only the first record written in an action gets
     * them. Empty text becomes null.
     */
    private String getNotes() {
        String notes = mNotesItem.getText().toString();
        resetNotes();
        return TextUtils.isEmpty(notes) ? null : notes;
    }

    private void resetNotes() {
        // Null when called from setEmployee before onCreateView has bound the view.
        if (mNotesItem != null) {
            mNotesItem.setText("");
            mNotesItem.clearFocus();
        }
    }

    /**
     * The host may have no listener attached, in which case completion is silently dropped.
     */
    private void notifyListenerOnCompletion() {
        if (getListener() == null) {
            return;
        }

        getListener().onClockInOutFinished();
    }
}
