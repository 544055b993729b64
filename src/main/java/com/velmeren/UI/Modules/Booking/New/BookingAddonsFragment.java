/*
 * Lets the user edit the list of add-on services attached to a booking and hands the result back
 * through EventListener, without saving anything itself. Each add-on is an AddOnPickerItem view
 * inside mAddonContainer, and that container's children are the working state that onSave reads
 * back. modelToForm rebuilds the children from the booking and mAddons. Adding an add-on passes a
 * pincode permission check, then the picker's own service selection, and the picker joins the
 * container only once a product is picked. Booking, service type and product service are copied
 * into each picker when it is built, so they should be set before pickers are created.
 */
package com.velmeren.UI.Modules.Booking.New;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velmeren.DB.ItemSelectionInfo;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.UI.Modules.Booking.AddonAttributesFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.Specific.AddOnPickerItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.List;

public class BookingAddonsFragment extends FormFragment implements
        AddOnPickerItem.ShowDetailsForItemListener, AddonAttributesFragment.AddonListener {

    /**
     * Defaults to Boarding. Each picker copies it in addAddon, so a later change only affects
     * pickers created after it.
     */
    private DBProductService.ServiceType mServiceType = DBProductService.ServiceType.Boarding;
    private DBProductService mProductService;
    /**
     * Existing add-ons are used only to rebuild the form. Saved results go to the listener and are
     * not written back here.
     */
    private List<DBBookingAddon> mAddons;

    /**
     * Without a booking, modelToForm and onSave do nothing, and no new add-on can be picked
     * because there is no service provider.
     */
    private DBBooking mBooking;

    private View mView;
    private ViewGroup mAddonContainer;
    private Button mAddAddonButton;

    public interface EventListener {
        void onCancel();
        void onSave(List<DBBookingAddon> addons);
    }

    private EventListener mListener;
    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    public void setBooking(DBBooking booking) {
        mBooking = booking;
    }

    public DBBooking getBooking() {
        return mBooking;
    }

    public void setServiceType(DBProductService.ServiceType serviceType) {
        mServiceType = serviceType;
    }

    /**
     * Rebuilds immediately if the view already exists; otherwise onCreateView fills the form
     * later.
     */
    public void setAddons(List<DBBookingAddon> addons) {
        mAddons = addons;
        modelToForm();
    }

    public void setProductService(DBProductService productService) {
        mProductService = productService;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MaterialGlyphButton backButton = new MaterialGlyphButton(getActivity(),
                null, R.attr.ic_theme_backbutton_style);
        MaterialGlyphButton saveButton = new MaterialGlyphButton(getActivity(),
                null, R.attr.ic_theme_bottom_bar_save_button_style);

        backButton.setTextColor(getContext().getColor(R.color.button_inverted_selector));

        backButton.setOnClickListener(v -> onCancel());
        saveButton.setOnClickListener(v -> onSave());

        getNavigationItem().setRightButton(saveButton);
        getNavigationItem().setLeftButton(backButton);

        getNavigationItem().setRightButton(saveButton);
        getNavigationItem().setTitle(com.velmeren.R.string.booking_add_edit_addons);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so returning from a pushed details screen keeps the current pickers
        // and their unsaved edits instead of rebuilding from the model.
        if (mView != null) {
            return mView;
        }

        mView = inflater.inflate(com.velmeren.R.layout.fragment_booking_addons, container, false);
        setForm((Form) mView.findViewById(com.velmeren.R.id.form));
        mAddonContainer = mView.findViewById(com.velmeren.R.id.addon_container);

        mAddAddonButton = mView.findViewById(com.velmeren.R.id.add_addon);
        mAddAddonButton.setOnClickListener(v -> onAddAddon());

        modelToForm();

        return mView;
    }

    protected void modelToForm() {
        DBBooking model = getBooking();
        // mAddonContainer only exists after onCreateView, and the booking supplies the items, so
        // both must be present.
        if (mView == null || model == null) return;

        // Existing children are cleared first, so a second call does not duplicate pickers.
        mAddonContainer.removeAllViews();
        for (ItemSelectionInfo selectionInfo : model.getAddonServices(mAddons)) {
            addAddon(selectionInfo);
        }
        // The form is marked clean after loading, so add-ons filled from the model do not count as
        // user changes.
        getForm().setDirty(false);
    }

    private void onCancel() {
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    private void onSave() {
        DBBooking model = getBooking();
        // With no booking or listener the save tap is ignored.
        if (model == null || mListener == null) return;

        List<DBBookingAddon> selectedAddons = new ArrayList<>();
        for (AddOnPickerItem addOnPickerItem : getAddOnPickerItems()) {
            DBBookingAddon bookingAddon = addOnPickerItem.getBookingAddon();
            // A picker loaded from an existing add-on updates that same object. A newly picked one
            // gets a fresh DBBookingAddon.
            if (bookingAddon == null) {
                bookingAddon = new DBBookingAddon();
            }
            DBProductService productService = addOnPickerItem.getValue();
            bookingAddon.setBooking(model);
            bookingAddon.productId = productService.serverId;
            bookingAddon.price = addOnPickerItem.getAddonPrice();
            bookingAddon.providerId = addOnPickerItem.getProviderId();
            selectedAddons.add(bookingAddon);
        }

        mListener.onSave(selectedAddons);
    }

    protected void onAddAddon() {
        // A blank picker is started only when PincodeDialog confirms the ALLOW_ADD_BOOKING_ADDON
        // permission for the current user, possibly after a manager's pincode.
        PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(),
                DBAccessPermissionRules.ALLOW_ADD_BOOKING_ADDON,
                com.velmeren.R.string.enter_managers_pincode_to_add_addon,
                com.velmeren.R.string.user_has_no_permissions_for_add_addon,
                new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee employee) {
                        addAddon(null);
                    }
                },
                getChildFragmentManager()
        );

    }

    /**
     * A null selectionInfo means a new add-on that opens service selection first. A non-null one
     * is an existing add-on added to the container straight away.
     */
    private void addAddon(ItemSelectionInfo selectionInfo) {
        final AddOnPickerItem addOnPickerItem = new AddOnPickerItem(getActivity(), null);

        // A picker with no chosen value fails form validation.
        addOnPickerItem.addValidator(new NonEmptyObjectValidator());
        addOnPickerItem.setFragmentManager(getChildFragmentManager());
        addOnPickerItem.setNavigationFragment(getNavigationFragment());
        addOnPickerItem.setShowDetailsForItemListener(this);
        addOnPickerItem.setTitle(LocalizationManager.getString(com.velmeren.R.string.addon));
        addOnPickerItem.setMultiBookingMode(false);
        addOnPickerItem.setSelectedService(mProductService);
        addOnPickerItem.setServiceType(mServiceType);
        addOnPickerItem.invalidateValue(selectionInfo != null ? selectionInfo.getProductService() : null);
        // Deleting removes the view, which also drops it from the list built by onSave.
        addOnPickerItem.setOnDeleteCallback(new Callback<AddOnPickerItem>() {
            @Override
            public void onSuccess(AddOnPickerItem item) {
                removeItemFromContainer(item);
            }
        });

        if (selectionInfo != null) {
            addOnPickerItem.setBookingAddon(selectionInfo.getBookingAddon());
            addItemToContainer(addOnPickerItem);
        } else {
            DBEmployee employee = getSelectedServiceProvider();
            // A new add-on needs the booking's employee. Without one, a toast is shown and no
            // picker is kept.
            if (employee == null) {
                ICAlertDialog.toastMessage(LocalizationManager.getString(com.velmeren.R.string.select_service_provider));
                return;
            }

            // The picker enters the container only in this callback, so abandoning service
            // selection leaves nothing behind.
            addOnPickerItem.setOnProductSelectedCallback(new Callback<AddOnPickerItem>() {
                @Override
                public void onSuccess(AddOnPickerItem item) {
                    addItemToContainer(item);
                }
            });

            addOnPickerItem.setEmployee(employee);
            addOnPickerItem.selectServices();
        }
    }

    private void addItemToContainer(AddOnPickerItem addOnPickerItem) {
        // Android's addView throws if the child already has a parent, so the picker is detached
        // first.
        ViewGroup parent = (ViewGroup) addOnPickerItem.getParent();
        if (parent != null) {
            parent.removeView(addOnPickerItem);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAddonContainer.setVisibility(View.VISIBLE);
        mAddonContainer.addView(addOnPickerItem, layoutParams);
        addOnPickerItem.invalidate();
        getForm().invalidateItems();
        // Adding a picker also pushes the booking's current provider to every picker.
        reloadServicePickers();
    }

    private void removeItemFromContainer(AddOnPickerItem item) {
        mAddonContainer.removeView(item);
        // The container is hidden when its last picker is removed and shown again by
        // addItemToContainer.
        mAddonContainer.setVisibility(mAddonContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        getForm().invalidateItems();
    }

    private void reloadServicePickers() {
        DBEmployee employee = getSelectedServiceProvider();
        if (employee == null) {
            return;
        }

        List<AddOnPickerItem> addOnItems = getAddOnPickerItems();
        for (AddOnPickerItem addonItem : addOnItems) {
            addonItem.setEmployee(employee);
        }
    }

    private List<AddOnPickerItem> getAddOnPickerItems() {
        List<AddOnPickerItem> addOnItems = new ArrayList<>();
        // Before the view exists this returns an empty list.
        if (mAddonContainer == null) {
            return addOnItems;
        }
        for (int i = 0;  i < mAddonContainer.getChildCount(); i++) {
            // The cast holds because only addItemToContainer adds views to this container, and it
            // adds only AddOnPickerItem.
            AddOnPickerItem addOnItem = (AddOnPickerItem)mAddonContainer.getChildAt(i);
            addOnItems.add(addOnItem);
        }
        return addOnItems;
    }

    private DBEmployee getSelectedServiceProvider() {
        DBBooking booking = getBooking();
        return booking != null ? booking.getEmployee() : null;
    }

    @Override
    public void showDetailsForItem(DBProductService service, final AddOnPickerItem addOnPickerItem) {
        final NavigationFragment navigationFragment = getNavigationFragment();
        if (navigationFragment == null) return;

        final AddonAttributesFragment fragment = new AddonAttributesFragment();

        View.OnClickListener saveClickListener = v -> {
            // The details screen stays open when its own onSave returns false.
            if (!fragment.onSave()) return;
            navigationFragment.popFragmentAnimated(false);
        };

        View.OnClickListener cancelClickListener = v -> navigationFragment.popFragmentAnimated(false);

        AddonAttributesFragment.prepare(
                fragment,
                getActivity(),
                service,
                getSelectedServiceProvider(),
                this,
                addOnPickerItem,
                saveClickListener,
                cancelClickListener,
                true);

        navigationFragment.pushFragmentAnimated(fragment, false);
    }

    @Override
    public void onAddonEditDone(ItemSelectionInfo selectionInfo) {
        // The edited picker is removed first and replaced by new pickers built from selectionInfo.
        // With no booking add-on it is removed and not replaced.
        removeItemFromContainer(selectionInfo.getAddOnPickerItem());
        double quantity = selectionInfo.getQuantity() == null ? 1 : selectionInfo.getQuantity();
        DBBookingAddon bookingAddon = selectionInfo.getBookingAddon();
        if (bookingAddon == null) {
            return;
        }
        // Quantity 1 reuses the edited add-on object. Quantity 3 runs the loop for i = 1, 2, 3 and
        // adds three pickers, each with its own DBBookingAddon built from the edited one. The
        // shared selectionInfo is updated before each addAddon call, which reads it immediately.
        if (quantity == 1) {
            addAddon(selectionInfo);
        } else {
            for (int i = 1; i <= quantity; i++) {
                selectionInfo.setBookingAddon(new DBBookingAddon(bookingAddon));
                addAddon(selectionInfo);
            }
        }
    }
}
