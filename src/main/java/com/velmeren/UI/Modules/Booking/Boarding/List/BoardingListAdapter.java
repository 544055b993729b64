/*
 * Shows boarding and daycare bookings as list rows, each bound from a DataModel that turns one
 * booking into ready-made strings, resource ids, visibility flags and event strips. The caller
 * builds one DataModel per booking and passes the list to submitData; getView then copies those
 * values into a cached ViewHolder and wires the click handlers. Status and selection taps go to
 * the EventListener. Taps on an event strip either broadcast an appointment request or open a
 * schedule or log popup through the FragmentManager. Event pairs a schedule or appointment type
 * with a status that supplies the strip's colors and glyph.
 */
package com.velmeren.UI.Modules.Booking.Boarding.List;

import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.AlertCriteria;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.CustomIconHelper;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.Log.AddBoardingLogPopup;
import com.velmeren.UI.Modules.Booking.Boarding.Schedule.BoardingSchedulePopup;
import com.velmeren.UI.Modules.Booking.Boarding.Settings.BoardingAdditionalSettingsFragment;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettingsFragment;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterFragment;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter whose rows do no work of their own at bind time; all decisions are made
 * earlier, when each DataModel is built.
 */
public class BoardingListAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so getCount works before the first submitData; the list must never
     * be null, since getCount calls size on it.
     */
    private List<DataModel> data;

    /**
     * Keeps the caller's list as given rather than copying it, then notifies the ListView so every
     * visible row is bound again.
     */
    public void submitData(List<DataModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Used only by onOpenEvent; while it is unset, taps on schedule strips do nothing, though
     * appointment strips still broadcast.
     */
    private FragmentManager mFragmentManager;
    /**
     * Optional; each forwarding helper checks it for null, so taps made before setListener are
     * dropped.
     */
    private EventListener mListener;

    public BoardingListAdapter() {
        super();
        data = new ArrayList<>();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DataModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the booking's mobileId, so two rows for the same booking would share an
        // id.
        return getItem(position).booking.mobileId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a brand-new row is inflated; inflateViews sets the ViewHolder as the row's tag,
        // which the cast below relies on for recycled rows too.
        if (convertView == null) {
            convertView = inflateViews(parent);
        }

        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        final DataModel item = getItem(position);
        if (item == null) {
            return convertView;
        }

        // Custom icons are rebuilt from the customer on every bind, because a recycled row may
        // still hold another customer's icons.
        CustomIconHelper.setupIconsLayout(viewHolder.mCustomIconsLayout, item.booking.getCustomer());

        Integer iconRes = item.serviceType.getIconRes();
        if (iconRes != null) {
            viewHolder.mTypeView.setText(iconRes);
        }
        // Visibility is set in both cases so a recycled row does not keep the previous row's type
        // glyph.
        viewHolder.mTypeView.setVisibility(iconRes != null ? View.VISIBLE : View.GONE);

        // DataModel keeps a status only for Confirmed and NotConfirmed. For other statuses the old
        // text stays, but statusVisibility hides the view.
        if (item.status != null) {
            viewHolder.mStatusView.setText(item.status.getIconId());
        }

        viewHolder.mRootContainer.setBackgroundResource(item.backgroundResId);
        viewHolder.mNameTextView.setText(item.name);
        viewHolder.mDescriptionTextView.setText(item.description);
        viewHolder.mResourceTextView.setText(item.resourceName);
        viewHolder.mStatusButton.setText(item.actionName);
        viewHolder.mNextStatusButton.setText(item.nextActionResId);
        // A checked-out row skips the date text; any stale text from a recycled row stays hidden
        // because dateVisibility is GONE whenever isCheckedOut.
        if (!item.isCheckedOut) {
            viewHolder.mDateTextView.setText(item.dateText);
        }

        // Strips are new views on every bind, so the container is cleared first; otherwise strips
        // from earlier binds of this recycled row would pile up.
        viewHolder.mEventsContainer.removeAllViews();

        if (!item.events.isEmpty()) {
            for (Event event : item.events) {
                // Each event carries its own booking. For appointment strips this is the
                // appointment booking, not the row's booking.
                addEvent(event, viewHolder.mEventsContainer, event.booking);
            }
        }

        viewHolder.mDescriptionTextView.setVisibility(item.descriptionVisibility);
        viewHolder.mDateTextView.setVisibility(item.dateVisibility);
        viewHolder.mResourceTextView.setVisibility(item.resourceVisibility);
        viewHolder.mStatusButton.setVisibility(item.statusButtonVisibility);
        viewHolder.mWarningIconView.setVisibility(item.warningVisibility);
        viewHolder.mExpiredFieldsAlertIconView.setVisibility(item.expiredFieldsVisibility);
        viewHolder.mBookingAlertsIconView.setVisibility(item.alertsVisibility);
        viewHolder.mIconsLayout.setVisibility(item.iconsVisibility);
        viewHolder.mPreviousStatusButton.setVisibility(item.previousButtonVisibility);
        viewHolder.mNextStatusButton.setVisibility(item.nextButtonVisibility);
        viewHolder.mStatusView.setVisibility(item.statusVisibility);

        // Listeners are set again on each bind so the lambdas capture the current item. The status
        // button and the next arrow both move the booking forward; the previous arrow moves it
        // back.
        viewHolder.mStatusButton.setOnClickListener(view -> onChangeStatus(item.booking));
        viewHolder.mNextStatusButton.setOnClickListener(view -> onChangeStatus(item.booking));
        viewHolder.mPreviousStatusButton.setOnClickListener(view -> onPreviousStatus(item.booking));
        viewHolder.mIconsLayout.setOnClickListener(view -> onBookingSelected(item.booking));
        viewHolder.mNameTextView.setOnClickListener(view -> onBookingSelected(item.booking));

        return convertView;
    }

    private void onChangeStatus(DBBooking booking) {
        if (mListener != null) {
            mListener.onChangeStatus(booking);
        }
    }

    private void onBookingSelected(DBBooking booking) {
        if (mListener != null) {
            mListener.onBookingSelected(booking);
        }
    }

    private void onPreviousStatus(DBBooking booking) {
        if (mListener != null) {
            mListener.onPreviousStatus(booking);
        }
    }

    /**
     * Builds one horizontal strip per event in code: a glyph and a message, both in the status
     * text color on the status box color. Padding and icon sizes are raw pixels, as setPadding and
     * LayoutParams take them. Null arguments add nothing.
     */
    private void addEvent(Event event, ViewGroup container, DBBooking booking) {
        if (container == null || booking == null || event == null) {
            return;
        }

        Event.Status status = event.status;
        String message = event.message;
        Context context = container.getContext();

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(4, 6, 10, 6);
        layout.setBackgroundColor(status.getBoxColor(context));
        // The tap passes the event's type and status so onOpenEvent can pick where to go.
        layout.setOnClickListener(v -> onOpenEvent(booking, event.type, status));

        MaterialGlyphView statusIcon = new MaterialGlyphView(context, null);
        statusIcon.setLayoutParams(new ViewGroup.LayoutParams(24, 24));
        statusIcon.setTextSize(16);
        statusIcon.setPadding(4, 0, 0,0);
        statusIcon.setGravity(Gravity.CENTER);
        statusIcon.setTextColor(status.getTextColor(context));
        statusIcon.setText(status.iconId);

        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(10, 0, 10, 0);
        textView.setTextSize(14);
        textView.setTextColor(status.getTextColor(context));
        textView.setText(message);

        layout.addView(statusIcon);
        layout.addView(textView);

        container.addView(layout);
    }

    /**
     * Picks the target of a strip tap. A None status or a missing booking does nothing.
     * Appointments broadcast a request to activate the booking module, with the booking for its
     * info popup. Schedule types open BoardingSchedulePopup on a Warning and AddBoardingLogPopup
     * for Next or Overdue; Cleaning warnings are ignored. For example, an Overdue Feeding strip
     * opens AddBoardingLogPopup with DBBookingLog.Type.Feeding.
     */
    private void onOpenEvent(DBBooking booking, Event.Type type, Event.Status status) {
        if (booking == null || status == null || status == Event.Status.None) {
            return;
        }

        boolean isWarning = status == Event.Status.Warning;
        if (type == Event.Type.Appointments) {
            IntentBuilder
                    .activateModule(Module.getTypeForCompany(Module.Type.BOOKING))
                    .putUserInfo("bookingForInfoPopup", booking)
                    .broadcast();
            return;
        }

        // Appointments have already returned, so here the type is mapped through its schedule id
        // to a log type.
        DBBookingLog.Type scheduleType = type.getScheduleType();
        if (mFragmentManager != null && scheduleType != null) {
            if (isWarning && scheduleType == DBBookingLog.Type.Cleaning) {
                return;
            }
            if (isWarning) {
                BoardingSchedulePopup.show(mFragmentManager, booking, scheduleType);
            } else {
                AddBoardingLogPopup.show(mFragmentManager, scheduleType, null, booking, null);
            }
        }
    }

    /**
     * Inflates with attachToRoot false because the ListView adds the row itself. Every child
     * lookup happens once here, so getView never calls findViewById.
     */
    private View inflateViews(ViewGroup parent) {
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_boarding_grid, parent, false);

        final ViewHolder holder = new ViewHolder();
        holder.mTypeView = rootView.findViewById(R.id.type_view);
        holder.mStatusView = rootView.findViewById(R.id.status_icon_view);
        holder.mNameTextView = rootView.findViewById(R.id.name_text_view);
        holder.mRootContainer = rootView.findViewById(R.id.root_container);
        holder.mDescriptionTextView = rootView.findViewById(R.id.description_text_view);
        holder.mResourceTextView = rootView.findViewById(R.id.resources_text_view);
        holder.mEventsContainer = rootView.findViewById(R.id.events_container);
        holder.mDateTextView = rootView.findViewById(R.id.date_text_view);
        holder.mStatusButton = rootView.findViewById(R.id.status_button);
        holder.mPreviousStatusButton = rootView.findViewById(R.id.previous_status_button);
        holder.mNextStatusButton = rootView.findViewById(R.id.next_status_button);
        holder.mWarningIconView = rootView.findViewById(R.id.warning_icon_view);
        holder.mExpiredFieldsAlertIconView = rootView.findViewById(R.id.alert_expired_fields_icon_view);
        holder.mBookingAlertsIconView = rootView.findViewById(R.id.booking_alerts_icon_view);
        holder.mIconsLayout = rootView.findViewById(R.id.icons_layout);
        holder.mCustomIconsLayout = rootView.findViewById(R.id.custom_icons_layout);

        rootView.setTag(holder);
        return rootView;
    }

    /**
     * Cached child views of one row, filled once in inflateViews and reused on each rebind of that
     * row.
     */
    public static class ViewHolder {
        private FA6GlyphView mTypeView;
        private MaterialGlyphView mStatusView;
        private TextView mNameTextView;
        private ConstraintLayout mRootContainer;
        private TextView mDescriptionTextView;
        private TextView mResourceTextView;
        private LinearLayout mEventsContainer;
        private TextView mDateTextView;
        private Button mStatusButton;
        private FA6GlyphView mPreviousStatusButton;
        private FA6GlyphView mNextStatusButton;
        private MaterialGlyphView mWarningIconView;
        private FA6GlyphView mExpiredFieldsAlertIconView;
        private FA6GlyphView mBookingAlertsIconView;
        private View mIconsLayout;
        private LinearLayout mCustomIconsLayout;
    }

    /**
     * Fixed snapshot of everything one row shows. It is computed once in the constructor,
     * including the database reads for alerts, schedules and overlapping appointments, so binding
     * a row does no queries.
     */
    public static class DataModel {
        private final String name;
        private final String description;
        private final String dateText;
        private final String actionName;
        private final String resourceName;
        private final DBProductService.ServiceType serviceType;
        private final DBBooking booking;
        private final DBBooking.BookingStatus status;
        private final boolean isCheckedOut;
        private final int backgroundResId;
        private final int nextActionResId;
        private final int descriptionVisibility;
        private final int dateVisibility;
        private final int resourceVisibility;
        private final int statusButtonVisibility;
        private final int warningVisibility;
        private final int alertsVisibility;
        private final int iconsVisibility;
        private final int expiredFieldsVisibility;
        private final int previousButtonVisibility;
        private final int nextButtonVisibility;
        private final int statusVisibility;
        /**
         * Filled while the object is built, in the order Cleaning, Feeding, Medical, Exercise,
         * then Appointments, and only with events that pass addEvent's filter.
         */
        private final List<Event> events = new ArrayList<>();

        /**
         * The booking must be non-null because its getters are called at once. The filter is only
         * checked for LateCheckOut, which swaps the row background to the warning drawable.
         * dateFilter is used only when formatting the date.
         */
        public DataModel(DBBooking booking, BoardingListFragment.StatusFilter filter, DateFilterFragment.DateFilter dateFilter) {
            this.booking = booking;

            DBCustomer customer = booking.getCustomer();
            DBBooking.BookingStatus status = booking.getStatus();
            DBBookingResources resource = booking.getResource();
            DBProductService productService = booking.getProductService();

            // With no customer the name is empty and the description is null;
            // descriptionVisibility treats null as empty and hides the view.
            this.name = customer != null ? customer.getFullName() : "";
            this.description = customer != null ? customer.getChildCustomerDescription() : null;

            boolean isLateCheckOutFilter = filter == BoardingListFragment.StatusFilter.LateCheckOut;
            boolean isDaycare = productService != null && productService.isDaycareType();
            boolean isCompactMode = BoardingMasterListFragment.isCompactMode();

            this.isCheckedOut = status == DBBooking.BookingStatus.CheckedOut;
            boolean isInService = status == DBBooking.BookingStatus.InService;
            boolean isNotCheckedIn = status == DBBooking.BookingStatus.NotCheckedIn;
            boolean isConfirmationStatus = status == DBBooking.BookingStatus.Confirmed || status == DBBooking.BookingStatus.NotConfirmed;
            boolean statusVisible;

            // A missing product service or service type id falls back to the Boarding type.
            this.serviceType = productService != null && productService.serviceTypeId != null
                    ? DBProductService.ServiceType.fromId(productService.serviceTypeId)
                    : DBProductService.ServiceType.Boarding;
            this.status = isConfirmationStatus ? status : null;
            this.statusVisibility = isConfirmationStatus ? View.VISIBLE : View.GONE;
            this.backgroundResId = isLateCheckOutFilter ? R.drawable.selector_rect_warning : R.drawable.selector_rect_thin;
            this.resourceName = resource != null ? resource.name : "";
            boolean isEarlyCheckout = booking.isEarlyCheckOut();
            boolean allowEarlyCheckoutButton = BoardingAdditionalSettingsFragment.shouldAllowEarlyCheckoutAppointments();
            // An in-service booking marked for early checkout shows the early-checkout label.
            // Confirmed and NotConfirmed use NotCheckedIn's action label, and any other status
            // uses its own; for example, Confirmed shows NotCheckedIn.getAction().
            this.actionName = isInService && isEarlyCheckout
                    ? LocalizationManager.getString(R.string.booking_early_check_out)
                    : (isConfirmationStatus ? DBBooking.BookingStatus.NotCheckedIn : status).getAction();
            // The next arrow shows a shopping cart glyph while in service and a plain arrow
            // otherwise.
            this.nextActionResId = isInService
                    ? com.velmeren.isskit.R.string.icon_shopping_cart
                    : com.velmeren.isskit.R.string.icon_long_arrow_right;
            this.dateText = !this.isCheckedOut ? getFormattedDate(booking, isDaycare, dateFilter) : "";

            // Schedule strips are skipped in compact mode and for checked-out bookings, but
            // appointment strips still appear in compact mode.
            if (!this.isCheckedOut && !isCompactMode) {
                buildEvents(Event.Type.Cleaning, isInService, isDaycare);
                buildEvents(Event.Type.Feeding, isInService, isDaycare);
                buildEvents(Event.Type.Medical, isInService, isDaycare);
                buildEvents(Event.Type.Exercise, isInService, isDaycare);
            }

            if (!this.isCheckedOut) {
                buildEvents(Event.Type.Appointments, isInService, isDaycare);
            }

            Date bookingStartDate = booking.startDate;
            AlertCriteria alertCriteria = new AlertCriteria()
                    .includeBookingAlertNotes()
                    .includeParentData()
                    .forCurrentLocationOnly(BookingSettingsFragment.forCurrentLocationOnly());

            // isInfoIncomplete uses Boolean.FALSE.equals, so a null isInfoCompleted counts as
            // complete. Expiring dates are checked against the booking start date and only when
            // that date exists.
            boolean hasCustomer = customer != null;
            boolean hasAlerts = hasCustomer && !customer.getAlerts(alertCriteria).isEmpty();
            boolean isInfoIncomplete = Boolean.FALSE.equals(booking.isInfoCompleted);
            boolean hasExpiringDates = hasCustomer && bookingStartDate != null && !customer.getExpiringDates(bookingStartDate).isEmpty();
            boolean hasAlertsVisibility = isInfoIncomplete || hasAlerts || hasExpiringDates;

            // Buttons are allowed for NotCheckedIn and confirmation statuses, and for InService
            // unless it is an early checkout with the early-checkout setting off. For example,
            // InService plus early checkout with the setting off gives false, so both the status
            // button and the next arrow are hidden; CheckedOut always gives false.
            boolean allowButtons = isNotCheckedIn || isConfirmationStatus;
            allowButtons = allowButtons || (isInService && (!isEarlyCheckout || allowEarlyCheckoutButton));
            statusVisible = allowButtons;

            this.descriptionVisibility = TextUtils.isEmpty(this.description) ? View.GONE : View.VISIBLE;
            // The date shows for any row not checked out; compact mode hides it, except for
            // daycare.
            this.dateVisibility = !this.isCheckedOut && (!isCompactMode || isDaycare) ? View.VISIBLE : View.GONE;
            this.resourceVisibility = resource != null ? View.VISIBLE : View.GONE;
            // Daycare rows use the previous and next arrows instead of the single status button,
            // and the previous arrow appears only while in service.
            this.statusButtonVisibility = !isDaycare && statusVisible ? View.VISIBLE : View.GONE;
            this.warningVisibility = isInfoIncomplete ? View.VISIBLE : View.GONE;
            this.alertsVisibility = hasAlerts ? View.VISIBLE : View.GONE;
            this.expiredFieldsVisibility = hasExpiringDates ? View.VISIBLE : View.GONE;
            this.iconsVisibility = hasAlertsVisibility ? View.VISIBLE : View.GONE;
            this.previousButtonVisibility = isDaycare && isInService ? View.VISIBLE : View.GONE;
            this.nextButtonVisibility = isDaycare && statusVisible ? View.VISIBLE : View.GONE;
        }

        /**
         * Returns the start and end on two lines, or an empty string if either is missing;
         * dateFilter must be non-null.
         */
        private String getFormattedDate(DBBooking booking, boolean isDaycare, DateFilterFragment.DateFilter dateFilter) {
            Date startDate = booking.getStartDate();
            Date endDate = booking.getEndDate();
            if (startDate == null || endDate == null) {
                return "";
            }
            // Format flags for LocalizationManager.formatDate
            int stampFlags = 131089;

            boolean isToday = dateFilter.getDateType() == DateFilterFragment.DateFilterType.Today;
            boolean onTheSameDay = DateUtil.isOnTheSameDay(DateUtil.now(), startDate);
            // A daycare booking that starts today, under the Today filter, uses flag value 1, the
            // same flags the appointment times below use.
            if (isDaycare && isToday && onTheSameDay) {
                stampFlags = 1;
            }

            return String.format("%s\n%s", LocalizationManager.formatDate(startDate, stampFlags), LocalizationManager.formatDate(endDate, stampFlags));
        }

        /**
         * Daycare bookings get no schedule strips. For a schedule type, the next event comes from
         * DBBookingSchedule and is stamped with its type and booking so a tap knows what to open.
         * Appointments are looked up for one day: today for boarding, and only while today is
         * inside the stay; the booking's start day for daycare.
         */
        private void buildEvents(Event.Type type, boolean isInService, boolean isDaycare) {
            if (this.booking == null || type == null) {
                return;
            }

            boolean isSchedule = type != Event.Type.Appointments;
            if (isSchedule && isDaycare) {
                return;
            }

            if (isSchedule) {
                // getNextEvent is given the in-service flag along with the log type and booking.
                Event event = DBBookingSchedule.getNextEvent(type.getScheduleType(), this.booking, isInService);
                event.setType(type);
                event.setBooking(this.booking);

                addEvent(event);
            } else {
                DBCustomer customer = this.booking.getCustomer();
                if (customer == null || this.booking.startDate == null || this.booking.endDate == null) {
                    return;
                }
                java.util.Date currentDate;
                if (isDaycare) {
                    currentDate = this.booking.startDate;
                } else {
                    currentDate = DateUtil.now();
                }
                // Example: a boarding stay from Monday to Friday viewed on Wednesday queries
                // Wednesday's appointments; viewed on Saturday, it queries nothing.
                if (!isDaycare && !DateUtil.isInRange(currentDate, this.booking.startDate, this.booking.endDate)) {
                    return;
                }

                // Finds the customer's appointments that overlap the whole chosen day, from its
                // beginning to its end, ordered by start time so strips appear in time order.
                List<DBBooking> bookings = DBBooking
                        .customerOverlappingSelection(customer, DBBooking.Type.Appointment, DateUtil.beginningOfDay(currentDate), DateUtil.endOfDay(currentDate))
                        .orderBy("startDate").execute();

                if (bookings != null && !bookings.isEmpty()) {
                    for (DBBooking booking : bookings) {
                        DBProductService productService = booking.getProductService();
                        // Appointments without a product service are skipped, since the strip text
                        // needs its name.
                        if (productService == null) {
                            continue;
                        }
                        String dateText = String.format("%s - %s",
                                LocalizationManager.formatDate(booking.startDate, 1),
                                LocalizationManager.formatDate(booking.endDate, 1));
                        String message = String.format("%s\n%s", productService.name, dateText);
                        // Each appointment becomes a Next strip reading the service name, then its
                        // start and end times.
                        addEvent(new Event(Event.Type.Appointments, Event.Status.Next, message, booking));
                    }
                }
            }
        }

        /**
         * Drops events with a null or None status or an empty message. Feeding warnings are kept
         * only when the feeding alert setting is on; warnings of other types are always kept. For
         * example, a Feeding warning with the setting off is dropped, while a Cleaning warning
         * stays.
         */
        private void addEvent(Event event) {
            Event.Status status = event.status;
            String message = event.message;

            boolean isVisible = status != Event.Status.Warning || event.type != Event.Type.Feeding || BoardingAdditionalSettingsFragment.shouldShowFeedingScheduleAlert();
            if (isVisible && status != null && status != Event.Status.None && !TextUtils.isEmpty(message)) {
                this.events.add(event);
            }
        }
    }

    public static class Event {
        /**
         * Each status carries a box color, a glyph string and a text color. None carries none of
         * them, so its color getters return 0.
         */
        public enum Status {
            None(null, null, null),
            Warning(com.velmeren.isskit.R.color.ic_theme_colored_background_light_color, com.velmeren.isskit.R.string.ic_warning, com.velmeren.isskit.R.color.ic_theme_default_warning_color),
            Next(R.color.boarding_next_event, com.velmeren.isskit.R.string.ic_forward, com.velmeren.isskit.R.color.ic_theme_primary_color),
            Overdue(R.color.boarding_overdue_event, com.velmeren.isskit.R.string.ic_notifications_active, com.velmeren.isskit.R.color.ic_theme_highlighted_text_color);

            private final Integer boxColorId;
            private final Integer iconId;
            private final Integer textColorId;

            Status(Integer colorId, Integer iconId, Integer textColorId) {
                this.boxColorId = colorId;
                this.iconId = iconId;
                this.textColorId = textColorId;
            }

            public int getBoxColor(Context context) {
                return this.boxColorId != null ? ContextCompat.getColor(context, this.boxColorId) : 0;
            }

            public int getTextColor(Context context) {
                return this.textColorId != null ? ContextCompat.getColor(context, this.textColorId) : 0;
            }
        }

        /**
         * Schedule types map to DBBookingLog types by id. Appointments has no id, so
         * getScheduleType returns null for it.
         */
        public enum Type {
            Cleaning(DBBookingLog.Type.Cleaning.getId()),
            Feeding(DBBookingLog.Type.Feeding.getId()),
            Medical(DBBookingLog.Type.Medical.getId()),
            Exercise(DBBookingLog.Type.Exercise.getId()),
            Appointments(null);

            private final Integer scheduleId;

            Type(Integer scheduleId) {
                this.scheduleId = scheduleId;
            }

            public DBBookingLog.Type getScheduleType() {
                return this.scheduleId != null ? DBBookingLog.Type.fromId(this.scheduleId) : null;
            }
        }

        private Status status;
        private String message;
        private Type type;
        private DBBooking booking;

        /**
         * Starts as None, so an event that is never filled in is dropped by DataModel.addEvent.
         */
        public Event() {
            this.status = Status.None;
        }

        /**
         * Leaves type and booking null. If such an event is added to a row, tapping its strip does
         * nothing, because onOpenEvent returns when the booking is null.
         */
        public Event(Status status, String message) {
            this.status = status;
            this.message = message;
        }

        public Event(Type type, Status status, String message, DBBooking booking) {
            this.status = status;
            this.message = message;
            this.type = type;
            this.booking = booking;
        }

        public void setStatus(Status status) {
            this.status = status;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public void setBooking(DBBooking booking) {
            this.booking = booking;
        }

        /**
         * Builds a Warning event with no type or booking.
         */
        public static Event createWarning(String message) {
            return new Event(Status.Warning, message);
        }

        public boolean isOverdueStatus() {
            return this.status == Status.Overdue;
        }
    }

    /**
     * Implemented by the host screen, which receives the booking behind the tapped row.
     */
    public interface EventListener {
        void onChangeStatus(DBBooking booking);
        void onBookingSelected(DBBooking booking);
        void onPreviousStatus(DBBooking booking);
    }
}
