/*
 * Form for setting an add-on's quantity, price and, optionally, its salesperson. The static
 * prepare method wires the navigation buttons and supplies the product, employee, listener, picker
 * item and provider flag. onCreateView then builds the form once, fills the salesperson options
 * and works out the starting price. onSave validates the form, copies salesperson, product and
 * price into a DBBookingAddon, and hands it with the quantity to the AddonListener. The setters
 * must run before the view is created, since the form reads them only then.
 */
package com.velmeren.UI.Modules.Booking;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.velmeren.DB.ItemSelectionInfo;
import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeService;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.AddOnPickerItem;
import com.velmeren.UI.Shared.Forms.Specific.PriceFormItem;
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonZeroValidator;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

public class AddonAttributesFragment extends FormFragment {

    private View view;

    /**
     * Bounds for the quantity NumberValidator; a NonZeroValidator is applied as well.
     */
    public static final double MIN_PRODUCT_QUANTITY_TO_SELL = 1;
    public static final double MAX_PRODUCT_QUANTITY_TO_SELL = 9999;

    private DBProductService mProductService;
    private DBEmployee mEmployee;
    private AddOnPickerItem mAddOnPickerItem;
    private DBBookingAddon mBookingAddon;
    private PriceFormItem mPriceFormItem;
    private QuantityFormItem mQuantityFormItem;
    private OptionFormItem mSalespersonItem;
    private DBEmployee mSalesperson;
    /**
     * Options for the salesperson picker, one per register employee, filled when the view is first
     * created.
     */
    private final List<SalesPerson> mSalespersons = new ArrayList<>();
    private boolean mShouldShowProvider;

    private AddonListener mAddonListener;

    public boolean shouldShowProvider() {
        return mShouldShowProvider;
    }

    public void setShouldShowProvider(boolean shouldShowProvider) {
        this.mShouldShowProvider = shouldShowProvider;
    }

    public DBBookingAddon getBookingAddon() {
        // Never returns null. Without a stored add-on, a new empty DBBookingAddon is returned, so
        // onSave fills a fresh one.
        return mBookingAddon == null ? new DBBookingAddon() : mBookingAddon;
    }

    public void setBookingAddon(@Nullable DBBookingAddon mBookingAddon) {
        this.mBookingAddon = mBookingAddon;
    }

    public interface AddonListener {
        void onAddonEditDone(ItemSelectionInfo selectionInfo);
    }

    public void setAddonListener(AddonListener listener) {
        this.mAddonListener = listener;
    }

    /**
     * A non-null picker item also supplies the booking add-on being edited, which makes setupPrice
     * use the add-on price.
     */
    public void setAddOnPickerItem(@Nullable AddOnPickerItem addOnPickerItem) {
        this.mAddOnPickerItem = addOnPickerItem;
        if (addOnPickerItem != null) {
            mBookingAddon = addOnPickerItem.getBookingAddon();
        }
    }

    public QuantityFormItem getQuantityFormItem() {
        return mQuantityFormItem;
    }

    public PriceFormItem getPriceFormItem() {
        return mPriceFormItem;
    }

    public void setEmployee(DBEmployee employee) {
        this.mEmployee = employee;
    }

    @Nullable
    public DBProductService getProductService() {
        return mProductService;
    }

    public void setProductService(@Nullable DBProductService mProductService) {
        this.mProductService = mProductService;
    }

