/*
 * Maps the DBEmployee table as an ActiveAndroid model that extends the customer model, adding role
 * bits, a permission profile, department links and fingerprint data. Instance methods derive
 * time-clock status from the latest time-clock row, check roles and permissions, and total today's
 * sales and goal for one employee. Static queries pick employees for booking, delivery,
 * scheduling, time clock and permission lists, and most filter on isAdmin, isDeleted and
 * hasAccessToStore. Three static caches (current user, service-provider list, permission results)
 * live until their clear methods run; clearCurrentUserCache also drops the permission cache.
 */
package com.velmeren.DB.Models;

import android.database.Cursor;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.DBTableVersion;
import com.velmeren.isskit.DB.NotifyValueChanged;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.CryptographyManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

@Table(name = "DBEmployee", id = "_id")
public class DBEmployee extends DBCustomer {
    /**
     * Each base role holds one bit and the others OR those bits together, so SalesPerson is 2|4 =
     * 6, RegisterEmployee is 1|2|4 = 7 and All is 15; MembershipSalesPerson has the same mask (4)
     * as ProductSalesPerson.
     */
    public enum EmployeeRole {
        ServiceProvider(1 << 0),
        ServiceSalesPerson(1 << 1),
        ProductSalesPerson(1 << 2),
        DeliveryDriver(1 << 3),
        SalesPerson(ServiceSalesPerson.getBitMask() | ProductSalesPerson.getBitMask()),
        ServiceEmployee(ServiceProvider.getBitMask() | ServiceSalesPerson.getBitMask()),
        RegisterEmployee(ServiceProvider.getBitMask() | ServiceSalesPerson.getBitMask() | ProductSalesPerson.getBitMask()),
        MembershipSalesPerson(ProductSalesPerson.getBitMask()),
        All(ServiceProvider.getBitMask() | ServiceSalesPerson.getBitMask() | ProductSalesPerson.getBitMask() | DeliveryDriver.getBitMask());

        private final int fieldBitMask;

        EmployeeRole(int bitMask) {
            fieldBitMask = bitMask;
        }

        public int getBitMask() {
            return fieldBitMask;
        }

        /**
         * Matches the whole value exactly and scans in declaration order, so 4 yields
         * ProductSalesPerson rather than MembershipSalesPerson, and an undeclared combination such
         * as 5 (1|4) yields null.
         */
        public static EmployeeRole fromBitMask(int value) {
            for (EmployeeRole role : EmployeeRole.values()) {
                if (role.getBitMask() == value) {
                    return role;
                }
            }
            return null;
        }
    }

    /**
     * Filled lazily by getCurrentUser and reset only by clearCurrentUserCache.
     */
    private static DBEmployee sCurrentUserCache;
    /**
     * Filled by getSalesPersons() and reset only by clearSalesPersonsCache; the same list instance
     * goes to every caller until then.
     */
    private static List<DBEmployee> sCachedSalesPersons;
    /**
     * Keyed "accessPermissionId_permissionId"; created lazily in hasPermission and set to null by
     * clearPermissionsCache or clearCurrentUserCache.
     */
    private static Map<String, Boolean> sPermissionsCache;

    /**
     * A null value makes hasPermission and hasMappedPermissionsForCurrentUser return false.
     */
    @Column
    @NotifyValueChanged
    public Integer accessPermissionId = 0;

    /**
     * JSON array text of department ids; getDepartments and getBookableEmployees parse it, and an
     * empty value or "[]" means the employee has no departments.
     */
    @Column
    public String timeClockTypeIds;

    /**
     * Bit mask built from EmployeeRole values, tested with bitwise AND in hasRole and in the SQL
     * of getEmployeesByRole.
     */
    @Column
    public Integer employeeRoleId;

    @Column
    public boolean hasAccessToStore;

    /**
     * Set to true by setFingerprintData; nothing in this class resets it.
     */
    @Column
    public boolean isFingerprintDataChanged;

    @Column
    public String fingerprintData;

    @Column
    public boolean receiveDeliveryOrders;

    /**
     * Not a column; each getDepartments call replaces it.
     */
    public List<DBTimeClockDepartment> departments;

    public enum TimeClockStatus {
        ClockedIn(R.string.clocked_in),
        ClockedOut(R.string.clocked_out),
        OnBreak(R.string.on_break);

