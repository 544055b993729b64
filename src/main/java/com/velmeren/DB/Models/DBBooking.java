/*
 * Stores one booking row (an appointment, boarding or mobile grooming visit) through
 * ActiveAndroid, along with the queries, status workflow and checkout flow built around it. Static
 * builders compose From selections with range and overlap clauses. The list screens, conflict
 * checks and family lookups reuse these selections and narrow them further. Instance getters load
 * related customer, employee, service and header rows on first use and cache them until the next
 * saveWithoutRelations clears them. Status changes go through processBookingStatus, which updates
 * every part sharing oneServiceUId, keeps the walk-in check-in in step, uploads changes and
 * broadcasts intents. Checkout keeps a static set of first parts, mirrored as server ids in
 * Settings, and onCheckOut hands their mobile ids to the register module.
 */
package com.velmeren.DB.Models;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.Configuration.Module;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.ItemSelectionInfo;
import com.velmeren.Helpers.Intents.ActivateModuleIntentBuilder;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Managers.WalkInAndBookingSyncManager;
import com.velmeren.Syncronization.Specific.SignedWaiverTermsGetTask;
import com.velmeren.UI.Modules.Booking.BookingViewModeFragment;
import com.velmeren.UI.Modules.Booking.Settings.BookingInfoHelper;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Modules.CustomerDisplay.Order.WaiverInfo;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.isskit.DB.IgnoreServerValue;
import com.velmeren.isskit.DB.LogIgnore;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.DB.VersionedSyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.FranposEntityType;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.R;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.sql.Date;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import org.json.JSONObject;

@Table(name = "DBBooking", id = "_id")
public class DBBooking extends VersionedSyncableEntity {
    /**
     * Keys of nested parent objects inside a booking's sync JSON. replaceFromJSON stores each of
     * these objects before it stores the booking itself.
     */
    public static final String MAP_REPRESENTATION_BOOKING_HEADER = "bookingHeader";
    public static final String MAP_REPRESENTATION_EMPLOYEE_SERVICE = "employeeService";
    public static final String MAP_REPRESENTATION_RETENTION_TYPE = "retentionType";
    public static final String MAP_REPRESENTATION_RESOURCE = "resource";
    public static final String MAP_REPRESENTATION_BOOKING_NOTE = "bookingNote";

    public static final String BOOKING_DID_DOWNLOAD = "BOOKING_DID_DOWNLOAD";
    public static final String BOOKING_REQUEST_FOR_SIGN_WAIVER = "BOOKING_REQUEST_FOR_SIGN_WAIVER";
    public static final String BOOKING_SYNC_SCENARIO_DID_FINISH = "BOOKING_SYNC_SCENARIO_DID_FINISH";

    public static final String BOOKING_DATA_DID_REFRESH = "BOOKING_DATA_DID_REFRESH";
    public static final String BOOKING_IDS = "BOOKING_IDS";

    public static final String BOOKING_FOR_EDIT = "BOOKING_FOR_EDIT";
    public static final String BOOKING_FOR_EDIT_AS_FAMILY = "BOOKING_FOR_EDIT_AS_FAMILY";
    public static final String BOOKING_REQUEST_FOR_UI_UPDATE = "BOOKING_REQUEST_FOR_UI_UPDATE";
    public static final String BOOKING_REQUEST_FOR_RELOAD_DATA = "BOOKING_REQUEST_FOR_RELOAD_DATA";
    public static final String BOOKING_REQUEST_FOR_PET_HEALTH_REPORT_CARD = "BOOKING_REQUEST_FOR_PET_HEALTH_REPORT_CARD";
    public static final String BOOKING_REQUEST_FOR_PET_HEALTH_OFFER = "BOOKING_REQUEST_FOR_PET_HEALTH_OFFER";
    public static final String BOOKING_REQUEST_FOR_SHOW_CHECKIN_DIALOG = "BOOKING_REQUEST_FOR_SHOW_CHECKIN_DIALOG";
    public static final String BOOKING_REQUEST_FOR_SHOW_CUSTOMER_NOTES = "BOOKING_REQUEST_FOR_SHOW_CUSTOMER_NOTES";
    /**
     * Sent as a sticky broadcast by chargeDeposit, with the booking's mobileId under
     * BOOKING_EXTRA. Because it is sticky, a receiver registered after the send still gets it.
     */
    public static final String BOOKING_REQUEST_CHARGING_DEPOSIT_IF_NEEDED = "BOOKING_REQUEST_CHARGING_DEPOSIT_IF_NEEDED";
    /**
     * Sent by cancelAppointment when hasDeposit is true, so a listener can decide what happens to
     * the deposit.
     */
    public static final String BOOKING_CONFIRM_DEPOSIT_ACTION = "BOOKING_CONFIRM_DEPOSIT_ACTION";
    /**
     * checkAndProcessFamilyBookings sends this action with the server ids of the matching family
     * bookings under FAMILY_BOOKING_ID_LIST_KEY and the new status id under BOOKING_STATUS_ID_KEY.
     */
    public static final String FAMILY_BOOKING_STATUS_CHANGE_CONFIRMATION = "FAMILY_BOOKING_STATUS_CHANGE_CONFIRMATION";
    public static final String FAMILY_BOOKING_ID_LIST_KEY = "FAMILY_BOOKING_ID_LIST_KEY";
    public static final String BOOKING_STATUS_ID_KEY = "BOOKING_STATUS_ID_KEY";
    /**
     * processBookingStatus sends this action when a booking moves to InService and a check-in
     * exists. The check-in's mobileId goes under WALKIN_CHECKIN_KEY, and the receiver then
     * continues the service start.
     */
    public static final String WALKIN_CHECKIN_ON_START_SERVICE = "WALKIN_CHECKIN_ON_START_SERVICE";
    public static final String WALKIN_CHECKIN_KEY = "WALKIN_CHECKIN_KEY";
    /**
     * Every booking intent built in this class puts the booking's mobileId, not its server id,
     * under this key.
     */
    public static final String BOOKING_EXTRA = "BOOKING_EXTRA";
    /**
     * Carries System.currentTimeMillis() at the time proceedCheckOutNow sends the pet health offer
     * broadcast.
     */
    public static final String BOOKING_REQUEST_TIME_EXTRA = "BOOKING_REQUEST_TIME_EXTRA";
    public static final String BOOKING_REQUEST_CHANGE_NOT_FOR_SALE_SERVICE = "BOOKING_REQUEST_CHANGE_NOT_FOR_SALE_SERVICE";
    public static final int MAX_SERVICE_TIME_DURATION = 720;
    public static final int MAX_PROCESSING_TIME_DURATION = 720;
    public static final int MAX_FINISH_TIME_DURATION = 720;
    public static final int STANDING_APPOINTMENT_LIMIT_YEARS = 1;
    public static final int BLOCK_TIME_LIMIT_YEARS = 1;

    /**
     * Background color per status. getStatusColor fills it on first use, and it stores 0 for a
     * status without attributes. The values stay until resetStatusColorCache clears the map.
     */
    private static final Map<BookingStatus, Integer> sStatusColorCache = new HashMap<>();
    /**
     * getAllParts, getFirstPart and getLastPart treat a booking whose oneServiceUId equals this
     * constant the same as one whose oneServiceUId is null: the booking has no other parts.
     */
    private static final String DEFAULT_ONE_SERVICE_UID = "00000000-0000-0000-0000-000000000000";

    /**
     * Answers of allowToSeeFutureAppointmentDetails keyed by booking mobileId. The map is null
     * until first use, and only answers for non-admin users viewing future bookings are stored in
     * it.
     */
    private static Map<Long, Boolean> sAllowToSeeAppointmentDetailsCache = null;

    /**
     * Bookings queued for checkout, loaded on first access from the server ids saved in Settings.
     * addToCheckOut adds first parts only. A booking without a serverId is lost on reload, because
     * saveCheckOutBookings persists only server ids.
     */
    private static Set<DBBooking> mCheckOutBookings = null;

    /**
     * Related rows that the getters load on first access. resetCaches, run on every
     * saveWithoutRelations, clears them through the setters, and the matching id columns keep
     * their values.
     */
    private DBProductService mProductService;
    private DBEmployee mEmployee;
    private DBCustomer mCustomer;
    private DBBookingHeader mHeader;
    private DBBookingRetentionType mRetentionType;

    /**
     * Id pairs follow one pattern across this class: the Integer ...Id column holds the server id
     * and the Long ...MId column holds the local mobile id. Lookups such as getCustomer and
     * getHeader try the server id first and use the mobile id only when the server id is null.
     */
    @Column @LogIgnore public Integer headerId;
    @Column @LogIgnore public Long headerMId;
    /**
     * Server id of a DBBookingRetentionType. getRetentionType reads this column and
     * setRetentionType writes it, and the retention type's color is what getRetentionColor
     * returns.
     */
    @Column public Integer bookingColorId;
    @Column public Integer bookingResourceId;
    @Column public Date creationDate;
    /**
     * Shared by every booking of one series. isPartOfSeries reports a series when more than one
     * undeleted, uncancelled row has this value.
     */
    @Column public String reccuringId;
    /**
     * Shared by every part of one split service, and getAllParts, getFirstPart and getLastPart
     * group by it. getProcessTimeDuration measures the gap between the first part's end and the
     * last part's start. The value also serves as the audit log entity id and as the key for
     * questionnaire answers.
     */
    @Column public String oneServiceUId;
    @Column public boolean isLastPart;
    /**
     * Set on bookings that belong to a family booking. cancelAppointment clears it on the last
     * remaining family booking once the others are cancelled.
     */
    @Column public boolean isFamilyBooking;

    @Column public Integer companyId;
    @Column public Integer customerId;
    @Column public Long customerMId;
    @Column public Integer customerNoteId;
    @Column public Long customerNoteMId;
    @Column public Integer employeeId;
    @Column public Integer salesPersonId;
    @Column public Integer productServiceId;
    /**
     * A BookingStatus id. getStatus maps an id that matches no status to NotCheckedIn.
     */
    @Column public Integer statusId;

    /**
     * Unit price. getTotalPrice multiplies it by getServiceQuantity and treats null as 0.
     */
    @Column public Double price;

    @Column public Date startDate;
    @Column public Date endDate;
    /**
     * adjustStartTime sets these to the times before a shift, and setTimeInterval clears them.
     * startService reads firstPart.originalEndDate to move the last part by the same amount as the
     * first.
     */
    @Column public Date originalStartDate;
    @Column public Date originalEndDate;
    @Column public Date modifiedDate;

    /**
     * markAsDeleted writes the cancel time here rather than setting a delete flag. A non-null
     * value means cancelled; the queries here test for IS NULL or ifnull(...)=0 to hide cancelled
     * rows.
     */
    @Column public Date cancelDates;

    @Column public boolean isEmailReminderSent;
    @Column public boolean issmsReminderSent;

    @Column(index = true) public Integer orderId;
    @Column(index = true) @IgnoreServerValue public Long orderMId;
    @Column(index = true) public Integer orderItemId;
    @Column(index = true) @IgnoreServerValue public Long orderItemMId;
    @Column(index = true) public Integer depositOrderId;
    @Column(index = true) @IgnoreServerValue public Long depositOrderMId;

    /**
     * hasDeposit reports a deposit only when this amount is positive and a deposit order is also
     * linked.
     */
    @Column public Double depositAmount;

    public boolean shouldChargeDeposit;

    @Column public Boolean employeePreference;

    @Column @LogIgnore public Boolean isInfoCompleted;

    @Column public String customAttributes;

    private String temporaryOrderId;

    @Column public String cancellationReason;

    /**
     * Handle of the running signed-waiver request. requestSignWaivers stops the previous request
     * before starting a new one, and the request's callback sets the handle back to null.
     */
    private SignedWaiverTermsGetTask mSignedWaiverTermsGetTask = null;

    /**
     * Shared state for waiver signing. prepareWaiverTermsForRequest clears and fills both lists.
     * The request callback and signWaiver then add terms still unsigned, and getWaiverTermsForSign
     * and getWaiverInfo read the result.
     */
    private final List<DBWaiverTerms> mWaiverTermsForSign = new ArrayList<>();
    private final List<Integer> mTermsIdsForRequest = new ArrayList<>();

    /**
     * A Type id, Appointment for new bookings. getType maps any unknown id back to Appointment.
     */
    @Column public int typeId = Type.Appointment.getId();
    @Column public boolean isCustomerFirstAppointment;
    @Column public long addOnDuration;

    @Column public Integer bookingSourceId;

    // Where a booking was made; bookingSourceId holds the ordinal.
    public enum Source {
        Register,
        OnlineWebsite
    }

    /**
     * Creates a new unsaved booking for the current company and user. Each new booking starts its
     * own series and its own single-part group with fresh UUIDs, and it counts as its own last
     * part. Without a current company or user, companyId and salesPersonId become 0.
     */
    public DBBooking() {
        DBCompany company = DBCompany.currentCompany();
        DBEmployee employee = DBEmployee.getCurrentUser();

        this.creationDate = DateUtil.sqlNow();
        this.companyId = (company != null) ? company.serverId : 0;
        this.salesPersonId = (employee != null) ? employee.serverId : 0;
        this.reccuringId = UUID.randomUUID().toString();
        this.oneServiceUId = UUID.randomUUID().toString();
        this.isLastPart = true;
    }

    /**
     * Copies field by field without running the default constructor, so no new UUIDs are drawn and
     * the copy stays in the source's series and part group. Base-class identity fields, the cached
     * related objects, isFamilyBooking, customAttributes, isCustomerFirstAppointment,
     * shouldChargeDeposit and temporaryOrderId are not copied.
     */
    public DBBooking(DBBooking source) {
        this.companyId = source.companyId;
        this.statusId = source.statusId;
        this.headerId = source.headerId;
        this.headerMId = source.headerMId;
        this.bookingColorId = source.bookingColorId;
        this.bookingResourceId = source.bookingResourceId;
        this.reccuringId = source.reccuringId;
        this.oneServiceUId = source.oneServiceUId;
        this.customerId = source.customerId;
        this.customerMId = source.customerMId;
        this.customerNoteId = source.customerNoteId;
        this.customerNoteMId = source.customerNoteMId;
        this.employeeId = source.employeeId;
        this.salesPersonId = source.salesPersonId;
        this.price = source.price;
        this.productServiceId = source.productServiceId;
        this.startDate = source.startDate;
        this.endDate = source.endDate;
        this.originalStartDate = source.originalStartDate;
        this.originalEndDate = source.originalEndDate;
        this.creationDate = source.creationDate;
        this.modifiedDate = source.modifiedDate;
        this.cancelDates = source.cancelDates;
        this.isEmailReminderSent = source.isEmailReminderSent;
        this.isLastPart = source.isLastPart;
        this.issmsReminderSent = source.issmsReminderSent;
        this.orderId = source.orderId;
        this.orderMId = source.orderMId;
        this.orderItemId = source.orderItemId;
        this.orderItemMId = source.orderItemMId;
        this.depositOrderId = source.depositOrderId;
        this.depositOrderMId = source.depositOrderMId;
        this.depositAmount = source.depositAmount;
        this.employeePreference = source.employeePreference;
        this.isInfoCompleted = source.isInfoCompleted;
        this.cancellationReason = source.cancellationReason;
        this.addOnDuration = source.addOnDuration;
        this.bookingSourceId = source.bookingSourceId;
        this.typeId = source.typeId;
    }

    /**
     * Loads the static checkout set on the first call, and later calls return that same mutable
     * set. addToCheckOut and removeFromCheckOut change it and then persist it with
     * saveCheckOutBookings.
     */
    public static Set<DBBooking> getCheckOutBookings() {
        if (mCheckOutBookings == null) {
            mCheckOutBookings = loadCheckOutBookings();
        }

        return mCheckOutBookings;
    }

    /**
     * Rebuilds the set from the server ids saved under CHECKOUT_BOOKING_IDS. An id whose row no
     * longer exists simply drops out, and a missing or empty list yields an empty set.
     */
    private static Set<DBBooking> loadCheckOutBookings() {
        List<Integer> ids = Settings.getList("CHECKOUT_BOOKING_IDS", Integer.class);

        Set<DBBooking> bookings = new HashSet<>();

        if (ids != null && !ids.isEmpty()) {
            bookings.addAll(getBookingsByIds(ids));
        }

        return bookings;
    }

    /**
     * Drops only the in-memory set, so the next getCheckOutBookings reloads it from Settings. The
     * saved ids stay; clearCheckOutBookings empties both the set and the saved ids.
     */
    public static void clearCheckOutCache() {
        mCheckOutBookings = null;
    }

    /**
     * Writes the server ids of the current set to Settings. Bookings without a serverId are
     * skipped, so they are missing after the next reload.
     */
    private static void saveCheckOutBookings() {
        Set<DBBooking> bookings = getCheckOutBookings();
        List<Integer> ids = new ArrayList<>();
        for (DBBooking booking : bookings) {
            if (booking.serverId != null) {
                ids.add(booking.serverId);
            }
        }
        Settings.putList("CHECKOUT_BOOKING_IDS", ids);
    }

    public static void clearCheckOutBookings() {
        getCheckOutBookings().clear();
        saveCheckOutBookings();
    }

    /**
     * Loads bookings by server id with one IN clause that has one ? placeholder per id. Null or
     * empty input returns an immutable empty list without querying. SQL does not promise that the
     * rows come back in the order of the input ids.
     */
    public static List<DBBooking> getBookingsByIds(List<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> placeholders = Collections.nCopies(ids.size(), "?");

        String where = "id IN (" + ListHelper.join(placeholders) + ")";

        return new Select()
                .from(DBBooking.class)
                .where(where, ids.toArray())
                .execute();
    }

