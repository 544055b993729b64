/*
 * Shows one boarding booking in full: its status and action buttons, the customer and parent
 * details, a services table and a log of activity that can be filtered. setBooking stores the
 * booking and calls invalidateView, which rebuilds every section from it. The broadcast receivers
 * that observeBroadcasts registers go through the same refresh paths when notes, bookings, custom
 * icons or logs change. Table rows are built on a background thread through ThreadsHelper and
 * handed to the adapters on the UI thread. Button clicks meet in onClick, which passes work to the
 * EventListener or BookingInfoHelper and then often asks the listener to close the panel.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingHeader;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBBookingStatusAttributes;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomIcon;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerCustomIcon;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.CustomIconHelper;
import com.velmeren.Helpers.Extensions.SpannableKt;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.OrderReloadingHelper;
import com.velmeren.Helpers.ProgressCallback;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Managers.CustomerNotesSyncManager;
import com.velmeren.Syncronization.Managers.WalkInAndBookingSyncManager;
import com.velmeren.UI.Modules.Booking.Boarding.Log.AddBoardingLogPopup;
import com.velmeren.UI.Modules.Booking.Boarding.Settings.BoardingAdditionalSettingsFragment;
import com.velmeren.UI.Modules.Booking.Settings.BookingInfoHelper;
import com.velmeren.UI.Modules.Customers.CustomerDetailPopup;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterFragment;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterPopup;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

/**
 * Acts as its own View.OnClickListener, so one onClick method handles most of the buttons bound in
 * onCreateView. The notify-parent, cancel-reason and customer-notes buttons use their own lambdas
 * instead.
 */
public class BoardingInfoFragment extends ICFragment implements View.OnClickListener {

    /**
     * Categories of the log filter. The first five each map to exactly one DBBookingLog.Type.
     * Other groups several types and takes its title from a string resource. The id doubles as the
     * popup menu item id, and fromId uses it to find the value again.
     */
    public enum FilterType {
        Medical(1, null, DBBookingLog.Type.Medical),
        Feeding(2, null, DBBookingLog.Type.Feeding),
        Bathroom(3, null, DBBookingLog.Type.Bathroom),
        Exercise(4, null, DBBookingLog.Type.Exercise),
        Addon(5, null, DBBookingLog.Type.Addon),
        Other(6, R.string.booking_action_other, null);

        private final int id;
        private final Integer titleResId;
        private final DBBookingLog.Type type;

        FilterType(int id, Integer titleResId, DBBookingLog.Type type) {
            this.id = id;
            this.titleResId = titleResId;
            this.type = type;
        }

        public String getTitle() {
            // Other always has titleResId set, so it takes the localized resource title. Each
            // other value has a type and shows that type's action title. For the declared values,
            // the empty-string fallback is never reached.
            return (this == Other && this.titleResId != null) ? LocalizationManager.getString(this.titleResId.intValue()) : type != null ? type.getActionTitle() : "";
        }

        public int getId() {
            return id;
        }

        public List<DBBookingLog.Type> getTypes() {
            // Other expands to three log types, and every other value expands to its single type.
            // The returned lists are fixed-size or immutable. That is why invalidateLogTable
            // copies them into its own list with addAll instead of changing them.
            if (this == Other) {
                return Arrays.asList(DBBookingLog.Type.Playtime, DBBookingLog.Type.Item, DBBookingLog.Type.Cleaning);
            }
            return type == null ? Collections.emptyList() : Collections.singletonList(type);
        }

        @Nullable
        public static FilterType fromId(Integer id) {
            // A null id, or an id that matches no value, gives null. The boxed id is unboxed for
            // the int comparison. For example, fromId(6) returns Other and fromId(7) returns null.
            if (id == null) {
                return null;
            }

            for (FilterType type : FilterType.values()) {
                if (type.getId() == id) {
                    return type;
                }
            }

            return null;
        }

        /**
         * Returns a fixed-size list backed by values(). showLogFilterMenu copies it into an
         * ArrayList before calling removeAll on it.
         */
        public static List<FilterType> getAll() {
            return Arrays.asList(FilterType.values());
        }
    }

    /**
     * Callbacks to the host screen. onClick returns at once while no listener is set, so none of
     * the buttons routed through it do anything until setEventListener is called.
     */
    public interface EventListener {
        void onClose();

        void onCheckIn(DBBooking booking);
        void onAccept(DBBooking booking);
        void requestSignWaiversNow(DBBooking booking);
    }

    private DBBooking mBooking;

    protected MaterialGlyphView mBookingStatusMaterialIcon;
    protected TextView mBookingStatusTextView;

    private ViewGroup mCustomerInfoLayout;
    private ImageTextPlaceholderView mCustomerIcon;
    private Button mCustomerNameButton;
    private LinearLayout mCustomIconsLayout;
    private TextView mChildTextView;
    private Button mAddNotesButton;

    private TextView mDatetimeTextView;
    private TextView mApptInfoTextView;
    private TextView mBookedByTitleTextView;
    private TextView mBookedByTextView;
    private Button mRefreshButton;

    private View mParentInfoContainer;
    private Button mParentCustomerNameButton;
    private LinearLayout mParentIconsLayout;

    private Button mCustomerNotesButton;
    private Button mNotifyParentButton;
    private Button mCancelReasonButton;
    private Button mSendMessageButton;
    private TextView mFamilyAlertTitleTextView;
    private TextView mFamilyAlertTextView;
    private TextView mNotesAlertTextView;
    private LinearLayout mAlertsLayout;
    private View mAlertsProgress;
    private LinearLayout mWaiverLayout;
    private FontAwesomeGlyphView mWaiverIcon;
    private Button mWaiverButton;

    private RelativeLayout mButtonsContainerLayout;
    private ViewGroup mLeftButtonContainer;
    private ViewGroup mRightButtonContainer;
    private View mCheckInButton;
    private View mResumeCheckoutButton;
    private View mCheckOutNowButton;
    private View mCheckOutEarlyButton;
    private View mAddAddonButton;
    private View mAddAppointment;
    private View mAcceptButton;