        private int mTitleResId;

        TimeClockStatus(int resId) {
            mTitleResId = resId;
        }

        public String getTitle() {
            return LocalizationManager.getString(mTitleResId);
        }
    }

    /**
     * Break is checked before clocked-in, and each helper loads the current time clock on its own,
     * so one call can run two lookups.
     */
    public TimeClockStatus getTimeClockStatus() {
        TimeClockStatus status = TimeClockStatus.ClockedOut;
        if (isOnBreak()) {
            status = TimeClockStatus.OnBreak;
        } else if (isClockedIn()) {
            status = TimeClockStatus.ClockedIn;
        }
        return status;
    }

    /**
     * A parse failure prints the stack trace and leaves the empty list, so the result is never
     * null; matching uses the departments' "id" column and skips deleted departments.
     */
    public List<DBTimeClockDepartment> getDepartments() {
        departments = new ArrayList<>();

        if (!TextUtils.isEmpty(timeClockTypeIds)) {
            try {
                JSONArray ids = new JSONArray(timeClockTypeIds);
                List<Integer> idList = new ArrayList<>();

                for (int i = 0; i < ids.length(); i++) {
                    idList.add(ids.getInt(i));
                }

                if (!idList.isEmpty()) {
                    departments = queryForAllWithFieldIn(DBTimeClockDepartment.class, "id", idList.toArray())
                            .where("isDeleted = 0")
                            .execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return departments;
    }

    /**
     * Looks up by serverId, not the local row id; the result is null when the employee has no
     * time-in record.
     */
    public DBTimeClock getCurrentTimeClock() {
        return DBTimeClock.getLatestTimeInForEmployee(serverId);
    }

    public boolean isClockedIn() {
        DBTimeClock clock = getCurrentTimeClock();
        // Clocked in means the latest record is still open and is not a break record.
        return clock != null && clock.isOpened() && !clock.isBreak();
    }

    public boolean isOnBreak() {
        DBTimeClock clock = getCurrentTimeClock();
        return clock != null && clock.isOpened() && clock.isBreak();
    }

    public static void clearCurrentUserCache() {
        sCurrentUserCache = null;
        clearPermissionsCache();
    }

    public static void clearPermissionsCache() {
        sPermissionsCache = null;
    }

    /**
     * The row is found by its "id" column using the session's current user id. A null result is
     * not cached, so the query runs again on each call until a row is found.
     */
    public static DBEmployee getCurrentUser() {
        if (sCurrentUserCache == null) {
            sCurrentUserCache = new Select()
                    .from(DBEmployee.class)
                    .where("id = ?", UserSession.getInstance().getCurrentUserId())
                    .executeSingle();
        }

        return sCurrentUserCache;
    }

    /**
     * Checks given permission for current user.
     */
    public static boolean hasPermissionForCurrentUser(int permission) {
        // When the display-app-config setting is on, every permission passes without loading the
        // user.
        if (Settings.isDisplayAppConfig()) {
            return true;
        }

        DBEmployee employee = DBEmployee.getCurrentUser();
        return employee != null && employee.hasPermission(permission);
    }

    /**
     * Checks that current user has mapped permissions.
     */
    public static boolean hasMappedPermissionsForCurrentUser() {
        if (Settings.isDisplayAppConfig()) {
            return true;
        }

        DBEmployee user = DBEmployee.getCurrentUser();
        if(user == null) {
            return false;
        }

        // Because user is non-null here, this returns false when the user lacks store access or
        // has no access permission id.
        if(user != null && !user.hasAccessToStore || user.accessPermissionId == null) {
            return false;
        }

        // Mapped permissions only count once the permission-rule map table has a stored sync
        // version above zero.
        Long lastSyncTimestamp = DBTableVersion.getVersionForEntity(DBAccessPermissionRulesMaps.class);
        return lastSyncTimestamp != null && lastSyncTimestamp > 0;
    }

    /**
     * Checks if employee has a specific role.
     * @param role The role to check.
     * @return True if employee has the role, false otherwise.
     */
    public boolean hasRole(int role) {
        // Any shared bit is enough: with employeeRoleId 4, hasRole(6) is true and hasRole(1) is
        // false; a null role id is always false.
        return employeeRoleId != null && (role & employeeRoleId) != 0;
    }

    /**
     * Retrieves a list of sales persons available to the current user.
     * If the user has the necessary permissions, all sales persons are fetched.
     * Otherwise, only the current user is included if they are a salesperson.
     */
    public static List<DBEmployee> getSalesPersonsForCurrentUser() {
        // Returned as a new mutable list, so callers can change it without touching
        // sCachedSalesPersons.
        List<DBEmployee> salesPersons = new ArrayList<>();
        DBEmployee employee = DBEmployee.getCurrentUser();

        if (employee == null) {
            LogManager.log("BOOKING SETTINGS", "Can't setup providers because current user is not found");
            return Collections.emptyList();
        }

        // Viewers of all schedules get every cached service provider; other users get only
        // themselves, and only if isSalesPerson is true, else an empty list.
        if (employee.hasPermission(DBAccessPermissionRules.VIEW_ALL_EMPLOYEES_SCHEDULE)) {
            salesPersons.addAll(DBEmployee.getSalesPersons());
        } else if (employee.isSalesPerson()) {
            salesPersons.add(employee);
        }

        return salesPersons;
    }

    /**
     * Retrieves a list of salespersons.
     *
     * @return A list of DBEmployee objects representing the salespersons.
     */
    public static List<DBEmployee> getSalesPersons() {
        if (sCachedSalesPersons != null) {
            return sCachedSalesPersons;
        }
        // Filters on the ServiceProvider bit (1) only, then on department availability when
        // advanced scheduling is on.
        sCachedSalesPersons = DBEmployee.getBookableEmployeesByRole(EmployeeRole.ServiceProvider.getBitMask());
        return sCachedSalesPersons;
    }

    /**
     * Retrieves a list of saved providers for AutoPrint Slip.
     */
    public static List<DBEmployee> getSavedProvidersForAutoPrintSlip() {
        // Ids come from booking settings; each is looked up separately, ids with no row are
        // skipped, and the stored order is kept.
        List<Integer> providerIds = BookingSettings.getProvidersForAutoPrintSlipIds();
        List<DBEmployee> salesPersons = new ArrayList<>();

        if (providerIds == null || providerIds.isEmpty()) {
            return salesPersons;
        }

        for (Integer id : providerIds) {
            DBEmployee salesPerson = SyncableEntity.findById(DBEmployee.class, id);

            if(salesPerson == null) {
                continue;
            }

            salesPersons.add(salesPerson);
        }

        return salesPersons;
    }

    public static void clearSalesPersonsCache() {
        sCachedSalesPersons = null;
    }

    /**
     * Retrieves a list of bookable employees based on the provided role.
     *
     * @param roleMask The role mask used to filter employees.
     * @return A list of bookable employees based on the advanced schedule configuration.
     */
    public static List<DBEmployee> getBookableEmployeesByRole(int roleMask) {
        // Department filtering applies only when the company has advanced scheduling enabled.
        List<DBEmployee> employees = DBEmployee.getEmployeesByRole(roleMask);

        // If the advanced schedule is not enabled, return the employees
        if (!DBCompany.isAdvancedScheduleEnabled()) {
            return employees;
        }

        return DBEmployee.getBookableEmployees(employees);
    }

    /**
     * Retrieves a list of bookable employees based on a list of DBEmployee objects representing all employees.
     *
     * @param allEmployees The list of all employees to filter.
     * @return A list of employees that have no department or at least one department available for booking.
     */
    public static List<DBEmployee> getBookableEmployees(List<DBEmployee> allEmployees) {
        // Only departments that are not deleted, are open for booking and include the
        // ServiceProvider bit in availableRoles count; their serverIds form the lookup set.
        int roleMask = EmployeeRole.ServiceProvider.getBitMask();
        List<DBTimeClockDepartment> availableDepartments = new Select()
                .from(DBTimeClockDepartment.class)
                .where("isDeleted = 0")
                .and("isAvailableForBooking = 1")
                .and("(availableRoles & ?) != 0", roleMask)
                .execute();

        // Create a set of available department IDs
        Set<Integer> departmentServerIds = new HashSet<>();
        for (DBTimeClockDepartment department : availableDepartments) {
            if (department.serverId != null) {
                departmentServerIds.add(department.serverId);
            }
        }

        List<DBEmployee> bookableEmployees = new ArrayList<>();

        // For example, with available set {7}, an employee with "[3,7]" is kept, one with "[3]" is
        // dropped, and one with "[]" is kept.
        for (DBEmployee employee : allEmployees) {
            // If the employee has no department or the department ID is not set, add them as a bookable employee.
            if (TextUtils.isEmpty(employee.timeClockTypeIds) || "[]".equals(employee.timeClockTypeIds)) {
                bookableEmployees.add(employee);
                continue;
            }

            // Check if the employee has at least one available department
            try {
                // A malformed array or non-integer entry throws here and leads to the catch
                // branch.
                JSONArray depArray = new JSONArray(employee.timeClockTypeIds);
                boolean hasAvailableDepartment = false;

                for (int i = 0; i < depArray.length(); i++) {
                    int depId = depArray.getInt(i);
                    if (departmentServerIds.contains(depId)) {
                        hasAvailableDepartment = true;
                        break;
                    }
                }

                // Exclude the employee from the booking list if none of their departments is available
                if (hasAvailableDepartment) {
                    bookableEmployees.add(employee);
                }
            } catch (Exception e) {
                // In case of error, consider the employee bookable.
                LogManager.log(e);
                bookableEmployees.add(employee);
            }
        }

        return bookableEmployees;
    }

    /**
     * Retrieves a list of employees based on the provided role.
     *
     * @param role The bitmask representing the employee role.
     * @return A list of DBEmployee objects that match the specified role.
     */
    public static List<DBEmployee> getEmployeesByRole(int role) {
        // Matches any shared bit, so passing 6 returns employees with either sales bit; results
        // keep the base query's order.
        return getBaseEmployeesQuery()
                .and("(employeeRoleId & ?) != 0", role)
                .execute();
    }

    /**
     * Retrieves a list of delivery employees.
     *
     * @return A list of DBEmployee objects representing the delivery employees.
     */
    public static List<DBEmployee> getDeliveryEmployees() {
        return getBaseEmployeesQuery()
                .and("receiveDeliveryOrders = 1")
                .execute();
    }

    /**
     * Returns the unexecuted builder so callers can append more conditions before execute; rows
     * are ordered by displayOrder, then fullName ignoring case.
     */
    private static From getBaseEmployeesQuery() {
        return new Select()
                .from(DBEmployee.class)
                .where("isAdmin = 1")
                .and("isDeleted = 0")
                .and("hasAccessToStore = 1")
                .orderBy("displayOrder, fullName COLLATE NOCASE");
    }

    /**
     * Get employees which can provide services
     */
    public static List<DBEmployee> getSalesPersonsWithServices() {
        // DISTINCT is needed because the joins give one row per matching service, so an employee
        // with three enabled services would otherwise appear three times.
        return new Select("DBEmployee.*")
                .distinct()
                .from(DBEmployee.class)
                .join(DBEmployeeService.class)
                .on("DBEmployeeService.employeeId == DBEmployee.id")
                .join(DBProductService.class)
                .on("DBProductService.id = DBEmployeeService.productId")
                .where("DBEmployeeService.id IS NOT NULL")
                .and("DBEmployeeService.isDeleted = 0")
                .and("DBEmployeeService.isEnabled = 1")
                .and("DBProductService.isDeleted = 0")
                .and("DBProductService.isService = 1")
                .and("DBEmployee.isAdmin = 1")
                .and("DBEmployee.isServiceProvider = 1")
                .and("DBEmployee.isDeleted = 0")
                .and("DBEmployee.hasAccessToStore = 1")
                .orderBy("DBEmployee.displayOrder, DBEmployee.fullName COLLATE NOCASE")
                .execute();
    }

    /**
     * Returns a list of sales persons scheduled from {@code startDate} to {@code endDate}
     *
     * @param startDate        start of date selection
     * @param endDate          end of date selection
     * @param bookingGroup     optional {@link DBBookingGroups} for filtering
     * @param onlyScheduled    if true, includes only employees with schedules or bookings in the range
     */
    public static List<DBEmployee> getSalesPersons(Date startDate, Date endDate, DBBookingGroups bookingGroup, boolean onlyScheduled) {
        // Delegates with onlyAvailable false, so department availability is never applied here.
        return getSalesPersons(startDate, endDate, bookingGroup, onlyScheduled, false);
    }

    /**
     * Returns a list of sales persons scheduled from {@code startDate} to {@code endDate}
     *
     * @param startDate        start of date selection
     * @param endDate          end of date selection
     * @param bookingGroup     optional {@link DBBookingGroups} for filtering
     * @param onlyScheduled    if true, includes only employees with schedules or bookings in the range
     * @param onlyAvailable    if true, includes only available for booking employees
     */
    public static List<DBEmployee> getSalesPersons(
            Date startDate,
            Date endDate,
            DBBookingGroups bookingGroup,
            boolean onlyScheduled,
            boolean onlyAvailable
    ) {
        // Starts from every active service provider with store access; the later blocks only
        // narrow this set.
        From builder = new Select("DBEmployee.*")
                .distinct()
                .from(DBEmployee.class)
                .where("DBEmployee.isAdmin = 1")
                .and("DBEmployee.isServiceProvider = 1")
                .and("DBEmployee.isDeleted = 0")
                .and("DBEmployee.hasAccessToStore = 1")
                .orderBy("DBEmployee.displayOrder, DBEmployee.fullName COLLATE NOCASE");

        // Needs non-null startDate and endDate. A schedule or booking must lie fully inside the
        // range (start >= range start and end <= range end), so a shift crossing either edge does
        // not count.
        if (onlyScheduled) {
            long start = startDate.getTime();
            long end = endDate.getTime();
            long companyId = UserSession.getInstance().getCurrentCompanyId();
            // Blocked bookings are left out, so a time block alone does not mark an employee as
            // scheduled.
            int blockStatus = DBBooking.BookingStatus.Blocked.getId();

            String scheduleSelection = String.format(
                    "SELECT DBEmployeeSchedule.employeeId FROM DBEmployeeSchedule WHERE DBEmployeeSchedule.employeeId = DBEmployee.id and DBEmployeeSchedule.isDeleted = 0 and DBEmployeeSchedule.companyId = %s and DBEmployeeSchedule.start >= %s and DBEmployeeSchedule.end <= %s",
                    companyId, start, end
            );

            String bookingSelection = String.format(
                    "SELECT DBBooking.employeeId FROM DBBooking WHERE DBBooking.employeeId = DBEmployee.id and DBBooking.isDeleted = 0 and DBBooking.cancelDates IS NULL and DBBooking.startDate >= %s and DBBooking.endDate <= %s and DBBooking.statusId <> %s",
                    start, end, blockStatus
            );


            builder.and(
                String.format(
                    "(DBEmployee.id IN (%s) OR DBEmployee.id IN (%s))",
                    scheduleSelection, bookingSelection
                )
            );
        }

        // Restricts to employees mapped to the group's serverId through a mapping row that is not
        // deleted.
        if (bookingGroup != null) {
            builder
                    .join(DBBookingGroupEmployeeMap.class)
                    .on("DBBookingGroupEmployeeMap.employeeId = DBEmployee.id")
                    .where("DBBookingGroupEmployeeMap.bookingGroupId = ?", bookingGroup.serverId)
                    .and("DBBookingGroupEmployeeMap.isDeleted = 0");
        }

        // Keeps an employee who has no schedule in the range, or who has at least one schedule in
        // the range whose department is null, missing from the department table, or not deleted
        // and open for booking. An employee whose only shift is in a closed department is dropped.
        if (onlyAvailable && DBCompany.isAdvancedScheduleEnabled()) {
            long start = startDate.getTime();
            long end = endDate.getTime();
            long companyId = UserSession.getInstance().getCurrentCompanyId();

            String scheduleSelection = String.format(
                    "SELECT DBEmployeeSchedule.employeeId FROM DBEmployeeSchedule WHERE DBEmployeeSchedule.employeeId = DBEmployee.id AND DBEmployeeSchedule.isDeleted = 0 AND DBEmployeeSchedule.companyId = %s AND DBEmployeeSchedule.start >= %s AND DBEmployeeSchedule.end <= %s",
                    companyId, start, end
            );

            // Find employees with at least one schedule entry in an available department or without a department
            String availableScheduleSelection = String.format(
                    "SELECT DBEmployeeSchedule.employeeId FROM DBEmployeeSchedule " +
                            "LEFT JOIN DBTimeClockDepartment ON DBTimeClockDepartment.id = DBEmployeeSchedule.departmentId " +
                            "WHERE DBEmployeeSchedule.employeeId = DBEmployee.id " +
                            "AND DBEmployeeSchedule.isDeleted = 0 " +
                            "AND DBEmployeeSchedule.companyId = %s " +
                            "AND DBEmployeeSchedule.start >= %s " +
                            "AND DBEmployeeSchedule.end <= %s " +
                            "AND (DBEmployeeSchedule.departmentId IS NULL OR DBTimeClockDepartment.id IS NULL OR (DBTimeClockDepartment.isDeleted = 0 AND DBTimeClockDepartment.isAvailableForBooking = 1))",
                    companyId, start, end
            );

            builder.and(
                    String.format(
                            "(DBEmployee.id NOT IN (%s) OR DBEmployee.id IN (%s))",
                            scheduleSelection, availableScheduleSelection
                    )
            );
        }

        return builder.execute();
    }

    public static Set<Integer> getWorkingEmployeeIds() {
        return DBEmployee.getWorkingEmployeeIds(null);
    }

    /**
     * A null date means today; the window runs from the beginning to the end of that day.
     */
    public static Set<Integer> getWorkingEmployeeIds(Date date) {
        if (date == null) {
            date = DateUtil.now();
        }

        Set<Integer> result = new HashSet<>();

        long start = DateUtil.beginningOfDay(date).getTime();
        long end = DateUtil.endOfDay(date).getTime();
        long companyId = UserSession.getInstance().getCurrentCompanyId();
        int blockStatus = DBBooking.BookingStatus.Blocked.getId();

        // Locale.US keeps %d output in ASCII digits, so the numbers stay valid in the SQL text.
        String scheduleSelection = String.format(
                Locale.US,
                "SELECT employeeId FROM DBEmployeeSchedule WHERE isDeleted = 0 AND companyId = %d AND start >= %d AND end <= %d",
                companyId,
                start,
                end
        );

        String bookingSelection = String.format(
                Locale.US,
                "SELECT employeeId FROM DBBooking WHERE isDeleted = 0 AND cancelDates IS NULL AND statusId <> %d AND startDate >= %d AND endDate <= %d",
                blockStatus,
                start,
                end
        );

        // UNION removes duplicates, and the result is a set too, so an employee with both a shift
        // and a booking appears once.
        String sql = scheduleSelection + " UNION " + bookingSelection;

        // Try-with-resources closes the cursor even if reading throws.
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int employeeId = cursor.getInt(0);
                    result.add(employeeId);
                } while (cursor.moveToNext());
            }
        }

        return result;
    }

