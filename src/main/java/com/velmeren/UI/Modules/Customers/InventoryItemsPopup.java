/*
 * Shows a popup covering 70% of the screen that lists services from the inventory for picking,
 * optionally limited to one employee's services. The static show methods create the popup and call
 * its setters before showing it, because onCreateView builds SQL display, search and category
 * filters from those fields. A switch in the navigation bar toggles between those service filters
 * and a plain-products filter. Picking an item wraps it in an ItemSelectionInfo, passes it to the
 * listener and dismisses the popup.
 */
package com.velmeren.UI.Modules.Customers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.ItemSelectionInfo;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBProductService.ServiceType;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.Categories.InventoryCategoriesFragment;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.InventoryFragment;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.Items.InventoryItemsFragment;
import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

public class InventoryItemsPopup
        extends PopupFragment
        implements InventoryFragment.EventListener {

    private final InventoryFragment mInventoryFragment = new InventoryFragment();
    private final NavigationFragment mNavigationFragment = new NavigationFragment();
    private DBEmployee mEmployee;
    private DBCustomer mCustomer;
    private String mAdditionalOrderBy;
    private ServiceType mServiceType = ServiceType.Service;
    /**
     * Default type list; the show overloads always replace it, and setServiceTypes stores null as
     * given, with no fallback.
     */
    private List<ServiceType> mServiceTypes = List.of(ServiceType.Service);
    private EventListener mEventListener;

    public void setAdditionalOrderBy(String additionalOrderBy) {
        mAdditionalOrderBy = additionalOrderBy;
    }

    public void setServiceType(ServiceType serviceType) {
        // A null type falls back to Service, which turns on the staff-service filtering in
        // onCreateView.
        mServiceType = (serviceType != null) ? serviceType : ServiceType.Service;
    }

    public void setServiceTypes(List<ServiceType> serviceTypes) {
        mServiceTypes = serviceTypes;
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public DBEmployee getEmployee() {
        return mEmployee;
    }

    public void setEmployee(DBEmployee employee) {
        mEmployee = employee;
    }

    public void setCustomer(DBCustomer customer) {
        mCustomer = customer;
    }

    public interface EventListener {
        void onServiceSelected(ItemSelectionInfo selectionInfo, boolean ignoreTaxPreference);
    }

    public static void show(FragmentManager fragmentManager, DBEmployee employee, DBCustomer customer, String additionalOrderBy, ServiceType serviceType, EventListener eventListener) {
        // Derives the type list to filter on from the single service type.
        show(fragmentManager, employee, customer, additionalOrderBy, serviceType, ServiceType.getBookingRelatedTypes(serviceType), eventListener);
    }

    public static void show(FragmentManager fragmentManager, DBEmployee employee, DBCustomer customer, String additionalOrderBy, ServiceType serviceType, List<ServiceType> serviceTypes, EventListener eventListener) {

        // With no manager, or one already destroyed, nothing is shown and the listener is never
        // called.
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }

        // Every setter runs before show because onCreateView reads these fields when it builds its
        // filters.
        InventoryItemsPopup popup = new InventoryItemsPopup();
        popup.setEmployee(employee);
        popup.setCustomer(customer);
        popup.setAdditionalOrderBy(additionalOrderBy);
        popup.setServiceType(serviceType);
        popup.setServiceTypes(serviceTypes);
        popup.setEventListener(eventListener);
        popup.show(fragmentManager, InventoryItemsPopup.class.getName());
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.7F;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.7F;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.popup_container, container, false);

        final InventoryItemsFragment itemsFragment = mInventoryFragment.getItemsFragment();
        final InventoryCategoriesFragment categoriesFragment = mInventoryFragment.getCategoriesFragment();

        final Switch showProductsSwitch = new Switch(getActivity(), null);
        showProductsSwitch.setText(R.string.show_products);

        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dismiss(); }
        });

        boolean bookingTimeSlotModeEnable = BookingSettings.isTimeSlotModeEnabled();

        mInventoryFragment.getNavigationItem().setLeftButton(closeButton);
        mInventoryFragment.getNavigationItem().setRightButton(showProductsSwitch);
        // In time-slot mode the title is a generic all-items string; otherwise it is the
        // employee's full name.
        mInventoryFragment.getNavigationItem().setTitle(bookingTimeSlotModeEnable ?
                LocalizationManager.getString(R.string.all_available_items) : mEmployee.getFullName());
        mInventoryFragment.setListener(this);

        String serviceTypeFilter = ServiceType.buildServiceTypeFilter(mServiceTypes);
        // When a customer is set, availability ordering computed from customer and employee
        // replaces the caller's extra ordering entirely; an empty result leaves the inventory's
        // own ordering unchanged.
        String orderBy = mCustomer != null ? DBProductService.getServiceAvailabilityOrderBy(mCustomer, mEmployee) : mAdditionalOrderBy;
        if (!TextUtils.isEmpty(orderBy)) {
            mInventoryFragment.setAdditionalOrderBy(orderBy);
        }

        // Base filter: services with no rmptProductTypeId whose type matches the type filter.
        String displayFilter = String.format("isService = 1 and rmptProductTypeId is null and %s", serviceTypeFilter);
        // Keeps categories that directly hold a non-deleted service of the chosen types, plus
        // categories whose parent category holds one.
        String categoryFilter = String.format(
                "id IN (SELECT DISTINCT categoryId FROM DBProductService ps " +
                    "WHERE ps.isDeleted = 0 AND ps.isService = 1 AND %s) " +
                    "OR parentCategoryId IN (SELECT DISTINCT categoryId " +
                    "FROM DBProductService ps WHERE ps.isDeleted = 0 AND " +
                        "ps.isService = 1 AND %s)",
                serviceTypeFilter,
                serviceTypeFilter
        );
        // Only the Service type is narrowed to items linked through enabled, non-deleted
        // DBEmployeeService rows. The employee condition is added unless time-slot mode is on and
        // no employee is set; for example, time-slot mode with a null employee lists services of
        // any staff member.
        if (mServiceType == ServiceType.Service) {
            StringBuilder staffServiceFilter = new StringBuilder();
            staffServiceFilter.append("isDeleted = 0 and isEnabled = 1");
            if (!bookingTimeSlotModeEnable || mEmployee != null) {
                staffServiceFilter.append(String.format(" and employeeId = %s", mEmployee.serverId));
            }
            displayFilter = String.format("id in (select productId from DBEmployeeService where %s) and %s", staffServiceFilter, displayFilter);
            // The type filter is prefixed with "ps.", so it has to start with a bare column name.
            // This category query has no employee condition, so categories come from every enabled
            // staff service.
            String categoriesOfStaffService = String.format(
                    "SELECT DISTINCT categoryId " +
                    "FROM DBProductService ps " +
                    "JOIN DBEmployeeService es ON ps.id = es.productId " +
                    "WHERE %s",
                    new StringBuilder(
                            String.format(
                                    "ps.isDeleted = 0 AND ps.isService = 1 AND ps.%s AND es.isDeleted = 0 AND es.isEnabled = 1",
                                    serviceTypeFilter
                            )
                    )
            );
            categoryFilter = String.format("id IN (%s) OR parentCategoryId IN (%s)", categoriesOfStaffService, categoriesOfStaffService);
        }
        // The same string is used for search and display, so search results match what the list
        // shows.
        mInventoryFragment.setAdditionalSearchFilter(displayFilter);
        mInventoryFragment.setAdditionalDisplayFilter(displayFilter);

        categoriesFragment.setAdditionalDisplayFilter(categoryFilter);

        // Final copies let the switch listener put the service filters back when it is turned off.
        final String finalDisplayFilter = displayFilter;
        final String finalCategoryFilter = categoryFilter;

        showProductsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                String filter = finalDisplayFilter;
                String categoryFilter = finalCategoryFilter;
                // Checked shows plain products (no matrix, service, gift card or kit items) and
                // drops the category filter; unchecked restores the service filters. Both child
                // fragments are then reloaded.
                if (checked) {
                    filter = "isMatrix = 0 and isService = 0 and isGiftCard = 0 and isKit = 0 and rmptProductTypeId is null";
                    categoryFilter = null; // clear category filter
                }
                mInventoryFragment.setAdditionalDisplayFilter(filter);
                mInventoryFragment.setAdditionalSearchFilter(filter);

                itemsFragment.reloadData();

                categoriesFragment.setAdditionalDisplayFilter(categoryFilter);
                categoriesFragment.reloadData();
            }
        });

        // The inventory fragment becomes the root of the popup's own navigation stack, which fills
        // the popup container.
        mNavigationFragment.pushFragmentAnimated(mInventoryFragment, false);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, mNavigationFragment)
                .commit();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener on detach means the popup does not keep a reference to its caller.
        mEventListener = null;
    }

    // region InventoryFragment.EventListener implementation

    @Override
    public void onBadgeCountChanged(RegisterSubPageFragment fragment, int count) {}

    @Override
    public void onSubPageClosed(RegisterSubPageFragment subPage) {}

    @Override
    public void onProductServiceSelected(DBProductService productService, boolean ignoreTaxPreference) {
        ItemSelectionInfo selectionInfo = new ItemSelectionInfo();
        selectionInfo.setProductService(productService);
        mEventListener.onServiceSelected(selectionInfo, ignoreTaxPreference);
        dismiss();
    }

    // endregion
}
