/*
 * Runs the shared side panel of the booking screens. Booking forms are opened from the add button,
 * a type picker, broadcasts or page data, and each one is pushed onto mBookingFormNavigation only
 * after a permission or manager pincode check. The panel's visibility and width are driven through
 * setIsBookingFormContainerVisible, which also clears the form stack whenever the panel hides.
 * Subclasses supply the candidate booking types, start dates, data reloading and saving. The base
 * class handles the sequential validation of family bookings, deposit charging through a prepaid
 * account that hands off to the Register module, waiver signing on the customer display or in a
 * popup, and rebooking. Receivers registered in observeBroadcasts turn app-wide events into
 * reloadData, receiveChangedBookingData, invalidateView or helper calls, so registration must be
 * paired with an unregistration that uses the same receiver instances.
 */
package com.velmeren.UI.Modules.Booking;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.DB.Models.DBBookingHeader;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBBookingRetentionType;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCompanyHour;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeService;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBSignedWaiver;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.IntentActionsGroup;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.PrepaidAccountHelper;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.New.AppointmentFamilyFragment;
import com.velmeren.UI.Modules.Booking.New.AppointmentFragment;
import com.velmeren.UI.Modules.Booking.New.BaseFamilyBookingFragment;
import com.velmeren.UI.Modules.Booking.New.BaseNewBookingFragment;
import com.velmeren.UI.Modules.Booking.New.BlockTimeFragment;
import com.velmeren.UI.Modules.Booking.New.BoardingAppointmentFragment;
import com.velmeren.UI.Modules.Booking.New.BoardingFamilyFragment;
import com.velmeren.UI.Modules.Booking.New.DaycareAppointmentFragment;
import com.velmeren.UI.Modules.Booking.New.DaycareFamilyFragment;
import com.velmeren.UI.Modules.Booking.New.FamilyBookingItem;
import com.velmeren.UI.Modules.Booking.New.WaitlistFragment;
import com.velmeren.UI.Modules.Booking.Settings.BaseBookingEventListener;
import com.velmeren.UI.Modules.Booking.Settings.BookingInfoHelper;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Modules.CustomerDisplay.Order.WaiverInfo;
import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.HouseAccountFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Waivers.WaiverPopupFragment;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Implements the listener interfaces of the forms and popups it creates, and passes itself to them
 * through setListener, so that cancel, save, price and waiver events come back to this fragment.
 */
