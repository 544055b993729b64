/*
 * Stores one walk-in check-in and its links to a customer, an optional appointment, an order and
 * order item, an employee and a list of service ids, with its progress kept as a CheckInStatus id.
 * Most links are held as a server id and a mobile id pair, and a JSON snapshot of the customer
 * lets saveWithoutRelations refill a missing name and ids. Static helpers find, soft-delete,
 * unlink and close check-ins for customers, appointments and orders. getWaitTime fits today's open
 * check-ins into the gaps between service providers' appointments to estimate waits. startService
 * moves a check-in into service, with an optional pin step and the edit dialog, then saves,
 * broadcasts, syncs and prints a receipt.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.FragmentManager;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.WalkInCustomersPutTask;
import com.velmeren.UI.Modules.Register.Subpages.WalkIn.EditCheckInDialog;
import com.velmeren.UI.Modules.Register.Subpages.WalkIn.StartServiceReceipt.WalkInStartServiceReceiptDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "DBWalkInCustomer", id = "_id")
public class DBWalkInCustomer extends SyncableEntity {
    /**
     * customerMId and customerId point at the same customer; getCustomer resolves either one, and
     * getCustomerIdSelection matches rows on either one.
     */
    @Column public Long customerMId;
    @Column public Integer customerId;
    /**
     * JSON text of the customer, indented by 4 spaces and written by setCustomer;
     * saveWithoutRelations reads the keys id, mobileId, firstName, lastName and cellPhone from it.
     */
    @Column public String customerData;
    @Column public Long orderMId;
    @Column public Integer orderId;
    @Column public Long orderItemMId;
    @Column public Integer orderItemId;
    /**
     * Copied from the current DBWalkIn's enableCheckIn when constructed; stays null if there is no
     * current walk-in.
     */
    @Column public Boolean isCheckIn;
    @Column public Date checkInDate;
    /**
     * Only rows where this is null count as still waiting in getCheckInWaitTime.
     */
    @Column public Date checkedOutDateTime;
    @Column public Integer companyId;
    @Column public Integer serviceId;
    /**
     * Mobile id of the linked appointment's first part, matched by findWithAppointment; null marks
     * a check-in made without an appointment, and only those rows enter the wait-time queue.
     */
    @Column public Long appointmentMId;
    @Column public String parentCustomerName;
    @Column public String walkInCustomerName;
    @Column public String walkInCustomerCellPhone;
    @Column public Integer employeeId;
    /**
     * startService shows the staff choice only when this is false; null does not show it.
     */
    @Column public Boolean employeePreference;
    /**
     * Comma-separated service ids such as "12,7", or null when there are none; read and written
     * through getServicesIds and setServicesIds.
     */
    @Column public String servicesIds;
    /**
     * Holds a CheckInStatus statusId from 0 to 4.
     */
    @Column public int status;
    @Column public boolean inService;
    /**
     * Set when service starts; getCheckInServiceTime subtracts the time elapsed since this moment.
     */
    @Column public Date serviceStartDate;
    /**
     * deletedByEmployeeId and deletedDate are set together by deleteBy.
     */
    @Column public Integer deletedByEmployeeId;
    @Column public Date deletedDate;
    @Column(name = "groupId")
    public String groupId;

    /**
     * Cache filled by getServices and cleared by setServicesIds, so changing the ids forces a
     * reload.
     */
    private List<DBProductService> mServices;

    /**
     * Each constant pairs a localized title with the integer stored in the status column.
     */
    public enum CheckInStatus {
        CheckedIn(R.string.booking_checked_in, 0),
        InService(R.string.in_service, 1),
        Done(com.velmeren.isskit.R.string.action_done, 2),
        OnHold(com.velmeren.isskit.R.string.action_done, 3),
        NotConfirmed(R.string.check_in_confirm, 4);

        private final int statusId;
        /**
         * Resolved once, when the enum constants are built, and returned by toString.
         */
        private final String mTitle;

        public int getStatusId() {
            return statusId;
        }

        CheckInStatus(int titleId, int statusId) {
            this.statusId = statusId;
            mTitle = LocalizationManager.getString(titleId);
        }

        /**
         * Keeps CheckedIn, InService and Done in declaration order, leaving out OnHold and
         * NotConfirmed.
         */
        public static List<CheckInStatus> getStatusesListForDisplay() {
            List<DBWalkInCustomer.CheckInStatus> result = new ArrayList<>();
            for (DBWalkInCustomer.CheckInStatus status : DBWalkInCustomer.CheckInStatus.values()) {
                if (status != OnHold && status != NotConfirmed) {
                    result.add(status);
                }
            }
            return result;
        }

        /**
         * An id with no matching constant, for example 7, falls back to CheckedIn.
         */
        public static CheckInStatus fromWalkInStatus(int status) {
            for (CheckInStatus item : values()) {
                if (item.statusId == status) return item;
            }
            return CheckedIn;
        }

        @Override
        public String toString() {
            return mTitle;
        }
    }

    /**
     * New rows start with the check-in flag from the current walk-in, the present time as check-in
     * date and the session's current company.
     */
    public DBWalkInCustomer() {
        super();

        DBWalkIn walkIn = DBWalkIn.currentWalkIn();
        if (walkIn != null) {
            this.isCheckIn = walkIn.enableCheckIn;
        }
        this.checkInDate = DateUtil.sqlNow();
        this.companyId = UserSession.getInstance().getCurrentCompanyId();
    }

    /**
     * Runs the default constructor first, then replaces the check-in date; throws if the customer
     * cannot be encoded to JSON.
     */
    public DBWalkInCustomer(DBCustomer customer, Date checkInDate) throws Exception {
        this();

        this.checkInDate = checkInDate;
        this.setCustomer(customer);
    }

    /**
     * Splits the stored text on commas and trims each part before parsing; a part that fails to
     * parse yields 0 and a log line instead of an exception.
     */
    public List<Integer> getServicesIds() {
        if (TextUtils.isEmpty(servicesIds)) {
            return new ArrayList<>();
        }

        return ListHelper.select(
                Arrays.asList(servicesIds.split(",")),
                new ListHelper.ItemDelegate<String, Integer>() {
                    @Override
                    public Integer getItem(String source) {
                        Integer id = 0;
                        try {
                            id = Integer.parseInt(source.trim());
                        } catch (Exception e) {
                            LogManager.log("Failed to parse service id value.");
                        }

                        return id;
                    }
                }
        );
    }

    /**
     * Clears the services cache so the next getServices call reloads; a null or empty list stores
     * null rather than an empty string.
     */
    public void setServicesIds(List<Integer> servicesIds) {
        this.mServices = null;
        if (servicesIds == null || servicesIds.isEmpty()) {
            this.servicesIds = null;
        } else {
            this.servicesIds = ListHelper.join(servicesIds, ",");
        }
    }

    /**
     * Loads each service by id, skipping ids with no row, and keeps the list cached until
     * setServicesIds runs.
     */
    public List<DBProductService> getServices() {
        if (this.mServices != null) {
            return this.mServices;
        }

        this.mServices = new ArrayList<>();

        for (Integer serviceId : getServicesIds()) {
            DBProductService service = DBProductService.findById(DBProductService.class, serviceId.intValue());
            if (service != null) {
                this.mServices.add(service);
            }
        }
        return this.mServices;
    }

    public static String getCustomerIdSelection(DBCustomer customer) {
        return getCustomerIdSelection(customer.serverId, customer.mobileId);
    }

    /**
     * Builds a bracketed SQL condition from whichever ids are valid: serverId 15 and mobileId 900
     * give "(customerId = 15 OR customerMId = 900)", only serverId 15 gives "(customerId = 15)",
     * and neither gives an empty string.
     */
    private static String getCustomerIdSelection(Integer serverId, Long mobileId) {
        String selection = "";
        if (isValidEntityId(serverId)) {
            selection = String.format("customerId = %s", String.valueOf(serverId));
        }

        if (isValidEntityId(mobileId)) {
            if (! TextUtils.isEmpty(selection)) {
                selection += " OR ";
            }
            selection += String.format("customerMId = %s", String.valueOf(mobileId));
        }

        if (! TextUtils.isEmpty(selection)) {
            selection = String.format("(%s)", selection);
        }

        return selection;
    }

    /**
     * Stores the customer's full map representation as JSON, copies both ids, name and cell phone,
     * and sets parentCustomerName only when a parent exists, leaving an earlier value otherwise.
     */
    public void setCustomer(DBCustomer customer) throws Exception {
        Map<String, Object> customerMap = customer.toMapRepresentation(true);
        JSONObject customerJSON;
        try {
            customerJSON = new JSONObject(customerMap);
        } catch (Exception e) {
            throw new Exception("Failed to encode customer data to JSON", e);
        }

        // The ids are assigned only after toString succeeds, so on failure customerData is cleared
        // and the ids keep their old values.
        try {
            this.customerData = customerJSON.toString(4);
            this.customerId = customer.serverId;
            this.customerMId = customer.mobileId;
        } catch (JSONException e) {
            this.customerData = null;
            throw new Exception("Failed to encode customer JSON to string", e);
        }

        this.walkInCustomerName = customer.fullName;
        this.walkInCustomerCellPhone = customer.cellPhone;

        DBCustomer parentCustomer = customer.getParentCustomer();
        if (parentCustomer != null) {
            this.parentCustomerName = parentCustomer.fullName;
        }
    }

    /**
     * A null order clears both ids; the row is marked updated but not saved here.
     */
    public void setOrder(DBOrder order) {
        this.orderMId = order == null ? null : order.mobileId;
        this.orderId = order != null ? order.serverId : null;
        this.markAsUpdated();
    }

    public void setOrderItem(DBOrderItem orderItem) {
        this.orderItemMId = orderItem == null ? null : orderItem.mobileId;
        this.orderItemId = orderItem != null ? orderItem.serverId : null;
        this.markAsUpdated();
    }

    /**
     * Queries on each call, with no caching, matching the server id or the mobile id.
     */
    public DBCustomer getCustomer() {
        return findByIdOrMobileId(DBCustomer.class, this.customerId, this.customerMId);
    }

    /**
     * Returns null without a query when employeeId is not a valid entity id.
     */
    public DBEmployee getEmployee() {
        if (! isValidEntityId(this.employeeId)) {
            return null;
        }

        return DBEmployee.findById(DBEmployee.class, this.employeeId);
    }

    /**
     * Cache for getAppointment; not a stored column.
     */
    private DBBooking mAppointment;

    /**
     * A non-null appointment also copies its employee and preference and replaces the service list
     * with its single productServiceId; null clears only appointmentMId, keeping employee and
     * services.
     */
    public void setAppointment(DBBooking appointment) {
        this.mAppointment = appointment;
        if (appointment == null) {
            this.appointmentMId = null;
        } else {
            this.appointmentMId = appointment.mobileId;
            this.employeeId = appointment.employeeId;
            this.employeePreference = appointment.employeePreference;

            List<Integer> servicesIds = new ArrayList<>();
            servicesIds.add(appointment.productServiceId);

            this.setServicesIds(servicesIds);
        }
    }

    /**
     * Loads the appointment by mobile id on first use and keeps it cached; returns null when no id
     * is stored.
     */
    public DBBooking getAppointment() {
        if (this.mAppointment != null) {
            return this.mAppointment;
        }

        if (this.appointmentMId != null) {
            this.mAppointment = DBBooking.findByMobileId(DBBooking.class, this.appointmentMId);
        }

        return this.mAppointment;
    }

    /**
     * The short form needs the customer row; otherwise, or when no row is found, it returns the
     * stored name.
     */
    public String getWalkInCustomerName(boolean isShort) {
        DBCustomer customer = this.getCustomer();

        if (isShort && customer != null) {
            return customer.getFirstNameWithLastInitial();
        } else {
            return this.walkInCustomerName;
        }
    }

    /**
     * Before saving, refills missing fields from the customerData snapshot; rows without a
     * snapshot save unchanged.
     */
    @Override
    public boolean saveWithoutRelations() {
        if (TextUtils.isEmpty(this.customerData)) {
            return super.saveWithoutRelations();
        }

        // Restores when the row is new, has no name, or has neither a valid customerId nor
        // customerMId.
        if (getId() == null || TextUtils.isEmpty(this.walkInCustomerName) || (!isValidEntityId(this.customerId) && !isValidEntityId(this.customerMId))) {
            // we can restore missed values from 'customerData' JSON string
            try {
                JSONObject customerData = new JSONObject(this.customerData);

                // Missing ids read as 0 and are turned into null below, so 0 is never stored as an
                // id.
                Integer customerId = customerData.optInt("id", 0);
                Long customerMId = customerData.optLong("mobileId", 0);
                // A missing first name, last name or cell phone becomes the localized no-name
                // string, so a snapshot with only firstName "Ann" gives "Ann " followed by that
                // string.
                String noName = LocalizationManager.getString(R.string.no_name);
                String firstName = customerData.optString("firstName", noName);
                String lastName = customerData.optString("lastName", noName);
                String cellPhone = customerData.optString("cellPhone", noName);

                // The name and phone are always rebuilt from the snapshot here, replacing any
                // values already stored.
                this.walkInCustomerName = String.format("%s %s", firstName, lastName);
                this.walkInCustomerCellPhone = cellPhone;

                // Only ids that are not already valid are filled from the snapshot.
                if (!isValidEntityId(this.customerId)) {
                    this.customerId = customerId <= 0 ? null : customerId;
                }

                if (!isValidEntityId(this.customerMId)) {
                    this.customerMId = customerMId <= 0 ? null : customerMId;
                }

                // Outside the walkin app config, a new row or one whose customer is not found
                // locally recreates the customer row from the snapshot.
                if (!Settings.isAppConfig("walkin")) {
                    if (getId() == null || this.getCustomer() == null) {
                        try {
                            DBCustomer.replaceFromJSON(DBCustomer.class, customerData, false);

                        } catch (Exception e) {
                            //ignore cases when we can not restore missed customer data from 'customerData' JSON string
                            LogManager.log("Failed to restore customer for walk-in from customerData: %s", this.customerData);
                        }
                    }

                    // The parent name is read from the customer that may just have been restored,
                    // so this step must follow the replace above.
                    if (TextUtils.isEmpty(this.parentCustomerName)) {
                        DBCustomer customer = this.getCustomer();
                        if (customer != null) {
                            DBCustomer parentCustomer = customer.getParentCustomer();
                            this.parentCustomerName = parentCustomer != null ? parentCustomer.fullName : null;
                        }
                    }
                }
            } catch (JSONException e) {
                // A snapshot that is not valid JSON is only logged; the save still goes ahead.
                LogManager.log("Failed to parse customerData: %s", this.customerData);
            }
        }

        return super.saveWithoutRelations();
    }

    /**
     * Soft delete: records who deleted the row and when, then marks it deleted without saving.
     */
    public void deleteBy(int employeeId) {
        this.deletedByEmployeeId = employeeId;
        this.deletedDate = DateUtil.sqlNow();

        super.markAsDeleted();
    }

    @Override
    public String toString() {
        return String.format("%s:%s", super.toString(), (this.walkInCustomerName == null ? "<no customer>" : this.walkInCustomerName));
    }

    /**
     * Saves only this row, hands it to LocalSyncManager for broadcast, then sends one class-level
     * change notice.
     */
    public void saveAndNotifyChanges() {
        this.saveWithoutRelations();

        LocalSyncManager.getInstance().broadcastEntity(this);

        BroadcastManager.broadcastEntityChanges(DBWalkInCustomer.class);
    }

    /**
     * Looks up by the first part's mobile id, so every part of a split appointment finds the same
     * check-in; returns the first non-deleted match or null.
     */
    public static DBWalkInCustomer findWithAppointment(DBBooking appointment) {
        DBBooking firstPart = appointment.getFirstPart();
        return new Select()
                .from(DBWalkInCustomer.class)
                .where("isDeleted = 0")
                .and("appointmentMId = ?", firstPart.mobileId)
                .executeSingle();
    }

    /**
     * Delete walk in customers linked to the specified customer
     * @param customer - customer linked to the walk in customer that should be deleted
     * @param customerAppointmentMId - ID of an appointment from this customer. If set, only the check in created for this appointment is deleted, otherwise only check ins without an appointment are deleted
     */
    public static List<DBWalkInCustomer> deleteCustomerCheckIns(DBCustomer customer, Long customerAppointmentMId) {
        // Loads the customer's non-deleted check-ins, matched on either id, before filtering them
        // by appointment below.
        List<DBWalkInCustomer> customerCheckIns = new Select().from(DBWalkInCustomer.class).where("isDeleted = 0").and(getCustomerIdSelection(customer)).execute();
        List<DBWalkInCustomer> deletedCheckIns = new ArrayList<>();

        for (DBWalkInCustomer walkInCustomer : customerCheckIns) {
            // With customerAppointmentMId 55, a row linked to 55 is deleted while rows linked to
            // 60 or to none are kept; with null, rows linked to any appointment are kept and rows
            // with none are deleted.
            boolean isAppointmentCheckIn = walkInCustomer.appointmentMId != null && !walkInCustomer.appointmentMId.equals(customerAppointmentMId);
            boolean isCustomerCheckIn = walkInCustomer.appointmentMId == null && customerAppointmentMId != null;
            if (isAppointmentCheckIn || isCustomerCheckIn) {
                continue;
            }

            // Each match is soft-deleted, saved and returned so the caller can act on it.
            walkInCustomer.markAsDeleted();
            walkInCustomer.saveWithRelations();
            deletedCheckIns.add(walkInCustomer);
        }

        return deletedCheckIns;
    }

    /**
     * Runs once for the order's own customer and once for each item's customer, with no service
     * filter.
     */
    public static void removeCheckInFromOrder(DBOrder order) {
        removeCheckInFromOrder(order.mobileId, order.customerId, order.customerMobileId, null);
        for (DBOrderItem orderItem : order.getItems()) {
            removeCheckInFromOrder(order.mobileId, orderItem.customerId, orderItem.customerMobileId, null);
        }
    }

    /**
     * Does nothing when there is no current company or walk-in is disabled for it.
     */
    public static void removeCheckInFromOrder(long orderMId, Integer customerId, Long customerMobileId, Integer serviceId) {
        DBCompany company = DBCompany.currentCompany();
        if (company == null || !company.enableWalkIn) {
            return;
        }

        // Starts from check-ins on this order and narrows by customer ids when any are valid.
        From query = new Select().from(DBWalkInCustomer.class).where("orderMId = ?", orderMId);

        String checkInSelection = getCustomerIdSelection(customerId, customerMobileId);
        if (!TextUtils.isEmpty(checkInSelection)) {
            query.and(checkInSelection);
        }
        if (serviceId != null && serviceId != 0) {
            // Wraps the stored list in commas and strips spaces, so " 3, 12" becomes ",3,12," and
            // serviceId 12 matches the pattern "%,12,%" but 112 does not.
            query.and("(',' || REPLACE(servicesIds, ' ', '') || ',') LIKE ?", String.format(Locale.US, "%%,%d,%%", serviceId));
        }
        // Only the first matching check-in is changed.
        DBWalkInCustomer checkIn = query.executeSingle();

        if (checkIn == null) {
            return;
        }

        List<Integer> servicesIds = checkIn.getServicesIds();
        // With serviceId 12 and ids [3,12], only 12 is removed and the order link stays; with one
        // service, or with no serviceId, the order and order item links are cleared instead.
        if (serviceId != null && servicesIds.size() > 1) {
            //remove service with provided "serviceId" and keep others
            for (Integer id : servicesIds) {
                if (id.equals(serviceId)) {
                    servicesIds.remove(id);
                    break;
                }
            }
            checkIn.setServicesIds(servicesIds);
        } else {
            //unlink check in from order
            checkIn.setOrder(null);
            checkIn.setOrderItem(null);
        }
        // Marks the row updated again, saves it and broadcasts the change.
        checkIn.markAsUpdated();
        checkIn.saveAndNotifyChanges();
    }

    /**
     * Millisecond range starting at start and ending at end, with its length fixed at
     * construction.
     */
    private static class TimeInterval {
        public final long start;
        public final long end;
        public final long length;

        public TimeInterval(long start, long end) {
            this.start = start;
            this.end = end;
            this.length = end - start;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "start: %d; end: %d; length: %d", start, end, length);
        }
    }

    /**
     * Returns the shortest wait in milliseconds, or -1, paired with each placed check-in's own
     * wait; with no matching schedules it returns (-1, null) and builds no per-check-in map.
     */
    public static Pair<Long, Map<DBWalkInCustomer, Long>> getWaitTime(List<DBWalkInCustomer> newCheckIns) {
        java.util.Date now = DateUtil.now();
        // Employees working now who are admins and service providers, not deleted and with store
        // access, one schedule row per employee.
        List<DBEmployeeSchedule> schedules = DBEmployeeSchedule.getAllWorkingAtDateSelection(now)
                .innerJoin(DBEmployee.class).on("DBEmployeeSchedule.employeeId = DBEmployee.id")
                .where("DBEmployee.isAdmin = 1")
                .and("DBEmployee.isServiceProvider = 1")
                .and("DBEmployee.isDeleted = 0")
                .and("DBEmployee.hasAccessToStore = 1")
                .and("DBEmployeeSchedule.isDeleted = 0")
                .groupBy("DBEmployee.id")
                .execute();

        if (schedules == null || schedules.isEmpty()) {
            return new Pair<>(-1L, null);
        }

        Map<DBEmployeeSchedule, List<TimeInterval>> employeesIntervals = new HashMap<>();

        for (DBEmployeeSchedule schedule : schedules) {
            List<TimeInterval> employeeIntervals = new ArrayList<>();

            // Each employee's non-waitlist, non-deleted, non-cancelled appointments starting
            // inside the schedule, in start order, so the intervals list is sorted.
            List<DBBooking> appointments = new Select().from(DBBooking.class)
                    .and("statusId != ?", DBBooking.BookingStatus.Waitlist.getId())
                    .and("startDate >= ?", schedule.start.getTime())
                    .and("startDate < ?", schedule.end.getTime())
                    .and("isDeleted = 0")
                    .and("ifnull(cancelDates, 0) = 0")
                    .and("employeeId = ?", schedule.employeeId)
                    .orderBy("startDate ASC")
                    .execute();

            // Appointments already over are skipped and one in progress starts at now, so
            // 10:00-11:00 seen at 10:20 becomes 10:20-11:00.
            for (DBBooking appointment : appointments) {
                long timeFrom = now.getTime();
                long startDate = appointment.startDate.getTime();
                long endDate = appointment.endDate.getTime();

                if (endDate < timeFrom) {
                    continue;
                }

                timeFrom = Math.max(startDate, timeFrom);

                TimeInterval interval = new TimeInterval(timeFrom, endDate);
                employeeIntervals.add(interval);
            }

            employeesIntervals.put(schedule, employeeIntervals);
        }

        return getCheckInWaitTime(now, employeesIntervals, newCheckIns);
    }

    /**
     * Greedy placement: each check-in takes the earliest free gap, and the interval added to an
     * employee's list blocks that time for the check-ins after it.
     */
    private static Pair<Long, Map<DBWalkInCustomer, Long>> getCheckInWaitTime(java.util.Date now,
                                                                              Map<DBEmployeeSchedule, List<TimeInterval>>employeesIntervals,
                                                                              List<DBWalkInCustomer> newCheckIns) {
        long minWaitTime = -1;
        long timeNow = now.getTime();
        long todayStart = DateUtil.beginningOfDay(now).getTime();
        long todayEnd = DateUtil.endOfDay(now).getTime();
        Map<DBWalkInCustomer, Long> waitTimesMap = new HashMap<>();

        // Done and OnHold check-ins no longer wait, so they are left out.
        List<Integer> canceledStatuses = new ArrayList<>();
        canceledStatuses.add(DBWalkInCustomer.CheckInStatus.Done.getStatusId());
        canceledStatuses.add(DBWalkInCustomer.CheckInStatus.OnHold.getStatusId());

        // Today's open check-ins without an appointment, with InService rows first because status
        // = 1 sorts true before false, then by check-in time.
        List<DBWalkInCustomer> allCheckIns = new Select().from(DBWalkInCustomer.class)
                .where("isDeleted = 0")
                .and("checkedOutDateTime is null")
                .and("checkInDate >= ?", todayStart)
                .and("appointmentMId IS NULL")
                .and(String.format("status NOT IN (%s)", ListHelper.join(canceledStatuses)))
                .orderBy(String.format(Locale.US, "status = %d DESC, checkInDate", CheckInStatus.InService.getStatusId()))
                .execute();

        // New check-ins that are not yet saved are appended, so they queue behind every stored
        // one.
        if (newCheckIns != null) {
            allCheckIns.addAll(newCheckIns);
        }

        //time slot duration in millis
        long timeSlotDuration = DBBooking.getTimeSlotDurationInMinutes() * 60L * 1000;

        for (DBWalkInCustomer checkIn : allCheckIns) {
            long checkInTime = getCheckInServiceTime(timeNow, timeSlotDuration, checkIn);
            // With a preference, only the preferred employee's schedule is tried and the check-in
            // is placed there at once.
            boolean hasPreference = checkIn.employeeId != null;

            TimeInterval nearestInterval = null;
            List<TimeInterval> nearestEmployeeIntervals = null;
            int nearestEmployeeInsertIndex = 0;

            employeesLoop:
            for (Map.Entry<DBEmployeeSchedule, List<TimeInterval>> entry : employeesIntervals.entrySet()) {
                DBEmployeeSchedule schedule = entry.getKey();
                long timeFrom = timeNow;
                boolean usePreferedEmployee = hasPreference && checkIn.employeeId.equals(schedule.employeeId);

                if (hasPreference && !usePreferedEmployee) {
                    continue;
                }

                List<TimeInterval> employeeIntervals = entry.getValue();
                // An employee with no bookings takes the check-in at once with wait 0 and the
                // search stops, dropping any candidate found on another employee.
                if (employeeIntervals.isEmpty()) {
                    //if employee has no bookings, insert new interval into empty intervals list and stop searching
                    TimeInterval newInterval = new TimeInterval(timeFrom, timeFrom + checkInTime);
                    employeeIntervals.add(newInterval);
                    nearestInterval = null;
                    waitTimesMap.put(checkIn, 0L);
                    break;
                }

                // Each gap runs from timeFrom to the next appointment's start and is used only if
                // it is at least as long as the service.
                for (int i = 0; i < employeeIntervals.size(); i++) {
                    TimeInterval interval = employeeIntervals.get(i);
                    TimeInterval workHoursInterval = new TimeInterval(timeFrom, interval.start);

                    if (workHoursInterval.length >= checkInTime) {
                        TimeInterval customerInterval = new TimeInterval(timeFrom, timeFrom + checkInTime);

                        // A later employee's gap wins only if it starts strictly earlier than the
                        // candidate already held.
                        boolean isNearest = nearestInterval == null || nearestInterval.start > timeFrom;

                        // Without a preference, only the first fitting gap of each employee is
                        // compared, then the loop moves on to the next employee.
                        if (!hasPreference && isNearest) {
                            nearestInterval = customerInterval;
                            nearestEmployeeIntervals = employeeIntervals;
                            nearestEmployeeInsertIndex = i;
                            continue employeesLoop;
                        }

                        //if employee preference is set - start interval value doesn't matter
                        if (usePreferedEmployee) {
                            employeeIntervals.add(i, customerInterval);
                            nearestInterval = null;
                            waitTimesMap.put(checkIn, customerInterval.start - timeNow);
                            break employeesLoop;
                        }
                    }

                    //look for a free slot after the current appointment
                    timeFrom = interval.end;
                }

                // Reached only when no gap before the last booking fit; the final gap runs to the
                // end of the day.
                TimeInterval lastWorkHoursInterval = new TimeInterval(employeeIntervals.get(employeeIntervals.size() - 1).end, todayEnd);

                if (lastWorkHoursInterval.length >= checkInTime) {
                    TimeInterval customerInterval = new TimeInterval(lastWorkHoursInterval.start, lastWorkHoursInterval.start + checkInTime);
                    boolean isNearest = nearestInterval == null || nearestInterval.start > lastWorkHoursInterval.start;

                    if (!hasPreference && isNearest) {
                        nearestInterval = customerInterval;
                        nearestEmployeeIntervals = employeeIntervals;
                        nearestEmployeeInsertIndex = employeeIntervals.size();
                    }

                    //if employee preference is set - start interval value doesn't matter
                    if (usePreferedEmployee) {
                        employeeIntervals.add(customerInterval);
                        nearestInterval = null;
                        waitTimesMap.put(checkIn, customerInterval.start - timeNow);
                        break;
                    }
                }
            }

            // The chosen gap is inserted into that employee's list so later check-ins see it as
            // taken; a check-in that fits nowhere gets no map entry.
            if (nearestInterval != null) {
                nearestEmployeeIntervals.add(nearestEmployeeInsertIndex, nearestInterval);
                waitTimesMap.put(checkIn, nearestInterval.start - timeNow);
            }
        }

        // Any employee still without intervals gives 0; otherwise the result is the earliest end
        // of a last interval minus now, so lists ending at 11:30 and 12:00 seen at 10:00 give 90
        // minutes in ms.
        for (Map.Entry<DBEmployeeSchedule, List<TimeInterval>> entry : employeesIntervals.entrySet()) {
            List<TimeInterval> intervals = entry.getValue();
            if (intervals.isEmpty()) {
                minWaitTime = 0;
                break;
            }

            long waitTime = intervals.get(intervals.size() - 1).end - timeNow;
            if (minWaitTime == -1) {
                minWaitTime = waitTime;
            } else {
                minWaitTime = Math.min(minWaitTime, waitTime);
            }
        }

        return new Pair<>(minWaitTime, waitTimesMap);
    }

    /**
     * Services of 30 and 15 minutes give 2700000 ms; no timed services give the default slot; a
     * check-in started 20 minutes ago with 45 minutes of service has 25 left, never below 0.
     */
    private static long getCheckInServiceTime(long timeNow, long defaultSlotDuration, DBWalkInCustomer checkIn) {
        long checkInTime = 0;
        for (DBProductService service : checkIn.getServices()) {
            if (service.serviceTime == null) {
                continue;
            }
            checkInTime += service.serviceTime * 60 * 1000;
        }

        if (checkInTime == 0) {
            checkInTime = defaultSlotDuration;
        }

        if (checkIn.serviceStartDate != null) {
            checkInTime = Math.max(0, checkInTime - (timeNow - checkIn.serviceStartDate.getTime()));
        }
        return checkInTime;
    }

    /**
     * Closes this order's check-ins and parks or closes check-ins that belong to other orders;
     * does nothing without a current walk-in.
     */
    public static void resumeWalkInCustomerForOrder(DBOrder order) {
        DBWalkIn walkIn = DBWalkIn.currentWalkIn();
        if (walkIn == null) {
            return;
        }

        // Non-deleted, not on-hold check-ins linked to some other non-zero order.
        List<DBWalkInCustomer> inServiceCheckIns = new Select()
                .from(DBWalkInCustomer.class)
                .where("isDeleted = 0")
                .and("status != ?", DBWalkInCustomer.CheckInStatus.OnHold.getStatusId())
                .and("orderMId != ?", order.mobileId)
                .and("orderMId IS NOT NULL")
                .and("orderMId != 0")
                .execute();

        for (DBWalkInCustomer checkIn : inServiceCheckIns) {
            DBOrder checkInOrder = findByMobileId(DBOrder.class, checkIn.orderMId);
            // If the other order still exists locally the check-in goes on hold unless already
            // Done; if it is gone the check-in is marked Done and its order link cleared.
            if (checkInOrder != null) {
                if (checkIn.status == CheckInStatus.Done.getStatusId()) {
                    continue;
                }
                checkIn.status = CheckInStatus.OnHold.getStatusId();
            } else {
                checkIn.status = CheckInStatus.Done.getStatusId();
                checkIn.orderMId = null;
            }
            checkIn.markAsUpdated();
            checkIn.saveWithoutRelations();
            LocalSyncManager.getInstance().broadcastEntity(checkIn);
        }

        List<DBWalkInCustomer> checkIns = new Select()
                .from(DBWalkInCustomer.class)
                .where("orderMId = ?", order.mobileId)
                .and("isDeleted = 0")
                .execute();

        // Every non-deleted check-in of this order is marked Done, saved with relations and
        // broadcast.
        for (DBWalkInCustomer checkIn : checkIns) {
            checkIn.status = CheckInStatus.Done.getStatusId();
            checkIn.markAsUpdated();
            checkIn.saveWithRelations();
            LocalSyncManager.getInstance().broadcastEntity(checkIn);
        }

        // One class-level change notice after all rows are saved.
        BroadcastManager.broadcastEntityChanges(DBWalkInCustomer.class);
    }

    /**
     * A check-in already in service just runs onSuccess; without a current company nothing happens
     * and onSuccess is not run.
     */
    public void startService(FragmentManager fm, final Runnable onSuccess) {
        if (status == CheckInStatus.InService.getStatusId()) {
            if (onSuccess != null) {
                onSuccess.run();
            }
            return;
        }
        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return;
        }

        final boolean showStaff = employeePreference == Boolean.FALSE;
        // Sets InService with start time now, saves and broadcasts, sends a background update only
        // for rows that already have a serverId, prints the start-service receipt, then runs
        // onSuccess.
        final Runnable successRunnable = new Runnable() {
            @Override
            public void run() {
                status = CheckInStatus.InService.getStatusId();
                serviceStartDate = DateUtil.sqlNow();
                markAsUpdated();
                saveAndNotifyChanges();
                if (serverId != null) {
                    WalkInCustomersPutTask.runInBackground(DBWalkInCustomer.this);
                }
                WalkInStartServiceReceiptDialog.printCheckInServiceReceipt(DBWalkInCustomer.this, fm);
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }
        };

        // When the current walk-in does not use the service-provider step, service starts at once
        // without any dialog.
        DBWalkIn walkIn = DBWalkIn.currentWalkIn();
        if (walkIn != null && !walkIn.enableServiceProvider) {
            successRunnable.run();
            return;
        }

        // The picker is needed when the current user lacks the permission to start walk-in service
        // without a pin.
        final boolean showPicker = !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.START_SERVICE_FOR_WALK_IN_CUSTOMERS_WITHOUT_PIN);

        // With pins enabled, the pin dialog runs first and the edit dialog opens without a picker,
        // since the pin decides the employee.
        if (showPicker && company.enablePinCode) {
            final PincodeDialog pincodeDialog = new PincodeDialog();
            PincodeDialog.PincodeDialogResponseCallback responseCallback = new PincodeDialog.PincodeDialogResponseCallback() {
                @Override
                public void onPincodeEntered(String pincode, DBEmployee employee) {
                    super.onPincodeEntered(pincode, employee);
                    // An unrecognized pin clears the entry and keeps the dialog open.
                    if (employee == null) {
                        pincodeDialog.resetPincode();
                        return;
                    }
                    // employeeChanged means the check-in already has an employee other than the
                    // pin owner.
                    boolean employeeChanged = DBWalkInCustomer.this.employeeId != null && !DBWalkInCustomer.this.employeeId.equals(employee.serverId);

                    // An unassigned check-in goes to a sales person; a pin owner with the no-pin
                    // permission clears a different assigned employee; any other mismatch is
                    // rejected; an unassigned check-in with a non-sales-person, or a matching
                    // employee, passes unchanged.
                    if (DBWalkInCustomer.this.employeeId == null && employee.isSalesPerson()) {
                        DBWalkInCustomer.this.employeeId = employee.serverId;
                    } else if (employee.hasPermission(DBAccessPermissionRules.START_SERVICE_FOR_WALK_IN_CUSTOMERS_WITHOUT_PIN) && employeeChanged){
                        DBWalkInCustomer.this.employeeId = null;
                    } else if (employeeChanged) {
                        pincodeDialog.resetPincode();
                        return;
                    }
                    pincodeDialog.dismiss();
                    EditCheckInDialog.show(fm, DBWalkInCustomer.this, showStaff, false, true, successRunnable);
                }
            };
            pincodeDialog.show(fm, LocalizationManager.getString(R.string.enter_service_provider_pin), null, responseCallback);
            return;
        }

        // Without a pin step, the edit dialog shows the picker only when the current user lacks
        // the no-pin permission.
        EditCheckInDialog.show(fm, this, showStaff, showPicker, true, successRunnable);
    }

    /**
     * Answers are looked up in the Walkin questionnaire group, keyed by this row's serverId as
     * text.
     */
    public boolean hasCustomerAnswers() {
        return DBQuestionnaireAnswer.answersExist(DBQuestionnaireQuestion.Group.Walkin, String.valueOf(this.serverId));
    }
}
