/*
 * Shows one customer's bookings of a single type as a grid, read from the local database by a raw
 * SQL join and narrowed by the section picked in a header. The header reports its section through
 * onAppointmentStatusSelected, which stores it and reloads. Data is also reloaded on resume and
 * when a booking-refresh or sync-stop broadcast arrives. bindView renders each row from the full
 * booking model loaded by its _id. Each row's "more" button opens an options dialog whose chosen
 * action comes back through onClickBookingAction and goes to the host listener or to booking
 * helpers. requestRemoteDataIfNeeded starts a sync for the ids from getSyncedFamilyMembersIds over
 * a window from two years back to one year ahead.
 */
package com.velmeren.UI.Modules.Customers.Appointments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeService;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.NameFormatter;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.UI.Modules.Booking.BaseBookingFragment;
import com.velmeren.UI.Modules.Booking.BookingMoreOptionsDialog;
import com.velmeren.UI.Modules.Booking.BookingMoreOptionsDialogFragment;
import com.velmeren.UI.Modules.Booking.Print.AppointmentDetailsPopup;
import com.velmeren.UI.Modules.Booking.Print.ReservationDetailsDialog;
import com.velmeren.UI.Modules.Booking.Settings.BookingInfoHelper;
import com.velmeren.UI.Modules.Customers.Detail.Subpages.CustomerDataListBaseFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Serves as the listener for both the header (section changes, print) and the options dialog
 * (booking actions), so all user choices about bookings end up in this class.
 */