    private TextView mTitleTotalPriceTextView;
    private TextView mTotalPriceTextView;
    private TextView mDepositTextView;
    private FloatingActionButton mAddLogButton;

    private TextView mEmptyLogsTextViw;
    private TextView mLogTitleTextView;
    private TextView mLogFilterTextView;
    private ChipGroup mLogFilterGroup;

    private EventListener mEventListener;

    /**
     * Filter categories the user has picked, in the order they were picked. An empty list means
     * all log types are shown. showLogFilterMenu offers only unselected types, so a type is added
     * at most once through the menu.
     */
    private final List<FilterType> mSelectedFilterTypes = new ArrayList<>();

    /**
     * Defaults to Today. setDateFilter swaps a null argument for a new Today filter, so the log
     * title and the log query always have a range to use.
     */
    private DateFilterFragment.DateFilter mDateFilter = new DateFilterFragment.DateFilter(DateFilterFragment.DateFilterType.Today);

    private final ServiceTableAdapter mServiceTableAdapter = new ServiceTableAdapter();
    private final LogsTableAdapter mLogsTableAdapter = new LogsTableAdapter();

    /**
     * Bound to the main looper, so the delayed upload runs on the UI thread even when it is posted
     * from a background task.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance is kept so that removeCallbacks can cancel an earlier pending
     * post of the same task.
     */
    private final Runnable mUploadChangesTask = WalkInAndBookingSyncManager::uploadBookingChanges;

    /**
     * When customer notes change, the alert views are rebuilt first and then the whole view. The
     * broadcast is ignored while no booking is set.
     */
    private final BroadcastReceiver mNotesChangesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBBooking booking = getBooking();
            if (booking == null) {
                return;
            }

