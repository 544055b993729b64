/*
 * Runs a screen that books several sub-contacts of one customer at once. It combines a form
 * (customer picker, date, charge-deposit switch) with a vertical container holding one child
 * FamilyBookingItem fragment per booking row. onCreateView inflates the subclass layout once and
 * wires the buttons, and onActivityCreated pushes the customer into the picker, refreshes
 * visibility and re-attaches rows whose container view is missing. Picking a customer rebuilds the
 * rows through invalidateCustomer. Row callbacks then add or remove rows, share out the
 * sub-contacts not yet chosen, and refresh the total. The shared mFamilyBookingItems list drives
 * the total, the filtering and the list handed to onSaveFamilyBooking.
 */
package com.velmeren.UI.Modules.Booking.New;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velmeren.DB.AlertCriteria;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingHeader;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Modules.Customers.CustomerDetailPopup;
import com.velmeren.UI.Modules.Customers.Detail.CustomerDetailFragment;
import com.velmeren.UI.Modules.Customers.Edit.CustomerEditDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.Specific.CustomerPickerItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subclasses supply the layout, the booking and row factories, the service type, the model-to-form
 * step and the reaction to form changes.
 */
public abstract class BaseFamilyBookingFragment extends FormFragment implements FamilyBookingItem.EventListener, CustomerEditDialog.EventListener {

    /**
     * Host callbacks: getListener casts the inherited listener to this type, so a host listener
     * that does not implement it makes that cast throw.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onSaveFamilyBooking(List<FamilyBookingItem> familyBookingItems, boolean isChargeDeposit);
        void onEditAddons(FamilyBookingItem familyBookingItem);
        void onEditNotes(FamilyBookingItem familyBookingItem);
        void onCancelFamilyBooking();
    }

    /**
     * Children of the current customer, from getChildren(true): the pool that rows pick from,
     * reloaded when the customer changes or a contact is edited.
     */
    protected List<DBCustomer> mSubContacts = new ArrayList<>();
    /**
     * One entry per visible row, in display order; final, so the list passed to
     * onSaveFamilyBooking is the live list.
     */
    protected final List<FamilyBookingItem> mFamilyBookingItems = new ArrayList<>();
    /**
     * Existing bookings used in edit mode: each becomes a row, and the first one supplies
     * mBookingHeader.
     */
    protected List<DBBooking> mFamilyBookings = new ArrayList<>();

    /**
     * Read here to choose the title resource, to decide whether invalidateCustomer loads existing
     * bookings or starts fresh, and passed on to every row.
     */
    protected boolean mIsEditMode;
    /**
     * Assigned in invalidateCustomer: the first existing booking's header in edit mode, a new
     * header otherwise.
     */
    protected DBBookingHeader mBookingHeader;

    protected CustomerPickerItem mCustomerPickerItem;
    protected DateFormItem mDateItem;
    protected SwitchFormItem mChargeDepositSwitchItem;

    private LinearLayout mContainerLayout;
    private LinearLayout mBlankLayout;
    private LinearLayout mTableHeaderLayout;
    private LinearLayout mTotalLayout;
    private TextView mTotalPriceTextView;
    private Button mCustomerDetailsButton;
    private Button mParentAlertsButton;
    private Button mAddOtherContactButton;
    private Button mDoneButton;
    private Button mCancelButton;

    public void setFamilyBookings(List<DBBooking> familyBookings) {
        mFamilyBookings = familyBookings;
    }

    private DBCustomer mCustomer;

    private DBCustomer getCustomer() {
        return mCustomer;
    }
    public void setCustomer(DBCustomer customer) {
        mCustomer = customer;
    }

    private Date mStartDate;

    public Date getStartDate() {
        return mStartDate;
    }
    public void setStartDate(Date startDate) {
        mStartDate = startDate;
    }

    private Date mEndDate;

    public Date getEndDate() {
        return mEndDate;
    }
    public void setEndDate(Date endDate) {
        mEndDate = endDate;
    }