    public void setSalesperson(@Nullable DBEmployee employee) {
        mSalesperson = employee;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The view is built once and reused, so the setup below, including filling mSalespersons,
        // runs only on the first call.
        if (view != null) return view;

        view = layoutInflater.inflate(R.layout.fragment_addon_attributes, viewGroup, false);

        mQuantityFormItem = view.findViewById(R.id.product_quantity);
        mPriceFormItem = view.findViewById(R.id.product_price);
        mSalespersonItem = view.findViewById(R.id.salesperson_item);

        mQuantityFormItem.setFragmentManager(getChildFragmentManager());
        mPriceFormItem.setFragmentManager(getChildFragmentManager());

        if (getForm() == null) {
            setForm((Form) view.findViewById(R.id.form));
        }

        // The form listener is detached while defaults are written and reattached at the end, so
        // this fragment only hears value changes made after setup.
        getForm().setListener(null);

        mQuantityFormItem.invalidateSettings();
        mPriceFormItem.invalidateSettings();

        String priceTitle = LocalizationManager.getString(R.string.product_price);

        mPriceFormItem.resetValidators();
        // Access permissions on the price are checked only when a product is set and its price may
        // not be free.
        mPriceFormItem.setShouldValidateAccessPermissions(mProductService != null && !mProductService.priceCanBeFree);
        // Quantity starts at 1, the lowest value the validators accept.
        mQuantityFormItem.setValue(1);
        mQuantityFormItem.setTitle(LocalizationManager.getString(R.string.product_quantity_short));
        mPriceFormItem.setTitle(priceTitle);

        mQuantityFormItem.resetValidators();
        mQuantityFormItem.addValidator(new NumberValidator(MIN_PRODUCT_QUANTITY_TO_SELL, MAX_PRODUCT_QUANTITY_TO_SELL));
        mQuantityFormItem.addValidator(new NonZeroValidator());

        // Candidates are the employees matching the register-employee role bitmask.
        List<DBEmployee> employees = DBEmployee.getEmployeesByRole(DBEmployee.EmployeeRole.RegisterEmployee
                .getBitMask()
        );

        for (DBEmployee employee : employees) {
            mSalespersons.add(new SalesPerson(employee, mProductService));
        }

        mSalespersonItem.setOptionsModels(mSalespersons);
        // Preselects the stored salesperson before setupPrice runs, so the price can use that
        // salesperson's service rate.
        setSalesPerson(mSalesperson);
        setupPrice();

        getForm().setListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The salesperson row is removed from the layout (GONE, taking no space) unless the
        // provider is to be shown.
        mSalespersonItem.setVisibility(shouldShowProvider() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFormItemValueChanged(FormItem formItem, Object value) {
        super.onFormItemValueChanged(formItem, value);

        if (formItem == mSalespersonItem) {
            // Only records the chosen salesperson; the price is not recalculated here.
            mSalesperson = getSelectedSalesPerson();
        }
    }

    /**
     * Chooses the starting price. With a booking add-on it is the picker's add-on price, or 0.0 if
     * that is null. Otherwise it is the product's price, or 0.0. For a service, the rate found for
     * the salesperson (or the employee when none is chosen) replaces it when one exists. For
     * example, a service priced 50 with a rate of 40 starts at 40. mProductService must be set
     * whenever there is no booking add-on.
     */
    private void setupPrice() {
        Double addOnPrice = mAddOnPickerItem != null ? mAddOnPickerItem.getAddonPrice() : null;

        boolean hasBookingAddon = mBookingAddon != null;
        double productPrice = hasBookingAddon && addOnPrice != null ? addOnPrice : 0.0;

        if (!hasBookingAddon) {
            productPrice = mProductService.price != null ? mProductService.price : 0.0;
        }

        if (!hasBookingAddon && mProductService.isService) {
            DBEmployeeService employeeService = DBEmployeeService.findBy(
                    mProductService,
                    mSalesperson != null ? mSalesperson : mEmployee
            );

            if (employeeService != null) {
                productPrice = employeeService.price;
            }
        }

        mPriceFormItem.setValue(productPrice);
    }

    private void setSalesPerson(DBEmployee employee) {
        for (SalesPerson salesPerson : mSalespersons) {
            // Matches by equals; with no match, including a null employee, nothing is preselected.
            if (salesPerson.getEmployee().equals(employee)) {
                mSalespersonItem.setValue(salesPerson);
                return;
            }
        }
    }

    private DBEmployee getSelectedSalesPerson() {
        // Returns null when no option is selected.
        SalesPerson salesPerson = (SalesPerson) mSalespersonItem.getValue();

        return salesPerson == null ? null : salesPerson.getEmployee();
    }

    /**
     * Returns false and changes nothing when validation fails. Otherwise it returns true, even
     * when no listener or product is set, in which case nothing is reported.
     */
    public boolean onSave() {
        if (!validateItemValues()) {
            return false;
        }

        DBProductService productService = getProductService();
        if (mAddonListener != null && productService != null) {
            DBBookingAddon bookingAddon = getBookingAddon();
            DBEmployee employee = getSelectedSalesPerson();
            // Without a selected salesperson the provider id is cleared to null.
            bookingAddon.providerId = employee == null ? null : employee.serverId;
            bookingAddon.productId = productService.serverId;
            bookingAddon.price = getPriceFormItem().getValue();

            ItemSelectionInfo selectionInfo = new ItemSelectionInfo(bookingAddon);
            selectionInfo.setAddOnPickerItem(mAddOnPickerItem);
            selectionInfo.setQuantity(getQuantityFormItem().getValue());
            mAddonListener.onAddonEditDone(selectionInfo);
        }

        return true;
    }

    /**
     * Configures the fragment before it is shown. The close and cancel buttons share
     * closeClickListener, save uses saveClickListener, and the title is the product name. The
     * setters run here so onCreateView sees them. The salesperson starts as the picker item's
     * provider, or none when there is no picker item.
     */
    public static void prepare(
            @NonNull AddonAttributesFragment fragment,
            @NonNull Context context,
            @NonNull DBProductService productService,
            @NonNull DBEmployee employee,
            @NonNull AddonListener addonListener,
            @Nullable AddOnPickerItem addOnPickerItem,
            @NonNull View.OnClickListener saveClickListener,
            @NonNull View.OnClickListener closeClickListener,
            boolean shouldShowProvider
    ) {
        MaterialGlyphButton closeButton = new MaterialGlyphButton(
                context,
                null,
                com.velmeren.isskit.R.attr.ic_theme_closebutton_style
        );

        Button saveButton = new AppCompatButton(
                context,
                null,
                com.velmeren.isskit.R.attr.ic_theme_bottom_bar_save_button_style
        );

        Button cancelButton = new AppCompatButton(
                context,
                null,
                com.velmeren.isskit.R.attr.ic_theme_bottom_bar_cancel_button_style
        );

        closeButton.setOnClickListener(closeClickListener);
        saveButton.setOnClickListener(saveClickListener);
        cancelButton.setOnClickListener(closeClickListener);

        fragment.getNavigationItem().setRightButton(closeButton);
        fragment.getNavigationItem().setLeftBottomButton(cancelButton);
        fragment.getNavigationItem().setRightBottomButton(saveButton);
        fragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        fragment.getNavigationItem().setTitle(productService.name);
        fragment.setProductService(productService);
        fragment.setEmployee(employee);
        fragment.setAddonListener(addonListener);
        fragment.setAddOnPickerItem(addOnPickerItem);
        fragment.setSalesperson(addOnPickerItem != null ? addOnPickerItem.getProvider() : null);
        fragment.setShouldShowProvider(shouldShowProvider);
    }

}