    public boolean isFamilyBooking() {
        return isFamilyBooking;
    }

    public void setFamilyBooking(boolean isFamilyBooking) {
        this.isFamilyBooking = isFamilyBooking;
    }

    /**
     * True only when a deposit order is linked by server or mobile id and depositAmount is greater
     * than 0. A null or zero amount means no deposit even when an order is linked.
     */
    public boolean hasDeposit() {
        return (SyncableEntity.isValidEntityId(depositOrderId) || SyncableEntity.isValidEntityId(depositOrderMId)) && (depositAmount != null && depositAmount > 0);
    }

    /**
     * addToCheckOut refuses deleted bookings, cancelled bookings (cancelDates set) and bookings
     * already CheckedOut; every other status qualifies.
     */
    public boolean isEligibleForCheckOut() {
        return !isDeleted && cancelDates == null && getStatus() != BookingStatus.CheckedOut;
    }

    /**
     * An unsaved booking in AppointmentPreview status has no row id, so it reports the
     * AppointmentPreview status id as its event id. Every other booking reports its row id, which
     * is null while it is unsaved.
     */
    public Long getEventId() {
        return (!this.isSaved() && Objects.equals(this.statusId, DBBooking.BookingStatus.AppointmentPreview.getId()))
                ? Long.valueOf(DBBooking.BookingStatus.AppointmentPreview.getId())
                : this.getId();
    }

    public DBBooking(Type type) {
        this();
        this.typeId = type.getId();
    }

    public Integer getServerId() {
        return serverId;
    }

    /**
     * The ids are the stored typeId values and are not contiguous, which is why getBookingCount
     * builds its cache key from ordinal() and not from the id.
     */
    public enum Type {
        Appointment(0),
        Boarding(2),
        MobileGrooming(5);

        private final int mId;

        Type(int id) {
            this.mId = id;
        }

        public int getId() {
            return mId;
        }

        /**
         * Searches the values linearly by stored id. An unknown id returns Appointment, so getType
         * never returns null.
         */
        public static Type getBookingTypeWithId(int value) {
            for (int i = 0; i < values().length; i++) {
                Type type = values()[i];
                if (type.getId() == value) {
                    return type;
                }
            }
            return Appointment;
        }
    }

    /**
     * Each status holds its stored id, a title resource, an optional action-title resource and an
     * icon resource. Only statuses built with the four-argument constructor have an action.
     */
    public enum BookingStatus {
        RequiresApproval(0, com.velmeren.R.string.booking_requires_approval, R.string.ic_radio_button_unchecked),
        NotCheckedIn(1, com.velmeren.R.string.booking_not_checked_in, com.velmeren.R.string.booking_action_check_in, R.string.ic_radio_button_unchecked),
        CheckedIn(2, com.velmeren.R.string.booking_checked_in, R.string.ic_radio_button_checked),
        Confirmed(3, com.velmeren.R.string.booking_confirmed, R.string.ic_bookmark),
        NotConfirmed(4, com.velmeren.R.string.booking_not_confirmed, R.string.ic_help),
        LeftMessage(5, com.velmeren.R.string.booking_left_message, R.string.ic_voicemail),
        CheckedOut(6, com.velmeren.R.string.booking_checked_out, R.string.ic_check_circle),
        NoShow(7, com.velmeren.R.string.booking_no_show, R.string.ic_block),
        Waitlist(8, com.velmeren.R.string.booking_waitlist, R.string.ic_help),
        Blocked(9, com.velmeren.R.string.booking_blocked, R.string.ic_not_interested),
        Rescheduled(10, com.velmeren.R.string.booking_rescheduled, R.string.ic_restore),
        Class(11, com.velmeren.R.string.booking_class, R.string.ic_class),
        Canceled(12, com.velmeren.R.string.booking_cancelled, R.string.ic_cancel),
        InService(13, com.velmeren.R.string.in_service, com.velmeren.R.string.booking_check_out, R.string.ic_airline_seat_recline_normal),
        ServiceComplete(14, com.velmeren.R.string.service_complete, com.velmeren.R.string.booking_check_out, R.string.ic_hourglass_empty),
        CustomerLateForAppointment(15, com.velmeren.R.string.customer_late_for_appointment, R.string.ic_watch_later),
        CustomerLateForPickUp(16, com.velmeren.R.string.customer_late_for_pickup, R.string.ic_watch_later),
        ServiceLateToComplete(17, com.velmeren.R.string.service_late_to_complete, R.string.ic_watch_later),
        CheckingOut(19, com.velmeren.R.string.booking_checking_out, R.string.ic_check),
        AppointmentPreview(-4, com.velmeren.R.string.appointment_preview, R.string.icon_eye_slash);

        private final int mId;
        private final int mTitleRes;
        private final Integer mActionRes;
        private final int mIconId;
        /**
         * Matches no constant, so getBookingStatusWithId maps it to NotCheckedIn like any other
         * unknown id.
         */
        public static final int UNKNOWN_STATUS_ID = -1;
        /**
         * Count caches used by getBookingCount. RequiresApproval counts are kept in a separate map
         * keyed by type id only; all other statuses share the first map.
         */
        private static Map<Integer, Integer> sCountByStatusMap = new HashMap<>();
        private static Map<Integer, Integer> sCountByRequiresApprovalStatusMap = new HashMap<>();

        BookingStatus(int id, int titleRes, int iconRes) {
            this(id, titleRes, null, iconRes);
        }

        BookingStatus(int id, int titleRes, Integer actionRes, int iconRes) {
            this.mId = id;
            this.mTitleRes = titleRes;
            this.mActionRes = actionRes;
            this.mIconId = iconRes;
        }

        /**
         * Searches the values linearly. An unknown id returns NotCheckedIn, so callers always get
         * a status and never null.
         */
        public static BookingStatus getBookingStatusWithId(int value) {
            for (int i = 0; i < values().length; i++) {
                BookingStatus type = values()[i];
                if (type.getId() == value) {
                    return type;
                }
            }
            return NotCheckedIn;
        }

        /**
         * Moves a boarding one step along its flow: NotCheckedIn, Confirmed and NotConfirmed go to
         * InService, and InService goes to CheckedOut. Any other status, such as ServiceComplete,
         * comes back unchanged, and an unknown id comes back as InService because it first maps to
         * NotCheckedIn.
         */
        public static BookingStatus getNextBoardingStatus(int statusId) {
            BookingStatus status = getBookingStatusWithId(statusId);

            switch (status) {
                case NotCheckedIn:
                case Confirmed:
                case NotConfirmed:
                    status = InService;
                    break;
                case InService:
                    status = CheckedOut;
                    break;
            }

            return status;
        }

        /**
         * Statuses offered for boardings. Arrays.asList returns a fixed-size list, so callers
         * cannot add or remove entries.
         */
        public static List<BookingStatus> getSupportedBoarding() {
            return Arrays.asList(Confirmed, NotConfirmed, NotCheckedIn, CheckedIn, InService, ServiceComplete, CheckedOut);
        }

        /**
         * Empties both count caches. saveWithoutRelations calls this through resetCaches, so the
         * next getBookingCount queries the database again.
         */
        public static void resetBookingCountCache() {
            sCountByStatusMap.clear();
            sCountByRequiresApprovalStatusMap.clear();
        }

        public int getBookingCount() {
            return getBookingCount(Type.Appointment);
        }

        /**
         * RequiresApproval is cached per booking type; every other status is cached per status id
         * and booking type.
         * The count covers live future bookings only: not deleted, not cancelled, ending after
         * now. Counts are not lowered as bookings end over time; resetBookingCountCache, run by
         * every saveWithoutRelations, refreshes them.
         */
        public int getBookingCount(Type bookingType) {
            boolean isReqApproval = this == RequiresApproval;
            Map<Integer, Integer> map = isReqApproval ? sCountByRequiresApprovalStatusMap : sCountByStatusMap;
            // All other statuses share one map, so the key combines the status id and the type.
            // The key is the id times the number of types plus the type's ordinal. For CheckedIn
            // (id 2) and Boarding (ordinal 1) that gives 2 * 3 + 1 = 7, and no other pair produces
            // 7.
            Integer key = isReqApproval ? bookingType.getId() : getId() * Type.values().length + bookingType.ordinal();
            Integer count = map.get(key);
            if (count == null) {
                count = new Select()
                        .from(DBBooking.class)
                        .where("statusId == ?", this.getId())
                        .and("typeId == ?", bookingType.getId())
                        .and("isDeleted = 0")
                        .and("cancelDates IS NULL")
                        .and("endDate > ?", DateUtil.now().getTime())
                        .count();

                // A count of 0 is stored too, so later calls skip the query even when nothing
                // matched.
                map.put(key, count);

                LogManager.log("sCountByStatusMap %s: %s", this, count);
            }
            return count;
        }

        public int getId() {
            return mId;
        }

        public int getIconId() {
            return mIconId;
        }

        @Override
        public String toString() {
            // Returns the localized title, so the text changes with the app language and cannot
            // serve as a stored key; use getId for that.
            return LocalizationManager.getString(mTitleRes);
        }

        /**
         * @return An action text (for example, "Checkout") related to the current status or null if no action required.
         */
        public String getAction() {
            return mActionRes != null ? LocalizationManager.getString(mActionRes) : null;
        }
    }

    /**
     * True when the customer already has a live boarding that touches any calendar day of the
     * booking's stay. A null booking or a null customer returns false.
     */
    public static boolean boardingOverlappingSelection(DBBooking booking, DBCustomer customer)
    {
        if (booking == null || customer == null)
            return false;

        return getBoardingOverlappingQuery(booking, customer).exists();
    }

    /**
     * Returns live boardings of the booking's own customer that touch its days. A null booking or
     * a booking without a customer gives an empty list. No row is excluded, so a saved boarding
     * appears in its own result.
     */
    public static List<DBBooking> getOverlappingBoardings(DBBooking booking) {
        if (booking == null) {
            return Collections.emptyList();
        }

        DBCustomer customer = booking.getCustomer();
        if (customer == null) {
            return Collections.emptyList();
        }

        return getBoardingOverlappingQuery(booking, customer).execute();
    }

    /**
     * Widens the stay to whole days using the first part's dates, then keeps boardings whose start
     * is at or before the last day's end and whose end is at or after the first day's start. For a
     * stay from 14:00 on the 3rd to 10:00 on the 5th, a boarding that ends at 09:00 on the 3rd
     * matches, and so does one that starts at 23:00 on the 5th. The customer is matched by server
     * id when it has one, otherwise by mobile id.
     */
    private static From getBoardingOverlappingQuery(DBBooking booking, DBCustomer customer) {
        long startDate = DateUtil.beginningOfDay(booking.getStartDate()).getTime();
        long endDate = DateUtil.endOfDay(booking.getEndDate()).getTime();

        From from = new Select()
                .from(DBBooking.class)
                .where("isDeleted = 0")
                .and("(cancelDates IS NULL OR cancelDates = 0)")
                .and("typeId = ?", Type.Boarding.getId())
                .and("startDate <= ? AND endDate >= ?", endDate, startDate);

        if (customer.serverId != null) {
            from.and("customerId = ?", customer.serverId);
        } else {
            from.and("customerMId = ?", customer.mobileId);
        }

        return from;
    }

    /**
     * Returns local row ids (_id) of non-boarding bookings that overlap a live boarding of the
     * same customer, with both bookings limited to the given millisecond window. The self-join
     * pairs each non-boarding row nb with boarding rows b matched by server or mobile customer id
     * and by overlapping times. DISTINCT keeps each nb once even when several boardings overlap
     * it.
     */
    public static Set<Long> getBoardingOverlappingBookingIds(long startDate, long endDate) {
        Set<Long> result = new HashSet<>();

        int boardingId = Type.Boarding.getId();

        List<DBBooking> bookings = new Select("nb._id")
                .distinct()
                .from(DBBooking.class).as("nb")
                .innerJoin(DBBooking.class).as("b").on("(nb.customerId = b.customerId OR nb.customerMId = b.customerMId) AND (b.startDate <= nb.endDate AND b.endDate >= nb.startDate)")
                .and("b.typeId = ? AND nb.typeId != ?", boardingId, boardingId)
                .and("b.isDeleted = 0")
                .and("(b.cancelDates IS NULL OR b.cancelDates = 0)")
                .and("nb.startDate <= ? AND nb.endDate >= ?", endDate, startDate)
                .and("b.startDate <= ? AND b.endDate >= ?", endDate, startDate)
                .execute();

        if (bookings == null) {
            return result;
        }

        // Only nb._id was selected, so each returned object carries just its row id and the other
        // columns are unset.
        for (DBBooking booking : bookings) {
            if (booking.getId() != null) {
                result.add(booking.getId());
            }
        }

        return result;
    }

    /**
     * A booking overlaps when it starts strictly inside the window, starts before the window and
     * ends after its start, or starts exactly at its start. For a 10:00-11:00 window, bookings at
     * 10:30-12:00, 09:00-10:30 and 10:00-10:15 match. Bookings at 09:00-10:00 (ending at the
     * start) and 11:00-12:00 (starting at the end) do not. Waitlisted, deleted and cancelled rows
     * never count.
     */
    public static From employeeOverlappingSelection(Integer employeeId, java.util.Date startDate, java.util.Date endDate)
    {
        return new Select()
                .from(DBBooking.class)
                .and("DBBooking.statusId != ?", BookingStatus.Waitlist.getId())
                .and("DBBooking.isDeleted = 0")
                .and("ifnull(DBBooking.cancelDates, 0) = 0")
                .and("DBBooking.employeeId = ?", employeeId)
                .and("((DBBooking.startDate > ? AND DBBooking.startDate < ?) OR (DBBooking.startDate < ? AND DBBooking.endDate > ?) OR (DBBooking.startDate = ?))",
                        startDate.getTime(), endDate.getTime(),
                        startDate.getTime(), startDate.getTime(),
                        startDate.getTime());
    }

    /**
     * Applies the same overlap test to bookings of any type.
     */
    public static From customerOverlappingSelection(DBCustomer customer, java.util.Date startDate, java.util.Date endDate) {
        return customerOverlappingSelection(customer, null, startDate, endDate);
    }

    /**
     * Uses the same overlap test as employeeOverlappingSelection. customer must not be null,
     * because it is read to choose between server id and mobile id. A null bookingType keeps all
     * types.
     */
    public static From customerOverlappingSelection(DBCustomer customer, Type bookingType, java.util.Date startDate, java.util.Date endDate)
    {
        From from = new Select()
                .from(DBBooking.class)
                .and("DBBooking.statusId != ?", BookingStatus.Waitlist.getId())
                .and("DBBooking.isDeleted = 0")
                .and("ifnull(DBBooking.cancelDates, 0) = 0")
                .and("((DBBooking.startDate > ? AND DBBooking.startDate < ?) OR (DBBooking.startDate < ? AND DBBooking.endDate > ?) OR (DBBooking.startDate = ?))",
                        startDate.getTime(), endDate.getTime(),
                        startDate.getTime(), startDate.getTime(),
                        startDate.getTime());

        if (bookingType != null) {
            from.and("DBBooking.typeId = ?", bookingType.getId());
        }

        if (customer.serverId != null) {
            from.and("DBBooking.customerId = ?", customer.serverId);
        } else {
            from.and("DBBooking.customerMId = ?", customer.mobileId);
        }

        return from;
    }

    /**
     * Builds the query for one resource's overlapping live bookings, using the wider resource
     * overlap test in applyResourceOverlapBaseClause.
     */
    public static From resourceOverlappingSelection(Integer resourceId, Type type, java.util.Date startDate, java.util.Date endDate)
    {
        From from = new Select()
                .from(DBBooking.class)
                .and("DBBooking.bookingResourceId = ?", resourceId);

        applyResourceOverlapBaseClause(from, type, startDate, endDate);
        return from;
    }

    /**
     * Groups overlapping live bookings by resource and maps each resource server id to its overlap
     * count. A resource with no overlaps is absent from the map, not mapped to 0. Rows whose
     * mobileId is in excludeMobileIds are not counted. excludeMobileIds itself must not be null,
     * while null entries inside it are ignored.
     */
    public static Map<Integer, Integer> getResourceOverlapCounts(Type type, java.util.Date startDate, java.util.Date endDate,
                                                                 Set<Long> excludeMobileIds)
    {
        From from = new Select("DBBooking.bookingResourceId AS resourceId", "COUNT(*) AS overlapCount")
                .from(DBBooking.class)
                .and("DBBooking.bookingResourceId IS NOT NULL");

        applyResourceOverlapBaseClause(from, type, startDate, endDate);

        // Copies the set first so removing null leaves the caller's set unchanged. The null has to
        // go because a SQL NOT IN list that contains NULL matches no rows.
        Set<Long> safeExclude = new HashSet<>(excludeMobileIds);
        safeExclude.remove(null);
        if (!safeExclude.isEmpty()) {
            from.and(DBManager.buildNotInClause("DBBooking.mobileId", safeExclude.size()), safeExclude.toArray());
        }

        from.groupBy("DBBooking.bookingResourceId");

        Map<Integer, Integer> result = new HashMap<>();
        // Runs the built SQL through a raw cursor because the result columns are aggregates, not
        // DBBooking rows. Try-with-resources closes the cursor.
        try (Cursor cursor = ActiveAndroid.rawQuery(from.toSql(), from.getArguments())) {
            int resourceIdColumn = cursor.getColumnIndexOrThrow("resourceId");
            int countColumn = cursor.getColumnIndexOrThrow("overlapCount");
            while (cursor.moveToNext()) {
                result.put(cursor.getInt(resourceIdColumn), cursor.getInt(countColumn));
            }
        }
        return result;
    }

