/*
 * Lists bookings of one type that wait for approval, lets the user accept each one through the
 * listener, and shows per-customer appointment statistics loaded in the background. The cursor
 * request selects the rows, and the adapter inflates and binds each row through createItemView and
 * bindView. On each new cursor the adapter refreshes the set of listed booking ids, so selections
 * drop rows that have left the list. Statistics text is cached by customer server id once a task
 * succeeds, and a pending set stops repeated binds from starting a second task for the same
 * customer. onAcceptAll accepts every selected booking.
 */
package com.velmeren.UI.Modules.Booking;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.AppointmentStatisticsGetTask;
import com.velmeren.UI.Modules.Booking.Settings.BookingInfoHelper;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BookingRequiresApprovalFragment extends CursorFragment {

    /**
     * Host callback raised by a row's approval button, carrying the booking bound to that row.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onAcceptApprovalPressed(final DBBooking booking);
    }

    private ListView listView;
    private MaterialCheckBox mSelectAllCheckBox;
    private View mSelectAllContainer;

    /**
     * Ids the user has selected. They are pruned to a subset of bookingIds when a new cursor
     * arrives, and onAcceptAll reads them.
     */
    private final Set<Long> selectedBookingIds = new HashSet<>();
    /**
     * Every _id in the current cursor, rebuilt by setupSelectedBookingIds. Select-all copies this
     * whole set into the selection.
     */
    private final Set<Long> bookingIds = new HashSet<>();

    /**
     * Formatted statistics per customer serverId. Only a successful task fills it, so rebinding a
     * row reuses the text instead of loading it again.
     */
    private final Map<Integer, String> mCustomerStatisticsCache = new HashMap<>();
    /**
     * Server ids whose task is still running. An id is removed when its callback runs, whatever
     * the outcome, so a failed load is tried again on the next bind.
     */
    private final Set<Integer> mPendingStatisticsRequests = new HashSet<>();
    /**
     * Read from settings in onViewCreated, and checked by bindView before any statistics work.
     */
    private boolean mShouldShowStatistics = false;

    @Override
    public EventListener getListener() {
        // Casts the base listener, so a host listener that does not implement this interface
        // throws ClassCastException here.
        return (EventListener) super.getListener();
    }

    private boolean isBoardingType() {
        return getType() == DBBooking.Type.Boarding;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_requires_approval_list, container, false);

        listView = layout.findViewById(R.id.listView);

        mSelectAllCheckBox = layout.findViewById(R.id.select_all_check_box);
        mSelectAllContainer = layout.findViewById(R.id.select_all_container);
        // Clicking anywhere in the row flips the check box, so both the row and the box reach the
        // selection through onSelectAllCheckedChanged.
        mSelectAllContainer.setOnClickListener(view -> mSelectAllCheckBox.setChecked(!mSelectAllCheckBox.isChecked()));
        mSelectAllCheckBox.setOnCheckedChangeListener(this::onSelectAllCheckedChanged);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        invalidateSelectAllView();
        mShouldShowStatistics = BookingSettings.isStatisticsInRequireApprovalDialogEnabled();
    }

    public void invalidateSelectAllView() {
        isBoardingType();

        // Hides the select-all row on every call. It runs after view creation, after a single item
        // is toggled, and after each cursor reload.
        mSelectAllContainer.setVisibility(View.GONE);
    }

    private void onSelectAllCheckedChanged(MaterialCheckBox materialCheckBox, boolean isChecked) {
        onSelectAllItems(isChecked);
    }

    private void onSelectAllItems(boolean isChecked) {
        if (isChecked) {
            // Checking selects every booking in the current list. Unchecking clears the whole
            // selection, including ids that were picked one by one.
            selectedBookingIds.addAll(bookingIds);
        } else {
            selectedBookingIds.clear();
        }

        // Rebinds the visible rows so they show the new selection.
        getCursorAdapter().notifyDataSetChanged();
    }

    /**
     * Booking type that is requested and shown. It is protected so a subclass can return another
     * type, which also switches the boarding branches in this class.
     */
    protected DBBooking.Type getType() {
        return DBBooking.Type.Appointment;
    }

    @Override
    protected CursorRequest getCursorRequest() {
        // Rows must be uncancelled, undeleted, in RequiresApproval status and of getType(), and
        // must end after the current time taken when this request is built. They are sorted by
        // creationDate.
        return new CursorRequest(
                DBBooking.class,
                null,
                "cancelDates IS NULL AND isDeleted = 0 AND statusId = ? AND endDate > ? AND typeId = ?",
                new String[]{
                        String.valueOf(DBBooking.BookingStatus.RequiresApproval.getId()),
                        String.valueOf(DateUtil.timeInMillis()),
                        String.valueOf(getType().getId()),
                },
                "creationDate"
        );
    }

    @Override
    protected AdapterView getAdapterView() {
        return listView;
    }

    @Override
    protected CursorAdapter createCursorAdapter() {
        return new RequiresApprovalCursorAdapter(this, getActivity(), null);
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_booking_requires_approval_list, parent, false);
    }

    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        TextView customerTextView = view.findViewById(R.id.customer_text_view);
        TextView customerStatisticsTextView = view.findViewById(R.id.customer_statics_text_view);
        TextView descriptionTextView = view.findViewById(R.id.description_text_view);
        TextView serviceTextView = view.findViewById(R.id.service_text_view);
        TextView dateTextView = view.findViewById(R.id.date_text_view);
        TextView employeeTextView = view.findViewById(R.id.employee_text_view);
        Button approvalButton = view.findViewById(R.id.requires_approval_button);
        MaterialCheckBox itemCheckBox = view.findViewById(R.id.check_box);

        // With no _id column, or when the booking no longer loads, the row returns before any text
        // is set.
        int bookingIdx = cursor.getColumnIndex("_id");
        if (bookingIdx < 0) {
            return;
        }

        // Each bind reads the full booking from the database by id, rather than from the cursor
        // columns.
        DBBooking booking = DBBooking.load(DBBooking.class, cursor.getLong(bookingIdx));
        if (booking == null) {
            return;
        }

        boolean isBoardingType = isBoardingType();

        itemCheckBox.setVisibility(View.GONE);

        DBEmployee employee = booking.getEmployee();
        DBCustomer customer = booking.getCustomer();
        DBProductService productService = booking.getProductService();
        String customerDescription = customer != null ? customer.getChildCustomerDescription() : "";

        int formattingDateFlags;
        // Boarding lists pass a different flag value to formatDate than appointment lists. Both
        // ends of a date range use the same value.
        if (!isBoardingType) {
            formattingDateFlags = 524309;
        } else {
            formattingDateFlags = 524308;
        }

        String dateText = LocalizationManager.formatDate(booking.startDate, formattingDateFlags);
        // Boarding bookings that are not daycare show a range with a duration. For example, start
        // text S, end text E and duration D give "S - E (D)".
        if (isBoardingType && !booking.isDaycareType()) {
            dateText = String.format(
                    "%s - %s (%s)",
                    dateText,
                    LocalizationManager.formatDate(booking.endDate, formattingDateFlags),
                    booking.getFormattingDuration()
            );
        }

        customerTextView.setText(customer != null ? customer.getFullName() : null);
        descriptionTextView.setText(customerDescription);
        serviceTextView.setText(productService != null ? productService.name : null);
        dateTextView.setText(dateText);
        employeeTextView.setText(employee != null ? LocalizationManager.getString(R.string.order_first_provider_name_format,employee.fullName) : null);

        // Boarding rows hide the employee line.
        employeeTextView.setVisibility(isBoardingType ? View.GONE : View.VISIBLE);

        // The lambda captures this row's booking. The listener is looked up again on each click.
        approvalButton.setOnClickListener(view1 -> {
            if (getListener() != null) {
                getListener().onAcceptApprovalPressed(booking);
            }
        });

        // For invalid customers, the statistics view is hidden.
        if(!DBCustomer.isValidCustomer(customer)){
            customerStatisticsTextView.setVisibility(View.GONE);
            return;
        }

        // Statistics need both the setting and a synced customer. loadCustomerStatisticAsync also
        // refuses unsynced customers.
        boolean showCustomerStatistics = mShouldShowStatistics && customer.isSynced();
        customerStatisticsTextView.setVisibility(showCustomerStatistics ? View.VISIBLE : View.GONE);

        if (!showCustomerStatistics) {
            return;
        }


        // A cached result is shown at once. Otherwise the row shows the loading text and a task
        // starts. Its callback caches the text and notifies the adapter, so the rebind takes this
        // branch with the cache filled.
        if (mCustomerStatisticsCache.containsKey(customer.serverId)) {
            customerStatisticsTextView.setText(mCustomerStatisticsCache.get(customer.serverId));
        }else{
            customerStatisticsTextView.setText(LocalizationManager.getString(R.string.loading));
            loadCustomerStatisticAsync(customer);
        }
    }

    private void onItemCheckBoxClicked(MaterialCheckBox itemCheckBox, long bookingId, View view) {
        // The new state is computed from the box itself, then copied into selectedBookingIds.
        boolean isChecked = !itemCheckBox.isChecked();
        itemCheckBox.setChecked(isChecked);

        if (isChecked) {
            selectedBookingIds.add(bookingId);
        } else {
            selectedBookingIds.remove(bookingId);
        }

        invalidateSelectAllView();
    }

    /**
     * Adds alternating row colours and keeps the id sets in step with each new cursor.
     */
    private class RequiresApprovalCursorAdapter extends CustomCursorAdapter {

        public RequiresApprovalCursorAdapter(CursorFragment fragment, Context context, Cursor cursor) {
            super(fragment, context, cursor);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            // Even positions (0, 2, ...) get the light background and odd ones get the dark. The
            // colour is set on every getView because recycled views keep the colour they had.
            if (position % 2 == 0) {
                view.setBackgroundColor(getResources().getColor(com.velmeren.isskit.R.color.ic_theme_colored_background_light_color));
            } else {
                view.setBackgroundColor(getResources().getColor(com.velmeren.isskit.R.color.ic_theme_colored_background_dark_color));
            }

            return view;
        }

        @Override
        public void changeCursor(Cursor cursor) {
            // Runs before super, so the id set and the pruned selection are ready when rows rebind
            // from the new cursor.
            setupSelectedBookingIds(cursor);
            super.changeCursor(cursor);
        }
    }


    private void loadCustomerStatisticAsync(final DBCustomer customer) {
        if (customer == null || !customer.isSynced()) {
            return;
        }

        final Integer serverId = customer.serverId;
        // Repeated binds for the same customer while a task runs return here, so at most one task
        // per customer is in flight.
        if (mPendingStatisticsRequests.contains(serverId)) {
            return;
        }

        mPendingStatisticsRequests.add(serverId);

        // Boarding lists ask for statistics limited to the Service product type. Other lists pass
        // null for that filter.
        boolean isBoardingType = isBoardingType();
        AppointmentStatisticsGetTask task = new AppointmentStatisticsGetTask(
                customer,
                6,
                getType(),
                isBoardingType ? DBProductService.ServiceType.Service : null,
                (task1, success, errorMessage, statistics) -> {
                    mPendingStatisticsRequests.remove(serverId);

                    // The callback may arrive after the fragment has lost its view or been
                    // detached. The pending id is already cleared, so a later bind can ask again.
                    if (getView() == null || !isAdded()) {
                        return;
                    }

                    if (!success || statistics == null) {
                        return;
                    }

                    // An empty history shows the not-available text. Otherwise the format gets the
                    // cancelled, no-show and total counts, followed by the same 6 passed to the
                    // task above.
                    String statisticsText = statistics.isHistoryEmpty() ? LocalizationManager.getString(R.string.not_available)
                            : String.format(LocalizationManager.getString(R.string.appointments_statistic),
                                    statistics.getCancelledAppointments(),
                                    statistics.getNoShowAppointments(),
                                    statistics.getTotalAppointments(),
                                    6);
                    mCustomerStatisticsCache.put(serverId, statisticsText);

                    if (getCursorAdapter() != null) {
                        getCursorAdapter().notifyDataSetChanged();
                    }
                }

        );

        task.execute();
    }

    private void setupSelectedBookingIds(Cursor cursor) {
        // Selection bookkeeping runs only for boarding lists. Appointment lists leave both id sets
        // unchanged.
        if (!isBoardingType()) {
            return;
        }

        if (cursor == null || cursor.isClosed()) {
            return;
        }

        int idIdx = cursor.getColumnIndex("_id");
        if (idIdx < 0) {
            return;
        }

        // An empty cursor returns here, before either set is touched.
        if (!cursor.moveToFirst()) {
            return;
        }

        bookingIds.clear();

        do {
            bookingIds.add(cursor.getLong(idIdx));
        } while (cursor.moveToNext());

        // Drops selected ids that are no longer listed. For example, selection {1,2} with new ids
        // {2,3} becomes {2}.
        selectedBookingIds.retainAll(bookingIds);
        invalidateSelectAllView();

    }

    public boolean onAcceptAll() {
        // Returns false when nothing is selected, so the caller can tell that no booking was
        // accepted.
        if (selectedBookingIds.isEmpty()) {
            return false;
        }

        // Each selected id is reloaded and accepted one at a time. The selection itself is left
        // unchanged.
        for (long bookingId : selectedBookingIds) {
            DBBooking booking = DBBooking.load(DBBooking.class, bookingId);
            BookingInfoHelper.onAccept(booking);
        }

        return true;
    }
}
