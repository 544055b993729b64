/*
 * Stores bookable resources for the current company, each with a capacity and two encoded text
 * columns: one giving allowed pet types and sizes, one listing eligible service ids.
 * getResourceInfos loads the resources of a booking's type and rates each one against a customer,
 * a service and a time range. Existing overlapping bookings plus pending in-memory assignments
 * give an availability flag, and the pet and service rules give a suitability flag. Both encoded
 * columns are parsed lazily into per-instance caches shared by the pet and service lookups and the
 * UI description methods, and saveWithoutRelations drops those caches.
 */
package com.velmeren.DB.Models;

import android.text.SpannableString;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.DB.DBManager;
import com.velmeren.Helpers.Extensions.SpannableKt;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@Table(name = "DBBookingResources", id = "_id")
public class DBBookingResources extends SyncableEntity {
    @Column
    public Integer type;

    @Column
    public String name;

    @Column
    public Integer capacity;

    @Column
    public Integer companyId;

    // Segments "key:value" separated by "|"
    @Column
    public String serviceAvailability;

    // Comma separated service ids
    @Column
    public String eligibleServices;

    /**
     * Passed to String.split, which takes a regular expression, so the pipe is escaped; an
     * unescaped pipe would split between every character.
     */
    private static final String AVAILABILITY_SEGMENT_SEPARATOR = "\\|";
    private static final String AVAILABILITY_KEY_VALUE_SEPARATOR = ":";
    private static final String ELIGIBLE_SERVICES_SEPARATOR = ",";

    /**
     * Parsed form of serviceAvailability, built on first use by getServiceAvailabilityMap; null
     * means not built yet. Reassigning the column does not rebuild it, only
     * resetAvailabilityCaches does.
     */
    private Map<Integer, List<Integer>> mAvailabilityCache;
    /**
     * Eligible service id to display name, in the order the ids appear in eligibleServices; built
     * lazily by getEligibleServicesMap and cleared under the same rule.
     */
    private Map<Integer, String> mEligibleServicesCache;

    /**
     * A null capacity counts as zero, which makes the resource unavailable in getResourceInfos.
     */
    public int getCapacity() {
        return capacity == null ? 0 : capacity;
    }

    @Override
    public String toString() {
        // A null or empty name gives an empty string, so descriptions built from it never show
        // "null".
        return !TextUtils.isEmpty(name) ? name : "";
    }

    private void resetAvailabilityCaches() {
        mAvailabilityCache = null;
        mEligibleServicesCache = null;
    }

    /**
     * Clears both parsed caches before persisting, so later reads reparse the saved column values.
     */
    @Override
    public boolean saveWithoutRelations() {
        resetAvailabilityCaches();
        return super.saveWithoutRelations();
    }

    public static List<DBBookingResources> getResources(DBBooking.Type type) {
        return getResources(type, null);
    }

    /**
     * Returns non-deleted resources of the given booking type for the company of the current
     * UserSession; a non-empty filter adds a substring match on name, so "oom" matches "Room 2".
     */
    public static List<DBBookingResources> getResources(DBBooking.Type type, String filter) {
        From query = new Select()
                .from(DBBookingResources.class)
                .where("isDeleted = 0")
                .and("type = ?", type.getId())
                .and("companyId = ?", UserSession.getInstance().getCurrentCompanyId());
        if (!TextUtils.isEmpty(filter)) {
            query.and("name LIKE ?", "%" + filter + "%");
        }

        return query.execute();
    }

    /**
     * Same as the full overload with no pending assignments.
     */
    public static List<ResourceInfo> getResourceInfos(DBBooking booking, DBCustomer customer, DBProductService service, Date startDate, Date endDate) {
        return getResourceInfos(booking, customer, service, startDate, endDate, Collections.emptyMap());
    }

