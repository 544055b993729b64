/*
 * Builds a form for booking several contacts of one family at once: the user picks a parent
 * customer and a date, and each booking row is a FamilyBookingItem child fragment placed in its
 * own generated FrameLayout. modelToForm decides between edit mode (existing bookings, no preset
 * start date) and new mode, and choosing a customer rebuilds the rows through invalidateCustomer.
 * Rows report back through the listener callbacks; filling every row adds a blank one while free
 * sub-contacts remain, and updateFamilyBookItems pushes each row's contact choices and the date
 * after a short delay. Done drops empty rows and hands the rest, plus the deposit switch, to the
 * host EventListener; new rows share one DBBookingHeader.
 */
package com.velmeren.UI.Modules.Booking;

import androidx.fragment.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.DB.AlertCriteria;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingHeader;
import com.velmeren.DB.Models.DBBookingRetentionType;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.New.AppointmentFragment;
import com.velmeren.UI.Modules.Booking.New.BaseNewBookingFragment;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettingsFragment;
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
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Acts as listener both for its row fragments and for the sub-contact dialog opened by the
 * add-contact button, whose result arrives in onCustomerEditDone.
 */
public class FamilyBookingFragment extends FormFragment
        implements FamilyBookingItem.EventListener, CustomerEditDialog.EventListener {

    /**
     * Host callbacks; onSaveFamilyBooking receives this fragment's own row list after empty rows
     * were removed from it, along with the deposit switch value.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onSaveFamilyBooking(List<FamilyBookingItem> items, boolean chargeDeposit);

        void onCancelFamilyBooking();
    }

    private View mView;

    private LinearLayout mContainerLayout;
    private LinearLayout mBlankLayout;
    private LinearLayout mTableHeaderLayout;
    private LinearLayout mTotalLayout;
    private CustomerPickerItem mCustomerPickerItem;
    private DateFormItem mDateItem;
    private TextView mTotalPriceTextView;
    private SwitchFormItem mChargeDepositSwitchItem;

    private Button mDoneButton;
    private Button mCancelButton;

    private Button mCustomerDetailsButton;
    private Button mParentAlertsButton;


    private Button mAddOtherContactButton;

    /**
     * Must be set before onCreateView, because modelToForm calls isEmpty on it without a null
     * check.
     */
    private List<DBBooking> mExistingFamilyBookings;

    /**
     * Set in modelToForm and passed to every row through setEditMode.
     */
    private boolean mIsEditMode;
    /**
     * Shared by every booking made in createFamilyBooking, so all new rows of one family booking
     * point at the same header; a fresh header is made each time a new customer with sub-contacts
     * is chosen.
     */
    private DBBookingHeader mBookingHeader;
    /**
     * Children of the selected customer, reloaded on customer change and after the edit dialog;
     * this is the pool from which rows pick their contact.
     */
    private List<DBCustomer> mSubContacts = new ArrayList<>();
    /**
     * Row fragments in the order their containers were added; the deferred sub-contact selection
     * always targets index 0.
     */
    private final List<FamilyBookingItem> mFamilyBookingItems = new ArrayList<>();
    private Date mStartDate;


    public void setFamilyBookings(List<DBBooking> familyBookings) {
        mExistingFamilyBookings = familyBookings;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public void setStartDate(Date startDate) {
        mStartDate = startDate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view is returned as is, so listeners are attached and modelToForm runs only on
        // the first call.
        if (mView != null) {
            return mView;
        }
        mView = inflater.inflate(R.layout.fragment_family_book, container, false);
        setForm((Form) mView.findViewById(R.id.form));

        mContainerLayout = mView.findViewById(R.id.fragment_container_layout);
        mBlankLayout = mView.findViewById(R.id.blank_layout);
        mTableHeaderLayout = mView.findViewById(R.id.table_header_layout);
        mTotalLayout = mView.findViewById(R.id.total_layout);
        mCustomerPickerItem = mView.findViewById(R.id.customer_picker_item);
        mDateItem = mView.findViewById(R.id.date_item);
        mTotalPriceTextView = mView.findViewById(R.id.total_price_text_view);

        mCustomerDetailsButton = mView.findViewById(R.id.show_customer_details_button);
        mParentAlertsButton = mView.findViewById(R.id.parentAlertsButton);
        mAddOtherContactButton = mView.findViewById(R.id.add_other_contact_button);
        mDoneButton = mView.findViewById(R.id.done_button);
        mCancelButton = mView.findViewById(R.id.cancel_button);
        mChargeDepositSwitchItem = mView.findViewById(R.id.charge_deposit_switch_item);

        mCustomerPickerItem.setNavigationFragment(this.getNavigationFragment());

        mParentAlertsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final DBCustomer customer = getCustomer();
                if (customer == null) {
                    return;
                }
                CustomerDetailPopup.show(getChildFragmentManager(), customer, CustomerDetailFragment.Subpage.Notes);
            }
        });

        mCustomerDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final DBCustomer customer = getCustomer();
                if (customer == null) {
                    return;
                }
                CustomerDetailPopup.show(getChildFragmentManager(), customer);
            }
        });

        mAddOtherContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new contact is parented to the current customer; the button is visible only
                // when a customer is selected, per invalidateView.
                DBCustomer subContact = DBCustomer.createNew();
                subContact.setParentCustomer(getCustomer());
                CustomerEditDialog.show(subContact, getChildFragmentManager(), FamilyBookingFragment.this);
            }
        });

        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventListener eventListener = getListener();
                if(eventListener == null){
                    return ;
                }

                // Empty rows are removed through the iterator, since removing from the list inside
                // a for-each loop would throw ConcurrentModificationException; the same list
                // object is then handed to the listener.
                boolean isChargeDeposit = mChargeDepositSwitchItem.getValue();
                Iterator<FamilyBookingItem> iterator = mFamilyBookingItems.iterator();
                while(iterator.hasNext()){
                    if(iterator.next().isEmpty()){
                        iterator.remove();
                    }
                }
                eventListener.onSaveFamilyBooking(mFamilyBookingItems, isChargeDeposit);
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventListener eventListener = getListener();
                if(eventListener != null){
                    eventListener.onCancelFamilyBooking();
                }
            }
        });

        // Runs once per fragment instance because of the cached-view check above.
        modelToForm();
        return mView;
    }

    private DBCustomer getCustomer() {
        return mCustomerPickerItem.getValue();
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The navigation-bar close button behaves like the Cancel button.
        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, R.attr.ic_theme_closebutton_style);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventListener listener = getListener();
                if (listener != null) {
                    listener.onCancelFamilyBooking();
                }
            }
        });
        getNavigationItem().setRightButton(closeButton);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NavigationFragment navigationFragment = getNavigationFragment();
        if(navigationFragment != null){
            navigationFragment.setBottomBarHidden(true);
        }
        // Also called from onResume, so visibility, title and total are refreshed whenever the
        // fragment returns to the foreground.
        invalidateView();
    }

    private void invalidateView(){
        if(mView == null){
            return ;
        }

        // The parent alerts button appears only if the customer has formatted alerts under these
        // criteria: booking alert notes, limited to the current location when the booking settings
        // say so.
        AlertCriteria criteria = new AlertCriteria()
                .includeBookingAlertNotes()
                .forCurrentLocationOnly(BookingSettings.forCurrentLocationOnly());

        DBCustomer selectedCustomer = mCustomerPickerItem.getValue();
        boolean customerSelected = selectedCustomer != null;
        boolean hasParentAlerts = customerSelected && !selectedCustomer.getFormattedAlerts(criteria).isEmpty();

        mTableHeaderLayout.setVisibility(customerSelected ? View.VISIBLE : View.GONE);
        mTotalLayout.setVisibility(customerSelected ? View.VISIBLE : View.GONE);
        mBlankLayout.setVisibility(customerSelected ? View.GONE : View.VISIBLE);

        mCustomerDetailsButton.setVisibility(customerSelected ? View.VISIBLE : View.GONE);
        mParentAlertsButton.setVisibility(hasParentAlerts ? View.VISIBLE : View.GONE);
        mAddOtherContactButton.setVisibility(customerSelected ? View.VISIBLE : View.GONE);

        // Without a customer the title is still formatted, with an empty last name.
        String lastName = customerSelected ? selectedCustomer.lastName : "";
        String title = String.format(LocalizationManager.getString(mIsEditMode ? R.string.edit_family_booking : R.string.book_for_family), lastName);
        getNavigationItem().setTitle(title);

        mCustomerPickerItem.invalidate();
        // The total is the sum of all row prices, so 0 when there are no rows.
        mTotalPriceTextView.setText(Money.formatCurrency(getTotalPrice()));

        if(customerSelected){
            mAddOtherContactButton.setText(DBFormFieldSettings.getSubContactsTitle());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        invalidateView();
    }

    protected void modelToForm() {
        // Example: start date null and two existing bookings gives edit mode; a start date set,
        // even with bookings, gives new mode; null date with an empty list also gives new mode.
        mIsEditMode = getStartDate() == null && !mExistingFamilyBookings.isEmpty();
        DBCompany currentCompany = DBCompany.currentCompany();
        // The deposit switch is reset to off on every call and shown only when the current company
        // enables deposits and this is not an edit.
        boolean enableSwitch = currentCompany != null && currentCompany.enableDeposit && !mIsEditMode;

        mChargeDepositSwitchItem.setValue(false);
        mChargeDepositSwitchItem.setVisibility(enableSwitch ? View.VISIBLE : View.GONE);

        if(mIsEditMode){
            // In edit mode the first existing booking supplies the date and the customer for the
            // whole form.
            DBBooking familyBooking = mExistingFamilyBookings.get(0);
            if(familyBooking == null){
                return ;
            }

            DBCustomer customer = familyBooking.getCustomer();
            if(customer == null){
                return ;
            }

            setStartDate(familyBooking.getStartDate());

            // getParentOrSelf makes the picker show the family's parent even when the stored
            // booking belongs to a sub-contact.
            mCustomerPickerItem.setValue(customer.getParentOrSelf());
            mCustomerPickerItem.setNavigationFragment(null);
            mDateItem.setValue(familyBooking.getStartDate());
        } else {
            mDateItem.setValue(getStartDate());
        }
    }

    @Override
    public void onFormItemValueChanged(FormItem item, Object newValue) {
        if(item == mCustomerPickerItem){
            DBCustomer selectedCustomer = (DBCustomer) newValue;
            // Rows are always built for the parent, so picking a sub-contact switches the picker
            // to its parent first.
            boolean isSubContact = selectedCustomer.hasParent();
            DBCustomer customer = selectedCustomer;

            if (isSubContact) {
                customer = selectedCustomer.getParentOrSelf();
                mCustomerPickerItem.setValue(customer, true, true, false);
            }

            invalidateCustomer();

            // The delay is 100 ms, and only the first row receives the picked sub-contact.
            if (isSubContact && mFamilyBookingItems.size() > 0){
                // deferred selection in order the new item has been loaded
                new Handler().postDelayed(()-> {
                    FamilyBookingItem item1 = mFamilyBookingItems.get(0);
                    item1.setSubContact(selectedCustomer);
                }, 100);
            }
        }

        // A cleared date is ignored; otherwise the java.util.Date is converted to java.sql.Date
        // through its millisecond value and pushed to every row.
        if(item == mDateItem && mDateItem != null){
            java.util.Date date = (java.util.Date)mDateItem.getValue();
            if(date == null){
                return ;
            }

            Date startDate = new Date(date.getTime());
            setStartDate(startDate);
            updateFamilyBookItems();
        }
    }

    /**
     * Edit mode adds one row per existing booking; new mode first removes every current row and
     * its container, then reloads the children and adds a single blank row only when the customer
     * has at least one child.
     */
    private void invalidateCustomer() {
        DBCustomer customer = mCustomerPickerItem.getValue();
        if(customer == null){
            return ;
        }

        if(mIsEditMode){
            DBBooking familyBooking = mExistingFamilyBookings.isEmpty() ? null : mExistingFamilyBookings.get(0);
            if(familyBooking == null){
                return ;
            }

            mBookingHeader = familyBooking.getHeader();
            for(DBBooking item : mExistingFamilyBookings){
                addFamilyBookItem(item);
            }
        } else {
            for(FamilyBookingItem item : mFamilyBookingItems){
                removeFragment(item);
            }
            mFamilyBookingItems.clear();

            mSubContacts = customer.getChildren(true);
            if(mSubContacts.isEmpty()){
                return ;
            }

            // A new header here keeps rows of a newly chosen customer from sharing a header with
            // earlier rows.
            mBookingHeader = new DBBookingHeader();
            addFamilyBookItem(createFamilyBooking());
        }
    }

    /**
     * Each row gets a fresh view id so the FragmentManager can place it in its own FrameLayout;
     * the row is only offered contacts not already taken by other rows.
     */
    public FamilyBookingItem addFamilyBookItem(DBBooking familyBooking){
        int id = View.generateViewId();
        FrameLayout containerLayout = new FrameLayout(getActivity());
        containerLayout.setId(id);
        containerLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        FamilyBookingItem bookingItemFragment = new FamilyBookingItem();
        bookingItemFragment.setBooking(familyBooking);
        bookingItemFragment.setListener(getListener());
        bookingItemFragment.setEventListener(this);
        bookingItemFragment.setSubContactList(getFilteredSubContactList());
        bookingItemFragment.setMultiBookingMode(true);
        bookingItemFragment.setContainerId(id);
        bookingItemFragment.setEditMode(mIsEditMode);
        mContainerLayout.addView(containerLayout);
        mFamilyBookingItems.add(bookingItemFragment);

        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction()
                .add(containerLayout.getId(), bookingItemFragment)
                .commit();
        // Runs the transaction immediately so the row is attached before returning, letting
        // callers such as onCustomerEditDone call setCustomer on it right away.
        fragmentManager.executePendingTransactions();

        return bookingItemFragment;
    }

    /**
     * Creates the shared header on demand if none exists yet, and stamps the booking with the
     * current start date and the default retention type.
     */
    private DBBooking createFamilyBooking() {
        DBBooking familyBooking = new DBBooking();
        if(mBookingHeader == null){
            mBookingHeader = new DBBookingHeader();
        }

        familyBooking.startDate = getStartDate();
        familyBooking.setHeader(mBookingHeader);
        familyBooking.setRetentionType(DBBookingRetentionType.getDefaultRetentionType());
        return familyBooking;
    }

    /**
     * Returns sub-contacts not yet chosen in any row, using DBCustomer equality in a HashSet.
     * Example: children A, B, C with rows holding A and nothing gives B, C.
     */
    private List<DBCustomer> getFilteredSubContactList(){
        List<DBCustomer> customers = new ArrayList<>();
        Set<DBCustomer> selectedCustomers = new HashSet<>(getSubContacts());
        for(DBCustomer customer : mSubContacts){
            if(selectedCustomers.contains(customer)){
                continue;
            }

            customers.add(customer);
        }

        return customers;
    }
    /**
     * Collects the contacts chosen in rows, skipping rows with no contact yet.
     */
    private List<DBCustomer> getSubContacts(){
        List<DBCustomer> subContacts = new ArrayList<>();
        for(FamilyBookingItem item : mFamilyBookingItems){
            DBCustomer customer = item.getCustomer();
            if(customer == null){
                continue;
            }

            subContacts.add(customer);
        }

        return subContacts;
    }

    /**
     * The fragment is removed synchronously first, then its FrameLayout is found by the stored
     * container id and dropped from the container.
     */
    private void removeFragment(FamilyBookingItem fragment){
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction()
                .remove(fragment)
                .commit();
        fragmentManager.executePendingTransactions();
        removeViewFromContainer(fragment.getContainerId());
    }

    private void removeViewFromContainer(int id){
        View view = mContainerLayout.findViewById(id);
        if(view != null){
            mContainerLayout.removeView(view);
        }
    }

    /**
     * The free-contact list is computed now but applied after 100 ms; each row gets the free
     * contacts plus its own choice so that choice stays selectable. Example: children A, B, C with
     * rows A and B gives free [C], so row A gets [C, A] and row B gets [C, B].
     */
    private void updateFamilyBookItems(){
        List<DBCustomer> customers = getFilteredSubContactList();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for(FamilyBookingItem item : mFamilyBookingItems){
                    List<DBCustomer> filteredCustomers = new ArrayList<>(customers);
                    if(item.getCustomer() != null){
                        filteredCustomers.add(item.getCustomer());
                    }

                    item.updateSubContactList(filteredCustomers);
                    item.setStartDate(getStartDate());
                    item.setEditMode(mIsEditMode);
                }
            }
        }, 100);
    }

    private double getTotalPrice(){
        double totalPrice = 0;

        for(FamilyBookingItem item : mFamilyBookingItems){
            totalPrice += item.getTotalPrice();
        }

        return totalPrice;
    }

    /**
     * A blank row is added only when every row has a contact and there are fewer rows than
     * sub-contacts. Example: three children and two filled rows adds a third; with three rows
     * nothing is added.
     */
    @Override
    public void onCustomerSelected() {
        if(mFamilyBookingItems.size() < mSubContacts.size() && isAllSubContactsSelected()){
            addFamilyBookItem(createFamilyBooking());
        }

        updateFamilyBookItems();
    }

    /**
     * The row leaves the list before its fragment is removed, so invalidateView totals only the
     * remaining rows; if none remain, a blank row is always added so the form is never left
     * without one.
     */
    @Override
    public void onDeleteButtonPressed(FamilyBookingItem item) {
        mFamilyBookingItems.remove(item);
        removeFragment(item);
        invalidateView();
        if(mFamilyBookingItems.isEmpty() || (mFamilyBookingItems.size() < mSubContacts.size() && isAllSubContactsSelected())){
            addFamilyBookItem(createFamilyBooking());
        }

        updateFamilyBookItems();
    }

    /**
     * Returns true for an empty list, since no row lacks a contact.
     */
    private boolean isAllSubContactsSelected(){
        for(FamilyBookingItem item : mFamilyBookingItems){
            DBCustomer customer = item.getCustomer();
            if(customer == null){
                return false;
            }
        }

        return true;
    }

    @Override
    public void onFamilyBookItemPriceChanged() {
        invalidateView();
    }

    /**
     * The children are reloaded so the new contact counts toward mSubContacts; it goes into a new
     * row when all rows are filled, otherwise into the first empty row, and onCustomerSelected
     * then may add a further blank row.
     */
    @Override
    public void onCustomerEditDone(DBCustomer customer) {
        DBCustomer c = mCustomerPickerItem.getValue();
        if(c == null){
            return ;
        }

        mSubContacts = c.getChildren(true);

        boolean allSubContactSelected = isAllSubContactsSelected();
        if(allSubContactSelected){
            FamilyBookingItem item = addFamilyBookItem(createFamilyBooking());
            item.setCustomer(customer);
            onCustomerSelected();
            return ;
        }

        for(FamilyBookingItem item : mFamilyBookingItems){
            DBCustomer c1 = item.getCustomer();
            if(c1 == null){
                item.setCustomer(customer);
                break;
            }
        }

        onCustomerSelected();
    }

    /**
     * These callbacks are left empty; this fragment tracks row changes only through the
     * family-specific callbacks above.
     */
    @Override
    public void onAppointmentPriceChanged(double price, AppointmentFragment fragment) {

    }

    @Override
    public void onAppointmentPreviewCreated(DBBooking booking, Long previewRetrieveId) {

    }

    @Override
    public void onCalendarDateChanged(java.util.Date date) {

    }

    @Override
    public void onCancelButtonPressed(BaseNewBookingFragment fragment) {

    }

    @Override
    public void onDoneButtonPressed(BaseNewBookingFragment fragment) {
    }

    @Override
    public void onBookMoreButtonPressed(BaseNewBookingFragment fragment) {
    }
}
