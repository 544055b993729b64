/*
 * Builds a read-only row model for one entry of the boarding list from a DBBooking, computing
 * every display string, resource id and View visibility flag once in the four-argument
 * constructor, to which the other two constructors delegate. Along the way the constructor calls
 * getFormattedDate for the date text and buildEvents for schedule and appointment events.
 * buildEvents hands each candidate event to addEvent, which keeps only displayable ones in the
 * events list. equals and hashCode cover the computed display fields, so two models built from the
 * same booking with the same display state compare equal.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Views.List;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.DB.AlertCriteria;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBConversation;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.BoardingEvent;
import com.velmeren.UI.Modules.Booking.Boarding.BoardingMasterFragment;
import com.velmeren.UI.Modules.Booking.Boarding.Settings.BoardingAdditionalSettingsFragment;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterFragment;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class BoardingListModel {

    /**
     * Filled only during construction through addEvent; the field initializer runs before the
     * constructor body, so the list exists when buildEvents is called.
     */
    private final List<BoardingEvent> events = new ArrayList<>();

    private final DBBooking booking;
    private final DBProductService.ServiceType serviceType;
    private final String name;
    private final String description;
    private final int backgroundResId;
    private final String resourceName;
    private final String providerName;
    private final String durationText;
    private final String actionName;
    private final int nextActionResId;
    public final boolean isCheckedOut;
    private final String dateText;
    /**
     * VISIBLE only for Confirmed or NotConfirmed bookings, the same cases in which status is
     * non-null.
     */
    public final int statusVisibility;

    public final int descriptionVisibility;
    public final int dateVisibility;
    public final int resourceVisibility;
    public final int providerVisibility;
    public final int durationVisibility;
    public final int typeVisibility;
    public final int statusButtonVisibility;
    public final int warningVisibility;
    public final int alertsVisibility;
    public final int familyIconVisibility;
    public final int expiredFieldsVisibility;
    public final int boardingIconVisibility;
    public final int unsubscribeVisibility;
    public final int employeePreferenceVisibility;
    public final int firstAppointmentVisibility;
    public final int membershipVisibility;
    public final int onlineBookingVisibility;
    public final int depositVisibility;
    public final int noteVisibility;
    public final int creditCardVisibility;
    /**
     * Raw count from DBConversation for the booking's customer; unreadMessagesVisibility is
     * VISIBLE only when this is above zero.
     */
    public final int unreadMessagesCount;
    public final int unreadMessagesVisibility;
    public final int iconsVisibility;
    public final int previousButtonVisibility;
    public final int nextButtonVisibility;

    /**
     * Holds the booking status only while it is Confirmed or NotConfirmed, and null otherwise.
     */
    private final DBBooking.BookingStatus status;

    public DBBooking getBooking() {
        return booking;
    }

    public DBProductService.ServiceType getServiceType() {
        return serviceType;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getDurationText() {
        return durationText;
    }

    public String getActionName() {
        return actionName;
    }

    public int getNextActionResId() {
        return nextActionResId;
    }

    public String getDateText() {
        return dateText;
    }

    /**
     * Returns the internal list itself rather than a copy, so a caller that modifies it also
     * changes this model's equals and hashCode results.
     */
    public List<BoardingEvent> getEvents() {
        return events;
    }

    public DBBooking.BookingStatus getStatus() {
        return status;
    }

    /**
     * Used with list filters; onDate is null, so the row is not treated as being on a date filter.
     */
    public BoardingListModel(@NonNull DBBooking booking, @Nullable BoardingListFragment.StatusFilter statusFilter,
                             @Nullable DateFilterFragment.DateFilter dateFilter) {
        this(booking, statusFilter, dateFilter, null);
    }

    /**
     * Used for a specific day; with both filters null, the late-checkout background is never
     * chosen, and getFormattedDate treats the missing date filter as Today.
     */
    public BoardingListModel(@NonNull DBBooking booking, @Nullable Date onDate) {
        this(booking, null, null, onDate);
    }

    public BoardingListModel(@NonNull DBBooking booking, BoardingListFragment.StatusFilter statusFilter,
                             @Nullable DateFilterFragment.DateFilter dateFilter,
                             @Nullable Date onDate) {
        // Assigned first because buildEvents, called later in this constructor, reads this field
        // and returns at once when it is null.
        this.booking = booking;
        boolean isOnDateFilter = onDate != null;
        DBCustomer customer = booking.getCustomer();
        DBBooking.BookingStatus bookingStatus = booking.getStatus();
        DBBookingResources resource = booking.getResource();
        DBProductService productService = booking.getProductService();
        String resourceName;
        String providerName;
        String duration = "";
        // Without a customer the name becomes empty and the description null, which hides the
        // description line.
        String name = customer != null ? customer.getFullName() : "";
        String description = customer != null ? customer.getChildCustomerDescription() : null;
        boolean isAppointment = !booking.isBoardingType();
        // An appointment for which allowToSeeFutureAppointmentDetails returns false; its service
        // and employee names are blanked further down.
        boolean isTodayAppointment = isAppointment && !DBBooking.allowToSeeFutureAppointmentDetails(booking);
        boolean isLateCheckOut = statusFilter == BoardingListFragment.StatusFilter.LateCheckOut;
        boolean isDaycare = productService != null && productService.isDaycareType();
        boolean isCompactMode = BoardingMasterFragment.isCompactMode();

        isCheckedOut = bookingStatus == DBBooking.BookingStatus.CheckedOut;
        boolean inService = bookingStatus == DBBooking.BookingStatus.InService;
        boolean notCheckedIn = bookingStatus == DBBooking.BookingStatus.NotCheckedIn;
        // Pending covers both confirmation states and drives status, statusVisibility and the
        // action label.
        boolean pending = bookingStatus == DBBooking.BookingStatus.Confirmed || bookingStatus == DBBooking.BookingStatus.NotConfirmed;
        // Falls back to Boarding when there is no product service or it has no service type id.
        DBProductService.ServiceType serviceType = productService != null && productService.serviceTypeId != null
                ? DBProductService.ServiceType.fromId(productService.serviceTypeId) : DBProductService.ServiceType.Boarding;

        this.serviceType = serviceType;
        status = pending ? bookingStatus : null;
        statusVisibility = pending ? View.VISIBLE : View.GONE;

        int backgroundId;
        // The late-checkout filter's warning background takes precedence over the appointment and
        // boarding backgrounds.
        if (isLateCheckOut) {
            backgroundId = R.drawable.selector_rect_warning;
        } else {
            backgroundId = isAppointment ? R.drawable.selector_rect_thin_grey : R.drawable.selector_rect_thin;
        }
        backgroundResId = backgroundId;

        resourceName = resource != null ? resource.name : "";
        // On a date filter, or for any appointment, the resource line shows the service name
        // instead of the boarding resource name, and it is left empty for appointments whose
        // details are hidden.
        if (isOnDateFilter || isAppointment) {
            resourceName = productService != null && !isTodayAppointment ? productService.name : "";
        }

        // Only appointments show a provider; boarding rows always get an empty provider name and
        // so a hidden provider view.
        DBEmployee employee = isAppointment ? booking.getEmployee() : null;
        providerName = employee != null && !isTodayAppointment ? employee.toString() : "";

        if (isAppointment) {
            duration = booking.getFormattingDuration();
        }

        boolean isEarlyCheckOut = booking.isEarlyCheckOut();
        boolean allowEarlyCheckout = BoardingAdditionalSettingsFragment.shouldAllowEarlyCheckoutAppointments();

        // Pending bookings borrow NotCheckedIn's action label; inService, notCheckedIn, pending
        // and isCheckedOut were already taken from the original status, so only the label is
        // affected.
        bookingStatus = pending ? DBBooking.BookingStatus.NotCheckedIn : bookingStatus;
        // The early check-out label applies only to an in-service booking flagged as early; every
        // other case uses the status's own action text.
        String actionName = isEarlyCheckOut && inService ? LocalizationManager.getString(R.string.booking_early_check_out) : bookingStatus.getAction();
        int nextActionResId = inService ? com.velmeren.isskit.R.string.icon_shopping_cart : com.velmeren.isskit.R.string.icon_long_arrow_right;

        String dateDescription = "";
        // Checked-out rows keep an empty date text, which matches their hidden date view.
        if (!isCheckedOut) {
            // Daycare and appointment rows share the same-day time format path in
            // getFormattedDate.
            boolean appointmentAsDaycare = isDaycare || isAppointment;
            dateDescription = getFormattedDate(booking, appointmentAsDaycare, dateFilter, onDate);
        }

        // Schedule events are built only for boarding rows that are not checked out, outside
        // compact mode, and only for the types the company's boarding settings enable; with no
        // company or no settings the list stays empty.
        if (!isCheckedOut && !isCompactMode && !isAppointment) {
            DBCompany company = DBCompany.currentCompany();
            DBCompany.BoardingSettings settings = company != null ? company.getBoardingSettings() : null;
            List<BoardingEvent.Type> supportedEvents = Collections.emptyList();
            if (settings != null) {
                // An effectively final copy, so the lambda can capture the daycare flag.
                final boolean currentIsDaycare = isDaycare;
                supportedEvents = ListHelper.filter(BoardingEvent.Type.getScheduleSupported(), t -> settings.isScheduleEnabled(t.getScheduleId(), currentIsDaycare));
            }
            for (BoardingEvent.Type type : supportedEvents) {
                buildEvents(type, inService, isDaycare);
            }
        }
        // Appointment events are added even in compact mode, after the schedule events, so they
        // come last in the list.
        if (!isCheckedOut && !isAppointment) {
            buildEvents(BoardingEvent.Type.Appointments, inService, isDaycare);
        }

        java.sql.Date scheduledDate = booking.startDate;
        AlertCriteria criteria = new AlertCriteria().includeBookingAlertNotes().includeParentData().forCurrentLocationOnly(BookingSettings.forCurrentLocationOnly());
        boolean isCustomer = customer != null;
        boolean hasAlerts = isCustomer && !customer.getAlerts(criteria).isEmpty();
        // Only an explicit FALSE counts as missing info; a null isInfoCompleted does not raise the
        // warning.
        boolean isMissingInfo = Boolean.FALSE.equals(booking.isInfoCompleted);
        // Expiring dates are checked against the booking's scheduled start, so a booking without a
        // start date never shows the expired-fields icon.
        boolean hasExpirationDates = isCustomer && scheduledDate != null && !customer.getExpiringDates(scheduledDate).isEmpty();
        boolean hasWarning = isMissingInfo || hasAlerts || hasExpirationDates;
        // Unsubscribe status and family lookups use the parent customer when one exists, otherwise
        // the customer itself.
        DBCustomer parentCustomer = isCustomer ? customer.getParentOrSelf() : null;
        // Cached contact details are fetched only for appointments with a customer; they feed the
        // membership and credit card flags.
        DBCustomer.ContactDisplayDetails cachedDetails = isAppointment && isCustomer ? DBCustomer.ContactDisplayDetails.getFromCacheOrCreate(customer) : null;
        boolean isUnsubscribed = isAppointment && parentCustomer != null && parentCustomer.automatedMarketingSmsUnsubscribed;
        boolean hasEmployeePreference = isAppointment && Boolean.TRUE.equals(booking.employeePreference);
        boolean isFirstAppointment = isAppointment && booking.isCustomerFirstAppointment;
        boolean hasMembership = cachedDetails != null && cachedDetails.hasActiveMembership;
        boolean hasDefaultCreditCard = cachedDetails != null && cachedDetails.isDefaultCreditCardAvailable;
        boolean hasDeposit = isAppointment && booking.hasDeposit();
        boolean hasCustomerNote = isAppointment && booking.getCustomerNote() != null;
        // The source id is compared with the enum ordinal, so reordering DBBooking.Source would
        // change which bookings match.
        boolean isOnlineBooking = isAppointment && booking.bookingSourceId != null && booking.bookingSourceId == DBBooking.Source.OnlineWebsite.ordinal();
        int unreadMessages = DBConversation.getUnreadMessagesCount(customer);
        boolean hasUnreadMessages = unreadMessages > 0;
        boolean isBoardingOverlapping = isAppointment && DBBooking.boardingOverlappingSelection(booking, customer);
        boolean foundFamilyAppointments = false;
        // Searches the family's bookings with the checkout flag set and the supported boarding
        // statuses; a single result leaves the family icon hidden, while two or more show it.
        if (parentCustomer != null) {
            DBBooking.FamilyAppointmentsParams familyParams = new DBBooking.FamilyAppointmentsParams(parentCustomer, booking);
            familyParams.checkoutFlag = true;
            familyParams.statuses = DBBooking.BookingStatus.getSupportedBoarding();

            List<DBBooking> bookings = DBBooking.getFamilyAppointments(familyParams);
            foundFamilyAppointments = bookings.size() > 1;
        }
        // Any one of these appointment markers is enough to make the icon strip visible.
        boolean isAlerts = isUnsubscribed || hasEmployeePreference || isFirstAppointment || hasMembership
                || hasDefaultCreditCard || hasDeposit || hasCustomerNote || isOnlineBooking || isBoardingOverlapping;

        // NotCheckedIn and pending bookings can always act; an in-service booking can act unless
        // it is an early checkout and early checkouts are not allowed. For example, InService with
        // isEarlyCheckOut true and the setting off gives false, which hides the status and next
        // buttons.
        boolean actionEnabled = notCheckedIn || pending;
        if (!actionEnabled && inService) {
            actionEnabled = !isEarlyCheckOut || allowEarlyCheckout;
        }

        descriptionVisibility = TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE;
        // In compact mode the date is hidden for plain boarding rows but kept for daycare and
        // appointments.
        dateVisibility = isCheckedOut || (isCompactMode && !isDaycare && !isAppointment) ? View.GONE : View.VISIBLE;
        resourceVisibility = !TextUtils.isEmpty(resourceName) ? View.VISIBLE : View.GONE;
        providerVisibility = !TextUtils.isEmpty(providerName) ? View.VISIBLE : View.GONE;
        durationVisibility = !TextUtils.isEmpty(duration) ? View.VISIBLE : View.GONE;
        typeVisibility = !isAppointment && serviceType.getIconRes() != null ? View.VISIBLE : View.GONE;
        // The status button is used only by boarding rows that are not daycare; daycare rows use
        // the previous and next buttons instead.
        statusButtonVisibility = !isAppointment && !isDaycare && actionEnabled ? View.VISIBLE : View.GONE;
        warningVisibility = isMissingInfo ? View.VISIBLE : View.GONE;
        alertsVisibility = hasAlerts ? View.VISIBLE : View.GONE;
        familyIconVisibility = foundFamilyAppointments ? View.VISIBLE : View.GONE;
        expiredFieldsVisibility = hasExpirationDates ? View.VISIBLE : View.GONE;
        boardingIconVisibility = isBoardingOverlapping ? View.VISIBLE : View.GONE;
        unsubscribeVisibility = isUnsubscribed ? View.VISIBLE : View.GONE;
        employeePreferenceVisibility = hasEmployeePreference ? View.VISIBLE : View.GONE;
        firstAppointmentVisibility = isFirstAppointment ? View.VISIBLE : View.GONE;
        membershipVisibility = hasMembership ? View.VISIBLE : View.GONE;
        onlineBookingVisibility = isOnlineBooking ? View.VISIBLE : View.GONE;
        depositVisibility = hasDeposit ? View.VISIBLE : View.GONE;
        noteVisibility = hasCustomerNote ? View.VISIBLE : View.GONE;
        creditCardVisibility = hasDefaultCreditCard ? View.VISIBLE : View.GONE;
        unreadMessagesCount = unreadMessages;
        unreadMessagesVisibility = hasUnreadMessages ? View.VISIBLE : View.GONE;
        // The shared icon container is shown when any warning or alert marker would be visible, so
        // individual icons are never shown inside a hidden container.
        iconsVisibility = hasWarning || isAlerts ? View.VISIBLE : View.GONE;
        // The daycare stepping buttons are hidden whenever the row is built for a specific date.
        previousButtonVisibility = isDaycare && inService && !isOnDateFilter ? View.VISIBLE : View.GONE;
        nextButtonVisibility = isDaycare && actionEnabled && !isOnDateFilter ? View.VISIBLE : View.GONE;

        this.name = name;
        this.description = description;
        this.resourceName = resourceName;
        this.providerName = providerName;
        this.durationText = duration;
        this.actionName = actionName;
        this.nextActionResId = nextActionResId;
        this.dateText = dateDescription;
    }

    /**
     * Returns an empty string when either the start or the end date is missing; the isAppointment
     * parameter receives the constructor's appointment-or-daycare flag.
     */
    private String getFormattedDate(@NonNull DBBooking booking, boolean isAppointment, @Nullable DateFilterFragment.DateFilter dateFilter,
                                    @Nullable Date onDate) {
        java.sql.Date start = booking.getStartDate();
        java.sql.Date end = booking.getEndDate();

        if (start == null || end == null) return "";

        boolean isOnDateFilter = onDate != null;
        // A null date filter counts as Today, so rows built without a filter take the same path as
        // the Today filter.
        boolean isTodayFilter = dateFilter == null || dateFilter.getDateType() == DateFilterFragment.DateFilterType.Today;
        // With an explicit date the row is treated as same-day without comparing it to the current
        // time.
        boolean isOnTheSameDay = isOnDateFilter || DateUtil.isOnTheSameDay(DateUtil.now(), start);

        // Format 1 is used only when all three conditions hold, otherwise 131089; for example, a
        // daycare booking starting today with no filter gets 1, and the same booking under any
        // filter other than Today gets 131089.
        int dateFormat = isAppointment && isTodayFilter && isOnTheSameDay
                ? 1
                : 131089;

        // Without time selection only the start is formatted, and the end is ignored.
        if (!booking.isTimeSelectionEnabled()) {
            return LocalizationManager.formatDate(start, dateFormat);
        }
        // Date-filter rows keep the range on one line, while others break it across two lines.
        String delimiter = isOnDateFilter ? " - " : "\n";
        return String.format("%s%s%s", LocalizationManager.formatDate(start, dateFormat), delimiter, LocalizationManager.formatDate(end, dateFormat));
    }

    /**
     * Adds events of one type through addEvent: schedule types ask DBBookingSchedule for the next
     * event, and Appointments lists the customer's appointments for one day.
     */
    private void buildEvents(BoardingEvent.Type type, boolean inService, boolean isDaycare) {
        if (booking == null || type == null) return;

        boolean isScheduleType = type != BoardingEvent.Type.Appointments;
        // Daycare bookings never get schedule events, even when the settings enable that schedule
        // type.
        if (isScheduleType && isDaycare) return;

        if (isScheduleType) {
            // Type and booking are set on the returned event before addEvent decides whether to
            // keep it.
            BoardingEvent event = DBBookingSchedule.getNextEvent(type.getScheduleType(), booking, inService);
            event.setType(type);
            event.setBooking(booking);
            addEvent(event);
        } else {
            DBCustomer customer = booking.getCustomer();
            // Appointment events need a customer and both booking dates, otherwise nothing is
            // added.
            if (customer == null || booking.startDate == null || booking.endDate == null) return;

            // Daycare rows look at the booking's start day; boarding rows look at today, and only
            // while today lies inside the booking's range.
            Date bookingDate = isDaycare ? booking.startDate : DateUtil.now();
            if (isDaycare || DateUtil.isInRange(bookingDate, booking.startDate, booking.endDate)) {
                // Collects every appointment of the customer that overlaps the whole chosen day,
                // in start order, so the events keep that order.
                List<DBBooking> appointments = DBBooking.customerOverlappingSelection(customer, DBBooking.Type.Appointment,
                        DateUtil.beginningOfDay(bookingDate), DateUtil.endOfDay(bookingDate)).orderBy("startDate").execute();
                if (appointments == null || appointments.isEmpty()) return;

                for (DBBooking appointment : appointments) {
                    DBProductService productService = appointment.getProductService();
                    // Appointments without a product service are skipped because the message is
                    // built from the service name.
                    if (productService == null) continue;

                    // The message is the service name on one line and the start–end times on the
                    // next, for example "Bath" then "10:00 - 11:00".
                    String date = String.format("%s - %s",LocalizationManager.formatDate(appointment.startDate, DateUtils.FORMAT_SHOW_TIME), LocalizationManager.formatDate(appointment.endDate, DateUtils.FORMAT_SHOW_TIME));
                    String message = String.format("%s\n%s", productService.name, date);
                    BoardingEvent eventModel = new BoardingEvent(BoardingEvent.Type.Appointments, BoardingEvent.Status.Next, message, appointment);
                    addEvent(eventModel);
                }
            }
        }
    }

    /**
     * Keeps an event only when its status is non-null and not None and its message is non-empty;
     * Feeding events with Warning status are also dropped while the feeding schedule alert setting
     * is off.
     */
    private void addEvent(BoardingEvent event) {
        BoardingEvent.Status eventStatus = event.getStatus();
        String message = event.getMessage();

        boolean isWarningShouldBeShown = eventStatus == BoardingEvent.Status.Warning
                && event.getType() == BoardingEvent.Type.Feeding
                && !BoardingAdditionalSettingsFragment.shouldShowFeedingScheduleAlert();

        if (!isWarningShouldBeShown && eventStatus != null
                && eventStatus != BoardingEvent.Status.None && !TextUtils.isEmpty(message)) {
            events.add(event);
        }
    }

    /**
     * Compares every computed display field, the booking and the events list; there is no identity
     * shortcut, so each call walks the full comparison.
     */
    @Override
    public boolean equals(@Nullable Object object) {
        if (object == null || getClass() != object.getClass()) return false;
        BoardingListModel model = (BoardingListModel) object;
        return backgroundResId == model.backgroundResId &&
                nextActionResId == model.nextActionResId &&
                isCheckedOut == model.isCheckedOut &&
                descriptionVisibility == model.descriptionVisibility &&
                dateVisibility == model.dateVisibility &&
                resourceVisibility == model.resourceVisibility &&
                providerVisibility == model.providerVisibility &&
                durationVisibility == model.durationVisibility &&
                typeVisibility == model.typeVisibility &&
                statusButtonVisibility == model.statusButtonVisibility &&
                warningVisibility == model.warningVisibility &&
                expiredFieldsVisibility == model.expiredFieldsVisibility &&
                alertsVisibility == model.alertsVisibility &&
                familyIconVisibility == model.familyIconVisibility &&
                boardingIconVisibility == model.boardingIconVisibility &&
                unsubscribeVisibility == model.unsubscribeVisibility &&
                employeePreferenceVisibility == model.employeePreferenceVisibility &&
                firstAppointmentVisibility == model.firstAppointmentVisibility &&
                membershipVisibility == model.membershipVisibility &&
                onlineBookingVisibility == model.onlineBookingVisibility &&
                depositVisibility == model.depositVisibility &&
                noteVisibility == model.noteVisibility &&
                creditCardVisibility == model.creditCardVisibility &&
                iconsVisibility == model.iconsVisibility &&
                previousButtonVisibility == model.previousButtonVisibility &&
                nextButtonVisibility == model.nextButtonVisibility &&
                statusVisibility == model.statusVisibility &&
                unreadMessagesCount == model.unreadMessagesCount &&
                Objects.equals(booking, model.booking) &&
                serviceType == model.serviceType &&
                Objects.equals(name, model.name) &&
                Objects.equals(description, model.description) &&
                Objects.equals(resourceName, model.resourceName) &&
                Objects.equals(providerName, model.providerName) &&
                Objects.equals(durationText, model.durationText) &&
                Objects.equals(actionName, model.actionName) &&
                Objects.equals(dateText, model.dateText) &&
                Objects.equals(events, model.events) &&
                status == model.status;
    }

    /**
     * Hashes exactly the fields that equals compares, so models that are equal also hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(booking, serviceType, name, description, backgroundResId, resourceName, providerName,
                durationText, actionName, nextActionResId, isCheckedOut, dateText, descriptionVisibility, dateVisibility,
                resourceVisibility, providerVisibility, durationVisibility, typeVisibility, statusButtonVisibility, warningVisibility, expiredFieldsVisibility, alertsVisibility, familyIconVisibility,
                boardingIconVisibility, unsubscribeVisibility, employeePreferenceVisibility,
                firstAppointmentVisibility, membershipVisibility, onlineBookingVisibility,
                depositVisibility, noteVisibility, creditCardVisibility,
                iconsVisibility, previousButtonVisibility, nextButtonVisibility, events,
                status, statusVisibility, unreadMessagesCount);
    }
}