    /**
     * Overlap test for resources, wider than the employee test. A booking matches when it starts
     * strictly inside the window, ends inside it inclusively, covers the whole window, or has
     * exactly the same start and end. Because the end test is inclusive, a 09:00-10:00 booking
     * counts against a 10:00-11:00 request.
     */
    private static void applyResourceOverlapBaseClause(From from, Type type, java.util.Date startDate, java.util.Date endDate) {
        from.and("DBBooking.statusId != ?", BookingStatus.Waitlist.getId())
                .and("DBBooking.isDeleted = 0")
                .and("ifnull(DBBooking.cancelDates, 0) = 0")
                .and(
                        "((DBBooking.startDate > ? AND DBBooking.startDate < ?) OR (DBBooking.endDate >= ? AND DBBooking.endDate <= ?) "
                                + "OR (DBBooking.startDate <= ? AND DBBooking.endDate >= ?) OR (DBBooking.startDate = ? AND DBBooking.endDate = ?))",
                        startDate.getTime(), endDate.getTime(),
                        startDate.getTime(), endDate.getTime(),
                        startDate.getTime(), endDate.getTime(),
                        startDate.getTime(), endDate.getTime());

        if (type != null) {
            from.and("DBBooking.typeId = ?", type.getId());
        }
    }

    /**
     * Inputs for getFamilyAppointments. booking supplies the type, service type and dates. With no
     * booking, or a booking without dates, the query falls back to now, and the type defaults to
     * Appointment inside LoadBookingsParams, so it covers today's appointments.
     */
    public static class FamilyAppointmentsParams {
        public DBCustomer parentCustomer;
        public DBBooking booking;
        public boolean checkoutFlag;
        public boolean isEditMode;
        public boolean excludeCancelled;
        public List<BookingStatus> statuses;

        public FamilyAppointmentsParams(DBCustomer parentCustomer, DBBooking booking) {
            this(parentCustomer, booking, false, false, false, null);
        }

        public FamilyAppointmentsParams(DBCustomer parentCustomer, boolean excludeCancelled, DBBooking booking) {
            this(parentCustomer, booking, false, false, excludeCancelled, null);
        }

        public FamilyAppointmentsParams(DBCustomer parentCustomer, DBBooking booking, BookingStatus status) {
            this(parentCustomer, booking, false, false, false, Collections.singletonList(status));
        }

        public FamilyAppointmentsParams(DBCustomer parentCustomer, DBBooking booking, boolean isCheckout, BookingStatus status) {
            this(parentCustomer, booking, isCheckout, false, false, Collections.singletonList(status));
        }

        public FamilyAppointmentsParams(DBCustomer parentCustomer, List<BookingStatus> statuses) {
            this(parentCustomer, null, false, false, false, statuses);
        }

        public FamilyAppointmentsParams(DBCustomer parentCustomer, DBBooking booking, boolean isCheckout,
                                        boolean isEditMode, boolean excludeCancelled, List<BookingStatus> statuses) {
            this.parentCustomer = parentCustomer;
            this.booking = booking;
            this.checkoutFlag = isCheckout;
            this.isEditMode = isEditMode;
            this.excludeCancelled = excludeCancelled;
            this.statuses = statuses;
        }

        public Type getBookingType() {
            return booking != null ? booking.getType() : null;
        }

        public DBProductService.ServiceType getServiceType() {
            if (booking == null) {
                return null;
            }

            DBProductService productService = booking.getProductService();
            // Works out the service type from the booking's service; a booking without a service,
            // or no booking at all, gives null and so no service-type condition.
            return productService != null ? DBProductService.ServiceType.fromId(productService.serviceTypeId) : null;
        }

        public java.util.Date getStartDate() {
            return (booking != null && booking.startDate != null) ? booking.startDate : DateUtil.now();
        }

        public java.util.Date getEndDate() {
            return (booking != null && booking.endDate != null) ? booking.endDate : DateUtil.now();
        }

        public boolean isCheckout() {
            return checkoutFlag;
        }

        /**
         * Never returns null; an empty list means no status filter.
         */
        public List<BookingStatus> getStatuses() {
            return statuses != null ? statuses : Collections.emptyList();
        }

        public boolean hasStatuses() {
            return statuses != null && !statuses.isEmpty();
        }
    }

    /**
     * Lists bookings of the parent customer and of every customer whose parent it is, over the
     * period of the params booking. A non-boarding period widens to whole days. A boarding at
     * checkout looks only at the day its stay ends, so family boardings leaving that day are
     * found. Waitlisted bookings are always dropped, the optional status list narrows the rest,
     * and the source booking itself is not excluded.
     */
    public static List<DBBooking> getFamilyAppointments(FamilyAppointmentsParams params) {
        Type bookingType = params.getBookingType();
        boolean isBoarding = bookingType == Type.Boarding;
        boolean isCheckout = params.isCheckout();
        java.util.Date startDate = params.getStartDate();
        java.util.Date endDate = params.getEndDate();

        if (!isBoarding) {
            startDate = DateUtil.beginningOfDay(startDate);
            endDate = DateUtil.endOfDay(endDate);
        }

        if (isBoarding && isCheckout) {
            startDate = DateUtil.beginningOfDay(endDate);
            endDate = DateUtil.endOfDay(endDate);
        }

        LoadBookingsParams loadParams = new LoadBookingsParams(bookingType, startDate, endDate);
        loadParams.checkoutFlag = isCheckout;
        loadParams.isEditMode = params.isEditMode;
        loadParams.serviceType = params.getServiceType();
        loadParams.excludeCancelled = params.excludeCancelled;
        
        From from = getBookingsInRangeSelection(loadParams);

        // The customer join gives the family filter access to the parent columns. When the parent
        // has neither a server nor a mobile id, no family condition is added and every customer's
        // bookings in range are returned.
        from.leftJoin(DBCustomer.class).on("(DBCustomer.id = DBBooking.customerId or DBCustomer.mobileId = DBBooking.customerMId)");

        Integer parentCustomerId = params.parentCustomer.serverId;
        Long parentCustomerMId = params.parentCustomer.mobileId;

        if (parentCustomerId != null) {
            from.and("(DBCustomer.parentCustomerId = ? or DBCustomer.id = ?)", parentCustomerId, parentCustomerId);
        } else if (parentCustomerMId != null) {
            from.and("(DBCustomer.parentCustomerMobileId = ? or DBCustomer.mobileId = ?)", parentCustomerMId, parentCustomerMId);
        }

        if (params.hasStatuses()) {
            appendBookingStatusClause(from, params.getStatuses());
        }

        from.and("DBBooking.statusId <> ?", DBBooking.BookingStatus.Waitlist.getId());

        return from.execute();
    }

    /**
     * Statuses from which a booking can be moved into checkout.
     */
    public static List<DBBooking.BookingStatus> getBookingStatusesForCheckOut() {
        return Arrays.asList(
                DBBooking.BookingStatus.CheckedIn,
                DBBooking.BookingStatus.Confirmed,
                DBBooking.BookingStatus.NotConfirmed,
                DBBooking.BookingStatus.InService,
                DBBooking.BookingStatus.ServiceComplete
        );
    }

    /**
     * Returns today's bookings from the start to the end of the day. LoadBookingsParams defaults
     * the type to Appointment, so boardings and other types are not returned.
     */
    public static List<DBBooking> bookingsForToday() {
        java.util.Date today = DateUtil.now();
        java.util.Date minDate = DateUtil.beginningOfDay(today);
        java.util.Date maxDate = DateUtil.endOfDay(today);

        return getBookingsInRangeSelection(new LoadBookingsParams(minDate, maxDate)).execute();
    }

    /**
     * True for a cancelled booking while the setting to show cancelled appointments is off.
     */
    public boolean isHiddenDueToCancellation() {
        return cancelDates != null && !BookingSettings.showCancelledAppointments();
    }

