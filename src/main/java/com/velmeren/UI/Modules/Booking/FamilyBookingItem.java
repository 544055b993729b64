/*
 * Shows one booking row: the appointment form plus a sub-contact picker, an alerts button, a
 * delete button and a tappable price. onCreateView wires these views, fills the picker from the
 * list given to setSubContactList, and preselects the booking's customer. Choosing a sub-contact
 * copies it into the inherited customer picker, redraws the row and notifies the listener.
 * invalidateView locks the form and hides the add-on button for cancelled or checked-out bookings.
 * Each price recalculation is stored in mTotalPrice and reported through
 * onFamilyBookItemPriceChanged.
 */
package com.velmeren.UI.Modules.Booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.New.AppointmentFragment;
import com.velmeren.UI.Modules.Booking.New.BaseNewBookingFragment;
import com.velmeren.UI.Modules.Customers.CustomerDetailPopup;
import com.velmeren.UI.Modules.Customers.Detail.CustomerDetailFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.isskit.Helpers.List.ListHelper;

import java.sql.Date;
import java.util.List;

public class FamilyBookingItem extends AppointmentFragment {

    private MaterialGlyphButton mAlertButton;
    private MaterialGlyphButton mDeleteButton;
    private OptionFormItem mSubContactItem;
    private EventListener mEventListener;
    private List<DBCustomer> mSubContactList;
    private double mTotalPrice;
    /**
     * Read only in invalidateView: while the booking is still editable, edit mode hides the delete
     * button.
     */
    private boolean isEditMode;
    /**
     * Only stored and returned here, for whatever container the owner places this row in.
     */
    private int containerId;
    private View mView;
    /**
     * Recomputed on every invalidateView from the booking's cancel dates and status.
     */
    private boolean isNotEditableStatus;
    /**
     * Cleared while updateSubContactList swaps the options, so restoring the selection does not
     * run setSubContact again.
     */
    private boolean shouldProcessFormEvents = true;
    private TextView mPriceTextView;

    /**
     * Lets the owner of the rows react to customer changes, price changes and delete taps.
     */
    public interface EventListener extends BaseNewBookingFragment.EventListener {
        void onCustomerSelected();
        void onFamilyBookItemPriceChanged();
        void onDeleteButtonPressed(FamilyBookingItem item);
    }

    public void setStartDate(Date value) {
        mDateItem.setValue(value);
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public double getTotalPrice() {
        return mTotalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        mTotalPrice = totalPrice;
    }

    @Override
    public DBCustomer getCustomer() {
        // Returns null until the inherited customer picker exists, so isEmpty and invalidateView
        // can call it before the view is built.
        return mCustomerPickerItem == null ? null : mCustomerPickerItem.getValue();
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Must be called before onCreateView, because the options are read only there; later changes
     * go through updateSubContactList.
     */
    public void setSubContactList(List<DBCustomer> mSubContactList) {
        this.mSubContactList = mSubContactList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);

        if (mView != null) {
            mSubContactItem = (OptionFormItem) mView.findViewById(R.id.sub_contacts_option_item);
            mAlertButton = (MaterialGlyphButton) mView.findViewById(R.id.alertsButton);
            mDeleteButton = (MaterialGlyphButton) mView.findViewById(R.id.deleteButton);
            mPriceTextView = (TextView) mView.findViewById(R.id.price_item);

            // Any option that is not a DBCustomer gets null as its label.
            mSubContactItem.setItemTextConverter(new ListHelper.ItemDelegate<Object, String>() {
                @Override
                public String getItem(Object sourceObject) {
                    if (!(sourceObject instanceof DBCustomer)) {
                        return null;
                    }

                    DBCustomer contact = (DBCustomer) sourceObject;
                    return contact.fullName;
                }
            });
            mSubContactItem.setOptionsModels(mSubContactList);

            // An existing booking preselects its customer in the sub-contact picker.
            final DBBooking booking = getBooking();
            if(booking != null) {
                mSubContactItem.setValue(booking.getCustomer());
            }

            mAlertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the customer popup on its Notes subpage for the customer currently
                    // picked in this row.
                    CustomerDetailPopup.show(FamilyBookingItem.this.getChildFragmentManager(), FamilyBookingItem.this.getCustomer(), CustomerDetailFragment.Subpage.Notes);
                }
            });

            mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEventListener != null) {
                        mEventListener.onDeleteButtonPressed(FamilyBookingItem.this);
                    }
                }
            });

            // The sub-contact and service-provider items share this light background colour and
            // show their accessory views.
            int color = getResources().getColor(R.color.ic_theme_colored_background_light_color);
            mSubContactItem.setBackgroundColorValue(color);
            mSubContactItem.setAccessoryViewHidden(false);
            // The validator makes choosing a sub-contact required before the form validates.
            mSubContactItem.addValidator(new NonEmptyObjectValidator());

            mServiceProviderItem.setBackgroundColorValue(color);
            mServiceProviderItem.setAccessoryViewHidden(false);

            mPriceTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showNumpad();
                }
            });
        }

        return mView;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        // The base class may call this before onCreateView, when this class's views are still
        // null.
        if (mView == null) {
            return;
        }

        // With no appointment price the label is blank rather than a formatted zero.
        mPriceTextView.setText(mAppointmentPrice == null ?
                "" : Money.formatCurrency(mAppointmentPrice.doubleValue()));

        final DBBooking booking = getBooking();
        // A booking with a status counts as locked once it has cancel dates or is checked out. A
        // new booking with a null statusId always stays editable.
        boolean shouldDisableForm = booking != null
                && booking.statusId != null
                && (booking.cancelDates != null || booking.getStatus() == DBBooking.BookingStatus.CheckedOut);

        isNotEditableStatus = shouldDisableForm;
        // booking is never null when shouldDisableForm is true, so the delete button shows the
        // status icon instead of the delete glyph.
        int iconResId = shouldDisableForm ? booking.getStatus().getIconId() : R.string.ic_delete;
        getForm().setReadOnly(isNotEditableStatus);
        mPriceTextView.setEnabled(!isNotEditableStatus);

        boolean hasContact = getCustomer() != null;
        boolean editModeStatusCheck = isEditMode && !isNotEditableStatus;
        // Example: a contact is set and edit mode is on. If the booking is editable, the button is
        // hidden. If it is locked, the button shows with the status icon.
        boolean showDeleteButton = hasContact && !editModeStatusCheck;

        mAddAddonButton.setVisibility(isNotEditableStatus ? View.GONE : View.VISIBLE);
        mDeleteButton.setVisibility(showDeleteButton ? View.VISIBLE : View.GONE);
        mDeleteButton.setIcon(iconResId);
    }

    @Override
    protected void showCustomerAlerts(String alertsString, String alertsToolTip) {
        super.showCustomerAlerts(alertsString, alertsToolTip);

        mAlertButton.setVisibility(isHasAlert() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_family_book_item;
    }

    @Override
    public void onFormItemValueChanged(FormItem formItem, Object newValue) {
        // Skipped while updateSubContactList mutes events. Otherwise the base class handles the
        // change first, then a sub-contact change is mirrored into the customer picker.
        if (!shouldProcessFormEvents) {
            return;
        }

        super.onFormItemValueChanged(formItem, newValue);

        if (formItem == mSubContactItem) {
            setSubContact((DBCustomer) newValue);
        }
    }

    protected void setSubContact(DBCustomer contact) {
        // Does nothing before the view is created.
        if (mCustomerPickerItem == null) return;

        mCustomerPickerItem.setValue(contact);

        invalidateView();
        // Re-entering with the customer picker lets the base class react as if the customer had
        // been picked directly. The listener is told only after that.
        onFormItemValueChanged(mCustomerPickerItem, contact);
        EventListener eventListener = mEventListener;
        if (eventListener != null) {
            eventListener.onCustomerSelected();
        }
    }

    public void updateSubContactList(List<DBCustomer> contactList) {
        shouldProcessFormEvents = false;

        mSubContactItem.setOptionsModels(contactList);

        // Reselects the current customer in the new option list.
        mSubContactItem.setValue(getCustomer());

        shouldProcessFormEvents = true;
    }

    @Override
    protected void calculateAndSetTotalPriceAndDuration() {
        // Stores the value from updatePriceAndDuration so the owner can read it through
        // getTotalPrice when notified.
        setTotalPrice(updatePriceAndDuration());

        EventListener eventListener = mEventListener;
        if (eventListener != null) {
            eventListener.onFamilyBookItemPriceChanged();
        }
    }

    public boolean isEmpty() {
        // True only when no customer, provider or service is chosen. Before the view exists the
        // items are null, so this returns false.
        return getCustomer() == null
                && mServiceProviderItem != null
                && mServiceProviderItem.getValue() == null
                && mServiceItem != null
                && mServiceItem.getValue() == null;
    }
}