    public static List<DBEmployee> getScheduledServiceProviders() {
        return DBEmployee.getScheduledServiceProviders(DateUtil.now());
    }

    /**
     * A schedule counts when it covers the instant (start <= t < end); groupBy collapses employees
     * with several matching shifts into one row.
     */
    public static List<DBEmployee> getScheduledServiceProviders(Date date) {
        int companyId = UserSession.getInstance().getCurrentCompanyId();

        return new Select()
                .from(DBEmployee.class)
                .innerJoin(DBEmployeeSchedule.class)
                .on("DBEmployeeSchedule.employeeId = DBEmployee.id")
                .where("DBEmployee.isAdmin = 1")
                .and("DBEmployee.isServiceProvider = 1")
                .and("DBEmployee.isDeleted = 0")
                .and("DBEmployee.hasAccessToStore = 1")
                .and("DBEmployeeSchedule.start <= ?", date.getTime())
                .and("DBEmployeeSchedule.end > ?", date.getTime())
                .and("DBEmployeeSchedule.isDeleted = 0")
                .and("DBEmployeeSchedule.companyId = ?", companyId)
                .groupBy("DBEmployee.id")
                .orderBy("DBEmployee.displayOrder, DBEmployee.fullName COLLATE NOCASE")
                .execute();
    }