    /**
     * Rates every resource of the booking's type; a null booking yields an empty list.
     * pendingResourceAssignments maps booking mobile ids to resource ids that are counted as extra
     * occupancy; null values are ignored.
     */
    public static List<ResourceInfo> getResourceInfos(DBBooking booking, DBCustomer customer, DBProductService service, Date startDate, Date endDate, Map<Long, Integer> pendingResourceAssignments) {
        if (booking == null) {
            return Collections.emptyList();
        }
        Integer serviceId = service != null ? service.serverId : null;
        DBBooking.Type type = booking.getType();
        List<DBBookingResources> resources = getResources(type);

        // Without a customer the rating is coarse: a resource is available only when its capacity
        // is positive, and suitability depends on service eligibility alone, since no pet type or
        // size is known.
        final boolean hasSubject = customer != null;
        Map<Integer, String> customFields = hasSubject ? customer.getCustomFieldsValues() : Collections.emptyMap();
        DBCustomer.PetType petType = hasSubject ? customer.getPetType(customFields) : null;
        DBCustomer.PetSize petSize = hasSubject ? customer.getPetSize(petType, customFields) : null;
        // The current booking and every pending booking are collected so their mobile ids go to
        // getResourceOverlapCounts with the type and date range; the pending ones are then counted
        // separately from their map values.
        Set<Long> bookingMobileIds = new HashSet<>();
        if (hasSubject) {
            bookingMobileIds.addAll(pendingResourceAssignments.keySet());
            bookingMobileIds.add(booking.mobileId);
        }
        Map<Integer, Integer> bookingsByResources = hasSubject ? DBBooking.getResourceOverlapCounts(type, startDate, endDate, bookingMobileIds) : Collections.emptyMap();
        Map<Integer, Integer> overlapsByResource = hasSubject ? countPendingOverlapByResourceId(pendingResourceAssignments) : Collections.emptyMap();

        return ListHelper.map(resources, resource -> {
            int capacity = resource.getCapacity();
            int id = resource.serverId;
            boolean isAvailable = capacity > 0;
            boolean isSuitable = !hasSubject;
            if (hasSubject) {
                // Example: capacity 3, two overlapping saved bookings and one pending assignment
                // give 2 + 1 < 3, false, so the resource is unavailable; with capacity 4 it stays
                // available.
                int overlaps = overlapsByResource.getOrDefault(id, 0);
                isAvailable = bookingsByResources.getOrDefault(id, 0) + overlaps < capacity;
                List<DBCustomer.PetType> petTypes = resource.getPetTypes();
                // A resource with no pet types accepts any pet. Otherwise the customer's type must
                // be listed, and if sizes are configured for that type the customer's size must be
                // among them; a null pet type or size then fails the check.
                if (!petTypes.isEmpty()) {
                    isSuitable = petTypes.contains(petType);
                    if (isSuitable) {
                        List<DBCustomer.PetSize> petSizes = resource.getPetSizes(petType);
                        isSuitable = petSizes.isEmpty() || petSizes.contains(petSize);
                    }
                } else {
                    isSuitable = true;
                }
            }
            // Service eligibility applies with or without a customer; a null service id passes.
            isSuitable = isSuitable && resource.isServiceEligible(serviceId);
            return new ResourceInfo(resource, isAvailable, isSuitable);
        });
    }

    /**
     * Counts how many pending assignments point at each resource id, skipping null entries: {10:
     * 5, 11: 5, 12: null} gives {5: 2}.
     */
    private static Map<Integer, Integer> countPendingOverlapByResourceId(Map<Long, Integer> bookingsProgress) {
        Map<Integer, Integer> pendingAssignments = new HashMap<>();
        for (Integer value : bookingsProgress.values()) {
            if (value == null) continue;
            pendingAssignments.merge(value, 1, Integer::sum);
        }
        return pendingAssignments;
    }