public abstract class BaseBookingFragment extends ModuleDetailFragment
    implements BaseFamilyBookingFragment.EventListener, BookingCalendarFragment.EventListener,
        WaiverPopupFragment.EventListener, BaseNewBookingFragment.EventListener {

    /**
     * One method both registers and unregisters, depending on isRegister. Every receiver below
     * must therefore be the same object on both calls, or the unregistration will not match the
     * registration.
     */
    @Override
    protected void observeBroadcasts(boolean isRegister) {
        super.observeBroadcasts(isRegister);

        // Merges the permission-change actions with customer data changes, so one receiver reloads
        // data when either kind of event arrives.
        IntentActionsGroup userAccessPermissionGroup = new IntentActionsGroup();
        userAccessPermissionGroup.addActions(IntentActionsGroup.USER_ACCESS_PERMISSION_CHANGE_GROUP);
        userAccessPermissionGroup.addActions(SyncableEntity.getDataDidChangeEventName(DBCustomer.class));

        BroadcastManager.observeBroadcasts(isRegister, mCustomerDataDidChangeReceiver,
                userAccessPermissionGroup.toArray());
        BroadcastManager.observeBroadcasts(isRegister, mBookingSyncScenarioDidFinishReceiver,
                "BOOKING_SYNC_SCENARIO_DID_FINISH",
                SyncableEntity.getDataDidChangeEventName(DBBookingResources.class));
        BroadcastManager.observeBroadcasts(isRegister, mBookingDataDidChangeReceiver,
                SyncableEntity.getDataDidChangeEventName(DBBooking.class));
        // Registered as sticky, so a waiver result broadcast while the fragment was not registered
        // is still delivered on the next registration. The receiver clears it after handling.
        BroadcastManager.observeStickyBroadcast(isRegister,
                "CUSTOMER_DISPLAY_WAIVER_INFO_DID_ARRIVE",
                mCustomerDisplayWaiverInfoReceiver);
        BroadcastManager.observeBroadcasts(isRegister, mDepositOrderForRefundDownloadedReceiver,
                DEPOSIT_ORDER_FOR_REFUND_DOWNLOADED);

        // The four helper-built receivers are recreated on every registration, using the current
        // child fragment manager. The unregistration that follows uses these latest instances.
        if (isRegister) {
            mWalkinOnStartServiceReceiver = BookingInfoHelper.createWalkinOnStartServiceReceiver(getChildFragmentManager());
            mShowCustomerNotesReceiver = BookingInfoHelper.createShowCustomerNotesReceiver(getChildFragmentManager());
            mShowPetHealthReportCardReceiver = BookingInfoHelper.createShowPetHealthReportCardReceiver(getChildFragmentManager());
            mBookingConfirmDepositActionReceiver = BookingInfoHelper.createBookingConfirmDepositActionReceiver();
        }

        BroadcastManager.observeBroadcasts(isRegister, mWalkinOnStartServiceReceiver,
                "WALKIN_CHECKIN_ON_START_SERVICE");

        BroadcastManager.observeBroadcasts(isRegister, mBookingRequestForUiUpdateReceiver,
                "BOOKING_REQUEST_FOR_UI_UPDATE");
        BroadcastManager.observeBroadcasts(isRegister, mBookingRequestForShowCheckInDialogReceiver,
                "BOOKING_REQUEST_FOR_SHOW_CHECKIN_DIALOG");
        BroadcastManager.observeBroadcasts(isRegister, mBookingRequestForReloadDataReceiver,
                "BOOKING_REQUEST_FOR_RELOAD_DATA");
        BroadcastManager.observeBroadcasts(isRegister, mBookingConfirmDepositActionReceiver,
                "BOOKING_CONFIRM_DEPOSIT_ACTION");
        BroadcastManager.observeBroadcasts(isRegister, mChargingDepositIfNeededReceiver,
                "BOOKING_REQUEST_CHARGING_DEPOSIT_IF_NEEDED");
        BroadcastManager.observeBroadcasts(isRegister, mRequestForSignWaiverReceiver,
                "BOOKING_REQUEST_FOR_SIGN_WAIVER");
        BroadcastManager.observeBroadcasts(isRegister, mRequestForChangeNotForSaleServiceReceiver,
                "BOOKING_REQUEST_CHANGE_NOT_FOR_SALE_SERVICE");
        BroadcastManager.observeBroadcasts(isRegister, mFamilyBookingStatusChangeReceiver,
                "FAMILY_BOOKING_STATUS_CHANGE_CONFIRMATION");
        BroadcastManager.observeBroadcasts(isRegister, mShowCustomerNotesReceiver,
                "BOOKING_REQUEST_FOR_SHOW_CUSTOMER_NOTES");
        BroadcastManager.observeBroadcasts(isRegister, mShowPetHealthReportCardReceiver,
                "BOOKING_REQUEST_FOR_PET_HEALTH_REPORT_CARD");
    }

    /**
     * Built by BookingInfoHelper in observeBroadcasts, and null until the first registration.
     */
    private BroadcastReceiver mWalkinOnStartServiceReceiver;
    private BroadcastReceiver mShowCustomerNotesReceiver;
    private BroadcastReceiver mShowPetHealthReportCardReceiver;
    private BroadcastReceiver mBookingConfirmDepositActionReceiver;

    /**
     * Holds the form navigation stack. It is not assigned here and must be set before any
     * visibility change, because setIsBookingFormContainerVisible dereferences it.
     */
    protected View mBookingFormContainer;
    /**
     * Must be assigned by the time onViewCreated runs in this class, which attaches the add
     * listener to it. It is hidden while the form panel is visible and shown again when the panel
     * closes.
     */
    protected FloatingActionButton mAddFAB;
    /**
     * Mirrors the panel state. setIsBookingFormContainerVisible returns early when the value is
     * unchanged, so this flag must only change through that method.
     */
    private boolean mIsBookingFormContainerVisible =  false;
    /**
     * Stack of open booking forms. onActivated puts it into booking_form_container, and it is
     * emptied whenever the panel hides.
     */
    protected final NavigationFragment mBookingFormNavigation = new BookingFragment.BookingNavigationFragment();

    /**
     * Rebook offset used when no date or week count is supplied. A start at 10:00 on some day
     * gives a new start at 10:00 exactly 28 days later.
     */
    public static final int DEFAULT_WEEKS_FOR_REBOOK = 4;

    /**
     * Each kind of new booking the add flow can open, with its localized title, its form title, an
     * optional icon and the single-booking form class. Family types carry a null form class and
     * are resolved through getFamilyFragmentClass instead.
     */
    public enum BookingType {
        BOOKING(R.string.book, AppointmentFragment.class),
        FAMILY_BOOKING(R.string.book_a_family, null),
        WAITLIST(R.string.book_waitlist, WaitlistFragment.class),
        BLOCK_TIME(R.string.book_block_time, BlockTimeFragment.class),
        BOARDING(R.string.book_boarding, R.string.book_boarding, com.velmeren.isskit.R.string.icon_moon_o,
                BoardingAppointmentFragment.class),
        DAYCARE(R.string.book_daycare, R.string.book_daycare, com.velmeren.isskit.R.string.icon_sun_o,
                DaycareAppointmentFragment.class),
        FAMILY_BOARDING(R.string.book_boarding_a_family, R.string.book_boarding, com.velmeren.isskit.R.string.icon_moon_o, null),
        FAMILY_DAYCARE(R.string.book_daycare_a_family, R.string.book_daycare, com.velmeren.isskit.R.string.icon_sun_o, null);

        private final int mTitle;
        private final int mFormTitleId;
        private final Integer mIconResId;
        @Nullable
        private final Class<? extends BaseNewBookingFragment> mFragmentClass;

        /**
         * Short constructor for appointment-style types: the form title falls back to
         * R.string.book and no icon is set.
         */
        BookingType(final int titleId,
                    @Nullable final Class<? extends BaseNewBookingFragment> formClass) {
            this(titleId, R.string.book, null, formClass);
        }

        BookingType(final int titleId,
                    final int formTitleId,
                    final Integer iconResId,
                    @Nullable final Class<? extends BaseNewBookingFragment> formClass) {
            this.mTitle = titleId;
            this.mFormTitleId = formTitleId;
            this.mIconResId = iconResId;
            this.mFragmentClass = formClass;
        }

        @Nullable
        public Class<? extends BaseNewBookingFragment> getFragmentClass() {
            return this.mFragmentClass;
        }

        /**
         * Only FAMILY_BOOKING, FAMILY_DAYCARE and FAMILY_BOARDING map to a family form class.
         * Every other type returns null.
         */
        @Nullable
        public Class<? extends BaseFamilyBookingFragment> getFamilyFragmentClass() {
            Class<? extends BaseFamilyBookingFragment> familyClass = null;
            switch (this) {
                case FAMILY_BOOKING:
                    familyClass = AppointmentFamilyFragment.class;
                    break;
                case FAMILY_DAYCARE:
                    familyClass = DaycareFamilyFragment.class;
                    break;
                case FAMILY_BOARDING:
                    familyClass = BoardingFamilyFragment.class;
                    break;
            }
            return familyClass;
        }

        public boolean isFamily() {
            return Arrays.asList(FAMILY_BOOKING, FAMILY_BOARDING, FAMILY_DAYCARE).contains(this);
        }

        /**
         * Each check counts the family variant too, so getAvailableTypes hides FAMILY_DAYCARE when
         * daycare services are off, and FAMILY_BOARDING when boarding services are off.
         */
        public boolean isDaycare() { return this == DAYCARE || this == FAMILY_DAYCARE; }
        public boolean isBoarding() { return this == BOARDING || this == FAMILY_BOARDING; }

        @Override
        public String toString() { return LocalizationManager.getString(this.mTitle); }

        public Integer getIconRes() {
            return mIconResId;
        }

        public String getFormTitle() {
            return LocalizationManager.getString(mFormTitleId);
        }

        /**
         * These lists are not filtered by company settings or device. Callers pass them through
         * getAvailableTypes when that is needed.
         */
        public static BookingType[] getAllForBooking() {
            return Arrays.asList(BOOKING, FAMILY_BOOKING, WAITLIST, BLOCK_TIME).toArray(new BookingType[0]);
        }

        public static BookingType[] getAllForBoarding() {
            return Arrays.asList(BOARDING, FAMILY_BOARDING, DAYCARE, FAMILY_DAYCARE).toArray(new BookingType[0]);
        }

        public static List<BookingType> getAllByTypeAsList(final DBProductService.ServiceType type) {
            return Arrays.asList(getAllByType(type));
        }

        /**
         * Maps a service type to its candidate booking types, then filters them. For example,
         * Boarding with boarding disabled yields an empty array, and any service type not listed
         * yields an empty array.
         */
        public static BookingType[] getAllByType(final DBProductService.ServiceType type) {
            List<BookingType> bookingTypes;
            switch (type) {
                case Daycare:
                    bookingTypes = Arrays.asList(DAYCARE, FAMILY_DAYCARE);
                    break;
                case Boarding:
                    bookingTypes = Arrays.asList(BOARDING, FAMILY_BOARDING);
                    break;
                case Service:
                    bookingTypes = Arrays.asList(BOOKING, FAMILY_BOOKING, WAITLIST, BLOCK_TIME);
                    break;
                default:
                    bookingTypes = Collections.emptyList();
                    break;
            }

            return BookingType.getAvailableTypes(bookingTypes.toArray(new BookingType[0]));
        }

        /**
         * Keeps the input order and drops daycare types when daycare is off, boarding types when
         * boarding is off, and family types on non-tablet devices. For example, BOOKING,
         * FAMILY_BOOKING, WAITLIST, BLOCK_TIME on a phone becomes BOOKING, WAITLIST, BLOCK_TIME.
         */
        public static BookingType[] getAvailableTypes(final BookingType[] types) {
            List<BookingType> availableList = new ArrayList<>();
            final boolean hasBoardingServices = DBCompany.isBoardingServicesEnabled();
            final boolean hasDaycareServices = DBCompany.isDaycareServicesEnabled();
            final boolean isTablet = ICDevice.isTablet();

            for (BookingType type : types) {
                if (!hasDaycareServices && type.isDaycare()) continue;
                if (!hasBoardingServices && type.isBoarding()) continue;
                if (!isTablet && type.isFamily()) continue;

                availableList.add(type);
            }

            return availableList.toArray(new BookingType[0]);
        }
    }

    /**
     * Shown while the customer display collects a signature, and dismissed when a signed, declined
     * or empty waiver result arrives. Only the most recently shown dialog is tracked.
     */
    private AlertDialog mWaitingSignatureDialog;

    protected abstract com.velmeren.Configuration.Module.Type getModuleType();

    /**
     * Candidate types for the add button. Only the multi-type picker filters them through
     * getAvailableTypes.
     */
    protected abstract BookingType[] getAllBookingTypes();

    protected abstract DBBooking.Type getDefaultTypeForNewBooking();

    protected abstract void reloadData();

    /**
     * Default no-op, called when a BOOKING_REQUEST_FOR_UI_UPDATE broadcast arrives.
     */
    protected void invalidateView() {}

    /**
     * Receives the mobileId extra of a booking change broadcast, or 0 when the intent carries
     * none.
     */
    protected abstract void receiveChangedBookingData(long mobileId);

    /**
     * Sets the start date of a new booking for the chosen type. baseDate is null when the
     * two-argument overload is used.
     */
    protected abstract void adjustStartDate(DBBooking booking, BookingType bookingType, @Nullable Date baseDate);

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mAddFAB must already be assigned here, or this line throws.
        mAddFAB.setOnClickListener(mAddButtonOnClickListener);
    }

    protected void adjustStartDate(DBBooking booking, BookingType bookingType) {
        adjustStartDate(booking, bookingType, null);
    }

    /**
     * Defaults to not printing a slip. The family save path calls the two-argument version with
     * true.
     */
    protected void proceedWithAppointmentSaving(BaseNewBookingFragment formFragment) {
        proceedWithAppointmentSaving(formFragment, false);
    }

    protected abstract void proceedWithAppointmentSaving(BaseNewBookingFragment formFragment, boolean shouldPrintSlip);

    /**
     * Called first when page data is processed, before any form is opened.
     */
    protected abstract void closeInfoPopup();

    /**
     * With exactly one candidate type, that type opens directly, as returned and without
     * getAvailableTypes filtering. Otherwise the picker shows the filtered list.
     */
    private final View.OnClickListener mAddButtonOnClickListener = v -> {
        final BookingType[] allBookingTypes = getAllBookingTypes();

        if (allBookingTypes.length == 1) {
            onNewBookingTypeSelected(allBookingTypes[0], null);
        } else {
            showNewBookingTypePicker();
        }
    };

    /**
     * Nothing is shown when the fragment has no context or the dialog has no window.
     */
    private void showNewBookingTypePicker() {
        Context context = getContext();
        if (context == null) return;

        BookingType[] bookingTypes = BookingType.getAvailableTypes(getAllBookingTypes());
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Each row uses item_new_booking_type. The text comes from BookingType.toString, and the
        // glyph is shown only for types that define an icon (the boarding and daycare variants).
        builder.setAdapter(new ArrayAdapter<BookingType>(context, R.layout.item_new_booking_type, R.id.text, bookingTypes) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                FA6GlyphView iconGlyphView = view.findViewById(R.id.icon);
                BookingType type = getItem(position);
                if (type == null) return view;

                Integer iconResId = type.getIconRes();
                if (iconResId != null) {
                    iconGlyphView.setText(LocalizationManager.getString(iconResId));
                }
                iconGlyphView.setVisibility(iconResId != null ? View.VISIBLE : View.GONE);

                return view;
            }
        }, (dialog, position) -> onNewBookingTypeSelected(bookingTypes[position], null));

        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window == null) return;

        // With BOTTOM | END gravity, x and y act as offsets from the end and bottom edges, placing
        // the dialog 20dp in from the bottom-end corner.
        final int floatingMargin = ViewHelper.dpToPx(20);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        layoutParams.x = floatingMargin;
        layoutParams.y = floatingMargin;
        window.setAttributes(layoutParams);

        dialog.show();
    }

    @Override
    public void onActivated() {
        super.onActivated();

        // Each activation places the same navigation fragment back into booking_form_container, so
        // the open form stack follows the module.
        getParentFragmentManager().beginTransaction()
            .replace(R.id.booking_form_container, getBookingFormNavFragment())
            .commit();

        // Resets this module's badge to 0. IS_INCREMENTAL false marks the count as an absolute
        // value rather than a delta.
        IntentBuilder.moduleBadgeCountDidChange(com.velmeren.Configuration.Module.getTypeForCompany(getModuleType()), 0L)
                .putExtra("IS_INCREMENTAL", false)
                .broadcast();
    }

    protected void onNewBookingTypeSelected(BookingType bookingType, DBBooking booking) {
        // A null booking becomes a new booking of the subclass's default type. A passed booking
        // keeps its start date when it already has one.
        if (booking == null) {
            booking = new DBBooking(getDefaultTypeForNewBooking());
        }

        // A fresh header always replaces any header the booking had, even when an existing booking
        // is passed in from page data.
        final DBBookingHeader header = new DBBookingHeader();
        if (booking.startDate == null) {
            adjustStartDate(booking, bookingType);
        }
        booking.setHeader(header);

        // Block time gets no retention type. Every other type starts with the default retention
        // type.
        if (bookingType != BookingType.BLOCK_TIME) {
            booking.setRetentionType(DBBookingRetentionType.getDefaultRetentionType());
        }

        if (bookingType.isFamily()) {
            showFamilyBookingForm(booking, bookingType);
        } else {
            showBookingEditingFormWithType(bookingType, booking, bookingType.toString());
        }
    }

    /**
     * Opens a family form only after ADD_APPOINTMENTS permission is granted, either for the
     * current user or through a manager pincode. Failures are logged only, and the panel is left
     * as it was.
     */
    private void showFamilyBookingForm(final DBBooking booking, final BookingType bookingType) {
        final Callback<DBEmployee> action = new Callback<DBEmployee>() {
            @Override
            public void onSuccess(DBEmployee response) {
                try {
                  if (booking == null || bookingType == null) {
                        throw new Exception(String.format("Data is missing [hasBooking=%s], [hasType=%s]", booking != null, bookingType != null));
                    }

                    final Class<? extends BaseFamilyBookingFragment> formFragmentClass = bookingType.getFamilyFragmentClass();
                    if (formFragmentClass == null) {
                        throw new Exception(String.format("Not class found for family form [type=%s]", bookingType));
                    }

                    // Reflection needs a public no-argument constructor. The new form takes its
                    // dates and default resource from the prepared booking.
                    final BaseFamilyBookingFragment formFragment = formFragmentClass.newInstance();
                    formFragment.setStartDate(booking.getStartDate());
                    formFragment.setEndDate(booking.getEndDate());
                    formFragment.setDefaultResource(booking.getResource());
                    formFragment.setListener(BaseBookingFragment.this);

                    // Pushed on top of the current stack without checking whether another open
                    // form is dirty, unlike the single-booking path.
                    mBookingFormNavigation.pushFragmentAnimated(formFragment, false);
                    setIsBookingFormContainerVisible(true);

                } catch (Exception ex) {
                    LogManager.log("Failed to create new family booking form, stack trace:");
                    LogManager.log(ex);
                }
            }
        };

        PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(),
                DBAccessPermissionRules.ADD_APPOINTMENTS,
                R.string.enter_managers_pincode_to_add_appts,
                R.string.user_has_no_permissions_to_add_appts,
                action, getChildFragmentManager());
    }

    /**
     * Opens a form with no addons and no rebook settings.
     */
    protected void showBookingEditingFormWithType(final BookingType bookingType, final DBBooking booking, final String title) {
        showBookingEditingFormWithType(bookingType, booking, null, title, null);
    }

    protected void showBookingEditingFormWithType(final BookingType bookingType, final DBBooking booking,
                                                  final List<DBBookingAddon> addons, final String title,
                                                  @Nullable final DBBooking.RebookSettings rebookSettings) {
        // A null booking is reported through a log entry and a toast, and no permission prompt is
        // shown.
        if (booking == null) {
            final String warningBookingIsEmpty = "Failed to edit appointment. Booking is empty.";
            LogManager.log(warningBookingIsEmpty);
            ICAlertDialog.toastError(warningBookingIsEmpty);
            return;
        }

        final Runnable action = () -> {
            try {
                // Only the two reflective instantiation exceptions are caught here and logged with
                // the fragment tag.
                final BaseNewBookingFragment formFragment = bookingType.getFragmentClass().newInstance();
                formFragment.setListener(this);
                formFragment.setBooking(booking);
                formFragment.getNavigationItem().setTitle(title);
                if (addons != null) {
                    formFragment.setAddonsList(addons);
                }

                // Rebook settings pre-fill the new form's schedules, schedule notes and customer
                // note.
                if (rebookSettings != null) {
                    formFragment.setSchedulesForReuse(rebookSettings.getSchedules());
                    formFragment.setNotesForReuse(rebookSettings.getScheduleNotes());
                    formFragment.setCustomerNoteForReuse(rebookSettings.getCustomerNote());
                }

                mBookingFormNavigation.pushFragmentAnimated(formFragment, false);
                setIsBookingFormContainerVisible(true);

            } catch (java.lang.InstantiationException|IllegalAccessException ex) {
                Log.e(getTag(),"Failed to create new booking form, stack trace:");
                ex.printStackTrace();
            }
        };

        final Callback<DBEmployee> callback = new Callback<DBEmployee>() {
            @Override
            public void onSuccess(DBEmployee response) {
                // The dirty check applies only while the panel is visible. A hidden panel's stack
                // has already been emptied, so the form can open at once.
                if (isBookingFormContainerVisible() && isCurrentBookingFormDirty()) {
                    // Once the user confirms the warning, the panel hides on the UI thread, which
                    // empties the stack. The new form then becomes the only entry.
                    ICAlertDialog.showSaveFormWarning(() -> ThreadsHelper.runOnUiThread(() -> {
                        setIsBookingFormContainerVisible(false);
                        action.run();
                    }));
                } else {
                    action.run();
                }
            }
        };

        // The permission rule depends on the case: block time needs ADD_EDIT_BLOCK_TIME, an
        // already saved booking needs EDIT_APPOINTMENTS, and anything else needs ADD_APPOINTMENTS.
        // Each case has its own pincode and refusal messages.
        if (bookingType == BookingType.BLOCK_TIME) {
            PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(),
                    DBAccessPermissionRules.ADD_EDIT_BLOCK_TIME,
                    R.string.enter_managers_pincode_to_change_blocktime,
                    R.string.user_has_no_permissions_to_change_blocktime,
                    callback, getChildFragmentManager());
        } else if (booking.isSaved()) {
            PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(),
                    DBAccessPermissionRules.EDIT_APPOINTMENTS,
                    R.string.enter_managers_pincode_to_edit_appts,
                    R.string.user_has_no_permissions_to_edit_appts,
                    callback, getChildFragmentManager());
        } else {
            PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(),
                    DBAccessPermissionRules.ADD_APPOINTMENTS,
                    R.string.enter_managers_pincode_to_add_appts,
                    R.string.user_has_no_permissions_to_add_appts,
                    callback, getChildFragmentManager());
        }
    }

    public boolean isBookingFormContainerVisible() {
        return mIsBookingFormContainerVisible;
    }

    /**
     * Scans every fragment in the stack, not just the top one. Any FormFragment with a dirty form
     * makes the result true. Non-form fragments and forms without a form object are skipped.
     */
    private boolean isCurrentBookingFormDirty() {
        List<ICFragment> fragments = mBookingFormNavigation.getFragments();
        for (ICFragment fragment : fragments) {
            if (!(fragment instanceof FormFragment)) {
                continue;
            }
            FormFragment formFragment = (FormFragment) fragment;
            if (formFragment.getForm() != null && formFragment.getForm().isDirty()) {
                return true;
            }
        }
        return false;
    }

    public void setIsBookingFormContainerVisible(final boolean isBookingFormContainerVisible) {
        // Repeated calls with the same value do nothing. This also means the stack is not cleared
        // twice.
        if (mIsBookingFormContainerVisible == isBookingFormContainerVisible) return;

        // The top fragment is read before the state changes, so the width chosen on tablets
        // matches the form being shown (family or single).
        ICFragment fragment = mBookingFormNavigation.getTopFragment();
        boolean isFamilyForm = fragment instanceof BaseFamilyBookingFragment;

        mIsBookingFormContainerVisible = isBookingFormContainerVisible;
        if (ICDevice.isTablet()) {
            adjustBookingFormContainer(isFamilyForm, isBookingFormContainerVisible);
        }

        mBookingFormContainer.setVisibility(isBookingFormContainerVisible ? View.VISIBLE : View.GONE);

        if (isBookingFormContainerVisible) {
            mAddFAB.hide();
        } else {
            // Hiding empties the whole navigation stack, so unsaved forms are dropped. Callers
            // check isCurrentBookingFormDirty before this point when that matters.
            mBookingFormNavigation.setFragmentsAnimated(null, false);
            mAddFAB.show();
        }
    }

    /**
     * Uses width 0 when hiding. The container's layout width is only rewritten when showing, so it
     * keeps its last width while gone, but the overlay hook still receives 0.
     */
    private void adjustBookingFormContainer(final boolean isFamilyForm, boolean isBookingFormContainerVisible) {
        int dialogOverlayWidth = 0;
        if (isBookingFormContainerVisible) {
            dialogOverlayWidth = isFamilyForm ? getFamilyDialogOverlayWidth() : getBookingDialogOverlayWidth();
        }

        if (isBookingFormContainerVisible) {
            ViewGroup.LayoutParams containerLayoutParams = mBookingFormContainer.getLayoutParams();
            containerLayoutParams.width = dialogOverlayWidth;

            mBookingFormContainer.setLayoutParams(containerLayoutParams);
        }

        setDialogOverlayWidth(dialogOverlayWidth);
    }

    protected int getFamilyDialogOverlayWidth() {
        // getContext must be non-null, so this is only valid while the fragment is attached. The
        // same holds for getBookingDialogOverlayWidth.
        return getContext().getResources().getDimensionPixelSize(R.dimen.boarding_family_form_width);
    }

    protected int getBookingDialogOverlayWidth() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.booking_form_width);
    }

    /**
     * Hook for subclasses that need to size an overlay. It receives the form width when the panel
     * shows on a tablet, and 0 when it hides.
     */
    protected void setDialogOverlayWidth(final int width) {
        // Do nothing
    }

    protected NavigationFragment getBookingFormNavFragment() {
       return mBookingFormNavigation;
    }

    //region Family booking

    @Override
    public void onCancelFamilyBooking() {
        // Hiding the panel also discards the family form from the stack.
        setIsBookingFormContainerVisible(false);
    }

    /**
     * Null or empty lists are ignored. Otherwise the items are validated one by one, starting at
     * index 0.
     */
    @Override
    public void onSaveFamilyBooking(List<FamilyBookingItem> items, boolean shouldShowDepositConfirmation) {
        if (items == null || items.isEmpty()) return;

        validateItemsRecursively(items, 0, shouldShowDepositConfirmation);
    }

    /**
     * Validation is asynchronous and runs in sequence: each item's callback starts the next index,
     * and only after the last index is everything saved. If any callback answers anything but
     * TRUE, the chain stops and nothing is saved. For example, with three items where the second
     * is empty, item 0 is validated, item 1 is skipped and item 2 is validated before saving.
     */
    private void validateItemsRecursively(
            List<FamilyBookingItem> items,
            int index,
            boolean shouldShowDepositConfirmation) {
        if (index >= items.size()) {
            proceedWithSavingAll(items, shouldShowDepositConfirmation);
            return;
        }

        FamilyBookingItem item = items.get(index);

        // Empty items are skipped only when there are several. A lone item is always validated,
        // even when empty.
        if (items.size() > 1 && item.isEmpty()) {
            validateItemsRecursively(items, index + 1, shouldShowDepositConfirmation);
            return;
        }

        item.validateFamilyBooking(index, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                if (Boolean.TRUE.equals(response)) {
                    validateItemsRecursively(items, index + 1, shouldShowDepositConfirmation);
                }
            }
        });
    }

    /**
     * Each non-empty item is saved with slip printing on. When a deposit confirmation is
     * requested, the first saved booking of each item that has no deposit yet is collected, and
     * deposits for the whole collected list are then charged in one pass.
     */
    private void proceedWithSavingAll(
            List<FamilyBookingItem> items,
            boolean shouldShowDepositConfirmation) {
        List<DBBooking> bookingList = new ArrayList<>();

        for (FamilyBookingItem item : items) {
            if (!item.isEmpty()) {
                proceedWithAppointmentSaving(item, true);
            }

            if (!shouldShowDepositConfirmation) continue;

            List<SyncableEntity> entities = item.getSavedEntities();
            if (entities == null || entities.isEmpty()) continue;

            // Only the first saved entity of each item is examined, and it is cast directly to
            // DBBooking.
            DBBooking firstBooking = (DBBooking) entities.get(0);
            if (firstBooking.hasDeposit()) continue;

            bookingList.add(firstBooking);
        }

        if (!bookingList.isEmpty()) {
            proceedWithChargingDepositForFamily(bookingList);
        }
    }

    @Override
    public void onEditAddons(FamilyBookingItem item) {

    }

    @Override
    public void onEditNotes(FamilyBookingItem item) {

    }

    //endregion

    //region Appointment

    @Override
    public void onAppointmentPriceChanged(final double price, final AppointmentFragment appointmentFragment) {
        // Starts from the original title each time, so repeated price changes replace the suffix
        // instead of stacking it. A form titled Book becomes Book followed by the formatted price
        // in parentheses.
        final String originalTitle = appointmentFragment.getNavigationItem().getOriginalTitle().toString();
        appointmentFragment.getNavigationItem().setTitle(originalTitle + String.format(" (%s)", Money.formatCurrency(price)));
    }

    //endregion

    protected void proceedWithBookMore(BaseNewBookingFragment formFragment, DBBooking.Type type, BookingType fallback) {
        // Saving first and clearing the dirty flag means the form opened below passes the dirty
        // check without a save warning and is pushed on top of the stack.
        formFragment.saveChanges();
        formFragment.getForm().setDirty(false);

        List<SyncableEntity> savedEntities = formFragment.getSavedEntities();
        if (savedEntities == null) return;

        DBBooking existBooking =
                (DBBooking) ListHelper.firstOrDefault(savedEntities, (entity) -> entity instanceof DBBooking);
        if (existBooking == null) return;

        DBBookingHeader appointmentHeader = existBooking.getHeader();
        if (appointmentHeader == null) return;

        // The follow-up booking starts where the saved one ends, and reuses the saved booking's
        // header object, retention type and customer.
        DBBooking booking = new DBBooking(type);
        booking.startDate = existBooking.endDate;
        booking.setHeader(appointmentHeader);
        booking.setRetentionType(existBooking.getRetentionType());
        booking.setCustomer(existBooking.getCustomer());

        if (type == DBBooking.Type.Boarding) {
            // For boarding, the start and end come from the company working hours around the
            // previous end date. A missing half of the pair falls back to the current time.
            Pair<Date, Date> boardingStartEndPair = DBCompanyHour.setWorkingTimeToDate(existBooking.endDate);

            booking.startDate = DateUtil.toSqlDate(boardingStartEndPair.first != null ? boardingStartEndPair.first : DateUtil.now());
            booking.endDate = DateUtil.toSqlDate(boardingStartEndPair.second != null ? boardingStartEndPair.second : DateUtil.now());
        }

        // A daycare form always continues as DAYCARE, whatever fallback was passed in.
        if (formFragment instanceof DaycareAppointmentFragment) {
            fallback = BookingType.DAYCARE;
        }

        showBookingEditingFormWithType(fallback, booking, fallback.toString());
        // Reloaded after the new form is requested, so the saved booking shows in the subclass's
        // data.
        reloadData();
    }

    //region Waivers

    @Override
    public void onSignedWaiver(WaiverInfo info) {
        // The waiting dialog is dismissed first. If no booking matches the server id or mobile id,
        // the waiver is not recorded.
        if (mWaitingSignatureDialog != null) {
            mWaitingSignatureDialog.dismiss();
        }

        DBBooking booking = SyncableEntity.findByIdOrMobileId(DBBooking.class, info.getEntityId(), info.getEntityMId());
        if (booking == null) {
            return;
        }

        DBSignedWaiver.createForBooking(info);
        booking.completeWaivers(null);
    }

    @Override
    public void onDeclineWaiver(WaiverInfo info) {
        // Cancels the service start that was waiting on the waiver, before the dialog closes and
        // the warning appears.
        BookingInfoHelper.scheduleStartServiceAfterWaiver(false);

        if (mWaitingSignatureDialog != null) {
            mWaitingSignatureDialog.dismiss();
        }

        ICAlertDialog.warning(LocalizationManager.getString(R.string.booking_waiver_declined));
    }

    /**
     * Handles the sticky result sent from the customer display. The display is popped only if its
     * current state is WAIVER, and the sticky copy is cleared so it is not delivered again on the
     * next registration.
     */
    private final BroadcastReceiver mCustomerDisplayWaiverInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Leave the waiver state on the customer display
            if (CustomerDisplayServer.getInstance().getState() == CustomerDisplayServer.State.WAIVER) {
                CustomerDisplayServer.getInstance().popState();
            }
            LogManager.logWithPrefix("FROM CD", "WaiverInfo received");
            BroadcastManager.clearStickyBroadcast("CUSTOMER_DISPLAY_WAIVER_INFO_DID_ARRIVE");
            final WaiverInfo waiverInfo = (WaiverInfo) intent.getSerializableExtra("CUSTOMER_DISPLAY_WAIVER_INFO_KEY");

            // A missing waiver object just closes the waiting dialog, without recording anything
            // or showing a warning.
            if (waiverInfo == null) {
                if (mWaitingSignatureDialog != null) {
                    mWaitingSignatureDialog.dismiss();
                }
            } else if (waiverInfo.isSigned()) {
                onSignedWaiver(waiverInfo);
            } else {
                onDeclineWaiver(waiverInfo);
            }
        }
    };

    /**
     * Builds the callback given to the waiver request calls. With a customer display available,
     * the waiver is pushed there and the result comes back through the sticky broadcast; otherwise
     * a local popup reports back to onSignedWaiver or onDeclineWaiver through this fragment. On
     * error, the scheduled service start is cancelled and the message is shown.
     */
    public Callback<Void> createRequestSignWaiverCallback(final DBBooking booking) {
        return new Callback<Void>() {
            @Override
            public void onSuccess(Void response) {
                final WaiverInfo waiverInfo = booking.getWaiverInfo();
                if (DBCustomerDisplay.isAvailable()) {
                    CustomerDisplayServer.getInstance().setWaiverInfo(waiverInfo);
                    CustomerDisplayServer.getInstance().pushState(CustomerDisplayServer.State.WAIVER);

                    // Replaces any earlier dialog reference. Only this newest dialog is dismissed
                    // when the result arrives.
                    mWaitingSignatureDialog = BookingInfoHelper.showWaitingSignatureDialog(getActivity());
                } else {
                    WaiverPopupFragment.show(getChildFragmentManager(), waiverInfo, BaseBookingFragment.this);
                }
            }

            @Override
            public void onError(Exception ex) {
                LogManager.log("Error while signing waivers: ", ex.getMessage());
                BookingInfoHelper.scheduleStartServiceAfterWaiver(false);
                ICAlertDialog.error(ex.getMessage());
            }
        };
    }

    /**
     * Registered for both the permission-change group and customer data changes, and either one
     * triggers a full reload.
     */
    public BroadcastReceiver mCustomerDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadData();
        }
    };

    /**
     * Registered for the sync-finished action and for booking resource data changes.
     */
    public BroadcastReceiver mBookingSyncScenarioDidFinishReceiver = new ICFragment.UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            reloadData();
        }
    };

    public BroadcastReceiver mBookingDataDidChangeReceiver = new ICFragment.UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            // Missing extras default to 0, which the subclass receives unchanged.
            final long mobileId = intent.getLongExtra("mobileId", 0L);
            receiveChangedBookingData(mobileId);
        }
    };

    /**
     * Action name shared with the code that broadcasts the downloaded deposit order.
     */
    public static final String DEPOSIT_ORDER_FOR_REFUND_DOWNLOADED = "DEPOSIT_ORDER_FOR_REFUND_DOWNLOADED";

    public BroadcastReceiver mDepositOrderForRefundDownloadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The downloaded order is processed as a refund deposit action.
            BookingInfoHelper.processBookingWithDepositOrder(intent, DBBooking.DepositAction.Refund);
        }
    };

    public BroadcastReceiver mBookingRequestForUiUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateView();
        }
    };

    public BroadcastReceiver mBookingRequestForShowCheckInDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing happens when the intent's booking extra does not resolve to a booking.
            DBBooking booking = BookingInfoHelper.getBookingFromIntent(intent, "BOOKING_EXTRA");
            if (booking == null) return;

            BookingInfoHelper.showCheckInDialogConfirmIfNeeded(booking);
        }
    };

    public BroadcastReceiver mBookingRequestForReloadDataReceiver = new ICFragment.UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            reloadData();
        }
    };

    public BroadcastReceiver mChargingDepositIfNeededReceiver = new ICFragment.UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            // Clears the sticky copy of this request before handling, so the same charge request
            // is not delivered again.
            BroadcastManager.clearStickyBroadcast("BOOKING_REQUEST_CHARGING_DEPOSIT_IF_NEEDED");

            DBBooking booking = BookingInfoHelper.getBookingFromIntent(intent, "BOOKING_EXTRA");
            if (booking == null) return;

            BookingInfoHelper.proceedWithChargingDepositIfNeeded(BaseBookingFragment.this, booking, true);
        }
    };

    public BroadcastReceiver mRequestForSignWaiverReceiver = new ICFragment.UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            DBBooking booking = BookingInfoHelper.getBookingFromIntent(intent, "BOOKING_EXTRA");
            if (booking == null) return;

            // Starts waiver signing with this fragment's callback, so the display or popup flow
            // and its error handling apply.
            booking.signWaiver(null, createRequestSignWaiverCallback(booking));
        }
    };

    public BroadcastReceiver mRequestForChangeNotForSaleServiceReceiver = new ICFragment.UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            DBBooking booking = BookingInfoHelper.getBookingFromIntent(intent, "BOOKING_EXTRA");
            if (booking == null) return;

            // If the change is accepted, the booking reopens in the edit form through
            // editAppointment.
            BookingInfoHelper.requestChangeNotForSaleService(booking, () -> editAppointment(booking));
        }
    };

    private final BroadcastReceiver mFamilyBookingStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing id list, or a missing status (read as -1), ends handling without any
            // change.
            List<Integer> bookingIdList = intent.getIntegerArrayListExtra("FAMILY_BOOKING_ID_LIST_KEY");
            int statusId = intent.getIntExtra("BOOKING_STATUS_ID_KEY", -1);

            if (bookingIdList == null || statusId == -1) return;

            // Each booking in the batch gets its own waiver callback, in case a status change
            // requires signing.
            Function<DBBooking, Callback<Void>> callbackFactory = booking -> createRequestSignWaiverCallback(booking);
            Runnable runStatusUpdating = () -> BookingInfoHelper.processFamilyBatchUpdate(bookingIdList, statusId, getChildFragmentManager(), callbackFactory);

            // With the AlwaysUpdate behavior the batch runs at once. Otherwise the user first
            // confirms a message that includes the booking count.
            if (BookingSettings.getFamilyBookingStatusBehavior() == DBBooking.FamilyBookingStatusBehavior.AlwaysUpdate) {
                runStatusUpdating.run();
            } else {
                showStatusChangeConfirmationDialog(bookingIdList.size(), runStatusUpdating);
            }
        }
    };

    private void showStatusChangeConfirmationDialog(int familyBookingCount, Runnable runIfUserEnoughtRights) {
        String title = LocalizationManager.getString(R.string.app_general_please_confirm);
        String message = LocalizationManager.getString(R.string.change_status_for_family, familyBookingCount);

        // Only Yes runs the update. No has no listener and simply closes the dialog.
        ICAlertDialog.confirm(title, message, R.string.app_general_yes, R.string.app_general_no,
                (dialog, which) -> runIfUserEnoughtRights.run(),
                null);
    }

    //endregion

    protected void editAppointment(final DBBooking booking) {
        // Edits always start from the booking's first part. Blocked status opens the block-time
        // form; any other status opens the BOOKING form, whatever its service kind.
        final DBBooking firstPart = booking.getFirstPart();
        final boolean isBlockBooking = firstPart.statusId.intValue() == DBBooking.BookingStatus.Blocked.getId();

        showBookingEditingFormWithType(isBlockBooking ? BookingType.BLOCK_TIME : BookingType.BOOKING, firstPart,
                LocalizationManager.getString(isBlockBooking ? R.string.edit_block_time : R.string.edit_appointment));
    }

    protected void editAppointmentAsFamily(final DBBooking booking) {
        // The editable family list is read now, before the permission prompt, and the form
        // receives this snapshot.
        if (booking == null) return;

        final List<DBBooking> familyBookingList = booking.getEditableFamilyBookings();
        final Callback<DBEmployee> action = new Callback<DBEmployee>() {
            @Override
            public void onSuccess(DBEmployee response) {
                try {
                    BookingType bookingType;
                    // Daycare is tested only inside the boarding branch: a boarding-type booking
                    // that is also daycare gets FAMILY_DAYCARE, other boarding bookings get
                    // FAMILY_BOARDING, and everything else gets FAMILY_BOOKING.
                    if (booking.isBoardingType()) {
                        bookingType = booking.isDaycareType() ? BookingType.FAMILY_DAYCARE : BookingType.FAMILY_BOARDING;
                    } else {
                        bookingType = BookingType.FAMILY_BOOKING;
                    }

                    final Class<? extends BaseFamilyBookingFragment> formFragmentClass = bookingType.getFamilyFragmentClass();
                    if (formFragmentClass == null) {
                        throw new Exception(String.format("Not class found for family form [type=%s]", bookingType));
                    }

                    final BaseFamilyBookingFragment formFragment = formFragmentClass.newInstance();
                    DBCustomer customer = booking.getCustomer();
                    // The customer is preset only when it passes DBCustomer.isValidCustomer.
                    if (DBCustomer.isValidCustomer(customer)) {
                        formFragment.setCustomer(customer);
                    }
                    formFragment.setFamilyBookings(familyBookingList);
                    formFragment.setListener(BaseBookingFragment.this);

                    getBookingFormNavFragment().pushFragmentAnimated(formFragment, false);
                    setIsBookingFormContainerVisible(true);

                } catch (Exception ex) {
                    LogManager.log("Failed to create new family booking form, stack trace:");
                    LogManager.log(ex);
                }
            }
        };

        PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(),
                DBAccessPermissionRules.EDIT_APPOINTMENTS,
                R.string.enter_managers_pincode_to_edit_appts,
                R.string.user_has_no_permissions_to_edit_appts,
                action, getChildFragmentManager());
    }

    /**
     * Each overload fills in defaults (4 weeks, no explicit date, no settings) and ends in the
     * four-argument version.
     */
    protected void rebook(final DBBooking booking) {
        rebook(booking, DEFAULT_WEEKS_FOR_REBOOK, null);
    }

    protected void rebook(final DBBooking booking, final DBBooking.RebookSettings rebookSettings) {
        rebook(booking, DEFAULT_WEEKS_FOR_REBOOK, null, rebookSettings);
    }

    protected void rebook(final DBBooking booking, final Date date,
                          final DBBooking.RebookSettings rebookSettings) {
        rebook(booking, DEFAULT_WEEKS_FOR_REBOOK, date, rebookSettings);
    }

    protected void rebook(final DBBooking booking, int weeks, Date date) {
        rebook(booking, weeks, date, null);
    }

    /**
     * Builds an unsaved copy of the booking's first part for the form. The type is DAYCARE if
     * daycare, then BOARDING if boarding, otherwise BOOKING. Rebook settings are bound to the
     * original booking.
     */
    protected void rebook(final DBBooking booking, int weeks, Date date, DBBooking.RebookSettings rebookSettings) {
        final boolean isBoarding = booking.isBoardingType();
        final BookingType bookingType;
        if (booking.isDaycareType()) {
            bookingType = BookingType.DAYCARE;
        } else if (isBoarding) {
            bookingType = BookingType.BOARDING;
        } else {
            bookingType = BookingType.BOOKING;
        }

        final DBBooking firstPart = booking.getFirstPart();
        final DBBooking newBooking = new DBBooking(booking.getType());
        final DBBookingHeader header = new DBBookingHeader();

        if (rebookSettings != null) {
            rebookSettings.setBooking(booking);
        }

        // Boarding-type rebooks ignore date and weeks and let the subclass choose the start. Other
        // rebooks use the explicit date, or the first part's start moved forward by the given
        // weeks.
        if (isBoarding) {
            adjustStartDate(newBooking, bookingType);
        } else {
            final Calendar calendar = Calendar.getInstance();
            if (date == null) {
                calendar.setTime(firstPart.startDate);
                // Adding weeks keeps the time of day. A start at 09:30 with weeks 2 gives 09:30
                // exactly 14 days later.
                calendar.add(Calendar.WEEK_OF_YEAR, weeks);
            } else {
                calendar.setTime(date);
            }

            newBooking.startDate = new java.sql.Date(calendar.getTimeInMillis());
        }

        final DBEmployee employee = firstPart.getEmployee();
        final DBProductService productService = firstPart.getProductService();
        // Non-boarding rebooks take the employee's current price for the service. Boarding rebooks
        // keep the original booking's price.
        final Double price = !isBoarding ? Double.valueOf(getEmployeeServicePrice(productService, employee)) : booking.price;

        newBooking.setHeader(header);
        newBooking.setRetentionType(firstPart.getRetentionType());
        newBooking.setEmployee(firstPart.getEmployee());
        newBooking.setProductService(firstPart.getProductService());
        newBooking.setCustomer(firstPart.getCustomer());
        newBooking.setResource(firstPart.getResource());
        newBooking.price = price;

        final List<DBBookingAddon> restoredAddons = new ArrayList<>();
        // Each addon is copied with its product and linked to the new booking's ids. For
        // non-boarding rebooks, service addons are repriced for the same employee, while product
        // addons and boarding addons keep their old price.
        for (final DBBookingAddon addon : booking.getAddons()) {
            Double addonPrice = addon.price;

            if (!isBoarding) {
                final DBProductService addonProductService = SyncableEntity.findById(DBProductService.class, addon.productId);
                if (addonProductService != null && addonProductService.isService) {
                    addonPrice = getEmployeeServicePrice(addonProductService, employee);
                }
            }

            final DBBookingAddon newAddon = new DBBookingAddon();
            newAddon.bookingId = newBooking.serverId;
            newAddon.bookingMobileId = newBooking.mobileId;
            newAddon.productId = addon.productId;
            newAddon.price = addonPrice;

            restoredAddons.add(newAddon);
        }

        // The form title comes from getFormTitle, which is R.string.book for BOOKING and the
        // boarding or daycare string for those types.
        showBookingEditingFormWithType(bookingType, newBooking, restoredAddons, bookingType.getFormTitle(), rebookSettings);
    }

    /**
     * An employee-specific price overrides the service's list price, and a missing service or list
     * price gives 0. For example, a list price of 40 with an override of 45 gives 45, and no
     * service and no override gives 0.
     */
    private double getEmployeeServicePrice(final DBProductService productService, final DBEmployee employee) {
        final DBEmployeeService employeeService = DBEmployeeService.findBy(productService, employee);
        double price = productService != null && productService.price != null ? productService.price : 0;
        if (employeeService != null) {
            price = employeeService.price;
        }

        return price;
    }

    /**
     * Returns null when the stack is empty or when its top is not a single-booking form, such as a
     * family form.
     */
    protected BaseNewBookingFragment getTopBaseNewBookingFragment() {
        ICFragment topBookingFragment = mBookingFormNavigation.getTopFragment();
        return (topBookingFragment instanceof BaseNewBookingFragment) ? (BaseNewBookingFragment) topBookingFragment : null;
    }

    /**
     * Actions offered on a booking, each with a title, an optional short name, optional boarding
     * and daycare titles, and a display order. Several actions share an order value: EDIT and
     * EDIT_AS_FAMILY use 3, CANCEL and CANCEL_AND_REFUND use 4, CHARGE_DEPOSIT and ADD_NOTE use 1.
     */
    public enum BookingAction {
        CHECK_IN(R.string.booking_action_check_in, 9),
        APPOINTMENT_STATUS(R.string.change_appointment_status, R.string.status, 2),
        UNDO_CHECK_IN(R.string.booking_action_undo_check_in, R.string.short_undo_check_in, 10),
        CHECK_OUT(R.string.booking_action_check_out, 11),
        ADD_TO_CHECK_OUT(R.string.booking_add_to_checkout, 12),
        REMOVE_FROM_CHECK_OUT(R.string.booking_remove_from_checkout, 13),
        REBOOK(R.string.booking_rebook, R.string.rebook, true, 7),
        EDIT(R.string.booking_action_edit, R.string.app_general_edit, true, 3),
        EDIT_AS_FAMILY(R.string.edit_as_family, 3),
        CHARGE_DEPOSIT(R.string.charge_deposit, R.string.plus_deposit, 1),
        CANCEL(R.string.booking_action_cancel, R.string.app_general_cancel, 4),
        CANCEL_AND_REFUND(R.string.booking_action_cancel_and_refund, R.string.app_general_cancel, 4),
        WAIVER(R.string.booking_action_waiver, 6),
        WAIVER_ON_DEMAND(R.string.booking_action_waiver_on_demand, 5),
        APPOINTMENT_HISTORY(R.string.booking_action_view_history, 8),
        PRINT_RESERVATION(R.string.booking_action_print_reservation, 18),
        PRINT_CARE_LOGS(R.string.booking_action_print_care_logs, 19),
        REFUND(R.string.app_general_refund, 98),
        APPOINTMENT_INFO(R.string.booking_action_view_info, 99),
        PRINT_APPOINTMENT_SLIP(R.string.booking_action_print_slip, 100),
        ADD_NOTE(R.string.add_note, R.string.plus_notes, 1),
        COMPLETE_PET_REPORT_CARD(R.string.pet_health_action_complete, 14),
        VIEW_PET_REPORT_CARD(R.string.pet_health_action_view, 15);

        private final int mTitleRes;
        private final int mShortNameRes;
        private final boolean supportsBoardingTitle;
        private final int mDisplayOrder;

        /**
         * A short-name resource of 0 means none, so getShortName falls back to the full title.
         */
        BookingAction(final int titleRes, int displayOrder) {
            this(titleRes, 0, false, displayOrder);
        }

        BookingAction(final int titleRes, final int shortNameRes, int displayOrder) {
            this(titleRes, shortNameRes, false, displayOrder);
        }

        BookingAction(final int titleRes, final int shortNameRes,
                      boolean supportsBoardingTitle, int displayOrder) {
            mTitleRes = titleRes;
            mShortNameRes = shortNameRes;
            this.supportsBoardingTitle = supportsBoardingTitle;
            mDisplayOrder = displayOrder;
        }

        public int getDisplayOrder() {
            return mDisplayOrder;
        }

        @Override
        public String toString() { return LocalizationManager.getString(mTitleRes); }

        public String getShortName() {
            return mShortNameRes == 0 ? LocalizationManager.getString(mTitleRes)
                    : LocalizationManager.getString(mShortNameRes);
        }

        /**
         * Only REBOOK and EDIT are built with boarding-title support. They switch to their daycare
         * or boarding strings, and every other action returns its normal title.
         */
        public String getBoardingTitle(boolean isDaycare) {
            if (!supportsBoardingTitle) {
                return toString();
            }

            int boardingTitleRes;
            switch (this) {
                case REBOOK:
                    boardingTitleRes = isDaycare ? R.string.daycare_rebook : R.string.boarding_rebook;
                    break;
                case EDIT:
                    boardingTitleRes = isDaycare ? R.string.daycare_action_edit : R.string.boarding_action_edit;
                    break;
                default:
                    boardingTitleRes = mTitleRes;
            }

            return LocalizationManager.getString(boardingTitleRes);
        }
    }

    protected void proceedWithChargingDepositForFamily(List<DBBooking> bookingList) {
        // Nothing is charged without a current company. Bookings with no price are skipped, and
        // each of the others maps to the deposit amount the company computes for it.
        final DBCompany company = DBCompany.currentCompany();
        if (bookingList.isEmpty() || company == null) return;

        Map<DBBooking, Double> mapOfBookings = new HashMap<>();
        for (DBBooking booking : bookingList) {
            if (booking.price == null) continue;

            mapOfBookings.put(booking, company.getDepositAmountFor(booking));
        }

        proceedWithChargingDeposit(mapOfBookings);
    }

    /**
     * Does nothing for a null or empty map. Otherwise money is loaded onto the parent (or own)
     * account of a customer taken from one booking, then the charge goes to the Register module.
     */
    private void proceedWithChargingDeposit(Map<DBBooking, Double> mapOfBookings) {
        if (mapOfBookings == null || mapOfBookings.isEmpty()) return;

        final List<BookingFragment.BookingDepositInfo> bookingDepositInfoList = new ArrayList<>();

        // The customer of whichever booking the HashMap iterates first is used for the whole
        // batch, and both it and its parent must be valid synced customers.
        final DBCustomer customer = mapOfBookings.keySet().iterator().next().getCustomer();
        if (!DBCustomer.isValidSyncedCustomer(customer)) return;

        final DBCustomer mainCustomer = customer.getParentOrSelf();
        if (!DBCustomer.isValidSyncedCustomer(mainCustomer)) return;

        final PrepaidAccountHelper accountHelper = new PrepaidAccountHelper(mainCustomer,
                new PrepaidAccountHelper.EventListener() {
                    @Override
                    public void onCustomerPhoneMissing(DBCustomer customer) {
                        ICAlertDialog.error(R.string.deposit_no_cellphone_error);
                    }

                    @Override
                    public void onError(Exception ex) {
                        if (ex != null) {
                            ICAlertDialog.error(ex.getMessage());
                        }
                    }

                    // For each booking, a deposit info is built with a house-account item that
                    // wraps its own copy of the created gift card. The list is then sent with the
                    // Register activation. Nothing happens if the fragment is detached or the
                    // order item has no gift card.
                    @Override
                    public void onAccountOrderItemCreated(DBCustomer customer, DBOrderItem orderItem) {
                        final DBGiftCard giftCard = orderItem.getGiftCard();
                        if (getActivity() == null || giftCard == null) return;

                        for (Map.Entry<DBBooking, Double> entry : mapOfBookings.entrySet()) {
                            DBBooking bookingFromMap = entry.getKey();
                            double depositAmountFromMap = entry.getValue();

                            BookingFragment.BookingDepositInfo bookingDepositInfo =
                                    new BookingFragment.BookingDepositInfo(bookingFromMap, depositAmountFromMap, customer,
                                            HouseAccountFragment.createHouseAccountItem(depositAmountFromMap, new DBGiftCard(giftCard)));
                            bookingDepositInfoList.add(bookingDepositInfo);
                        }

                        if (bookingDepositInfoList.isEmpty()) return;

                        // Switch to the Register module
                        IntentBuilder.activateModule(com.velmeren.Configuration.Module.getTypeForCompany(com.velmeren.Configuration.Module.Type.REGISTER))
                                .putUserInfo("bookingForDepositCharge", bookingDepositInfoList)
                                .broadcast();
                    }
                });

        // The LoadMoney mode starts the account flow, whose outcome arrives through the listener
        // above.
        accountHelper.performAccountOperation(HouseAccountFragment.FormMode.LoadMoney);
    }

    @Override
    public void processInfoForPage(final Map<String, Object> data) {
        // A Handler built without a looper uses the current thread's looper, so the work runs
        // after the current message. The info popup closes before any form opens.
        final Handler handler = new Handler();

        handler.post(() -> {
            closeInfoPopup();

            // Keys are handled in order, and several can apply in one call. A key present with a
            // null value returns from the whole block, so later keys are skipped. For example, a
            // null booking together with BOOKING_FOR_EDIT edits nothing.
            if (data.containsKey("booking")) {
                DBBooking booking = (DBBooking) data.get("booking");
                if (booking == null) return;

                final boolean isBlockBooking = booking.getFirstPart().statusId.intValue() == DBBooking.BookingStatus.Blocked.getId();
                // Daycare wins over boarding, boarding over blocked status, and the rest open as
                // BOOKING. Passing the booking keeps its start date, but its header is replaced.
                onNewBookingTypeSelected(booking.isDaycareType()
                        ? BookingType.DAYCARE : (booking.isBoardingType()
                        ? BookingType.BOARDING : (isBlockBooking
                        ? BookingType.BLOCK_TIME
                        : BookingType.BOOKING)), booking);
            }

            if (data.containsKey("bookingForRebook")) {
                DBBooking booking = (DBBooking) data.get("bookingForRebook");
                if (booking == null) return;

                DBBooking.RebookSettings rebookSettings = null;
                if (data.containsKey("rebookSettings")) {
                    rebookSettings = (DBBooking.RebookSettings) data.get("rebookSettings");
                }

                // The forToday key rebooks at the current time, which boarding rebooks ignore.
                // Otherwise the weeks value is used, defaulting to 4 when absent.
                if (data.containsKey("forToday")) {
                    rebook(booking, DateUtil.now(), rebookSettings);
                } else {
                    Integer weeksRange = (Integer) data.get("weeks");
                    if (weeksRange == null) weeksRange = DEFAULT_WEEKS_FOR_REBOOK;
                    rebook(booking, weeksRange, null, rebookSettings);
                }
            }

            if (data.containsKey("bookingForInfoPopup")) {
                onBookingPressed((DBBooking) data.get("bookingForInfoPopup"));
            }

            if (data.containsKey("BOOKING_FOR_EDIT")) {
                DBBooking booking = (DBBooking) data.get("BOOKING_FOR_EDIT");
                if (booking == null) return;

                editAppointment(booking);
            }

            if (data.containsKey("BOOKING_FOR_EDIT_AS_FAMILY")) {
                DBBooking booking = (DBBooking) data.get("BOOKING_FOR_EDIT_AS_FAMILY");
                if (booking == null) return;

                editAppointmentAsFamily(booking);
            }
        });
    }

    /**
     * Subclasses can override this to return a listener built for the given booking. The base
     * version returns the default listener.
     */
    protected DefaultInfoPopupEventListener createInfoPopupListener(DBBooking booking) {
        return new DefaultInfoPopupEventListener();
    }

    /**
     * Routes info-popup actions back to this fragment. Check-in and immediate waiver requests use
     * createRequestSignWaiverCallback, so they follow the same display or popup signing flow.
     */
    public class DefaultInfoPopupEventListener extends BaseBookingEventListener {
        @Override
        public void onCheckIn(DBBooking booking) {
            BookingInfoHelper.onCheckIn(booking, createRequestSignWaiverCallback(booking), getChildFragmentManager());
        }

        @Override
        public void requestSignWaiversNow(DBBooking booking) {
            booking.requestSignWaivers(createRequestSignWaiverCallback(booking));
        }

        @Override
        public void onRebook(DBBooking booking) {
            // Rebooks with the defaults: 4 weeks ahead and no rebook settings.
            rebook(booking);
        }
        @Override
        public void onEditAppointment(DBBooking booking) {
            editAppointment(booking);
        }
        @Override
        public void onEditAppointmentAsFamily(DBBooking booking) {
            editAppointmentAsFamily(booking);
        }
    }
}