    private DBBookingResources mDefaultResource;
    public DBBookingResources getDefaultResource() {
        return mDefaultResource;
    }
    public void setDefaultResource(DBBookingResources defaultResource) {
        mDefaultResource = defaultResource;
    }


    protected abstract @LayoutRes int getLayoutResId();

    protected abstract DBBooking createBooking();

    protected abstract FamilyBookingItem createFamilyBookItem();

    protected abstract void onDateItemChanged(FormItem formItem);

    protected abstract void modelToForm();

    protected abstract DBProductService.ServiceType getServiceType();

    /**
     * Cached root view, so a repeated onCreateView returns the same tree with its listeners and
     * row containers intact.
     */
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mView != null) {
            return mView;
        }

        mView = inflater.inflate(getLayoutResId(), container, false);
        // The form must be set before setup and modelToForm, which work on the inflated items.
        setForm((Form) mView.findViewById(R.id.form));

        setup(mView);

        // Opens the customer popup on its Notes subpage; does nothing while no customer is chosen.
        mParentAlertsButton.setOnClickListener(v -> {
            DBCustomer customer = getCustomer();
            if (customer == null) {
                return;
            }

            CustomerDetailPopup.show(getChildFragmentManager(), customer, CustomerDetailFragment.Subpage.Notes);
        });

        mCustomerDetailsButton.setOnClickListener(v -> {
            DBCustomer customer = getCustomer();
            if (customer == null) {
                return;
            }
            CustomerDetailPopup.show(getChildFragmentManager(), customer);
        });

        // The new contact is linked to the current customer as parent, and passing this as
        // listener routes the result to onCustomerEditDone.
        mAddOtherContactButton.setOnClickListener(v -> {
            DBCustomer customer = DBCustomer.createNew();
            customer.setParentCustomer(getCustomer());
            CustomerEditDialog.show(customer, getChildFragmentManager(), this);
        });

        mDoneButton.setOnClickListener(v -> {
            EventListener listener = getListener();
            if (listener == null) { return; }

            // The deposit switch is read when Done is pressed, so the last toggle before saving is
            // the one sent.
            boolean isChargeDeposit = mChargeDepositSwitchItem.getValue();

            listener.onSaveFamilyBooking(mFamilyBookingItems, isChargeDeposit);
        });

        mCancelButton.setOnClickListener(v -> {
            EventListener listener = getListener();
            if (listener == null) { return; }

            listener.onCancelFamilyBooking();
        });

        // Runs last, after every field from setup exists and every listener is attached.
        modelToForm();

        return mView;
    }

    /**
     * Looks up all views and child controls; subclasses overriding this must call it, because the
     * listeners in onCreateView dereference these fields.
     */
    protected void setup(View view) {
        mContainerLayout = view.findViewById(R.id.fragment_container_layout);
        mBlankLayout = view.findViewById(R.id.blank_layout);
        mTableHeaderLayout = view.findViewById(R.id.table_header_layout);
        mTotalLayout = view.findViewById(R.id.total_layout);
        mCustomerPickerItem = view.findViewById(R.id.customer_picker_item);
        mDateItem = view.findViewById(R.id.date_item);
        mTotalPriceTextView = view.findViewById(R.id.total_price_text_view);
        mCustomerDetailsButton = view.findViewById(R.id.show_customer_details_button);
        mParentAlertsButton = view.findViewById(R.id.parentAlertsButton);
        mAddOtherContactButton = view.findViewById(R.id.add_other_contact_button);
        mDoneButton = view.findViewById(R.id.done_button);
        mCancelButton = view.findViewById(R.id.cancel_button);
        mChargeDepositSwitchItem = view.findViewById(R.id.charge_deposit_switch_item);

        // The date item and customer picker need a fragment manager and a navigation fragment to
        // open their own pickers.
        mDateItem.setFragmentManager(getChildFragmentManager());
        mCustomerPickerItem.setNavigationFragment(getNavigationFragment());
    }

    @Override
    public EventListener getListener() {
        // Narrows the inherited listener to this screen's EventListener; the cast fails if the
        // host listener is another type.
        return (EventListener)super.getListener();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //** Add the right-side close button to the navigation item
        MaterialGlyphButton closeButton=new MaterialGlyphButton(getActivity(), null,com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        // The navigation close button behaves like the Cancel button.
        closeButton.setOnClickListener(v -> {
            EventListener listener = getListener();
            if (listener != null) {
                listener.onCancelFamilyBooking();
            }
        });
        getNavigationItem().setRightButton(closeButton);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The bottom bar is hidden while this screen is shown.
        NavigationFragment navigationFragment = getNavigationFragment();
        if (navigationFragment != null) {
            navigationFragment.setBottomBarHidden(true);
        }

        // Pushes a customer given earlier through setCustomer into the picker.
        if (mCustomerPickerItem != null) {
            mCustomerPickerItem.setValue(getCustomer());
        }

        invalidateView();
        // Rows created before the view existed, or whose container is gone, get their container
        // and fragment added now.
        restoreFamilyItems();
    }

    /**
     * Syncs visibility, title, picker and total with the current customer and rows; does nothing
     * before the view is inflated.
     */
    protected void invalidateView() {

        if (mView == null) {
            return;
        }

        AlertCriteria alertCriteria = new AlertCriteria()
                .includeBookingAlertNotes()
                .forCurrentLocationOnly(BookingSettings.forCurrentLocationOnly());

        DBCustomer customer = getCustomer();
        boolean hasCustomer = customer != null;
        // Alerts count only when a customer exists and has formatted alerts under booking-note
        // criteria, optionally limited to the current location by settings.
        boolean hasAlerts = hasCustomer && !customer.getFormattedAlerts(alertCriteria).isEmpty();

        mTableHeaderLayout.setVisibility(hasCustomer ? View.VISIBLE : View.GONE);
        mTotalLayout.setVisibility(hasCustomer ? View.VISIBLE : View.GONE);
        // The blank placeholder is the inverse of the table: it shows only when no customer is
        // chosen.
        mBlankLayout.setVisibility(hasCustomer ? View.GONE : View.VISIBLE);
        mCustomerDetailsButton.setVisibility(hasCustomer ? View.VISIBLE : View.GONE);
        mParentAlertsButton.setVisibility(hasAlerts ? View.VISIBLE : View.GONE);
        mAddOtherContactButton.setVisibility(hasCustomer ? View.VISIBLE : View.GONE);

        invalidateTitle(customer);

        mCustomerPickerItem.invalidate();

        // Total of all rows' prices, rebuilt on each refresh; with no rows it formats 0.
        mTotalPriceTextView.setText(Money.formatCurrency(getTotalPrice()));

        if (hasCustomer) {
            mAddOtherContactButton.setText(DBFormFieldSettings.getSubContactsTitle());
        }
    }

    private void invalidateTitle(@Nullable DBCustomer customer) {

        // The title uses only the last name, and an empty string when there is no customer.
        String personName = customer == null ? "" : customer.lastName;

        //** Navigation title
        @StringRes int servicesTitlePluralResId = R.string.appointments;

        DBProductService.ServiceType serviceType = getServiceType();
        // Boarding-related service types use their own name in the title; every other type falls
        // back to the plural "appointments" string.
        if (DBProductService.ServiceType.getBoardingRelatedTypes().contains(serviceType)) {
            servicesTitlePluralResId = serviceType.getNameResId();
        }
        String servicesTitle = LocalizationManager.getString(servicesTitlePluralResId).toLowerCase();
        String bookForFamilyTitleFormat = LocalizationManager.getString(mIsEditMode ? R.string.edit_family_booking : R.string.book_for_family);

        // The first placeholder receives the lowercased service title and the second the last
        // name, so the format resources must keep that order.
        String title = String.format(bookForFamilyTitleFormat, servicesTitle, personName);

        getNavigationItem().setTitle(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        invalidateView();
    }

    @Override
    public void onFormItemValueChanged(FormItem formItem, Object value) {
        // Picking a sub-contact switches the picker to its parent, so the family root is always
        // the chosen customer; the picked child is remembered in value.
        if (formItem == mCustomerPickerItem) {
            DBCustomer customer = (DBCustomer) value;
            boolean isSubContact = customer.hasParent();

            if (isSubContact) {
                customer = customer.getParentOrSelf();
                mCustomerPickerItem.setValue(customer, true, true, false);
            }

            mCustomer = customer;

            // Rebuilds the rows for the new customer before the picked child is assigned below.
            invalidateCustomer();

            // The picked child is put on the first row only after 100 ms, because the fragment
            // commit made in addFragment runs asynchronously and the row may not be attached yet.
            if (isSubContact && !mFamilyBookingItems.isEmpty()) {
                final DBCustomer subContact = (DBCustomer) value;
                new Handler().postDelayed(() -> mFamilyBookingItems.get(0).setSubContact(subContact), 100);
            }
        }

        // Called for every form item change, not only the date; subclasses must check which item
        // changed.
        onDateItemChanged(formItem);
    }

    /**
     * Reloads sub-contacts and rebuilds the rows; does nothing with no customer.
     */
    private void invalidateCustomer() {
        DBCustomer customer = getCustomer();
        if (customer == null) {
            return;
        }

        mSubContacts = customer.getChildren(true);

        // Edit mode appends a row per existing booking without clearing the current rows; with no
        // existing bookings it adds nothing.
        if (mIsEditMode) {
            DBBooking booking = mFamilyBookings.isEmpty() ? null : mFamilyBookings.get(0);
            if (booking == null) {
                return;
            }
            mBookingHeader = booking.getHeader();
            for (DBBooking tmpBooking : mFamilyBookings) {
                addFamilyBookItem(tmpBooking);
            }
        } else {
            // New mode detaches every current row and clears the list before starting over.
            for (FamilyBookingItem familyBookingItem : mFamilyBookingItems) {
                removeFragment(familyBookingItem);
            }
            mFamilyBookingItems.clear();

            // A customer without sub-contacts gets no rows, and mBookingHeader is left unchanged.
            if (mSubContacts.isEmpty()) {
                return;
            }

            mBookingHeader = new DBBookingHeader();

            addFamilyBookItem(createBooking());
        }
    }

    /**
     * Creates and attaches one row for the booking; returns null when the fragment is detached
     * from a context, so callers must check.
     */
    public FamilyBookingItem addFamilyBookItem(DBBooking booking) {
        if(getContext() == null) {
            return null;
        }

        // A fresh view id serves as the row's container id, and the row keeps it so its
        // FrameLayout can be found or removed later.
        int containerId = View.generateViewId();
        FamilyBookingItem fragment = createFamilyBookItem();
        fragment.setBooking(booking);
        fragment.setListener(getListener());
        fragment.setEventListener(this);
        // Computed before this row joins the list, so it excludes only contacts already chosen by
        // other rows.
        fragment.setSubContactList(getFilteredSubContactList());
        fragment.setMultiBookingMode(true);
        fragment.setContainerId(containerId);
        fragment.setEditMode(mIsEditMode);

        // Added to the list before attaching, so totals and filters include it even if the attach
        // is skipped.
        mFamilyBookingItems.add(fragment);
        addFragment(fragment);

        return fragment;
    }

    /**
     * Returns mSubContacts minus those chosen in any row, in mSubContacts order; for example,
     * children A, B, C with B chosen gives [A, C]. Matching relies on DBCustomer equality and
     * hashing.
     */
    protected List<DBCustomer> getFilteredSubContactList() {
        List<DBCustomer> result = new ArrayList<>();
        List<DBCustomer> subContacts = getSubContacts();
        Set<DBCustomer> selectedContactsSet = new HashSet<>(subContacts);

        for (DBCustomer subContact : mSubContacts) {
            if (!selectedContactsSet.contains(subContact)) {
                result.add(subContact);
            }
        }

        return result;
    }

    private List<DBCustomer> getSubContacts() {
        List<DBCustomer> result = new ArrayList<>();

        for (FamilyBookingItem familyBookingItem : mFamilyBookingItems) {
            DBCustomer customer = familyBookingItem.getCustomer();
            if (customer != null) {
                result.add(customer);
            }
        }

        return result;
    }

    /**
     * Re-attaches each row whose container view is missing from the layout; needs an activity.
     */
    private void restoreFamilyItems() {
        if (getActivity() == null) {
            return;
        }

        for (FamilyBookingItem fragment : mFamilyBookingItems) {
            int fragmentContainerId = fragment.getContainerId();
            View v = mContainerLayout.findViewById(fragmentContainerId);
            if (v == null) {
                addFragment(fragment);
            }
        }
    }

    /**
     * Ensures a FrameLayout with the row's container id exists, then places the row into it with
     * replace.
     */
    private void addFragment(FamilyBookingItem fragment) {

        if (getActivity() == null) {
            return;
        }

        if (fragment == null) {
            return;
        }

        int fragmentContainerId = fragment.getContainerId();
        View v = mContainerLayout.findViewById(fragmentContainerId);

        if (v==null) {
            FrameLayout frameLayout = new FrameLayout(getActivity());
            frameLayout.setId(fragmentContainerId);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            mContainerLayout.addView(frameLayout);
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment existingFragment = fragmentManager.findFragmentById(fragmentContainerId);

        // Skips rows already hosted in that container or already added anywhere, so repeated calls
        // do not add a row twice.
        if (existingFragment==fragment || fragment.isAdded()) {
            return;
        }

        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction()
                    .replace(fragmentContainerId, fragment);
            // After state is saved, a plain commit throws IllegalStateException, so state loss is
            // allowed instead.
            if (fragmentManager.isStateSaved()) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commit();
            }
        }
        catch (Exception ex) {
            // Transaction failures are logged, and the row stays in the list without being shown.
            LogManager.log(ex);
        }
    }

    /**
     * Detaches a row and removes its container view; without an activity nothing happens.
     */
    private void removeFragment(FamilyBookingItem fragment) {

        if (getActivity() == null) {
            return;
        }

        if (fragment == null) {
            return;
        }

        FragmentManager fragmentManager = getChildFragmentManager();

        try {
            // Prefers the fragment found in the row's container; otherwise removes the row through
            // whichever manager added it.
            Fragment existingFragment = fragmentManager.findFragmentById(fragment.getContainerId());
            if (existingFragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction().remove(existingFragment);
                // commitNow runs the removal synchronously, before the container view it lives in
                // is removed below.
                transaction.commitNowAllowingStateLoss();
            } else if (fragment.isAdded()) {
                FragmentTransaction die = fragment.getParentFragmentManager().beginTransaction().remove(fragment);
                die.commitNowAllowingStateLoss();
            }
        }
        catch (Exception ex) {
            LogManager.log(ex);
        }

        removeViewFromContainer(fragment.getContainerId());
    }

    private void removeViewFromContainer(int containerId) {
        View view = mContainerLayout.findViewById(containerId);
        if (view != null) {
            mContainerLayout.removeView(view);
        }
    }

    /**
     * Computes the unchosen pool now and gives each row its list after 100 ms, letting pending row
     * commits finish.
     */
    protected void updateFamilyBookItems() {
        List<DBCustomer> filteredSubContactList = getFilteredSubContactList();

        new Handler().postDelayed(() -> {
            for (FamilyBookingItem familyBookingItem : mFamilyBookingItems) {
                invalidateFamilyItem(familyBookingItem, filteredSubContactList);
            }
        }, 100);
    }

    /**
     * Each row's choices are the shared unchosen pool plus its own current contact, so it keeps
     * its selection; for example, pool [A, C] with a row on B gives [A, C, B]. The row also
     * receives the current start date and mode.
     */
    protected void invalidateFamilyItem(FamilyBookingItem item, List<DBCustomer> filteredSubContactList) {
        List<DBCustomer> subContactList = new ArrayList<>(filteredSubContactList);
        DBCustomer customer = item.getCustomer();
        if (customer != null) {
            subContactList.add(customer);
        }
        item.updateSubContactList(subContactList);
        item.setStartDate(getStartDate());
        item.setEditMode(mIsEditMode);
    }

    /**
     * Plain double sum of each row's price; no rounding is done here.
     */
    private double getTotalPrice() {
        double totalPrice = 0;
        for (FamilyBookingItem familyBookingItem : mFamilyBookingItems) {
            totalPrice += familyBookingItem.getTotalPrice();
        }
        return totalPrice;
    }

    /**
     * Adds an empty row only if there are fewer rows than sub-contacts and every row has a
     * contact. For example, 3 children and 2 filled rows add a third row, while 2 children and 2
     * rows add nothing.
     */
    @Override
    public void onCustomerSelected() {

        if (isAddItemAllowed() && isAllSubContactsSelected()) {
            addFamilyBookItem(createBooking());
        }

        updateFamilyBookItems();
    }

    @Override
    public void onDeleteButtonPressed(FamilyBookingItem item) {
        // Dropped from the list first, so the refreshed total and filters no longer count it.
        mFamilyBookingItems.remove(item);
        removeFragment(item);
        invalidateView();

        // Keeps at least one row: deleting the last row adds a new empty one, and so does the
        // room-and-all-filled case.
        if (mFamilyBookingItems.isEmpty() || (isAddItemAllowed() && isAllSubContactsSelected())) {
            addFamilyBookItem(createBooking());
        }

        updateFamilyBookItems();
    }

    /**
     * No effect on this screen.
     */
    @Override
    public void onDoneButtonPressed(BaseNewBookingFragment familyBookingItem) {

    }

    /**
     * No effect on this screen.
     */
    @Override
    public void onCancelButtonPressed(BaseNewBookingFragment appointmentFragment) {

    }

    /**
     * No effect on this screen.
     */
    @Override
    public void onBookMoreButtonPressed(BaseNewBookingFragment appointmentFragment) {

    }

    /**
     * True only while rows are strictly fewer than sub-contacts; with no sub-contacts it is always
     * false.
     */
    protected boolean isAddItemAllowed() {
        boolean canAddItem = mFamilyBookingItems.size() < mSubContacts.size();
        return canAddItem;
    }

    /**
     * True for an empty list, since no row lacks a contact.
     */
    private boolean isAllSubContactsSelected() {
        for (FamilyBookingItem fragment : mFamilyBookingItems) {
            if (fragment.getCustomer() == null) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onAppointmentPriceChanged(double oldPrice, AppointmentFragment appointmentFragment) {

    }

    @Override
    public void onFamilyBookItemPriceChanged() {
        invalidateView();
    }

    @Override
    public void onCalendarDateChanged(java.util.Date date) {
    }

    @Override
    public void onAppointmentPreviewCreated(DBBooking appointment, Long startOfFirstBookedDay) {

    }

    @Override
    public void onCustomerEditDone(DBCustomer editedCustomer) {
        DBCustomer value = mCustomerPickerItem.getValue();
        if (value == null) {
            return;
        }
        mSubContacts = value.getChildren(true);

        if (!isAllSubContactsSelected()) {
            for (FamilyBookingItem fragment : mFamilyBookingItems) {
                DBCustomer customer = fragment.getCustomer();
                if (customer != null) {
                    continue;
                }

                fragment.setSubContact(editedCustomer);
                break;
            }
        } else {
            FamilyBookingItem fragment = addFamilyBookItem(createBooking());
            if (fragment == null) {
                return;
            }
            fragment.setSubContact(editedCustomer);
        }

        onCustomerSelected();
    }
}