    public static class ResourceInfo {
        /**
         * Each constant carries string resources for the list marker, the blocking error and the
         * confirmation prompt, plus the permission rule that allows booking with such a resource;
         * Default has none of them.
         */
        public enum Availability {
            Default(null, null, null, null),
            Unavailable(R.string.booking_appointment_resource_unavailable, R.string.boarding_resource_unavailable_not_allowed, R.string.boarding_resource_unavailable_confirmation, DBAccessPermissionRules.ALLOW_TO_CREATE_BOARDING_WITH_UNAVAILABLE_RESOURCES),
            Unsuitable(R.string.booking_appointment_resource_unsuitable, R.string.boarding_resource_unsuitable_not_allowed, R.string.boarding_resource_unsuitable_confirmation, DBAccessPermissionRules.ALLOW_TO_CREATE_BOARDING_WITH_UNSUITABLE_RESOURCES),
            Unusable(R.string.booking_appointment_resource_unsuitable, R.string.boarding_resource_unsuitable_not_allowed, R.string.boarding_resource_unusable_confirmation, null);

            private final Integer markerResId;
            private final Integer errorResId;
            private final Integer confirmationResId;
            private final Integer permissionRuleId;

            Availability(Integer markerResId, Integer errorResId, Integer confirmationResId, Integer permissionRuleId) {
                this.markerResId = markerResId;
                this.errorResId = errorResId;
                this.confirmationResId = confirmationResId;
                this.permissionRuleId = permissionRuleId;
            }

            /**
             * Default yields an empty marker and confirmation text but a null error message.
             */
            public String getMarker() {
                return markerResId != null ? LocalizationManager.getString(markerResId) : "";
            }

            public String getErrorMessage() {
                return errorResId != null ? LocalizationManager.getString(errorResId) : null;
            }

            public String getConfirmationMessage() {
                return confirmationResId != null ? LocalizationManager.getString(confirmationResId) : "";
            }

            /**
             * Unusable has no rule of its own, so it requires the current employee to hold both
             * the unsuitable and the unavailable permission.
             */
            public boolean hasAccess() {
                if (this == Default) return true;
                if (this == Unusable) return DBEmployee.hasPermissionForCurrentUser(Unsuitable.permissionRuleId)
                        && DBEmployee.hasPermissionForCurrentUser(Unavailable.permissionRuleId);
                return DBEmployee.hasPermissionForCurrentUser(permissionRuleId);
            }

            /**
             * Suitability is checked first: failing both checks gives Unusable, failing one gives
             * the matching constant, passing both gives Default.
             */
            public static Availability from(boolean isAvailable, boolean isSuitable) {
                if (!isSuitable && !isAvailable) return Unusable;
                if (!isSuitable) return Unsuitable;
                if (!isAvailable) return Unavailable;
                return Default;
            }
        }

        /**
         * Resolved once when the class is initialised, so it keeps the colour returned at that
         * moment.
         */
        private static final int MARKER_COLOR = ICAppearanceManager.getColor(R.color.boarding_resource_marker);

        private final Availability availability;
        public DBBookingResources resource;

        public ResourceInfo(DBBookingResources resource, boolean isAvailable, boolean isSuitable) {
            this.resource = resource;
            availability = Availability.from(isAvailable, isSuitable);
        }

        /**
         * Joins the name and marker with a space and passes the marker and MARKER_COLOR to
         * SpannableKt.createColorSpanText; for Default the marker is empty, so the text is the
         * name plus a trailing space.
         */
        public SpannableString getDescription() {
            String marker = getMarker();
            return SpannableKt.createColorSpanText(String.format("%s %s", resource.toString(), marker), marker, MARKER_COLOR);
        }

        /**
         * Only a resource that is both available and suitable is selectable; the other states
         * expose hasAccess and the error and confirmation texts for the caller.
         */
        public boolean isSelectable() {
            return availability == Availability.Default;
        }

        private String getMarker() {
            return availability.getMarker();
        }

        public boolean hasAccess() {
            return availability.hasAccess();
        }

        public String getErrorMessage() {
            return availability.getErrorMessage();
        }

        public String getConfirmationMessage() {
            return availability.getConfirmationMessage();
        }

        @Override
        public String toString() {
            return String.format("%s %s", resource.toString(), getMarker());
        }
    }

