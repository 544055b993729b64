/*
 * A form item whose value is a single product service picked for an employee. The chosen service
 * is shown with its price, or name only in multi-booking mode. A tap opens either a pushed
 * InventoryItemsFragment list, when a navigation fragment and employee are present and the
 * employee has at most 20 matching services, or otherwise InventoryItemsPopup. Both paths end by
 * calling setValue and restoring the default text color that a failed validation turned red. The
 * employee, customer, category, service types and navigation fragment are plain fields. They are
 * read when the picker opens, so they need to be set before the user taps. A long press on a
 * filled item hands off to the ShowNumpadListener.
 */
package com.velmeren.UI.Shared.Forms.Specific;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBCategory;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeService;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Modules.Customers.InventoryItemsPopup;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.Items.InventoryItemsFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.TitleValueFormItem;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

public class ServicePickerItem extends TitleValueFormItem<DBProductService> implements View.OnClickListener, View.OnLongClickListener, InventoryItemsFragment.EventListener {
    /**
     * Above this many services for the employee, the popup is used instead of the pushed list.
     */
    private static final int MAX_COUNT_SERVICES_FOR_SELECT_WITHOUT_CATEGORIES = 20;
    protected DBProductService mSelectedService;
    protected DBEmployee mEmployee;
    protected DBCustomer mCustomer;
    protected DBCategory mCategory;
    protected boolean isMultiBookingMode;
    protected TextView mValueTextView;
    /**
     * Captured once at initialization and restored after each selection, undoing the red set by
     * showFailedValidationState.
     */
    protected Integer mDefaultTextColor;
    protected NavigationFragment mNavigationFragment;
    /**
     * The navigation bar's bottom bar state saved before the list is pushed and restored when it
     * is popped by back or by selection.
     */
    protected boolean mBottomBarHiddenOriginalState;
    protected DBProductService.ServiceType mServiceType = DBProductService.ServiceType.Service;
    /**
     * The default holds only Service; callers replace it whole through setServiceTypes.
     */
    protected List<DBProductService.ServiceType> mServiceTypes = List.of(DBProductService.ServiceType.Service);
    /**
     * When set, this price overrides both the employee-specific and the catalogue price in the
     * displayed text.
     */
    private Double mNewEmployeeServicePrice;
    protected ShowNumpadListener mShowNumpadListener;
    private FragmentManager mFragmentManager;
    public void setSelectedService(DBProductService aService) { mSelectedService = aService; }
    public void setMultiBookingMode(boolean aIsMultiBookingMode) { isMultiBookingMode = aIsMultiBookingMode; }
    /**
     * Null falls back to Service, so the filters built from it never see a null type.
     */
    public void setServiceType(DBProductService.ServiceType aServiceType) { mServiceType = aServiceType == null ? DBProductService.ServiceType.Service : aServiceType; }
    public void setServiceTypes(List<DBProductService.ServiceType> aServiceTypes) { mServiceTypes = aServiceTypes; }

    public FragmentManager getFragmentManager() {
        // Prefers the global fragment manager; the one given through setFragmentManager is only a
        // fallback.
        FragmentManager fragmentManager = ActivityManagerBase.getFragmentManager();
        return fragmentManager != null ? fragmentManager : this.mFragmentManager;
    }

    public void setFragmentManager(FragmentManager mFragmentManager) {
        this.mFragmentManager = mFragmentManager;
    }

    public void setNewEmployeeServicePrice(Double mNewEmployeeServicePrice) {
        this.mNewEmployeeServicePrice = mNewEmployeeServicePrice;
    }

    public void setShowNumpadListener(ShowNumpadListener aShowNumpadListener) {
        mShowNumpadListener = aShowNumpadListener;
    }

    public TextView getValueTextView() {
        return mValueTextView;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        invalidateView();
    }

