/*
 * Drives the register screen by keeping one current DBOrder and turning product picks, customer
 * picks, bookings, tee sheet check-ins, special orders, memberships and prepaid packages into
 * order items on it. onCreateView builds a master cart pane and a detail pane, and setOrder hands
 * both panes the same order. Most edits run inside performActionOnOrder and end with
 * invalidateShoppingCart so the cart redraws. Charging runs validateOrder and then a chain of
 * callbacks in validateOrderAndRunIfValid, where each step either continues at once or waits on a
 * dialog or a server task while the cart shows Loading. initWithOrder replaces the order and first
 * undoes the check-ins, appointments and tee sheet links of an old order that was neither on hold
 * nor complete. Broadcast receivers, registered in observeBroadcasts, keep walk-ins, customer
 * data, waivers and the modal overlay in step with saves and deletions made elsewhere.
 */
package com.velmeren.UI.Modules.Register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.activeandroid.query.Select;
import com.velmeren.DB.ItemSelectionInfo;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeService;
import com.velmeren.DB.Models.DBMembershipActivation;
import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderDiscount;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderPackageItem;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBSpecialOrder;
import com.velmeren.DB.Models.DBSpecialOrderItem;
import com.velmeren.DB.Models.DBTipSettings;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Devices.KeyEventScanner;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.ActionCallback;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Shipping;
import com.velmeren.Helpers.UsbService;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Managers.AstroRewardsSyncManager;
import com.velmeren.Syncronization.Managers.WalkInAndBookingSyncManager;
import com.velmeren.Syncronization.Specific.Astro.AstroHelper;
import com.velmeren.Syncronization.Specific.Astro.GetAstroRewardsTask;
import com.velmeren.Syncronization.Specific.Astro.ValidateAstroRewardsTask;
import com.velmeren.Syncronization.Specific.EZLinks.EZLinksSyncManager;
import com.velmeren.Syncronization.Specific.Shipping.ValidateDeliveryTask;
import com.velmeren.Syncronization.Specific.TeeSheet.GetCheckInDetailsTask;
import com.velmeren.Syncronization.Specific.TeeSheet.TeeSheetCheckIn;
import com.velmeren.Syncronization.Specific.TeeSheet.TeeSheetCustomer;
import com.velmeren.Syncronization.Specific.TeeSheet.TeeSheetGroupItem;
import com.velmeren.Syncronization.Specific.TeeSheet.UpdateCheckInTask;
import com.velmeren.Syncronization.Specific.TeeSheet.VoidCheckInTask;
import com.velmeren.Syncronization.Specific.WalkInCustomersPutTask;
import com.velmeren.UI.Modules.CustomerDisplay.Order.WaiverInfo;
import com.velmeren.UI.Modules.Customers.Detail.CustomerDetailFragment;
import com.velmeren.UI.Modules.Customers.ProductGroupItemsPopup;
import com.velmeren.UI.Modules.Inventory.Detail.ProductAddPopupFragment;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.AstroOffersProcessing;
import com.velmeren.UI.Modules.Register.Subpages.Customer.CustomerPrepaidPackagesPopupFragment;
import com.velmeren.UI.Modules.Register.Subpages.Customer.RegisterCustomersListContainerFragment;
import com.velmeren.UI.Modules.Register.Subpages.Discount.LoyaltyDiscountFragment;
import com.velmeren.UI.Modules.Register.Subpages.Discount.LoyaltyDiscountPopup;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.MatrixCombinationsPopupFragment;
import com.velmeren.UI.Modules.Register.Subpages.OrderType.OrderTypeContainerFragment;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsDialog;
import com.velmeren.UI.Modules.Register.Subpages.ProductAttibutes.ProductAttributesContainerFragment;
import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.UI.Modules.Settings.Detail.Options.Printer.Discovery.DiscoveryPrinterSettingsDialog;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.RegisterScannerDialog;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.RegisterScannerFragment;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;

/**
 * Listens to both panes and to the matrix and prepaid-package popups, so their callbacks land in
 * the methods below and edit the shared current order.
 */
