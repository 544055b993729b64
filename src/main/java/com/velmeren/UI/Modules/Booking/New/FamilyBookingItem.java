/*
 * Shows one family member's row inside a multi-person booking, extending the appointment form with
 * a sub-contact dropdown, a notes-alert button, a delete button and a tappable price. The owner
 * passes the family list with setSubContactList before the view is built, since onCreateView fills
 * the dropdown from it, and later swaps it through updateSubContactList. Picking a sub-contact
 * copies it into the inherited customer picker, redraws the row and tells the EventListener. Price
 * recalculation stores the row total and also notifies it, so the owner can re-sum the rows.
 * Read-only state and the delete button's look come from the loaded booking's status on every
 * invalidateView.
 */
package com.velmeren.UI.Modules.Booking.New;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.CustomIconHelper;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.CustomerDetailPopup;
import com.velmeren.UI.Modules.Customers.Detail.CustomerDetailFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;

import java.sql.Date;
import java.util.List;

public class FamilyBookingItem extends AppointmentFragment {
    protected View mView;
    protected MaterialGlyphButton mDeleteButton;
    protected TextView mPriceTextView;
    protected boolean isNotEditableStatus;
    protected boolean isEditMode;

    private MaterialGlyphButton mAlertButton;
    private OptionFormItem mSubContactItem;
    private int containerId;
    private List<DBCustomer> mSubContactList;
    /**
     * Row total as returned by updatePriceAndDuration; the owner reads it after
     * onFamilyBookItemPriceChanged.
     */
    private double mTotalPrice;
    private EventListener mEventListener;
    /**
     * Cleared only during updateSubContactList, so replacing the options does not run
     * onFormItemValueChanged.
     */
    private boolean shouldProcessFormEvents = true;

    public void setStartDate(Date date) {
        mDateItem.setValue(date);
    }