    public ServicePickerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);
        mValueTextView = (TextView) findViewById(R.id.textViewItemValue);
        // Only the first captured color is kept, so a later red text color is never mistaken for
        // the default.
        if (mDefaultTextColor == null) {
            mDefaultTextColor = mValueTextView.getCurrentTextColor();
        }
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();
        if (mValueTextView != null) {
            // Placeholder shown while no service is selected.
            String textValue = LocalizationManager.getString(R.string.option_select);
            if (getValue() != null) {
                DBProductService productService = getValue();
                if (productService != null) {
                    textValue = isMultiBookingMode
                            ? productService.name
                            : String.format("%s (%s)", productService.name, Money.formatCurrency(getPrice(productService)));
                }
            }
            mValueTextView.setText(textValue);

            // Editability drives text enabling, tap and long press together.
            mValueTextView.setEnabled(isInEditableState());
            setClickable(isInEditableState());
            setLongClickable(isInEditableState());
        }
    }

    /**
     * Precedence: override price first. Then, for services, the price from the employee's
     * DBEmployeeService record, if one exists. Otherwise the product price, with null read as 0.
     */
    private double getPrice(DBProductService productService) {
        if (mNewEmployeeServicePrice != null) {
            return mNewEmployeeServicePrice;
        }

        double price = productService.price == null ? 0 : productService.price.doubleValue();
        if (productService.isService) {
            DBEmployeeService employeeService = DBEmployeeService.findBy(productService, mEmployee);
            if (employeeService != null) {
                price = employeeService.getPrice();
            }
        }
        return price;
    }

    public void setNavigationFragment(NavigationFragment navigationFragment) {
        mNavigationFragment = navigationFragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.form_item_service_picker;
    }

    @Override
    public void onClick(View view) {
        // Time slot mode only applies outside multi-booking. Without an employee, a tap proceeds
        // only in that mode, and selectServices then falls through to the popup.
        boolean isTimeSlotMode = BookingSettings.isTimeSlotModeEnabled() && !isMultiBookingMode;

        if (mEmployee == null && !isTimeSlotMode) {
            return;
        }

        selectServices();
    }

    @Override
    public void showFailedValidationState() {
        super.showFailedValidationState();
        // The shake and red text are shown only when there is no visible title to carry the error
        // state.
        if (getTitleTextView() == null || TextUtils.isEmpty(getTitle())) {
            Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.default_shake);
            mValueTextView.startAnimation(shakeAnimation);
            mValueTextView.setTextColor(Color.RED);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // The long press is consumed only when a value exists; otherwise it is passed on.
        if (getValue() != null) {
            if (mShowNumpadListener != null) {
                mShowNumpadListener.showNumpad();
            }
            return true;
        }
        return false;
    }

    public void selectServices() {
        // E.g. an employee with 25 matching services gets the popup. With 12 services and a
        // navigation fragment present, the pushed list is shown.
        if (mNavigationFragment == null
                || mEmployee == null
                || DBProductService.getEmployeeServicesCount(mEmployee.serverId, this.mServiceType, this.mServiceTypes) > MAX_COUNT_SERVICES_FOR_SELECT_WITHOUT_CATEGORIES) {

            showInventoryPopUp();
        } else {
            showServiceList();
        }
    }

    protected void showServiceList() {
        if (mNavigationFragment == null) {
            return;
        }

        // Saved before hiding the bar below, so back and selection can restore the prior state.
        mBottomBarHiddenOriginalState = mNavigationFragment.isBottomBarHidden();
        MaterialGlyphButton backButton = new MaterialGlyphButton(mNavigationFragment.getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_backbutton_style);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigationFragment.setBottomBarHidden(mBottomBarHiddenOriginalState);
                mNavigationFragment.popFragmentAnimated(false);
            }
        });

        InventoryItemsFragment fragment = new InventoryItemsFragment();
        fragment.getNavigationItem().setLeftButton(backButton);
        fragment.getNavigationItem().setTitle(mEmployee.getFullName());

        // A SQL fragment combining service types. For the plain Service type it is narrowed to
        // services enabled and not deleted for this employee, and a set category narrows it
        // further. The same filter governs search, display and scanning.
        String additionalFilter = String.format("isService = 1 and rmptProductTypeId is null and %s",
                DBProductService.ServiceType.buildServiceTypeFilter(this.mServiceTypes));
        if (this.mServiceType == DBProductService.ServiceType.Service) {
            additionalFilter = String.format("%s and id in (select productId from DBEmployeeService where employeeId = %s and isDeleted = 0 and isEnabled = 1)",
                    additionalFilter,
                    mEmployee.serverId);
        }
        if (mCategory != null) {
            additionalFilter = String.format("%s and categoryId = %s", additionalFilter, mCategory.serverId);
        }
        fragment.setAdditionalOrderBy(DBProductService.getServiceAvailabilityOrderBy(mCustomer, mEmployee));
        fragment.setAdditionalSearchFilter(additionalFilter);
        fragment.setAdditionalDisplayFilter(additionalFilter);
        fragment.setAdditionalScanFilter(additionalFilter);
        fragment.setListener(this);

        mNavigationFragment.pushFragmentAnimated(fragment, false);
        mNavigationFragment.setBottomBarHidden(true);
    }

    protected void showInventoryPopUp() {
        FragmentManager fragmentManager = getFragmentManager();
        // Quietly does nothing when no usable fragment manager exists.
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }

        InventoryItemsPopup.show(fragmentManager, mEmployee, mCustomer, null, mServiceType, mServiceTypes, (selectionInfo, selectedAsListItem) -> {
            // The popup result sets the value and clears any red error color.
            setValue(selectionInfo.getProductService());
            mValueTextView.setTextColor(mDefaultTextColor);
        });
    }

    public void setEmployee(DBEmployee employee) {
        mEmployee = employee;
    }

    public void setCustomer(DBCustomer customer) { mCustomer = customer; }

    public void setCategory(DBCategory category) { mCategory = category; }

    @Override
    public void onProductServiceSelected(InventoryItemsFragment itemsFragment, DBProductService productService, boolean selectAsListItem) {
        // The list is popped and the bottom bar restored before the value is applied.
        mNavigationFragment.setBottomBarHidden(mBottomBarHiddenOriginalState);
        mNavigationFragment.popFragmentAnimated(false);

        setValue(productService);
        mValueTextView.setTextColor(mDefaultTextColor);
    }

    /**
     * Implemented by the host to open a numpad when a filled item is long-pressed.
     */
    public interface ShowNumpadListener {
        void showNumpad();
    }
}
