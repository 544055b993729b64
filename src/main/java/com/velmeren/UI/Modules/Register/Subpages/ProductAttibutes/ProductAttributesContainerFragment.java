/*
 * Hosts the product attributes editor for an order item inside an embedded navigation stack and
 * forwards its events to this container's listener. A save first validates the fields. When the
 * product is a gift card or membership, it then waits for an asynchronous check. Next it copies
 * the form into the model and runs three permission checks one after another. Only after all
 * succeed does it apply tax category, discount and salesperson, notify the listener, and reassign
 * any open walk-in record. Cancel only closes the editor. Done and save requests from the child
 * save and close, while menu-item saves follow their own close flag.
 */
package com.velmeren.UI.Modules.Register.Subpages.ProductAttibutes;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBTaxCategory;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.BaseAttributesContainerFragment;
import com.velmeren.UI.Modules.Register.BaseAttributesFragment;
import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.UI.Modules.Restaurant.Subpages.Attributes.MenuItemAttributesContainer;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class ProductAttributesContainerFragment extends BaseAttributesContainerFragment implements ProductAttributesFragment.EventListener {
    /**
     * The one child editor, shown in the navigation and read for every value during a save.
     */
    final ProductAttributesFragment mAttributesFragment = new ProductAttributesFragment();

    /**
     * Events sent upward to the host. getListener casts to this interface, so a listener of
     * another type fails with ClassCastException.
     */
    public interface EventListener extends RegisterSubPageFragment.EventListener {
        void onOrderItemAttributesChanged(DBOrderItem orderItem);
        void onOrderItemApplySalesPersonToAllItems(DBEmployee salesPerson, boolean applyToAllItems);
        void onOrderItemApplyTaxCategoryToAllItems(DBTaxCategory taxCategory, boolean applyToAllItems);
        void onOrderItemDeleteRequest(DBOrderItem orderItem);
        void onSearchProductInOtherLocations(String barcode);
        void onEditAppointmentDone(DBCustomer customer);
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    @Override
    protected BaseAttributesFragment getAttributesFragment() {
        return this.mAttributesFragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_product_attributes_container;
    }

    @Override
    protected View.OnClickListener getOnCancelListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyListenerOnCloseEvent();
            }
        };
    }

    @Override
    protected View.OnClickListener getOnDoneListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateOrderItemAndSave(true);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Lets this container receive the child's save, delete, search and appointment events.
        this.mAttributesFragment.setListener(this);

        mAttributesNavigation.setType(NavigationFragment.NavigationType.EMBEDDED);
        mAttributesNavigation.pushFragmentAnimated(this.mAttributesFragment, false);

        // commit is asynchronous, so the navigation is attached to the container after this method
        // returns.
        getChildFragmentManager().beginTransaction().replace(R.id.attributes_container, mAttributesNavigation).commit();
        return view;
    }

    /**
     * Returns without saving when the fields fail validation or there is no order item. A gift
     * card or membership product only saves from its check callback.
     */
    private void validateOrderItemAndSave(final boolean shouldClose) {
        if (!this.mAttributesFragment.validateItemValues()) {
            return;
        }

        final DBOrderItem orderItem = this.mAttributesFragment.getOrderItem();
        if (orderItem == null) {
            return;
        }

        DBProductService productService = orderItem.getProductService();
        if (productService != null && productService.isGiftCard) {
            // The listener is registered before the check starts and cleared on its first
            // callback, so a later check cannot trigger this save again.
            mAttributesFragment.setGiftCardCheckListener(new ProductAttributesFragment.CheckGiftCardListener() {
                @Override
                public void onGiftCardCheckDone(boolean isReload) {
                    mAttributesFragment.setGiftCardCheckListener(null);
                    if (!mAttributesFragment.isGiftCardValidated()) {
                        return;
                    }

                    // A reload asks for confirmation. Yes saves, while No cancels the dialog and
                    // leaves the item unsaved.
                    if (isReload) {
                        ICAlertDialog.confirm(
                                R.string.gc_reload_dialog_title,
                                R.string.gc_reload_dialog_message,
                                R.string.app_general_yes,
                                R.string.app_general_no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        saveOrderItem(shouldClose);
                                        dialogInterface.dismiss();
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                }
                        );
                    }
                    else {
                        saveOrderItem(shouldClose);
                    }
                }
            });

            mAttributesFragment.checkGiftCardCode();

            // Returning here leaves the save to the callback above.
            return;
        }

        if (productService != null && productService.isMembership()) {
            mAttributesFragment.setMembershipCheckListener(new ProductAttributesFragment.CheckMembershipListener() {
                @Override
                public void onMembershipCheckDone(boolean isMember) {
                    mAttributesFragment.setMembershipCheckListener(null);
                    // A non-member result leaves the item unsaved, and this container shows no
                    // message for it.
                    if (isMember) {
                        saveOrderItem(shouldClose);
                    }
                }
            });

            mAttributesFragment.processMembershipId();

            return;
        }

        saveOrderItem(shouldClose);
    }

    /**
     * formToModel runs first so the permission checks and later apply steps see the edited values.
     * It runs even when the save then stops, so the order item can hold edits that the listener is
     * never told about.
     */
    private void saveOrderItem(final boolean shouldClose) {
        //save fragments values to OrderItem
        this.mAttributesFragment.formToModel();
        final DBOrderItem orderItem = this.mAttributesFragment.getOrderItem();

        final DBEmployee currentUser = DBEmployee.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        // The three checks run nested: each starts only after the previous one succeeds, and any
        // error shows a dialog and ends the save. Refund and salesperson errors show the message,
        // while tax category errors report the exception. The employees passed to the success
        // callbacks are not used here.
        mAttributesFragment.checkEmployeePermissionsForRefund(orderItem, currentUser, new Callback<DBEmployee>() {
            @Override
            public void onSuccess(DBEmployee refundEmployee) {
                mAttributesFragment.checkEmployeePermissionsForSalesPersonChange(currentUser, new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee salesPersonEmployee) {
                        mAttributesFragment.checkEmployeePermissionsForTaxCategoryChange(currentUser, new Callback<DBEmployee>() {
                            @Override
                            public void onSuccess(DBEmployee taxCategorryEmployee) {
                                // The tax category, discount and salesperson are written onto the
                                // item only after every permission check has passed.
                                orderItem.setAssignedTaxCategory(mAttributesFragment.getCurrentTaxCategory());
                                mAttributesFragment.applyDiscountToItem(orderItem);
                                mAttributesFragment.applySalespersonToItem(orderItem);
                                // The listener is notified, and may close the editor, before the
                                // walk-in record is updated.
                                notifyAboutOrderItemSaved(orderItem, shouldClose);
                                DBCustomer customer = orderItem.getCustomer();
                                // When the item has both a customer and a stylist, the walk-in
                                // record for this order and customer that is neither deleted nor
                                // checked out gets the stylist as its employee. executeSingle
                                // yields one row or null.
                                if (customer != null && orderItem.stylistId != null) {
                                    DBWalkInCustomer walkInCustomer = new Select().from(DBWalkInCustomer.class)
                                            .where("isDeleted = 0 AND checkedOutDateTime IS NULL")
                                            .and("orderMId = ?", getOrder().mobileId)
                                            .and(DBWalkInCustomer.getCustomerIdSelection(customer))
                                            .executeSingle();
                                    if (walkInCustomer != null) {
                                        walkInCustomer.employeeId = orderItem.stylistId;
                                        walkInCustomer.markAsUpdated();
                                        walkInCustomer.saveAndNotifyChanges();
                                    }
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                if (e != null) {
                                    ICAlertDialog.reportException(e);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                        if (e != null) {
                            ICAlertDialog.error(e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                if (e != null) {
                    ICAlertDialog.error(e.getMessage());
                }
            }
        });
    }

    /**
     * Notification order: salesperson, tax category, attribute change, then close when requested.
     */
    private void notifyAboutOrderItemSaved(DBOrderItem orderItem, boolean shouldClose) {
        this.notifyListenerOnSalesperson(this.mAttributesFragment.getSalesPerson(), this.mAttributesFragment.shouldApplySalespersonToAllItems());
        this.notifyListenerOnTaxCategory(this.mAttributesFragment.getCurrentTaxCategory(), this.mAttributesFragment.shouldApplyTaxCategoryToAllItems());
        this.notifyListenerOnAttributesDidChange(orderItem);
        if (shouldClose) {
            this.notifyListenerOnCloseEvent();
        }
    }

    private void notifyListenerOnAttributesDidChange(DBOrderItem orderItem) {
        if (this.getListener() != null) {
            this.getListener().onOrderItemAttributesChanged(orderItem);
        }
    }

    private void notifyListenerOnSalesperson(DBEmployee salesPerson, boolean toAllItems) {
        if (getListener() != null) {
            getListener().onOrderItemApplySalesPersonToAllItems(salesPerson, toAllItems);
        }
    }

    private void notifyListenerOnTaxCategory(DBTaxCategory taxCategory, boolean toAllItems) {
        if (getListener() != null) {
            getListener().onOrderItemApplyTaxCategoryToAllItems(taxCategory, toAllItems);
        }
    }

    /**
     * A save request from the child always closes the editor after a successful save.
     */
    @Override
    public void onOrderItemSaveRequest(DBOrderItem orderItem) {
        this.validateOrderItemAndSave(true);
    }

    @Override
    public void onOrderItemDeleteRequest(DBOrderItem orderItem) {
        if (this.getListener() != null) {
            // Sends the order item held by the base container, not the argument passed in.
            this.getListener().onOrderItemDeleteRequest(this.getOrderItem());
        }
    }

    @Override
    public void onSearchProductInOtherLocations(String barcode) {
        if (this.getListener() != null) {
            this.getListener().onSearchProductInOtherLocations(barcode);
        }
    }

    @Override
    public void onEditAppointmentDone(DBCustomer customer) {
        if (getListener() != null) {
            getListener().onEditAppointmentDone(customer);
        }
    }

    /**
     * Duplicate, void, recipe and delete events from the shared listener interface are ignored
     * here. Only the menu-item save is acted on.
     */
    @Override
    public void onDuplicateButtonClicked(MenuItemAttributesContainer container) {

    }

    @Override
    public void onDuplicateAndVoidOriginal(MenuItemAttributesContainer container, DBOrderItem originalOrderItem, DBOrderItem newOrderItem) {

    }

    @Override
    public void onViewRecipeButtonClicked(MenuItemAttributesContainer container, String menuItemMId) {

    }

    @Override
    public void onSaveButtonClicked(MenuItemAttributesContainer attributesContainer, boolean closeAttributes) {
        // Keeps the editor open after saving when closeAttributes is false.
        this.validateOrderItemAndSave(closeAttributes);
    }

    @Override
    public void onVoidButtonClicked(MenuItemAttributesContainer container) {

    }

    @Override
    public void onDeleteButtonClicked(MenuItemAttributesContainer container) {

    }
}