            invalidateAlerts(booking.getCustomer());
            invalidateView();
        }
    };


    /**
     * Ignores broadcasts without a mobileId extra, which default to 0. The booking is replaced
     * only when the reloaded record's mobileId equals the shown booking's. For example, if booking
     * 42 is shown, a broadcast for 42 reloads it and one for 17 is ignored.
     */
    private final BroadcastReceiver mBookingDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long mobileId = intent.getLongExtra("mobileId", 0);
            if (mobileId == 0) {
                return;
            }

            DBBooking currentBooking = getBooking();
            DBBooking changedBooking = SyncableEntity.findByMobileId(DBBooking.class, mobileId);
            if (currentBooking == null || changedBooking == null) {
                return;
            }

            if (changedBooking.mobileId.longValue() == mobileId && currentBooking.mobileId.longValue() == mobileId) {
                setBooking(changedBooking);
                invalidateView();
            }
        }
    };

    public BroadcastReceiver mBookingLogsUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateLogTable();
        }
    };

    /**
     * Matches on the server ids in the BOOKING_IDS extra, but reloads the booking by its local id.
     * Missing or empty id lists are ignored.
     */
    public BroadcastReceiver mBookingSyncScenarioDidFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBBooking booking = getBooking();
            List<Integer> bookingIds = intent.getIntegerArrayListExtra("BOOKING_IDS");
            if (booking == null || bookingIds == null || bookingIds.isEmpty()) {
                return;
            }

            if (bookingIds.contains(booking.getServerId())) {
                booking = SyncableEntity.load(DBBooking.class, booking.getId());
                setBooking(booking);
                invalidateView();
            }
        }
    };

    private final BroadcastReceiver mCustomIconDataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateView();
        }
    };

    /**
     * Safe to call before the view exists: invalidateView returns early in that case, and
     * onViewCreated draws the stored booking later.
     */
    public void setBooking(DBBooking booking) {
        mBooking = booking;
        invalidateView();
    }

    /**
     * The current list is read on the calling thread, then the work moves to a background thread.
     * Every row is copied, so the adapter receives new instances. Only rows that share the changed
     * addon get the new status. A null status clears statusId. The addon is saved with its
     * relations and dropped from the cache, and a status-change log entry is written. The log
     * table is refreshed after each matching row, so the new entry appears.
     */
    private void onChangeAddonStatus(ServiceTableAdapter.Model model, DBBooking.BookingStatus status) {
        List<ServiceTableAdapter.Model> currentList = mServiceTableAdapter.getCurrentList();
        ThreadsHelper.runOnBackground(() -> {
            List<ServiceTableAdapter.Model> updatedList = new ArrayList<>();
            for (ServiceTableAdapter.Model it : currentList) {
                if (!it.hasSameAddon(model)) {
                    updatedList.add(new ServiceTableAdapter.Model(it));
                    continue;
                }

                ServiceTableAdapter.Model updatedModel = new ServiceTableAdapter.Model(it);
                updatedModel.status = status;
                updatedModel.addon.statusId = status != null ? Integer.valueOf(status.getId()) : null;
                updatedModel.addon.markAsUpdated();
                updatedModel.addon.saveWithRelations();
                updatedModel.addon.removeFromCache();

                updatedList.add(updatedModel);
                model.addon.createStatusChangeLog(getBooking(), status);

                invalidateLogTable();
            }

            // Debounce uploading of the changed addons
            mHandler.removeCallbacks(mUploadChangesTask);
            // With the 3_000 ms delay, changes made at 0 s and at 2 s lead to a single upload at
            // about 5 s, because the second post cancels the first.
            mHandler.postDelayed(mUploadChangesTask, 3_000);

            // The new list is submitted from the UI thread because the adapter backs a
            // RecyclerView.
            ThreadsHelper.runOnUiThread(() -> {
                mServiceTableAdapter.submitList(updatedList);
            });
        });
    }

    /**
     * Selecting adds the type and creates its chip. Deselecting only removes the type; the chip is
     * removed by the close handler in addFilterChip. The label reads "all" when nothing is
     * selected. It is hidden once all six types are selected, since 6 > 6 is false. A null type
     * only refreshes the label and the table.
     */
    public void updateFilterType(FilterType type, boolean isSelect) {
        if (type != null && isSelect) {
            mSelectedFilterTypes.add(type);
            addFilterChip(type);
        }

        if (type != null && !isSelect) {
            mSelectedFilterTypes.remove(type);
        }

        mLogFilterTextView.setText(LocalizationManager.getString(mSelectedFilterTypes.isEmpty()
                ? R.string.app_general_all
                : R.string.filter_items
        ));

        mLogFilterTextView.setVisibility(FilterType.getAll().size() > mSelectedFilterTypes.size()
                ? View.VISIBLE
                : View.GONE
        );

        invalidateLogTable();
    }

    /**
     * Used as the DateFilterPopup listener. The title is refreshed before the table so the date
     * name shown matches the range being loaded.
     */
    public void setDateFilter(DateFilterFragment.DateFilter dateFilter) {
        mDateFilter = dateFilter != null
                ? dateFilter
                : new DateFilterFragment.DateFilter(DateFilterFragment.DateFilterType.Today);

        invalidateLogTitle();
        invalidateLogTable();
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public DBBooking getBooking() {
        return mBooking;
    }

    /**
     * The same observe flag registers or unregisters every receiver, so each start has a matching
     * stop. The sync receiver listens to five download events, and the custom icon receiver
     * listens to both icon tables.
     */
    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        BroadcastManager.observeBroadcasts(observe, mNotesChangesReceiver, SyncableEntity.getDataDidChangeEventName(DBCustomerNote.class));
        BroadcastManager.observeBroadcasts(observe, mBookingDataDidChangeReceiver, SyncableEntity.getDataDidChangeEventName(DBBooking.class));
        BroadcastManager.observeBroadcasts(
                observe,
                mBookingSyncScenarioDidFinishReceiver,
                "BOOKING_DID_DOWNLOAD",
                "BOOKING_ADDONS_DID_DOWNLOAD",
                "BOOKING_SCHEDULES_DID_DOWNLOAD",
                "BOOKING_LOGS_DID_DOWNLOAD",
                "BOOKING_CUSTOMER_NOTE_MAP_DID_DOWNLOAD"
        );
        BroadcastManager.observeBroadcasts(observe, mCustomIconDataChangeReceiver,
                SyncableEntity.getDataDidChangeEventName(DBCustomIcon.class),
                SyncableEntity.getDataDidChangeEventName(DBCustomerCustomIcon.class));

        BroadcastManager.observeBroadcasts(observe, mBookingLogsUpdatedReceiver, "BOOKING_LOGS_UPDATED");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view reference once. Later methods assume these fields are non-null whenever
        // getView() is non-null.
        View view = inflater.inflate(R.layout.fragment_boarding_info, container, false);

        mCustomerInfoLayout = view.findViewById(R.id.customer_info_layout);
        mCustomerIcon = view.findViewById(R.id.customer_icon);
        mCustomerNameButton = view.findViewById(R.id.customer_name_button);
        mCustomIconsLayout = view.findViewById(R.id.custom_icons_layout);
        mBookingStatusMaterialIcon = view.findViewById(R.id.booking_status_material_icon);
        mBookingStatusTextView = view.findViewById(R.id.booking_status_text_view);
        mNotifyParentButton = view.findViewById(R.id.notify_parent_button);
        mCancelReasonButton = view.findViewById(R.id.cancel_reason_button);
        mChildTextView = view.findViewById(R.id.subcontact_text_view);
        mAddNotesButton = view.findViewById(R.id.add_note_button);

        mDatetimeTextView = view.findViewById(R.id.datetime_text_view);
        mApptInfoTextView = view.findViewById(R.id.appt_info_text_view);
        mBookedByTitleTextView = view.findViewById(R.id.booked_by_title_text_view);
        mBookedByTextView = view.findViewById(R.id.booked_by_text_view);

        mParentInfoContainer = view.findViewById(R.id.parent_info_container);
        mParentCustomerNameButton = view.findViewById(R.id.parent_customer_name_button);
        mParentIconsLayout = view.findViewById(R.id.parent_icons_layout);
        mCustomerNotesButton = view.findViewById(R.id.customer_notes_button);
        mSendMessageButton = view.findViewById(R.id.send_message_parent_button);
        mRefreshButton = view.findViewById(R.id.refresh_button);
        mFamilyAlertTitleTextView = view.findViewById(R.id.family_alert_title_text_view);
        mFamilyAlertTextView = view.findViewById(R.id.family_alert_text_view);
        mNotesAlertTextView = view.findViewById(R.id.notes_alert_text_view);
        mWaiverLayout = view.findViewById(R.id.waiver_layout);
        mWaiverIcon = view.findViewById(R.id.waiver_icon);
        mWaiverButton = view.findViewById(R.id.waiver_button);
        mAlertsProgress = view.findViewById(R.id.alerts_progress);
        mAlertsLayout = view.findViewById(R.id.alerts_layout);

        mButtonsContainerLayout = view.findViewById(R.id.buttons_container_layout);
        mLeftButtonContainer = view.findViewById(R.id.left_button_container);
        mRightButtonContainer = view.findViewById(R.id.right_button_container);
        mCheckInButton = view.findViewById(R.id.check_in_button);
        mResumeCheckoutButton = view.findViewById(R.id.resume_checkout_button);
        mCheckOutNowButton = view.findViewById(R.id.check_out_now_button);
        mCheckOutEarlyButton = view.findViewById(R.id.check_out_early_button);
        mAddAddonButton = view.findViewById(R.id.add_addon_button);
        mAddAppointment = view.findViewById(R.id.add_appointment_button);

        mTitleTotalPriceTextView = view.findViewById(R.id.title_total_price_text_view);
        mTotalPriceTextView = view.findViewById(R.id.total_price_text_view);
        mDepositTextView = view.findViewById(R.id.deposit_text_view);
        mAddLogButton = view.findViewById(R.id.add_log_fab);

        mEmptyLogsTextViw = view.findViewById(R.id.empty_logs_text_view);
        mLogTitleTextView = view.findViewById(R.id.log_title_text_view);
        mLogFilterTextView = view.findViewById(R.id.log_filter_item);
        mLogFilterGroup = view.findViewById(R.id.filter_group);
        mAcceptButton = view.findViewById(R.id.accept_button);

        RecyclerView serviceRecyclerView = view.findViewById(R.id.service_table_recycler_view);
        RecyclerView logRecyclerView = view.findViewById(R.id.logs_table_recycler_view);

        // Status changes on a service row go to onChangeAddonStatus, and taps on a log row go to
        // onLogSelected.
        mServiceTableAdapter.setListener(this::onChangeAddonStatus);
        serviceRecyclerView.setAdapter(mServiceTableAdapter);
        logRecyclerView.setAdapter(mLogsTableAdapter);
        mLogsTableAdapter.setListener(this::onLogSelected);

        mAddNotesButton.setOnClickListener(this);
        mSendMessageButton.setOnClickListener(this);
        mRefreshButton.setOnClickListener(this);
        mWaiverButton.setOnClickListener(this);
        mCheckInButton.setOnClickListener(this);
        mResumeCheckoutButton.setOnClickListener(this);
        mCheckOutNowButton.setOnClickListener(this);
        mCheckOutEarlyButton.setOnClickListener(this);
        mAddAddonButton.setOnClickListener(this);
        mAddAppointment.setOnClickListener(this);
        mAddLogButton.setOnClickListener(this);
        mLogFilterTextView.setOnClickListener(this);
        mAcceptButton.setOnClickListener(this);

        // Lets a long family alert scroll inside its TextView instead of growing the layout.
        mFamilyAlertTextView.setMovementMethod(new ScrollingMovementMethod());

        mNotifyParentButton.setOnClickListener(v -> {
            BookingInfoHelper.showPromptToNotifyMainCustomer(getChildFragmentManager(), getBooking(), null);
        });

        mCancelReasonButton.setOnClickListener(v -> {
            BookingInfoHelper.showCancelReason(getBooking());
        });

        mCustomerNotesButton.setOnClickListener(v -> {
            BookingInfoHelper.showCustomerNotes(getChildFragmentManager(), getBooking());
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // First render after onCreateView has bound all views. It covers a booking set earlier,
        // while the view did not exist.
        invalidateView();
    }

    /**
     * Only editable log types open the editor. Here the existing log is passed so it is edited
     * rather than duplicated. The callback reloads the log table after saving.
     */
    private void onLogSelected(DBBookingLog log) {
        if (!log.getType().isEditable()) {
            return;
        }

        AddBoardingLogPopup.show(getChildFragmentManager(), log.getType(), log, getBooking(), this::invalidateLogTable);
    }

    /**
     * Rebuilds every section from the current booking. It does nothing until both the view and the
     * booking exist. The tables and log title are refreshed first. The notes, dates, prices,
     * deposit and waiver follow. The customer sections come last and stop early when there is no
     * customer or no parent.
     */
    private void invalidateView() {
        DBBooking booking = getBooking();
        if (getView() == null || booking == null) {
            return;
        }

        DBProductService service = booking.getProductService();
        DBBooking.BookingStatus bookingStatus = booking.getStatus();
        DBEmployee salesPerson = booking.getSalesPerson();
        DBCustomerNote note = booking.getCustomerNote();

        String bookingNotes = null;
        if (note != null) {
            bookingNotes = note.note;
        }

        DBCustomer customer = booking.getCustomer();

        invalidateServicesTable();
        invalidateLogTable();
        invalidateLogTitle();

        boolean hasNotes = !TextUtils.isEmpty(bookingNotes);

        mNotesAlertTextView.setText(bookingNotes);
        mNotesAlertTextView.setVisibility(hasNotes ? View.VISIBLE : View.GONE);

        String creationDateStr =  LocalizationManager.formatDate(
                booking.creationDate,
                DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
        );
        // The "booked by" line shows the salesperson's full name followed by the numeric creation
        // date. It is hidden when there is no salesperson or no name.
        boolean showBookedBy = salesPerson != null && (salesPerson.fullName != null);
        if (showBookedBy) {
            mBookedByTextView.setText(String.format("%s %s", salesPerson.fullName, creationDateStr));
        }

        mBookedByTitleTextView.setVisibility(showBookedBy ? View.VISIBLE : View.GONE);
        mBookedByTextView.setVisibility(showBookedBy ? View.VISIBLE : View.GONE);

        Date start = booking.startDate;
        Date end = booking.endDate;
        String dateStr = LocalizationManager.formatDate(start, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        // Only bookings with time selection show a range. For example, the start time, end time
        // and duration give "start - end (duration)".
        if (booking.isTimeSelectionEnabled()) {
            String endStr = LocalizationManager.formatDate(end, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
            dateStr = String.format("%s - %s (%s)", dateStr, endStr, booking.getFormattingDuration());
        }

        mDatetimeTextView.setText(dateStr);

        DBBookingResources resources = booking.getResource();
        String resourceName = "";
        if (resources != null) {
            resourceName = resources.name + ": ";
        }

        // A null price is formatted as zero.
        String price = Money.formatCurrency(booking.price != null ? booking.price.doubleValue() : 0.0);
        double total = booking.getTotalPrice();
            // The total starts with this booking's total and adds the customer's overlapping
            // appointments, from the start of the start day to the end of the end day. Unless this
            // booking is CheckedOut, appointments that already have an order or are not eligible
            // for checkout are skipped. For example, 100 plus appointments of 30 (eligible, no
            // order) and 20 (has an order) gives 130, or 150 when CheckedOut.
            if (customer != null && start != null && end != null) {
                List<DBBooking> bookings = DBBooking.customerOverlappingSelection(
                    customer, DBBooking.Type.Appointment, DateUtil.beginningOfDay(start), DateUtil.endOfDay(end)
            ).execute();
            if (bookings != null) {
                for (DBBooking it : bookings) {
                    if (bookingStatus != DBBooking.BookingStatus.CheckedOut
                            && (it.orderId != null || !it.isEligibleForCheckOut())
                    ) {
                        continue;
                    }

                    double totalPrice = it.getTotalPrice();
                    total = Money.add(total, totalPrice);
                }
            }
        }

        // Boarding services title the total with their service quantity as a number of days. Other
        // services use the generic order total title.
        boolean isBoardingType = service != null && service.isBoardingType();
        String totalTitle = isBoardingType
                ? LocalizationManager.getString(R.string.total_for_days, booking.getServiceQuantity())
                : LocalizationManager.getString(R.string.self_ordering_order_total);
        mTotalPriceTextView.setText(Money.formatCurrency(total));
        mTitleTotalPriceTextView.setText(totalTitle);

        // The deposit text is written only when the booking has a deposit and the amount is
        // non-null.
        if (booking.hasDeposit() && booking.depositAmount != null) {
            String depositAmount = Money.formatCurrency(booking.depositAmount);
            String depositInfo = LocalizationManager.getString(R.string.deposit_amount_info, depositAmount);
            mDepositTextView.setText(depositInfo);
        }

        // Combines the optional "Resource: " prefix with "price/service name". With no service
        // only the prefix remains, and with no resource only the price part.
        String info = String.format("%s%s", resourceName, service != null ? price + "/" + service.name : "");
        mApptInfoTextView.setText(info);

        mWaiverIcon.setIcon(com.velmeren.isskit.R.string.icon_exclamation_triangle);
        // The waiver warning shows only when isInfoCompleted compares equal to Boolean.FALSE. A
        // null value hides it, just as true does.
        mWaiverLayout.setVisibility(booking.isInfoCompleted != Boolean.FALSE ? View.GONE : View.VISIBLE);

        // Without a customer the customer and alert areas are hidden. Everything after this point
        // is skipped, including invalidateButtonsView.
        if (customer == null) {
            mCustomerInfoLayout.setVisibility(View.GONE);
            mAlertsLayout.setVisibility(View.GONE);

            return;
        }

        // Local alerts are drawn at once. A sync is then requested, and it redraws the alerts when
        // it finishes.
        invalidateAlerts(customer);
        requestAlertsUpdate(customer);

        String familyAlert = BookingInfoHelper.getFamilyAlert(getBooking());

        mFamilyAlertTextView.setText(familyAlert);
        int visibility = TextUtils.isEmpty(familyAlert) ? View.GONE : View.VISIBLE;
        mFamilyAlertTitleTextView.setVisibility(visibility);
        mFamilyAlertTextView.setVisibility(visibility);

        mCustomerInfoLayout.setVisibility(View.VISIBLE);

        mCustomerIcon.setPlaceholderText(customer.getInitials());
        if (customer.imageUrl != null) {
            mCustomerIcon.getImageView().setImageUrl(customer.imageUrl, ImageLoadingManager.getImageLoader());
        }

        // Without the VIEW_CUSTOMER permission the names and contact info are requested in masked
        // form, for both the customer and the parent.
        boolean isMaskedName = !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER);
        View.OnClickListener onClick = v -> CustomerDetailPopup.show(getChildFragmentManager(), customer);

        mCustomerIcon.setOnClickListener(onClick);
        mCustomerNameButton.setOnClickListener(onClick);

        DBCustomer parenCustomer = customer.getParentCustomer();
        boolean hasParent = parenCustomer != null;

        String customerName = customer.getFullName(isMaskedName, false);

        // The membership badge is built when either the customer or the parent has an active
        // membership. It is green and 16 dp in size; the true flag in AbsoluteSizeSpan means dp.
        SpannableString membershipActiveText = (
            !customer.hasActiveMembership() && (!hasParent || !parenCustomer.hasActiveMembership())
        ) ? null : new SpannableString(LocalizationManager.getString(R.string.membership_is_active));

        if (membershipActiveText != null) {
            membershipActiveText.setSpan(
                new ForegroundColorSpan(Color.parseColor("#4CAF50")),
                0,
                membershipActiveText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            membershipActiveText.setSpan(
                new AbsoluteSizeSpan(16, true),
                0,
                membershipActiveText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        // The badge is appended after the name only when the customer's own membership is active.
        // Otherwise the plain name is shown.
        if (customer.hasActiveMembership() && membershipActiveText != null) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(customerName);
            spannableStringBuilder.append(" ").append(membershipActiveText);
            mCustomerNameButton.setText(spannableStringBuilder);
        } else {
            mCustomerNameButton.setText(customerName);
        }

        CustomIconHelper.setupIconsLayout(mCustomIconsLayout, customer);
        invalidateButtonsView(booking);

        // Notify-parent needs a parent, plus one of these: status InService, status
        // ServiceComplete, or a notification template in the status attributes.
        boolean isCheckedIn = bookingStatus == DBBooking.BookingStatus.InService;
        boolean isCheckedOut = bookingStatus == DBBooking.BookingStatus.ServiceComplete;
        DBBookingStatusAttributes attributes = DBBookingStatusAttributes.getStatusAttributes(booking.getStatus());

        final boolean hasNotificationTemplate = attributes != null && attributes.hasNotificationTemplate();
        final boolean canNotifyParent = hasParent && (isCheckedIn || isCheckedOut || hasNotificationTemplate);

        mNotifyParentButton.setVisibility(canNotifyParent ? View.VISIBLE : View.GONE);
        mParentInfoContainer.setVisibility(hasParent ? View.VISIBLE : View.GONE);

        if (!hasParent) {
            return;
        }

        // The parent section fills only when a parent exists. It shows the parent's icons, a
        // two-line name and contact label, and a tap opens the parent's details.
        CustomIconHelper.setupIconsLayout(mParentIconsLayout, parenCustomer);

        String parentContactInfo = parenCustomer.getContactInfo(isMaskedName);
        String parentName = parenCustomer.getFullName(isMaskedName);

        mParentCustomerNameButton.setText(String.format("%s\n%s", parentName, parentContactInfo));
        mParentCustomerNameButton.setOnClickListener(v -> CustomerDetailPopup.show(
          getChildFragmentManager(), parenCustomer
        ));

        // Runs after invalidateButtonsView, so when a parent exists this SMS-subscription check
        // replaces the permission-based visibility set there.
        mSendMessageButton.setVisibility(!parenCustomer.automatedMarketingSmsUnsubscribed ? View.VISIBLE : View.GONE);
        String subcontactInfo = customer.getChildCustomerDescription();

        mChildTextView.setText(subcontactInfo);
        mChildTextView.setVisibility(TextUtils.isEmpty(subcontactInfo) ? View.GONE : View.VISIBLE);
    }

    /**
     * Changes nothing when there is no booking, no current company or no status. The button
     * visibilities then keep their previous state.
     */
    protected void invalidateButtonsView(@Nullable DBBooking booking) {
        DBCompany company = DBCompany.currentCompany();

        if (booking == null || company == null) {
            return;
        }

        DBBooking.BookingStatus bookingStatus = booking.getStatus();
        if (bookingStatus == null) {
            return;
        }

        DBOrder order = booking.getOrder();
        // A hold counts only for an order that exists and is not deleted.
        boolean isOnHold = order != null && !order.isDeleted && order.isOnHold();

        boolean isCheckedIn = bookingStatus == DBBooking.BookingStatus.InService;
        boolean isNotCheckedIn = bookingStatus == DBBooking.BookingStatus.NotCheckedIn;
        boolean isCheckedOut = bookingStatus == DBBooking.BookingStatus.ServiceComplete;
        boolean isEligibleForCheckOut = booking.isEligibleForCheckOut();
        boolean isCancelled = booking.cancelDates != null;

        // All three checks use the non-short-circuit &, so each is evaluated, and all must be
        // true. Adding an appointment also requires a business type other than
        // QuickServiceRestaurant.
        boolean canBook = Settings.isRegisterAppConfig() & company.bookingEnabled & DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_BOOKING_PAGE);
        boolean canAddAppointment = company.getBusinessType() != DBCompany.BusinessType.QuickServiceRestaurant & canBook;
        // Adding services and appointments is offered only for NotCheckedIn, InService and
        // ServiceComplete bookings.
        boolean canEditServices = isNotCheckedIn || isCheckedIn || isCheckedOut;

        mAddAppointment.setVisibility(canEditServices && canAddAppointment ? View.VISIBLE : View.GONE);
        mAddAddonButton.setVisibility(canEditServices ? View.VISIBLE : View.GONE);

        mBookingStatusMaterialIcon.setIcon(bookingStatus.getIconId());
        mBookingStatusTextView.setText(bookingStatus.toString());

        boolean isEarlyCheckOut = booking.isEarlyCheckOut();
        boolean isEarlyCheckOutEnabled = BoardingAdditionalSettingsFragment.shouldAllowEarlyCheckoutAppointments();

        // Check-in is hidden for CheckedIn, CheckedOut, RequiresApproval, InService,
        // ServiceComplete, Blocked and NoShow, and for any booking on hold. For example, a
        // NotCheckedIn booking that is not on hold shows it.
        boolean isCheckInButtonVisible = bookingStatus != DBBooking.BookingStatus.CheckedIn
                && bookingStatus != DBBooking.BookingStatus.CheckedOut
                && bookingStatus != DBBooking.BookingStatus.RequiresApproval
                && !isCheckedIn
                && !isCheckedOut
                && bookingStatus != DBBooking.BookingStatus.Blocked
                && bookingStatus != DBBooking.BookingStatus.NoShow
                && !isOnHold;
        boolean isRequiresApproval = bookingStatus == DBBooking.BookingStatus.RequiresApproval && !isOnHold;
        boolean hasControlBookingPermission = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_REGISTER_PAGE);
        boolean canShowMessageButton = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_COMMUNICATION_PAGE);

        // The checkout container needs InService, no hold, and register access. An early checkout
        // also needs the early-checkout setting to be on. The right container shows whenever the
        // left one is hidden. For example, an InService early checkout with the setting off shows
        // the right container.
        boolean isLeftButtonContainerVisible = isCheckedIn
                && !isOnHold
                && hasControlBookingPermission
                && (!isEarlyCheckOut || isEarlyCheckOutEnabled);

        mBookingStatusMaterialIcon.setIcon(bookingStatus.getIconId());
        mBookingStatusTextView.setText(bookingStatus.toString());

        mCancelReasonButton.setVisibility(isCancelled ? View.VISIBLE : View.GONE);
        mSendMessageButton.setVisibility(canShowMessageButton ? View.VISIBLE : View.GONE);
        // A booking with cancel dates hides the whole button area and shows the cancel reason
        // button instead.
        mButtonsContainerLayout.setVisibility(isCancelled ? View.GONE : View.VISIBLE);
        mLeftButtonContainer.setVisibility(isLeftButtonContainerVisible ? View.VISIBLE : View.GONE);
        mRightButtonContainer.setVisibility(isLeftButtonContainerVisible ? View.GONE : View.VISIBLE);
        mAcceptButton.setVisibility(isRequiresApproval ? View.VISIBLE : View.GONE);
            // Exactly one of "check out now" and "check out early" is visible, depending on
            // isEarlyCheckOut.
            mCheckOutNowButton.setVisibility(isEarlyCheckOut ? View.GONE : View.VISIBLE);
        mCheckOutEarlyButton.setVisibility(isEarlyCheckOut ? View.VISIBLE : View.GONE);
        mCheckInButton.setVisibility(isCheckInButtonVisible ? View.VISIBLE : View.GONE);

        // Resuming checkout requires an order on hold and a booking eligible for checkout.
        mResumeCheckoutButton.setVisibility(isOnHold && isEligibleForCheckOut ? View.VISIBLE : View.GONE);
    }

    private void invalidateAlerts(@Nullable DBCustomer customer) {
        // Fills mAlertsLayout from the booking and customer. The receiver and requestAlertsUpdate
        // also call this to redraw alerts without a full rebuild.
        BookingInfoHelper.buildAlertsView(getBooking(), customer, getChildFragmentManager(), getActivity(), mAlertsLayout);
    }

    private void invalidateLogTitle() {
        // The formatted filter date is placed into the title format, and then that same substring
        // is made a link in the theme color. Tapping it opens the date filter popup.
        final String dateFilterName = mDateFilter.getFormattedFilterDate();

        final int linkColor = ContextCompat.getColor(mLogTitleTextView.getContext(), com.velmeren.isskit.R.color.ic_theme_selected_color);

        mLogTitleTextView.setText(LocalizationManager.getString(R.string.log_title_format, dateFilterName));

        SpannableKt.setLink(mLogTitleTextView, dateFilterName, linkColor, (v) -> showDateFilterPopup());
    }

    /**
     * The popup starts from the current filter, and its result goes back through setDateFilter.
     */
    private void showDateFilterPopup() {

        DateFilterPopup filterPopup = new DateFilterPopup();

        filterPopup.setListener(this::setDateFilter);
        filterPopup.setDateFilter(mDateFilter);
        filterPopup.show(getChildFragmentManager(), "orderListSettings");
    }

    /**
     * The booking is captured before the background work, so a later setBooking does not mix two
     * bookings into one list. Rows come in this order: the header, the main service, the addons,
     * then each overlapping appointment sorted by startDate, each with its own service and addons.
     * Null rows are filtered out before the list is submitted.
     */
    private void invalidateServicesTable() {
        DBBooking booking = getBooking();
        if (booking == null) {
            return;
        }

        ThreadsHelper.runOnBackground(() -> {
            List<ServiceTableAdapter.Model> serviceModels = new ArrayList<>();
            serviceModels.add(ServiceTableAdapter.Model.HEADER_MODEL);

            DBProductService service = booking.getProductService();
            if (service != null) {
                serviceModels.add(ServiceTableAdapter.Model.toModel(booking, service));
            }

            serviceModels.addAll(ListHelper.map(booking.getAddonServices(), it -> ServiceTableAdapter.Model.toModel(booking, it)));

            if (booking.getCustomer() != null && booking.startDate != null && booking.endDate != null) {

                java.util.Date startDate = DateUtil.beginningOfDay(booking.startDate);
                java.util.Date endDate = DateUtil.endOfDay(booking.endDate);

                List<DBBooking> bookings = DBBooking.customerOverlappingSelection(
                            booking.getCustomer(),
                            DBBooking.Type.Appointment,
                            startDate,
                            endDate
                        )
                    .orderBy("startDate")
                    .execute();

                if (bookings != null) {
                    for (DBBooking it : bookings) {
                        serviceModels.add(ServiceTableAdapter.Model.toModel(it, it.getProductService()));
                        serviceModels.addAll(ListHelper.map(it.getAddonServices(), service1 -> ServiceTableAdapter.Model.toModel(it, service1)));
                    }
                }
            }

            List<ServiceTableAdapter.Model> finalModels = ListHelper.filter(serviceModels, Objects::nonNull);

            ThreadsHelper.runOnUiThread(() -> mServiceTableAdapter.submitList(finalModels));
        });
    }

    private void invalidateLogTable() {
        // The selected filters are copied on the calling thread, so chip changes made while the
        // query runs do not affect it.
        List<FilterType> filterTypes = new ArrayList<>(mSelectedFilterTypes);
        if (getBooking() == null) {
            return;
        }

        ThreadsHelper.runOnBackground(() -> {
            // A null list means no type filter. Otherwise it holds the union of every selected
            // category's types.
            List<DBBookingLog.Type> enabledTypes = null;

            if (!filterTypes.isEmpty()) {
                enabledTypes = new ArrayList<>();
                for (FilterType type : filterTypes) {
                    enabledTypes.addAll(type.getTypes());
                }
            }

            final List<DBBookingLog> logs;

            DateFilterFragment.DateFilter dateFilter = mDateFilter;
            if (dateFilter != null) {
                Pair dateRange = dateFilter.getDateRange();
                // The date filter's range is passed as start and end dates. The Pair is raw, so
                // its parts are cast.
                logs = DBBookingLog.getAll(getBooking(), enabledTypes, (java.util.Date) dateRange.first, (java.util.Date) dateRange.second);
            } else {
                logs = DBBookingLog.getAll(getBooking(), enabledTypes);
            }

            List<LogsTableAdapter.Model> models = ListHelper.map(logs, LogsTableAdapter.Model::toModel);

            // The header row is always first. The empty-state text depends on the log list alone,
            // so it shows beside the header when there are no logs.
            models.add(0, LogsTableAdapter.Model.HEADER_MODEL);

            ThreadsHelper.runOnUiThread(() -> {
                mLogsTableAdapter.submitList(models);
                mEmptyLogsTextViw.setVisibility(logs.isEmpty() ? View.VISIBLE : View.GONE);
            });
        });
    }

    /**
     * Each branch is its own if, matched against the clicked view. close starts false and is set
     * true for every view except the add-notes button. Refresh, add addon, add log and log filter
     * set it back to false. So check-in, accept, checkout, resume, send message, waiver and add
     * appointment close the panel after acting.
     */
    @Override
    public void onClick(View v) {
        DBBooking booking = getBooking();
        if (mEventListener == null || booking == null) {
            return;
        }

        boolean close = false;

        if (v == mCheckInButton) {
            mEventListener.onCheckIn(booking);
        }

        if (v == mResumeCheckoutButton) {
            booking.onResumeCheckout(false);
        }

        if (v == mCheckOutNowButton || v == mCheckOutEarlyButton) {
            booking.onCheckOutBoarding();
        }

        if (v == mAcceptButton) {
            mEventListener.onAccept(booking);
        }

        if (v == mAddNotesButton) {
            BookingInfoHelper.addNewNotes(getChildFragmentManager(), booking);
        } else {
            close = true;
        }

        if (v == mSendMessageButton) {
            BookingInfoHelper.onSendMessage(booking);
        }

        if (v == mRefreshButton) {
            // The button spins until a reloadBooking callback cancels its animation.
            mRefreshButton.startAnimation(OrderReloadingHelper.getRotateAnimation());

            close = false;

            reloadParent();
            reloadBooking();
        }

        if (v == mWaiverButton) {
            // The dialog's button callback asks the listener to have the waivers signed now.
            BookingInfoHelper.onResendWaiver(booking, (dialog, which) -> mEventListener.requestSignWaiversNow(booking));
        }

        if (v == mAddAddonButton) {
            BookingInfoHelper.onShowAddons(getChildFragmentManager(), booking);
            close = false;
        }

        if (v == mAddAppointment) {
            addNewAppointment(booking);
        }

        if(v == mAddLogButton) {
            showAddLogMenu();

            close = false;
        }

        if(v == mLogFilterTextView) {
            showLogFilterMenu();

            close = false;
        }

        if (close) {
            mEventListener.onClose();
        }
    }

    /**
     * The new appointment starts at the booking's start if that lies in the future, and otherwise
     * now. For example, a booking that started yesterday gives a start of now. It is NotCheckedIn,
     * has an empty header and the same customer, and is broadcast to open the booking module.
     */
    private void addNewAppointment(DBBooking booking) {
        if (booking == null) {
            return;
        }

        java.util.Date startDate = booking.getStartDate();
        java.util.Date currentDate = DateUtil.now();

        if (startDate == null || !startDate.after(currentDate)) {
            startDate = currentDate;
        }

        DBBooking newBooking = new DBBooking();
        newBooking.setHeader(new DBBookingHeader());
        newBooking.startDate = DateUtil.toSqlDate(startDate);
        newBooking.statusId = DBBooking.BookingStatus.NotCheckedIn.getId();
        newBooking.setCustomer(booking.getCustomer());

        IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.BOOKING))
                .putUserInfo("booking", newBooking)
                .broadcast();
    }

    /**
     * Each menu item uses the log type's id as its item id and the list index as its order, so the
     * supported order is kept. Picking one opens the editor for a new log, with null as the
     * existing log.
     */
    private void showAddLogMenu() {
        if (getBooking() == null) {
            return;
        }

        PopupMenu actionPopupMenu = new PopupMenu(mAddLogButton.getContext(), mAddLogButton);
        Menu actionMenu = actionPopupMenu.getMenu();

        List<DBBookingLog.Type> logType = DBBookingLog.Type.getLogSupported();

        for (int i = 0; i < logType.size(); i++) {
            DBBookingLog.Type type = logType.get(i);
            actionMenu.add(Menu.FIRST, type.getId(), i, type.getActionTitle());
        }

        actionPopupMenu.setOnMenuItemClickListener(menuItem -> {
            AddBoardingLogPopup.show(
                getChildFragmentManager(),
                DBBookingLog.Type.fromId(menuItem.getItemId()),
                null,
                getBooking(),
                this::invalidateLogTable
            );

            return true;
        });

        actionPopupMenu.show();
    }

    /**
     * Lists only unselected categories, so a category cannot be added twice. The item id maps back
     * through fromId, and an unknown id is ignored.
     */
    private void showLogFilterMenu() {
        if (getBooking() == null) {
            return;
        }

        PopupMenu filterPopupMenu = new PopupMenu(mLogFilterTextView.getContext(), mLogFilterTextView);
        Menu filterMenu = filterPopupMenu.getMenu();

        List<FilterType> filteredTypes = new ArrayList<>(FilterType.getAll());

        filteredTypes.removeAll(mSelectedFilterTypes);

        for (int i = 0; i < filteredTypes.size(); i++) {
            FilterType type = filteredTypes.get(i);
            filterMenu.add(Menu.FIRST, type.getId(), i, type.getTitle());
        }

        filterPopupMenu.setOnMenuItemClickListener(menuItem -> {
            FilterType filterType = FilterType.fromId(menuItem.getItemId());

            if (filterType == null) {
                return true;
            }

            updateFilterType(filterType, true);

            return true;
        });

        filterPopupMenu.show();
    }

    /**
     * Closing the chip deselects its type and then removes the chip itself. Both steps are needed,
     * because updateFilterType never touches chips when deselecting.
     */
    private void addFilterChip(FilterType type) {
        Chip filterChip = new Chip(getActivity());

        filterChip.setText(type.getTitle());
        filterChip.setTextSize(18);
        filterChip.setCloseIconVisible(true);
        filterChip.setOnCloseIconClickListener(v -> {
            updateFilterType(type, false);
            mLogFilterGroup.removeView(filterChip);
        });

        mLogFilterGroup.addView(filterChip);
    }

    /**
     * On success the customer change is broadcast even if the view is gone, but the screen is
     * redrawn only while it is attached. Errors are reported only while the view exists.
     */
    private void reloadParent() {
        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                IntentBuilder.dataDidChange(DBCustomer.class).broadcast();
                if (getView() == null) {
                    return;
                }
                invalidateView();
            }

            @Override
            public void onError(Exception e) {
                if (getView() == null) {
                    return;
                }
                ICAlertDialog.reportException(e);
            }
        };

        BookingInfoHelper.onReloadParent(getBooking(), null, callback);
    }

    /**
     * The refresh animation is stopped on every path where a view exists. On success the booking
     * is reloaded by its local id and redrawn through setBooking.
     */
    private void reloadBooking() {
        DBBooking booking = getBooking();
        if (booking == null) {
            stopAnimation(mRefreshButton);
            return;
        }
        BookingInfoHelper.onReloadBooking(getBooking(), new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (getView() == null) {
                    return;
                }
                setBooking(SyncableEntity.load(DBBooking.class, booking.getId()));
                stopAnimation(mRefreshButton);
            }

            @Override
            public void onError(Exception e) {
                if (getView() == null) {
                    return;
                }
                ICAlertDialog.reportException(e);
                stopAnimation(mRefreshButton);
            }
        });
    }

    private void stopAnimation(Button refreshButton) {
        // Only an animation still attached to the button is cancelled, so calling this twice is
        // harmless.
        if (refreshButton != null && refreshButton.getAnimation() != null) {
            refreshButton.getAnimation().cancel();
        }
    }

    /**
     * ProgressCallback is given mAlertsProgress to show progress during the sync. On success the
     * alerts are redrawn only while the view exists. Errors are reported even after the view is
     * gone.
     */
    private void requestAlertsUpdate(DBCustomer customer) {
        Callback<Unit> callback = new Callback<Unit>() {
            @Override
            public void onSuccess(Unit data) {
                if (getView() == null) {
                    return;
                }
                invalidateAlerts(customer);
            }

            @Override
            public void onError(Exception e) {
                ICAlertDialog.reportException(e);
            }
        };

        CustomerNotesSyncManager.Companion.syncCustomerAlerts(customer, new ProgressCallback<>(callback, mAlertsProgress));
    }
}