    public static List<DBEmployee> getClockedInEmployees() {
        int companyId = UserSession.getInstance().getCurrentCompanyId();

        // An open record means timeIn is set and timeOut is null; break records are not separated
        // out here.
        return new Select()
                .from(DBEmployee.class)
                .innerJoin(DBTimeClock.class)
                .on("DBTimeClock.employeeId = DBEmployee.id")
                .where("DBEmployee.isAdmin = 1")
                .and("DBEmployee.isServiceProvider = 1")
                .and("DBEmployee.isDeleted = 0")
                .and("DBEmployee.hasAccessToStore = 1")
                .and("DBTimeClock.timeIn IS NOT NULL")
                .and("DBTimeClock.timeOut IS NULL")
                .and("DBTimeClock.companyId = ?", companyId)
                .groupBy("DBEmployee.id")
                .orderBy("DBEmployee.displayOrder, DBEmployee.fullName COLLATE NOCASE")
                .execute();
    }

    /**
     * Same filter and order as getBaseEmployeesQuery, with no role condition.
     */
    public static List<DBEmployee> getAllEmployees() {
        return new Select()
                .from(DBEmployee.class)
                .where("isAdmin = 1")
                .and("isDeleted = 0")
                .and("hasAccessToStore = 1")
                .orderBy("displayOrder, fullName COLLATE NOCASE")
                .execute();
    }