public class RegisterFragment extends BaseRegisterFragment implements
        RegisterMasterContainerFragment.EventListener,
        RegisterDetailContainerFragment.EventListener,
        MatrixCombinationsPopupFragment.EventListener,
        CustomerPrepaidPackagesPopupFragment.EventListener {
    /**
     * Cart pane. addProductService, the prepaid-package check and the customer data loaders all go
     * through it, and getShoppingCartFragment returns it. It is null until onCreateView runs.
     */
    private RegisterMasterContainerFragment mMasterFragment;
    /**
     * Detail pane holding the subpages (customer list, item details, order type, waivers). It is
     * created together with the master in onCreateView, so the many unguarded calls on it assume
     * onCreateView has already run.
     */
    private RegisterDetailContainerFragment mDetailFragment;
    /**
     * Non-null only while the discovery dialog is showing; the dismiss listener clears it, and the
     * null check in the delayed block stops a second dialog from opening on another resume.
     */
    private DiscoveryPrinterSettingsDialog mDiscoveryPrinterSettingsDialog;
    private CustomerPrepaidPackagesPopupFragment mCustomerPrepaidPackagesPopupFragment;
    private MatrixCombinationsPopupFragment mMatrixCombinationsPopupFragment;
    /**
     * Delivery validation in flight. While it is non-null, validateOrderTypeOnServerIfNeeded
     * returns true without starting another request, and both task callbacks reset it to null
     * before doing anything else.
     */
    private ValidateDeliveryTask mValidateDeliveryTask = null;

    /**
     * True between the start of the reward lookup in checkAstroRewardsOnServer and its completion.
     * Together with mValidateAstroRewardsTask it makes performAstroRewardsProcessingIfNeeded
     * return early instead of starting a second request.
     */
    private boolean mIsAstroRewardsSyncInProgress = false;
    private ValidateAstroRewardsTask mValidateAstroRewardsTask = null;

    /**
     * Items still waiting for a waiver signature. It is filled when the cashier chooses to sign
     * now in validateOrder, and processNextPendingWaiver drains it one item per call.
     */
    private Queue<DBOrderItem> mPendingWaiverItems;

    /**
     * Overlay shown while a customer edit panel is active; a tap on it is rebroadcast as
     * DISABLED_BACKGROUND_PRESSED.
     */
    private FrameLayout mDisabledBackground;

    /**
     * Scanner registration dialog on screen, or null; its dismiss listener clears the field.
     */
    private RegisterScannerDialog mRegisterScannerDialog;

    /**
     * Adds a product that arrives ready to buy. Products that still need an attribute or matrix
     * choice are ignored here. A kit is all or nothing: if any kit child has required attributes,
     * productsToAdd stays empty and nothing is added, though the cart is still invalidated. Errors
     * are printed and reported rather than thrown.
     */
    @Override
    protected void productToBuyReceived(DBProductService productToBuy) {
        if (productToBuy.hasRequiredAttributes() || productToBuy.needsMatrixCombinationSelection()) {
            return;
        }

        try {
            List<DBProductService> productsToAdd = new ArrayList<>();
            if (productToBuy.isKit) {
                List<DBProductService> kitProducts = productToBuy.getKitProducts();
                List<DBProductService> notEligibleProducts = ListHelper.filter(kitProducts, new ListHelper.ItemDelegate<DBProductService, Boolean>() {
                    @Override
                    public Boolean getItem(DBProductService product) {
                        return product.hasRequiredAttributes();
                    }
                });

                // ListHelper.filter keeps the children for which the delegate returns true, so an
                // empty result means no child needs attributes.
                if (notEligibleProducts.isEmpty()) {
                    productsToAdd.addAll(kitProducts);
                }
            } else {
                productsToAdd.add(productToBuy);
            }

            // Each added line is checked against quantity on hand with true passed. clearKitValues
            // then resets the kit-specific values on the product object after the line has been
            // built from it.
            for (DBProductService service : productsToAdd) {
                addProductService(service).validateQuantityOnHand(true);
                service.clearKitValues();
            }

            invalidateShoppingCart();
        } catch (Exception e) {
            e.printStackTrace();
            ICAlertDialog.reportException(e);
        }
    }

    @Override
    public BaseShoppingCartFragment getShoppingCartFragment() {
        return mMasterFragment;
    }

    /**
     * Saves an item that is still open in the detail pane before the base charge flow starts, so
     * edits in progress are part of the order that gets validated.
     */
    @Override
    public void onChargeButtonPressed() {
        if (mDetailFragment != null) {
            mDetailFragment.saveAndCloseItemIfNeeded();
        }

        super.onChargeButtonPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the field and returned on later calls. The panes and the
        // initial empty order are therefore set up only once per fragment instance, not on every
        // view creation.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_register, container, false);
        // mDetailContainer is a base-class field and is set before the panes are placed into it.
        mDetailContainer = view.findViewById(R.id.register_detail_container);

        mDisabledBackground = view.findViewById(R.id.disabled_background);
        if (mDisabledBackground != null) {
            mDisabledBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BroadcastManager.sendBroadcast(new Intent("DISABLED_BACKGROUND_PRESSED"));
                }
            });
        }

        mDetailFragment = new RegisterDetailContainerFragment();
        mDetailFragment.setListener(this);
        mMasterFragment = new RegisterMasterContainerFragment();
        mMasterFragment.setListener(this);

        // Both panes are placed with the parent fragment manager in two separate commits. commit
        // is asynchronous, so the panes are attached after this method returns, not during it.
        getParentFragmentManager().beginTransaction().replace(R.id.register_detail_container, mDetailFragment).commit();
        getParentFragmentManager().beginTransaction().replace(R.id.register_master_container, mMasterFragment).commit();

        // Starts with an empty order from createEmptyOrder, which already carries the current user
        // as salesperson.
        initWithOrder(createEmptyOrder());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume re-applies the current user as the order salesperson. The flag passed to
        // assignSalesPerson tells whether that user differs, compared by reference, from the
        // order's current salesperson.
        DBEmployee currentUser = DBEmployee.getCurrentUser();
        if (getOrder() != null) {
            boolean isSalespersonChanged = getOrder().getSalesperson() != currentUser;
            getOrder().assignSalesPerson(currentUser, isSalespersonChanged);
        }

        // Both dialogs are posted with a one-second delay, so resume itself returns at once.
        showRegisterScannerDialogIfNeeded();
        showPrinterDiscoverySettingsIfNeeded();
    }

    /**
     * Shows the scanner registration dialog one second after resume. The delayed block checks
     * again that no dialog is showing, that a child fragment manager exists and that its state is
     * not saved, because showing a fragment dialog after the state is saved throws in AndroidX.
     */
    private void showRegisterScannerDialogIfNeeded() {
        if (!isRegisterScannerDialogNeeded()) {
            return;
        }

        new Handler().postDelayed(() -> {
            FragmentManager fragmentManager = ActivityManagerBase.getChildFragmentManagerSafely(this);
            if (mRegisterScannerDialog == null && fragmentManager != null && !fragmentManager.isStateSaved()) {
                mRegisterScannerDialog = new RegisterScannerDialog();
                mRegisterScannerDialog.setListener(new RegisterScannerFragment.EventListener() {
                    @Override
                    public void onInputDeviceRegistered(InputDevice device) {
                        // Passes the chosen input device's name and descriptor to KeyEventScanner.
                        KeyEventScanner.registerInputDevice(device.getName(), device.getDescriptor());
                    }

                    @Override
                    public void doNotRemindButtonPressed() {
                    }
                });
                // Clearing the field on dismiss lets a later resume show the dialog again if it is
                // still needed.
                mRegisterScannerDialog.setDismissListener(dialog -> mRegisterScannerDialog = null);
                mRegisterScannerDialog.show(fragmentManager, "registerScannerDialog");
            }
        }, 1000);
    }

    /**
     * True only on API 30 (Build.VERSION_CODES.R) or newer, when no scanner descriptor is stored
     * in Settings and the do-not-remind flag is not set. Any one failing condition skips the
     * dialog entirely.
     */
    private static boolean isRegisterScannerDialogNeeded() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                TextUtils.isEmpty(Settings.getString("KES_DEVICE_DESCRIPTOR_KEY")) &&
                !Settings.getBool("KES_DO_NOT_REMIND_TO_REGISTER_KEY");
    }

    /**
     * Opens printer discovery one second after resume when Printer reports no registered print
     * types. It uses the same guards against a saved state and a duplicate dialog as the scanner
     * dialog.
     */
    private void showPrinterDiscoverySettingsIfNeeded() {
        if (Printer.isRegisteredPrintTypes()) {
            return;
        }

        new Handler().postDelayed(() -> {
            FragmentManager fragmentManager = ActivityManagerBase.getChildFragmentManagerSafely(this);
            if (mDiscoveryPrinterSettingsDialog == null && fragmentManager != null && !fragmentManager.isStateSaved()) {
                mDiscoveryPrinterSettingsDialog = DiscoveryPrinterSettingsDialog.show(fragmentManager);
                // show may return null. In that case no dismiss listener is attached and the field
                // stays null, so a later resume can try again.
                if (mDiscoveryPrinterSettingsDialog == null) {
                    return;
                }

                // After the dialog closes the field is cleared, and printers are refreshed only
                // when a USB service instance exists.
                mDiscoveryPrinterSettingsDialog.setDismissListener(dialog -> {
                    mDiscoveryPrinterSettingsDialog = null;
                    if (UsbService.getCurrentService() == null) {
                        return;
                    }
                    DeviceManager.refreshPrinters();
                });
            }
        }, 1000);
    }

    @Override
    protected void setOrderCustomer(DBCustomer customer, boolean showDetails) {
        // Shorthand that also checks rewards and appointments for the new customer.
        setOrderCustomer(customer, showDetails, true, true);
    }

    /**
     * Switches the order customer inside performActionOnOrder and ignores a null customer. The
     * parent account from getParentOrSelf becomes the order customer. The old customer's
     * membership discounts and reward progress are stripped before setCustomer, because
     * removeCustomerMembershipBenefits reads order.getCustomer() and must still see the old
     * customer. After that, the loaders request sales, memberships, bonuses, notes and rewards for
     * the new customer.
     */
    @Override
    protected void setOrderCustomer(final DBCustomer customer, final boolean showDetails, final boolean needToCheckRewards, final boolean needToCheckAppts) {
        if (customer == null) {
            return;
        }

        performActionOnOrder(new Runnable() {
            @Override
            public void run() {
                DBOrder order = getOrder();
                DBCustomer orderCustomer = customer.getParentOrSelf();

                // Requests still pending for the previous customer are cancelled before anything
                // is requested for the new one.
                mMasterFragment.cancelAllPendingDataLoadingRequests(order);

                removeCustomerMembershipBenefits(order, order.getCustomer());
                removeAstroProgress(order);

                order.setCustomer(orderCustomer);

                assignPreferredServiceProvider(orderCustomer);
                // Passes true as showZeroQuantityConfirmation to the master pane's package check.
                checkPrepaidPackages(orderCustomer, true);

                if (needToCheckRewards) {
                    checkRewardsAmount(orderCustomer);
                }

                // These four loaders delegate to the master pane and do nothing while it is null.
                loadCustomerSalesIfNeeded(orderCustomer);
                loadCustomerMembershipsIfNeeded(orderCustomer);
                loadCustomerBonusesIfNeeded(orderCustomer);
                loadCustomerNotesIfNeeded(orderCustomer);
                loadAstroRewardsIfNeeded(order);

                // Booking and special-order check-outs pass false here, so the appointment prompt
                // does not reopen check-out for the bookings they just added.
                if (needToCheckAppts) {
                    addAppointmentIfNeeded(orderCustomer);
                }

                invalidateShoppingCart();

                // On tablets the detail pane either opens the customer page or resets its customer
                // subpage. On phones the detail pane is hidden instead, whatever showDetails says.
                if (ICDevice.isTablet()) {
                    if (showDetails) {
                        onCustomerButtonPressed();
                    } else {
                        mDetailFragment.resetCustomersSubpage();
                    }
                }

                if (!ICDevice.isTablet()) {
                    hideDetailFragment();
                }
            }
        });
    }

    /**
     * Parks the current order and starts a new one, returning whether that happened. A missing
     * order gives false. An order with no items is simply replaced. Otherwise validation param 1
     * is set, validate must pass and the order is saved as on hold. On a validation failure the
     * error is shown, the order stays current and false is returned.
     */
    private boolean putOnHoldAndClearCurrentOrder() {
        DBOrder order = getOrder();
        if (order == null) {
            return false;
        }

        if (order.getItems().isEmpty()) {
            initWithNewOrder();
            return true;
        }

        order.setValidationParam(1);
        try {
            order.validate();

            order.saveAsOnHoldAndNotify();
            initWithNewOrder();

            return true;
        } catch (DBOrder.OrderInvalidException e) {
            showValidationError(e);
            return false;
        }
    }

    /**
     * Runs the checks that must pass before charging and returns true only when all of them pass.
     * They run in this order: pending data loads, the clock-in requirement, open item details, the
     * reference prompt, then order.validate. Each failure shows some UI and returns false. Some
     * failures call completionCallback later, after the reference prompt or an EBT skip, so the
     * caller can restart the flow.
     */
    @Override
    protected boolean validateOrder(final Runnable completionCallback) {
        hideKeyboard();

        if (!validatePendingDataLoading()) {
            return false;
        }

        if (!validateClockInForSaleRequirement()) {
            return false;
        }

        if (isItemDetailsOpened()) {
            return false;
        }

        final DBOrder order = getOrder();
        if (order.needsReferencePrompt()) {
            // The prompt's completion re-runs the caller's flow. Without a callback the prompt
            // still shows, but nothing restarts afterwards.
            showOrderReferencePrompt(completionCallback == null ? null : new Runnable() {
                @Override
                public void run() {
                    completionCallback.run();
                }
            });
            return false;
        }

        try {
            // validate throws on the first problem it finds, so each attempt reports only one
            // problem type.
            order.validate();
        } catch (final DBOrder.OrderInvalidException exc) {
            DBOrder.OrderInvalidException.Type type = exc.getType();
            Object userData = exc.getUserData();

            // EbtRestrictions shows a confirm dialog. Its second action removes validation param 2
            // from the order and reruns the caller, so the next validate no longer raises this
            // type.
            if (type == DBOrder.OrderInvalidException.Type.EbtRestrictions) {
                ICAlertDialog.confirm(LocalizationManager.getString(R.string.ebt_restrictions),
                        exc.getMessage(),
                        R.string.app_general_ok,
                        R.string.app_general_skip,
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                order.excludeFromValidationParam(2);
                                if (completionCallback != null) {
                                    completionCallback.run();
                                }
                            }
                        });
                return false;
            }

            // A missing or required customer opens the customer page, then falls through to the
            // generic error at the end.
            if (type == DBOrder.OrderInvalidException.Type.CustomerMissing ||
                    type == DBOrder.OrderInvalidException.Type.CustomerRequiredForSubscription) {
                onCustomerButtonPressed();
            }

            // Shipping problems open the order type page. When the exception's userData is a
            // Shipping.Type, it replaces the order's current option as the page preset.
            if (type == DBOrder.OrderInvalidException.Type.ShippingInfoMissing ||
                    type == DBOrder.OrderInvalidException.Type.NoItemsForShippingMethod) {
                Shipping.Type shippingType = order.getShippingOption();
                if (userData instanceof Shipping.Type) {
                    shippingType = (Shipping.Type) userData;
                }
                showShippingForm(shippingType);
            }

            // Age verification has its own dialog and returns before the generic error is shown.
            if (type == DBOrder.OrderInvalidException.Type.AgeVerificationRequired) {
                showAgeVerificationDialog();
                return false;
            }

            // For these types userData is cast to the offending DBOrderItem, whose details are
            // opened; the generic error is still shown afterwards.
            if (type == DBOrder.OrderInvalidException.Type.ItemsNeedAction ||
                    type == DBOrder.OrderInvalidException.Type.ReturnDetailsRequired ||
                    type == DBOrder.OrderInvalidException.Type.ConflictedShippingMethods) {
                mDetailFragment.showDetailsForOrderItem((DBOrderItem) userData);
            }

            // Restrictions already applied to the order only need a cart redraw before the error
            // shows.
            if (type == DBOrder.OrderInvalidException.Type.RestrictionsApplied) {
                invalidateShoppingCart();
            }

            // WaiverRequired offers two actions. Sign now queues every item that needs a waiver
            // and was either declined or not completed, then starts the first one. Dismiss selects
            // the failing item through selectOrderItemWithError.
            if (type == DBOrder.OrderInvalidException.Type.WaiverRequired) {
                ICAlertDialog.alert(exc.getAlertTitle(),
                        exc.getMessage(),
                        null,
                        R.string.waiver_sign_now,
                        R.string.app_general_dismiss,
                        null,
                        (dialog, which) -> {
                            // A fresh queue is built on each confirmation, so items left over from
                            // an earlier attempt are dropped.
                            mPendingWaiverItems = new LinkedList<>();
                            for (DBOrderItem item : order.getItems()) {
                                if (item.waiverRequired() && (item.getCustomAttributes().waiverDeclined || !item.waiverCompleted())) {
                                    mPendingWaiverItems.add(item);
                                }
                            }

                            processNextPendingWaiver();
                        },
                        (dialog, which) -> selectOrderItemWithError(exc));
                return false;
            }

            showValidationError(exc);
            return false;
        }

        return true;
    }

    @Override
    protected boolean isItemDetailsOpened() {
        Class<?> itemDetailsSubpageClass = mDetailFragment.getCurrentSubPage().getClass();
        if (itemDetailsSubpageClass != ProductAttributesContainerFragment.class) {
            return false;
        }

        DBOrder.OrderInvalidException exception = new DBOrder.OrderInvalidException(DBOrder.OrderInvalidException.Type.ItemDetailsOpened);
        showValidationError(exception);

        return true;
    }

    /**
     * Opens the next waiver from the queue. The waiver receiver calls this again after each waiver
     * started from the cart arrives, so items are signed one after another. When the queue is
     * empty or was never filled, the detail pane returns to its home page.
     */
    private void processNextPendingWaiver() {
        if (mPendingWaiverItems == null || mPendingWaiverItems.isEmpty()) {
            mDetailFragment.selectHomePage();
            return;
        }

        // poll removes the head; a null result ends the method without returning to the home page.
        DBOrderItem item = mPendingWaiverItems.poll();
        if (item == null) {
            return;
        }

        mDetailFragment.requestSignWaiver(item, true);
    }

    /**
     * Turns a membership into a return line on the current order. A null amount means a full
     * refund whose amount comes from getAmountForRefund. A given amount is a balance refund, which
     * gets another name and has its taxes disabled. For example, an amount of 25.0 gives one line
     * priced 25.0 with quantity -1.0 and no taxes.
     */
    @Override
    protected void onMembershipRefund(DBMembershipInfo membershipInfo, Double amount) {
        // The refund line is built on the product with this fixed SKU. If no such product exists,
        // the message is logged and shown and the order is not changed.
        DBProductService feeProduct = DBProductService.findBySku("002", null);
        if (feeProduct == null) {
            String message = LocalizationManager.getString(R.string.product_with_sku_not_found_format, "002");
            LogManager.log(message);
            ICAlertDialog.toastError(message);
            return;
        }

        // Both ids are needed: the customer goes on the line, and the product supplies the tax
        // category the line copies.
        if (membershipInfo.customerId == null || membershipInfo.productId == null) {
            return;
        }

        DBCustomer customer = SyncableEntity.findById(DBCustomer.class, membershipInfo.customerId);
        DBProductService product = DBProductService.findById(DBProductService.class, membershipInfo.productId);
        if (!DBCustomer.isValidCustomer(customer) || product == null) {
            return;
        }

        boolean isBalanceRefund = amount != null;
        if (!isBalanceRefund) {
            amount = DBMembershipInfo.getAmountForRefund(membershipInfo);
        }

        // A refund amount of zero or less is rejected with a toast before the order is touched.
        if (amount <= 0) {
            ICAlertDialog.toastError(LocalizationManager.getString(R.string.unable_membership_refund));
            return;
        }

        // Without a current order, a new one is created and used.
        DBOrder order = getOrder();
        if (order == null) {
            initWithNewOrder();
            order = getOrder();
        }

        // The customer's parent account goes on the order, while the line below keeps the
        // membership's own customer.
        order.setCustomer(customer.getParentOrSelf());
        order.isReturn = true;

        try {
            // The line is created without recalculation and added explicitly at the end, once all
            // of its fields are set.
            DBOrderItem membershipItem = order.addProductService(feeProduct, false);
            membershipItem.name = isBalanceRefund ? LocalizationManager.getString(R.string.membership_balance_refund) :
                    LocalizationManager.getString(R.string.membership_refund);
            membershipItem.setCustomer(customer);
            membershipItem.setNotes(String.format("%s: %s", LocalizationManager.getString(R.string.membership_id), membershipInfo.membershipId));
            membershipItem.setPrice(amount);
            membershipItem.taxCategoryId = product.taxCategoryId;
            membershipItem.quantity = -1.0;
            // The quantity of -1.0 together with the membership refund flag marks this line as
            // money going back to the customer.
            membershipItem.setMembershipRefund(true);

            if (isBalanceRefund) {
                membershipItem.setDisableTaxes(true);
            }

            order.addItem(membershipItem, true);
        } catch (Exception e) {
            ICAlertDialog.reportException(e);
        }
    }

    /**
     * Opens the order type subpage and presets the DBOrderType that matches the given shipping
     * type. If the subpage could not be added, the method does nothing.
     */
    private void showShippingForm(Shipping.Type orderType) {
        int subPageIndex = addRegisterSubPage(OrderTypeContainerFragment.class);
        if (subPageIndex == RegisterSubPageFragment.SUBPAGE_INDEX_NOT_FOUND) { return; }

        OrderTypeContainerFragment orderTypeFragment = (OrderTypeContainerFragment) mDetailFragment.getSubPages().get(subPageIndex);

        DBOrderType newOrderType = DBOrderType.fromShippingType(orderType);
        orderTypeFragment.setOrderType(newOrderType);
    }

    /**
     * Returns true when the loyalty popup is shown; completionCallback then runs when the popup
     * finishes. When loyalty is not available, the callback runs at once and false is returned.
     */
    public boolean performLoyaltyIfNeeded(final Callback<Void> completionCallback) {
        if (!LoyaltyDiscountFragment.isAvailable(getOrder())) {
            completionCallback.onSuccess(null);
            return false;
        }

        LoyaltyDiscountPopup.show(getChildFragmentManager(), getOrder(), () -> completionCallback.onSuccess(null));
        return true;
    }

    /**
     * Offers the customer's prepaid packages that match items in the order. It is skipped when the
     * company feature is off, or for full refunds, system orders, orders without a synced customer
     * and orders already asked. Both dialog buttons continue the chain. The method returns false
     * on every path, so the caller never switches the cart to Loading at this step.
     */
    private boolean performPrepaidPackagesProcessingIfNeeded(final Callback<Void> completionCallback) {
        DBCompany company = DBCompany.currentCompany();
        if (company == null || !company.enableKitPrepaidPackage) {
            completionCallback.onSuccess(null);
            return false;
        }

        final DBOrder order = getOrder();
        final DBCustomer customer = order.getCustomer();
        if (order.isFullRefund() || order.isSystem() || !DBCustomer.isValidSyncedCustomer(customer) || order.isPrepaidPackagesRequested()) {
            completionCallback.onSuccess(null);
            return false;
        }

        final List<DBOrderPackageItem> packagesToApply = getApplicablePrepaidPackages(order, customer);
        // The flag is stored before the empty check too, so an order with no applicable packages
        // is not searched again on the next charge.
        order.setPrepaidPackagesRequested(true);

        if (packagesToApply.isEmpty()) {
            completionCallback.onSuccess(null);
            return false;
        }
        // Yes redeems every listed package in turn with processOrderPackageItem before continuing;
        // No continues without changes.
        ICAlertDialog.confirm(R.string.prepaid_packages_available,
                R.string.prepaid_packages_apply_prompt,
                R.string.app_general_yes,
                R.string.app_general_no,
                (dialog, which) -> {
                    for (DBOrderPackageItem packageItem : packagesToApply) {
                        processOrderPackageItem(packageItem, customer);
                    }
                    if (completionCallback != null) {
                        completionCallback.onSuccess(null);
                    }
                },
                (dialog, which) -> {
                    if (completionCallback != null) {
                        completionCallback.onSuccess(null);
                    }
                });
        return false;
    }

    /**
     * While a reward lookup or validation is running, this returns true without calling back, so a
     * repeated charge tap does not start a second chain. Full refunds, system orders and orders
     * already checked only revalidate the reward lines they hold, and only if a non-refund reward
     * line exists. Any other order fetches the customer's available rewards.
     */
    private boolean performAstroRewardsProcessingIfNeeded(final Callback<Void> completionCallback) {
        if (mIsAstroRewardsSyncInProgress || mValidateAstroRewardsTask != null) {
            return true;
        }

        DBCompany company = DBCompany.currentCompany();
        if (company == null || !company.enableAstroIntegration) {
            completionCallback.onSuccess(null);
            return false;
        }

        DBOrder order = getOrder();
        List<DBOrderItem> orderItems = order.getItems();

        if (order.isFullRefund() || order.isSystem() || order.isAstroRewardsRequested()) {
            // firstOrDefault returns null when no item matches, so the comparison with null tells
            // whether any non-refund reward line exists.
            boolean shouldValidateOnServer = ListHelper.firstOrDefault(orderItems, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                @Override
                public Boolean getItem(DBOrderItem item) {
                    return item.isAstroReward() && !item.isRefund();
                }
            }) != null;

            if (shouldValidateOnServer) {
                return validateAstroRewardsOnServer(completionCallback);
            }

            completionCallback.onSuccess(null);
            return false;
        }

        return checkAstroRewardsOnServer(company.getAstroConfiguration(), completionCallback);
    }

    /**
     * Sends the order's reward lines back to the server grouped by reward id, with each reward
     * collecting its eligible products. For vendor products the quantity is converted back to
     * purchasing units, so 24 units with a purchasing quantity of 12 give 2. Returns true while
     * the task runs. It returns false when there is no order or company, and also when there is no
     * valid synced customer, in which case every reward line is removed.
     */
    private boolean validateAstroRewardsOnServer(final Callback<Void> completionCallback) {
        DBOrder order = getOrder();
        DBCompany company = DBCompany.currentCompany();
        if (order == null || company == null) {
            return false;
        }

        List<DBOrderItem> astroItems = ListHelper.filter(order.getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem item) {
                return item.isAstroReward();
            }
        });

        final GetAstroRewardsTask.AstroRewards astroRewards = new GetAstroRewardsTask.AstroRewards();

        for (final DBOrderItem item : astroItems) {
            if (item.isRefund()) {
                continue;
            }
            DBProductService productService = item.getProductService();
            if (productService == null) {
                continue;
            }

            // Lines that share a reward id are folded into one AstroReward entry, which then holds
            // several eligible products.
            GetAstroRewardsTask.AstroReward existingReward = ListHelper.firstOrDefault(astroRewards.rewards, new ListHelper.ItemDelegate<GetAstroRewardsTask.AstroReward, Boolean>() {
                @Override
                public Boolean getItem(GetAstroRewardsTask.AstroReward reward) {
                    return reward.rewardId.equals(item.getAstroRewardId());
                }
            });
            if (existingReward == null) {
                existingReward = new GetAstroRewardsTask.AstroReward();
                existingReward.rewardId = item.getAstroRewardId();

                astroRewards.rewards.add(existingReward);
            }

            GetAstroRewardsTask.AstroItem astroItem = new GetAstroRewardsTask.AstroItem();
            // A purchasing quantity of zero or less gives 0 instead of dividing by it; this value
            // is used only when useVendor is true.
            double quantity = item.getPurchasingQuantity() > 0 ? Money.divide(item.quantity, item.getPurchasingQuantity()) : 0;

            // The SKU sent is whichever product field the company configuration matches on, not
            // necessarily the product's own sku.
            astroItem.sku = company.getAstroConfiguration().getMatchingFieldValue(productService);
            astroItem.quantity = item.useVendor() ? quantity : item.quantity;
            existingReward.eligibleProducts.add(astroItem);
        }

        DBCustomer customer = order.getCustomer();
        if (customer != null && DBCustomer.isValidSyncedCustomer(customer)) {
            astroRewards.customerId = customer.serverId;

            // On completion, a failed or empty result removes every submitted reward, and any
            // reward marked invalid is removed. Only when all rewards are valid does the chain
            // continue. After a removal the callback is not called, so the charge stops with the
            // updated cart on screen.
            mValidateAstroRewardsTask = new ValidateAstroRewardsTask(astroRewards, new TaskWithResultCompletionListener<List<GetAstroRewardsTask.AstroReward>>() {
                @Override
                public void onCompleted(ICJsonTask task, boolean success, String message, List<GetAstroRewardsTask.AstroReward> result) {
                    mValidateAstroRewardsTask = null;
                    // Results that arrive after the view is gone only clear the task field.
                    if (getView() == null) { return; }

                    setShoppingCartState(BaseShoppingCartFragment.State.Default);

                    if (!success || result == null || result.isEmpty()) {
                        // remove all rewards added to order
                        removeInvalidAstroRewards(astroRewards.rewards);
                        return;
                    }

                    List<GetAstroRewardsTask.AstroReward> invalidRewards = ListHelper.filter(result, new ListHelper.ItemDelegate<GetAstroRewardsTask.AstroReward, Boolean>() {
                        @Override
                        public Boolean getItem(GetAstroRewardsTask.AstroReward reward) {
                            return !reward.isValid;
                        }
                    });

                    if (invalidRewards.isEmpty()) {
                        // All good - rewards are valid
                        if (completionCallback != null) {
                            completionCallback.onSuccess(null);
                        }
                    } else {
                        // Remove invalid rewards from order
                        removeInvalidAstroRewards(invalidRewards);
                    }
                }
            });

            // The cart shows Loading until the task calls back and resets it to Default.
            setShoppingCartState(BaseShoppingCartFragment.State.Loading);
            mValidateAstroRewardsTask.execute();

            return true;
        } else {
            // Remove all rewards from order because there is no valid customer
            removeInvalidAstroRewards(astroRewards.rewards);
        }

        return false;
    }

    /**
     * Shows one validation error, then removes every order item whose reward id matches any reward
     * in the list. Items are removed without recalculation, and the order is recalculated once at
     * the end.
     */
    private void removeInvalidAstroRewards(List<GetAstroRewardsTask.AstroReward> result) {
        final DBOrder order = getOrder();
        List<DBOrderItem> orderItems = order.getItems();

        ICAlertDialog.error(R.string.astro_validation_error);
        for (final GetAstroRewardsTask.AstroReward reward : result) {
            List<DBOrderItem> items = ListHelper.filter(orderItems, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                @Override
                public Boolean getItem(DBOrderItem item) {
                    return Objects.equals(reward.rewardId, item.getAstroRewardId());
                }
            });
            for (DBOrderItem item : items) {
                order.removeItem(item, false);
            }
        }
        order.onOrderChanged();
        invalidateShoppingCart();
    }

    /**
     * Fetches the customer's available rewards and offers the free items that fit the current
     * cart. Returns false even though it starts a request; it sets the cart to Loading itself and
     * resets it on completion. An invalid customer continues the chain at once.
     */
    private boolean checkAstroRewardsOnServer(final DBCompany.AstroConfiguration astroConfiguration, final Callback<Void> callback) {
        final DBOrder order = getOrder();
        DBCustomer customer = order.getCustomer();

        if (!DBCustomer.isValidCustomer(customer)) {
            callback.onSuccess(null);
            return false;
        }

        // Set before the request so performAstroRewardsProcessingIfNeeded returns early until
        // onCompleted clears it.
        mIsAstroRewardsSyncInProgress = true;

        setShoppingCartState(BaseShoppingCartFragment.State.Loading);

        AstroRewardsSyncManager.requestAstroRewards(customer, new TaskWithResultCompletionListener<List<GetAstroRewardsTask.AstroReward>>() {
            @Override
            public void onCompleted(ICJsonTask task, boolean success, String message, List<GetAstroRewardsTask.AstroReward> rewards) {
                mIsAstroRewardsSyncInProgress = false;

                if (getView() == null) {
                    return;
                }

                // Customer data on the order is reloaded before the results are used.
                order.reloadCustomerData();

                setShoppingCartState(BaseShoppingCartFragment.State.Default);

                // Stored on every completion that reaches this point, so a later charge takes the
                // revalidation branch instead of fetching again.
                order.setAstroRewardsRequested(true);

                // No rewards, a failure or an empty list all continue the chain without a dialog.
                if (!success || rewards == null || rewards.isEmpty()) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    List<GetAstroRewardsTask.AstroReward> validRewards = filterAstroRewards(order, rewards);
                    if (validRewards.isEmpty()) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                        return;
                    }

                    List<DBOrderItem> orderItems = order.getItems();

                    final List<GetAstroRewardsTask.AstroRewardInfo> freeItems = new ArrayList<>();

                    // Only rewards that have an applicable free item for this cart are offered;
                    // rewards that return null are dropped.
                    for (GetAstroRewardsTask.AstroReward reward : validRewards) {
                        GetAstroRewardsTask.AstroRewardInfo freeItem = reward.getApplicableFreeItem(astroConfiguration, orderItems);
                        if (freeItem != null) {
                            freeItems.add(freeItem);
                        }
                    }

                    if (freeItems.isEmpty()) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        ICAlertDialog.confirm(R.string.astro_rewards_available,
                                R.string.astro_rewards_available_confirmation,
                                R.string.app_general_yes,
                                R.string.app_general_no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // On Yes, every offered reward must pass validateCustomer.
                                        // If any one fails, none is applied and the chain simply
                                        // continues.
                                        boolean areRewardsValid = true;
                                        for (GetAstroRewardsTask.AstroRewardInfo info : freeItems) {
                                            if (!info.astroReward.validateCustomer(customer)) {
                                                areRewardsValid = false;
                                                break;
                                            }
                                        }

                                        if (!areRewardsValid) {
                                            if (callback != null) {
                                                callback.onSuccess(null);
                                            }
                                        } else {
                                            // force is false here, so a reward whose product has
                                            // no matching cart items is skipped.
                                            processAstroRewards(freeItems, false, callback);
                                        }
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (callback != null) {
                                            callback.onSuccess(null);
                                        }
                                    }
                                });
                    }
                }
            }
        });

        return false;
    }

    /**
     * Redeems offers that are on the order. Returns true while an AstroOffersProcessing run is
     * active, which happens when it has redemptions or the configuration is in online mode;
     * otherwise the chain continues at once. On success, an applied-offers message is shown first
     * when there is one, and finalizeAstroOffersProcessing runs when that dialog is dismissed.
     */
    private boolean performAstroOffersProcessingIfNeeded(final Callback<Void> completionCallback) {
        final DBOrder order = getOrder();
        DBCompany company = DBCompany.currentCompany();
        if (order == null || company == null || !company.enableAstroIntegration) {
            completionCallback.onSuccess(null);
            return false;
        }

        if (hasAstroOffer(order)) {
            // let's try to redeem given offers via API call
            Callback offersCallback = new Callback<Object>() {
                @Override
                public void onProgress(Object progress) {
                    // Progress only returns the cart to its Default state.
                    setShoppingCartState(BaseShoppingCartFragment.State.Default);
                }

                @Override
                public void onSuccess(Object result) {
                    if (result instanceof AstroHelper.Response) {
                        AstroHelper.Response response = (AstroHelper.Response) result;
                        if (response.data != null) {
                            String messages = AstroHelper.getAppliedOffersMessage(response.data.processedItems, order);
                            if (TextUtils.isEmpty(messages)) {
                                // With no message to show, finalizing happens at once; otherwise
                                // it waits for the dialog to be dismissed.
                                finalizeAstroOffersProcessing(order, response, completionCallback);
                            } else {
                                new CustomDialogBuilder(RegisterFragment.this.getContext())
                                        .setTitle(LocalizationManager.getString(R.string.applied_offers))
                                        .setMessage(messages)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.app_general_ok, (dialog, button) -> {
                                        })
                                        .setOnDismissListener(dialog -> {
                                            finalizeAstroOffersProcessing(order, response, completionCallback);
                                        })
                                        .show();
                            }
                            // Returning here makes finalize run once, either right away or from
                            // the dialog's dismiss listener.
                            return;
                        }
                    }

                    // A result that is not a Response, or a Response without data, still
                    // finalizes, but no payment is created.
                    finalizeAstroOffersProcessing(order, null, completionCallback);
                }

                @Override
                public void onError(Exception exc) {
                    setShoppingCartState(BaseShoppingCartFragment.State.Default);
                    invalidateShoppingCart();

                    String message = LocalizationManager.getString(R.string.redeeming_astro_offers_is_failed) +
                            "\n\n" +
                            (exc != null ? exc.getMessage() : "");
                    ICAlertDialog.confirm(LocalizationManager.getString(R.string.app_general_error),
                            message,
                            R.string.app_general_dismiss,
                            R.string.continue_anyway,
                            (dialog, which) -> {
                                if (!DBCompany.AstroConfiguration.isOnlineMode()) {
                                    getShoppingCartFragment().showOrderDiscountsPopup(null);
                                }
                            },
                            (dialog, which) -> {
                                LogManager.log("Current user: %s continued charge with error: %s", DBEmployee.getCurrentUser(), message);
                                completionCallback.onSuccess(null);
                            });
                }
            };

            AstroOffersProcessing processing = new AstroOffersProcessing(order, offersCallback);
            // The processing object is created even when it is not used; onInit runs only when
            // there is something to redeem or online mode is on.
            if (processing.hasRedemptions() || processing.isOnlineMode()) {
                processing.onInit();
                return true;
            }
        }

        completionCallback.onSuccess(null);
        return false;
    }

    /**
     * Creates any payment the response calls for, saves the order with its relations and continues
     * the chain. response may be null, in which case only the save and the callback happen.
     */
    private void finalizeAstroOffersProcessing(DBOrder order, AstroHelper.Response response, final Callback<Void> completionCallback) {
        if (response != null) {
            order.createAstroPaymentIfNeeded(response);
        }

        order.saveWithRelations();

        if (completionCallback != null) {
            completionCallback.onSuccess(null);
        }
    }

    /**
     * In online mode, with a synced customer on an order that is not a full refund, offers count
     * as pending only while no processed items are recorded. In every other case the order has
     * offers when any item carries an automatically assigned discount whose source is
     * DiscountSource.Astro.
     */
    private boolean hasAstroOffer(DBOrder order) {
        if (DBCompany.AstroConfiguration.isOnlineMode() && DBCustomer.isValidSyncedCustomer(order.getCustomer()) && !order.isFullRefund()) {
            // check if we have already redeemed astro offers
            return order.getAstroProcessedItems().isEmpty();
        } else {
            // check if we have loaded and auto-applied astro offers as order & item level discounts

            List<DBOrderItem> orderItems = order.getItems();
            return ListHelper.firstOrDefault(orderItems, item -> ListHelper.firstOrDefault(item.getActiveOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedAutomatically), discount -> {
                DBDiscount tmp = discount.getDiscount();
                return tmp != null && tmp.getDiscountSource() == DBDiscount.DiscountSource.Astro;
            }) != null) != null;
        }
    }

    /**
     * Returns true while a delivery validation is running or has just been started. Orders that
     * are not preparable, or that skip remote validation, continue at once and return false.
     */
    private boolean validateOrderTypeOnServerIfNeeded(final Callback<Void> completionCallback) {
        if (mValidateDeliveryTask != null) {
            return true;
        }

        DBOrder order = getOrder();
        if (!order.isPreparable() || order.isSkipRemoteOrderValidation()) {
            if (completionCallback != null) {
                completionCallback.onSuccess(null);
            }

            return false;
        }

        validateOrderTypeOnServer(completionCallback);
        return true;
    }

    /**
     * Asks the server to confirm the delivery slot and fee. Without a shipping date, the dates are
     * cleared and the shipping form opens. The chain stops there, and the cashier has to charge
     * again after fixing the form.
     */
    private void validateOrderTypeOnServer(final Callback<Void> completionCallback) {
        final DBOrder order = getOrder();
        if (order.shippingDate == null) {
            resetShippingDateAndShowShippingForm();
            return;
        }

        mValidateDeliveryTask = new ValidateDeliveryTask(order, new Callback<ValidateDeliveryTask.ValidateDeliveryResult>() {
            @Override
            public void onSuccess(ValidateDeliveryTask.ValidateDeliveryResult result) {
                mValidateDeliveryTask = null;
                // Callbacks arriving after the view is gone only clear the task field.
                if (getView() == null) { return; }

                setShoppingCartState(BaseShoppingCartFragment.State.Default);

                // A missing result or a result without a time is treated like a rejected slot.
                if (result == null || result.time == null) {
                    resetShippingDateAndShowShippingForm();
                } else {
                    // The previous fee is kept to decide on the toast. An old fee line at 5.0 and
                    // a new fee of 7.5 show the changed-fee message, while no fee line and no fee
                    // both give 0 and no toast.
                    DBOrderItem feeItem = order.getDeliveryFeeItem();
                    double previousValue = feeItem != null ? feeItem.getPrice() : 0;

                    try {
                        // If the fee cannot be applied, the error is logged, the slot is reset and
                        // the chain stops.
                        order.applyDeliveryFee(result.fee);
                    } catch (Exception e) {
                        LogManager.log(e);
                        resetShippingDateAndShowShippingForm();
                        return;
                    }

                    double newValue = result.fee != null ? result.fee.amount : 0;
                    if (previousValue != newValue) {
                        ICAlertDialog.toastMessage(R.string.delivery_fee_amount_changed);
                    }

                    // The cart refresh is posted to the UI thread before the chain continues.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            invalidateShoppingCart();
                        }
                    });

                    if (completionCallback != null) {
                        completionCallback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onError(Exception exc) {
                mValidateDeliveryTask = null;
                if (getView() == null) { return; }

                setShoppingCartState(BaseShoppingCartFragment.State.Default);

                // Any task error also clears the dates and reopens the shipping form, without
                // continuing the chain.
                resetShippingDateAndShowShippingForm();
            }
        });

        setShoppingCartState(BaseShoppingCartFragment.State.Loading);
        mValidateDeliveryTask.execute();
    }

    /**
     * The shipping option is read before setShippingDates clears the dates, and the form then
     * opens on the UI thread with that saved option.
     */
    private void resetShippingDateAndShowShippingForm() {
        DBOrder order = getOrder();

        final Shipping.Type shippingOption = order.getShippingOption();
        order.setShippingDates(null, null, null);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShippingForm(shippingOption);
            }
        });
    }

    /**
     * Handles data passed when another page routes to the register. Keys are handled in a fixed
     * order: bookings, tee sheet order, prepaid package with its customer, customer, reward,
     * special order, membership. Each handler ignores values that are not of its expected type.
     */
    @Override
    public void processInfoForPage(Map<String, Object> info) {
        super.processInfoForPage(info);

        if (info.containsKey("bookingMobileIds")) {
            processBookingData(info.get("bookingMobileIds"));
        }

        if (info.containsKey("teeSheetOrderId")) {
            processTeeSheetOrder(info.get("teeSheetOrderId"));
        }

        // A package item is processed only when both the item key and its customer key are
        // present.
        if (info.containsKey("orderPackageItem")
                && info.containsKey("orderPackageItemCustomer")) {
            processOrderPackageItem(info.get("orderPackageItem"), info.get("orderPackageItemCustomer"));
        }

        if (info.containsKey("customer")) {
            setOrderCustomer((DBCustomer) info.get("customer"), false);
        }

        if (info.containsKey("astroReward")) {
            // The reward item and product are read even if their keys are absent;
            // processAstroReward then rejects the nulls through its type checks.
            processAstroReward(
                    info.get("astroReward"),
                    info.get("astroItem"),
                    info.get("product"));
        }

        if (info.containsKey("specialOrder")) {
            processSpecialOrderCheckOut(info.get("specialOrder"));
        }

        if (info.containsKey("membershipInfo")) {
            onMembershipCharge(info.get("membershipInfo"));
        }
    }

    @Override
    protected void onBuyAgain(DBProductService productService) {
        // Re-adds the product as one unit, with no preset provider or customer and no detail page.
        addProductService(productService, null, null, false, false);
    }

    /**
     * Sets the buy-again customer only when the order has no valid customer yet, so an existing
     * customer is never replaced.
     */
    @Override
    protected void processBuyAgainCustomer(Object customer) {
        if (!(customer instanceof DBCustomer)) { return; }

        DBOrder order = getOrder();
        if (order != null && !DBCustomer.isValidCustomer(order.getCustomer())) {
            setOrderCustomer((DBCustomer) customer, false);
        }
    }

    /**
     * Loads a tee sheet check-in by id and rebuilds the order from it. Values that are not
     * Integers, and id 0, are ignored. A progress dialog covers the request.
     */
    private void processTeeSheetOrder(Object tsOrder) {
        if (!(tsOrder instanceof Integer)) {
            return;
        }

        final int teeSheetOrderId = (int) tsOrder;
        if (0 == teeSheetOrderId) {
            return;
        }

        ICProgressDialog.loading(R.string.tee_sheet_loading_order);

        GetCheckInDetailsTask.CheckInDetailsRequest request = new GetCheckInDetailsTask.CheckInDetailsRequest();
        request.checkinId = teeSheetOrderId;

        GetCheckInDetailsTask getCheckInDetailsTask = new GetCheckInDetailsTask(
                request,
                new GetCheckInDetailsTask.GetCheckInDetailsCompletionListener() {
                    @Override
                    public void onGetCheckInDetailsCompleted(boolean success, String errorMessage, final TeeSheetCheckIn result) {
                        ICProgressDialog.dismiss();

                        if (success) {
                            // The id is copied onto the result, because cancelTeeSheetOrder later
                            // reads it from the order's teeSheetCheckinInfo.
                            result.id = teeSheetOrderId;
                            createOrderFromTeeSheetCheckIn(result);
                        } else {
                            ICAlertDialog.toastError(errorMessage);
                        }
                    }
                });
        getCheckInDetailsTask.execute();
    }

    private void processOrderPackageItem(Object orderPackageItem, Object customer) {
        // Type-checking bridge for the untyped values coming from processInfoForPage; anything
        // else is ignored.
        if (orderPackageItem instanceof DBOrderPackageItem && customer instanceof DBCustomer) {
            processOrderPackageItem((DBOrderPackageItem) orderPackageItem, (DBCustomer) customer);
        }
    }

    /**
     * A package can be redeemed only when it is not deleted, has quantity above zero, and its SKU
     * resolves to a product that is not deleted. Otherwise the result is null.
     */
    private DBProductService getRedeemableProductService(DBOrderPackageItem packageItem) {
        if (packageItem.isDeleted || packageItem.quantity <= 0) {
            return null;
        }
        DBProductService productService = DBProductService.findBySku(packageItem.sku, null);
        if (productService == null || productService.isDeleted) {
            return null;
        }
        return productService;
    }

    /**
     * Package units still left after those already used in this order: a package of 5 with 2
     * already redeemed here leaves 3.
     */
    private double getAvailableRedemptionQuantity(DBOrder order, DBOrderPackageItem packageItem) {
        double usedQuantity = order.getOrderPackageItemsQuantity(packageItem.serverId, null);
        return Money.subtract(packageItem.quantity, usedQuantity);
    }

    /**
     * Finds the order items a package can cover. Items of the package's own product match, and so
     * do items whose SKU appears in the applied products of the automated discount the package's
     * discount code resolves to. Items already redeemed from a package, and items with zero or
     * negative quantity, are excluded.
     */
    private List<DBOrderItem> getPossibleItemsToApply(List<DBOrderItem> orderItems, DBOrderPackageItem packageItem) {
        final Integer productId = packageItem.productId;
        List<String> applicableProductSkus = new ArrayList<>();
        if (!TextUtils.isEmpty(packageItem.discountCode)) {
            DBDiscount discount = DBDiscount.findByCouponCode(packageItem.discountCode, DBDiscount.Role.AutomatedDiscount);
            if (discount != null) {
                // Without a resolving discount code this list stays empty, so only the productId
                // match applies.
                applicableProductSkus = ListHelper.map(new ArrayList<>(discount.getAppliedProducts().values()), deal -> deal.productSku);
            }
        }
        final List<String> finalApplicableProductSkus = applicableProductSkus;
        return ListHelper.filter(orderItems, orderItem -> orderItem.productId != null &&
                (orderItem.productId.equals(productId) || finalApplicableProductSkus.contains(orderItem.sku)) &&
                !orderItem.isPrepaidPackage() && orderItem.quantity > 0);
    }

    /**
     * Collects the customer's packages that resolve to a product, have units left and match at
     * least one order item. An empty customer query yields an empty list without touching the
     * database.
     */
    private List<DBOrderPackageItem> getApplicablePrepaidPackages(DBOrder order, DBCustomer customer) {
        List<DBOrderPackageItem> applicablePackages = new ArrayList<>();

        String customerQuery = DBOrderPackageItem.getCustomerPackagesQuery(customer);
        if (TextUtils.isEmpty(customerQuery)) {
            return applicablePackages;
        }

        List<DBOrderPackageItem> packages = new Select().from(DBOrderPackageItem.class).where(customerQuery).execute();
        List<DBOrderItem> orderItems = order.getItems();
        for (DBOrderPackageItem packageItem : packages) {
            DBProductService productService = getRedeemableProductService(packageItem);
            if (productService == null) {
                continue;
            }
            if (getAvailableRedemptionQuantity(order, packageItem) <= 0) {
                continue;
            }

            List<DBOrderItem> possibleItemsToApply = getPossibleItemsToApply(orderItems, packageItem);
            if (possibleItemsToApply.isEmpty()) {
                continue;
            }

            applicablePackages.add(packageItem);
        }
        return applicablePackages;
    }

    /**
     * Redeems a package against the current order. If the order already has another synced
     * customer who is not a relative of the package owner, nothing happens. Matching items are
     * redeemed in list order until the units run out, and an item larger than what is left is
     * split. For example, with 3 units left and items of 2 and 4, the 2 is redeemed whole, leaving
     * 1; the 4 drops to 3, and a clone of 1 is redeemed and inserted at index 0.
     */
    private void processOrderPackageItem(DBOrderPackageItem packageItem, DBCustomer customer) {
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        DBProductService productService = getRedeemableProductService(packageItem);
        if (productService == null) {
            return;
        }

        DBCustomer orderCustomer = order.getCustomer();
        if (DBCustomer.isValidSyncedCustomer(orderCustomer) && !orderCustomer.serverId.equals(customer.serverId)) {
            if (!orderCustomer.isRelativeOf(customer)) {
                return;
            }
        }

        List<DBOrderItem> orderItems = order.getItems();
        double availableRedemptionQuantity = getAvailableRedemptionQuantity(order, packageItem);
        if (availableRedemptionQuantity > 0) {
            List<DBOrderItem> possibleItemsToApply = getPossibleItemsToApply(orderItems, packageItem);
            if (possibleItemsToApply.size() > 0) {
                for (DBOrderItem possibleItem : possibleItemsToApply) {
                    // An item no larger than what is left is redeemed as a whole, and its quantity
                    // is subtracted from the remaining units.
                    if (possibleItem.quantity <= availableRedemptionQuantity) {
                        // apply the redemption to the whole item quantity
                        applyRedemptionQuantity(order, possibleItem, packageItem.serverId, possibleItem.quantity);
                        availableRedemptionQuantity = Money.subtract(availableRedemptionQuantity, possibleItem.quantity);
                    } else {
                        // apply the redemption to part of items quantity only
                        possibleItem.quantity = Money.subtract(possibleItem.quantity, availableRedemptionQuantity);
                        // The original keeps the unredeemed part and is recalculated before
                        // cloning, so the clone starts from the reduced item and then gets its own
                        // redemption quantity.
                        possibleItem.onItemChanged();
                        DBOrderItem clonedItem = possibleItem.clone(true);
                        if (clonedItem != null) {
                            applyRedemptionQuantity(order, clonedItem, packageItem.serverId, availableRedemptionQuantity);
                            try {
                                order.addItem(clonedItem, 0, false);
                            } catch (Exception exc) {
                                ICAlertDialog.toastError(exc.getMessage());
                                LogManager.log(exc);
                                return;
                            }
                            // The split uses up all remaining units, so the loop ends at the check
                            // below.
                            availableRedemptionQuantity = 0;
                        }
                    }
                    if (availableRedemptionQuantity <= 0) {
                        break;
                    }
                }
            } else {
                // When no item matches, the package product is added as a new line, and one unit
                // is redeemed on the first entry of the item list read at the top.
                onProductServiceSelected(productService, null, null, true, false, true);
                if (!orderItems.isEmpty()) {
                    applyRedemptionQuantity(order, orderItems.get(0), packageItem.serverId, 1.0d);
                }
            }

            // The package owner becomes the order customer unless the current customer is a
            // relative; rewards are checked for the new customer, but appointments are not.
            if (orderCustomer == null || !orderCustomer.isRelativeOf(customer)) {
                setOrderCustomer(customer, false, true, false);
            }

            order.onOrderChanged();
            invalidateShoppingCart();
        }
    }

    /**
     * Turns an item into a package redemption. Automated and item-level discounts are switched off
     * and reloaded first. The redeemed quantity then becomes the item quantity, and a 100 percent
     * item discount is saved so the line costs nothing. The discount record comes from the
     * package's discount code when it resolves, or otherwise from a new 100 percent discount
     * labelled as a prepaid package.
     */
    private void applyRedemptionQuantity(DBOrder order, DBOrderItem orderItem, Integer orderPackageItemId, Double redemptionQuantity) {
        orderItem.setPrepaidPackage(true);
        orderItem.orderPackageItemId = orderPackageItemId;
        orderItem.setDisableAutomatedDiscounts(true);
        orderItem.setAutomatedOrderDiscount(null);
        orderItem.setItemLevelDiscountsToApply(new ArrayList<>());
        orderItem.reloadOrderDiscounts();
        orderItem.redemptionQuantity = redemptionQuantity;
        // Quantity and redemption quantity are always equal after this call.
        orderItem.quantity = redemptionQuantity;
        orderItem.onItemChanged();

        DBDiscount discount = null;
        DBOrderPackageItem packageItem = orderItem.getOrderPackageItem();
        if (packageItem != null && !TextUtils.isEmpty(packageItem.discountCode)) {
            discount = DBDiscount.findByCouponCode(packageItem.discountCode, DBDiscount.Role.AutomatedDiscount);
        }
        if (discount == null) {
            discount = new DBDiscount(100.0, DBDiscount.AmountType.Percentage);
            discount.setApplyingReason(LocalizationManager.getString(R.string.prepaid_package));
        }

        DBOrderDiscount orderDiscount = new DBOrderDiscount(discount, orderItem, order);
        // The amount is forced to 100 percent even when the discount from the package code has
        // another value.
        orderDiscount.amount = 100.0;
        orderDiscount.amountType = DBDiscount.AmountType.Percentage.getValue();
        orderDiscount.setAssignmentType(DBOrderDiscount.AssignmentType.AssignedToItem);
        orderDiscount.saveWithoutRelations();
    }


    /**
     * Applies a single reward chosen elsewhere. All three values must have the expected types, or
     * nothing happens. force is true, so a reward line is added even when the cart has no matching
     * items.
     */
    private void processAstroReward(Object astroRewardObject, Object astroRewardItemObject, Object productObject) {
        if (!(astroRewardObject instanceof GetAstroRewardsTask.AstroReward) ||
                !(astroRewardItemObject instanceof GetAstroRewardsTask.AstroItem) ||
                !(productObject instanceof DBProductService.SearchItem)) {
            return;
        }

        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        GetAstroRewardsTask.AstroRewardInfo astroRewardInfo = new GetAstroRewardsTask.AstroRewardInfo();
        astroRewardInfo.astroReward = (GetAstroRewardsTask.AstroReward) astroRewardObject;
        astroRewardInfo.astroItem = (GetAstroRewardsTask.AstroItem) astroRewardItemObject;
        astroRewardInfo.localItem = (DBProductService.SearchItem) productObject;

        processAstroRewards(Collections.singletonList(astroRewardInfo), true, null);
    }

    /**
     * Applies free-item rewards to the order. For each reward, eligible items share the reward
     * product's SKU, are not reward lines themselves and have a positive quantity. Without force,
     * a reward needs an eligible quantity of at least freeQuantity, counted in purchasing units
     * for vendor products. Errors are reported and the callback still runs, so the charge chain
     * does not stall here.
     */
    private void processAstroRewards(List<GetAstroRewardsTask.AstroRewardInfo> astroRewardsInfo, boolean force, final Callback<Void> callback) {
        DBOrder order = getOrder();
        if (order == null) {
            if (callback != null) { callback.onSuccess(null); }
            return;
        }

        try {
            for (final GetAstroRewardsTask.AstroRewardInfo info : astroRewardsInfo) {
                // The product is built fresh from the search item, so its sku decides which cart
                // lines are eligible.
                final DBProductService productService = DBProductService.createFromSearchItem(info.localItem);
                List<DBOrderItem> eligibleItems = ListHelper.filter(order.getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                    @Override
                    public Boolean getItem(DBOrderItem orderItem) {
                        return productService.sku != null &&
                                productService.sku.equals(orderItem.sku) &&
                                !orderItem.isAstroReward() &&
                                orderItem.quantity > 0;
                    }
                });

                if (eligibleItems.isEmpty() && !force) {
                    continue;
                }

                // Vendor products count in purchasing units: a freeQuantity of 1 with a purchasing
                // quantity of 12 needs 12.
                boolean useQuantity = productService.useVendor();
                double requiredQuantity = info.astroReward.freeQuantity;
                double vendorQuantity = Money.multiply(requiredQuantity, productService.getPurchasingQuantity());
                if (useQuantity) {
                    requiredQuantity = vendorQuantity;
                }

                double totalQuantity = ListHelper.sumDouble(eligibleItems, new ListHelper.ItemDelegate<DBOrderItem, Double>() {
                    @Override
                    public Double getItem(DBOrderItem orderItem) {
                        return orderItem.quantity;
                    }
                });
                // With force, the block runs even when eligibleItems is empty, and the whole
                // amount becomes a new reward line.
                if (totalQuantity >= requiredQuantity || force) {
                    for (DBOrderItem orderItem : eligibleItems) {
                        // In the vendor branch, eligible quantity is used up by vendorQuantity,
                        // either by reducing the first larger item or by removing whole items.
                        // requiredQuantity is left at the full amount, so the block below adds a
                        // reward line of that size. For example, with 12 required and one item of
                        // 20, the item drops to 8 and a reward line of 12 is added.
                        if (useQuantity) {
                            if (orderItem.quantity > vendorQuantity) {
                                orderItem.quantity = Money.subtract(orderItem.quantity, vendorQuantity);
                                orderItem.onItemChanged();
                                break;
                            } else {
                                vendorQuantity = Money.subtract(vendorQuantity, orderItem.quantity);
                                order.removeItem(orderItem);
                                if (vendorQuantity == 0) {
                                    break;
                                }
                            }
                        } else {
                            // In the unit branch, whole items become reward lines until the need
                            // is met, and a larger item is reduced while a separate reward line is
                            // created. For example, with 2 free and items of 1 and 3, the 1
                            // becomes a reward line, the 3 drops to 2, and a new reward line of 1
                            // is added.
                            if (orderItem.quantity > requiredQuantity) {
                                orderItem.quantity = Money.subtract(orderItem.quantity, requiredQuantity);
                                orderItem.onItemChanged();
                                createAstroRewardOrderItem(productService, info, requiredQuantity);
                                requiredQuantity = 0;
                                break;
                            } else {
                                makeItemAstroReward(orderItem, info, orderItem.quantity);
                                requiredQuantity = Money.subtract(requiredQuantity, orderItem.quantity);
                                if (requiredQuantity == 0) {
                                    break;
                                }
                            }
                        }
                    }

                    // Whatever need remains becomes one new reward line.
                    if (requiredQuantity > 0) {
                        createAstroRewardOrderItem(productService, info, requiredQuantity);
                    }
                }
            }
            // The order is marked as checked, recalculated and redrawn once after all rewards are
            // applied.
            order.setAstroRewardsRequested(true);
            order.onOrderChanged();
            invalidateShoppingCart();

            if (callback != null) {
                callback.onSuccess(null);
            }
        } catch (Exception exc) {
            ICAlertDialog.reportException(exc);
            if (callback != null) { callback.onSuccess(null); }
        }
    }

    /**
     * Adds a new line for the reward product with grouping turned off on that product object,
     * checks stock, and marks the line as a reward with the given quantity.
     */
    private void createAstroRewardOrderItem(DBProductService productService, GetAstroRewardsTask.AstroRewardInfo info, double quantity) throws Exception {
        productService.enableGrouping(false);

        DBOrderItem item = addProductService(productService);
        item.validateQuantityOnHand(true);

        makeItemAstroReward(item, info, quantity);
    }

    /**
     * Puts the reward ids and the free flag on the item and sets its quantity. Any existing
     * discounts are cleared first. In discount redemption mode a 100 percent item discount named
     * after the program is queued. Otherwise the order's redemption payment is adjusted to the new
     * amounts. onItemChanged runs last, so totals reflect both.
     */
    private void makeItemAstroReward(DBOrderItem item, GetAstroRewardsTask.AstroRewardInfo info, double quantity) {
        item.quantity = quantity;
        item.setAstroRewardId(info.astroReward.rewardId);
        item.setAstroItemId(info.astroItem.id);
        item.setAstroFreeItem(true);

        if (item.getDiscountAmount() > 0) {
            item.clearOrderDiscounts(null);
        }

        if (DBCompany.AstroConfiguration.isDiscountRedemptionType()) {
            item.setItemLevelDiscountsToApply(Collections.singletonList(new DBDiscount(
                    100.0,
                    DBDiscount.AmountType.Percentage,
                    info.astroReward.programName,
                    DBDiscount.getSystemDiscountCode(DBDiscount.SystemDiscountType.AstroDiscount)
            )));
        } else {
            DBOrder order = getOrder();
            if (order != null) {
                // Adjust associated AstroRedemption payments if item amounts have been changed in any way
                order.adjustAstroRedemptionPaymentIfNeeded();
            }
        }

        item.onItemChanged();
    }

    /**
     * Builds a new order from a check-in and makes it current. Green and cart fees become lines
     * grouped per product, by fee when the check-in has more than eight customers and by tee time
     * otherwise. Each line records the customers it covers, and its quantity is multiplied by
     * their count. A missing fee product throws, which is reported and leaves the current order
     * unchanged.
     */
    private void createOrderFromTeeSheetCheckIn(TeeSheetCheckIn checkInDetails) {
        try {
            DBOrder order = createEmptyOrder();
            // The check-in is stored on the order, which the void and update calls later read.
            order.getCustomAttributes().teeSheetCheckinInfo = checkInDetails;

            boolean isGroupedByFee = checkInDetails.customers.size() > 8;

            Map<String, TeeSheetGroupItem> groupItems = new HashMap<>();

            // A customer gets a green line only with a green fee, and a cart line only with a cart
            // fee.
            for (TeeSheetCustomer customerInfo : checkInDetails.customers) {
                if (customerInfo.greenFee != null) {
                    DBProductService greenProductService = getTeeSheetProduct(
                            customerInfo.greenSku, "green_bundle", "green_fee");

                    addTeeSheetProductToGroup(isGroupedByFee, groupItems, greenProductService, customerInfo, customerInfo.greenFee);
                }

                if (customerInfo.cartFee != null) {
                    DBProductService cartFeeProductService = getTeeSheetProduct(
                            customerInfo.cartSku, "cart_bundle", "cart_fee");

                    addTeeSheetProductToGroup(isGroupedByFee, groupItems, cartFeeProductService, customerInfo, customerInfo.cartFee);
                }
            }

            for (TeeSheetGroupItem groupItem : groupItems.values()) {
                addTeeSheetOrderItemToOrder(order, groupItem.service, groupItem.customers, groupItem.price);
            }

            // The order is recalculated once after all group lines are added, and is then
            // installed through initWithOrder, which also cleans up the order it replaces.
            order.onOrderChanged();

            initWithOrder(order);
        } catch (Exception exc) {
            ICAlertDialog.reportException(exc);
        }
    }

    /**
     * The group key is the SKU plus the fee, or the SKU plus the tee time. For example, green_fee
     * with fee 40.0 gives the key green_fee40.0, so customers with the same product and fee share
     * one line when grouping by fee.
     */
    private void addTeeSheetProductToGroup(boolean isGroupedByFee, Map<String, TeeSheetGroupItem> groupItems, DBProductService service, TeeSheetCustomer customerInfo, double fee) {
        String key;
        if (isGroupedByFee) {
            key = String.format("%s%s", service.sku, fee);
        } else {
            key = String.format("%s%s", service.sku, customerInfo.teeTimeId);
        }

        TeeSheetGroupItem groupItem = groupItems.get(key);
        if (groupItem == null) {
            groupItem = new TeeSheetGroupItem(service, fee);
            groupItems.put(key, groupItem);
        }

        groupItem.add(customerInfo);
    }

    /**
     * Tries each SKU in order, skipping empty ones, and returns the first product found; it throws
     * when none exists.
     */
    private DBProductService getTeeSheetProduct(String... skus) throws Exception {
        DBProductService result = null;
        for (String sku : skus) {
            if (TextUtils.isEmpty(sku)) { continue; }
            result = DBProductService.findBySku(sku, "");
            if (result != null) { break; }
        }
        if (result == null) {
            throw new Exception("Tee Sheet product not found");
        }
        return result;
    }

    /**
     * A null price adds nothing. For a kit, each child is built with the price passed twice to
     * getKitProducts and is not repriced afterwards. A plain product gets the price after its line
     * is created.
     */
    private void addTeeSheetOrderItemToOrder(DBOrder order, DBProductService product, List<TeeSheetCustomer> customers, Double price) throws Exception {
        if (price == null) { return; }

        if (product.isKit) {
            List<DBProductService> kitProducts = product.getKitProducts(price, price);
            for (DBProductService kitProduct : kitProducts) {
                createTeeSheetOrderItem(order, kitProduct, customers);
                kitProduct.clearKitValues();
            }
        } else {
            DBOrderItem item = createTeeSheetOrderItem(order, product, customers);
            item.setPrice(price);
        }
    }

    /**
     * Multiplies the line quantity by the number of customers it covers, so a quantity of 1 for
     * four customers becomes 4.
     */
    private DBOrderItem createTeeSheetOrderItem(DBOrder order, DBProductService product, List<TeeSheetCustomer> customersInfo) throws Exception {
        DBOrderItem item = order.addProductService(product, true);
        item.getCustomAttributes().teeSheetCustomersInfo = customersInfo;
        item.quantity = Money.multiply(item.quantity, customersInfo.size(), 0);
        item.onItemChanged();

        return item;
    }

    /**
     * Undoes the outside links an unfinished order has: tee sheet check-ins, walk-in check-in
     * state and appointments. Completed orders are left alone. The last two steps each catch their
     * own errors, so a failure in one does not skip the other.
     */
    private void cleanUpRelatedOrderData(DBOrder order) {
        if (order.isComplete()) { return; }

        // Void related Tee Sheet and EZTeePro check-ins
        cancelRelatedTeeSheetForOrder(order);

        // Remove checked-in state if associated with order
        try {
            DBWalkInCustomer.removeCheckInFromOrder(order);
        } catch (Exception e) {
            LogManager.log("Failed to remove check-in from order.");
        }

        // Remove associated appointments if any and detach them from the order
        try {
            order.clearAssociatedAppointments();
        } catch (Exception e) {
            LogManager.log("Failed to remove booking from order.");
        }
    }

    /**
     * Replaces the current order. The previous order's pending loads are cancelled and cached
     * sales cleared. If the previous order was open, meaning neither on hold nor complete, its
     * related data is cleaned up before super installs the new order. The detail pane is reset
     * last.
     */
    @Override
    protected void initWithOrder(DBOrder order) {
        LogManager.performanceLog("RegisterFragment.initWithOrder START");
        DBOrder currentOrder = getOrder();

        if (mMasterFragment != null) {
            mMasterFragment.cancelAllPendingDataLoadingRequests(currentOrder);
        }

        LogManager.performanceLog("RegisterFragment.initWithOrder after cancelAllPendingDataLoadingRequests");

        // Cached sales are cleared on every replacement, so the new order does not reuse sales
        // loaded for the previous customer.
        DBDiscount.clearCachedSales();

        // Handle cleanup for the old non-hold order
        if (currentOrder != null && !currentOrder.isOnHold() && !currentOrder.isComplete()) {
            cleanUpRelatedOrderData(currentOrder);
            LogManager.performanceLog("RegisterFragment.initWithOrder after cleanUpRelatedOrderData");
        }

        LogManager.performanceLog("RegisterFragment.initWithOrder before super.initWithOrder");
        super.initWithOrder(order);
        LogManager.performanceLog("RegisterFragment.initWithOrder after super.initWithOrder");

        if (mDetailFragment != null) {
            LogManager.performanceLog("RegisterFragment.initWithOrder before mDetailFragment.resetToInitialState");
            mDetailFragment.resetToInitialState();
            LogManager.performanceLog("RegisterFragment.initWithOrder after mDetailFragment.resetToInitialState");
        }

        LogManager.performanceLog("RegisterFragment.initWithOrder END");
    }

    /**
     * Booking ids arrive as an untyped list and are cast unchecked; an empty list does nothing.
     */
    private void processBookingData(Object bookingIds) {
        if (bookingIds instanceof List) {
            List<Long> mobileIds = (List<Long>) bookingIds;
            if (!mobileIds.isEmpty()) {
                processBookingCheckOut(mobileIds);
            }
        }
    }

    private void processBookingCheckOut(List<Long> bookingMobileIds) {
        processBookingCheckOut(bookingMobileIds, false);
    }

    /**
     * Checks out bookings as the completion passed to onHoldButtonPressed. Each eligible booking
     * adds its service line with the booked price, quantity, provider and customer, then its
     * add-ons, a possible late checkout fee and a companion product. The order customer becomes
     * the customer of the last booking that has one, or else the guest. Lines are collected in
     * orderItems and added to the order in one addItems call near the end.
     */
    private void processBookingCheckOut(List<Long> bookingMobileIds, final boolean replaceSimilarItems) {
        onHoldButtonPressed(() -> {
            DBOrder order = getOrder();
            if (order == null) {
                return;
            }

            List<DBOrderItem> orderItems = new ArrayList<>();
            DBCustomer customerForOrder = DBCustomer.getGuestCustomer();

            DBCompany company = DBCompany.currentCompany();
            boolean isGroupingEnabled = company != null && company.shouldGroupOrderItems();

            for (Long bookingMobileId : bookingMobileIds) {
                // Bookings that cannot be found, are not eligible, or have no service are skipped
                // without stopping the others.
                DBBooking booking = SyncableEntity.findByMobileId(DBBooking.class, bookingMobileId);
                if (booking == null) { continue; }

                if (!booking.isEligibleForCheckOut()) {
                    LogManager.log("Attempt to checkout a booking that is not eligible for check out: %s", booking);
                    continue;
                }

                DBProductService bookedService = booking.getProductService();
                if (bookedService == null) { continue; }

                try {
                    DBEmployee bookingForEmployee = booking.getEmployee();

                    DBCustomer customerForEmployee = booking.getCustomer();

                    DBProductService companionProduct = bookedService.getCompanionProduct();

                    // Lines are created without recalculation; the collected list is added in one
                    // call below.
                    DBOrderItem orderItem = order.addProductService(bookedService, false, false);
                    // A missing booking price becomes 0.
                    orderItem.setPrice(booking.price == null ? 0 : booking.price, true);
                    orderItem.quantity = booking.getServiceQuantity();
                    orderItem.setSalesPerson(bookingForEmployee);
                    orderItem.setCustomer(customerForEmployee);
                    orderItem.setBooking(booking);
                    orderItems.add(orderItem);

                    // For boarding bookings with grouping enabled, an add-on whose product already
                    // has a line in orderItems adds 1 to that line's quantity instead of creating
                    // a new line. The add-on is still linked to that line and saved.
                    boolean doGrouping = isGroupingEnabled && booking.isBoardingType();

                    for (DBBookingAddon addon : booking.getAddons()) {
                        DBProductService addonProduct = SyncableEntity.findById(DBProductService.class, addon.productId);
                        if (addonProduct == null) { continue; }

                        if (doGrouping) {
                            DBOrderItem groupItem = ListHelper.firstOrDefault(orderItems, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                                @Override
                                public Boolean getItem(DBOrderItem item) {
                                    return Objects.equals(item.productId, addonProduct.serverId);
                                }
                            });
                            if (groupItem != null) {
                                groupItem.quantity += 1;

                                addon.setOrder(order);
                                addon.setOrderItem(groupItem);
                                addon.saveWithoutRelations();
                                continue;
                            }
                        }

                        DBOrderItem addonItem = order.addProductService(addonProduct, false, false);

                        // Add-on price order: the add-on's own price when set; for a service
                        // without one, the booking employee's price for that product when one
                        // exists; else the product price, or 0.
                        double price = addonProduct.price == null ? 0 : addonProduct.price;
                        if (addon.price != null) {
                            price = addon.price;
                        } else if (addonProduct.isService) {
                            DBEmployeeService employeeService = booking.getEmployeeService(booking.employeeId, addon.productId);
                            if (employeeService != null) {
                                price = employeeService.getPrice();
                            }
                        }
                        addonItem.setPrice(price);

                        // Add-ons without their own provider use the booking's employee.
                        DBEmployee employee = addon.providerId == null ? bookingForEmployee : SyncableEntity.findById(DBEmployee.class, addon.providerId);

                        addonItem.setSalesPerson(employee);
                        addonItem.setCustomer(customerForEmployee);
                        addonItem.setBooking(booking);
                        orderItems.add(addonItem);

                        addon.setOrder(order);
                        addon.setOrderItem(addonItem);
                        addon.saveWithoutRelations();
                    }

                    // Add late checkout fee item if applicable
                    addLateCheckoutFeeIfNeeded(order, booking, bookingForEmployee, customerForEmployee, orderItems);

                    // Each booking with a customer overwrites the previous choice, so the last
                    // such booking sets the order customer.
                    if (customerForEmployee != null) {
                        customerForOrder = customerForEmployee;
                    }

                    // Every part of the booking points at the main service line.
                    for (DBBooking bookingPart : booking.getAllParts()) {
                        bookingPart.setOrder(order);
                        bookingPart.setOrderItem(orderItem);
                        bookingPart.saveWithoutRelations();
                    }

                    // The companion product goes through onProductServiceSelected, so it passes
                    // the normal add checks and is added at once rather than collected in
                    // orderItems.
                    if (companionProduct != null) {
                        onProductServiceSelected(companionProduct, bookingForEmployee, customerForEmployee, false, false, true);
                    }

                    // A walk-in linked to the booking is attached to the order and the service
                    // line, marked Done and saved with notification.
                    DBWalkInCustomer walkInCustomer = DBWalkInCustomer.findWithAppointment(booking);
                    if (walkInCustomer != null) {
                        walkInCustomer.setOrder(order);
                        walkInCustomer.setOrderItem(orderItem);
                        walkInCustomer.status = DBWalkInCustomer.CheckInStatus.Done.getStatusId();
                        walkInCustomer.markAsUpdated();
                        walkInCustomer.saveAndNotifyChanges();
                    }
                } catch (Exception exc) {
                    // An error in one booking is reported, and the loop continues with the next
                    // booking.
                    ICAlertDialog.reportException(exc);
                }
            }

            // The pending check-out list is cleared after all bookings are processed.
            DBBooking.clearCheckOutBookings();

            // With replaceSimilarItems, lines already in the order that share a SKU with a
            // collected line are removed, without recalculation, before the collected lines are
            // added.
            if (replaceSimilarItems) {
                // Remove order items with the same SKU as the items being added
                for (final DBOrderItem addedItem : orderItems) {
                    List<DBOrderItem> filteredItems = ListHelper.filter(order.getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                        @Override
                        public Boolean getItem(DBOrderItem item) {
                            return Objects.equals(item.sku, addedItem.sku);
                        }
                    });
                    for (DBOrderItem filteredItem : filteredItems) {
                        order.removeItem(filteredItem, false);
                    }
                }
            }

            try {
                // All collected lines are added in one call, after which the customer is set
                // without the appointment check, so the prompt does not loop.
                order.addItems(null, orderItems, false);

                setOrderCustomer(customerForOrder, false, true, false);

                if (mDetailFragment != null) {
                    mDetailFragment.setupAllowedCustomers();
                }
            } catch (Exception exc) {
                ICAlertDialog.reportException(exc);
            }

            // Booking changes are uploaded whenever the input list was not empty, even if every
            // booking was skipped.
            if (!bookingMobileIds.isEmpty()) {
                WalkInAndBookingSyncManager.uploadBookingChanges();
            }
        });
    }

    /**
     * Adds a late checkout fee line to the collected lines when the booking qualifies and
     * buildLateCheckoutFeeItem returns a line.
     */
    private void addLateCheckoutFeeIfNeeded(DBOrder order, DBBooking booking, DBEmployee employee, DBCustomer customer, List<DBOrderItem> orderItems) throws Exception {
        if (!booking.isLateCheckout()) {
            // Do nothing if the booking does not qualify for the late checkout fee
            return;
        }
        DBOrderItem lateCheckoutFeeItem = order.buildLateCheckoutFeeItem(booking, employee, customer);
        if (lateCheckoutFeeItem != null) {
            orderItems.add(lateCheckoutFeeItem);
        }
    }

    /**
     * Like booking check-out, this runs after onHoldButtonPressed completes. Each special order
     * item whose product exists becomes a line with its price and quantity, sold by the current
     * user. The special order is linked to the order, and the order customer becomes the special
     * order's customer or the guest.
     */
    private void processSpecialOrderCheckOut(Object specialOrderObject) {
        if (!(specialOrderObject instanceof DBSpecialOrder)) {
            return;
        }

        final DBSpecialOrder specialOrder = (DBSpecialOrder) specialOrderObject;

        onHoldButtonPressed(() -> {
            DBOrder order = getOrder();
            if (order == null) {
                return;
            }

            List<DBOrderItem> orderItems = new ArrayList<>();
            DBCustomer customerForOrder = DBCustomer.getGuestCustomer();

            try {
                DBCustomer specialOrderCustomer = specialOrder.getCustomer();

                for (DBSpecialOrderItem specialOrderItem : specialOrder.getItems()) {
                    DBProductService product = SyncableEntity.findById(DBProductService.class, specialOrderItem.productId);
                    if (product == null) {
                        continue;
                    }

                    DBOrderItem orderItem = order.addProductService(product, false, false);
                    orderItem.setPrice(specialOrderItem.getPrice());
                    orderItem.quantity = specialOrderItem.getQuantity();
                    orderItem.setSalesPerson(DBEmployee.getCurrentUser());
                    orderItem.setCustomer(specialOrderCustomer);
                    orderItems.add(orderItem);
                }

                // The special order is linked and saved even if it had no usable items.
                specialOrder.setOrder(order);
                specialOrder.saveWithoutRelations();

                if (specialOrderCustomer != null) {
                    customerForOrder = specialOrderCustomer;
                }
            } catch (Exception exc) {
                ICAlertDialog.reportException(exc);
            }

            try {
                // Lines collected before an error are still added, since this runs in its own try
                // block.
                order.addItems(null, orderItems, false);

                setOrderCustomer(customerForOrder, false, true, false);

                if (mDetailFragment != null) {
                    mDetailFragment.setupAllowedCustomers();
                }
            } catch (Exception exc) {
                ICAlertDialog.reportException(exc);
            }
        });
    }

    /**
     * Builds a fresh order that charges a membership and makes it current. A missing product id, a
     * missing product or an invalid customer returns before initWithOrder, so the current order
     * stays. Activation details are copied from the membership info. Errors while building are
     * only logged, and the order is installed anyway.
     */
    private void onMembershipCharge(Object orderInfo) {
        if (orderInfo instanceof DBMembershipInfo) {
            DBMembershipInfo membershipInfo = (DBMembershipInfo) orderInfo;
            if (membershipInfo.productId == null) {
                return;
            }

            DBProductService productService = membershipInfo.getProductService();
            if (productService == null) {
                return;
            }

            DBOrder order = createEmptyOrder();

            DBCustomer customer = membershipInfo.getCustomer();
            if (!DBCustomer.isValidCustomer(customer)) {
                return;
            }

            order.setCustomer(customer.getParentOrSelf());

            try {
                DBOrderItem orderItem = order.addProductService(productService, false);
                orderItem.setSalesPerson(DBEmployee.getCurrentUser());
                orderItem.setPrice(membershipInfo.price);

                DBMembershipActivation membershipActivation = orderItem.getMembershipActivation();

                if (membershipActivation != null) {
                    membershipActivation.creationDate = membershipInfo.createdDate;
                    membershipActivation.creditCardTokenId = membershipInfo.creditCardTokenId;
                    membershipActivation.customerId = customer.serverId;
                    membershipActivation.customerMobileId = customer.mobileId;
                    membershipActivation.term = membershipInfo.getTerm();

                    orderItem.getCustomAttributes().membershipTerm = membershipInfo.getTerm();
                    // Quantity is set to 1 unless the product charges in full.
                    if (!productService.rmptChargeInFull) {
                        orderItem.quantity = 1;
                    }

                    // The membership id is copied only for activations flagged as memberships,
                    // both onto the activation and into the item's custom attributes.
                    if (membershipActivation.isMembership) {
                        membershipActivation.membershipId = membershipInfo.membershipId;
                        orderItem.getCustomAttributes().membershipId = membershipActivation.membershipId;
                    }
                }

                // The finished line is inserted at index 0 with recalculation.
                order.addItem(orderItem, 0, true);
            } catch (Exception exc) {
                LogManager.log(exc);
            }

            initWithOrder(order);
        }
    }

    @Override
    public void setOrder(DBOrder order) {
        // Both panes receive the same order instance that the base class now holds.
        super.setOrder(order);

        mMasterFragment.setOrder(mOrder);
        mDetailFragment.setOrder(mOrder);
    }

    @Override
    protected DBOrder createEmptyOrder() {
        // Every new order starts with the current user as salesperson, marked as a changed
        // assignment.
        DBOrder order = DBOrder.createEmptyOrder();
        order.assignSalesPerson(DBEmployee.getCurrentUser(), true);

        return order;
    }

    /**
     * Creates a new order that collects an on-hold order's unpaid balance. It is marked as an
     * additional payment, disabled and tax exempt, and is linked to the previous order by server
     * and mobile id. A single line priced at the balance is built on the product with SKU 000, or
     * else on the first product whose SKU is not 001. With no product, a warning is shown and the
     * current order stays.
     */
    @Override
    protected void resumeTicketWithBalance(DBOrder onHoldOrder) {
        DBOrder order = DBOrder.createEmptyOrder();
        order.setIsAdditionalPayment(true);
        order.setIsDisabled(true);
        order.previousOrderId = onHoldOrder.serverId;
        order.previousOrderMobileId = onHoldOrder.mobileId;
        order.setTaxExempt(true);

        DBCustomer customer = onHoldOrder.getCustomer();
        if (customer != null) {
            order.setCustomer(customer);
        }

        // The total is the on-hold order's balance, used unchanged as the line price.
        double total = onHoldOrder.balance;

        DBProductService productService = DBProductService.findBySku("000", "");
        if (productService == null) {
            List<DBProductService> suitableProducts = DBProductService.find(String.format("sku <> '%s'", "001"));
            if (suitableProducts.size() > 0) {
                productService = suitableProducts.get(0);
            }
        }

        if (productService != null) {
            try {
                DBOrderItem orderItem = order.addProductService(productService, false, false);
                orderItem.itemSource = DBOrderItem.ItemSource.UnpaidBalance.getValue();
                orderItem.setPrice(total);
                // The line is named with the server id, or with the mobile id when the old order
                // was never synced.
                orderItem.name = String.format(LocalizationManager.getString(R.string.unpaid_balance_for_order_format),
                        onHoldOrder.serverId == null ? onHoldOrder.mobileId : onHoldOrder.serverId);

                order.addItem(orderItem);
            } catch (Exception e) {
                e.printStackTrace();

                ICAlertDialog.warning("Not enough information to resume ticket");
                return;
            }

            // The new order is installed first, and rewards are checked afterwards for the
            // carried-over customer.
            initWithOrder(order);

            if (customer != null) {
                checkRewardsAmount(customer);
            }
        } else {
            ICAlertDialog.warning("Not enough information to resume ticket");
        }
    }

    @Override
    public void onRainCheckButtonPressed() {
        LogManager.log("Raincheck button pressed.");

        // The rain check flag is set before the normal validate-and-pay flow reads it.
        mRainCheckRefundRequested = true;
        validateOrderAndShowPaymentDialog();
    }

    /**
     * Charge pipeline. validateOrder runs first, and on failure it gets this method itself as the
     * retry callback. The asynchronous steps then run in order: tax request, order type
     * validation, promotions validation, prepaid packages, reward lookup, loyalty, offer
     * redemption, and finally successAction. A step returns true when it will call its callback
     * later, and the cart then shows Loading. The callbacks are declared in reverse so each can
     * refer to the next.
     */
    @Override
    protected void validateOrderAndRunIfValid(final Runnable successAction) {
        if (!validateOrder(new Runnable() {
            @Override
            public void run() {
                validateOrderAndRunIfValid(successAction);
            }
        })) {
            return;
        }

        // Last step: the cart goes back to Default before successAction runs.
        final Callback astroOffersCallback = new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                setShoppingCartState(BaseShoppingCartFragment.State.Default);

                if (successAction != null) {
                    successAction.run();
                }
            }
        };
        Callback validateLoyaltyCallback = new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (performAstroOffersProcessingIfNeeded(astroOffersCallback)) {
                    setShoppingCartState(BaseShoppingCartFragment.State.Loading);
                }
            }
        };
        Callback astroRewardsCallback = new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (performLoyaltyIfNeeded(validateLoyaltyCallback)) {
                    setShoppingCartState(BaseShoppingCartFragment.State.Loading);
                }
            }
        };
        Callback validatePromotionCallback = new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (performAstroRewardsProcessingIfNeeded(astroRewardsCallback)) {
                    setShoppingCartState(BaseShoppingCartFragment.State.Loading);
                }
            }
        };
        Callback validatePrepaidPackagesCallback = new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (performPrepaidPackagesProcessingIfNeeded(validatePromotionCallback)) {
                    setShoppingCartState(BaseShoppingCartFragment.State.Loading);
                }
            }
        };
        // Runs promotions validation once order type validation has passed.
        Callback deliveryDateCallback = new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (validatePromotionsOnServerIfNeeded(validatePrepaidPackagesCallback)) {
                    setShoppingCartState(BaseShoppingCartFragment.State.Loading);
                }
            }
        };
        Callback orderTypeCallback = new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (validateOrderTypeOnServerIfNeeded(deliveryDateCallback)) {
                    setShoppingCartState(BaseShoppingCartFragment.State.Loading);
                }
            }
        };

        // The tax request starts the chain; once it has run, the steps above follow through their
        // callbacks.
        if (requestAvalaraTaxIfNeeded(false, true, orderTypeCallback)) {
            setShoppingCartState(BaseShoppingCartFragment.State.Loading);
        }
    }

    /**
     * Opens the current customer's details, or the customer list when the order has no valid
     * customer.
     */
    @Override
    public void onCustomerButtonPressed() {
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        DBCustomer customer = order.getCustomer();

        if (DBCustomer.isValidCustomer(customer)) {
            mDetailFragment.onCustomerDetailsRequested(customer);
        } else {
            mDetailFragment.selectSubPageType(RegisterCustomersListContainerFragment.class);
        }
    }

    /**
     * Opens a specific customer detail subpage; it does nothing without a valid customer or a
     * subpage.
     */
    @Override
    public void onPosAlertPressed(CustomerDetailFragment.Subpage subpage) {
        DBOrder order = getOrder();
        if (order == null || subpage == null) {
            return;
        }

        DBCustomer customer = order.getCustomer();

        if (DBCustomer.isValidCustomer(customer)) {
            mDetailFragment.onCustomerDetailsRequested(customer, subpage);
        }
    }

    /**
     * Opens the prepaid packages popup for a valid customer; a selection returns through
     * onPrepaidPackageItemSelected.
     */
    @Override
    public void onCustomerPackagesButtonPressed() {
        DBCustomer customer = getOrder().getCustomer();
        if (DBCustomer.isValidCustomer(customer)) {
            mCustomerPrepaidPackagesPopupFragment = new CustomerPrepaidPackagesPopupFragment();
            mCustomerPrepaidPackagesPopupFragment.setCustomer(customer);
            mCustomerPrepaidPackagesPopupFragment.setListener(this);
            PopupFragment.show(getChildFragmentManager(), mCustomerPrepaidPackagesPopupFragment);
        }
    }

    @Override
    public void onCustomerClearButtonPressed() {
        performActionOnOrder(new Runnable() {
            @Override
            public void run() {
                clearOrderCustomer();
            }
        });
    }

    /**
     * Removes the customer from an editable order. Membership discounts and reward progress go
     * first, while the old customer is still set, then the customer info and the pending loads.
     * Finally the guest customer is set when one exists. Disabled orders, such as those made by
     * resumeTicketWithBalance, keep their customer.
     */
    @Override
    protected void clearOrderCustomer() {
        DBOrder order = getOrder();
        if (order == null || order.isDisabled()) {
            return;
        }

        removeCustomerMembershipBenefits(order, order.getCustomer());
        removeAstroProgress(order);

        order.setCustomerInfo(null);

        mMasterFragment.cancelAllPendingDataLoadingRequests(order);

        DBCustomer guestCustomer = DBCustomer.getGuestCustomer();
        if (guestCustomer != null) {
            order.setCustomer(guestCustomer);
        }

        invalidateShoppingCart();
        mDetailFragment.resetCustomersSubpage();
    }

    @Override
    public void onShippingButtonPressed() {
        onOrderOptionSelected(SubpageType.Shipping);
    }

    /**
     * Runs only when golf is enabled. It voids the order's tee sheet check-in and flags its items'
     * external check-ins as voided. Failures are logged and do not stop the caller.
     */
    private void cancelRelatedTeeSheetForOrder(DBOrder order) {
        DBCompany company = DBCompany.currentCompany();
        if (company != null && company.isGolfEnabled()) {
            // Void associated tee sheet check-in for the order (if any)
            try {
                if (order.getCustomAttributes().teeSheetCheckinInfo != null) {
                    cancelTeeSheetOrder(order, R.string.tee_sheet_voiding_order);
                }
            } catch (Exception e) {
                LogManager.log("Failed to cancel tee sheet check-in.");
            }

            // Flag the EZTeePro check-ins of the associated order items as voided (if any)
            final List<DBOrderItem> orderItemsWithEztProCheckIns = order.getItemsWithEztProCheckIns();
            if (!orderItemsWithEztProCheckIns.isEmpty()) {
                EZLinksSyncManager.changeEztProCheckInStateForItems(EZLinksSyncManager.EZTeeProCheckIn.State.Voided, orderItemsWithEztProCheckIns, new Callback() {
                    @Override
                    public void onError(Exception exc) {
                        LogManager.log(String.format("%s: %s", LocalizationManager.getString(R.string.etn_voiding_checkin_failed), exc != null ? exc.getMessage() : "Unknown error"));
                    }
                });
            }
        }
    }

    /**
     * Voids the check-in on the server when its id is positive, showing a progress dialog
     * meanwhile. Success broadcasts a tee sheet change and failure shows a toast. The order itself
     * is not modified.
     */
    private void cancelTeeSheetOrder(DBOrder order, int messageResId) {
        final int teeSheetCheckInId = order.getCustomAttributes().teeSheetCheckinInfo.id;

        if (teeSheetCheckInId > 0) {
            ICProgressDialog.loading(messageResId);

            VoidCheckInTask.VoidCheckInRequest request = new VoidCheckInTask.VoidCheckInRequest();
            request.checkinId = teeSheetCheckInId;

            VoidCheckInTask voidCheckInTask = new VoidCheckInTask(
                    request,
                    new VoidCheckInTask.VoidCheckInCompletionListener() {
                        @Override
                        public void onVoidCheckInCompleted(boolean success, String errorMessage) {
                            ICProgressDialog.dismiss();

                            if (success) {
                                IntentBuilder.Specific.teeSheetOrderChanged().broadcast();
                            } else {
                                ICAlertDialog.toastError(errorMessage);
                            }
                        }
                    });
            voidCheckInTask.execute();
        }
    }

    /**
     * A customer must be chosen first for membership products in the pet industry, or for a kit
     * that contains any product with a waiver, whenever the order has no valid customer.
     */
    private boolean isCustomerRequired(DBOrder order, DBProductService productService) {
        // Customer is required when adding a membership product to cart for a pet company
        if (DBCompany.isPetIndustry() && productService.isMembership() && !DBCustomer.isValidCustomer(order.getCustomer())) {
            return true;
        }

        if (productService.isKit && !DBCustomer.isValidCustomer(order.getCustomer())) {
            List<DBProductService> kitProducts = productService.getKitProducts();
            for (DBProductService kitProduct : kitProducts) {
                if (kitProduct.waiverId != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Entry point for product picks; adds one unit inside performActionOnOrder.
     */
    @Override
    public void onProductServiceSelected(final DBProductService productService, final DBEmployee preselectedProvider, final DBCustomer preselectedCustomer, final boolean isPrepaidPackage, final boolean openItemDetailsAfterAddition, final boolean isLastKitProduct) {
        performActionOnOrder(new Runnable() {
            @Override
            public void run() {
                addProductService(productService, Integer.valueOf(1), preselectedProvider, preselectedCustomer, isPrepaidPackage, openItemDetailsAfterAddition, isLastKitProduct);
            }
        });
    }

    @Override
    public void onProductServiceSelected(DBProductService productService, boolean openItemDetailsAfterAddition) {
        // Short form used for single products: no preset provider or customer, not prepaid,
        // treated as the last kit product.
        onProductServiceSelected(productService, null, null, false, openItemDetailsAfterAddition, true);
    }

    private void addProductService(DBProductService productService, DBEmployee preselectedProvider, final DBCustomer preselectedCustomer, final boolean isPrepaidPackage, final boolean openItemDetailsAfterAddition) {
        addProductService(productService, Integer.valueOf(1), preselectedProvider, preselectedCustomer, isPrepaidPackage, openItemDetailsAfterAddition, true);
    }

    /**
     * Adds a product after a series of checks, each of which may redirect and return early:
     * blocked adding, product group popup, age restriction, required customer, kit expansion,
     * required attributes and matrix selection. The plain path adds one unit and then raises the
     * quantity, so a quantity of 3 adds 1 and then 2 more. A companion product, if any, is added
     * last through the same entry point.
     */
    private void addProductService(final DBProductService productService, final Integer quantity, final DBEmployee preselectedProvider, final DBCustomer preselectedCustomer, final boolean isPrepaidPackage, final boolean openItemDetailsAfterAddition, final boolean isLastKitProduct) {
        LogManager.performanceLog("addProductService START (product=%s, qty=%d)", productService != null ? productService.name : "null", quantity);
        if (isAddingProductsBlocked()) {
            showAddingOrderItemBlockedMessage();
            return;
        }

        DBOrder order = getOrder();
        if (order == null || productService == null) {
            return;
        }

        boolean isProductGroup = productService.isProductGroup();
        boolean isKitProduct = productService.isKit;

        // The popup's choice re-enters this method with the chosen product and the same options.
        if (isProductGroup) {
            ProductGroupItemsPopup.show(getChildFragmentManager(), productService.getKitProducts(), new ProductGroupItemsPopup.EventListener() {
                @Override
                public void onProductGroupItemSelected(ItemSelectionInfo info, boolean isKitProduct) {
                    addProductService(info.getProductService(), quantity, preselectedProvider, preselectedCustomer, isPrepaidPackage, openItemDetailsAfterAddition, isLastKitProduct);
                }
            });

            return;
        }

        // When an age check is needed, the callback re-adds the product through
        // onProductServiceSelected once the check passes.
        if (checkAgeRestrictionForProduct(productService, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                onProductServiceSelected(productService, preselectedProvider, preselectedCustomer, isPrepaidPackage, openItemDetailsAfterAddition, true);
            }
        })) {
            return;
        }

        if (isCustomerRequired(order, productService)) {
            ICAlertDialog.warning(productService.isMembership() ? R.string.select_customer_for_membership : R.string.select_customer_for_item_requires_waiver);
            onCustomerButtonPressed();
            return;
        }

        // Kit children are added one by one. Only the final child gets isLastKitProduct true, and
        // each child takes the kit's prepaid flag.
        if (isKitProduct) {
            List<DBProductService> kitProducts = productService.getKitProducts();
            for (int i = 0; i < kitProducts.size(); i++) {
                DBProductService childProduct = kitProducts.get(i);
                onProductServiceSelected(childProduct, preselectedProvider, preselectedCustomer, productService.isPrepaidPackage, openItemDetailsAfterAddition, i == kitProducts.size() - 1);
                childProduct.clearKitValues();
            }

            return;
        }

        // The order's default salesperson is used only when it holds the role for this kind of
        // product, service seller or product seller.
        DBEmployee orderPerson = order.getDefaultSalesperson();

        DBProductService companionProduct = productService.getCompanionProduct();

        if (orderPerson != null) {
            DBEmployee.EmployeeRole usedRole = productService.isService ? DBEmployee.EmployeeRole.ServiceSalesPerson : DBEmployee.EmployeeRole.ProductSalesPerson;
            if (!orderPerson.hasRole(usedRole.getBitMask())) {
                orderPerson = null;
            }
        }

        // Products with required attributes are added and their item details opened at once. The
        // add recalculates only for products that are not measurable, miscellaneous or gift cards,
        // and only on the last kit child.
        if (productService.hasRequiredAttributes()) {
            try {
                DBOrderItem orderItem = order.addProductService(productService, !productService.isMeasurable() && !productService.isMiscellaneous() && !productService.isGiftCard && isLastKitProduct);
                orderItem.setPrepaidPackage(isPrepaidPackage);
                orderItem.setSalesPerson(preselectedProvider != null ? preselectedProvider : orderPerson);
                orderItem.setCustomer(preselectedCustomer);
                setupPriceIfNeeded(orderItem, productService);

                LogManager.performanceLog("addProductService before onOrderItemSelected (required-attributes path)");
                onOrderItemSelected(orderItem);
                LogManager.performanceLog("addProductService after onOrderItemSelected (required-attributes path)");

                if (companionProduct != null) {
                    onProductServiceSelected(companionProduct, preselectedProvider, preselectedCustomer, false, openItemDetailsAfterAddition, isLastKitProduct);
                }
            } catch (Exception exc) {
                exc.printStackTrace();
                ICAlertDialog.reportException(exc);
            }

            LogManager.performanceLog("addProductService END (required-attributes path)");

            return;
        }

        // Matrix products open the combinations popup; the chosen combinations come back through
        // onMatrixCombinationsSelected.
        if (productService.needsMatrixCombinationSelection()) {
            mMatrixCombinationsPopupFragment = new MatrixCombinationsPopupFragment();
            mMatrixCombinationsPopupFragment.setProductService(productService);
            mMatrixCombinationsPopupFragment.setEmployee(preselectedProvider);
            mMatrixCombinationsPopupFragment.setCustomer(preselectedCustomer);
            mMatrixCombinationsPopupFragment.setListener(this);
            PopupFragment.show(getChildFragmentManager(), mMatrixCombinationsPopupFragment);

            return;
        }

        try {
            DBOrderItem orderItem = addProductService(productService, isLastKitProduct);

            // The first unit comes from addProductService; only the extra units are added here,
            // followed by recalculation.
            if (quantity > 1) {
                orderItem.quantity += quantity - 1;
                orderItem.onItemChanged();
                order.onOrderChanged();
            }

            orderItem.validateQuantityOnHand(true);
            orderItem.setPrepaidPackage(isPrepaidPackage);
            orderItem.setSalesPerson(preselectedProvider != null ? preselectedProvider : orderPerson);
            orderItem.setCustomer(preselectedCustomer);
            setupPriceIfNeeded(orderItem, productService);

            invalidateShoppingCart();

            DBCompany company = DBCompany.currentCompany();
            // Item details open after adding when the product has options, when the item can be
            // processed and both the company default and the item shipping are RequireAtCheckout,
            // or when the caller asks for it.
            boolean disableJustInTimeShippingOption = orderItem.canBeProcessed() &&
                    company != null &&
                    company.getDefaultShippingMethod() == Shipping.Type.RequireAtCheckout &&
                    orderItem.getShippingOption() == Shipping.Type.RequireAtCheckout;

            if (productService.hasOptions() || disableJustInTimeShippingOption || openItemDetailsAfterAddition) {
                onOrderItemSelected(orderItem);
            }

            // Show "toast" that informs about item was added to cart for phones only
            if (!ICDevice.isTablet()) {
                ICAlertDialog.toastMessage(LocalizationManager.getString(R.string.item_was_added_to_cart, orderItem.name), Gravity.TOP);
            }

            if (companionProduct != null) {
                onProductServiceSelected(companionProduct, preselectedProvider, preselectedCustomer, false, openItemDetailsAfterAddition, isLastKitProduct);
            }
        } catch (Exception exc) {
            ICAlertDialog.reportException(exc);
        }

        LogManager.performanceLog("addProductService END (happy path)");
    }

    /**
     * Applies the employee-specific price for the assigned salesperson when one exists. Bundle
     * items and prepaid package items keep their price.
     */
    private void setupPriceIfNeeded(DBOrderItem orderItem, DBProductService productService) {
        if (orderItem.isBundleItem() || orderItem.isPrepaidPackage()) {
            return;
        }

        DBOrder order = getOrder();
        DBEmployee salesPerson = orderItem.getSalesPerson();
        if (salesPerson != null) {
            DBEmployeeService employeeService = DBEmployeeService.findBy(productService, salesPerson);
            if (employeeService != null) {
                orderItem.setPrice(employeeService.price);
                orderItem.onItemChanged();
                order.onOrderChanged();
            }
        }
    }

    /**
     * Adds each chosen combination with its selected quantity, then recalculates the order and
     * redraws once.
     */
    @Override
    public void onMatrixCombinationsSelected(final List<DBProductService.SearchItem> selectedCombinations, final DBEmployee preselectedProvider, final DBCustomer preselectedCustomer) {
        performActionOnOrder(new Runnable() {
            @Override
            public void run() {
                for (DBProductService.SearchItem searchItem : selectedCombinations) {
                    DBProductService productService = DBProductService.createFromSearchItem(searchItem);
                    addProductService(productService, searchItem.selectedQuantity, preselectedProvider, preselectedCustomer, false, false, true);
                }

                getOrder().onOrderChanged();
                invalidateShoppingCart();
            }
        });
    }

    /**
     * Redeems a package picked in the popup for the order's valid customer; a null item or an
     * invalid customer does nothing.
     */
    @Override
    public void onPrepaidPackageItemSelected(DBOrderPackageItem packageItem) {
        DBCustomer customer = getOrder().getCustomer();
        if (packageItem != null && DBCustomer.isValidCustomer(customer)) {
            processOrderPackageItem(packageItem, customer);
        }
    }

    @Override
    public void onCustomerDeselected() {
        onCustomerClearButtonPressed();
    }

    /**
     * Gives the customer's preferred provider to items without a salesperson; items that already
     * have one keep it.
     */
    private void assignPreferredServiceProvider(DBCustomer customer) {
        if (customer == null) {
            return;
        }
        DBEmployee serviceProvider = customer.getPreferredServiceProvider();
        if (serviceProvider == null) {
            return;
        }
        DBOrder order = getOrder();
        List<DBOrderItem> orderItems = order.getItems();
        for (DBOrderItem orderItem : orderItems) {
            DBEmployee assignedSalesperson = orderItem.getSalesPerson();
            if (assignedSalesperson == null) {
                orderItem.setSalesPerson(serviceProvider);
            }
        }
    }

    private void checkPrepaidPackages(DBCustomer customer, boolean showZeroQuantityConfirmation) {
        if (mMasterFragment != null) {
            mMasterFragment.checkPrepaidPackages(customer, showZeroQuantityConfirmation);
        }
    }

    private void loadCustomerSalesIfNeeded(DBCustomer customer) {
        if (mMasterFragment != null) {
            mMasterFragment.loadCustomerSalesIfNeeded(customer);
        }
    }

    private void loadCustomerMembershipsIfNeeded(DBCustomer customer) {
        if (mMasterFragment != null) {
            mMasterFragment.loadCustomerMembershipsIfNeeded(customer);
        }
    }

    /**
     * Offers to add the customer's family appointments that are eligible for check-out. On
     * confirmation they join the check-out list, and every listed booking is checked out with
     * replaceSimilarItems true, so lines with the same SKU are replaced.
     */
    private void addAppointmentIfNeeded(final DBCustomer customer) {
        DBBooking.FamilyAppointmentsParams params = new DBBooking.FamilyAppointmentsParams(customer, DBBooking.getBookingStatusesForCheckOut());
        final List<DBBooking> familyBookings = DBBooking.getFamilyAppointments(params);
        if (familyBookings.isEmpty()) {
            return;
        }

        ICAlertDialog.confirm(LocalizationManager.getString(R.string.app_general_please_confirm),
                LocalizationManager.getString(R.string.customer_has_appt),
                R.string.app_general_no,
                R.string.app_general_yes,
                null,
                (dialog, which) -> {
                    // User confirmed to add missing appointment to check out list explicitly
                    for (DBBooking familyBooking : familyBookings) {
                        familyBooking.addToCheckOut();
                    }

                    // The list is copied because booking check-out clears the stored check-out
                    // list while it runs.
                    List<Long> bookingMobileIds = new ArrayList<>(DBBooking.getCheckOutBookingMIds());
                    if (bookingMobileIds.isEmpty()) {
                        return;
                    }

                    // Add all check-out appointments including added above
                    processBookingCheckOut(bookingMobileIds, true);
                });
    }

    /**
     * After a completed sale, tee sheet fees are synced first, and once that finishes a refunded
     * order's check-in is voided. Then a new order starts, and the register locks if the company
     * requires it after every sale.
     */
    @Override
    public void onOrderComplete(final DBOrder order) {
        super.onOrderComplete(order);

        updateTeeSheetOrderIfNeeded(order, new ActionCallback() {
            @Override
            public void execute() {
                cancelRefundedTeeSheetOrderIfNeeded(order);
            }
        });

        // The new order starts at once, without waiting for the tee sheet update to finish.
        initWithNewOrder();

        DBCompany company = DBCompany.currentCompany();
        if (company != null && company.shouldLockOutAfterEverySale()) {
            lockOut();
        }
    }

    /**
     * Voids the original order's check-in when this completed order is a return of an order that
     * had one.
     */
    private void cancelRefundedTeeSheetOrderIfNeeded(DBOrder order) {
        if (order != null && order.isReturn && order.getReturnedOrder() != null) {
            DBOrder returnedOrder = order.getReturnedOrder();
            if (returnedOrder.getCustomAttributes().teeSheetCheckinInfo != null) {
                cancelTeeSheetOrder(returnedOrder, R.string.tee_sheet_voiding_returned_order);
            }
        }
    }

    /**
     * Sends changed per-customer fees back to the tee sheet. Without golf enabled it returns
     * without running the follow-up action; on every other path the action runs, after the server
     * call when one is made. Each customer's fee is the sum, over matching lines, of line total
     * divided by the customers on that line, so a green line of 120.0 shared by 3 gives 40.0.
     */
    private void updateTeeSheetOrderIfNeeded(final DBOrder order, final ActionCallback actionAfterCompletion) {
        DBCompany company = DBCompany.currentCompany();
        if (company == null || !company.isGolfEnabled()) {
            return;
        }

        if (order == null || !order.isComplete() || order.getCustomAttributes().teeSheetCheckinInfo == null) {
            if (actionAfterCompletion != null) {
                actionAfterCompletion.execute();
            }
            return;
        }

        final List<DBOrderItem> orderItems = order.getItems();
        final TeeSheetCheckIn checkInDetails = order.getCustomAttributes().teeSheetCheckinInfo;

        ArrayList<UpdateCheckInTask.UpdateCheckInEntry> entriesList = new ArrayList<>();

        for (final TeeSheetCustomer checkInCustomer : checkInDetails.customers) {
            UpdateCheckInTask.UpdateCheckInEntry entry = new UpdateCheckInTask.UpdateCheckInEntry();

            // A line counts for a customer when its SKU starts with green_ or cart_ and its
            // customer list holds someone with the same tee time id.
            List<DBOrderItem> greenFeeItems = ListHelper.filter(orderItems, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                @Override
                public Boolean getItem(DBOrderItem item) {
                    List<TeeSheetCustomer> customersInfo = item.getCustomAttributes().teeSheetCustomersInfo;
                    return customersInfo != null &&
                            item.sku.startsWith("green_") &&
                            ListHelper.firstOrDefault(
                                    item.getCustomAttributes().teeSheetCustomersInfo,
                                    new ListHelper.ItemDelegate<TeeSheetCustomer, Boolean>() {
                                        @Override
                                        public Boolean getItem(TeeSheetCustomer customer) {
                                            return customer.teeTimeId == checkInCustomer.teeTimeId;
                                        }
                                    }) != null;
                }
            });

            List<DBOrderItem> cartFeeItems = ListHelper.filter(orderItems, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                @Override
                public Boolean getItem(DBOrderItem item) {
                    List<TeeSheetCustomer> customersInfo = item.getCustomAttributes().teeSheetCustomersInfo;
                    return customersInfo != null &&
                            item.sku.startsWith("cart_") &&
                            ListHelper.firstOrDefault(
                                    item.getCustomAttributes().teeSheetCustomersInfo,
                                    new ListHelper.ItemDelegate<TeeSheetCustomer, Boolean>() {
                                        @Override
                                        public Boolean getItem(TeeSheetCustomer customer) {
                                            return customer.teeTimeId == checkInCustomer.teeTimeId;
                                        }
                                    }) != null;
                }
            });

            if (greenFeeItems.size() > 0) {
                Double greenFeeTotal = ListHelper.sumDouble(
                        greenFeeItems, new ListHelper.ItemDelegate<DBOrderItem, Double>() {
                            @Override
                            public Double getItem(DBOrderItem item) {
                                return Money.divide(item.total, item.getCustomAttributes().teeSheetCustomersInfo.size());
                            }
                        });

                entry.greenFee = greenFeeTotal;
                // A differing total sets teeTimeId on the entry; a matching total leaves teeTimeId
                // at its default.
                if (!greenFeeTotal.equals(checkInCustomer.greenFee)) {
                    entry.teeTimeId = checkInCustomer.teeTimeId;
                }
            }

            if (cartFeeItems.size() > 0) {
                Double cartFeeTotal = ListHelper.sumDouble(
                        cartFeeItems, new ListHelper.ItemDelegate<DBOrderItem, Double>() {
                            @Override
                            public Double getItem(DBOrderItem item) {
                                return Money.divide(item.total, item.getCustomAttributes().teeSheetCustomersInfo.size());
                            }
                        });

                entry.cartFee = cartFeeTotal;
                if (!cartFeeTotal.equals(checkInCustomer.cartFee)) {
                    entry.teeTimeId = checkInCustomer.teeTimeId;
                }
            }

            // Only entries whose teeTimeId is above zero are sent, so customers whose fees are
            // unchanged drop out.
            if (entry.teeTimeId > 0) {
                entriesList.add(entry);
            }
        }

        if (entriesList.size() > 0) {
            ICProgressDialog.loading(R.string.tee_sheet_updating_order);

            UpdateCheckInTask.UpdateCheckInRequest request = new UpdateCheckInTask.UpdateCheckInRequest();
            request.customers = entriesList;

            UpdateCheckInTask updateCheckInTask = new UpdateCheckInTask(
                    request,
                    new UpdateCheckInTask.UpdateCheckInCompletionListener() {
                        @Override
                        public void onUpdateCheckInCompleted(boolean success, String errorMessage) {
                            ICProgressDialog.dismiss();

                            if (success) {
                                IntentBuilder.Specific.teeSheetOrderChanged().broadcast();
                            } else {
                                ICAlertDialog.toastError(errorMessage);
                            }

                            if (actionAfterCompletion != null) {
                                actionAfterCompletion.execute();
                            }
                        }
                    });
            updateCheckInTask.execute();
        } else if (actionAfterCompletion != null) {
            actionAfterCompletion.execute();
        }
    }

    @Override
    public void onOrderItemSelected(final DBOrderItem item) {
        performActionOnOrder(new Runnable() {
            @Override
            public void run() {
                // Opens item details inside performActionOnOrder.
                mDetailFragment.showDetailsForOrderItem(item);
            }
        });
    }

    /**
     * Called when item details finish. An item not yet in the order is added, and customer sales
     * and membership benefits are applied. An item already in the order only triggers
     * recalculation.
     */
    @Override
    public void onOrderItemAttributesChanged(DBOrderItem item) {
        DBOrder order = getOrder();
        DBCustomer customer = order.getCustomer();

        if (!order.getItems().contains(item)) {
            try {
                order.addItem(item);
                loadCustomerSalesIfNeeded(customer);
                applyMembershipBenefitsIfNeeded();
            } catch (Exception e) {
                ICAlertDialog.reportException(e);
                return;
            }
        } else {
            order.onOrderChanged();
        }

        LogManager.log("Item changed: %s", item);

        invalidateShoppingCart();
    }

    /**
     * Recalculates once customer sales arrive. If performActionOnOrder refuses the change, the
     * response is only logged.
     */
    @Override
    public void onCustomerSalesDownloaded() {
        boolean result = performActionOnOrder(new Runnable() {
            @Override
            public void run() {
                getOrder().onOrderChanged();

                invalidateShoppingCart();
            }
        });

        if (!result) {
            LogManager.log("Customer sales downloaded but no changes to order are allowed! Response is ignored!");
        }
    }

    /**
     * An item from a booking removes the whole appointment after confirmation. An item with
     * external check-ins is removed only after the remote removal succeeds; on failure an error is
     * shown and the item stays. Other items are removed at once.
     */
    @Override
    public void onOrderItemDeleteRequest(final DBOrderItem item) {
        DBBooking booking = item != null ? item.getBooking() : null;
        if (booking != null) {
            removeAppointment(booking);
            return;
        }

        if (!item.hasEztProCheckIns()) {
            removeItem(item);
        } else {
            // Removing the check-in data on EZTeePro side
            ICProgressDialog.loading(R.string.etn_removing_checkin);

            List<DBOrderItem> orderItems = Collections.singletonList(item);

            EZLinksSyncManager.changeEztProCheckInStateForItems(EZLinksSyncManager.EZTeeProCheckIn.State.Removed, orderItems, new Callback() {
                @Override
                public void onSuccess(Object result) {
                    ICProgressDialog.dismiss();

                    removeItem(item);
                }

                @Override
                public void onError(Exception exc) {
                    ICProgressDialog.dismiss();

                    ICAlertDialog.error(String.format("%s: %s", LocalizationManager.getString(R.string.etn_removing_checkin_failed), exc != null ? exc.getMessage() : "Unknown error"));
                }
            });
        }
    }

    /**
     * Removes the item and resets the detail pane; on phones the pane is hidden only while items
     * remain.
     */
    private void removeItem(final DBOrderItem item) {
        performActionOnOrder(new Runnable() {
            @Override
            public void run() {
                DBOrder order = getOrder();

                order.removeItem(item);
                mDetailFragment.resetToInitialState();
                invalidateShoppingCart();
                if (!ICDevice.isTablet() && !order.getItems().isEmpty()) {
                    hideDetailFragment();
                }
            }
        });
    }

    /**
     * After confirmation, removes every order line tied to the booking's mobile id and unlinks the
     * booking from the order. Lines are collected first and removed afterwards, so the order's
     * list is not changed while it is being walked.
     */
    private void removeAppointment(final DBBooking booking) {
        ICAlertDialog.confirm(LocalizationManager.getString(R.string.app_general_please_confirm),
                LocalizationManager.getString(R.string.delete_appointment_from_cart),
                R.string.app_general_no,
                R.string.app_general_yes,
                null,
                (dialog, which) -> {
                    DBOrder order = getOrder();
                    if (booking != null && order != null) {
                        List<DBOrderItem> orderItems = new ArrayList<>();
                        for (DBOrderItem orderItem : order.getItems()) {
                            if (Objects.equals(orderItem.bookingMId, booking.mobileId)) {
                                orderItems.add(orderItem);
                            }
                        }

                        for (DBOrderItem orderItem : orderItems) {
                            removeItem(orderItem);
                        }

                        booking.setOrder(null);
                        booking.setOrderItem(null);
                        booking.saveWithoutRelations();
                    }
                });
    }

    @Override
    public void onCustomerMembershipsDownloaded() {
        applyMembershipBenefitsIfNeeded();
    }

    /**
     * Sets member pricing from whether the customer has an active membership, then applies the
     * order's membership discount codes.
     */
    private void applyMembershipBenefitsIfNeeded() {
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        DBCustomer customer = order.getCustomer();
        if (customer == null) {
            return;
        }

        order.setIsMemberPriceEligible(customer.hasActiveMembership());

        // Add member discounts associated with the customer
        order.addAndApplyDiscounts(new ArrayList(order.getMembershipDiscountCodes()), false);

        // Update shopping cart
        invalidateShoppingCart();
    }

    /**
     * Removes discounts added for the customer's memberships. Codes that resolve to no discount,
     * or match no applied discount by server id, are skipped. For example, applied discounts A, M
     * and B, with M coming from a membership code, leave A and B, which are then applied again.
     */
    @SuppressWarnings("unchecked")
    private void removeCustomerMembershipBenefits(DBOrder order, DBCustomer customer) {
        // Unsynced or missing customers are skipped, as are orders without membership codes.
        if (order == null || !DBCustomer.isValidSyncedCustomer(customer)) {
            return;
        }

        Set<String> membershipDiscountCodes = order.getMembershipDiscountCodes();
        if (membershipDiscountCodes.isEmpty()) {
            return;
        }

        List<DBDiscount> appliedDiscounts = order.getAppliedDiscounts();

        for (final String code : membershipDiscountCodes) {
            final DBDiscount discount = DBDiscount.findByCouponCode(code);
            if (discount == null) {
                continue;
            }

            List<DBDiscount> discountsToRemove = ListHelper.filter(appliedDiscounts, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
                @Override
                public Boolean getItem(DBDiscount item) {
                    return Objects.equals(item.serverId, discount.serverId);
                }
            });
            if (discountsToRemove.isEmpty()) {
                continue;
            }

            // Trying to remove only expected discounts that have been applied earlier.
            appliedDiscounts.removeAll(discountsToRemove);
        }

        order.applyDiscounts(appliedDiscounts);

        invalidateShoppingCart();
    }

    /**
     * Clears reward progress on every item; called when the customer is replaced or cleared.
     */
    private void removeAstroProgress(DBOrder order) {
        if (order == null) {
            return;
        }
        List<DBOrderItem> items = order.getItems();
        for (DBOrderItem item : items) {
            item.setAstroProgramProgress(null);
        }
    }

    @Override
    public void onOrderItemCreated(DBCustomer customer, DBOrderItem item) {
        // A line created for a customer elsewhere is selected for that customer.
        selectItemForCustomer(item, customer);
    }

    @Override
    public void onEditAppointmentDone(DBCustomer customer) {
        // After editing an appointment, the customer is set without checking rewards or
        // appointments, and the detail pane resets.
        setOrderCustomer(customer, false, false, false);
        mDetailFragment.resetToInitialState();
    }

    @Override
    public void onSubPageSelected(RegisterSubPageFragment subPage) {
        // On phones the detail pane is shown when a subpage opens and hidden when it closes.
        if (!ICDevice.isTablet()) {
            showDetailFragment();
        }
    }

    @Override
    public void onSubPageClosed() {
        if (!ICDevice.isTablet()) {
            hideDetailFragment();
        }
    }

    /**
     * Adds register options to the base list, then arranges them with restoreDisplayOrder.
     * Installments, tips, print or split check versus receipt preview, one specific gift card
     * option, cross-location search and product editing each depend on their own conditions. A
     * missing order, company or base list returns null.
     */
    @Override
    protected List<SubpageType> createOrderOptions() {
        DBOrder order = getOrder();
        if (order == null) {
            return null;
        }

        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return null;
        }

        List<SubpageType> orderOptions = super.createOrderOptions();
        if (orderOptions == null) {
            return null;
        }

        if (order.isInstallmentsAllowed()) {
            orderOptions.add(SubpageType.Installments);
        }

        boolean isOrderLocked = isOrderLocked();

        DBTipSettings tipSettings = DBTipSettings.currentTipSettings();
        // Tips appear only when enabled, without check printing, on an unlocked order with no tip
        // payments yet.
        if (tipSettings.tipsEnabled && !company.isCheckPrintEnabled() && !isOrderLocked && order.getPaymentsWithTips().isEmpty()) {
            orderOptions.add(SubpageType.Tips);
        }

        // Orders with items get print and split check under check printing, or else a receipt
        // preview.
        if (!order.getItems().isEmpty()) {
            if (company.isCheckPrintEnabled()) {
                orderOptions.add(SubpageType.PrintCheck);
                orderOptions.add(SubpageType.SplitCheck);
            } else {
                orderOptions.add(SubpageType.PreviewReceipt);
            }
        }

        if (company.getGiftCardProvider() == DBCompany.GiftCardProvider.Valutec) {
            orderOptions.add(SubpageType.Valutec);
        }

        if (DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_TO_SEARCH_INVENTORY_ACROSS_ALL_LOCATION)) {
            orderOptions.add(SubpageType.SearchInventory);
        }

        if (!isOrderLocked) {
            orderOptions.add(SubpageType.ProductEdit);
        }

        restoreDisplayOrder(orderOptions);

        return orderOptions;
    }

    /**
     * Handles the options the base class does not. Receipt and check options run after the tax
     * request completes, product edit asks for permission, and any option with a subpage class
     * opens that subpage. Always returns true.
     */
    @Override
    protected boolean onOrderOptionSelected(final SubpageType subpageType) {
        if (super.onOrderOptionSelected(subpageType)) {
            return true;
        }

        if (subpageType == SubpageType.PreviewReceipt || subpageType == SubpageType.PrintCheck || subpageType == SubpageType.SplitCheck) {
            requestAvalaraTaxIfNeeded(false, false, new Callback() {
                @Override
                public void onSuccess(Object value) {
                    showReceiptPreview(subpageType);
                }
            });
        }

        if (subpageType == SubpageType.ProductEdit) {
            showProductAddEditDialog();
        }

        if (subpageType.subpageClass != null) {
            onOrderSubPageSelected(subpageType.subpageClass);
        }

        return true;
    }

    /**
     * Preview opens the order details dialog in preview mode. Print check goes through
     * onPrintOptionSelected, which parks the order first. Split check validates the whole order
     * before showing the split.
     */
    private void showReceiptPreview(SubpageType previewMode) {
        DBOrder order = getOrder();

        if (previewMode == SubpageType.PreviewReceipt) {
            OrderDetailsDialog dialog = new OrderDetailsDialog();
            dialog.setOrder(order);
            dialog.setReceiptSettings(new ReceiptSettings(ReceiptSettings.RenderMode.RECEIPT_PREVIEW));
            dialog.show(getParentFragmentManager(), "orderDetailsPreviewReceipt");
        } else if (previewMode == SubpageType.PrintCheck) {
            onPrintOptionSelected(ReceiptSettings.RenderMode.CHECK_PRINT);
        } else if (previewMode == SubpageType.SplitCheck) {
            validateOrderAndRunIfValid(new Runnable() {
                @Override
                public void run() {
                    showSplitBill();
                }
            });
        }
    }

    private void showProductAddEditDialog() {
        // The add product popup opens only after PincodeDialog confirms the add products
        // permission for the current user or an entered pincode.
        PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(),
                DBAccessPermissionRules.ADD_PRODUCTS_AT_REGISTER,
                R.string.enter_managers_pincode_to_add_products,
                R.string.user_has_no_permissions_to_add_products,
                new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee result) {
                        final ProductAddPopupFragment productAddPopup = new ProductAddPopupFragment();
                        productAddPopup.show(getParentFragmentManager(), "ProductAddPopupFragment");
                    }
                },
                getChildFragmentManager());
    }

    /**
     * Puts the order on hold when allowed. Disabled orders cannot be held, and pending loads are
     * cancelled. A non-empty order that needs a reference prompts first and restarts through
     * onHoldButtonPressed. With check printing, or with a legacy food business and the sendOnHold
     * setting, the kitchen print path parks the order instead. onComplete runs after either path
     * returns.
     */
    @Override
    protected void onPutHoldAllowed(final Runnable onComplete) {
        final DBOrder order = getOrder();

        if (order != null && order.isDisabled()) {
            ICAlertDialog.warning(LocalizationManager.getString(R.string.you_can_not_put_on_hold));
            return;
        }

        mMasterFragment.cancelAllPendingDataLoadingRequests(order);

        if (order != null && !order.getItems().isEmpty() && !order.isFullRefund() && order.needsReferencePrompt()) {
            showOrderReferencePrompt(new Runnable() {
                @Override
                public void run() {
                    onHoldButtonPressed(onComplete);
                }
            });
            return;
        }

        DBCompany company = DBCompany.currentCompany();
        // && binds tighter than ||, so this reads: check printing enabled, or (legacy food
        // business and sendOnHold set).
        boolean shouldRunLegacyPrint = company != null &&
                (company.isCheckPrintEnabled() ||
                        company.getBusinessType().isLegacyFoodBusiness() &&
                                Settings.getBool("sendOnHold", false));

        // If enabled, always run the print flow when putting the order on hold
        if (shouldRunLegacyPrint) {
            onPrintOptionSelected(ReceiptSettings.RenderMode.KITCHEN_PRINT);
            if (onComplete != null) {
                onComplete.run();
            }

            return;
        }

        putOnHoldAndClearCurrentOrder();
        if (onComplete != null) {
            onComplete.run();
        }
    }

    /**
     * Parks the current order first; if that fails validation, nothing prints. When the parked
     * order has an id, its saved copy is loaded, because the current order has already been
     * replaced. Modes other than check print print only that mode. Check print prints a kitchen
     * ticket and then the check, after a reference prompt and a save when a reference is needed.
     */
    @Override
    public void onPrintOptionSelected(ReceiptSettings.RenderMode renderMode) {
        DBOrder currentOrder = getOrder();

        if (!putOnHoldAndClearCurrentOrder()) {
            return;
        }

        // Old Saved On Hold Order
        DBOrder order = currentOrder.getId() != null ? SyncableEntity.load(DBOrder.class, currentOrder.getId()) : currentOrder;

        final FragmentManager fragmentManager = getParentFragmentManager();

        if (order == null) {
            ICAlertDialog.error("Order could not be found.");
            return;
        }

        if (renderMode != ReceiptSettings.RenderMode.CHECK_PRINT) {
            OrderDetailsDialog.printReceiptForOrder(order, renderMode, fragmentManager);
            return;
        }

        if (!order.needsReferencePrompt()) {
            OrderDetailsDialog.printReceiptForOrder(order, ReceiptSettings.RenderMode.KITCHEN_PRINT, fragmentManager);
            OrderDetailsDialog.printReceiptForOrder(order, ReceiptSettings.RenderMode.CHECK_PRINT, fragmentManager);

            return;
        }

        final DBOrder currentOrder1 = order;

        showOrderReferencePrompt(new Runnable() {
            @Override
            public void run() {
                currentOrder1.saveWithoutRelations();

                OrderDetailsDialog.printReceiptForOrder(currentOrder1, ReceiptSettings.RenderMode.KITCHEN_PRINT, fragmentManager);
                OrderDetailsDialog.printReceiptForOrder(currentOrder1, ReceiptSettings.RenderMode.CHECK_PRINT, fragmentManager);
            }
        });
    }

    @Override
    public int addRegisterSubPage(Class<? extends ICFragment> subPageClass) {
        // The class is passed on as a raw type to the detail pane, which returns the subpage index
        // or SUBPAGE_INDEX_NOT_FOUND.
        return mDetailFragment.addRegisterSubPage((Class) subPageClass);
    }

    /**
     * Adds through the master pane, then requests the customer's sales. Membership benefits are
     * applied again only when the caller asks for recalculation.
     */
    @Override
    protected DBOrderItem addProductService(DBProductService productService, boolean recalculate) throws Exception {
        DBOrderItem orderItem = mMasterFragment.addProductService(productService, recalculate);
        DBOrder order = getOrder();
        DBCustomer customer = order.getCustomer();
        loadCustomerSalesIfNeeded(customer);

        if (recalculate) {
            applyMembershipBenefitsIfNeeded();
        }

        return orderItem;
    }

    @Override
    public void onActivated() {
        super.onActivated();

        // The detail pane is told it appeared only once the view exists.
        if (getView() != null) {
            mDetailFragment.didAppear();
        }
    }

    @Override
    protected com.velmeren.Configuration.Module.Type getModuleType() {
        return com.velmeren.Configuration.Module.Type.REGISTER;
    }

    /**
     * Registers the receivers when shouldObserve is true and unregisters them when it is false, so
     * calls need to come in pairs.
     */
    @Override
    protected void observeBroadcasts(boolean shouldObserve) {
        super.observeBroadcasts(shouldObserve);

        Log.i("cash register", "Register fragment: observing broadcasts " + String.valueOf(shouldObserve));

        BroadcastManager.observeBroadcast(shouldObserve, SyncableEntity.getDataDidChangeEventName(DBCustomer.class), mCustomerDataDidChangeReceiver);
        BroadcastManager.observeBroadcast(shouldObserve, "ORDER_DID_SAVE", mOrderDidSaveReceiver);
        BroadcastManager.observeBroadcast(shouldObserve, "ORDER_DELETED", mOrderDeletedReceiver);
        BroadcastManager.observeBroadcasts(shouldObserve, mCustomerEditStateChangedReceiver, "MODAL_BACKGROUND_STATE_CHANGE_REQUESTED");
        BroadcastManager.observeBroadcasts(shouldObserve, mCustomerDisplayWaiverInfoReceiver, "CUSTOMER_DISPLAY_WAIVER_INFO_DID_ARRIVE", "POPUP_WAIVER_INFO_DID_ARRIVE");
    }

    private final BroadcastReceiver mCustomerEditStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is unboxed from a Serializable Boolean, and the overlay follows it when
            // the overlay exists in the layout.
            boolean isEditPanelActive = (Boolean) intent.getSerializableExtra("CUSTOMER_EDIT_FRAGMENT_ACTIVE");
            if (mDisabledBackground != null) {
                mDisabledBackground.setVisibility(isEditPanelActive ? View.VISIBLE : View.GONE);
            }
        }
    };

    /**
     * Advances the waiver queue half a second after a waiver arrives, but only for waivers started
     * from the cart.
     */
    protected BroadcastReceiver mCustomerDisplayWaiverInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WaiverInfo waiverInfo = (WaiverInfo) intent.getSerializableExtra("CUSTOMER_DISPLAY_WAIVER_INFO_KEY");
            if (waiverInfo != null && waiverInfo.isInitializedFromCart()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        processNextPendingWaiver();
                    }
                }, 500);
            }
        }
    };

    /**
     * Reloads customer data when the changed customer may be the order's: when the order has no
     * customer, when the mobile id matches, or when a synced customer's server id is in the
     * changed list. Guest customers are never reloaded.
     */
    private BroadcastReceiver mCustomerDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBOrder order = getOrder();
            if (order == null) {
                return;
            }

            DBCustomer customer = order.getCustomer();
            if (customer != null && customer.isGuest) {
                // guest customer is not reloaded
                return;
            }

            // A missing mobileId extra reads as 0.
            long mobileId = intent.getLongExtra("mobileId", 0);
            ArrayList<Integer> serverIds = intent.getIntegerArrayListExtra("ENTITIES_IDS");

            if (customer == null ||
                    Objects.equals(customer.mobileId, mobileId) ||
                    (customer.isSynced() && serverIds != null && serverIds.contains(customer.serverId))) {
                // Reload data of the selected customer or assign a new one
                order.reloadCustomerData();
            }
        }
    };

    /**
     * Updates the walk-in check-ins linked to the saved order that are neither deleted nor checked
     * out. A completed order stamps the check-out time; an on-hold order sets OnHold; any other
     * save sets Done with no check-out time. Only completed, synced walk-ins are uploaded,
     * together in one background task.
     */
    private BroadcastReceiver mOrderDidSaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<DBWalkInCustomer> checkedOutWalkIns = new ArrayList<>();

            DBOrder order = (DBOrder) intent.getSerializableExtra("ORDER_KEY");

            List<DBWalkInCustomer> checkInCustomers = new Select().from(DBWalkInCustomer.class)
                        .where("orderMId = ?", order.mobileId)
                        .where("isDeleted = 0")
                        .and("checkedOutDateTime is null")
                        .execute();

            boolean isOrderComplete = order.isComplete();
            boolean isOrderOnHold = order.isOnHold();

            for (DBWalkInCustomer walkIn : checkInCustomers) {
                walkIn.checkedOutDateTime = isOrderComplete ? DateUtil.sqlNow() : null;
                // Completed orders are not on hold, so they get Done along with their check-out
                // time.
                walkIn.status = isOrderOnHold ? DBWalkInCustomer.CheckInStatus.OnHold.getStatusId() : DBWalkInCustomer.CheckInStatus.Done.getStatusId();

                walkIn.markAsUpdated();

                walkIn.saveAndNotifyChanges();

                if (isOrderComplete && walkIn.serverId != null) {
                    checkedOutWalkIns.add(walkIn);
                }
            }

            if (checkedOutWalkIns.size() > 0) {
                WalkInCustomersPutTask.runInBackground(checkedOutWalkIns);
            }
        }
    };

    /**
     * Handles a deleted order. When it was the current order, a new empty order replaces it, and
     * initWithOrder then cleans up through its own path.
     */
    private BroadcastReceiver mOrderDeletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBOrder deletedOrder = (DBOrder) intent.getSerializableExtra("ORDER_KEY");
            DBOrder currentOrder = getOrder();

            // Orders are matched by local id, so an unsaved current order never counts as the
            // deleted one.
            boolean isCurrentOrder = currentOrder != null && currentOrder.getId() != null && currentOrder.getId().equals(deletedOrder.getId());

            // Cleanup runs here for a deleted order that is not complete, unless it is the current
            // open order, which initWithOrder cleans up. The current order is replaced only when
            // the ids match.
            if (!isCurrentOrder || currentOrder.isOnHold()) {
                cleanUpRelatedOrderData(deletedOrder);
            }

            if (isCurrentOrder) {
                initWithNewOrder();
            }
        }
    };
}