public class CustomerAppointmentsFragment extends CustomerDataListBaseFragment
        implements CustomerAppointmentsHeaderFragment.EventListener, BookingMoreOptionsDialogFragment.EventListener {
    protected GridView mGridView;

    /**
     * Registered and unregistered through observeBroadcasts; either of its two actions re-runs the
     * query through reloadData.
     */
    public BroadcastReceiver mAppointmentRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadData();
        }
    };

    /**
     * Null until the header reports a section; while null, getDataCursorWithFilter applies no
     * section filter and sorts newest first.
     */
    private SectionType mSectionType;

    private DBBooking mBooking;

    public DBBooking getBooking() {
        return mBooking;
    }

    public void setBooking(DBBooking booking) {
        mBooking = booking;
    }

    /**
     * Kept so onClickBookingAction can dismiss it; each showMoreOptions call replaces it with a
     * new dialog.
     */
    private BookingMoreOptionsDialog mBookingMoreOptionsDialog;

    public interface EventListener extends ICFragment.EventListener {
        void onAppointmentSelected(DBBooking appointment);
        void rebook(DBBooking booking);
    }

    @Override
    public EventListener getListener() {
        // The cast means a host that does not implement this EventListener gets a
        // ClassCastException here.
        return (EventListener) super.getListener();
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        // Calling super first keeps the base class's own receivers in step with the one added
        // below.
        super.observeBroadcasts(observe);

        // The same observe flag either registers or unregisters the receiver for both actions.
        BroadcastManager.observeBroadcasts(
                observe,
                this.mAppointmentRefreshReceiver,
                "BOOKING_DATA_DID_REFRESH",
                "SYNC_DID_STOP");
    }

    @Override
    protected int getEmptyViewTextId() {
        return R.string.empty_customer_appointments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointments, container, false);
        this.mGridView = view.findViewById(R.id.appointments_grid);
        this.mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        this.mListHeaderTextView = view.findViewById(R.id.header_view);
        TextView emptyView = view.findViewById(R.id.empty_view);
        emptyView.setText(getEmptyViewText());
        // The grid shows this text view instead of its items whenever the adapter is empty.
        this.mGridView.setEmptyView(emptyView);

        this.mGridView.setOnItemClickListener(this.mOnItemClickListener);
        this.mSwipeRefreshLayout.setOnRefreshListener(this);

        return view;

    }

    @Override
    protected AdapterView getAdapterView() {
        return this.mGridView;
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.item_appointment_list, parent, false);
    }

    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        TextView dateTextView = view.findViewById(R.id.date_text_view);
        TextView timeTextView = view.findViewById(R.id.time_text_view);
        TextView customerTextView = view.findViewById(R.id.customer_text_view);
        TextView employeeTextView = view.findViewById(R.id.employee_text_view);
        TextView serviceTextView = view.findViewById(R.id.service_text_view);
        TextView servicePriceTextView = view.findViewById(R.id.service_price_text_view);
        TextView statusTextView = view.findViewById(R.id.status_text_view);
        TextView statusColorTextView = view.findViewById(R.id.status_color_text_view);
        TextView totalPriceTextView = view.findViewById(R.id.total_price_text_view);
        TextView addonTextView = view.findViewById(R.id.addon_text_view);
        MaterialGlyphView bookingStatusIcon = view.findViewById(R.id.booking_status_icon);

        View moreActionsButton = view.findViewById(R.id.more_button);

        // The row's fields come from the joined cursor, but the model is loaded by _id so its
        // helpers (employee, service, prices, status) can be used; if no model loads, the method
        // returns without touching the row's views.
        DBBooking booking = Model.load(DBBooking.class, cursor.getLong(cursor.getColumnIndex("_id")));
        if (booking == null) {
            return;
        }

        // Names come from the DBCustomer columns selected in the join and are shown only in masked
        // form.
        String firstName = cursor.getString(cursor.getColumnIndex("firstName"));
        String familyName = cursor.getString(cursor.getColumnIndex("lastName"));
        String fullName = NameFormatter.formatMaskedFullName(firstName, familyName);

        DBEmployee employee = booking.getEmployee();
        DBProductService productService = booking.getProductService();

        // Date and time share the same "unknown" fallback when the booking has no start date.
        String dateText = LocalizationManager.getString(R.string.app_general_unknown);
        if (booking.startDate != null) {
            dateText = LocalizationManager.formatDate(new Date(booking.startDate.getTime()), 524292);
        }

        String timeText = LocalizationManager.getString(R.string.app_general_unknown);
        if (booking.startDate != null) {
            timeText = LocalizationManager.formatDate(new Date(booking.startDate.getTime()), DateUtils.FORMAT_SHOW_TIME);
        }

        String serviceName = LocalizationManager.getString(R.string.app_general_unknown);
        String duration = "";
        String price = "";
        String addonsShortDescription = "";
        if (productService != null) {
            // Boarding bookings format their own duration; other bookings look up the
            // employee-service entry for this employee and service, and the duration stays empty
            // if there is none.
            if (booking.isBoardingType()) {
                duration = booking.getFormattingDuration();
            } else {
                DBEmployeeService employeeService = booking.getEmployeeService(booking.employeeId, productService.serverId);
                if (employeeService != null) {
                    duration = employeeService.getDuration();
                }
            }

            price = booking.price == null ? "" : Money.formatCurrency(booking.price);
            serviceName = productService.name;

            // Example: a formatted price P and a duration "30 min" give "P / 30 min"; with no
            // duration only P is shown; with a null price and a duration the result is " / 30
            // min".
            if (!TextUtils.isEmpty(duration)) {
                price = String.format("%s / %s", price, duration);
            }

            addonsShortDescription = booking.getAddonsShortDescription();
        }

        String totalPrice = Money.formatCurrency(booking.getTotalPrice());

        DBBooking.BookingStatus bookingStatus = booking.getStatus();
        String bookingStatusText = LocalizationManager.getString(R.string.app_general_unknown);
        boolean isCanceled = false;

        if (bookingStatus != null) {
            bookingStatusText = bookingStatus.toString();
            // NoShow is treated like Canceled for display: underlined, in the highlight colour,
            // and clickable to show the reason.
            isCanceled = bookingStatus == DBBooking.BookingStatus.Canceled || bookingStatus == DBBooking.BookingStatus.NoShow;
        }

        if (isCanceled) {
            // isCanceled is true only when bookingStatus is non-null, so the toString calls below
            // cannot hit null.
            String cancellationReason = TextUtils.isEmpty(booking.cancellationReason) ? "" : booking.cancellationReason;
            // Example: a canceled booking with reason "ill" shows "status text / ill"; without a
            // reason it shows the status text alone.
            String statusReasonText = TextUtils.isEmpty(cancellationReason)
                    ? bookingStatus.toString()
                    : String.format("%s / %s", bookingStatus, cancellationReason);
            SpannableString content = new SpannableString(statusReasonText);
            content.setSpan(new UnderlineSpan(), 0, statusReasonText.length(), 0);
            statusTextView.setText(content);

            statusTextView.setTextColor(getResources().getColor(com.velmeren.isskit.R.color.ic_theme_selected_color));
            statusTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog body is cancellationReason, which is an empty string when no
                    // reason was stored.
                    ICAlertDialog.notify(LocalizationManager.getString(R.string.booking_cancel_reason), cancellationReason);
                }
            });
        } else {
            // Grid row views are recycled, so the plain text, default colour and cleared click
            // listener undo what a previously bound canceled row may have set.
            statusTextView.setText(bookingStatusText);
            statusTextView.setTextColor(getResources().getColor(com.velmeren.isskit.R.color.ic_theme_default_text_color));
            statusTextView.setOnClickListener(null);
        }

        dateTextView.setText(dateText);
        timeTextView.setText(timeText);
        customerTextView.setText(fullName);
        employeeTextView.setText(employee != null ? employee.fullName : LocalizationManager.getString(R.string.app_general_unknown));
        serviceTextView.setText(serviceName);
        servicePriceTextView.setText(price);
        statusColorTextView.setBackgroundColor(booking.getStatusColor());
        totalPriceTextView.setText(totalPrice);
        addonTextView.setText(addonsShortDescription);

        if (bookingStatus != null) {
            bookingStatusIcon.setIcon(bookingStatus.getIconId());
        }

        // The click handler captures this row's booking, so the dialog acts on the booking bound
        // here even after the cursor has moved on.
        moreActionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreOptions(booking);
            }
        });
    }

    /**
     * Rebook and history are always offered; appointment info only when cancelDates is null, which
     * matches the grid tap, where canceled bookings are ignored as well.
     */
    private void showMoreOptions(DBBooking appointment) {
        if (appointment == null) {
            return;
        }

        List<BaseBookingFragment.BookingAction> bookingActions = new ArrayList<>();
        bookingActions.add(BaseBookingFragment.BookingAction.REBOOK);
        bookingActions.add(BaseBookingFragment.BookingAction.APPOINTMENT_HISTORY);
        if (appointment.cancelDates == null) {
            bookingActions.add(BaseBookingFragment.BookingAction.APPOINTMENT_INFO);
        }
        mBookingMoreOptionsDialog = new BookingMoreOptionsDialog();
        // Passing this as the listener routes the chosen action back to onClickBookingAction.
        mBookingMoreOptionsDialog.show(getChildFragmentManager(), appointment, bookingActions, this);
    }

    @Override
    public void updateBookingStatus(DBBooking appointment, DBBooking.BookingStatus status) {
    }

    @Override
    public void onClickBookingAction(DBBooking appointment, BaseBookingFragment.BookingAction action) {
        // Dismissing first closes the dialog even when there is no host listener to handle the
        // action.
        if (mBookingMoreOptionsDialog != null) {
            mBookingMoreOptionsDialog.dismiss();
        }
        EventListener listener = getListener();

        if (listener == null) {
            return;
        }

        // showMoreOptions offers only REBOOK, APPOINTMENT_HISTORY and APPOINTMENT_INFO; the other
        // cases route to print, cancel and waiver helpers, and any action not listed does nothing.
        switch (action) {
            case REBOOK:
                listener.rebook(appointment);
                break;
            case APPOINTMENT_INFO:
                listener.onAppointmentSelected(appointment);
                break;
            case PRINT_RESERVATION:
                ReservationDetailsDialog.printReservationDetails(getParentFragmentManager(), appointment);
                break;
            case CANCEL:
            case CANCEL_AND_REFUND:
                // Cancelling needs the CANCEL_APPOINTMENTS permission for the current user;
                // without it only a warning is shown.
                if (DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.CANCEL_APPOINTMENTS)) {
                    BookingInfoHelper.onCancelAppointmentDialog(getParentFragmentManager(), appointment);
                } else {
                    ICAlertDialog.warning(R.string.check_access_cancel_appointments);
                }
                break;
            case APPOINTMENT_HISTORY:
                BookingInfoHelper.showAppointmentHistory(getParentFragmentManager(), appointment);
                break;
            case WAIVER:
                BookingInfoHelper.showWaiverDialog(getParentFragmentManager(), appointment, false);
                break;
            case WAIVER_ON_DEMAND:
                BookingInfoHelper.showWaiverDialog(getParentFragmentManager(), appointment, true);
                break;
            case PRINT_APPOINTMENT_SLIP:
                AppointmentDetailsPopup.printAppointments(getParentFragmentManager(), Collections.singletonList(appointment), AppointmentDetailsPopup.Type.Customer);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-querying on every resume makes changes made on other screens appear in the list.
        reloadData();
    }

    @Override
    public void onAppointmentStatusSelected(SectionType sectionType) {
        // The header calls this once from its onCreateView with UPCOMING, then again each time the
        // selected section changes.
        this.mSectionType = sectionType;
        reloadData();
    }

    @Override
    public void onPrint() {
        // Prints from the same filtered query as the grid, so the printout follows the selected
        // section.
        AppointmentDetailsPopup.printAppointments(getParentFragmentManager(), getDataCursorWithFilter(true), AppointmentDetailsPopup.Type.CustomerCompact);
    }

    /**
     * A tap uses its grid position as the cursor row index and opens only bookings whose
     * cancelDates is null; nothing happens if there is no listener or the cursor is null or
     * closed.
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            EventListener listener = getListener();
            Cursor cursor = getCursor();
            if (listener != null && cursor != null && !cursor.isClosed()) {
                cursor.moveToPosition(position);
                long bookingId = cursor.getLong(cursor.getColumnIndex("_id"));
                DBBooking booking = Model.load(DBBooking.class, bookingId);
                if (booking != null && booking.cancelDates == null) {
                    listener.onAppointmentSelected(booking);
                }
            }
        }
    };

    /**
     * Can be overridden to list another booking type; the Boarding type also makes the query
     * depend on the company's boarding and daycare settings.
     */
    protected DBBooking.Type getAppointmentType() {
        return DBBooking.Type.Appointment;
    }

    @Override
    protected CursorFragment.CursorRequest getCursorRequest() {
        return null;
    }

    @Override
    protected Cursor getDataCursor(String query) {
        // The query argument is ignored and the section filter is always applied.
        return getDataCursorWithFilter(true);
    }

    /**
     * Joins DBBookingInfo to DBCustomer on either the server id or the mobile id, and to DBBooking
     * by _id to get the type column. Returns null when there is no customer, or when the type is
     * Boarding and neither boarding nor daycare services are enabled. withFilter false drops the
     * section filter so every booking of the type is counted.
     */
    private Cursor getDataCursorWithFilter(boolean withFilter) {
        DBCustomer customer = getCustomer();
        if (customer == null) {
            return null;
        }
        DBBooking.Type appointmentType = getAppointmentType();
        if (appointmentType == DBBooking.Type.Boarding) {
            if (DBCompany.isBoardingServicesEnabled() == false && DBCompany.isDaycareServicesEnabled() == false) {
                return null;
            }
        }

        String bookingsTable = "DBBooking";
        String bookingsInfoTable = "DBBookingInfo";
        String customersTable = "DBCustomer";

        // Each section filter also carries its own ORDER BY, so it must come last in the SQL, and
        // the default ordering is appended only when there is no filter.
        String filter = (withFilter && this.mSectionType != null) ? this.mSectionType.getFilter() : "";

        String sql = "SELECT " + bookingsInfoTable + ".*, " + bookingsTable + ".typeId as type, " +
                customersTable + ".firstName, " + customersTable + ".lastName, " + customersTable + ".fullName " +
                "FROM " + bookingsInfoTable + " " +
                "INNER JOIN " + customersTable + " ON ("
                + bookingsInfoTable + ".customerId == " + customersTable + ".id OR "
                + bookingsInfoTable + ".customerMId == " + customersTable + ".mobileId) " +
                "INNER JOIN " + bookingsTable + " ON " + bookingsInfoTable + "._id == " + bookingsTable + "._id " +
                "WHERE " + customersTable + ".isDeleted = 0" + DBCustomer.getCustomerQuerySelection(customer);
        // "type" is the alias given to DBBooking.typeId in the SELECT list above.
        sql += " AND type = " + appointmentType.getId();
        sql += TextUtils.isEmpty(filter) ? " ORDER BY startDate DESC" : filter;

        // The caller owns the returned cursor and has to close it, as isDataSyncRequired does.
        return ActiveAndroid.rawQuery(sql, null);
    }

    /**
     * True only when the customer has no local bookings of this type in any section; false when no
     * cursor can be built.
     */
    public boolean isDataSyncRequired() {
        Cursor appointmentsCursor = this.getDataCursorWithFilter(false);
        if (appointmentsCursor == null) {
            return false;
        }
        try {
            return appointmentsCursor.getCount() == 0;
        } finally {
            appointmentsCursor.close();
        }
    }

    @Override
    public void requestRemoteDataIfNeeded() {
        if (skipDataRefresh()) {
            return;
        }
        Date now = new Date();
        // Example: a current date in year Y gives a window from the same day in Y-2 to the same
        // day in Y+1.
        Date startDate = DateUtil.addYearsToDate(now, -2);
        Date endDate = DateUtil.addYearsToDate(now, 1);
        List<Integer> customerIds = getCustomer().getSyncedFamilyMembersIds(false);
        LogManager.log("Requesting appointments for customer ids: %s", customerIds);
        startRemoteDataSync(ICSyncScenario.customerAppointmentsRefreshSyncScenario(startDate, endDate, customerIds));
    }

    /**
     * Each section holds an id, a title string and an SQL fragment that is appended after the
     * customer and type conditions.
     */
    public enum SectionType {
        /**
         * After String.format, %%s becomes SQLite's '%s' (seconds since the epoch), which is
         * multiplied by 1000 to compare with startDate in milliseconds, and NoShow's status id
         * fills the last %s. UPCOMING and PAST use strict comparisons, so a booking starting
         * exactly now falls in neither.
         */
        UPCOMING(1, R.string.upcoming,
                String.format(" AND DBBookingInfo.startDate > strftime('%%s')*1000 AND DBBookingInfo.cancelDates IS NULL AND DBBookingInfo.statusId<>%s ORDER BY DBBookingInfo.startDate ASC", DBBooking.BookingStatus.NoShow.getId())),
        PAST(2, R.string.past,
                String.format(" AND DBBookingInfo.startDate < strftime('%%s')*1000 AND DBBookingInfo.cancelDates IS NULL AND DBBookingInfo.statusId <> %s ORDER BY DBBookingInfo.startDate DESC", DBBooking.BookingStatus.NoShow.getId())),
        /**
         * CANCELLED depends only on cancelDates and NO_SHOW only on status, so a canceled booking
         * with NoShow status shows up in both sections.
         */
        CANCELLED(3, R.string.booking_cancelled, " AND DBBookingInfo.cancelDates IS NOT NULL ORDER BY DBBookingInfo.startDate DESC"),
        NO_SHOW(4, R.string.booking_no_show,
                String.format(" AND DBBookingInfo.statusId=%s ORDER BY DBBookingInfo.startDate DESC", DBBooking.BookingStatus.NoShow.getId()));

        private final int title;
        private final int id;
        private final String filter;

        /**
         * The parameter order is (id, title, filter), which is not the order in which the fields
         * are assigned.
         */
        SectionType(int i, int t, String filter) {
            title = t;
            id = i;
            this.filter = filter;
        }

        public int getId() {
            return id;
        }

        public String getFilter() { return filter; };

        @Override
        public String toString() {
            // The display text of each section is its localized title.
            return LocalizationManager.getString(title);
        }
    }
}