    public static List<DBEmployee> getEmployeesWithPermission(int permissionId) {
        return getEmployeesWithPermission(permissionId, null);
    }

    /**
     * Retrieves employees who have a specific permission, optionally filtered by company.
     *
     * @param permissionId the ID of the permission to check
     * @param companyId    the company ID to filter employees by (can be null)
     * @return a List of employees who have the specified permission
     */
    public static List<DBEmployee> getEmployeesWithPermission(int permissionId, Integer companyId) {
        // Requires only that the employee's permission profile allows the rule; unlike
        // hasPermission, it does not check the company's permission or isAdmin.
        From request = new Select("DBEmployee.*")
                    .distinct()
                    .from(DBEmployee.class)
                    .join(DBAccessPermissionRulesMaps.class)
                    .on("DBEmployee.accessPermissionId = DBAccessPermissionRulesMaps.accessPermissionId")
                    .where("DBAccessPermissionRulesMaps.accessPermissionRuleId = ?", permissionId)
                    .and("DBAccessPermissionRulesMaps.allowAccess = 1")
                    .and("DBAccessPermissionRulesMaps.isDeleted = 0")
                    .and("DBEmployee.isDeleted = 0")
                    .and("DBEmployee.hasAccessToStore = 1");

        if (companyId != null) {
            request.and("DBEmployee.companyId = ?", companyId);
        }

        return request.execute();
    }

