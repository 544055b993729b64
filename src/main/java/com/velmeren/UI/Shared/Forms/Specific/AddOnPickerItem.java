/*
 * Shows one booking add-on row: a chosen product or service, its provider (salesperson), a price
 * and a duration, plus a delete button. The chosen item comes from a pushed inventory list or,
 * with no navigation fragment in multi-booking mode, from a popup. After a choice the price is
 * recomputed for the current provider and the product-selected callback fires. Changing the
 * provider option stores the new provider id, reprices and re-sends the value. The provider id
 * comes from the selected option first, then from the id copied off the booking add-on, and the
 * salesperson falls back to the inherited employee when there is no id.
 */
package com.velmeren.UI.Shared.Forms.Specific;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeService;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.SalesPerson;
import com.velmeren.UI.Modules.Customers.InventoryItemsPopup;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.Items.InventoryItemsFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

public class AddOnPickerItem extends ServicePickerItem implements View.OnLongClickListener, FormItem.EventListener {

    private Callback<AddOnPickerItem> onDeleteCallback;
    private Button mDeleteButton;
    private TextView mDescriptionTextView;
    private TextView mPriceTextView;
    private TextView mDurationTextView;
    /**
     * Source of the initial price and provider id; the stored copies below are read afterwards,
     * not this object.
     */
    private DBBookingAddon mBookingAddon;
    private ShowDetailsForItemListener mShowDetailsForItemListener;
    /**
     * Null means not yet priced; invalidateView then computes it from the current product and
     * provider.
     */
    private Double mAddonPrice;
    /**
     * Fallback provider id, used by getProviderId only while no salesperson option is selected.
     */
    private Integer mProviderId;
    private List<DBEmployee> mEmployeeList;
    private OptionFormItem mSalespersonItem;
    private Callback<AddOnPickerItem> onProductSelectedCallback;

    public DBBookingAddon getBookingAddon() {
        return mBookingAddon;
    }

    /**
     * Copying price and provider id here lets an existing add-on keep its stored price instead of
     * being repriced, since invalidateView only prices when the value is null. A null add-on
     * clears both.
     */
    public void setBookingAddon(DBBookingAddon bookingAddon) {
        mBookingAddon = bookingAddon;
        mAddonPrice = mBookingAddon == null ? null : mBookingAddon.price;

        mProviderId = mBookingAddon != null ? mBookingAddon.providerId : null;
        // Rebuilding the options binds each SalesPerson to the current service and reselects the
        // provider just stored in mProviderId.
        if (isMultiBookingMode) {
            setupProvider(getValue());
        }
        setPriceTextView();
    }

    public void setShowDetailsForItemListener(ShowDetailsForItemListener showDetailsForItemListener) {
        this.mShowDetailsForItemListener = showDetailsForItemListener;
    }

    public interface ShowDetailsForItemListener {
        void showDetailsForItem(DBProductService item, AddOnPickerItem pickerItem);
    }

    public AddOnPickerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Callback<AddOnPickerItem> getOnDeleteCallback() {
        return onDeleteCallback;
    }

    public void setOnDeleteCallback(Callback<AddOnPickerItem> onDeleteCallback) {
        this.onDeleteCallback = onDeleteCallback;
    }

    public Callback<AddOnPickerItem> getOnProductSelectedCallback() {
        return onProductSelectedCallback;
    }