    /**
     * Users without ADD_APPOINTMENTS do not see RequiresApproval bookings;
     * getBookingsInRangeSelection applies this rule to every list query.
     */
    public static boolean hideRequiresApprovalAppointments() {
        return !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ADD_APPOINTMENTS);
    }

    public static void clearAllowToSeeAppointmentDetailsCache() {
        sAllowToSeeAppointmentDetailsCache = null;
    }

    /**
     * Drops one booking's cached answer so the next check computes it again; a null id or a cache
     * that was never built is ignored.
     */
    public static void clearAllowToSeeDetailsCache(Long mobileId) {
        if (mobileId != null && sAllowToSeeAppointmentDetailsCache != null) {
            sAllowToSeeAppointmentDetailsCache.remove(mobileId);
        }
    }

    /**
     * Company admins, and bookings that have already started, are always visible and skip the
     * cache. Otherwise a booking is visible with the ALLOW_TO_SEE_FUTURE_APPOINTMENTS permission,
     * or when the user's first schedule for today has begun and the booking starts before today
     * ends. The answer is cached by mobileId and stays as it is until a clear method runs, even
     * once the user's shift begins.
     */
    public static boolean allowToSeeFutureAppointmentDetails(DBBooking appointment) {
        DBEmployee employee = DBEmployee.getCurrentUser();
        // An unsaved booking without a mobileId, a booking without a start, or no signed-in
        // employee is always hidden, because the cache key or the time test would be missing.
        if (appointment == null || employee == null || appointment.mobileId == null || appointment.startDate == null) {
            return false;
        }

        java.util.Date currentDate = DateUtil.now();

        if (employee.isCompanyAdmin || appointment.startDate.before(currentDate)) {
            return true;
        }

        if (sAllowToSeeAppointmentDetailsCache == null) {
            sAllowToSeeAppointmentDetailsCache = new HashMap<>();
        }
        Boolean isAllowed = sAllowToSeeAppointmentDetailsCache.get(appointment.mobileId);
        if (isAllowed != null) {
            return isAllowed;
        }

        boolean hasPermission = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_TO_SEE_FUTURE_APPOINTMENTS);

        List<DBEmployeeSchedule> todaysSchedule = DBEmployeeSchedule.schedulesForDay(currentDate, employee.serverId);
        boolean isWorkingNow = false;
        if (!todaysSchedule.isEmpty()) {
            DBEmployeeSchedule schedule = todaysSchedule.get(0);
            java.util.Date endOfDay = DateUtil.endOfDay(currentDate);
            isWorkingNow = schedule.start != null && currentDate.after(schedule.start) && appointment.startDate.before(endOfDay);
        }

        isAllowed = hasPermission || isWorkingNow;
        sAllowToSeeAppointmentDetailsCache.put(appointment.mobileId, isAllowed);

        return isAllowed;
    }

    /**
     * Returns an empty mutable list when bookingsInRangeSelection returns null for missing params
     * or dates.
     */
    public static List<DBBooking> bookingsInRange(LoadBookingsParams params) {
        From query = bookingsInRangeSelection(params);
        return query != null ? query.execute() : new ArrayList<>();
    }

    /**
     * Adds two optional filters to the range query: an endDate window, inclusive of overlaps.first
     * and exclusive of overlaps.second, and a service-type join. With first at Monday 00:00 and
     * second at Tuesday 00:00, it keeps bookings ending during Monday. Missing params or dates
     * give an empty list.
     */
    public static List<DBBooking> boardingsInRange(LoadBookingsParams params, DBProductService.ServiceType serviceType, Pair<java.util.Date, java.util.Date> overlaps) {
        if (params == null || params.minDate == null || params.maxDate == null) {
            return new ArrayList<>();
        }

        From query = getBookingsInRangeSelection(params);

        if (overlaps != null && overlaps.first != null) {
            query = query.and("DBBooking.endDate >= ?", overlaps.first.getTime());
        }

        if (overlaps != null && overlaps.second != null) {
            query = query.and("DBBooking.endDate < ?", overlaps.second.getTime());
        }

        if (serviceType != null) {
            query.join(DBProductService.class).on("DBProductService.id = DBBooking.productServiceId")
                 .and("DBProductService.serviceTypeId = ?", serviceType.getId());
        }

        return query.execute();
    }
    
    /**
     * Returns null when params or either date is missing, so callers must check the result before
     * using it.
     */
    public static From bookingsInRangeSelection(LoadBookingsParams params) {
        if (params == null || params.minDate == null || params.maxDate == null)
            return null;

        From from = getBookingsInRangeSelection(params);

        from.leftJoin(DBCustomerNote.class)
                .on("DBBooking.customerNoteId = DBCustomerNote.id")
                // This is a left outer join condition, it applies when DBCustomerNote join not required
                // and includes only those bookings with no DBCustomerNote specified.
                .and("(DBBooking.customerNoteId IS NULL OR DBCustomerNote.id IS NOT NULL)");

        // In resource mode only bookings assigned to a resource are listed.
        if (params.timeRange.isResourceMode) {
            from.and("bookingResourceId IS NOT NULL");
        }

        return from;
    }

    /**
     * Builds the base list query shared by the range, family and boarding loaders. Joins are added
     * only when a later clause or the sort needs them: customers for search, the pet filter or any
     * sort other than start date; employees for the employee-name sort; and status attributes for
     * the status sort. SELECT DISTINCT DBBooking.* keeps one row per booking even when the OR join
     * matches more than one customer row.
     */
    public static From getBookingsInRangeSelection(LoadBookingsParams params) {
        boolean includeCustomerPetType = params.hasPetTypeFilter();

        boolean isNotSortingByStartDate = params.sortBy != LoadBookingsParams.SortField.START_DATE;

        boolean isSortingByStatus = params.sortBy == LoadBookingsParams.SortField.STATUS;

        From from = new Select("DBBooking.*")
                .distinct()
                .from(DBBooking.class);

        if (isNotSortingByStartDate || !TextUtils.isEmpty(params.searchQuery) || includeCustomerPetType) {
            from = from.leftJoin(DBCustomer.class)
                    .on("DBCustomer.id = DBBooking.customerId OR DBCustomer.mobileId = DBBooking.customerMId");
        }

        if (params.sortBy == LoadBookingsParams.SortField.EMPLOYEE_NAME) {
            from = from.leftJoin(DBEmployee.class).on("DBEmployee.id = DBBooking.employeeId");
        }

        if (isSortingByStatus) {
            from = from.leftJoin(DBBookingStatusAttributes.class)
                    .on("DBBookingStatusAttributes.id = DBBooking.statusId");
        }
        
        // Keeps bookings whose customer row exists by server or mobile id, plus uncancelled
        // Blocked time, which has no customer. SQL binds AND tighter than OR, so the cancel test
        // applies only to the Blocked branch.
        from.where("(exists(select 1 from DBCustomer where DBCustomer.id = DBBooking.customerId)"
                    + " OR exists(select 1 from DBCustomer where DBCustomer.mobileId = DBBooking.customerMId)"
                    + " OR DBBooking.statusId = ? AND DBBooking.cancelDates IS NULL"
                + ")", BookingStatus.Blocked.getId())
            .and("DBBooking.isDeleted = 0");

        // An explicit status list replaces the default Waitlist exclusion, so waitlisted bookings
        // appear only when their status is requested.
        if (params.hasStatuses()) {
            appendBookingStatusClause(from, params.getStatuses());
        } else {
            from.and("DBBooking.statusId != ?", BookingStatus.Waitlist.getId());
        }

        // Cancelled rows are dropped when the caller asks for it or when the setting to show them
        // is off.
        if (params.excludeCancelled || !BookingSettings.showCancelledAppointments()) {
            from.and("DBBooking.cancelDates IS NULL");
        }

        if (hideRequiresApprovalAppointments()) {
            from.and("DBBooking.statusId != ?", BookingStatus.RequiresApproval.getId());
        }

        // The LoadBookingsParams constructor never leaves mType null, so this type filter is
        // always added; a null type passed in becomes Appointment.
        if (params.mType != null) {
            from.and("DBBooking.typeId = ?", params.mType.getId());
        }

        // Date filtering depends on the booking type and on the flags; see
        // buildTimeClauseForRange.
        from = buildTimeClauseForRange(from, params);

        // extraFilter is appended as it is, with no bound arguments.
        if (!TextUtils.isEmpty(params.extraFilter)) {
            from.and(params.extraFilter);
        }

        // Search matches the text anywhere in the customer's name, cell phone or email. The
        // customer join above was added for this case.
        if (!TextUtils.isEmpty(params.searchQuery)) {
            String query = '%' + params.searchQuery + '%';
            from.and("(DBCustomer.fullName LIKE ? OR DBCustomer.cellPhone LIKE ? OR DBCustomer.email LIKE ?)",
                    query, query, query);
        }

        if (includeCustomerPetType) {
            appendPetTypeFilterClause(from, params.petTypes);
        }

        // Both parts of the ORDER BY come from enum constants, so no free text reaches the sort
        // clause.
        if (params.sortBy != null && params.sortOrder != null) {
            from.orderBy(params.sortBy.column + " " + params.sortOrder.direction);
        }

        return from;
    }

    /**
     * A non-boarding booking matches when it starts in [minDate, maxDate). Boardings use one rule,
     * picked in this order: late checkout adds no time limit; edit mode needs an exact start, plus
     * an exact end for the Boarding service type; checkout needs an end within [minDate, maxDate];
     * otherwise any overlap with the range counts.
     */
    private static From buildTimeClauseForRange(From from, LoadBookingsParams params) {
        long minTime = params.minDate.getTime();
        long maxTime = params.maxDate.getTime();

        if (params.mType != Type.Boarding) {
            return from.and("DBBooking.startDate >= ?", minTime)
                    .and("DBBooking.startDate < ?", maxTime);
        }

        // The late-checkout load adds no time limit at all, so boardings are filtered only by the
        // other clauses.
        if (params.lateCheckoutFlag) {
            return from;
        }

        // Edit mode keeps boardings whose start equals minDate exactly, and for the Boarding
        // service type also whose end equals maxDate.
        if (params.isEditMode) {
            from = from.and("DBBooking.startDate = ?", minTime);

            if (params.serviceType == DBProductService.ServiceType.Boarding) {
                from = from.and("DBBooking.endDate = ?", maxTime);
            }

            return from;
        }

        // Checkout keeps an endDate strictly inside the range or equal to either bound, which
        // together means minDate <= endDate <= maxDate.
        if (params.checkoutFlag) {
            return from.and(
                    "((DBBooking.endDate > ? AND DBBooking.endDate < ?)"
                            + " OR DBBooking.endDate = ?"
                            + " OR DBBooking.endDate = ?)",
                    minTime, maxTime, minTime, maxTime);
        }

        // Any overlap counts here: a bound equal to the booking's start or end, an endpoint
        // strictly inside the range, or a booking that spans the whole range. A Friday-to-Monday
        // stay matches a Saturday range through the last branch.
        return from.and("(DBBooking.startDate = ?"
                + " OR DBBooking.startDate = ?"
                + " OR DBBooking.endDate = ?"
                + " OR DBBooking.endDate = ?"
                + " OR (DBBooking.startDate > ? AND DBBooking.startDate < ?)"
                + " OR (DBBooking.endDate > ? AND DBBooking.endDate < ?)"
                + " OR (DBBooking.startDate < ? AND DBBooking.endDate > ?))",
                minTime, maxTime, minTime, maxTime,
                minTime, maxTime, minTime, maxTime,
                minTime, maxTime
        );
    }

    /**
     * Called only when hasPetTypeFilter is true, so the list is never empty here. Two pet types
     * give two customFields conditions joined by OR inside one pair of parentheses, each bound to
     * its query wrapped in %.
     */
    private static void appendPetTypeFilterClause(From from, List<DBCustomer.PetType> petTypes) {
        // Pet types are matched against the customer's customFields with a LIKE statement
        List<String> queries = ListHelper.map(petTypes, DBCustomer.PetType::getQuery);
        List<String> conditions = new ArrayList<>();
        List<Object> placeholders = new ArrayList<>();

        for (String query : queries) {
            conditions.add("DBCustomer.customFields LIKE ?");
            placeholders.add("%" + query + "%");
        }

        String where = "(" + String.join(" OR ", conditions) + ")";

        from.and(where, placeholders.toArray());
    }

    /**
     * Adds one ? per status. Canceled and NoShow give DBBooking.statusId IN (?, ?), bound to 12
     * and 7.
     */
    private static void appendBookingStatusClause(From from, List<BookingStatus> statuses) {
        List<Integer> statusIds = new ArrayList<>(ListHelper.select(statuses, BookingStatus::getId));

        int size = statusIds.size();

        List<String> placeholders = Collections.nCopies(size, "?");
        String where = "DBBooking.statusId IN (" + TextUtils.join(", ", placeholders) + ")";

        from.and(where, statusIds.toArray());
    }

    /**
     * Returns the most recent live boarding of the given service type that has already started for
     * this customer, or null. The customer is matched through the join by server id or, when there
     * is none, by mobile id. A null customer or service type returns null.
     */
    public static DBBooking getPreviousBoardingForCustomer(DBCustomer customer, DBProductService.ServiceType serviceType) {
        if (customer == null || serviceType == null) {
            return null;
        }

        From query = new Select("DBBooking.*")
                .distinct()
                .from(DBBooking.class)
                .leftJoin(DBCustomer.class)
                    .on("DBCustomer.id = DBBooking.customerId OR " +
                        "DBCustomer.mobileId = DBBooking.customerMId")
                .where("DBBooking.isDeleted = 0")
                .and("DBBooking.cancelDates IS NULL")
                .and("DBBooking.typeId = ?", Type.Boarding.getId())
                .and("DBBooking.startDate <= ?", DateUtil.now().getTime())
                .join(DBProductService.class)
                    .on("DBProductService.id = DBBooking.productServiceId")
                    .and("DBProductService.serviceTypeId = ?", serviceType.getId());

        if (customer.serverId != null) {
            query.and("DBCustomer.id = ?", customer.serverId);
        } else {
            query.and("DBCustomer.mobileId = ?", customer.mobileId);
        }

        return (DBBooking) query.orderBy("DBBooking.startDate DESC").executeSingle();
    }

    /**
     * Minutes between selectable slots: the slot length divided by the dividers in integer
     * division, so 60 and 4 give 15, and 50 and 3 give 16. The company defaults apply when there
     * is no company or either value is missing.
     */
    public static int getTimeSlotIncrementInMinutes() {
        DBCompany company = DBCompany.currentCompany();
        if (company != null && company.timeSlotTime != null && company.timeSlotDividers != null) {
            return company.timeSlotTime / company.timeSlotDividers;
        }
        else {
            return DBCompany.DEFAULT_TIME_SLOT_TIME / DBCompany.DEFAULT_TIME_SLOT_DIVIDERS;
        }
    }

    /**
     * Length of one slot in minutes, from the company or the default when the company or its value
     * is missing.
     */
    public static long getTimeSlotDurationInMinutes() {
        DBCompany company = DBCompany.currentCompany();
        if (company != null && company.timeSlotTime != null) {
            return company.timeSlotTime;
        }
        else {
            return DBCompany.DEFAULT_TIME_SLOT_TIME;
        }
    }

    public BookingStatus getStatus() {
        return BookingStatus.getBookingStatusWithId(this.statusId);
    }

    /**
     * Sets the status, marks the row for upload and saves without cascading. The save also clears
     * the cached related objects and the shared status counts.
     */
    public void saveWithStatus(BookingStatus status) {
        this.statusId = status.getId();
        this.markAsUpdated();
        this.saveWithoutRelations();
    }

    /**
     * A null order clears all three order links, including temporaryOrderId, which isInCart uses.
     */
    public void setOrder(DBOrder order) {
        this.orderId = order == null ? null : order.serverId;
        this.orderMId = order == null ? null : order.mobileId;
        this.temporaryOrderId = order == null ? null : order.temporaryOrderId;
    }

    public void setOrderItem(DBOrderItem orderItem) {
        this.orderItemMId = orderItem == null ? null : orderItem.mobileId;
        this.orderItemId = orderItem == null ? null : orderItem.serverId;
    }

    /**
     * A null order clears both deposit order ids; depositAmount is left unchanged.
     */
    public void setDepositOrder(DBOrder order) {
        this.depositOrderId = order == null ? null : order.serverId;
        this.depositOrderMId = order == null ? null : order.mobileId;
    }

    /**
     * Replaces both times and clears the originals recorded by adjustStartTime, so the booking
     * keeps no trace of its earlier slot.
     */
    public void setTimeInterval(Date start, Date end) {
        this.startDate = start;
        this.endDate = end;

        this.originalStartDate = null;
        this.originalEndDate = null;

        LogManager.log("Appointment time interval changed: [%s]", this);
    }

    /**
     * Moves the booking while keeping its length. The old times go into the original fields, then
     * the end becomes the new start plus the duration. A 10:00-10:45 booking moved to 10:20 ends
     * at 11:05. Both times must be set for the length to carry over.
     */
    public void adjustStartTime(Date newStartDate) {
        this.originalStartDate = this.startDate;
        this.originalEndDate = this.endDate;

        long durationTime = getDurationTime();
        this.startDate = newStartDate;
        this.endDate = new Date(newStartDate.getTime() + durationTime);

        LogManager.log("Appointment time adjusted: [%s]", this);
    }

    /**
     * With no group id, the booking is its own single part, returned in a mutable list. Otherwise
     * every undeleted, uncancelled row of the group is loaded from the database. Unsaved changes
     * on this instance are therefore not reflected, and a cancelled instance is not in the result.
     */
    public List<DBBooking> getAllParts() {
        if (this.oneServiceUId == null || this.oneServiceUId.equals(DEFAULT_ONE_SERVICE_UID)) {
            return new ArrayList<>(Collections.singletonList(this));
        }

        return new Select().
                from(DBBooking.class).
                where("oneServiceUId = ?", this.oneServiceUId).
                and("isDeleted = 0").
                and("cancelDates IS NULL").
                execute();
    }

    /**
     * Returns the earliest-starting live part of the group. It returns this booking when there is
     * no group id or no live row is found, for example while unsaved.
     */
    public DBBooking getFirstPart() {
        if (this.oneServiceUId == null || this.oneServiceUId.equals(DEFAULT_ONE_SERVICE_UID)) {
            return this;
        }

        DBBooking firstBooking = new Select().
                from(DBBooking.class).
                where("oneServiceUId = ?", this.oneServiceUId).
                and("isDeleted = 0").
                and("cancelDates IS NULL").
                orderBy("startDate ASC").
                executeSingle();

        return firstBooking != null ? firstBooking : this;
    }

    /**
     * Returns another existing part when there is one. Otherwise it gives this booking a fresh
     * oneServiceUId and builds a new part in the same header and series, sharing that id. Only the
     * new part is marked as last. Neither booking is saved here, so the caller must save both for
     * the group to exist.
     */
    public DBBooking getOrCreateLastPart() {
        DBBooking lastPart = getLastPart();
        if (lastPart != null) {
            return lastPart;
        }

        DBBooking newPart = new DBBooking();

        oneServiceUId = UUID.randomUUID().toString();

        newPart.headerId = headerId;
        newPart.headerMId = headerMId;
        newPart.oneServiceUId = oneServiceUId;
        newPart.reccuringId = reccuringId;
        newPart.isLastPart = true;

        this.isLastPart = false;

        return newPart;
    }

    /**
     * Returns the latest-starting live part other than this row, or null when there is no group id
     * or no other part. For a two-part service called on the second part, it returns the first
     * part.
     */
    public DBBooking getLastPart() {
        if (this.oneServiceUId == null || this.oneServiceUId.equals(DEFAULT_ONE_SERVICE_UID)) {
            return null;
        }

        From query = new Select().
                from(DBBooking.class).
                where("oneServiceUId = ?", this.oneServiceUId).
                and("isDeleted = 0").
                and("cancelDates IS NULL").
                orderBy("startDate DESC");

        if (getId() != null) {
            query.and("_id != ?", getId());
        }

        return (DBBooking)query.executeSingle();
    }

    /**
     * Loads the service by server id on first call and caches it. When no row is found the field
     * stays null, so every later call queries again.
     */
    public DBProductService getProductService() {
        if (this.mProductService == null && this.productServiceId != null) {
            this.mProductService = (DBProductService) new Select().
                    from(DBProductService.class).
                    where("id = ?", this.productServiceId).
                    executeSingle();
        }
        return this.mProductService;
    }

    /**
     * A null argument only clears the cached object and keeps productServiceId. resetCaches relies
     * on this to drop caches without losing the link.
     */
    public void setProductService(DBProductService productService) {
        this.mProductService = productService;
        if (productService != null) {
            this.productServiceId = productService.serverId;
        }
    }

    /**
     * Collects the main service and the addon services that are marked deleted, main service
     * first; the list is empty when none are deleted.
     */
    public List<DBProductService> getDeletedProductServices() {
        List<DBProductService> result = new ArrayList<>();
        if (productServiceId != null) {
            DBProductService productService = DBProductService.findById(DBProductService.class, productServiceId);
            if (productService != null && productService.isDeleted) {
                result.add(productService);
            }
        }

        for (DBBookingAddon addon : getAddons()) {
            DBProductService productService = addon.getProductService();
            if (productService != null && productService.isDeleted) {
                result.add(productService);
            }
        }

        return result;
    }

    /**
     * Units billed by getTotalPrice. A booking with time selection off (daycare when the company
     * option is off) counts 1. Boarding services count full days between the first part's start
     * and end. Daycare rounds minutes up to whole serviceTime blocks, so 90 minutes with a
     * 60-minute service gives 2 and 120 gives 2. Everything else counts 1.
     */
    public int getServiceQuantity() {
        if (!isTimeSelectionEnabled()) {
            return 1;
        }

        DBProductService productService = getProductService();
        if (productService != null && productService.serviceTypeId != null) {
            if (productService.isBoardingType()) {
                return (int) DateUtil.getFullDays(getStartDate(), getEndDate());
            } else if (productService.isDaycareType() && productService.serviceTime != null && productService.serviceTime != 0) {
                long durationMinutes = getDurationTime() / (60 * 1000);
                long modulo = durationMinutes % productService.serviceTime;
                long division = durationMinutes / productService.serviceTime;
                return (int) (modulo > 0 ? division + 1 : division);
            }
        }

        return 1;
    }

    public DBEmployeeService getEmployeeService() {
        return getEmployeeService(this.employeeId, this.productServiceId);
    }

    /**
     * Returns the employee's price and timing row for one service, or null when either id is null
     * or no row exists.
     */
    public DBEmployeeService getEmployeeService(Integer employeeId, Integer productId) {
        if (employeeId == null || productId == null) {
            return null;
        }

        return (DBEmployeeService) new Select().
                from(DBEmployeeService.class).
                where("employeeId = ?", employeeId).
                and("productId = ?", productId).
                executeSingle();
    }

    /**
     * Loads the employee by server id on first call and caches it. When no row is found the field
     * stays null and later calls query again.
     */
    public DBEmployee getEmployee() {
        if (this.mEmployee == null && this.employeeId != null) {
            this.mEmployee = (DBEmployee) new Select().
                    from(DBEmployee.class).
                    where("id = ?", this.employeeId).
                    executeSingle();
        }
        return this.mEmployee;
    }

    /**
     * A null argument only clears the cached object and keeps employeeId.
     */
    public void setEmployee(DBEmployee employee) {
        this.mEmployee = employee;
        if (employee != null) {
            this.employeeId = employee.serverId;
        }
    }

    /**
     * Looks up the customer by server id, or by mobile id when there is no server id, and caches
     * the result. A lookup that finds nothing is not cached, so later calls query again.
     */
    public DBCustomer getCustomer() {
        if (this.mCustomer == null && (this.customerId != null || this.customerMId != null)) {
            From query = new Select().from(DBCustomer.class);
            if (this.customerId != null) {
                query.and("id = ?", this.customerId);
            } else if (this.customerMId != null) {
                query.and("mobileId = ?", this.customerMId);
            }
            this.mCustomer = (DBCustomer) query.executeSingle();
        }
        return this.mCustomer;
    }

    /**
     * A null argument only clears the cached object and keeps both customer ids. A non-null
     * customer overwrites both ids, including with null values.
     */
    public void setCustomer(DBCustomer customer) {
        this.mCustomer = customer;
        if (customer != null) {
            this.customerId = customer.serverId;
            this.customerMId = customer.mobileId;
        }
    }

    /**
     * Loads the retention type by bookingColorId on first call and caches it.
     */
    public DBBookingRetentionType getRetentionType() {
        if (this.mRetentionType == null && this.bookingColorId != null) {
            this.mRetentionType = (DBBookingRetentionType) new Select().
                    from(DBBookingRetentionType.class).
                    where("id = ?", this.bookingColorId).
                    executeSingle();
        }
        return this.mRetentionType;
    }

    public void setRetentionType(DBBookingRetentionType retentionType) {
        this.mRetentionType = retentionType;
        if (retentionType != null) {
            this.bookingColorId = retentionType.serverId;
        }
    }

    /**
     * Resolves the header by server id first, then by mobile id, and caches the result.
     */
    public DBBookingHeader getHeader() {
        if (this.mHeader == null && (this.headerMId != null || this.headerId != null)) {
            From query = new Select().from(DBBookingHeader.class);
            if (this.headerId != null) {
                query.and("id = ?", this.headerId);
            } else if (this.headerMId != null) {
                query.and("mobileId = ?", this.headerMId);
            }
            this.mHeader = (DBBookingHeader) query.executeSingle();
        }
        return this.mHeader;
    }

    /**
     * Unlike the other setters, header must not be null, and both ids are always overwritten.
     */
    public void setHeader(DBBookingHeader header) {
        this.mHeader = header;
        this.headerId = header.serverId;
        this.headerMId = header.mobileId;
    }

    /**
     * Not cached, so every call runs a query.
     */
    public DBEmployee getSalesPerson() {
        return salesPersonId == null ? null : (DBEmployee) new Select().from(DBEmployee.class).where("id == ?", salesPersonId).executeSingle();
    }

    /**
     * Not cached, so every call queries. A note marked deleted is skipped and the result is null.
     */
    public DBCustomerNote getCustomerNote() {
        if (this.customerNoteId == null && this.customerNoteMId == null) {
            return null;
        }

        From query = new Select().from(DBCustomerNote.class);
        if (this.customerNoteId != null) {
            query.and("id = ?", this.customerNoteId);
        } else if (this.customerNoteMId != null) {
            query.and("mobileId = ?", this.customerNoteMId);
        }
        query.and("isDeleted = 0");

        return (DBCustomerNote) query.executeSingle();
    }

    /**
     * Looks up the note type for the log type, then the booking's note of that type; an unknown
     * mapping gives null.
     */
    public DBCustomerNote getNote(DBBookingLog.Type logType) {
        return getNote(DBCustomerNoteType.getByLogType(logType));
    }

    public DBCustomerNote getNote(DBCustomerNoteType noteType) {
        return noteType == null ? null : DBCustomerNote.getNote(noteType, this);
    }

    public void setCustomerNote(DBCustomerNote customerNote) {
        if (customerNote == null) {
            this.customerNoteId = null;
            this.customerNoteMId = null;
        } else {
            this.customerNoteId = customerNote.serverId;
            this.customerNoteMId = customerNote.mobileId;
        }
    }

    /**
     * Links a note to this booking through the map table, reusing an existing map row when there
     * is one. The map is marked updated but not saved, so the caller must save the returned map.
     */
    public DBBookingCustomerNoteMap setNote(DBCustomerNote note) {
        DBBookingCustomerNoteMap map = DBBookingCustomerNoteMap.getMap(note, this);
        if (map == null) {
            map = new DBBookingCustomerNoteMap(this.companyId);
        }

        map.setNote(note);
        map.setBooking(this);
        map.markAsUpdated();

        return map;
    }

    /**
     * Marks the link deleted without saving it and returns it for the caller to save. Returns null
     * when no link exists.
     */
    public DBBookingCustomerNoteMap removeNote(DBCustomerNote note) {
        DBBookingCustomerNoteMap map = DBBookingCustomerNoteMap.getMap(note, this);
        if (map == null) {
            return null;
        }

        map.markAsDeleted();

        return map;
    }

    public DBBookingResources getResource() {
        return bookingResourceId == null ? null : findById(DBBookingResources.class, bookingResourceId);
    }

    public void setResource(DBBookingResources resource) {
        this.bookingResourceId = resource == null ? null : resource.serverId;
    }

    /**
     * True only when another undeleted, uncancelled booking shares reccuringId. A lone booking, or
     * one with a null reccuringId, is not a series.
     */
    public boolean isPartOfSeries() {
        if (this.reccuringId == null) return false;

        return new Select().
                from(DBBooking.class).
                where("reccuringId = ?", this.reccuringId).
                and("cancelDates IS NULL").
                and("isDeleted = 0").
                count() > 1;
    }

    /**
     * Length in milliseconds, or -1 when either time is missing. getFormattingDuration checks for
     * -1.
     */
    public long getDurationTime() {
        if (this.startDate != null && this.endDate != null) {
            return endDate.getTime() - startDate.getTime();
        }
        else {
            return -1;
        }
    }

    /**
     * Returns addons linked by either the server id or the mobile id. A missing id is sent as 0 in
     * its half of the OR.
     */
    public List<DBBookingAddon> getAddons() {
        return new Select().
                from(DBBookingAddon.class).
                where("isDeleted = 0 and (bookingId = ? or bookingMobileId = ?)", serverId == null ? 0 : serverId, mobileId == null ? 0 : mobileId).
                execute();
    }

    /**
     * Sums each live addon's duration; a booking with no addons gives 0.
     */
    public Integer getAddonsDuration() {
        int duration = 0;
        for (DBBookingAddon addon : getAddons()) {
            duration += addon.getDuration();
        }
        return duration;
    }

    /**
     * Boarding services show a localized count of full days. Other services show hours and
     * minutes: 5,400,000 ms gives "1 h 30 min", 45 minutes gives "45 min", and anything under a
     * minute gives an empty string. Leftover seconds are dropped.
     */
    public String getFormattingDuration() {
        if (!isTimeSelectionEnabled()) {
            return "";
        }

        DBProductService productService = getProductService();
        if (productService != null && productService.serviceTypeId != null && productService.isBoardingType()) {
            long days = DateUtil.getFullDays(startDate, endDate);
            return LocalizationManager.getString(R.string.format_count_days, days);
        }

        long durationTime = getDurationTime();
        if (durationTime == -1) {
            return "";
        }

        long durationInSeconds = durationTime / 1000;
        int hours = (int)(durationInSeconds / (60 * 60));
        int minutes = (int)((durationInSeconds % (60 * 60)) / 60);

        List<String> durationComponents = new ArrayList<>();
        if (hours > 0)
            durationComponents.add(String.format(Locale.US, "%d h", hours));
        if (minutes > 0)
            durationComponents.add(String.format(Locale.US, "%d min", minutes));

        return TextUtils.join(" ", durationComponents);
    }

    public ArrayList<ItemSelectionInfo> getAddonServices() {
        return getAddonServices(null);
    }

    /**
     * Passing a list skips the addon query. Addons whose service no longer exists locally are left
     * out.
     */
    public ArrayList<ItemSelectionInfo> getAddonServices(List<DBBookingAddon> bookingAddons)
    {
        ArrayList<ItemSelectionInfo> result = new ArrayList<>();

        if (bookingAddons == null) {
            bookingAddons = getAddons();
        }

        for (DBBookingAddon bookingAddon : bookingAddons) {
            DBProductService productService = findById(DBProductService.class, bookingAddon.productId);
            if (productService != null) {
                ItemSelectionInfo selectionInfo = new ItemSelectionInfo(bookingAddon);
                result.add(selectionInfo);
            }
        }

        return result;
    }

    public void removeAllAddons() {
        for (DBBookingAddon bookingAddon : getAddons()) {
            bookingAddon.markAsDeleted();
            bookingAddon.saveWithRelations();
        }
    }

    /**
     * Shows the first addon's line and then a count of the rest, so three addons give the first
     * line plus a new line "+ 2 more...". Durations are included except for boarding bookings. No
     * addons give an empty string.
     */
    public String getAddonsShortDescription()
    {
        ArrayList<ItemSelectionInfo> addons = getAddonServices();

        int itemsSize = addons.size();
        String addonsDescription = "";

        if (itemsSize > 0) {
            addonsDescription = getDescriptionForAddon(addons.get(0), !isBoardingType());
        }

        if (itemsSize > 1) {
            addonsDescription += String.format("\n+ %s more...", itemsSize - 1);
        }

        return addonsDescription;
    }

    /**
     * The price is the addon's own price when set. Otherwise it is the employee-specific price for
     * services, or else the service's list price, with null counted as 0. The provider is named
     * only when it differs from the booking's employee. The duration comes from the employee
     * service when there is one, otherwise from the service's serviceTime. Output looks like "name
     * - price / duration (provider)".
     */
    private String getDescriptionForAddon(ItemSelectionInfo addonInfo, boolean addDuration) {
        String providerInfo = "";
        DBEmployee addonProvider = addonInfo.getAddonProvider();
        if (addonProvider != null && !Objects.equals(addonProvider.serverId, this.employeeId)) {
            providerInfo = String.format(" (%s)", addonProvider.getFullName(true));
        }

        DBProductService productService = addonInfo.getProductService();

        double servicePrice;
        if (addonInfo.getPrice() == null) {
            servicePrice = (productService.price == null) ? 0 : productService.price;

            if (productService.isService) {
                DBEmployeeService employeeService = getEmployeeService(employeeId, productService.serverId);
                if (employeeService != null) {
                    servicePrice = employeeService.getPrice();
                }
            }
        } else {
            servicePrice = addonInfo.getPrice();
        }

        DBEmployeeService employeeService = getEmployeeService(employeeId, productService.serverId);
        if (addDuration && productService.serviceTime != null) {
            String duration = (employeeService == null) ? productService.serviceTime.toString() : employeeService.getDuration();
            return String.format("%s - (%s / %s)%s", productService.name, Money.formatCurrency(servicePrice), duration, providerInfo);
        }
        return String.format("%s - %s%s", productService.name, Money.formatCurrency(servicePrice), providerInfo);
    }

    /**
     * Joins one line per addon with a new line and "+ ", then prefixes the first line with "+ "
     * too. No addons give an empty string.
     */
    public String getAddonsDescription(boolean addDuration) {
        ArrayList<ItemSelectionInfo> addons = getAddonServices();
        String itemsListString = ListHelper.join(addons, "\n+ ", new ListHelper.ItemDelegate<ItemSelectionInfo, Object>() {
            @Override
            public Object getItem(ItemSelectionInfo item) {
                return getDescriptionForAddon(item, addDuration);
            }
        });
        if (!TextUtils.isEmpty(itemsListString)) {
            itemsListString = "+ " + itemsListString;
        }
        return itemsListString;
    }

    /**
     * Blocked time costs nothing. Each addon adds its own price when set, otherwise the
     * employee-specific price for services, otherwise the service's price; an addon whose service
     * is missing adds nothing. The booking's price is multiplied by getServiceQuantity, so a
     * boarding at 40 for 3 days plus one addon at 15 totals 135.
     */
    public double getTotalPrice() {
        if (this.getStatus() == DBBooking.BookingStatus.Blocked) {
            return 0d;
        }

        List<DBBookingAddon> addons= getAddons();
        double totalAddonsPrice = 0d;
        for (DBBookingAddon addon : addons) {
            DBProductService productService = findById(DBProductService.class, addon.productId);
            if (productService == null) {
                continue;
            }

            double servicePrice = (productService.price == null) ? 0d : productService.price;

            if (addon.price != null) {
                totalAddonsPrice += addon.price;
                continue;
            }

            if (productService.isService) {
                DBEmployeeService employeeService = getEmployeeService(employeeId, addon.productId);
                if (employeeService != null) {
                    servicePrice = employeeService.getPrice();
                }
            }
            totalAddonsPrice += servicePrice;
        }

        double servicePrice = (this.price == null) ? 0d : this.price;
        double subTotal = Money.multiply(servicePrice, getServiceQuantity());

        return Money.add(totalAddonsPrice, subTotal);
    }

    /**
     * Keeps the row and stamps it as cancelled with the current time, then marks it for upload.
     * This override does not call the base method, so isDeleted is left unchanged.
     */
    @Override
    public void markAsDeleted() {
        cancelDates = DateUtil.sqlNow();
        markAsUpdated();
    }

    /**
     * A row that is neither saved locally nor synced gets creationDate reset to the save time,
     * replacing the constructor's value. Every save also clears this instance's cached related
     * rows and the shared status counts before the base save runs.
     */
    @Override
    public boolean saveWithoutRelations() {
        if (!isSaved() && !isSynced()) {
            this.creationDate = DateUtil.sqlNow();
        }
        resetCaches();
        return super.saveWithoutRelations();
    }

    @Override
    public String getLogEntityId() {
        // Audit logs identify the booking by its part group, so all parts of one service log under
        // the same entity id.
        return this.oneServiceUId;
    }

    @Override
    public Long getLogEntityMId() {
        return this.mobileId;
    }

    @Override
    public FranposEntityType getEntityType() {
        return FranposEntityType.Bookings;
    }

    @Override
    protected void logChanges() {
        DBAuditLog.createAuditLog(DBBooking.class, this);
    }

    /**
     * The mobile customer id is logged only while no valid server customerId is set; every other
     * field follows the base class rule.
     */
    @Override
    public boolean shouldLogFieldValue(String fieldName, Object oldValue, Object value, Map<String, Object> oldMap, Map<String, Object> newMap) {
        switch (fieldName) {
            case "customerMId":
                return !isValidEntityId(customerId);
            default:
                return super.shouldLogFieldValue(fieldName, oldValue, value, oldMap, newMap);
        }
    }

    /**
     * Uses the setters with null, which clear the cached objects but keep their ids. It then
     * empties the status count cache shared by all bookings.
     */
    private void resetCaches() {
        setProductService(null);
        setEmployee(null);
        setCustomer(null);
        setRetentionType(null);
        BookingStatus.resetBookingCountCache();
    }

    /**
     * Saves the header first with its relations, then the booking.
     */
    @Override
    public boolean saveWithRelations() {
        DBBookingHeader header = getHeader();
        if (header != null) {
            header.saveWithRelations();
        }

        return super.saveWithRelations();
    }

    /**
     * Returns the audit logs of addons whose parent is this booking, matched by its mobile id.
     */
    public List<DBAuditLog> GetChildAuditLogs()
    {
        return new Select()
                .from(DBAuditLog.class)
                .where("isDeleted = 0")
                .and("parentEntityMId = ?", mobileId)
                .and("entityType = ?", FranposEntityType.BookingAddon.id)
                .execute();
    }

    /**
     * Runs once the server gives this booking its permanent id. It writes that id into child rows
     * created while the booking had only a mobile id: addons, addon audit logs (as text),
     * schedules, booking logs and note maps. Addons are saved through saveWithoutRelations(false)
     * and the others through saveWithoutRelations().
     */
    @Override
    protected void onPermanentIdAssigned(Integer permanentId) {
        super.onPermanentIdAssigned(permanentId);

        for (DBBookingAddon addon : getAddons()) {
            addon.bookingId = permanentId;
            addon.saveWithoutRelations(false);
        }

        for (DBAuditLog auditLog : GetChildAuditLogs()) {
            auditLog.parentEntityId = String.valueOf(permanentId);
            auditLog.saveWithoutRelations();
        }

        for (DBBookingSchedule schedule : DBBookingSchedule.getAllUnlinkedByBooking(this)) {
            schedule.bookingId = permanentId;
            schedule.saveWithoutRelations();
        }

        for (DBBookingLog bookingLog : DBBookingLog.getAllUnlinkedByBooking(this)) {
            bookingLog.bookingId = permanentId;
            bookingLog.saveWithoutRelations();
        }

        for (DBBookingCustomerNoteMap noteMap :  DBBookingCustomerNoteMap.getAllUnlinked(this)) {
            noteMap.bookingId = permanentId;
            noteMap.saveWithoutRelations();
        }
    }

    /**
     * Clears cached colors so the next getStatusColor reads the status attributes again.
     */
    public static void resetStatusColorCache() {
        sStatusColorCache.clear();
    }

    public int getStatusColor() {
        return getStatusColor(getStatus());
    }

    /**
     * Reads the status attributes once per status and caches the color, using 0 when there are no
     * attributes.
     */
    public static int getStatusColor(BookingStatus status) {
        if (!sStatusColorCache.containsKey(status)) {
            DBBookingStatusAttributes attributes = DBBookingStatusAttributes.getStatusAttributes(status);
            int backgroundColor = attributes != null ? attributes.getColor() : 0;
            sStatusColorCache.put(status, backgroundColor);
        }
        Integer statusColor = sStatusColorCache.get(status);
        return statusColor != null ? statusColor : 0;
    }

    /**
     * Returns the color of the retention type, or 0 when there is none.
     */
    public int getRetentionColor() {
        DBBookingRetentionType retentionType = getRetentionType();
        return (retentionType != null) ? retentionType.bookingColor() : 0;
    }

    /**
     * Picks one card color from a company setting, falling back to the given default when there is
     * no company or no setting. Status uses the status color. ButtonColor uses the service's
     * button color, white when the service has none and the retention color when the booking has
     * no service. DefaultBodyColor is white, and any other source uses the retention color.
     */
    private int getColorFromSource(
            Function<DBCompany, DBCompany.BookingColorSource> colorSourceGetter,
            DBCompany.BookingColorSource defaultColorSource
    ) {
        DBCompany company = DBCompany.currentCompany();

        DBCompany.BookingColorSource bookingColorSource = null;
        if (company != null) {
            bookingColorSource = colorSourceGetter.apply(company);
        }

        if (bookingColorSource == null) {
            bookingColorSource = defaultColorSource;
        }

        switch (bookingColorSource) {
            case Status: return getStatusColor();
            case ButtonColor:
                DBProductService productService = getProductService();
                if (productService == null) {
                    return getRetentionColor();
                }

                if (productService.buttonColor != null) {
                    return productService.buttonColor;
                }

                return Color.WHITE;
            case DefaultBodyColor: return Color.WHITE;
            default: return getRetentionColor();
        }
    }

    /**
     * The body defaults to white when the company sets no source.
     */
    public int getBodyColor() {
        return getColorFromSource(
                DBCompany::getBookingColorSource,
                DBCompany.BookingColorSource.DefaultBodyColor);
    }

    /**
     * The border and the left tab default to the status color.
     */
    public int getBorderColor() {
        return getColorFromSource(
                DBCompany::getBookingBorderColorSource,
                DBCompany.BookingColorSource.Status);
    }

    public int getLeftTabColor() {
        return getColorFromSource(
                DBCompany::getBookingLeftTabColorSource,
                DBCompany.BookingColorSource.Status);
    }

    /**
     * Both getters return the first part's times, not this row's fields. Later parts therefore
     * report the group's start and end, and each call on a grouped booking runs a query.
     */
    public Date getStartDate() {
        return this.getFirstPart().startDate;
    }

    public Date getEndDate() {
        return this.getFirstPart().endDate;
    }

    /**
     * Returns the first part's length in minutes. For Waitlist or Blocked bookings, a missing
     * status or missing times, it falls back to the employee service's serviceTime, or 0. Times
     * are truncated to whole seconds before dividing, so 10:00:00 to 10:45:59 gives 45.
     */
    public int getServiceTimeDuration() {
        DBEmployeeService employeeService;

        if (this.statusId == null
                || this.statusId == BookingStatus.Waitlist.getId()
                || this.statusId == BookingStatus.Blocked.getId()
                || this.startDate == null
                || this.endDate == null) {
            employeeService = getEmployeeService();
            return (employeeService != null && employeeService.serviceTime != null) ? employeeService.serviceTime : 0;
        }

        DBBooking firstBooking = this.getFirstPart();
        return (int) ((firstBooking.endDate.getTime() / 1000 - firstBooking.startDate.getTime() / 1000) / 60);
    }

    /**
     * Returns the minutes between the first part's end and the last part's start, so a first part
     * 10:00-10:30 and a last part from 10:50 give 20. It falls back to the employee service's
     * processTime, or 0, for Waitlist or Blocked bookings, single-part bookings or missing times.
     */
    public int getProcessTimeDuration() {
        DBEmployeeService employeeService;

        int result = 0;

        employeeService = getEmployeeService();
        if (employeeService != null && employeeService.processTime != null) {
            result = employeeService.processTime;
        }

        if (this.statusId == null
                || this.statusId == BookingStatus.Waitlist.getId()
                || this.statusId == BookingStatus.Blocked.getId()) {
            return result;
        }

        DBBooking firstBooking = this.getFirstPart();
        DBBooking lastBooking = firstBooking.getLastPart();

        if (lastBooking == null) {
            return result;
        }

        if (firstBooking.endDate == null || lastBooking.startDate == null) {
            return result;
        }

        return (int) ((lastBooking.startDate.getTime() / 1000 - firstBooking.endDate.getTime() / 1000) / 60);
    }

    /**
     * Returns the last part's length in minutes. It uses the same fallbacks as
     * getProcessTimeDuration, with the employee service's finishTime as the default.
     */
    public int getFinishTimeDuration() {
        DBEmployeeService employeeService;

        int result = 0;

        employeeService = getEmployeeService();
        if (employeeService != null && employeeService.finishTime != null) {
            result = employeeService.finishTime;
        }

        if (this.statusId == null
                || this.statusId == BookingStatus.Waitlist.getId()
                || this.statusId == BookingStatus.Blocked.getId()) {
            return result;
        }

        DBBooking firstBooking = this.getFirstPart();
        DBBooking lastBooking = firstBooking.getLastPart();

        if (lastBooking == null) {
            return result;
        }

        if (lastBooking.startDate == null || lastBooking.endDate == null) {
            return result;
        }

        return (int) ((lastBooking.endDate.getTime() / 1000 - lastBooking.startDate.getTime() / 1000) / 60);
    }

    /**
     * Not cached, so every call queries the company by server id; a null companyId gives null.
     */
    public DBCompany getCompany() {

        return companyId == null ? null : (DBCompany) new Select()
                .from(DBCompany.class)
                .where("id = ?", companyId)
                .executeSingle();
    }

    /**
     * Builds a string for logs. oneServiceUId appears as its hash code, and as 0 when it is empty.
     */
    @Override
    public String toString() {
        String startDate = (this.startDate != null) ? getReceiveDateFormatter().format(this.startDate) : "null";
        String endDate = (this.endDate != null) ? getReceiveDateFormatter().format(this.endDate) : "null";

        return String.format(
                "%s" +
                        ":status:%s" +
                        ":orderItemId:%s" +
                        ":orderItemMId:%s" +
                        ":headerMID:%s" +
                        ":customer:%s" +
                        ":employee:%s" +
                        ":product:%s" +
                        ":price:%s" +
                        ":start:%s" +
                        ":end:%s" +
                        ":oneServiceId:%s",
                super.toString(),
                this.statusId,
                this.orderItemId,
                this.orderItemMId,
                this.headerMId,
                this.customerId,
                this.employeeId,
                this.productServiceId,
                this.price,
                startDate,
                endDate,
                !TextUtils.isEmpty(this.oneServiceUId) ? this.oneServiceUId.hashCode() : 0);
    }

    /**
     * Marks the walk-in check-in linked to this booking as deleted and saves it; nothing happens
     * when there is none.
     */
    public void deleteRelatedCheckIn() {
        DBWalkInCustomer checkIn = DBWalkInCustomer.findWithAppointment(this);
        if (checkIn == null) {
            return;
        }

        checkIn.markAsDeleted();
        checkIn.saveAndNotifyChanges();
    }

    public void startService() {
        startService(true);
    }
    /**
     * Puts the first part and any other last part into InService. When the company adjusts on
     * service start, the first part moves to now and the last part moves by the same amount,
     * keeping the gap. The first part keeps an existing salesPersonId, while the last part always
     * takes this booking's employee. Changes upload only when syncChanges is true.
     */
    public void startService(boolean syncChanges) {
        DBBooking firstPart = getFirstPart();
        DBBooking lastPart = getLastPart();

        boolean adjustTimeOnServiceStart = BookingSettings.isAdjustBookingOnServiceStart();

        if (adjustTimeOnServiceStart) {
            firstPart.adjustStartTime(DateUtil.sqlNow());
        }

        if (firstPart.salesPersonId == null) {
            firstPart.salesPersonId = employeeId;
        }
        firstPart.saveWithStatus(BookingStatus.InService);

        if (lastPart != null && !Objects.equals(lastPart.mobileId, firstPart.mobileId)) {
            if (adjustTimeOnServiceStart) {
                // Keeps the processing gap. If the first part was 10:00-10:30 with the last part
                // at 11:00, starting at 10:15 moves the first part to 10:15-10:45 and the last
                // part to 11:15.
                long newLastStartTime = (lastPart.startDate.getTime() - firstPart.originalEndDate.getTime()) + firstPart.endDate.getTime();
                lastPart.adjustStartTime(new Date(newLastStartTime));
            }

            lastPart.salesPersonId = employeeId;
            lastPart.saveWithStatus(BookingStatus.InService);
        }

        if (syncChanges) {
            WalkInAndBookingSyncManager.uploadBookingChanges();
        }

        IntentBuilder.dataDidChange(getDataDidChangeEventName(DBBooking.class), mobileId).broadcast();
    }

    /* Override the generic replaceFromJSON() method to replace parent and child entities of the booking entity */
    public static <T extends SyncableEntity> T replaceFromJSON(Class<T> cls, JSONObject source, boolean syncComplete)
            throws InstantiationException, IllegalAccessException, ParseException {

        // Guard so the generic SyncableEntity path is used for every other entity class.
        if (cls != DBBooking.class) {
            throw new RuntimeException("Entity class doesn't match, expected DBBooking. Must call generic version of this method defined in SyncableEntity.java!");
        }

        //Parent entities
        try {
            // Each parent object is stored in its own try block, so a malformed or failing one is
            // logged and skipped without stopping the others or the booking itself.
            if (!source.isNull(MAP_REPRESENTATION_BOOKING_HEADER)) {
                JSONObject mapRepresentation = source.getJSONObject(MAP_REPRESENTATION_BOOKING_HEADER);
                if (mapRepresentation != null) {
                    SyncableEntity.replaceFromJSON(DBBookingHeader.class, mapRepresentation, syncComplete);
                }
            }
        } catch (Exception ex) {
            LogManager.log("Failed to extract booking header while saving booking from JSON: %s", source);
        }

        try {
            if (!source.isNull(MAP_REPRESENTATION_EMPLOYEE_SERVICE)) {
                JSONObject mapRepresentation = source.getJSONObject(MAP_REPRESENTATION_EMPLOYEE_SERVICE);
                if (mapRepresentation != null) {
                    SyncableEntity.replaceFromJSON(DBEmployeeService.class, mapRepresentation, syncComplete);
                }
            }
        } catch (Exception ex) {
            LogManager.log("Failed to extract employee service while saving booking from JSON: %s", source);
        }

        try {
            if (!source.isNull(MAP_REPRESENTATION_RETENTION_TYPE)) {
                JSONObject mapRepresentation = source.getJSONObject(MAP_REPRESENTATION_RETENTION_TYPE);
                if (mapRepresentation != null) {
                    SyncableEntity.replaceFromJSON(DBBookingRetentionType.class, mapRepresentation, syncComplete);
                }
            }
        } catch (Exception ex) {
            LogManager.log("Failed to extract booking retention type while saving booking from JSON: %s", source);
        }

        try {
            if (!source.isNull(MAP_REPRESENTATION_RESOURCE)) {
                JSONObject mapRepresentation = source.getJSONObject(MAP_REPRESENTATION_RESOURCE);
                if (mapRepresentation != null) {
                    SyncableEntity.replaceFromJSON(DBBookingResources.class, mapRepresentation, syncComplete);
                }
            }
        } catch (Exception ex) {
            LogManager.log("Failed to extract booking resource while saving booking from JSON: %s", source);
        }

        try {
            if (!source.isNull(MAP_REPRESENTATION_BOOKING_NOTE)) {
                JSONObject mapRepresentation = source.getJSONObject(MAP_REPRESENTATION_BOOKING_NOTE);
                if (mapRepresentation != null) {
                    SyncableEntity.replaceFromJSON(DBCustomerNote.class, mapRepresentation, syncComplete);
                }
            }
        } catch (Exception ex) {
            LogManager.log("Failed to extract booking note while saving booking from JSON: %s", source);
        }
        /** End parent entities */

        return SyncableEntity.replaceFromJSON(cls, source, syncComplete); //Normal booking object
    }

    /**
     * True when the booking's temporary order id matches the current register transaction saved in
     * Settings, or belongs to an undeleted order. temporaryOrderId is not stored, so a booking
     * reloaded from the database is never in the cart by this test.
     */
    public boolean isInCart() {

        if (temporaryOrderId == null) {
            return false;
        }

        if (temporaryOrderId.equals(Settings.getString("CURRENT_TRANSACTION_ID"))) {
            return true;
        }

        DBOrder order = new Select().from(DBOrder.class)
                .where("temporaryOrderId=?", temporaryOrderId)
                .and("isDeleted=?", 0).executeSingle();

        return order != null;
    }

    /**
     * Looks up the undeleted order by server id, then by mobile id, then by temporary id. Only the
     * first id that is set is tried, and null is returned when that lookup finds nothing.
     */
    public DBOrder getOrder() {
        DBOrder result = null;
        if (orderId != null) {
            result = new Select().from(DBOrder.class).where("id=?", orderId).and("isDeleted=0").executeSingle();
        }
        else if (orderMId != null) {
            result = new Select().from(DBOrder.class).where("mobileId=?", orderMId).and("isDeleted=0").executeSingle();
        }
        else if (temporaryOrderId != null) {
            result = new Select().from(DBOrder.class).where("temporaryOrderId=?", temporaryOrderId).and("isDeleted=0").executeSingle();
        }
        return result;
    }

    /**
     * When no linked order is found, tries to rebuild the links from order items and looks again.
     */
    public DBOrder getOrRestoreOrder() {
        DBOrder order = getOrder();

        if (order == null) {
            restoreOrderLinksIfNeeded();
            order = getOrder();
        }

        return order;
    }

    /**
     * Rebuilds lost order links from the order item that references this booking's mobile id. It
     * links this booking, and the order's other bookings that lack an order, to that order, and
     * the order also becomes their deposit order. Nothing changes when no item or order is found.
     */
    public void restoreOrderLinksIfNeeded() {
        if (getOrder() != null) {
            return;
        }

        DBOrderItem pickItem = new Select().from(DBOrderItem.class)
                .where("bookingMId=?", mobileId)
                .and("isDeleted=?", 0).executeSingle();

        if (pickItem != null) {
            DBOrder order = pickItem.getOrder();
            if (order == null) {
                return;
            }

            restoreBookingOrderLinks(this, order, pickItem);

            for (DBOrderItem orderItem : order.getItems()) {
                // Other bookings on the same order are relinked too, but only those that have no
                // order of their own.
                if (orderItem.bookingMId != null && !orderItem.bookingMId.equals(mobileId)) {
                    DBBooking linkedBooking = new Select()
                            .from(DBBooking.class)
                            .where("mobileId=?", orderItem.bookingMId)
                            .executeSingle();

                    if (linkedBooking != null && linkedBooking.getOrder() == null) {
                        restoreBookingOrderLinks(linkedBooking, order, orderItem);
                    }
                }
            }
        }
    }

    /**
     * Each relinked booking is saved right away.
     */
    private static void restoreBookingOrderLinks(DBBooking booking, DBOrder order, DBOrderItem orderItem) {
        booking.setOrder(order);
        booking.setDepositOrder(order);
        booking.setOrderItem(orderItem);

        booking.saveWithoutRelations();
    }

    public boolean hasCustomerAnswers() {
        // Questionnaire answers are keyed by the part group id, so every part of one service
        // shares them.
        return DBQuestionnaireAnswer.answersExist(DBQuestionnaireQuestion.Group.Booking, oneServiceUId);
    }

    public Type getType() {
        return Type.getBookingTypeWithId(typeId);
    }

    public boolean isBoardingType() {
        return getType() == Type.Boarding;
    }

    public boolean isBookingType() {
        return getType() == Type.Appointment;
    }

    /**
     * A daycare is a boarding-type booking whose service has the Daycare service type; without a
     * service it is not a daycare.
     */
    public boolean isDaycareType() {
        if (!isBoardingType()) {
            return false;
        }

        DBProductService.ServiceType serviceType = getServiceType();
        if (serviceType == null) {
            return false;
        }

        return serviceType == DBProductService.ServiceType.Daycare;
    }

    /**
     * Only daycare depends on the company option; every other booking allows time selection.
     */
    public boolean isTimeSelectionEnabled() {
        if (!isDaycareType()) {
            return true;
        }

        return DBCompany.isTimeSelectionEnabledForDaycare();
    }

    public DBProductService.ServiceType getServiceType() {
        DBProductService productService = getProductService();
        return productService != null ? DBProductService.ServiceType.fromId(productService.serviceTypeId) : null;
    }

    /**
     * Maps the booking type to the waiver group it must satisfy: daycare, boarding or regular
     * booking.
     */
    public DBWaiver.AppliedTo getWaiverType() {
        if (isBoardingType()) {
            return isDaycareType() ? DBWaiver.AppliedTo.Daycare : DBWaiver.AppliedTo.Boarding;
        }

        return DBWaiver.AppliedTo.Booking;
    }

    /**
     * Finds family bookings to edit together with this one through the edit-mode range query. For
     * appointments that means any family booking on the same day. Boardings must also share the
     * exact start (and end for the Boarding service type), the quantity and the service type.
     * Fewer than two results give an empty list.
     */
    public List<DBBooking> getEditableFamilyBookings() {
        DBCustomer customer = getCustomer();

        if (customer == null) {
            return new ArrayList<>();
        }

        DBCustomer parentCustomer = customer.getParentOrSelf();

        FamilyAppointmentsParams params = new FamilyAppointmentsParams(parentCustomer, this);
        params.isEditMode = true;

        List<DBBooking> familyBookings = getFamilyAppointments(params);

        if (this.isBoardingType()) {
            int qty = getServiceQuantity();
            DBProductService.ServiceType serviceType = getServiceType();

            if (serviceType == null) {
                return new ArrayList<>();
            }

            familyBookings = ListHelper.filter(familyBookings, booking ->
                    qty == booking.getServiceQuantity() && serviceType == booking.getServiceType());
        }

        return familyBookings == null || familyBookings.size() < 2 ? new ArrayList<>() : familyBookings;
    }

    /**
     * Completing a stay before its end asks for confirmation, and the status is applied only when
     * the user confirms. The status applies at once when there is no service, for other statuses,
     * or when the stay has already ended.
     */
    public void processBoardingStatus(BookingStatus newStatus) {
        if (newStatus == BookingStatus.ServiceComplete && new java.util.Date().before(getEndDate())) {
            DBProductService productService = getProductService();
            if (productService == null) {
                processBookingStatus(newStatus);
                return;
            }

            String serviceTypeName = DBProductService.ServiceType
                    .fromId(productService.serviceTypeId).getName().toLowerCase();

            String title = LocalizationManager.getString(com.velmeren.R.string.confirm_early_appt_completion_title, serviceTypeName);
            String message = LocalizationManager.getString(com.velmeren.R.string.confirm_early_appt_completion_message, serviceTypeName);

            ICAlertDialog.confirm(title, message,
                    com.velmeren.R.string.not_now, com.velmeren.R.string.complete,
                    null,
                    (dialogInterface, i) -> processBookingStatus(newStatus));
        } else {
            processBookingStatus(newStatus);
        }
    }

    /**
     * Sends a sticky request carrying the booking's mobileId. No charge happens in this method.
     */
    public void chargeDeposit() {
        Intent intent = new Intent(BOOKING_REQUEST_CHARGING_DEPOSIT_IF_NEEDED);
        intent.putExtra(BOOKING_EXTRA, this.mobileId);
        BroadcastManager.sendStickyBroadcast(intent);
    }

    public void processBookingStatus(BookingStatus newStatus) {
        processBookingStatus(newStatus, true, true);
    }

    public void processBookingStatus(BookingStatus newStatus, boolean processFamilyBookings) {
        processBookingStatus(newStatus, processFamilyBookings, true);
    }

    /**
     * Applies a status to every part of the booking. CheckedIn creates or re-saves the walk-in
     * check-in, and every other status deletes it. Afterwards changes upload when syncChanges is
     * true, a data-change broadcast goes out, and family bookings are followed only for
     * non-boarding bookings and only when processFamilyBookings is true.
     */
    public void processBookingStatus(BookingStatus newStatus, boolean processFamilyBookings, boolean syncChanges) {
        DBBooking firstBooking = this.getFirstPart();

        // Captured before any save, so the family lookup finds bookings still in the previous
        // status.
        Integer oldBookingStatus = this.statusId;

        // InService waits until BookingInfoHelper.ensureBoardingKennelAssigned runs its callback,
        // and then makes sure a check-in exists. Parts are saved by startService, not by the loop
        // below, and the method returns without following family bookings.
        if (newStatus == BookingStatus.InService) {
            BookingInfoHelper.ensureBoardingKennelAssigned(this, () -> {
                DBWalkInCustomer checkIn = DBWalkInCustomer.findWithAppointment(firstBooking);

                if (checkIn == null) {
                    checkIn = createCheckInForAppointment(firstBooking);
                }

                final DBWalkInCustomer finalCheckIn = checkIn;
                Runnable runnable = () -> startService(syncChanges);

                // When a check-in exists, startService is not called here and the receiver of
                // WALKIN_CHECKIN_ON_START_SERVICE continues. The runnable runs directly only when
                // no check-in could be created.
                if (checkIn != null) {
                    Intent intent = new Intent(WALKIN_CHECKIN_ON_START_SERVICE);
                    intent.putExtra(WALKIN_CHECKIN_KEY, finalCheckIn.mobileId);
                    BroadcastManager.sendBroadcast(intent);
                } else {
                    runnable.run();
                }
            });
            return;
        }

        if (newStatus == BookingStatus.CheckedIn) {
            DBWalkInCustomer checkIn = DBWalkInCustomer.findWithAppointment(firstBooking);
            if (checkIn == null) {
                checkIn = createCheckInForAppointment(firstBooking);
            }

            if (checkIn != null) {
                checkIn.saveAndNotifyChanges();
            }
        } else {
            deleteRelatedCheckIn();
        }

        List<DBBooking> allParts = getAllParts();
        // Boarding is read from the first loaded part; an empty part list counts as not boarding.
        boolean isBoarding = !allParts.isEmpty() && allParts.get(0).isBoardingType();

        for (DBBooking booking : getAllParts()) {
            booking.saveWithStatus(newStatus);
        }

        if (syncChanges) {
            WalkInAndBookingSyncManager.uploadBookingChanges();
        }

        IntentBuilder.dataDidChange(getDataDidChangeEventName(DBBooking.class), mobileId).broadcast();

        if (processFamilyBookings && !isBoarding) {
            checkAndProcessFamilyBookings(oldBookingStatus, newStatus, syncChanges);
        }
    }

    public void checkAndProcessFamilyBookings(Integer oldBookingStatus, BookingStatus newStatus) {
        checkAndProcessFamilyBookings(oldBookingStatus, newStatus, true);
    }

    /**
     * Finds family bookings still in the old status, one per part group and excluding this
     * booking's group and those in the cart. NewerUpdate, a null old status or a booking without a
     * customer stops early. AskBeforeUpdate always broadcasts for confirmation, and AlwaysUpdate
     * applies the status directly except for the check-in case below.
     */
    public void checkAndProcessFamilyBookings(Integer oldBookingStatus, BookingStatus newStatus, boolean syncChanges) {
        FamilyBookingStatusBehavior bookingStatusBehavior = BookingSettings.getFamilyBookingStatusBehavior();
        if (bookingStatusBehavior == FamilyBookingStatusBehavior.NewerUpdate) {
            return;
        }

        if (oldBookingStatus == null) {
            return;
        }

        DBCustomer customer = getCustomer();
        if (customer == null) {
            return;
        }

        FamilyAppointmentsParams familyAppointmentsParams = new FamilyAppointmentsParams(customer.getParentOrSelf(),
                this, BookingStatus.getBookingStatusWithId(oldBookingStatus));

        List<DBBooking> familyBookings = getFilteredFamilyBookings(getFamilyAppointments(familyAppointmentsParams));

        if (familyBookings.isEmpty()) {
            return;
        }

        boolean requiresConfirmation = bookingStatusBehavior == FamilyBookingStatusBehavior.AskBeforeUpdate;

        // Under AlwaysUpdate, moving out of NotCheckedIn into CheckedIn or InService still goes
        // through the confirmation broadcast. Other AlwaysUpdate changes are applied directly.
        boolean requiresUpdate = bookingStatusBehavior == FamilyBookingStatusBehavior.AlwaysUpdate
                && oldBookingStatus == BookingStatus.NotCheckedIn.getId()
                && (newStatus == BookingStatus.CheckedIn || newStatus == BookingStatus.InService);

        if (requiresConfirmation || requiresUpdate) {
            List<Integer> bookingIds = ListHelper.select(familyBookings, booking -> booking.serverId);
            Intent familyConfirmationIntent = new Intent(FAMILY_BOOKING_STATUS_CHANGE_CONFIRMATION);
            familyConfirmationIntent.putIntegerArrayListExtra(FAMILY_BOOKING_ID_LIST_KEY, new ArrayList<>(bookingIds));
            familyConfirmationIntent.putExtra(BOOKING_STATUS_ID_KEY, newStatus.getId());
            BroadcastManager.sendBroadcast(familyConfirmationIntent);
        } else if (bookingStatusBehavior == FamilyBookingStatusBehavior.AlwaysUpdate) {
            for (DBBooking familyBooking : familyBookings) {
                // Passing false for processFamilyBookings keeps each family booking from starting
                // another family pass.
                familyBooking.processBookingStatus(newStatus, false, syncChanges);
            }
        }
    }

    /**
     * Creates and saves a check-in tied to the appointment's first part. Returns null when there
     * is no customer or the save throws; the exception is logged.
     */
    private DBWalkInCustomer createCheckInForAppointment(DBBooking appointment) {
        DBCustomer customer = appointment.getCustomer();
        if (customer == null) {
            return null;
        }

        try {
            DBWalkInCustomer checkIn = new DBWalkInCustomer();
            checkIn.setCustomer(customer);
            checkIn.setAppointment(appointment.getFirstPart());
            checkIn.saveAndNotifyChanges();

            return checkIn;
        } catch (Exception e) {
            LogManager.log(e);
        }

        return null;
    }

    /**
     * Stops any earlier request and rebuilds both waiver lists. With no terms to ask about, it
     * goes straight to signWaiver. Otherwise it asks the server which terms the customer has
     * signed, adds the unsigned ones and either completes or reports success so the caller can
     * show signing. Without a customer it returns and onCompletion is not called.
     */
    public void requestSignWaivers(Callback<Void> onCompletion) {
        DBCustomer customer = getCustomer();
        if (customer == null) {
            return;
        }

        if (mSignedWaiverTermsGetTask != null) {
            mSignedWaiverTermsGetTask.stop();
            mSignedWaiverTermsGetTask = null;
        }

        prepareWaiverTermsForRequest();
        if (mTermsIdsForRequest.isEmpty()) {
            signWaiver(null, onCompletion);
            return;
        }

        mSignedWaiverTermsGetTask = new SignedWaiverTermsGetTask(
                Collections.singletonList(customer.serverId),
                mTermsIdsForRequest,
                new TaskWithResultCompletionListener<Map<Integer, List<SignedWaiverTermsGetTask.WaiverTerm>>>() {
                    @Override
                    public void onCompleted(ICJsonTask task, boolean success, String errMessage, Map<Integer, List<SignedWaiverTermsGetTask.WaiverTerm>> result) {
                        // Clearing the handle first lets a new request start even when this one
                        // failed.
                        mSignedWaiverTermsGetTask = null;
                        if (!success || result == null) {
                            onCompletion.onError(new Exception("Task failed or result is null"));
                            return;
                        }

                        prepareWaiverTermsForSign(result);
                        if (mWaiverTermsForSign.isEmpty()) {
                            completeWaivers(onCompletion);
                        } else {
                            onCompletion.onSuccess(null);
                        }
                    }
                });

        mSignedWaiverTermsGetTask.execute();
    }

    /**
     * Marks the booking's info as complete and saves it. It then shows a progress dialog while all
     * parts are refreshed from the server, broadcasting each part's change and calling
     * onCompletion once the refresh succeeds. The check-in dialog request is sent right away,
     * before that refresh finishes.
     */
    public void completeWaivers(Callback<Void> onCompletion) {
        this.isInfoCompleted = true;
        this.markAsUpdated();
        this.saveWithoutRelations();

        List<DBBooking> bookings = getAllParts();
        List<Integer> bookingIds = new ArrayList<>();
        for (DBBooking singleBooking : bookings) {
            bookingIds.add(singleBooking.serverId);
        }

        ICProgressDialog.loading();
        WalkInAndBookingSyncManager.refreshBookings(bookingIds, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                for (DBBooking singleBooking : bookings) {
                    IntentBuilder.dataDidChange(getDataDidChangeEventName(DBBooking.class), singleBooking.mobileId).broadcast();
                }
                ICProgressDialog.dismiss();
                if (onCompletion != null) {
                    onCompletion.onSuccess(null);
                }
            }
        });

        // && binds tighter than ||, so the dialog opens for any CheckedIn booking, or for a
        // NotCheckedIn boarding when service should start after the waiver.
        if (getStatus() == BookingStatus.CheckedIn || isBoardingType() && BookingInfoHelper.shouldStartServiceAfterWaiver() && getStatus() == BookingStatus.NotCheckedIn) {
            BookingInfoHelper.scheduleStartServiceAfterWaiver(false);
            Intent checkInBroadcast = new Intent(BOOKING_REQUEST_FOR_SHOW_CHECKIN_DIALOG);
            checkInBroadcast.putExtra(BOOKING_EXTRA, mobileId);
            BroadcastManager.sendBroadcast(checkInBroadcast);
        }
    }

    /**
     * Adds unsigned terms from a server result when one is given. With nothing left to sign it
     * completes; otherwise it reports success so the caller can show signing.
     */
    public void signWaiver(Map<Integer, List<SignedWaiverTermsGetTask.WaiverTerm>> result, Callback<Void> onCompletion) {
        if (result != null) {
            prepareWaiverTermsForSign(result);
        }

        if (mWaiverTermsForSign.isEmpty()) {
            completeWaivers(onCompletion);
            return;
        }

        if (onCompletion != null) {
            onCompletion.onSuccess(null);
        }
    }

    /**
     * Sorts each waiver's active terms for the booking's waiver type. Terms signed on every visit
     * always need signing; all others are sent to the server to check. Waivers without active
     * terms are skipped.
     */
    public void prepareWaiverTermsForRequest() {
        mWaiverTermsForSign.clear();
        mTermsIdsForRequest.clear();

        List<DBWaiver> waivers = DBWaiver.getWaivers(getWaiverType());
        if (waivers == null || waivers.isEmpty()) {
            return;
        }

        for (DBWaiver waiver : waivers) {
            DBWaiverTerms activeTerms = waiver.getActiveTerms();
            if (activeTerms == null) {
                continue;
            }

            if (waiver.signOnEachVisit) {
                mWaiverTermsForSign.add(activeTerms);
            } else {
                mTermsIdsForRequest.add(activeTerms.serverId);
            }
        }
    }

    /**
     * Adds every unsigned term found locally; this method does not clear the list, so
     * prepareWaiverTermsForRequest must run first.
     */
    private void prepareWaiverTermsForSign(Map<Integer, List<SignedWaiverTermsGetTask.WaiverTerm>> result) {
        for (Map.Entry<Integer, List<SignedWaiverTermsGetTask.WaiverTerm>> entry : result.entrySet()) {
            for (SignedWaiverTermsGetTask.WaiverTerm term : entry.getValue()) {
                if (term.signedDate != null) {
                    continue;
                }

                DBWaiverTerms waiverTerms = SyncableEntity.findById(DBWaiverTerms.class, term.waiverTermId);
                if (waiverTerms != null) {
                    mWaiverTermsForSign.add(waiverTerms);
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<DBWaiverTerms> getWaiverTermsForSign() {
        return mWaiverTermsForSign;
    }

    public WaiverInfo getWaiverInfo() {
        return new WaiverInfo(this, this.mWaiverTermsForSign);
    }

    /**
     * Queues the first part for checkout and saves the set, refusing with an error dialog when the
     * booking is not eligible or already in the cart. Non-boarding bookings move to CheckingOut
     * without a family pass; boardings keep their status.
     */
    public void addToCheckOut() {
        DBBooking firstPart = this.getFirstPart();
        if (!firstPart.isEligibleForCheckOut()) {
            ICAlertDialog.error(com.velmeren.R.string.the_appointment_is_no_eligible_for_checkout);
            return;
        }

        if (firstPart.isInCart()) {
            ICAlertDialog.error(com.velmeren.R.string.the_appointment_already_in_the_cart);
            return;
        }

        getCheckOutBookings().add(firstPart);
        saveCheckOutBookings();

        if (!firstPart.isBoardingType()) {
            firstPart.processBookingStatus(BookingStatus.CheckingOut, false, true);
        }

        BroadcastManager.sendBroadcast(new Intent(BOOKING_REQUEST_FOR_UI_UPDATE));
    }

    /**
     * Removes the first part from the checkout set and saves it. A booking in CheckingOut goes
     * back to its pre-checkout status.
     */
    public void removeFromCheckOut() {
        DBBooking firstPart = this.getFirstPart();
        getCheckOutBookings().remove(firstPart);
        saveCheckOutBookings();

        if (firstPart.getStatus() == BookingStatus.CheckingOut) {
            firstPart.restorePreCheckoutStatus();
        }

        BroadcastManager.sendBroadcast(new Intent(BOOKING_REQUEST_FOR_UI_UPDATE));
    }

    /**
     * Collects mobile ids of the queued bookings' first parts; duplicates collapse in the set.
     */
    public static Set<Long> getCheckOutBookingMIds() {
        Set<Long> ids = new HashSet<>();

        for (DBBooking booking : getCheckOutBookings()) {
            booking = booking.getFirstPart();
            ids.add(booking.mobileId);
        }

        return ids;
    }

    /**
     * Reads the mobile ids before clearing the set, then opens the register module with them.
     */
    public static void onCheckOut() {
        Set<Long> checkOutBookingMIds = getCheckOutBookingMIds();

        clearCheckOutBookings();

        BroadcastManager.sendBroadcast(new Intent(BOOKING_REQUEST_FOR_UI_UPDATE));

        IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.REGISTER))
                .putUserInfo("bookingMobileIds", new ArrayList<>(checkOutBookingMIds))
                .broadcast();
    }

    /**
     * An order on hold resumes in the register. A stay ending on a later day asks before checking
     * out early, and otherwise checkout proceeds at once.
     */
    public void onCheckOutBoarding() {
        DBOrder order = getOrRestoreOrder();
        if (order != null && order.isOnHold()) {
            onResumeCheckout(false);
            return;
        }

        if (isEarlyCheckOut()) {
            String checkOutEarlyDialogMessage = LocalizationManager.getString(
                    com.velmeren.R.string.would_you_like_check_out_early_service, LocalizationManager.getFormattedDate(getEndDate()));

            ICAlertDialog.confirm(
                    LocalizationManager.getString(com.velmeren.R.string.booking_early_check_out),
                    checkOutEarlyDialogMessage,
                    com.velmeren.R.string.app_general_no,
                    com.velmeren.R.string.app_general_yes,
                    null,
                    (dialog, which) -> {
                        onCheckOutNow();
                    }
            );
        } else {
            onCheckOutNow();
        }
    }

    /**
     * Checking out is early when the stay ends on a later day. A stay ending later today is not
     * early, nor is one that already ended; a missing end counts as now and is never early.
     */
    public boolean isEarlyCheckOut() {
        java.util.Date currentDate = DateUtil.now();

        java.util.Date endDate = this.endDate != null ? DateUtil.fromSqlDate(this.endDate) : currentDate;

        return !DateUtil.isOnTheSameDay(endDate, currentDate) && currentDate.before(endDate);
    }

    /**
     * Late when the company's late-checkout time is after this boarding's end. Non-boardings, a
     * missing end and daycare without time selection are never late.
     */
    public boolean isLateCheckout() {
        if (!isBoardingType() || endDate == null) {
            return false;
        }
        if (!isTimeSelectionEnabled() && isDaycareType()) {
            return false;
        }
        java.util.Date lateCheckoutDate = DBCompany.getBoardingLateCheckoutDate();
        return lateCheckoutDate != null && lateCheckoutDate.after(endDate);
    }

    /**
     * Refreshes pet health card data, then checks deleted services with this booking before
     * proceedCheckOutNow continues.
     */
    public void onCheckOutNow() {
        BookingInfoHelper.refreshPetHealthReportCardData();
        BookingInfoHelper.checkDeletedProductServices(this, this::proceedCheckOutNow);
    }

    /**
     * Boardings, and appointments when the company has no complete step, return to InService.
     * Appointments with the complete step return to ServiceComplete.
     */
    public BookingStatus getPreCheckoutStatus() {
        DBCompany company = DBCompany.currentCompany();
        boolean isCompleteStepEnabled = company != null && company.isCompleteStepForAppointmentEnabled;

        return isBoardingType() || !isCompleteStepEnabled
                ? BookingStatus.InService
                : BookingStatus.ServiceComplete;
    }

    /**
     * Boardings never left their status in addToCheckOut, so they are only saved. Appointments get
     * their pre-checkout status back without a family pass or an upload.
     */
    public void restorePreCheckoutStatus() {
        if (isBoardingType()) {
            this.saveWithoutRelations();
        } else {
            this.processBookingStatus(getPreCheckoutStatus(), false, false);
        }
    }

    /**
     * Finds family bookings still in the pre-checkout status before queuing this booking, then
     * queues it along with any overlapping appointments if it is a boarding. It asks whether to
     * add the family bookings as well. Both answers end in checkOutWithBoardings, with the family
     * list only after a yes. A booking without a customer does nothing.
     */
    public void proceedCheckOutNow() {
        DBCustomer customer = this.getCustomer();
        if (customer == null) {
            return;
        }

        boolean isBoarding = this.isBoardingType();
        BookingStatus newStatus = getPreCheckoutStatus();

        DBCustomer parentCustomer = customer.getParentOrSelf();

        FamilyAppointmentsParams parameters = new FamilyAppointmentsParams(parentCustomer,
                this, isBoarding, newStatus);

        List<DBBooking> familyBookings = getFilteredFamilyBookings(getFamilyAppointments(parameters));

        this.addToCheckOut();
        // Returns at once for non-boardings; for a boarding it queues the customer's appointments
        // during the stay.
        this.addOverlappingAppointmentsToCheckout();

        if (DBCompany.isPetHealthPromptEnabled()) {
            Intent intent = new Intent(BOOKING_REQUEST_FOR_PET_HEALTH_OFFER);
            intent.putExtra(BOOKING_EXTRA, this.mobileId);
            intent.putExtra(BOOKING_REQUEST_TIME_EXTRA, System.currentTimeMillis());
            BroadcastManager.sendStickyBroadcast(intent);
        }

        if (!isBoarding) {
            BroadcastManager.sendBroadcast(new Intent(BOOKING_REQUEST_FOR_UI_UPDATE));
        }

        if (familyBookings.isEmpty()) {
            checkOutWithBoardings();
        } else {
            String confirmationString;

            if (isBoarding) {
                confirmationString = LocalizationManager.getString(com.velmeren.R.string.multiple_checkout_boarding,
                        parentCustomer.getFullName(),
                        familyBookings.size());
            } else {
                String status;
                if (newStatus == BookingStatus.ServiceComplete) {
                    status = LocalizationManager.getString(com.velmeren.R.string.completed).toLowerCase();
                } else {
                    status = LocalizationManager.getString(com.velmeren.R.string.in_service_with_dash);
                }

                confirmationString = LocalizationManager.getString(com.velmeren.R.string.multiple_checkout_appt,
                        parentCustomer.getFullName(),
                        familyBookings.size(),
                        status);
            }

            ICAlertDialog.confirm(
                    LocalizationManager.getString(com.velmeren.R.string.app_general_please_confirm),
                    confirmationString,
                    com.velmeren.R.string.app_general_no, com.velmeren.R.string.app_general_yes,
                    (dialog, which) -> {
                        checkOutWithBoardings();
                    },
                    (dialog, which) -> {
                        for (DBBooking familyBooking : familyBookings) {
                            familyBooking.addToCheckOut();
                            familyBooking.addOverlappingAppointmentsToCheckout();

                            if (!familyBooking.isBoardingType()) {
                                BroadcastManager.sendBroadcast(new Intent(BOOKING_REQUEST_FOR_UI_UPDATE));
                            }
                        }
                        checkOutWithBoardings(familyBookings);
                    });
        }
    }

    private void checkOutWithBoardings() {
        checkOutWithBoardings(Collections.emptyList());
    }

    /**
     * For an appointment, finds boardings of its customer (and of each extra booking's customer)
     * on the same days and offers to add them before opening the register. Boardings, and bookings
     * without a customer, open the register directly.
     */
    private void checkOutWithBoardings(List<DBBooking> additionalBookings) {
        DBCustomer customer = this.getCustomer();
        if (customer == null || isBoardingType()) {
            onCheckOut();
            return;
        }

        List<DBBooking> bookings = getOverlappingBoardings(this);

        for (DBBooking b : additionalBookings) {
            bookings.addAll(getOverlappingBoardings(b));
        }

        List<DBBooking> distinctBookings = ListHelper.distinct(bookings);

        if (distinctBookings.isEmpty()) {
            onCheckOut();
        } else {
            DBCustomer parentCustomer = customer.getParentOrSelf();
            String message = LocalizationManager.getString(com.velmeren.R.string.multiple_checkout_boarding, parentCustomer.getFullName(), distinctBookings.size());

            ICAlertDialog.confirm(
                    LocalizationManager.getString(com.velmeren.R.string.app_general_please_confirm),
                    message,
                    com.velmeren.R.string.app_general_no, com.velmeren.R.string.app_general_yes,
                    (dialog, which) -> {
                        onCheckOut();
                    },
                    (dialog, which) -> {
                        for (DBBooking familyBooking : distinctBookings) {
                            familyBooking.addToCheckOut();
                            familyBooking.addOverlappingAppointmentsToCheckout();
                        }
                        BroadcastManager.sendBroadcast(new Intent(BOOKING_REQUEST_FOR_UI_UPDATE));
                        onCheckOut();
                    });
        }
    }

    /**
     * Only for boardings: queues the customer's live appointments on the stay's days that are
     * eligible, have no server order and are not in the cart.
     */
    private void addOverlappingAppointmentsToCheckout() {
        DBCustomer customer = this.getCustomer();
        Date startDate = this.startDate;
        Date endDate = this.endDate;
        boolean isBoarding = this.isBoardingType();

        if (customer == null || startDate == null || endDate == null || !isBoarding) {
            return;
        }

        java.util.Date start = DateUtil.fromSqlDate(startDate);
        java.util.Date end = DateUtil.fromSqlDate(endDate);

        java.util.Date startTime = DateUtil.beginningOfDay(start);
        java.util.Date endTime = DateUtil.endOfDay(end);

        List<DBBooking> overlappingAppointments = DBBooking
                .customerOverlappingSelection(customer, Type.Appointment, startTime, endTime)
                .execute();

        if (overlappingAppointments == null || overlappingAppointments.isEmpty()) {
            return;
        }

        for(DBBooking appointment : overlappingAppointments) {
            if (appointment.isEligibleForCheckOut() && appointment.orderId == null && !appointment.isInCart()) {
                appointment.addToCheckOut();
            }
        }
    }

    /**
     * Only acts on an order that is on hold. It opens the register with that order's row id, and
     * with this booking's row id for editing when isBooking is true.
     */
    public void onResumeCheckout(boolean isBooking) {
        DBOrder order = getOrder();
        if (order == null || !order.isOnHold()) {
            return;
        }

        BroadcastManager.sendBroadcast(new Intent(BOOKING_REQUEST_FOR_UI_UPDATE));

        ActivateModuleIntentBuilder intentBuilder = IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.REGISTER));
        intentBuilder.putUserInfo("onHoldOrderModelId", order.getId());

        if (isBooking) {
            intentBuilder.putUserInfo("bookingForEdit", this.getId());
        }

        intentBuilder.broadcast();
    }

    /**
     * True when the booking's employee is one of the providers saved for automatic slip printing.
     */
    public boolean shouldAutoPrintSlip() {
        List<DBEmployee> providers = DBEmployee.getSavedProvidersForAutoPrintSlip();
        DBEmployee employee = getEmployee();
        if (employee == null || providers.isEmpty()) {
            return false;
        }

        return providers.contains(employee);
    }

    /**
     * The cancellation runs later through a Handler post on this thread's looper, while the
     * deposit broadcast below goes out at once. The posted work takes the booking out of checkout,
     * deletes its check-in and cancels every part, setting the reason when given and the status
     * except for Blocked time. When one family booking is left, it clears that booking's family
     * flag, then uploads.
     */
    public void cancelAppointment(BookingStatus status, String reason) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                boolean isBlocked = DBBooking.this.getStatus() == BookingStatus.Blocked;

                DBBooking.this.removeFromCheckOut();
                DBBooking.this.deleteRelatedCheckIn();

                for (DBBooking booking : DBBooking.this.getAllParts()) {
                    if (reason != null) {
                        booking.cancellationReason = reason;
                    }

                    if (status != null && !isBlocked) {
                        booking.statusId = status.getId();
                    }

                    booking.markAsDeleted();
                    booking.saveWithoutRelations();
                }

                if (DBBooking.this.isFamilyBooking()) {
                    try {
                        DBCustomer customer = DBBooking.this.getCustomer();
                        if (customer != null) {
                            List<DBBooking> familyBookings = getFamilyAppointments(new FamilyAppointmentsParams(customer.getParentOrSelf(), true,
                                                                                                                DBBooking.this));
                            // When exactly one uncancelled family booking remains, it is no longer
                            // part of a family, so its flag is cleared and saved.
                            if (familyBookings != null && familyBookings.size() == 1) {
                                DBBooking lastFamilyBooking = familyBookings.get(0);
                                lastFamilyBooking.setFamilyBooking(false);
                                lastFamilyBooking.saveWithoutRelations();
                                IntentBuilder.dataDidChange(getDataDidChangeEventName(DBBooking.class), lastFamilyBooking.mobileId).broadcast();
                            }
                        }
                    } catch (Exception e) {
                        LogManager.log(e);
                    }
                }

                IntentBuilder.dataDidChange(getDataDidChangeEventName(DBBooking.class), DBBooking.this.mobileId).broadcast();

                WalkInAndBookingSyncManager.uploadBookingChanges();
            }
        });

        if (hasDeposit()) {
            Intent intent = new Intent(BOOKING_CONFIRM_DEPOSIT_ACTION);
            intent.putExtra(BOOKING_EXTRA, this.mobileId);
            BroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Keeps one booking per part group, leaving out this booking's own group, bookings in the cart
     * and bookings without a group id. Which booking of a group is kept depends on input order,
     * and the result order follows the map.
     */
    private List<DBBooking> getFilteredFamilyBookings(List<DBBooking> bookings) {
        Map<String, DBBooking> bookingMap = new HashMap<>();
        for (DBBooking booking : bookings) {
            if (!booking.isInCart() && booking.oneServiceUId != null && !booking.oneServiceUId.equals(this.oneServiceUId) && !bookingMap.containsKey(booking.oneServiceUId)) {
                bookingMap.put(booking.oneServiceUId, booking);
            }
        }
        return new ArrayList<>(bookingMap.values());
    }

    /**
     * Decides what a rebooking carries over from the booking set with setBooking: copied schedules
     * for boardings, per-type notes and the customer note. Without a booking, or with notes turned
     * off, the getters return empty results or null.
     */
    public static class RebookSettings {
        private final boolean useNotes;
        private final List<DBBookingLog.Type> types;

        private DBBooking booking;

        public RebookSettings() {
            this(true, DBBookingLog.Type.getNotesSupported());
        }

        public RebookSettings(boolean useNotes, List<DBBookingLog.Type> types) {
            this.useNotes = useNotes;
            this.types = types;
        }

        public void setBooking(DBBooking booking) {
            this.booking = booking;
        }

        /**
         * Copies each schedule through its copy constructor, so the rebooking gets new objects and
         * not the source rows.
         */
        public List<DBBookingSchedule> getSchedules() {
            if (booking == null || !booking.isBoardingType() || types.isEmpty()) {
                return Collections.emptyList();
            }

            List<DBBookingSchedule> schedules = new ArrayList<>();

            for (DBBookingLog.Type type : types) {
                schedules.addAll(DBBookingSchedule.getAll(booking, type, true));
            }

            return ListHelper.map(schedules, DBBookingSchedule::new);
        }

        public Map<DBBookingLog.Type, String> getScheduleNotes() {
            if (!useNotes || booking == null || !booking.isBoardingType()) {
                return new HashMap<>();
            }

            Map<DBBookingLog.Type, String> notes = new HashMap<>();

            for (DBBookingLog.Type type : DBBookingLog.Type.getNotesSupported()) {
                DBCustomerNote note = booking.getNote(type);
                if (note != null && note.note != null) {
                    notes.put(type, note.note);
                }
            }

            return notes;
        }

        public String getCustomerNote() {
            if (useNotes && booking != null) {
                DBCustomerNote customerNote = booking.getCustomerNote();
                if (customerNote != null) {
                    return customerNote.note;
                }
            }
            return null;
        }

        public enum Option {
            Never(0, com.velmeren.R.string.boarding_reuse_options_never),
            Always(1, com.velmeren.R.string.boarding_reuse_options_always),
            AskEveryTime(2, com.velmeren.R.string.boarding_reuse_options_every_time);

            private final int id;
            private final int titleResId;

            Option(int id, int titleResId) {
                this.id = id;
                this.titleResId = titleResId;
            }

            @Override
            public String toString() {
                return LocalizationManager.getString(titleResId);
            }

            public int getId() {
                return id;
            }

            public static List<Option> getAll() {
                return Arrays.asList(values());
            }

            /**
             * A null or unknown id returns AskEveryTime.
             */
            public static Option fromId(Integer id) {
                if (id == null) {
                    return AskEveryTime;
                }

                for (Option option : getAll()) {
                    if (option.getId() == id) {
                        return option;
                    }
                }

                return AskEveryTime;
            }

            public static final String REUSE_BOARDING_DETAILS_KEY = "REUSE_BOARDING_DETAILS_KEY";

            public static void saveCurrentOption(Option option) {
                Settings.putInt(REUSE_BOARDING_DETAILS_KEY, option.getId());
            }

            /**
             * Reads the saved option from Settings, with AskEveryTime when nothing is saved.
             */
            public static Option getCurrentOption() {
                int id = Settings.getInt(REUSE_BOARDING_DETAILS_KEY, AskEveryTime.getId());
                return Option.fromId(id);
            }
        }
    }

    /**
     * A rebooking frequency per interval index, stored in Settings under a key built from the
     * index. Indexes outside the defaults table default to 0.
     */
    public static class RebookFrequency {
        private static final String BOOKING_FREQUENCY_KEY = "BOOKING_FREQUENCY_KEY_%s";
        private static final int[] sDefaultValues = new int[]{ 3, 4, 5, 6 };

        private int mInterval;
        private int mValue;

        public static int getDefaultValue(int index) {
            return index < 0 || index >= sDefaultValues.length ? 0 : sDefaultValues[index];
        }

        public RebookFrequency(int interval) {
            mInterval = interval;
            mValue = getDefaultValue(interval);
        }

        public int getInterval() {
            return mInterval;
        }

        /**
         * Rereads Settings and overwrites mValue, so a value set with setValue is lost unless save
         * ran first.
         */
        public int getValue() {
            return mValue = Settings.getInt(getValueKey(), getDefaultValue(getInterval()));
        }

        public static int getValueByInterval(int interval) {
            return Settings.getInt(getValueKeyByInterval(interval), getDefaultValue(interval));
        }

        public void setValue(int value) {
            mValue = value;
        }

        public void save() {
            Settings.putInt(getValueKey(), mValue);
        }

        public String getValueKey() {
            return String.format(Locale.US, BOOKING_FREQUENCY_KEY, getInterval());
        }

        public static String getValueKeyByInterval(int interval) {
            return String.format(Locale.US, BOOKING_FREQUENCY_KEY, interval);
        }

        @Override
        public String toString() {
            // Shows the saved value with a percent sign, so 5 becomes "5%".
            return String.format(Locale.US, "%d%%", getValue());
        }
    }

    public enum FamilyBookingStatusBehavior {
        NewerUpdate(0, com.velmeren.R.string.do_not_update),
        AskBeforeUpdate(1, com.velmeren.R.string.ask_before_update),
        AlwaysUpdate(2, com.velmeren.R.string.always_update);

        private final int id;
        private final int description;

        FamilyBookingStatusBehavior(int id, int description) {
            this.id = id;
            this.description = description;
        }

        public int getId() {
            return id;
        }

        /**
         * An unknown id returns NewerUpdate, which turns family status updates off.
         */
        public static FamilyBookingStatusBehavior fromId(int id) {
            for (FamilyBookingStatusBehavior behavior : FamilyBookingStatusBehavior.values()) {
                if (behavior.id == id) {
                    return behavior;
                }
            }
            return NewerUpdate;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(description);
        }
    }

    /**
     * Query settings for getBookingsInRangeSelection. The type and the range are fixed at
     * construction, while the flags, filters and sort can be set afterwards. The sort defaults to
     * start date, ascending.
     */
    public static class LoadBookingsParams {
        public final Type mType;
        public final java.util.Date minDate;
        public final java.util.Date maxDate;
        public final BookingViewModeFragment.TimeRange timeRange;

        public boolean checkoutFlag;
        public boolean lateCheckoutFlag;
        public boolean isEditMode;
        public boolean excludeCancelled;
        public List<BookingStatus> mStatuses;
        public List<DBCustomer.PetType> petTypes;

        public String extraFilter;
        public String searchQuery;

        public DBProductService.ServiceType serviceType;

        public SortField sortBy = SortField.START_DATE;
        public SortOrder sortOrder = SortOrder.ASC;

        public LoadBookingsParams(java.util.Date minDate, java.util.Date maxDate) {
            this(null, minDate, maxDate, BookingViewModeFragment.TimeRange.Day);
        }

        public LoadBookingsParams(Type bookingType, java.util.Date minDate, java.util.Date maxDate) {
            this(bookingType, minDate, maxDate, BookingViewModeFragment.TimeRange.Day);
        }

        public LoadBookingsParams(Type bookingType, java.util.Date minDate, java.util.Date maxDate, BookingViewModeFragment.TimeRange timeRange) {
            // A null type becomes Appointment, so mType is never null.
            mType = bookingType != null ? bookingType : Type.Appointment;
            this.minDate = minDate;
            this.maxDate = maxDate;
            this.timeRange = timeRange;
        }

        /**
         * Selecting every pet type is treated like no filter at all, so no customer join or LIKE
         * clause is added.
         */
        public boolean hasPetTypeFilter() {
            return petTypes != null && !petTypes.isEmpty() && DBCustomer.PetType.getAll().size() != petTypes.size();
        }

        public boolean hasStatuses() {
            return mStatuses != null && !mStatuses.isEmpty();
        }

        /**
         * Creates the list on first call so addStatus can append to it.
         */
        public List<BookingStatus> getStatuses() {
            if (mStatuses == null) {
                mStatuses = new ArrayList<>();
            }
            return mStatuses;
        }

        public void addStatus(BookingStatus status) {
            getStatuses().add(status);
        }

        public void setStatuses(List<BookingStatus> statuses) {
            mStatuses = statuses;
        }

        public enum SortField {
            CUSTOMER_NAME(1,"DBCustomer.fullName"),
            EMPLOYEE_NAME(2,"DBEmployee.fullName"),
            START_DATE(3, "DBBooking.startDate"),
            STATUS(4, "DBBookingStatusAttributes.displayOrder"),
            CUSTOMER_NAME_NO_CASE(5, "DBCustomer.fullName COLLATE NOCASE");

            public final int mId;
            public final String column;

            SortField(int id, String column) {
                mId = id;
                this.column = column;
            }

            /**
             * An unknown id returns START_DATE.
             */
            public static SortField fromId(int id) {
                for (SortField s : values()) {
                    if (s.mId == id) {
                        return s;
                    }
                }
                return START_DATE;
            }
        }

        public enum SortOrder {
            ASC(1, "ASC"),
            DESC(2, "DESC");

            public final int mId;
            public final String direction;

            SortOrder(int id, String direction) {
                mId = id;
                this.direction = direction;
            }

            /**
             * An unknown id returns DESC, which differs from the ASC default of sortOrder.
             */
            public static SortOrder fromId(int id) {
                for (SortOrder s : values()) {
                    if (s.mId == id) {
                        return s;
                    }
                }
                return DESC;
            }
        }
    }

    public enum DepositAction {
        Refund,
        Charge
    }
}
