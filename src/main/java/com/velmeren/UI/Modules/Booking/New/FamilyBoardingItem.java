/*
 * Binds one boarding booking row in a family booking form: a pet, a boarding service, a resource,
 * add-ons and per-type notes, all tied to one DBBooking. modelToForm loads an existing booking
 * into the pickers and local fields. Setters and form callbacks then recompute the total price and
 * reload the resource options as the user edits. formToModel writes that state back onto the
 * booking and returns the entities to persist. An optional AdditionalListener owner edits notes
 * and add-ons, is told of resource picks, and supplies pending resource ids that feed the resource
 * option lookup.
 */
package com.velmeren.UI.Modules.Booking.New;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.DB.Models.DBBookingCustomerNoteMap;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBCustomerNoteType;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeService;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.CustomerDetailPopup;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.Specific.AddOnPickerItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class FamilyBoardingItem extends FamilyBookingItem {
    protected Button mAddNotesButton;
    protected TextView mAddonDescriptionTextView;
    protected FA6GlyphView mExpiredDatesButton;

    protected Date mStartDate;
    protected Date mEndDate;

    /**
     * Note text keyed by log type. It stays null until modelToForm finds a non-empty note or
     * setBoardingNotes is called; getAdditionalNote treats null or empty as having no extra notes
     * to save.
     */
    protected Map<DBBookingLog.Type, String> mBoardingNotes;
    protected String mCustomerNote;

    /**
     * Null means no add-ons; read it through getAddons, which turns null into an empty list.
     */
    protected List<DBBookingAddon> mAddons;
    /**
     * Optional owner callback; every use checks for null, so without it the notes and add-on
     * buttons do nothing.
     */
    protected AdditionalListener mAdditionalListener;

    public void setAdditionalListener(AdditionalListener additionalListener) {
        mAdditionalListener = additionalListener;
    }

    @Override
    public DBProductService.ServiceType getDefaultServiceType() {
        return DBProductService.ServiceType.Boarding;
    }

    @Override
    public void setStartDate(java.sql.Date startDate) {
        mStartDate = startDate;
        invalidateExpiredDatesView();
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public void setEndDate(Date endDate) {
        mEndDate = endDate;
    }

    /**
     * The day count multiplies the daily price in updatePriceAndDuration. For example, 40 per day
     * for 3 days plus 15 in add-ons gives 135. Resource options are then reloaded with validation,
     * so a pick that is no longer selectable is cleared.
     */
    public void setDaysCount(int daysCount) {
        mTotalDuration = daysCount;

        setTotalPrice(updatePriceAndDuration());
        invalidateResourceView(true);
    }

    @Override
    public String getCustomerNoteValue() {
        return mCustomerNote;
    }

    public void setCustomerNoteValue(String customerNote) {
        mCustomerNote = customerNote;
    }

    public Map<DBBookingLog.Type, String> getBoardingNotes() {
        return mBoardingNotes;
    }

    public void setBoardingNotes(Map<DBBookingLog.Type, String> boardingNotes) {
        mBoardingNotes = boardingNotes;
    }

    public List<DBBookingAddon> getAddons() {
        // Never returns null, so getAddonTotal, invalidateAddonView and updateOrCreateAddOnsFor
        // can iterate it without checks.
        return mAddons == null ? Collections.emptyList() : mAddons;
    }

    public void setAddons(List<DBBookingAddon> addons) {
        // Totals are recomputed before the label is redrawn, so the add-on count and sum shown
        // match the new list.
        mAddons = addons;

        calculateAndSetTotalPriceAndDuration();
        invalidateAddonView();
    }

    @Override
    protected void setSubContact(DBCustomer customer) {
        super.setSubContact(customer);

        invalidateResourceView(true);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_boarding_family_book_item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        // Returns early when the parent inflated nothing, because the lookups and listeners below
        // need the view.
        if (mView == null) {
            return null;
        }

        mAddNotesButton = view.findViewById(R.id.add_notes);

        mAddonDescriptionTextView = view.findViewById(R.id.addon_description_text_view);
        mExpiredDatesButton = view.findViewById(R.id.expiredDatesButton);

        mAddNotesButton.setOnClickListener(view -> {
            if (mAdditionalListener == null) {
                return;
            }

            mAdditionalListener.onEditNotes(this);
        });

        mAddAddonButton.setOnClickListener(v -> {
            if (mAdditionalListener == null) {
                return;
            }

            mAdditionalListener.onEditAddons(this);
        });

        // Opens the current pet's details from the expiring-dates badge; does nothing when no pet
        // is picked.
        mExpiredDatesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBCustomer customer = getCustomer();
                if (customer == null) {
                    return;
                }

                CustomerDetailPopup.show(getChildFragmentManager(), customer);
            }
        });

        // Runs after the view fields are bound, so the resource picker gets its validators and
        // draw listener before it is first shown.
        setupResourceView();

        return mView;
    }

    @Override
    protected void setup() {
        if (view == null) {
            return;
        }

        FragmentManager fm = getChildFragmentManager();

        mServiceItem.setFragmentManager(fm);
        mServiceItem.addValidator(new NonEmptyObjectValidator());
        mServiceItem.setNavigationFragment(getNavigationFragment());
        mServiceItem.setShowNumpadListener(this);
        mServiceItem.setMultiBookingMode(mIsMultiBookingMode);
        mServiceItem.setServiceType(getDefaultServiceType());
        mServiceItem.setServiceTypes(List.of(getDefaultServiceType()));
        mServiceItem.setEmployee(getSelectedServiceProvider());

        mCustomerPickerItem.addValidator(new NonEmptyObjectValidator());
        mCustomerPickerItem.setNavigationFragment(getNavigationFragment());
        mCustomerPickerItem.setOtherContactOnly(true);
    }

    @Override
    public boolean isEmpty() {
        // A row counts as empty only when no pet is picked, whatever the service or price.
        return getCustomer() == null;
    }

    @Override
    protected void invalidateView() {
        if (mView == null) {
            return;
        }

        mCustomerPickerItem.invalidate();

        mServiceItem.setNewEmployeeServicePrice(mAppointmentPrice);
        mServiceItem.invalidate();

        mPriceTextView.setText(mAppointmentPrice == null ? "" : Money.formatCurrency(mAppointmentPrice));

        invalidateAddonView();

        DBBooking mainAppointment = getBooking();
        // The booking is locked once it has a status and is either cancelled (cancelDates set) or
        // checked out. In that case the delete button shows the status icon instead of the delete
        // glyph.
        isNotEditableStatus = mainAppointment != null && mainAppointment.statusId != null &&
            (mainAppointment.cancelDates != null || mainAppointment.getStatus() == DBBooking.BookingStatus.CheckedOut);

        int btnIcon = isNotEditableStatus ? mainAppointment.getStatus().getIconId() : com.velmeren.isskit.R.string.ic_delete;

        getForm().setReadOnly(isNotEditableStatus);
        mPriceTextView.setEnabled(!isNotEditableStatus);
        // The delete button shows for a new row with a pet, or for a locked row, where it carries
        // the status icon.
        boolean showDeleteButton = getCustomer() != null && (!isEditMode || isNotEditableStatus);

        if (mResourceItem != null) {
            mResourceItem.invalidate();
            // The resource picker is hidden whenever the current lookup yields no options.
            mResourceItem.setHidden(mResourceItem.getOptionModels().isEmpty());
        }

        mAddAddonButton.setVisibility(isNotEditableStatus ? View.GONE : View.VISIBLE);
        mDeleteButton.setVisibility(showDeleteButton ? View.VISIBLE : View.GONE);
        mDeleteButton.setIcon(btnIcon);
    }

    private void invalidateAddonView() {
        if (mAddonDescriptionTextView == null) {
            return;
        }

        String description = LocalizationManager.getString(R.string.count_addons_with_total,
            getAddons().size(), Money.formatCurrency(getAddonTotal()));
        mAddonDescriptionTextView.setText(description);
    }

    @Override
    protected void showCustomerAlerts(String customerAlert, String petAlert) {
        super.showCustomerAlerts(customerAlert, petAlert);

        invalidateExpiredDatesView();
    }

    /**
     * The badge shows only when a pet and a start date are known and the pet has dates expiring as
     * of that start date.
     */
    private void invalidateExpiredDatesView() {
        if (mExpiredDatesButton == null) {
            return;
        }

        DBCustomer customer = getCustomer();
        Date startDate = getStartDate();
        boolean hasAppointmentDate = customer != null && startDate != null;
        boolean hasExpiringDates = hasAppointmentDate && !customer.getExpiringDates(startDate).isEmpty();
        mExpiredDatesButton.setVisibility(hasExpiringDates ? View.VISIBLE : View.GONE);
    }

    @Override
    protected DBEmployee getSelectedServiceProvider() {
        // Uses the booking's own employee, falling back to the current user for new bookings or
        // bookings without an employee.
        DBBooking mainAppointment = getBooking();
        return mainAppointment == null || mainAppointment.getEmployee() == null ?
            DBEmployee.getCurrentUser() : mainAppointment.getEmployee();
    }

    @Override
    protected void onFormServiceChanged(DBProductService formService, DBEmployeeService employeeService) {
        // A service change resets the daily price to the service's price, or 0 when it has none.
        // This overwrites any price loaded from the booking.
        mAppointmentPrice = formService != null && formService.price != null ? formService.price.doubleValue() : 0;

        invalidateResourceView(true);
        calculateAndSetTotalPriceAndDuration();
        invalidateView();
    }

    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        super.onFormItemValueChanged(item, value);

        // Tells the owner after a resource pick, so it can react, for example through the pending
        // ids it later returns.
        if (item == mResourceItem && mAdditionalListener != null) {
            mAdditionalListener.onResourceSelected(this);
        }
    }

    @Override
    protected void modelToForm() {
        DBBooking booking = getBooking();
        DBCompany currentCompany = DBCompany.currentCompany();
        if (booking == null || currentCompany == null) {
            return;
        }

        // The loaded status is kept so formToBooking writes it back unchanged. It stays null when
        // the booking has no status, which makes formToBooking use NotCheckedIn.
        mOriginalStatusId = booking.statusId == null ? null : booking.getStatus().getId();
        setServiceProvider(booking.getEmployee() == null ? DBEmployee.getCurrentUser() : booking.getEmployee());
        DBProductService productService = booking.getProductService() == null ? getDefaultProductService() : booking.getProductService();

        DBCustomerNote boardingNote = booking.getCustomerNote();
        mCustomerNote = boardingNote != null ? boardingNote.note : null;

        // Only non-empty notes are copied. The map is created lazily and existing entries are
        // overwritten, not cleared first.
        for (DBBookingLog.Type noteType : DBBookingLog.Type.getNotesSupported()) {
            DBCustomerNote note = booking.getNote(noteType);
            String text = note != null ? note.note : null;
            if (TextUtils.isEmpty(text)) {
                continue;
            }

            if (mBoardingNotes == null) {
                mBoardingNotes = new HashMap<>();
            }

            mBoardingNotes.put(noteType, text);
        }

        DBCustomer customer = booking.getCustomer();
        mCustomerPickerItem.setValue(customer);

        mAppointmentPrice = booking.price;
        mServiceItem.setValue(productService);

        setAddons(booking.getAddons());
        calculateAndSetTotalPriceAndDuration();

        setResourceToForm(booking);

        getForm().setDirty(false);
    }

    /**
     * Selects the option whose resource serverId matches the booking's resource. When the booking
     * has no resource, it takes the first selectable option; with no match, the value becomes
     * null.
     */
    protected void setResourceToForm(DBBooking booking) {
        if (mResourceItem == null) {
            return;
        }

        setupResourceView();

        List<DBBookingResources.ResourceInfo> resourceInfos = mResourceItem.getOptionModels();
        DBBookingResources bookingResource = booking.getResource();

        DBBookingResources.ResourceInfo selectedResourceInfo = bookingResource != null ?
            ListHelper.firstOrDefault(resourceInfos, resInfo -> Objects.equals(resInfo.resource.serverId, bookingResource.serverId)) :
            ListHelper.firstOrDefault(resourceInfos, DBBookingResources.ResourceInfo::isSelectable);

        mResourceItem.setValue(selectedResourceInfo);
    }

    /**
     * Validators are reset before the non-empty check is added, so calling this from both
     * onCreateView and setResourceToForm does not stack validators.
     */
    protected void setupResourceView() {
        if (mResourceItem == null) {
            return;
        }

        final int colorResId = com.velmeren.isskit.R.color.ic_theme_colored_background_light_color;
        final int color = ContextCompat.getColor(mResourceItem.getContext(), colorResId);

        mResourceItem.resetValidators();
        mResourceItem.addValidator(new NonEmptyObjectValidator());
        mResourceItem.setBackgroundColorValue(color);
        mResourceItem.setSelectionValidator(BoardingAppointmentFragment::canSelectResource);
        mResourceItem.setDropDownItemDrawListener((view, position) -> {
            List<DBBookingResources.ResourceInfo> resourceInfos = mResourceItem.getOptionModels();
            TextView textView = view.findViewById(android.R.id.text1);

            // Dropdown position 0 is a leading entry with no model, so options are offset by one:
            // position 3 draws resourceInfos[2]. Out-of-range positions keep their default text.
            int indexOfOption = position - 1;
            if (textView == null || indexOfOption < 0 || indexOfOption > resourceInfos.size() - 1) {
                return;
            }

            textView.setText(resourceInfos.get(indexOfOption).getDescription());
        });

        invalidateResourceView();
    }

    protected void invalidateResourceView() {
        invalidateResourceView(false);
    }

    /**
     * Remembers the selected resource's serverId, reloads the options for the current booking,
     * pet, service, dates and pending ids, then finds the same resource in the new list. With
     * validateSelected, a match that is no longer selectable is cleared unless it is the resource
     * already on the booking being edited. Otherwise the matched option (or null if it vanished)
     * is kept.
     */
    protected void invalidateResourceView(boolean validateSelected) {
        if (mResourceItem == null) {
            return;
        }

        DBBookingResources.ResourceInfo selectedResourceInfo = mResourceItem.getValue() instanceof DBBookingResources.ResourceInfo ?
            (DBBookingResources.ResourceInfo) mResourceItem.getValue() : null;
        DBBookingResources selectedResource = selectedResourceInfo != null ? selectedResourceInfo.resource : null;
        Integer resourceId = selectedResource != null ? selectedResource.serverId : null;

        List<DBBookingResources.ResourceInfo> resourceInfos = DBBookingResources.getResourceInfos(
            getBooking(), getCustomer(), mServiceItem.getValue(), getDateAndTime(), getSelectedEndDate(), getPendingResourceIds());
        mResourceItem.setOptionsModels(resourceInfos);

        selectedResourceInfo = ListHelper.firstOrDefault(resourceInfos, resInfo ->
            Objects.equals(resInfo.resource.serverId, resourceId));

        if (validateSelected && selectedResourceInfo != null && !selectedResourceInfo.isSelectable() && !isBookingResource(resourceId)) {
            mResourceItem.setValue(null);
        } else {
            mResourceItem.invalidateValue(selectedResourceInfo);
        }
    }

    /**
     * Only counts in edit mode, so in a new booking an unselectable resource is always cleared on
     * validation.
     */
    private boolean isBookingResource(Integer resourceId) {
        DBBooking booking = getBooking();
        if (isEditMode && booking != null) {
            DBBookingResources resource = booking.getResource();

            return resource != null && Objects.equals(resource.serverId, resourceId);
        }

        return false;
    }

    private Map<Long, Integer> getPendingResourceIds() {
        return mAdditionalListener == null ?
            Collections.emptyMap() : mAdditionalListener.getPendingResourceIds(this);
    }

    @Override
    public List<SyncableEntity> formToModel() {
        DBCompany currentCompany = DBCompany.currentCompany();
        if (currentCompany == null) {
            return Collections.emptyList();
        }

        DBBooking booking = getBooking();
        Date dateAndTime = getDateAndTime();

        List<SyncableEntity> entities = new ArrayList<>(formToBooking(booking, dateAndTime));

        updateOrCreateAddOnsFor(booking, null);

        if (!booking.isSaved()) {
            // An unsaved booking gets one active cleaning schedule for each time type that
            // supports cleaning. Saved bookings keep their existing schedules.
            for (DBBookingSchedule.TimeType timeType : DBBookingSchedule.TimeType.values()) {
                if (!timeType.isSupported(DBBookingLog.Type.Cleaning)) {
                    continue;
                }

                DBBookingSchedule schedule = new DBBookingSchedule(DBBookingLog.Type.Cleaning, booking);
                schedule.setTimeType(timeType);
                schedule.setActive(true);

                entities.add(schedule);
            }
        }

        Intent mbIntent = new Intent("NEW_APPOINTMENT_CREATED");
        mbIntent.putExtra("APPOINTMENT_MID", booking.mobileId);
        BroadcastManager.sendBroadcast(mbIntent);

        return entities;
    }

    @Override
    protected void updateOrCreateAddOnsFor(DBBooking booking, List<AddOnPickerItem> addOnItems) {
        List<DBBookingAddon> addons = booking.getAddons();

        for (DBBookingAddon addOn : getAddons()) {
            addOn.markAsUpdated();
            addOn.saveWithRelations();
            addons.remove(addOn);
        }

        for (DBBookingAddon addon : addons) {
            addon.markAsDeleted();
            addon.saveWithRelations();
        }
    }

    @Override
    protected List<SyncableEntity> formToBooking(DBBooking booking, Date date) {
        List<SyncableEntity> entities = new ArrayList<>();

        DBCustomer selectedPet = mCustomerPickerItem.getValue();
        DBProductService selectedService = mServiceItem.getValue();

        DBEmployee employee = getSelectedServiceProvider();
        DBBookingResources resource = getSelectedResource();

        Date endDate = getSelectedEndDate();
        DBCustomerNote petNote = processNote(booking, entities);
        processAdditionalNotes(booking, entities);

        // A recurring id is generated only once and reused on later saves.
        booking.reccuringId = booking.reccuringId == null ? UUID.randomUUID().toString() : booking.reccuringId;
        booking.shouldChargeDeposit = mChargeDepositSwitchItem.getValue();
        // Keeps the status loaded by modelToForm; a booking with no status starts as NotCheckedIn.
        booking.statusId = mOriginalStatusId == null ? DBBooking.BookingStatus.NotCheckedIn.getId() : mOriginalStatusId;
        booking.setTimeInterval(new java.sql.Date(date.getTime()), new java.sql.Date(endDate.getTime()));
        booking.setProductService(selectedService);
        booking.price = mAppointmentPrice;
        booking.setEmployee(employee);
        booking.setCustomer(selectedPet);
        booking.setResource(resource);
        booking.setCustomerNote(petNote);
        booking.markAsUpdated();
        booking.removeFromCache();

        DBWalkInCustomer walkInCustomer = DBWalkInCustomer.findWithAppointment(booking);
        if (walkInCustomer != null) {
            // A failure to set the pet on the walk-in record is logged, and the record is still
            // relinked and saved.
            try {
                walkInCustomer.setCustomer(selectedPet);
            } catch (Exception e) {
                LogManager.log(e);
            }

            walkInCustomer.setAppointment(booking);
            walkInCustomer.markAsUpdated();
            entities.add(walkInCustomer);
        }

        entities.add(booking);

        // Mark the booking as the last part and delete the previous last part
        DBBooking lastPartBooking = booking.getLastPart();
        if (lastPartBooking != null) {
            booking.isLastPart = true;

            lastPartBooking.isDeleted = true;
            lastPartBooking.markAsDeleted();

            entities.add(lastPartBooking);
        }

        return entities;
    }

    /**
     * For each supported note type with text, a deleted note is unlinked from the booking and any
     * other note is linked. Both the note and any returned link entity are saved.
     */
    private void processAdditionalNotes(DBBooking booking, List<SyncableEntity> entities) {
        if (booking == null) {
            return;
        }

        for (DBBookingLog.Type noteType : DBBookingLog.Type.getNotesSupported()) {
            DBCustomerNote additionalNote = getAdditionalNote(noteType, booking);
            if (additionalNote == null) {
                continue;
            }

            entities.add(additionalNote);

            DBBookingCustomerNoteMap noteMap = additionalNote.isDeleted ?
                booking.removeNote(additionalNote) : booking.setNote(additionalNote);
            if (noteMap != null) {
                entities.add(noteMap);
            }
        }
    }

    protected DBBookingResources getSelectedResource() {
        if (mResourceItem == null) {
            return null;
        }

        return mResourceItem.getValue() instanceof DBBookingResources.ResourceInfo ?
            ((DBBookingResources.ResourceInfo) mResourceItem.getValue()).resource : null;
    }

    /**
     * Returns null when there is no text for this type or no matching note type. Otherwise
     * prepareNote builds the note from the existing one and the new text.
     */
    private DBCustomerNote getAdditionalNote(DBBookingLog.Type noteType, DBBooking booking) {

        if (mBoardingNotes == null || mBoardingNotes.isEmpty()) {
            return null;
        }

        String noteText = mBoardingNotes.get(noteType);
        if (noteText == null) {
            return null;
        }

        DBCustomerNoteType noteTypeServer = DBCustomerNoteType.getByLogType(noteType);
        if (noteTypeServer == null) {
            return null;
        }

        DBCustomerNote existingNote = booking.getNote(noteType);

        return prepareNote(noteTypeServer, existingNote, noteText);
    }

    @Override
    protected Date getDateAndTime() {
        // Falls back to the current time when no start date is set; the end date below does the
        // same.
        return mStartDate == null ? DateUtil.now() : mStartDate;
    }

    @Override
    protected Date getSelectedEndDate() {
        return mEndDate == null ? DateUtil.now() : DateUtil.getCalendar(mEndDate).getTime();
    }

    /**
     * Picks a default only when exactly one boarding service exists. Limit 2 is enough to tell one
     * from many; zero or two or more results return null.
     */
    protected DBProductService getDefaultProductService() {
        List<DBProductService> productServices = new Select()
            .from(DBProductService.class)
            .where("isService = 1")
            .and("serviceTypeId = ?", getDefaultServiceType().getId())
            .limit(2)
            .execute();

        return productServices != null && productServices.size() == 1 ?
            productServices.get(0) : null;
    }

    @Override
    protected double updatePriceAndDuration() {
        return (mAppointmentPrice == null ? 0 : mAppointmentPrice) * mTotalDuration + getAddonTotal();
    }

    protected double getAddonTotal() {
        double total = 0;
        for (DBBookingAddon addon : getAddons()) {
            total += addon.price == null ? 0 : addon.price;
        }

        return total;
    }

    @Override
    public boolean validateEmployeeService() {
        return true;
    }

    /**
     * Implemented by the container that holds the rows. It edits notes and add-ons, hears about
     * resource picks, and supplies the pending resource ids that are passed to
     * DBBookingResources.getResourceInfos.
     */
    public interface AdditionalListener {
        void onEditNotes(FamilyBookingItem item);

        void onEditAddons(FamilyBookingItem item);

        void onResourceSelected(FamilyBookingItem item);

        Map<Long, Integer> getPendingResourceIds(FamilyBookingItem currentItem);
    }
}