    public void setOnProductSelectedCallback(Callback<AddOnPickerItem> onProductSelectedCallback) {
        this.onProductSelectedCallback = onProductSelectedCallback;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.form_item_addon_picker;
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        // Each view may be absent from the layout, so every listener below is attached only when
        // its view was found.
        super.instanceInitialize(attrs);

        setLongClickable(true);
        setOnLongClickListener(this);

        mDeleteButton = (Button) this.findViewById(R.id.deleteButton);
        mDescriptionTextView = (TextView) this.findViewById(R.id.descriptionTextView);
        mPriceTextView = (TextView) this.findViewById(R.id.price_item);
        mDurationTextView = (TextView) findViewById(R.id.service_time_item);
        mSalespersonItem = (OptionFormItem) this.findViewById(R.id.addon_provider_item);

        if (mDeleteButton != null) {
            mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Callback<AddOnPickerItem> callback = getOnDeleteCallback();
                    if (callback != null) {
                        // The delete button only reports the row to its owner; removing it is left
                        // to the callback.
                        callback.onSuccess(AddOnPickerItem.this);
                    }
                }
            });
        }
        if (mPriceTextView != null) {
            mPriceTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DBProductService productService = getValue();

                    if (mShowDetailsForItemListener != null && productService != null) {
                        mShowDetailsForItemListener.showDetailsForItem(productService, AddOnPickerItem.this);
                    }
                }
            });
        }
        if (mDurationTextView != null) {
            mDurationTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        if (mSalespersonItem != null) {
            mSalespersonItem.setListener(this);
            // The employee list is loaded only here, so setupProvider relies on this branch having
            // run and on the salesperson item existing.
            mEmployeeList = DBEmployee.getEmployeesByRole(DBEmployee.EmployeeRole.RegisterEmployee.getBitMask());
            setupProvider(getValue());
        }
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        DBProductService productService = getValue();

        if (mValueTextView != null) {
            String text = LocalizationManager.getString(R.string.option_select);
            if (productService != null) {
                // Pricing happens lazily here only when no price is stored, so a price loaded from
                // a booking add-on or set by a selection is not overwritten.
                if (getAddonPrice() == null) {
                    setupPrice(productService);
                }
                // Multi-booking mode shows the price only in the separate price view; otherwise it
                // is appended, e.g. a service named Wash priced 12.5 shows "Wash (" followed by
                // the formatted 12.5 and ")".
                text = isMultiBookingMode ? productService.name :
                        String.format("%s (%s)", productService.name, Money.formatCurrency(getAddonPrice()));
            }
            mValueTextView.setText(text);
        }

        this.setPriceTextView();

        DBEmployeeService employeeService;
        if (mDurationTextView != null) {
            // Duration depends on the product and the salesperson together; when no matching
            // employee service or time exists the text keeps its earlier value.
            employeeService = DBEmployeeService.findBy(productService, getSalesperson());

            if (employeeService != null && employeeService.serviceTime != null) {
                mDurationTextView.setText(String.valueOf(employeeService.serviceTime));
            }

            mDurationTextView.setEnabled(isInEditableState());
        }

        if (mDeleteButton != null) {
            mDeleteButton.setEnabled(isInEditableState());
        }

        if (mDescriptionTextView != null) {
            mDescriptionTextView.setEnabled(isInEditableState());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        DBProductService productService = getValue();

        // The long click is consumed whenever a navigation fragment and a value exist, even when
        // no details listener is set.
        if (mNavigationFragment != null && productService != null) {
            if (mShowDetailsForItemListener != null) {
                mShowDetailsForItemListener.showDetailsForItem(productService, this);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void showServiceList() {
        // Without a navigation fragment only multi-booking mode can pick an item, through the
        // popup; otherwise the tap does nothing.
        if (mNavigationFragment == null) {
            if (isMultiBookingMode) {
                showInventoryPopUp();
            }
            return;
        }

        DBEmployee provider = getSalesperson();

        if (provider == null) {
            // Do not allow the user to see available items until the sales person has been selected
            return;
        }

        // Remembered so the close button can restore the bottom bar exactly as it was before the
        // list was pushed.
        mBottomBarHiddenOriginalState = mNavigationFragment.isBottomBarHidden();

        Switch productsSwitch = new Switch(mNavigationFragment.getActivity(), null);
        productsSwitch.setText(R.string.show_products);

        MaterialGlyphButton crossButton = new MaterialGlyphButton(mNavigationFragment.getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_backbutton_style);

        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigationFragment.setBottomBarHidden(mBottomBarHiddenOriginalState);
                mNavigationFragment.popFragmentAnimated(false);
            }
        });

        final InventoryItemsFragment inventoryItemsFragment = new InventoryItemsFragment();
        inventoryItemsFragment.getNavigationItem().setLeftButton(crossButton);
        inventoryItemsFragment.getNavigationItem().setRightButton(productsSwitch);
        inventoryItemsFragment.getNavigationItem().setTitle(provider.getFullName());

        // The filter is raw SQL; for provider serverId 42 and category serverId 7 with the Service
        // type it ends in "employeeId = 42 and isDeleted = 0 and isEnabled = 1) and categoryId =
        // 7".
        String serviceFilter = String.format("isService = 1 and rmptProductTypeId is null and %s",
                DBProductService.ServiceType.buildServiceTypeFilter(DBProductService.ServiceType.getBookingRelatedTypes(mServiceType)));

        // Filter out services that are not associated with the current provider
        if (mServiceType == DBProductService.ServiceType.Service) {
            serviceFilter += String.format(" and id in (select productId from DBEmployeeService where employeeId = %s and isDeleted = 0 and isEnabled = 1)",
                    provider.serverId);
        }

        // Limit to services of the current category
        if (mCategory != null) {
            serviceFilter += String.format(" and categoryId = %s", mCategory.serverId);
        }
        // serviceFilter is reassigned above, so this unchanging copy is what the switch listener
        // can capture to restore the service filter.
        String finalServiceFilter = serviceFilter;
        inventoryItemsFragment.setAdditionalSearchFilter(serviceFilter);
        inventoryItemsFragment.setAdditionalDisplayFilter(serviceFilter);
        inventoryItemsFragment.setListener(this);

        mNavigationFragment.pushFragmentAnimated(inventoryItemsFragment, false);
        mNavigationFragment.setBottomBarHidden(true);

        productsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the switch replaces the whole filter with plain products, dropping the
                // provider and category limits; unchecking restores the service filter.
                String serviceFilter = isChecked
                        ? "isMatrix = 0 and isService = 0 and isGiftCard = 0 and isKit = 0 and rmptProductTypeId is null"
                        : finalServiceFilter;

                inventoryItemsFragment.setAdditionalDisplayFilter(serviceFilter);
                inventoryItemsFragment.setAdditionalSearchFilter(serviceFilter);
                inventoryItemsFragment.reloadData();
            }
        });
    }

    @Override
    protected void showInventoryPopUp() {
        // The salesperson passed here is resolved at the moment the popup opens; later provider
        // changes do not affect the open popup.
        InventoryItemsPopup.show(getFragmentManager(), getSalesperson(), null,
                DBProductService.getRecommendedOrderBy(mSelectedService), mServiceType,
                (itemSelectionInfo, wasChanged) -> {
                    if (itemSelectionInfo != null) {
                        DBProductService productService = itemSelectionInfo.getProductService();

                        // The provider options are rebuilt before pricing because setupPrice reads
                        // the salesperson through the selected option.
                        if (isMultiBookingMode) {
                            setupProvider(productService);
                        }

                        setupPrice(productService);
                        setValue(productService);
                        // Resets a text colour that may have been changed elsewhere, such as a
                        // validation highlight.
                        mValueTextView.setTextColor(mDefaultTextColor);

                        runProductServiceCallback();
                    }
                });
    }

    @Override
    public void onProductServiceSelected(InventoryItemsFragment fragment, DBProductService productService, boolean isSetSelected) {
        // Same order as the popup path: provider options, then price, then the callback, all
        // before the superclass handles the selection.
        if (isMultiBookingMode) {
            setupProvider(productService);
        }
        setupPrice(productService);
        runProductServiceCallback();
        super.onProductServiceSelected(fragment, productService, isSetSelected);
    }

    /**
     * Run Product Service Callback
     */
    private void runProductServiceCallback() {
        Callback<AddOnPickerItem> callback = getOnProductSelectedCallback();
        if (callback != null) {
            callback.onSuccess(this);
        }
    }


    /**
     * Starts from the product's own price, or 0.0 when the product or its price is null; a service
     * with an employee-service entry for the salesperson uses that entry instead, e.g. product
     * 30.0 and employee price 25.0 gives 25.0.
     */
    private void setupPrice(DBProductService productService) {
        double price = productService != null && productService.price != null ? productService.price : 0.0;
        if (productService != null && productService.isService) {
            DBEmployeeService employeeService = DBEmployeeService.findBy(productService, getSalesperson());
            if (employeeService != null) {
                price = employeeService.price;
            }
        }
        setAddonPrice(price);
    }

    /**
     * Creates one option per loaded employee, each tied to the given service, then reselects the
     * current provider so rebuilding does not lose the selection.
     */
    private void setupProvider(DBProductService service) {
        List<SalesPerson> sPOptionsList = new ArrayList<>();
        for (DBEmployee employee : mEmployeeList) {
            sPOptionsList.add(new SalesPerson(employee, service));
        }
        mSalespersonItem.setOptionsModels(sPOptionsList);
        setSalesPerson(sPOptionsList, getProvider());
    }

    /**
     * Selects the first option whose employee equals the provider; when none matches, including a
     * null provider, the item's value is left as it was.
     */
    private void setSalesPerson(List<SalesPerson> salesPersonList, DBEmployee provider) {
        for (SalesPerson salesPerson : salesPersonList) {
            if (salesPerson.getEmployee().equals(provider)) {
                mSalespersonItem.setValue(salesPerson);
                break;
            }
        }
    }

    public Double getAddonPrice() {
        return mAddonPrice;
    }

    /**
     * Takes a primitive, so the price cannot be cleared to null here; only setBookingAddon can do
     * that.
     */
    public void setAddonPrice(double addonPrice) {
        this.mAddonPrice = addonPrice;
    }

    public Integer getProviderId() {
        // A selected option wins over the stored id, so a provider the user has just picked takes
        // effect before onFormItemValueChanged runs.
        DBEmployee salesPerson = getSelectedSalesPerson();
        return salesPerson == null ? mProviderId : salesPerson.serverId;
    }

    private DBEmployee getEmployeeById(Integer employeeId) {
        // An id that fails the validity check gives null without a database lookup.
        return SyncableEntity.isValidEntityId(employeeId)
                ? SyncableEntity.findById(DBEmployee.class, employeeId)
                : null;
    }

    public DBEmployee getProvider() {
        return getEmployeeById(getProviderId());
    }

    /** Extract the salesperson info for entered by user (in some cases may be different from the provider)
     *
     * @return Employee entered for this line
     */
    public DBEmployee getSalesperson(){
        // Only a null id falls back to the inherited employee; an id that is present but invalid
        // or unknown gives null, which blocks showServiceList.
        Integer employeeId = getProviderId();
        return  (employeeId == null)
                ?mEmployee
                : getEmployeeById(employeeId);
    }

    private void setPriceTextView() {
        if (mPriceTextView == null) {
            return;
        }

        Double addonPrice = this.getAddonPrice();
        // A null price shows as empty text instead of a zero amount.
        String price = addonPrice == null ? "" : Money.formatCurrency(addonPrice);
        mPriceTextView.setText(price);

        mPriceTextView.setEnabled(isInEditableState());
    }

    private DBEmployee getSelectedSalesPerson() {
        DBEmployee employee = null;
        // Returns null when the item is absent, has no value, or holds something other than a
        // SalesPerson.
        if (mSalespersonItem != null && mSalespersonItem.getValue() != null) {
            Object selectedValue = mSalespersonItem.getValue();

            if (selectedValue instanceof SalesPerson) {
                SalesPerson salesPerson = (SalesPerson) selectedValue;
                employee = salesPerson.getEmployee();
            }
        }
        return employee;
    }

    @Override
    public void onFormItemVisibilityChanged(FormItem formItem, boolean isVisible) {

    }

    /**
     * Only value changes matter; the visibility and editing events below are ignored.
     */
    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        // Update the price after the provider change
        if (item == mSalespersonItem){
            DBEmployee selectedEmployee = getSelectedSalesPerson();
            // Storing the id keeps the choice as the fallback if the option list is later rebuilt
            // or cleared.
            mProviderId = selectedEmployee == null ? null : selectedEmployee.serverId;
            // The price is recomputed even when one was already stored, because a new provider may
            // have a different employee-service price.
            setupPrice(getValue());
            setPriceTextView();

            // Re-send product selection to update the form's value
            setValue(getValue(), false, false, true);
        }
    }

    @Override
    public void onFormItemStartEditing(FormItem formItem) {

    }

    @Override
    public void onFormItemEndEditing(FormItem formItem) {

    }
}
