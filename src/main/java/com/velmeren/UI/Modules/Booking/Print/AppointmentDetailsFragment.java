/*
 * Builds a printable appointment sheet: a header for the current company, then one inflated cell
 * per booking showing date, customer, service, add-ons, note, alerts and provider. Bookings arrive
 * through setters, either as a list or as a cursor of ids that is loaded from the database.
 * invalidateView rebuilds everything whenever the cursor or type changes and again once the view
 * exists. A non-empty list wins over the cursor, and both paths stop at the booking print-limit
 * setting. The type decides which print settings govern notes and alerts, and whether the provider
 * row appears.
 */
package com.velmeren.UI.Modules.Booking.Print;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBCustomerNoteType;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBStateProvince;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Shared.Components.PrintableFormFragment;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppointmentDetailsFragment extends PrintableFormFragment {

    /**
     * Only its "_id" column is read, and only when mBookings is null or empty.
     */
    private Cursor mDataCursor;
    private List<DBBooking> mBookings;

    /**
     * When null, neither customer check in bindBooking matches, so cells render the same way as
     * for Merchant.
     */
    private AppointmentDetailsPopup.Type mType;

    private LinearLayout mCompanyContainer;
    private ImageView mCompanyImageView;
    private TextView mCompanyNameTextView;
    private TextView mCompanyAddressTextView;
    private TextView mCompanyEmailTextView;
    private TextView mCompanyPhoneTextView;
    private LinearLayout mAppointmentsContainer;

    public void setCursor(Cursor cursor) {
        mDataCursor = cursor;
        invalidateView();
    }

    /**
     * Unlike the other two setters this does not redraw, so the list takes effect at the next
     * invalidateView, for example from a later setType or from onViewCreated.
     */
    public void setBookings(List<DBBooking> bookings) {
        mBookings = bookings;
    }

    public void setType(AppointmentDetailsPopup.Type type) {
        mType = type;
        invalidateView();
    }

    @Override
    protected View getPrintableView() {
        // The whole fragment root, header included, is what gets printed.
        return getView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_appointment_details, container, false);

        mCompanyContainer = rootView.findViewById(R.id.company_details_container);
        mCompanyImageView = rootView.findViewById(R.id.company_image_view);
        mCompanyNameTextView = rootView.findViewById(R.id.company_name_text_view);
        mCompanyAddressTextView = rootView.findViewById(R.id.company_address_text_view);
        mCompanyEmailTextView = rootView.findViewById(R.id.company_email_text_view);
        mCompanyPhoneTextView = rootView.findViewById(R.id.company_phone_text_view);
        mAppointmentsContainer = rootView.findViewById(R.id.appointments_container);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    /**
     * Setters may run before onCreateView, so this returns until the view and activity exist, and
     * onViewCreated redraws. Each run removes earlier cells from mAppointmentsContainer before
     * adding new ones.
     */
    private void invalidateView() {
        if (this.getView() == null || getActivity() == null) {
            return;
        }

        setupCompanyInfo();

        mAppointmentsContainer.removeAllViews();

        // A non-empty list is used even if a cursor is also set; an empty list falls through to
        // the cursor path.
        if (mBookings != null && !mBookings.isEmpty()) {
            setupAppointmentsByList();
        } else {
            setupAppointmentsByCursor();
        }
    }

    /**
     * Hides the whole header when there is no current company; otherwise fills each header field.
     */
    private void setupCompanyInfo() {
        DBCompany company = DBCompany.currentCompany();

        boolean show = company != null;
        mCompanyContainer.setVisibility(show ? View.VISIBLE : View.GONE);

        if (!show) {
            return;
        }

        DBStateProvince state = company.getState();

        String city = company.city != null ? company.city + ", " : "";
        String state2Letter = state != null && state.abbreviation != null ? state.abbreviation + " " : "";
        String zip = company.zip != null ? company.zip : "";

        // Example: address "12 Main St", city "Springfield", abbreviation "IL" and zip "62701"
        // give "12 Main St\nSpringfield, IL 62701". With no street address the result is only
        // "Springfield, IL 62701".
        String companyAddress = TextUtils.isEmpty(company.address) ?
                String.format("%s%s%s", city, state2Letter, zip) :
                String.format("%s\n%s%s%s", company.address, city, state2Letter, zip);

        // A non-empty receiptAddress replaces the assembled address entirely.
        if (!TextUtils.isEmpty(company.receiptAddress)) {
            companyAddress = company.receiptAddress;
        }

        String companyName = TextUtils.isEmpty(company.doingBusinessAs) ?
                company.name : company.doingBusinessAs;

        // Without a logo the image view is hidden, not cleared, so nothing of it shows in print.
        Bitmap receiptLogo = company.getReceiptLogo();
        show = receiptLogo != null;
        if (show) {
            mCompanyImageView.setImageBitmap(receiptLogo);
        }
        mCompanyImageView.setVisibility(show ? View.VISIBLE : View.GONE);

        mCompanyNameTextView.setText(companyName);
        mCompanyAddressTextView.setText(companyAddress);
        mCompanyEmailTextView.setText(company.adminEmail);
        mCompanyPhoneTextView.setText(LocalizationManager.formatPhoneNumber(company.phone));
    }

    private void setupAppointmentsByList() {
        int nPrintLimit = BookingSettings.getAppointmentPrintLimit();
        // subList is a view of mBookings, so the caller's list is read in place. Example: with 30
        // bookings and a limit of 25, the first 25 are printed.
        List<DBBooking> bookings = mBookings.size() > nPrintLimit ? mBookings.subList(0, nPrintLimit) : mBookings;
        bindBooking(bookings);
    }

    private void setupAppointmentsByCursor() {
        // moveToFirst also rewinds a cursor that an earlier redraw left at its end. An empty or
        // closed cursor prints no cells, but the header still shows.
        if (mDataCursor == null || mDataCursor.isClosed() || !mDataCursor.moveToFirst()) {
            return;
        }

        // Cursor positions are zero-based, so the limit becomes the last allowed position. With a
        // limit of 25, positions 0 through 24 are read, which is 25 rows.
        int nPrintLimit = BookingSettings.getAppointmentPrintLimit() - 1;
        List<Long> bookingIds = new ArrayList<>();
        while (mDataCursor.getPosition() <= nPrintLimit) {
            int columnIndex = mDataCursor.getColumnIndex("_id");
            if (columnIndex != -1) {
                bookingIds.add(mDataCursor.getLong(columnIndex));
            }
            // Ends the loop early when the cursor has fewer rows than the limit.
            if (!mDataCursor.moveToNext()) {
                break;
            }
        }

        // A cursor without an "_id" column collects nothing and stops here.
        if (bookingIds.isEmpty()) {
            return;
        }

        // Builds one placeholder per id, e.g. "_id IN (?,?,?)" for three ids, and the ids are
        // bound as query arguments.
        String whereClause = String.format("%s IN (%s)",
                "_id", ListHelper.join(Collections.nCopies(bookingIds.size(), "?"), ","));

        List<DBBooking> items = new Select().
                from(DBBooking.class).
                where(whereClause, bookingIds.toArray()).
                execute();

        if (items != null) {
            bindBooking(items);
        }
    }

    private void bindBooking(List<DBBooking> bookings) {
        for (DBBooking booking : bookings) {
            bindBooking(booking);
        }
    }

    /**
     * Each booking gets its own cell, inflated without a parent and appended to
     * mAppointmentsContainer; null entries are skipped.
     */
    private void bindBooking(DBBooking booking) {
        if (booking == null) {
            return;
        }

        View cell = LayoutInflater.from(getActivity()).inflate(R.layout.item_appointment_details, null);

        View dateContainer = cell.findViewById(R.id.date_container);
        TextView dateTextView = cell.findViewById(R.id.date_text_view);
        TextView customerNameTextView = cell.findViewById(R.id.customer_name_text_view);

        View serviceContainer = cell.findViewById(R.id.service_container);
        TextView serviceNameTextView = cell.findViewById(R.id.service_name_text_view);

        View providerContainer = cell.findViewById(R.id.provider_container);
        TextView providerTextView = cell.findViewById(R.id.provider_text_view);

        // Both customer types use the customer print settings for notes and alerts; only
        // CustomerCompact also drops the provider row.
        boolean isCustomerType = mType == AppointmentDetailsPopup.Type.Customer
                || mType == AppointmentDetailsPopup.Type.CustomerCompact;

        boolean isCompact = mType == AppointmentDetailsPopup.Type.CustomerCompact;

        String date = LocalizationManager.getFormattedDate(booking.getStartDate());
        // A booking whose formatted date is empty hides the whole date row.
        boolean show = !TextUtils.isEmpty(date);
        dateTextView.setText(show ? date : "");
        dateContainer.setVisibility(show ? View.VISIBLE : View.GONE);

        // The same customer is passed to bindAlerts below, so a missing customer also hides
        // alerts.
        DBCustomer customer = booking.getCustomer();
        customerNameTextView.setText(customer != null ? customer.getFullName(true) : "");

        DBProductService service = booking.getProductService();
        show = service != null;
        serviceContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        serviceNameTextView.setText(show ? service.name : "");

        bindAddons(cell, booking);
        bindNotes(cell, isCustomerType, booking);
        bindAlerts(cell, isCustomerType, customer);

        if (isCompact) {
            providerContainer.setVisibility(View.GONE);
        } else {
            DBEmployee employee = booking.getEmployee();
            show = employee != null;
            providerContainer.setVisibility(show ? View.VISIBLE : View.GONE);
            providerTextView.setText(show ? employee.fullName : "");
        }

        mAppointmentsContainer.addView(cell);
    }

    /**
     * getDimension already returns pixels, so the size is applied as pixels to avoid scaling it
     * twice.
     */
    private View createAddonTextView(String text) {
       TextView textView = new TextView(mAppointmentsContainer.getContext());
       textView.setText(text);
       textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
               getResources().getDimension(R.dimen.fixed_large_font_size));
       return textView;
    }

    /**
     * A cell layout without the add-on views is left untouched.
     */
    private void bindAddons(View cell, DBBooking booking) {
        TextView addonsTitleTextView = cell.findViewById(R.id.addons_title_text_view);
        LinearLayout addonsContainer = cell.findViewById(R.id.addons_container);

        if (addonsContainer == null || addonsTitleTextView == null) {
            return;
        }

        List<DBBookingAddon> addons = booking.getAddons();
        // Visibility follows the raw add-on count, so add-ons skipped below for lacking a service
        // still count toward showing the title.
        boolean show = !addons.isEmpty();
        addonsContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        addonsTitleTextView.setVisibility(show ? View.VISIBLE : View.GONE);

        for (DBBookingAddon bookingAddon : addons) {
            DBProductService addonService = bookingAddon.getProductService();
            if (addonService == null) {
                continue;
            }

            View view = createAddonTextView(addonService.name);
            addonsContainer.addView(view);
        }
    }

    /**
     * Merchant prints always include the note; customer types include it only when the
     * booking-notes print setting is on.
     */
    private void bindNotes(View cell, boolean isCustomerType, DBBooking booking) {
        TextView notesTextView = cell.findViewById(R.id.notes_text_view);
        if (notesTextView == null) {
            return;
        }

        DBCustomerNote note = booking.getCustomerNote();
        boolean show = note != null && !TextUtils.isEmpty(note.note);
        boolean canShow = !isCustomerType || BookingSettings.isPrintIncludeBookingNotes();

        notesTextView.setVisibility(show && canShow ? View.VISIBLE : View.GONE);
        // The text is set even when canShow hides the view; visibility alone decides whether it
        // prints.
        notesTextView.setText(show ? note.note : "");
    }

    /**
     * Customer and merchant prints each have their own alert setting. The view is hidden when that
     * setting is off or there is no customer.
     */
    private void bindAlerts(View cell, boolean isCustomerType, DBCustomer customer) {
        TextView alertsTextView = cell.findViewById(R.id.alerts_text_view);
        if (alertsTextView == null) {
            return;
        }

        boolean canShow =
                (isCustomerType && BookingSettings.isPrintIncludeBookingAlertsForCustomer())
                        || (!isCustomerType && BookingSettings.isPrintIncludeBookingAlertsForMerchant());

        if (!canShow || customer == null) {
            alertsTextView.setVisibility(View.GONE);
            return;
        }

        List<DBCustomerNote> alerts = new ArrayList<>();

        // Alerts of the parent customer come first, followed by the customer's own.
        List<DBCustomerNote> parentAlerts = DBCustomerNote.getCustomerAlerts(customer.getParentCustomer());
        List<DBCustomerNote> customerAlerts = DBCustomerNote.getCustomerAlerts(customer);

        if (parentAlerts != null) {
            alerts.addAll(parentAlerts);
        }
        if (customerAlerts != null) {
            alerts.addAll(customerAlerts);
        }

        boolean show = !alerts.isEmpty();

        alertsTextView.setVisibility(show ? View.VISIBLE : View.GONE);

        if (!show) {
            return;
        }

        // Alerts are joined one per line. An alert with both a type and a customer prints as
        // "<type name> <for-customer label>: <note>"; otherwise only its note text is printed.
        String alertsText = ListHelper.join(ListHelper.map(alerts, alert -> {
            DBCustomerNoteType noteType = alert.getType();
            String alertTypeName = noteType != null ? noteType.name : LocalizationManager.getString(R.string.app_general_note);

            DBCustomer alertCustomer = alert.getCustomer();
            String alertCustomerName = alertCustomer != null ? LocalizationManager.getString(R.string.for_customer_pattern, alertCustomer.getFullName()) : "";

            return noteType != null && alertCustomer != null ? String.format("%s %s: %s", alertTypeName, alertCustomerName, alert.note) : alert.note;
        }), "\n");

        alertsTextView.setText(alertsText);
    }
}