    /**
     * Converts each id under the pet-type key with PetType.fromId and drops ids that map to null;
     * an empty list means no pet-type restriction.
     */
    public List<DBCustomer.PetType> getPetTypes() {
        Map<Integer, List<Integer>> availability = getServiceAvailabilityMap();
        if (availability.isEmpty()) return Collections.emptyList();
        // Pet type ids are stored under key 372
        List<Integer> types = availability.get(DBFormFieldSettings.PET_DESCRIPTOR_PET_TYPE);
        return types == null || types.isEmpty() ? Collections.emptyList() :
                ListHelper.filter(ListHelper.map(types, DBCustomer.PetType::fromId), Objects::nonNull);
    }

    /**
     * Sizes allowed for any of the resource's own pet types.
     */
    public List<DBCustomer.PetSize> getPetSizes() {
        return getPetSizes(getPetTypes());
    }

    public List<DBCustomer.PetSize> getPetSizes(DBCustomer.PetType type) {
        return getPetSizes(type != null ? List.of(type) : Collections.emptyList());
    }

    /**
     * Only types that are both configured on this resource and have sizes count; for each, the ids
     * under its size descriptor key are merged into a set, so duplicates collapse and result order
     * is not fixed. A type absent from the resource yields an empty list, which getResourceInfos
     * reads as any size.
     */
    public List<DBCustomer.PetSize> getPetSizes(List<DBCustomer.PetType> types) {
        if (types.isEmpty()) return Collections.emptyList();
        List<DBCustomer.PetType> matchedTypes = ListHelper.filter(getPetTypes(), t -> t.hasSize() && types.contains(t));
        Map<Integer, List<Integer>> availability = getServiceAvailabilityMap();

        if (availability.isEmpty() || matchedTypes.isEmpty()) return Collections.emptyList();
        Set<Integer> sizeIds = new HashSet<>();
        for (DBCustomer.PetType type : matchedTypes) {
            List<Integer> typeSizes = availability.get(type.getSizeDescriptor());
            if (typeSizes == null) continue;
            sizeIds.addAll(typeSizes);
        }
        return ListHelper.filter(ListHelper.map(new ArrayList<>(sizeIds), DBCustomer.PetSize::fromId), Objects::nonNull);
    }

    /**
     * An empty eligible map, whether from a blank column or because no listed id matched a stored
     * service, means every service is eligible.
     */
    public boolean isServiceEligible(Integer serviceId) {
        if (serviceId == null) return true;
        Map<Integer, String> eligibleServices = getEligibleServicesMap();
        return eligibleServices.isEmpty() || eligibleServices.containsKey(serviceId);
    }

    private Map<Integer, String> getEligibleServicesMap() {
        if(mEligibleServicesCache != null) {
            return mEligibleServicesCache;
        }
        mEligibleServicesCache = new LinkedHashMap<>();
        if(TextUtils.isEmpty(eligibleServices)) {
            return mEligibleServicesCache;
        }
        List<Integer> servicesIds = getEligibleServiceIds();
        if (servicesIds.isEmpty()) {
            return mEligibleServicesCache;
        }
        // Loads non-deleted services whose id column is in the parsed list, binding the ids as
        // arguments of the clause built by DBManager.buildInClause.
        List<DBProductService> services = new Select()
                .from(DBProductService.class)
                .where("isDeleted = 0")
                .and(DBManager.buildInClause("id", servicesIds.size()), servicesIds.toArray())
                .execute();
        Map<Integer, DBProductService> idsMap = ListHelper.toMap(services, service -> service.serverId);
        // Walks the parsed ids rather than the query result so the map keeps the column's order;
        // ids with no loaded service are left out, and a blank name falls back to the no_name
        // string.
        for (Integer serviceId : servicesIds) {
            DBProductService service = idsMap.get(serviceId);
            if (service == null) {
                continue;
            }
            String name = TextUtils.isEmpty(service.name) ? LocalizationManager.getString(R.string.no_name) : service.name;
            mEligibleServicesCache.put(serviceId, name);
        }

        return mEligibleServicesCache;
    }