    /**
     * Checks only the profile mapping, with no store-access check, company check or caching.
     */
    private boolean hasUserPermission(int permissionId) {
        if (accessPermissionId == null) {
            return false;
        }
        return DBAccessPermissionRulesMaps.hasPermission(accessPermissionId, permissionId);
    }

    /**
     * Checks if employee has a given permission.
     *
     * @param permissionId the permission ID.
     * @return True if the employee has the specified permission.
     */
    public boolean hasPermission(int permissionId) {
        // Employees without store access or a profile are denied before the cache is touched.
        if (!hasAccessToStore || accessPermissionId == null) {
            return false;
        }

        // Example key "5_12" for profile 5 and permission 12. The key holds no company id, so a
        // result is reused across companies until the cache is cleared.
        String cacheKey = String.format("%s_%s", accessPermissionId, permissionId);
        if (sPermissionsCache == null) {
            sPermissionsCache = new ConcurrentHashMap<>();
        }
        // Both the current company and the profile must allow the permission. computeIfAbsent also
        // stores false results, so a denial persists until clearPermissionsCache.
        return sPermissionsCache.computeIfAbsent(cacheKey, key -> {
            DBCompany company = DBCompany.currentCompany();
            return company != null && company.hasPermission(permissionId)
                    && DBAccessPermissionRulesMaps.hasPermission(accessPermissionId, permissionId);
        });
    }

