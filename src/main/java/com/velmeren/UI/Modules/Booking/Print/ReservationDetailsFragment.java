/*
 * Renders a printable reservation sheet for one boarding booking: company header, reservation
 * dates, customer and parent details, care schedules, overlapping appointments, selected activity
 * logs and a QR code footer. Callers hand in the booking and optional log filters through the two
 * setters. Each setter, and view creation, funnels into invalidateView. That method refills every
 * section from the database-backed model objects once a view and a booking are both present. Each
 * section method first decides its own visibility, so empty data collapses the section rather than
 * leaving stale or blank rows on the printout. The inflated root view is what gets printed.
 */
package com.velmeren.UI.Modules.Booking.Print;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBReceiptDesignerSettings;
import com.velmeren.DB.Models.DBStateProvince;
import com.velmeren.DB.Models.DBStockUnit;
import com.velmeren.Devices.Printer.ReceiptPrinting;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.Info.BoardingInfoFragment;
import com.velmeren.UI.Shared.Components.PrintableFormFragment;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ReservationDetailsFragment extends PrintableFormFragment {

    /**
     * Booking being printed; null means nothing is rendered and the layout keeps whatever it last
     * showed.
     */
    private DBBooking mBooking;
    /**
     * Log categories chosen by the caller; null or empty hides the logs section entirely. Each
     * entry can expand to several log types in setupLogs.
     */
    private List<BoardingInfoFragment.FilterType> mFilterTypes;

    private LinearLayout mCompanyContainer;
    private TextView mCompanyNameTextView;
    private TextView mCompanyAddressTextView;
    private TextView mCompanyEmailTextView;
    private TextView mCompanyPhoneTextView;
    private ImageView mCompanyImageView;

    private TextView mReservationDateTextView;
    private TextView mReservationServiceTitleTextView;
    private TextView mReservationServiceNameTextView;
    private TextView mReservationResourceTitleTextView;
    private TextView mReservationResourceNameTextView;

    private TextView mPetTitleTextView;
    private TextView mPetNameTextView;
    private TextView mPetInfoTextView;
    private TextView mParentTitleTextView;
    private TextView mParentNameTextView;
    private TextView mParentContactTextView;
    private TextView mNotesTitleTextView;
    private TextView mNotesTextView;

    private LinearLayout mMedicalScheduleSection;
    private LinearLayout mMedicalScheduleContainer;
    private TextView mMedicalScheduleNotesTextView;
    private LinearLayout mFeedingScheduleSection;
    private LinearLayout mFeedingScheduleContainer;
    private TextView mFeedingScheduleNotesTextView;
    private LinearLayout mExerciseScheduleSection;
    private LinearLayout mExerciseScheduleContainer;
    private TextView mExerciseScheduleNotesTextView;
    private View mScheduleSeparator;

    private LinearLayout mAppointmentsSection;
    private LinearLayout mAppointmentsContainer;
    private View mAppointmentsSeparator;

    private LinearLayout mLogsSection;
    private LinearLayout mLogsContainer;
    private View mLogsSeparator;

    private ImageView mBarcodeImageView;

    /**
     * May be called before the view exists. The value is then only stored, and onViewCreated
     * renders it later through invalidateView.
     */
    public void setBooking(DBBooking booking) {
        mBooking = booking;
        invalidateView();
    }

    /**
     * Like setBooking, this stores the filters and re-renders only if the view is already
     * attached.
     */
    public void setFilterTypes(List<BoardingInfoFragment.FilterType> filterTypes) {
        mFilterTypes = filterTypes;
        invalidateView();
    }

    /**
     * Hands the whole inflated root to the printable base class, so everything laid out here,
     * including hidden sections, defines the printed page.
     */
    @Override
    protected View getPrintableView() {
        return getView();
    }

    /**
     * Only inflates the layout and caches child views; no data is bound here, because the booking
     * may not be set yet.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation_details, container, false);

        mCompanyContainer = (LinearLayout)view.findViewById(R.id.company_details_container);
        mCompanyImageView = (ImageView)view.findViewById(R.id.company_image_view);
        mCompanyNameTextView = (TextView)view.findViewById(R.id.company_name_text_view);
        mCompanyAddressTextView = (TextView)view.findViewById(R.id.company_address_text_view);
        mCompanyEmailTextView = (TextView)view.findViewById(R.id.company_email_text_view);
        mCompanyPhoneTextView = (TextView)view.findViewById(R.id.company_phone_text_view);

        mReservationDateTextView = (TextView)view.findViewById(R.id.date_text_view);
        mReservationServiceTitleTextView = (TextView)view.findViewById(R.id.service_title_text_view);
        mReservationServiceNameTextView = (TextView)view.findViewById(R.id.service_name_text_view);
        mReservationResourceTitleTextView = (TextView)view.findViewById(R.id.resource_title_text_view);
        mReservationResourceNameTextView = (TextView)view.findViewById(R.id.resource_name_text_view);

        mPetTitleTextView = (TextView)view.findViewById(R.id.pet_title_text_view);
        mPetNameTextView = (TextView)view.findViewById(R.id.pet_name_text_view);
        mPetInfoTextView = (TextView)view.findViewById(R.id.pet_info_text_view);
        mParentTitleTextView = (TextView)view.findViewById(R.id.parent_title_text_view);
        mParentNameTextView = (TextView)view.findViewById(R.id.parent_name_text_view);
        mParentContactTextView = (TextView)view.findViewById(R.id.parent_contact_text_view);
        mNotesTitleTextView = (TextView)view.findViewById(R.id.notes_title_text_view);
        mNotesTextView = (TextView)view.findViewById(R.id.notes_text_view);

        mMedicalScheduleSection = (LinearLayout)view.findViewById(R.id.medical_schedule_section);
        mMedicalScheduleContainer = (LinearLayout)view.findViewById(R.id.medical_schedule_container);
        mMedicalScheduleNotesTextView = (TextView)view.findViewById(R.id.medical_notes_text_view);
        mFeedingScheduleSection = (LinearLayout)view.findViewById(R.id.feeding_schedule_section);
        mFeedingScheduleContainer = (LinearLayout)view.findViewById(R.id.feeding_schedule_container);
        mFeedingScheduleNotesTextView = (TextView)view.findViewById(R.id.feeding_notes_text_view);
        mExerciseScheduleSection = (LinearLayout)view.findViewById(R.id.exercise_schedule_section);
        mExerciseScheduleContainer = (LinearLayout)view.findViewById(R.id.exercise_schedule_container);
        mExerciseScheduleNotesTextView = (TextView)view.findViewById(R.id.exercise_notes_text_view);
        mScheduleSeparator = view.findViewById(R.id.schedule_separator);

        mAppointmentsSection = (LinearLayout)view.findViewById(R.id.appointments_section);
        mAppointmentsContainer = (LinearLayout)view.findViewById(R.id.appointments_container);
        mAppointmentsSeparator = view.findViewById(R.id.appointments_separator);

        mLogsSection = (LinearLayout)view.findViewById(R.id.logs_section);
        mLogsContainer = (LinearLayout)view.findViewById(R.id.logs_container);
        mLogsSeparator = view.findViewById(R.id.logs_separator);

        mBarcodeImageView = (ImageView)view.findViewById(R.id.barcode_image_view);

        return view;
    }

    /**
     * Covers the case where setBooking or setFilterTypes ran before the view existed: rendering is
     * deferred until this point.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        invalidateView();
    }

    /**
     * Single refresh entry point used by both setters and view creation. It bails out when
     * detached, when the view is not yet created, or when no booking is set, so the cached view
     * fields are never touched while null. Each section method is independent, but all of them
     * read the same booking.
     */
    private void invalidateView() {
        if (getActivity() == null || getView() == null || mBooking == null) {
            return;
        }

        setupCompanyInfo(mBooking);
        setupReservationInfo(mBooking);
        setupCustomerInfo(mBooking);
        setupSchedules(mBooking);
        setupAppointments(mBooking);
        setupLogs(mBooking);
        setupFooter(mBooking);
    }

    /**
     * Hides the whole company block when the booking has no company id. If the id is set but the
     * company record cannot be loaded, only the name line is shown, as a localized location-id
     * string.
     */
    private void setupCompanyInfo(DBBooking booking) {
        boolean isVisible = booking.companyId != null;
        mCompanyContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (!isVisible) {
            return;
        }

        DBCompany company = booking.getCompany();
        boolean hasCompany = company != null;
        int companyVisibility = hasCompany ? View.VISIBLE : View.GONE;
        // These visibilities are reset on every call so a previously loaded company does not leave
        // old address or logo rows visible for a booking whose company is missing.
        mCompanyImageView.setVisibility(companyVisibility);
        mCompanyAddressTextView.setVisibility(companyVisibility);
        mCompanyEmailTextView.setVisibility(companyVisibility);
        mCompanyPhoneTextView.setVisibility(companyVisibility);

        if (!hasCompany) {
            mCompanyNameTextView.setText(LocalizationManager.getString(R.string.location_id, booking.companyId));
            return;
        }

        DBStateProvince state = company.getState();

        // Builds the fallback address from optional parts, each carrying its own separator so
        // missing parts leave no stray punctuation. For example city "C", state abbreviation "S"
        // and zip "Z" give "C, S Z". A street line, when present, is prefixed on its own line.
        String city = company.city != null ? company.city + ", " : "";
        String stateCode = state != null && state.abbreviation != null ? state.abbreviation + " " : "";
        String zip = company.zip != null ? company.zip : "";
        String address = TextUtils.isEmpty(company.address) ? String.format("%s%s%s", city, stateCode, zip) : String.format("%s\n%s%s%s", company.address, city, stateCode, zip);
        // A non-empty receipt address replaces the composed one completely.
        if (!TextUtils.isEmpty(company.receiptAddress)) {
            address = company.receiptAddress;
        }

        // Prefers the doing-business-as name and falls back to the legal name when it is empty.
        String companyName = TextUtils.isEmpty(company.doingBusinessAs) ? company.name : company.doingBusinessAs;

        // Append the company id when the booking belongs to another company than the current one
        DBCompany dbCompany = DBCompany.currentCompany();
        // Objects.equals tolerates a null server id. Locale.US keeps the id in ASCII digits, so
        // company id 42 viewed from another current company prints as " (42)" after the name.
        boolean isLocalCompany = (dbCompany != null && Objects.equals(dbCompany.serverId, booking.companyId));
        String companyIdStr = isLocalCompany ? "" : String.format(Locale.US, " (%d)", booking.companyId);

        Bitmap logoBitmap = company.getReceiptLogo();
        boolean isLogoExists = logoBitmap != null;
        if (isLogoExists) {
            mCompanyImageView.setImageBitmap(logoBitmap);
        }
        // Overrides the visibility set above: the image is shown only when a receipt logo bitmap
        // actually exists.
        mCompanyImageView.setVisibility(isLogoExists ? View.VISIBLE : View.GONE);

        mCompanyNameTextView.setText(String.format("%s%s", companyName, companyIdStr));
        mCompanyAddressTextView.setText(address);
        mCompanyEmailTextView.setText(company.adminEmail);
        // The phone number goes through the localization formatter rather than being shown raw.
        mCompanyPhoneTextView.setText(LocalizationManager.formatPhoneNumber(company.phone));
    }

    /**
     * Fills the reservation header: the date line plus the optional service and room rows, each
     * row hidden when its record is missing.
     */
    private void setupReservationInfo(DBBooking booking) {
        DBProductService service = booking.getProductService();

        // The start date is always shown. When time selection is enabled the line becomes "start -
        // end" followed by the duration on a second line, using the same format flags for both
        // ends.
        String date = LocalizationManager.formatDate(booking.startDate, 131093);
        if (booking.isTimeSelectionEnabled()) {
            date = String.format(
                    "%s - %s\n%s",
                    date,
                    LocalizationManager.formatDate(booking.endDate, 131093),
                    booking.getFormattingDuration()
            );
        }
        mReservationDateTextView.setText(date);


        // Title and name rows are toggled together so a label never appears without its value.
        String serviceTitle = LocalizationManager.getString(R.string.service) + ":";
        String serviceName = service != null ? service.name : null;
        mReservationServiceTitleTextView.setText(serviceTitle);
        mReservationServiceNameTextView.setText(serviceName);
        mReservationServiceTitleTextView.setVisibility(service != null ? View.VISIBLE : View.GONE);
        mReservationServiceNameTextView.setVisibility(service != null ? View.VISIBLE : View.GONE);

        String resourceTitle = LocalizationManager.getString(R.string.booking_room) + ":";
        DBBookingResources bookingResource = booking.getResource();
        String bookingResourceName = bookingResource != null ? bookingResource.name : null;
        mReservationResourceTitleTextView.setText(resourceTitle);
        mReservationResourceNameTextView.setText(bookingResourceName);
        mReservationResourceTitleTextView.setVisibility(bookingResource != null ? View.VISIBLE : View.GONE);
        mReservationResourceNameTextView.setVisibility(bookingResource != null ? View.VISIBLE : View.GONE);
    }

    /**
     * The pet rows are driven by the booking's customer; the parent rows by that customer's parent
     * customer; the notes rows by the booking's customer note.
     */
    private void setupCustomerInfo(DBBooking booking) {
        DBCustomer customer = booking.getCustomer();
        boolean hasCustomer = customer != null;
        int customerVisibility = hasCustomer ? View.VISIBLE : View.GONE;
        mPetTitleTextView.setVisibility(customerVisibility);
        mPetNameTextView.setVisibility(customerVisibility);
        mPetInfoTextView.setVisibility(customerVisibility);
        if (hasCustomer) {
            mPetNameTextView.setText(customer.getFullName(false, false));
            String petsInfo = customer.getChildCustomerDescription();
            mPetInfoTextView.setText(petsInfo);
            // Runs after the shared visibility above, so the info line is hidden again when the
            // customer has no child description.
            mPetInfoTextView.setVisibility(TextUtils.isEmpty(petsInfo) ? View.GONE : View.VISIBLE);
        }

        // The parent is looked up only when a customer exists; with no customer all parent rows
        // collapse.
        DBCustomer parentCustomer = hasCustomer ? customer.getParentCustomer() : null;
        boolean hasParent = parentCustomer != null;
        int parentVisibility = hasParent ? View.VISIBLE : View.GONE;
        mParentTitleTextView.setVisibility(parentVisibility);
        mParentNameTextView.setVisibility(parentVisibility);
        mParentContactTextView.setVisibility(parentVisibility);
        if (hasParent) {
            mParentNameTextView.setText(parentCustomer.getFullName(false));
            mParentContactTextView.setText(parentCustomer.getContactInfo(true));
        }

        DBCustomerNote note = booking.getCustomerNote();
        String notes = note != null ? note.note : null;
        mNotesTextView.setText(notes);
        // Visibility follows the note record, not its text, so a note object with empty text still
        // shows the title and an empty body.
        mNotesTitleTextView.setVisibility(note != null ? View.VISIBLE : View.GONE);
        mNotesTextView.setVisibility(note != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds three parallel sections for medical, feeding and exercise care. Each section is shown
     * when it has either a non-empty note or at least one schedule row.
     */
    private void setupSchedules(DBBooking booking) {
        DBCustomerNote medicalNote = booking.getNote(DBBookingLog.Type.Medical);
        DBCustomerNote feedingNote = booking.getNote(DBBookingLog.Type.Feeding);
        DBCustomerNote exerciseNote = booking.getNote(DBBookingLog.Type.Exercise);

        // The third argument is passed as false for all three schedule queries.
        List<DBBookingSchedule> medicalList = DBBookingSchedule.getAll(
                booking,
                DBBookingLog.Type.Medical,
                false
        );
        List<DBBookingSchedule> feedingList = DBBookingSchedule.getAll(
                booking,
                DBBookingLog.Type.Feeding,
                false
        );
        List<DBBookingSchedule> exerciseList = DBBookingSchedule.getAll(
                booking,
                DBBookingLog.Type.Exercise,
                false
        );

        String medicalNotes = medicalNote != null ? medicalNote.note : null;
        boolean hasMedicalNote = !TextUtils.isEmpty(medicalNotes);
        // The text is set only for non-empty notes; the view is hidden otherwise, so stale text
        // from a previous booking is never visible.
        if (hasMedicalNote) {
            mMedicalScheduleNotesTextView.setText(medicalNotes);
        }
        mMedicalScheduleNotesTextView.setVisibility(hasMedicalNote ? View.VISIBLE : View.GONE);

        String feedingNotes = feedingNote != null ? feedingNote.note : null;
        boolean hasFeedingNote = !TextUtils.isEmpty(feedingNotes);
        if (hasFeedingNote) {
            mFeedingScheduleNotesTextView.setText(feedingNotes);
        }
        mFeedingScheduleNotesTextView.setVisibility(hasFeedingNote ? View.VISIBLE : View.GONE);

        String exerciseNotes = exerciseNote != null ? exerciseNote.note : null;
        boolean hasExerciseNote = !TextUtils.isEmpty(exerciseNotes);
        if (hasExerciseNote) {
            mExerciseScheduleNotesTextView.setText(exerciseNotes);
        }
        mExerciseScheduleNotesTextView.setVisibility(hasExerciseNote ? View.VISIBLE : View.GONE);

        // The containers are cleared before rows are added; without this every re-render would
        // append duplicate schedule lines.
        mFeedingScheduleContainer.removeAllViews();
        mMedicalScheduleContainer.removeAllViews();
        mExerciseScheduleContainer.removeAllViews();

        addScheduleItem(medicalList, DBBookingLog.Type.Medical);
        addScheduleItem(feedingList, DBBookingLog.Type.Feeding);
        addScheduleItem(exerciseList, DBBookingLog.Type.Exercise);

        boolean isMedicalVisible = hasMedicalNote || !medicalList.isEmpty();
        boolean isFeedingVisible = hasFeedingNote || !feedingList.isEmpty();
        boolean isExerciseVisible = hasExerciseNote || !exerciseList.isEmpty();
        mMedicalScheduleSection.setVisibility(isMedicalVisible ? View.VISIBLE : View.GONE);
        mFeedingScheduleSection.setVisibility(isFeedingVisible ? View.VISIBLE : View.GONE);
        mExerciseScheduleSection.setVisibility(isExerciseVisible ? View.VISIBLE : View.GONE);

        // One shared separator appears if any of the three sections is visible, and disappears
        // only when all three are hidden.
        mScheduleSeparator.setVisibility(isMedicalVisible || isFeedingVisible || isExerciseVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates one plain TextView per schedule and appends it to the container matching the given
     * type. A type outside the three handled cases yields no container, and its rows are dropped.
     */
    private void addScheduleItem(List<DBBookingSchedule> scheduleList, DBBookingLog.Type bookingLogType) {
        for (DBBookingSchedule schedule : scheduleList) {
            // Rows are built in code from the activity supplied by ActivityManagerBase.
            // setTextSize with no unit uses scaled pixels, while the padding values are raw
            // pixels.
            TextView textView = new TextView(ActivityManagerBase.getActivity());
            textView.setTextSize(16);
            textView.setPadding(24, 0, 10, 0);
            textView.setText(getScheduleDescription(schedule, bookingLogType));

            LinearLayout container = null;
            switch (bookingLogType) {
                case Medical:
                    container = mMedicalScheduleContainer;
                    break;
                case Feeding:
                    container = mFeedingScheduleContainer;
                    break;
                case Exercise:
                    container = mExerciseScheduleContainer;
                    break;
            }

            if (container != null) {
                container.addView(textView);
            }
        }
    }

    /**
     * Produces one localized line per schedule. The argument order passed to String.format must
     * match the placeholders in the matching string resource. Any other log type returns an empty
     * string.
     */
    private String getScheduleDescription(DBBookingSchedule schedule, DBBookingLog.Type bookingLogType) {
        DBStockUnit unitType = schedule.getUnitType();
        String unitTypeStr = unitType != null ? unitType.getFullName() : "";
        // Default time text is built from the schedule's selected time types and is used by all
        // three patterns.
        String defaultTimeStr = DBBookingSchedule.TimeType.buildTitle(schedule.getTimeTypes());

        if (bookingLogType == DBBookingLog.Type.Feeding) {
            DBBookingSchedule.ProviderType providerType = schedule.getProviderType();
            String feedingBy = providerType != null ? providerType.getTitle() : "";

            // Standard-configured feedings show the time-type title. Other configurations show the
            // schedule's start time, formatted as a time only.
            String feedingTime = schedule.getConfigType().isStandard() ? defaultTimeStr :
                    LocalizationManager.formatDate(schedule.getStartDate(), DateUtils.FORMAT_SHOW_TIME);
            return String.format(
                    LocalizationManager.getString(R.string.boarding_feeding_schedule_details_pattern),
                    feedingTime,
                    schedule.getUnitValue(),
                    unitTypeStr,
                    schedule.getUnitName(),
                    feedingBy
            );
        } else if (bookingLogType == DBBookingLog.Type.Medical) {
            // Medical and exercise entries get both the time-type title and the schedule's own
            // time description, so their patterns expect both values.
            String timeStr = schedule.getTimeDescription(false);
            return String.format(
                    LocalizationManager.getString(R.string.boarding_medical_schedule_details_pattern),
                    schedule.getUnitValue(),
                    unitTypeStr,
                    schedule.getUnitName(),
                    defaultTimeStr,
                    timeStr
            );
        } else if (bookingLogType == DBBookingLog.Type.Exercise) {
            String timeStr = schedule.getTimeDescription(false);
            return String.format(
                    LocalizationManager.getString(R.string.boarding_exercise_schedule_details_pattern),
                    unitTypeStr,
                    defaultTimeStr,
                    timeStr
            );
        }

        return "";
    }

    /**
     * Lists the customer's appointment bookings that overlap this booking's date range, ordered by
     * start date. Each appointment becomes one inflated row with date and service.
     */
    private void setupAppointments(DBBooking booking) {
        DBCustomer customer = booking.getCustomer();
        boolean hasCustomer = customer != null;

        // Hidden up front so every early return below leaves the section and its separator
        // collapsed.
        mAppointmentsSection.setVisibility(View.GONE);
        mAppointmentsSeparator.setVisibility(View.GONE);

        // The overlap query needs both range ends and a customer; a booking missing any of them
        // shows no appointments.
        if (!hasCustomer || booking.startDate == null || booking.endDate == null) {
            return;
        }

        List<DBBooking> bookingList = DBBooking.customerOverlappingSelection(
                customer,
                DBBooking.Type.Appointment,
                booking.startDate,
                booking.endDate
        ).orderBy("startDate").execute();

        if (bookingList == null || bookingList.isEmpty()) {
            return;
        }

        // Old rows are cleared only on this path; on the early returns above they stay in place
        // but are hidden with their section.
        mAppointmentsContainer.removeAllViews();
        mAppointmentsSection.setVisibility(View.VISIBLE);
        mAppointmentsSeparator.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(mAppointmentsSection.getContext());
        for (DBBooking b : bookingList) {
            View view = inflater.inflate(R.layout.item_reservation_appointment_details, mAppointmentsContainer, false);

            TextView dateTitleTextView = (TextView)view.findViewById(R.id.date_title_text_view);
            TextView dateTextView = (TextView)view.findViewById(R.id.date_text_view);
            TextView serviceTitleTextView = (TextView)view.findViewById(R.id.service_title_text_view);
            TextView serviceNameTextView = (TextView)view.findViewById(R.id.service_name_text_view);

            String dateTitle = LocalizationManager.getString(R.string.app_general_date) + ":";
            String dateStr = LocalizationManager.formatDate(b.getStartDate(), 131093);
            // An appointment whose formatted start date is empty hides both the date label and
            // value.
            boolean isDateVisible = !TextUtils.isEmpty(dateStr);
            dateTitleTextView.setText(dateTitle);
            dateTextView.setText(dateStr);
            dateTitleTextView.setVisibility(isDateVisible ? View.VISIBLE : View.GONE);
            dateTextView.setVisibility(isDateVisible ? View.VISIBLE : View.GONE);

            String serviceTitle = LocalizationManager.getString(R.string.service) + ":";
            DBProductService appointmentService = b.getProductService();
            String serviceName = appointmentService != null ? appointmentService.name : null;
            serviceTitleTextView.setText(serviceTitle);
            serviceNameTextView.setText(serviceName);
            serviceTitleTextView.setVisibility(appointmentService != null ? View.VISIBLE : View.GONE);
            serviceNameTextView.setVisibility(appointmentService != null ? View.VISIBLE : View.GONE);

            mAppointmentsContainer.addView(view);
        }
    }

    /**
     * Shows booking log entries whose types come from the selected filters, one inflated row per
     * log with type, date, optional employee and optional text.
     */
    private void setupLogs(DBBooking booking) {
        mLogsSection.setVisibility(View.GONE);
        mLogsSeparator.setVisibility(View.GONE);

        if (mFilterTypes == null || mFilterTypes.isEmpty()) {
            return;
        }

        // Flattens each filter into its underlying log types. Duplicates are not removed, and a
        // filter list that expands to no types hides the section.
        List<DBBookingLog.Type> filterTypes = new ArrayList<>();
        for (BoardingInfoFragment.FilterType filterType : mFilterTypes) {
            filterTypes.addAll(filterType.getTypes());
        }
        if (filterTypes.isEmpty()) {
            return;
        }

        List<DBBookingLog> bookingLogs = DBBookingLog.getAll(booking, filterTypes);
        if (bookingLogs == null || bookingLogs.isEmpty()) {
            return;
        }

        mLogsContainer.removeAllViews();
        mLogsSection.setVisibility(View.VISIBLE);
        mLogsSeparator.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(mLogsContainer.getContext());

        for (DBBookingLog log : bookingLogs) {
            View view = inflater.inflate(R.layout.item_reservation_logs_details, mLogsContainer, false);

            TextView typeTextView = (TextView)view.findViewById(R.id.type_text_view);
            TextView dateTextView = (TextView)view.findViewById(R.id.date_text_view);
            TextView employeeTextView = (TextView)view.findViewById(R.id.employee_text_view);
            TextView logTextView = (TextView)view.findViewById(R.id.log_text_view);

            DBBookingLog.Type bookingLogType = log.getType();
            // For editable log types the row shows the generated description. For all other types
            // it shows the log's free-text note.
            boolean byAdmin = bookingLogType.isEditable();

            typeTextView.setText(bookingLogType.getActionTitle());
            dateTextView.setText(LocalizationManager.getFormattedDate(log.getDate()));

            String employee = log.getEmployeeFullName();
            boolean hasEmployee = !TextUtils.isEmpty(employee);
            if (hasEmployee) {
                employeeTextView.setText(employee);
            }
            // Employee and text rows are hidden when empty, so rows without them print as just
            // type and date.
            employeeTextView.setVisibility(hasEmployee ? View.VISIBLE : View.GONE);

            String logStr = byAdmin ? log.getDescription() : log.note;
            boolean hasLogStr = !TextUtils.isEmpty(logStr);
            if (hasLogStr) {
                logTextView.setText(logStr);
            }
            logTextView.setVisibility(hasLogStr ? View.VISIBLE : View.GONE);

            mLogsContainer.addView(view);
        }
    }

    /**
     * Encodes the booking's server id, as its decimal string, into a QR code bitmap. If no bitmap
     * is produced, the footer image is hidden instead of showing an old code.
     */
    private void setupFooter(DBBooking booking) {
        Bitmap barcodeBitmap = ReceiptPrinting.createBarcodeBitmap(String.valueOf(booking.serverId), DBReceiptDesignerSettings.BarcodeState.Qrcode);
        boolean hasBarcode = barcodeBitmap != null;
        if (hasBarcode) {
            mBarcodeImageView.setImageBitmap(barcodeBitmap);
        }
        mBarcodeImageView.setVisibility(hasBarcode ? View.VISIBLE : View.GONE);
    }
}