    /**
     * Splits on commas, trims each part and skips empty parts; unparsable parts are logged and
     * dropped, so "4, 7,,x" gives [4, 7] with one logged error.
     */
    private List<Integer> getEligibleServiceIds() {
        List<Integer> result = new ArrayList<>();
        if (this.eligibleServices == null){
            return result;
        }

        String[] eligible = this.eligibleServices.split(ELIGIBLE_SERVICES_SEPARATOR);
        for (String e : eligible) {
            if (!TextUtils.isEmpty(e)) {
                try {
                    result.add(Integer.parseInt(e.trim()));
                } catch (NumberFormatException ex) {
                    LogManager.log(ex);
                }
            }
        }

        return result;
    }

    private Map<Integer, List<Integer>> getServiceAvailabilityMap() {
        if (mAvailabilityCache != null) {
            return mAvailabilityCache;
        }

        mAvailabilityCache = new HashMap<>();

        if (TextUtils.isEmpty(serviceAvailability)) {
            return mAvailabilityCache;
        }

        // A segment must split into exactly two parts on the colon, otherwise it is skipped
        // without logging; non-numeric parts are logged. Values under one key accumulate in order,
        // so "5:1|5:2|8:3" gives {5: [1, 2], 8: [3]}. Parts are not trimmed, so " 5:1" fails to
        // parse.
        String[] segments = serviceAvailability.split(AVAILABILITY_SEGMENT_SEPARATOR);
        for (String segment : segments) {
            if (!TextUtils.isEmpty(segment)) {
                String[] tokens = segment.split(AVAILABILITY_KEY_VALUE_SEPARATOR);
                if (tokens.length == 2) {
                    try {
                        int key = Integer.parseInt(tokens[0]);
                        int value = Integer.parseInt(tokens[1]);
                        mAvailabilityCache.computeIfAbsent(key, (k) -> new ArrayList<>()).add(value);
                    } catch (NumberFormatException ex) {
                        LogManager.log(ex);
                    }
                }
            }
        }

        return mAvailabilityCache;
    }

    // UI stuff

    public String getShortPetSizesDescription() {
        // Short titles of all sizes allowed for the resource's types, or the localized "any" text
        // when no sizes are configured.
        List<DBCustomer.PetSize> sizes = getPetSizes();
        if (sizes.isEmpty()) {
            return LocalizationManager.getString(R.string.app_general_any);
        }

        return ListHelper.join(ListHelper.map(sizes, DBCustomer.PetSize::getShortTitle), ", ");
    }

    /**
     * Same as the short form but uses each size's toString.
     */
    public String getPetSizesDescription() {
        List<DBCustomer.PetSize> sizes = getPetSizes();
        if (sizes.isEmpty()) {
            return LocalizationManager.getString(R.string.app_general_any);
        }

        return ListHelper.join(ListHelper.map(sizes, DBCustomer.PetSize::toString), ", ");
    }

    /**
     * Pet type names joined with commas, or the "any" text when the resource accepts every type.
     */
    public String getPetTypeDescription() {
        List<DBCustomer.PetType> types = getPetTypes();
        if (types.isEmpty()) {
            return LocalizationManager.getString(R.string.app_general_any);
        }

        return ListHelper.join(ListHelper.map(types, DBCustomer.PetType::toString), ", ");
    }

    /**
     * Shows only how many listed services resolved to stored services, such as "3"; an empty map
     * shows the "any" text, matching isServiceEligible.
     */
    public String getShortEligibleServicesDescription() {
        Map<Integer, String> names = getEligibleServicesMap();
        if (names.isEmpty()) {
            return LocalizationManager.getString(R.string.app_general_any);
        }
        return String.valueOf(names.size());
    }

    /**
     * Names appear in the order of the eligibleServices column.
     */
    public String getEligibleServicesDescription() {
        Map<Integer, String> names = getEligibleServicesMap();
        if (names.isEmpty()) {
            return LocalizationManager.getString(R.string.app_general_any);
        }

        return ListHelper.join(new ArrayList<>(names.values()), ", ");
    }
}