    /**
     * The goal's date must equal today's midnight timestamp exactly, and goals whose product and
     * service amounts sum to zero are ignored.
     */
    public DBEmployeeGoal getSalesGoalForToday() {
        return new Select()
                .from(DBEmployeeGoal.class)
                .where("companyId = ?", UserSession.getInstance().getCurrentCompanyId())
                .and("employeeId = ?", serverId)
                .and("isDeleted = 0")
                .and("productAmount + serviceAmount > 0")
                .and("date = ?", DateUtil.beginningOfDay().getTime())
                .executeSingle();
    }

    /**
     * Sums price × quantity for this employee's items with positive quantity that are not gift
     * cards, in orders created since midnight. For example, 2 × 15.00 plus 1 × 9.99 gives 39.99.
     * Orders match by server id or mobile id, and IFNULL keeps orders that are finalized or
     * already have a server id.
     */
    public double getGrossSalesTotalForToday() {
        String query =
                "SELECT SUM(OI.price * OI.quantity) FROM DBOrderItem OI " +
                        "INNER JOIN DBOrder O ON (OI.orderId = O.id OR OI.orderMobileId = O.mobileId) " +
                        "WHERE " +
                        "OI.isDeleted = 0 " +
                        "AND OI.giftCardMobileId IS NULL " +
                        "AND OI.quantity > 0 " +
                        "AND OI.stylistId = " + serverId + " " +
                        "AND O.isDeleted = 0 " +
                        "AND IFNULL(O.finalizedDate, O.id) IS NOT NULL " +
                        "AND O.createdOn >= " + DateUtil.beginningOfDay().getTime();

        double grossSalesTotal = 0.0;

        Cursor cursor = ActiveAndroid.rawQuery(query, null);
        if (cursor != null && !cursor.isClosed()) {
            // SUM over no rows returns NULL, and getDouble reads that as 0, so a day without sales
            // gives 0.0.
            if (cursor.moveToFirst()) {
                grossSalesTotal = cursor.getDouble(0);
            }
            cursor.close();

            // Rounding happens only when a cursor was opened; otherwise the default 0.0 is
            // returned.
            grossSalesTotal = Money.roundToCents(grossSalesTotal);
        }

        return grossSalesTotal;
    }