    public void setEditMode(boolean value) {
        isEditMode = value;
    }

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int value) {
        containerId = value;
    }

    public double getTotalPrice() {
        return mTotalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        mTotalPrice = totalPrice;
    }

    public DBProductService getSelectedProductService() {
        return mServiceItem.getValue();
    }

    @Override
    public DBCustomer getCustomer() {
        return mCustomerPickerItem == null? null: mCustomerPickerItem.getValue();
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }
    public void setSubContactList(List<DBCustomer> subContactList) {
        mSubContactList = subContactList;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_family_book_item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            return null;
        }

        mSubContactItem = mView.findViewById(R.id.sub_contacts_option_item);
        mAlertButton = mView.findViewById(R.id.alertsButton);
        mDeleteButton = mView.findViewById(R.id.delete_button);
        mPriceTextView = mView.findViewById(R.id.price_item);

        // Opens the customer popup on its Notes page for whichever customer is selected at click
        // time.
        mAlertButton.setOnClickListener(v -> CustomerDetailPopup.show(getChildFragmentManager(), getCustomer(), CustomerDetailFragment.Subpage.Notes));

        // The row does not remove itself; removal is left to the listener, and with no listener
        // the tap does nothing.
        mDeleteButton.setOnClickListener(view -> {
            if (mEventListener != null) {
                mEventListener.onDeleteButtonPressed(FamilyBookingItem.this);
            }
        });

        // One background color shared by the sub-contact and service-provider items.
        int itemsBackgroundColor = this.getResources().getColor(com.velmeren.isskit.R.color.ic_theme_colored_background_light_color);

        mSubContactItem.setBackgroundColorValue(itemsBackgroundColor);
        mSubContactItem.setAccessoryViewHidden(false);
        mSubContactItem.addValidator(new NonEmptyObjectValidator());
        // Entries that are not DBCustomer render with null text; customers show their fullName.
        mSubContactItem.setItemTextConverter(item -> {
            if (!(item instanceof DBCustomer)) {
                return null;
            }

            return ((DBCustomer) item).fullName;
        });

        // Uses the list stored by setSubContactList, so calling that after the view exists has no
        // visible effect until updateSubContactList runs.
        updateSubContactItem(mSubContactList);

        // The provider item can be absent, so it is styled only when the layout has it.
        if (mServiceProviderItem != null) {
            mServiceProviderItem.setBackgroundColorValue(itemsBackgroundColor);
            mServiceProviderItem.setAccessoryViewHidden(false);
        }

        mPriceTextView.setOnClickListener(v -> showNumpad());

        return mView;
    }

    protected void updateSubContactItem(List<DBCustomer> subContactList){
        if(mSubContactItem == null)
            return;

        // Captured before the options are replaced, so the current customer is selected again in
        // the new list.
        DBCustomer selectedSubContact = getCustomer();

        mSubContactItem.setOptionsModels(subContactList);
        mSubContactItem.setValue(selectedSubContact);

        LinearLayout iconsLayout = mSubContactItem.getCustomIconsLayout();
        CustomIconHelper.setupIconsLayout(iconsLayout, selectedSubContact);
        mSubContactItem.setDropDownItemDrawListener((view, position) -> {
            // Dropdown position 0 maps to no customer and each later position to the list entry
            // one before it. For example, position 3 reads subContactList.get(2), while a position
            // past the list end yields null. The lambda reads the list passed in, not the field.
            DBCustomer item = position > 0 && subContactList != null && position - 1 < subContactList.size()
                    ? subContactList.get(position - 1)
                    : null;
            LinearLayout itemCustomIconsLayout = view.findViewById(R.id.custom_icons_layout);
            CustomIconHelper.setupIconsLayout(itemCustomIconsLayout, item, false);
        });
    }

    @Override
    protected void calculateAndSetTotalPriceAndDuration() {
        // The total is stored before notifying, so the listener reads the new value from
        // getTotalPrice.
        setTotalPrice(updatePriceAndDuration());
        if(mEventListener != null){
            mEventListener.onFamilyBookItemPriceChanged();
        }
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();
        if (mView == null) {
            return;
        }

        // This checks only that a customer is chosen.
        boolean isCustomerSelected = getCustomer() != null;

        // A null price shows an empty field instead of a formatted zero.
        mPriceTextView.setText(mAppointmentPrice == null ? "" : Money.formatCurrency(mAppointmentPrice));

        DBBooking booking = getBooking();
        // A booking is locked when it has a status id and is either cancelled (cancelDates set) or
        // checked out; a row with no booking stays editable.
        isNotEditableStatus = booking != null && booking.statusId != null
                && (booking.cancelDates != null || booking.getStatus() == DBBooking.BookingStatus.CheckedOut);
        // When locked, booking is non-null here because the flag requires it, and the delete
        // button shows the status icon instead of the delete glyph.
        int deleteIconResId = isNotEditableStatus ? booking.getStatus().getIconId() : com.velmeren.isskit.R.string.ic_delete;

        getForm().setReadOnly(isNotEditableStatus);
        mPriceTextView.setEnabled(!isNotEditableStatus);

        // Delete shows only once a customer is chosen, and in edit mode only for a locked booking.
        // For example, edit mode on a checked-out booking shows the status icon, while edit mode
        // on an open booking hides the button.
        boolean isDeleteButtonVisible = isCustomerSelected && (!isEditMode || isNotEditableStatus);
        mAddAddonButton.setVisibility(isNotEditableStatus ? View.GONE : View.VISIBLE);
        mDeleteButton.setVisibility(isDeleteButtonVisible ? View.VISIBLE : View.GONE);
        mDeleteButton.setIcon(deleteIconResId);

        // In edit mode the sub-contact is fixed.
        mSubContactItem.setAccessoryViewHidden(isEditMode);
        mSubContactItem.setInEditableState(!isEditMode);
    }

    @Override
    protected void showCustomerAlerts(String source, String message) {
        // Alerts from any other source are ignored entirely and are not passed to the base class.
        if(!"ALERTS_SOURCE_NOTES".equals(source))
            return;

        super.showCustomerAlerts(source, message);

        // Visibility follows isHasAlert after the base class has handled the notes message.
        mAlertButton.setVisibility(isHasAlert()? View.VISIBLE: View.GONE);
    }

    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        if(!shouldProcessFormEvents)
            return;

        // The base class sees every change first; the sub-contact case then runs on top of it.
        super.onFormItemValueChanged(item, value);
        if(item == mSubContactItem){
            setSubContact((DBCustomer)value);
        }
    }

    protected void setSubContact(DBCustomer selectedSubContact){
        if(mCustomerPickerItem == null)
            return;

        // The sub-contact becomes the row's customer; the method returns early when the form has
        // no customer picker.
        mCustomerPickerItem.setValue(selectedSubContact);
        invalidateView();
        // Re-enters this handler with the picker as the item, so the base class reacts as if the
        // picker changed. That item is not mSubContactItem, so the sub-contact branch does not
        // repeat.
        onFormItemValueChanged(mCustomerPickerItem, selectedSubContact);
        // Notified last, after the form and view already reflect the new customer.
        if(mEventListener != null)
            mEventListener.onCustomerSelected();
    }

    public void updateSubContactList(List<DBCustomer> subContactList){
        // Form value callbacks are suppressed while the options are replaced
        shouldProcessFormEvents = false;
        updateSubContactItem(subContactList);
        shouldProcessFormEvents = true;
    }

    public boolean isEmpty(){
        // True only when no customer is chosen and both the provider and service items exist with
        // empty values. If either item is missing from the layout, the row never counts as empty.
        return getCustomer() == null &&
                (mServiceProviderItem != null && mServiceProviderItem.getValue() == null) &&
                (mServiceItem != null && mServiceItem.getValue() == null);
    }

    /**
     * Callbacks that the owner of the rows implements, on top of the base booking listener.
     */
    public interface EventListener extends BaseNewBookingFragment.EventListener{

        void onDeleteButtonPressed(FamilyBookingItem bookingItem);

        void onCustomerSelected();

        void onFamilyBookItemPriceChanged();
    }
}
