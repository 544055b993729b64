/*
 * Fills a printable care-log sheet for one booking. It shows a header with the print date, pet,
 * stay dates, room and service, and a contacts block with the parent, the booker and alerts. A
 * table header shows meal time ranges from the company's boarding settings, and the list has one
 * row per calendar day of the stay. invalidateView renders only once both the booking (from
 * setBooking) and the view (from onCreateView) exist, so either can come first and the later one
 * triggers the fill. Day rows are built as models and submitted to an adapter that onCreateView
 * attaches to the recycler list.
 */
package com.velmeren.UI.Modules.Booking.Print;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.AlertCriteria;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Shared.Components.PrintableFormFragment;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CareLogsDetailsFragment extends PrintableFormFragment {

    /**
     * Created with the fragment rather than with the view, so it outlives view recreation; each
     * onCreateView reattaches it and setupDays replaces its whole list.
     */
    private final CareLogsDayAdapter mDaysAdapter = new CareLogsDayAdapter();

    /**
     * Stays null until setBooking; while it is null, invalidateView renders nothing.
     */
    private DBBooking mBooking;

    // region UI

    private TextView mPrintDateTextView;

    private TextView mPetNameTextView;
    private TextView mPetInfoTextView;

    private TextView mBoardingDateTextView;
    private TextView mRoomTextView;
    private TextView mServiceTextView;

    private TextView mParentNameTextView;
    private TextView mParentContactTextView;

    private TextView mBookedByNameTextView;
    private TextView mBookedByDetailsTextView;

    private TextView mAlertsTextView;

    private ViewGroup mTableHeaderContainer;

    // endregion

    // region PrintableFormFragment

    @Override
    protected View getPrintableView() {
        // The fragment's own root view is what gets printed; it is null before onCreateView runs.
        return getView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_care_logs_details, container, false);

        mPrintDateTextView = view.findViewById(R.id.print_date_text_view);

        mPetNameTextView = view.findViewById(R.id.pet_name_text_view);
        mPetInfoTextView = view.findViewById(R.id.pet_info_text_view);

        mBoardingDateTextView = view.findViewById(R.id.date_text_view);
        mRoomTextView = view.findViewById(R.id.room_text_view);
        mServiceTextView = view.findViewById(R.id.service_text_view);

        mParentNameTextView = view.findViewById(R.id.parent_name_text_view);
        mParentContactTextView = view.findViewById(R.id.parent_contact_text_view);

        mBookedByNameTextView = view.findViewById(R.id.booked_by_name_text_view);
        mBookedByDetailsTextView = view.findViewById(R.id.booked_by_details_text_view);

        mAlertsTextView = view.findViewById(R.id.alerts_text_view);

        mTableHeaderContainer = view.findViewById(R.id.table_header_container);

        final RecyclerView daysRecyclerView = view.findViewById(R.id.days_recycler_view);
        daysRecyclerView.setAdapter(mDaysAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers the case where setBooking ran before the view existed and so returned without
        // rendering.
        invalidateView();
    }

    // endregion

    // region API

    public void setBooking(DBBooking booking) {
        mBooking = booking;
        invalidateView();
    }

    // endregion

    // region Setup

    private void invalidateView() {
        // Every label field is assigned only in onCreateView, so rendering without a view would
        // touch null fields.
        if (getView() == null || mBooking == null) {
            return;
        }

        setupHeader(mBooking);
        setupContacts(mBooking);
        setupTableHeader();
        setupDays(mBooking);
    }

    private void setupHeader(DBBooking booking) {
        // The print date is taken at render time, so each re-render, such as a later setBooking,
        // refreshes it.
        final String printDate = LocalizationManager.formatDate(new Date(), 65556);
        mPrintDateTextView.setText(LocalizationManager.getString(R.string.printed_on, printDate));

        final DBCustomer customer = booking.getCustomer();
        final String petName = customer != null ? customer.getFullName(false, false) : null;
        final String petInfo = customer != null ? customer.getChildCustomerDescription() : null;

        mPetNameTextView.setText(petName);
        mPetInfoTextView.setText(petInfo);
        // An empty or null value hides the label entirely, unlike the contact fields, which show
        // "-".
        mPetNameTextView.setVisibility(TextUtils.isEmpty(petName) ? View.GONE : View.VISIBLE);
        mPetInfoTextView.setVisibility(TextUtils.isEmpty(petInfo) ? View.GONE : View.VISIBLE);

        // getReservationDates returns "" when the start date does not format, which leaves this
        // label visible but empty.
        mBoardingDateTextView.setText(getReservationDates(booking));

        final DBBookingResources resource = booking.getResource();
        final String resourceName = resource != null ? resource.name : null;

        mRoomTextView.setText(resourceName);
        mRoomTextView.setVisibility(TextUtils.isEmpty(resourceName) ? View.GONE : View.VISIBLE);

        final DBProductService productService = booking.getProductService();
        final String service = productService != null ? productService.name : null;

        mServiceTextView.setText(service);
        mServiceTextView.setVisibility(TextUtils.isEmpty(service) ? View.GONE : View.VISIBLE);
    }

    private void setupContacts(DBBooking booking) {
        final DBCustomer customer = booking.getCustomer();

        // Without a customer there is no parent, and both parent fields then show "-".
        final DBCustomer parent = customer != null
            ? customer.getParentCustomer()
            : null;

        setValue(mParentNameTextView, parent != null ? parent.getFullName(true) : null);
        setValue(mParentContactTextView, parent != null ? parent.getContactInfo(true) : null);

        final DBEmployee salesPerson = booking.getSalesPerson();

        setValue(mBookedByNameTextView, salesPerson != null ? salesPerson.fullName : null);
        // The line under the booker's name holds only the booking's creation date.
        setValue(mBookedByDetailsTextView, LocalizationManager.formatDate(booking.creationDate, 131092));

        final String alerts = customer != null
            ? getAlerts(customer)
            : null;

        setValue(mAlertsTextView, alerts);
    }

    /**
     * Null or empty values print as "-", so a contact cell is never blank.
     */
    private void setValue(TextView label, String value) {
        label.setText(TextUtils.isEmpty(value) ? "-" : value);
    }

    private void setupTableHeader() {
        // Clearing first stops repeated invalidateView calls from stacking up header rows.
        mTableHeaderContainer.removeAllViews();
        final View headerView = LayoutInflater.from(mTableHeaderContainer.getContext())
            .inflate(R.layout.item_care_logs_table_header, mTableHeaderContainer, false);
        mTableHeaderContainer.addView(headerView);

        final DBCompany company = DBCompany.currentCompany();
        final DBCompany.BoardingSettings settings = company != null ? company.getBoardingSettings() : null;

        final TextView breakfastHeader = headerView.findViewById(R.id.breakfast_time_text_view);
        final TextView lunchHeader = headerView.findViewById(R.id.lunch_time_text_view);
        final TextView dinnerHeader = headerView.findViewById(R.id.dinner_text_view);
        final TextView dinnerHeaderTitle = headerView.findViewById(R.id.dinner_title_text_view);

        // The dinner column title joins the Feeding and Medical titles of the Dinner cell type as
        // "feeding (medical)". It is set before the settings check, so it appears even when the
        // times do not.
        dinnerHeaderTitle.setText(String.format("%s (%s)",
            CareLogsDayAdapter.CellType.Dinner.getTimeType(DBBookingLog.Type.Feeding).getTitle(),
            CareLogsDayAdapter.CellType.Dinner.getTimeType(DBBookingLog.Type.Medical).getTitle()));

        // With no current company or no boarding settings, all three time cells show "-".
        if (settings == null) {
            setValue(breakfastHeader, null);
            setValue(lunchHeader, null);
            setValue(dinnerHeader, null);
            return;
        }

        // true and false pick the start and end times that getTimeRange joins into one range.
        final String breakfast = getTimeRange(settings.getBreakfastTime(true), settings.getBreakfastTime(false));
        final String lunch = getTimeRange(settings.getLunchTime(true), settings.getLunchTime(false));
        final String dinner1 = getTimeRange(settings.getDinnerTime(true), settings.getDinnerTime(false));
        final String dinner2 = getTimeRange(settings.getEveningTime(true), settings.getEveningTime(false));
        // The dinner cell merges the dinner and evening ranges into a single entry.
        final String dinner = getCombinedTimeRanges(dinner1, dinner2);

        setValue(breakfastHeader, breakfast);
        setValue(lunchHeader, lunch);
        setValue(dinnerHeader, dinner);
    }

    private String getCombinedTimeRanges(String first, String second) {
        // If either range is null, the other is returned, or null when both are. For example, a
        // null dinner range and an evening range of "19:00 - 20:00" give just "19:00 - 20:00".
        // With both present, the evening range sits on a second line in parentheses.
        if (first == null || second == null) {
            return first == null ? second : first;
        }

        return String.format("%s\n(%s)", first, second);
    }

    private void setupDays(DBBooking booking) {
        final List<CareLogsDayAdapter.Model> items = new ArrayList<>();

        // Without both dates an empty list is still submitted, which clears rows left from an
        // earlier booking.
        if (booking.startDate != null && booking.endDate != null) {
            // One Params object built from the booking is shared by every day model.
            final CareLogsDayAdapter.Model.Params params = new CareLogsDayAdapter.Model.Params(booking);

            // Cutting both ends back to the start of the day makes the loop count calendar days
            // inclusively. A stay from 15:00 on day 1 to 10:00 on day 3 gives three rows, for days
            // 1, 2 and 3. An end before the start gives no rows.
            Date currentDate = DateUtil.beginningOfDay(booking.startDate);
            final Date endDate = DateUtil.beginningOfDay(booking.endDate);

            while (!currentDate.after(endDate)) {
                items.add(new CareLogsDayAdapter.Model(params, currentDate));
                currentDate = DateUtil.addDaysToDate(currentDate, 1);
            }
        }

        mDaysAdapter.submitList(items);
    }

    private String getTimeRange(Date from, Date to) {
        final String fromTime = LocalizationManager.formatDate(from, 16385);
        final String toTime = LocalizationManager.formatDate(to, 16385);

        // If either end fails to format, the whole range is null, and setValue then shows it as
        // "-".
        if (fromTime == null || toTime == null) {
            return null;
        }

        return String.format("%s - %s", fromTime, toTime);
    }

    private String getAlerts(DBCustomer customer) {
        // Besides the customer's own alerts, this also takes booking alert notes and parent data.
        // It is limited to the current location when the booking setting asks for that.
        final AlertCriteria criteria = new AlertCriteria()
            .includeBookingAlertNotes()
            .includeParentData()
            .forCurrentLocationOnly(BookingSettings.forCurrentLocationOnly());

        final List<String> collector = new ArrayList<>();
        final List<DBCustomer.AlertInfo> alertInfoList = customer.getAlerts(criteria);

        // The fields of every alert are flattened, in order, into one list.
        for (final DBCustomer.AlertInfo alertInfo : alertInfoList) {
            collector.addAll(alertInfo.getFields());
        }

        // The fields are joined with a spaced middle dot, so ["Bites", "Diabetic"] becomes "Bites
        // · Diabetic".
        return ListHelper.join(collector, " \u00b7 ");
    }

    private String getReservationDates(DBBooking reservation) {
        // There are three outcomes. With no start date the result is "". With a start but no end
        // it is the start alone. With both it is "start - end", with "(duration)" added when
        // getFormattingDuration is not empty.
        final String startDate = LocalizationManager.formatDate(reservation.startDate, 23);

        if (TextUtils.isEmpty(startDate)) {
            return "";
        }

        final String endDate = LocalizationManager.formatDate(reservation.endDate, 23);

        if (TextUtils.isEmpty(endDate)) {
            return startDate;
        }

        final String duration = reservation.getFormattingDuration();

        return TextUtils.isEmpty(duration)
            ? String.format("%s - %s", startDate, endDate)
            : String.format("%s - %s (%s)", startDate, endDate, duration);
    }

    // endregion
}