    public boolean isAvailableAt(Date date) {
        // Takes the shared working-at-date selection and narrows it to schedules of this
        // employee's serverId.
        List<DBEmployeeSchedule> schedules = DBEmployeeSchedule.getAllWorkingAtDateSelection(date)
                .innerJoin(DBEmployee.class)
                .on("DBEmployeeSchedule.employeeId = DBEmployee.id")
                .where("DBEmployee.id == ?", serverId)
                .execute();

        return schedules != null && !schedules.isEmpty();
    }

    /**
     * The PIN is encrypted to Base64 and compared with the stored pinCode column, so stored values
     * must be encrypted the same way. A null PIN or a failed encryption returns null.
     */
    public static DBEmployee findEmployeeByPin(String pinCode) {
        if (pinCode == null) {
            return null;
        }
        String hashedPinCode = CryptographyManager.aes256EncryptToBase64(pinCode, "YOUR_AES_256_KEY");
        if(hashedPinCode == null) {
            return null;
        }
        // Base64 output may contain line breaks, and these must go for the text to equal the
        // stored value.
        hashedPinCode = hashedPinCode.replace("\n", ""); // remove all new lines

        return new Select()
            .from(DBEmployee.class)
            .where("isAdmin = 1")
            .and("isDeleted = 0")
            .and("hasAccessToStore = 1")
            .and("pinCode = ?", hashedPinCode)
            .executeSingle();
    }

    /**
     * All three flags are required; getSalesPersonsForCurrentUser uses this to decide whether a
     * user without the view-all permission sees themselves.
     */
    public boolean isSalesPerson() {
        return isAdmin && isServiceProvider && hasAccessToStore;
    }

    /**
     * An invalid birth date counts as not a minor. The limit is today's midnight minus minAgeLimit
     * years, and anyone born after that instant is younger than the limit.
     */
    public boolean isMinor(int minAgeLimit) {
        if (!DateUtil.isValidDoB(dateOfBirth)) {
            return false;
        }

        Date limitDoB = DateUtil.addYearsToDate(DateUtil.beginningOfDay(), -minAgeLimit);
        return dateOfBirth.compareTo(limitDoB) > 0;
    }

    /**
     * Setting the data through this method also flags the change; assigning the field directly
     * does not.
     */
    public void setFingerprintData(String data) {
        fingerprintData = data;
        isFingerprintDataChanged = true;
    }

    @Override
    public String toString() {
        // Gives the full name for display and may be null if fullName is unset.
        return fullName;
    }

    /**
     * Returns a parenthesized WHERE fragment so callers can AND or OR it with other conditions
     * without changing precedence; unlike the booking queries, it requires canClockIn.
     */
    public static String timeClockEmployeesSelection() {
        return "(isAdmin = 1 AND isDeleted = 0 AND canClockIn = 1 AND hasAccessToStore = 1)";
    }
}
