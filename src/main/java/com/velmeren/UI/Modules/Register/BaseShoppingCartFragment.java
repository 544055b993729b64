/*
 * Backs the register's shopping cart screen. It holds the current order, turns button and switch
 * events into calls on the host's EventListener, and pushes order changes to customer-display
 * clients, SumUp, the CFD manager and the default payment terminal. Network lookups started here
 * all go through queueDataLoadingRequest: QR validation, Punchh and Thanx lookups, gift card
 * refund balances, customer bonuses and Astro rewards. That method files each task under its
 * customer id and switches the data-loading state to Loading, and finishDataLoadingRequest
 * switches it back to Default once nothing remains. Items that need a waiver wait in
 * mNewOrderItemRequiringWaiver while the customer display collects a signature, and the waiver
 * callbacks then add them to the order. Subclasses supply the views and invalidateView, which most
 * changes here call to redraw.
 */
package com.velmeren.UI.Modules.Register;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.AlertCriteria;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderDiscount;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBPaymentSettings;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBSignedWaiver;
import com.velmeren.Devices.LocationHelper;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.LocaleHelper;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.R;
import com.velmeren.Syncronization.Enablers.NetworkCommunicationSetup;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Managers.AstroRewardsSyncManager;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.Syncronization.Specific.Astro.GetAstroRewardsTask;
import com.velmeren.Syncronization.Specific.Astro.GetAstroRewardsWrapperTask;
import com.velmeren.Syncronization.Specific.CustomerBonuses.GetBonusAmountTask;
import com.velmeren.Syncronization.Specific.GiftCardOperationTask;
import com.velmeren.Syncronization.Specific.Punchh.PunchhBalanceTask;
import com.velmeren.Syncronization.Specific.Punchh.PunchhManager;
import com.velmeren.Syncronization.Specific.Sumup.SumUpManager;
import com.velmeren.Syncronization.Specific.Thanx.ThanxManager;
import com.velmeren.Syncronization.Specific.Thanx.ThanxUserTask;
import com.velmeren.Syncronization.Specific.ValidateCustomerQrCodeTask;
import com.velmeren.UI.Modules.CustomerDisplay.Order.WaiverInfo;
import com.velmeren.UI.Modules.Customers.Detail.CustomerDetailFragment;
import com.velmeren.UI.Modules.Register.Subpages.Discount.DiscountPopupFragment;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Controls.ICButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.Webservice.ICJsonTask;
import com.velmeren.isskit.Webservice.ICustomerWebTask;
import com.velmeren.isskit.Webservice.WebTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseShoppingCartFragment extends ICFragment implements DiscountPopupFragment.EventListener, WebTask.WebTaskListener {
    /**
     * Used by two independent flags: mState, exposed through getState and setState for the screen,
     * and mDataLoadingState, which tracks whether any queued web task is still running.
     */
    public enum State {
        Default,
        Loading
    }

    /**
     * Implemented by the hosting screen. getListener casts the base listener to this type, and
     * every caller in this class checks it for null before use.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onCustomerSelected(DBCustomer customer);
        void onCustomerSelected(DBCustomer customer, boolean loyaltyIntegration);
        void refreshAvalaraTaxRequested();
        void onClearButtonPressed();
        void onHoldButtonPressed();
        void onChargeButtonPressed();
        void onOrderChanged();
        void onPosAlertPressed(CustomerDetailFragment.Subpage subpage);
        void onShowOrderOptions(View parentView, int parentViewWidth);
        void onOrderItemSelected(DBOrderItem orderItem);
        void onCustomerLongPressed();
        void onDisableAutomatedDiscountsStateChanged(boolean state);
        void onTaxExemptStateChanged(boolean state);
        void onCdpStateChanged(boolean state);
    }

    /**
     * Bucket key that getTaskCustomerId returns for tasks not implementing ICustomerWebTask, so
     * all such tasks share the -1 entry in mDataLoadingTasks.
     */
    protected static final int TASK_NO_CUSTOMER = -1;

    protected Button mClearOrderButton;
    protected ICButton mPutOrderOnHoldButton;
    protected Button mChargeButton;
    protected Button mAdditionalOrderSubpagesButton;
    protected Button mOrderDiscountButton;
    protected TextView mOrderNumberTextView;
    protected ListView mOrderTotalsListView;
    protected MaterialGlyphButton mOrderNumberInfoButton;

    /**
     * Item waiting for a waiver outcome. addProductService sets it when the customer display
     * collects the signature, and the cancel, sign or decline path clears it after adding or
     * dropping the item.
     */
    protected DBOrderItem mNewOrderItemRequiringWaiver;
    /**
     * Blocking dialog shown while the customer display collects a signature; each waiver callback
     * dismisses it before doing anything else.
     */
    protected AlertDialog mWaitingSignatureDialog;

    private DBOrder mOrder;
    private AlertDialog mSumUpWarningAlert;
    private ValidateCustomerQrCodeTask mValidateCustomerQrCodeTask;
    private PunchhBalanceTask mPunchhBalanceTask;
    private ThanxUserTask mThanxUserTask;
    /**
     * Created lazily by sendUpdatesToPinPadIfNeeded and set back to null when the default device
     * cannot display messages.
     */
    private Handler mPinPadUpdateHandler;

    /**
     * Running tasks keyed by customer id. finishDataLoadingRequest removes a key as soon as its
     * list empties, so the map is non-empty exactly when some task is pending, which
     * hasPendingDataLoadingRequests relies on.
     */
    private Map<Integer, List<WebTask>> mDataLoadingTasks = new HashMap<>();
    private State mDataLoadingState = State.Default;
    private State mState = State.Default;

    /**
     * Posted one second after the latest order update by sendUpdatesToPinPadIfNeeded; sends the
     * line items, wrapped to the pin pad line length, and the absolute item count.
     */
    private Runnable mPinPadUpdateTimerRunnable = new Runnable() {
        @Override
        public void run() {
            LogManager.log("Sending line items to pin pad...");
            // Reads the order when it runs rather than when it was posted, so after a burst of
            // changes the pin pad gets the latest contents.
            DBOrder order = getOrder();
            if (order == null) {
                return;
            }

            HashMap<String, String> pinPadParams = new HashMap<>();
            pinPadParams.put("Message", order.getLineItemsDescription(PaymentDeviceController.PIN_PAD_MAX_LINE_LENGTH));
            pinPadParams.put("ItemsCount", String.valueOf(order.getItemsAbsCount()));
            sendLineItemsToPinPad(pinPadParams);
        }
    };

    public abstract void invalidateView();

    protected void onDataLoadingStateChanged(State state) {

    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        BroadcastManager.observeStickyBroadcast(observe, "CUSTOMER_DISPLAY_WAIVER_INFO_DID_ARRIVE", mCustomerDisplayWaiverInfoReceiver);
        BroadcastManager.observeBroadcasts(observe, mWaiverDataDidRefreshReceiver, "WAIVER_DATA_DID_REFRESH",
                "ORDER_CUSTOMER_CHANGED", "PRODUCT_ATTRIBUTES_WAIVER_DID_CHANGE");
        BroadcastManager.observeBroadcasts(observe, mSumUpDeviceStateChangedReceiver, "SUMUP_CHANGED_DEVICE_STATE");
    }

    /**
     * Any SumUp state broadcast carrying DEVICE_STATE_KEY closes the pending SumUp warning,
     * because the state it described may no longer hold; the warning's dismiss listener then
     * clears the field.
     */
    private final BroadcastReceiver mSumUpDeviceStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.hasExtra("DEVICE_STATE_KEY")) {
                return;
            }

            if (mSumUpWarningAlert != null) {
                mSumUpWarningAlert.dismiss();
            }
        }
    };

    /**
     * The switch is checked while automated discounts are active, so the listener receives the
     * inverse: checking it reports disabled = false.
     */
    protected CompoundButton.OnCheckedChangeListener mDisableAutomatedDiscountsStateChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (getListener() != null) {
                getListener().onDisableAutomatedDiscountsStateChanged(!isChecked);
            }
        }
    };

    protected CompoundButton.OnCheckedChangeListener mCdpStateChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (getListener() != null) {
                getListener().onCdpStateChanged(isChecked);
            }
        }
    };

    /**
     * Turning tax back on needs no permission and reports exempt = false at once. Turning it off
     * requires the REMOVE_TAX_IN_REGISTER permission. The pincode dialog reports exempt = true on
     * success; on denial it reports false and re-checks the switch so the control matches the tax
     * state.
     */
    protected CompoundButton.OnCheckedChangeListener mTaxExemptStateChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            if (isChecked) {
                if (getListener() != null) {
                    getListener().onTaxExemptStateChanged(false);
                }
                return;
            }

            PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(), DBAccessPermissionRules.REMOVE_TAX_IN_REGISTER, R.string.enter_managers_pincode_to_disable_tax, Integer.valueOf(R.string.user_has_no_permissions_for_disabling_tax), new Callback<DBEmployee>() {
                @Override
                public void onSuccess(DBEmployee data) {
                    onTaxExemptChanged(true);
                }

                @Override
                public void onError(Exception e) {
                    onTaxExemptChanged(false);
                    // Re-checking the switch fires this listener again with isChecked true, which
                    // only repeats the exempt = false report.
                    buttonView.setChecked(true);
                }

                private void onTaxExemptChanged(boolean state) {
                    if (getListener() != null) {
                        getListener().onTaxExemptStateChanged(state);
                    }
                }
            }, getChildFragmentManager());
        }
    };

    /**
     * Each of the three broadcasts registered for this receiver triggers only a redraw, and the
     * subclass recomputes what it shows from the order.
     */
    private final BroadcastReceiver mWaiverDataDidRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateView();
        }
    };

    /**
     * Handles the waiver result from the customer display. If the WAIVER screen is still on top it
     * is popped. The sticky broadcast is then cleared so it is not handled again. Finally, a
     * missing result goes to onWaiverCanceled, a signed one to onWaiverSigned and any other to
     * onWaiverDeclined.
     */
    private final BroadcastReceiver mCustomerDisplayWaiverInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CustomerDisplayServer.getInstance().getState() == CustomerDisplayServer.State.WAIVER) {
                CustomerDisplayServer.getInstance().popState();
            }

            LogManager.logWithPrefix("FROM CD", "WaiverInfo received");
            BroadcastManager.clearStickyBroadcast("CUSTOMER_DISPLAY_WAIVER_INFO_DID_ARRIVE");

            WaiverInfo waiverInfo = (WaiverInfo) intent.getSerializableExtra("CUSTOMER_DISPLAY_WAIVER_INFO_KEY");
            if (waiverInfo == null) {
                onWaiverCanceled();
                return;
            }

            if (waiverInfo.isSigned()) {
                onWaiverSigned(waiverInfo);
            } else {
                onWaiverDeclined(waiverInfo);
            }
        }
    };

    public State getState() {
        return mState;
    }

    /**
     * Every call forces a redraw, even when the new state equals the old one.
     */
    public void setState(State state) {
        mState = state;
        invalidateView();
    }

    /**
     * Passes the tapped view as the anchor and the whole fragment's width to the host; nothing
     * happens when the fragment view is gone.
     */
    protected View.OnClickListener mAdditionalSubpagesButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            View mainView = getView();

            if (getListener() != null && mainView != null) {
                getListener().onShowOrderOptions(view, mainView.getWidth());
            }
        }
    };

    protected View.OnClickListener mOrderDiscountButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogManager.log("Order discount button pressed.");
            showOrderDiscountsPopup(null);
        }
    };

    /**
     * Refusals are checked in order: a missing or locked order, then a disabled order, then an
     * empty cart. The discount button is disabled for one second against double taps. The popup
     * gets a new list holding the applied discounts, and onDiscountsSelected later applies the
     * result. couponCode is null for a plain button tap.
     */
    protected void showOrderDiscountsPopup(String couponCode) {
        DBOrder order = getOrder();
        if (order == null || !order.isChangesAllowed()) {
            LogManager.log("Discounts request ignored, no changes allowed in order: %s", order);
            ICAlertDialog.toastError(R.string.no_changes_allowed);
            return;
        }

        if (order.isDisabled()) {
            ICAlertDialog.warning(R.string.ticket_error_cannot_edit_order);
            return;
        }

        if (order.getItems().isEmpty()) {
            ICAlertDialog.error(R.string.the_discount_cant_be_applied_to_the_empty_cart);
            return;
        }

        disableViewsTemporarily(Collections.singletonList(mOrderDiscountButton));
        List<DBDiscount> allOrderDiscounts = new ArrayList<>(order.getAppliedDiscounts());
        DiscountPopupFragment.show(getChildFragmentManager(), allOrderDiscounts, getOrder(), null, null, DBOrderDiscount.AssignmentType.AssignedToOrder, couponCode, this);
    }

    @Override
    public EventListener getListener() {
        // Unchecked cast: the host's listener must implement this class's EventListener.
        return (EventListener) super.getListener();
    }

    public DBOrder getOrder() {
        return mOrder;
    }

    public void setOrder(DBOrder order) {
        mOrder = order;
    }

    /**
     * Sends one order change to every outlet: connected customer-display clients, SumUp, the CFD
     * manager if one exists, and the pin pad through a delayed post. The CFD and pin pad steps are
     * wrapped so that a device exception is only logged and does not reach the caller.
     */
    public void sendUpdatedOrderToCustomerFacingDisplaysIfNeeded() {
        DBOrder order = getOrder();

        if (order == null) {
            return;
        }

        if (CustomerDisplayServer.getInstance().hasConnectedClients()) {
            CustomerDisplayServer.getInstance().notifyClientsAboutUpdate(order, false);
        }

        SumUpManager.updateLineItems(order);
        try {
            if (DeviceManager.getCfdManager() != null) {
                DeviceManager.getCfdManager().displayItemInfo(order);
            }
            sendUpdatesToPinPadIfNeeded();
        } catch (Exception e) {
            LogManager.log(e);
        }
    }

    private void sendUpdatesToPinPadIfNeeded() {
        // Removing the pending post first makes this a debounce. For example, updates at 0, 300
        // and 600 ms lead to a single send at about 1600 ms, carrying the order as it is at that
        // moment.
        if (mPinPadUpdateHandler != null) {
            mPinPadUpdateHandler.removeCallbacks(mPinPadUpdateTimerRunnable);
        }

        // Dropping the handler when the device cannot show messages means the next supported call
        // starts with a fresh one.
        if (!isPinPadPoleDisplaySupported()) {
            mPinPadUpdateHandler = null;
            return;
        }

        if (mPinPadUpdateHandler == null) {
            mPinPadUpdateHandler = new Handler();
        }

        // using delayed run in order to decrease max number of sent messages
        mPinPadUpdateHandler.postDelayed(mPinPadUpdateTimerRunnable, 1000);
    }

    /**
     * True only when a default payment device exists and it reports DISPLAY_MESSAGE support.
     */
    private boolean isPinPadPoleDisplaySupported() {
        PaymentDevice defaultDevice = DeviceManager.getDefaultPaymentDevice();

        return defaultDevice != null && defaultDevice.isOperationSupported(PaymentDeviceController.DeviceOperation.DISPLAY_MESSAGE);
    }

    /**
     * Cancels any pending line-item post first, so a direct send such as the totals at charge time
     * is not overwritten a second later by an older line-item message. When Adyen is the payment
     * provider the device receives the whole order instead of the text map.
     */
    private void sendLineItemsToPinPad(HashMap<String, String> items) {
        if (mPinPadUpdateHandler != null) {
            mPinPadUpdateHandler.removeCallbacks(mPinPadUpdateTimerRunnable);
        }

        PaymentDevice defaultDevice = DeviceManager.getDefaultPaymentDevice();
        if (defaultDevice == null) {
            return;
        }

        Object params = AdyenManager.isPaymentProvider() ? getOrder() : items;
        defaultDevice.performOperation(PaymentDeviceController.DeviceOperation.DISPLAY_MESSAGE, params);
    }

    /**
     * Null entries are skipped because the button fields stay null unless a subclass assigns them.
     */
    private void setControlsEnabled(boolean enabled, List<View> controls) {
        for (View control : controls) {
            if (control != null) {
                control.setEnabled(enabled);
            }
        }
    }

    /**
     * Guards against double taps by disabling every non-null control, then enabling all of them
     * again after 1000 ms, whatever their enabled state was before. new Handler() binds to the
     * calling thread's Looper, so this must run on a thread that has one.
     */
    protected void disableViewsTemporarily(final List<View> controls) {
        setControlsEnabled(false, controls);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setControlsEnabled(true, controls);
            }
        }, 1000);
    }

    /**
     * Returns a new mutable list so callers such as performChargeButtonAction can append to it;
     * subclasses may override it to change which controls are included.
     */
    protected ArrayList<View> getControlsToDisableOnChargeAction() {
        return new ArrayList<>(Arrays.asList(
                mAdditionalOrderSubpagesButton,
                mChargeButton,
                mPutOrderOnHoldButton,
                mOrderDiscountButton,
                mClearOrderButton
        ));
    }

    /**
     * A negative balance always shows Refund, for example -5.00. A zero balance shows Refund only
     * for a return order and Charge otherwise. Any positive balance shows Charge.
     */
    protected int getChargeButtonTitleRes(double balance, DBOrder order) {
        return balance < 0.0 || (balance == 0.0 && order.isReturn) ? R.string.register_refund : R.string.register_charge;
    }

    /**
     * Steps in order: stop without a listener, let the location alert stop the charge, then
     * disable the charge controls for one second. After that it either shows the SumUp warning
     * when the terminal's state blocks checkout, or runs onCompleted and sends the totals. The
     * passed charge button is added to the list in case it is not among the standard controls.
     */
    protected void performChargeButtonAction(View chargeButton, final Runnable onCompleted) {
        if (getListener() == null) {
            return;
        }

        if(LocationHelper.showLocationAccessAlertIfNeeded()){
            return;
        }

        ArrayList<View> controlsToDisable = getControlsToDisableOnChargeAction();

        controlsToDisable.add(chargeButton);

        disableViewsTemporarily(controlsToDisable);

        if (SumUpManager.isPaymentProvider() && SumUpManager.getDeviceState().preventsCheckout()) {
            showSumUpWarningAlert(onCompleted);
            return;
        }

        continueChargeButtonAction(onCompleted);
    }

    /**
     * Runs the caller's charge action and prints and swallows any exception it throws, so the pin
     * pad still receives the totals text afterwards.
     */
    private void continueChargeButtonAction(Runnable handler) {
        if (handler != null) {
            try {
                handler.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(isPinPadPoleDisplaySupported()) {
            DBOrder order = getOrder();
            if (order == null) {
                return;
            }

            LogManager.log("Sending totals to pin pad...");
            HashMap<String, String> pinPadParams = new HashMap<>();
            pinPadParams.put("Message", order.getTotalsDescription(PaymentDeviceController.PIN_PAD_MAX_LINE_LENGTH));
            sendLineItemsToPinPad(pinPadParams);
        }
    }

    /**
     * If the device state has no message id, no alert is shown and the handler never runs, so that
     * charge attempt ends here. Otherwise a warning offers to wait or proceed. Its click listener
     * decides using the device state captured when the warning was built.
     */
    private void showSumUpWarningAlert(final Runnable handler) {
        final SumUpManager.DeviceState deviceState = SumUpManager.getDeviceState();
        Integer messageId = deviceState.getMessageId();
        if(messageId == null) {
            return;
        }

        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If that state blocks checkout, a wait alert is shown and a one-off receiver
                // listens for SumUp state changes. SumUp is then asked to skip waiting for user
                // action. Once the state reaches AwaitingCheckout, the alert closes and the charge
                // resumes through continueChargeButtonAction.
                if(deviceState.preventsCheckout()) {
                    final AlertDialog alertDialog = ICAlertDialog.alert(R.string.wait, R.string.sumup_message_waiting_terminal_response, R.string.cancel,
                            null);

                    BroadcastReceiver abortPaymentReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            SumUpManager.DeviceState state = SumUpManager.getDeviceState();
                            if(state == SumUpManager.DeviceState.AwaitingCheckout) {
                                // waiting is completed, dismiss the alert and proceed with action.
                                alertDialog.dismiss();
                                continueChargeButtonAction(handler);
                            }
                        }
                    };
                    // The receiver is unregistered on any dismissal, whether from success, the
                    // cancel button or a SumUp error, so it never outlives the alert.
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            BroadcastManager.unregisterReceiver(abortPaymentReceiver);
                        }
                    });

                    BroadcastManager.observeBroadcasts(true, abortPaymentReceiver, "SUMUP_CHANGED_DEVICE_STATE");

                    // Only failure is handled here; success arrives through the state broadcast
                    // the receiver above listens to.
                    SumUpManager.skipWaitingForUserAction(new Callback<Object>() {
                        @Override
                        public void onError(Exception e) {
                            alertDialog.dismiss();
                            ICAlertDialog.toastError(R.string.sumup_comunication_error_message);
                        }
                    });
                } else {
                    continueChargeButtonAction(handler);
                }
            }
        };

        mSumUpWarningAlert = ICAlertDialog.alert(R.string.app_general_warning, messageId, R.string.wait,
                R.string.proceed, null, null, clickListener, null);

        // Clearing the field means mSumUpDeviceStateChangedReceiver has nothing to dismiss once
        // the warning is closed.
        mSumUpWarningAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mSumUpWarningAlert = null;
            }
        });
    }

    /**
     * Shows one POS alert line for the customer. A failed membership takes precedence over notes,
     * shows the update prompt and sends taps to the Membership subpage. Otherwise the first field
     * of the first POS alert note is shown and a tap opens Notes. Guests and a null customer
     * contribute no notes, and the layout is hidden when nothing applies. Returns early if the
     * view or either widget is missing.
     */
    public void invalidateVisibilityPosAlertsForCustomer(DBCustomer customer) {
        View view = getView();
        if (view == null) {
            return;
        }

        final View posAlertsLayout = view.findViewById(R.id.pos_alerts_layout);
        TextView posAlertTextView = (TextView) view.findViewById(R.id.posAlertTextView);

        if (posAlertsLayout == null || posAlertTextView == null) {
            return;
        }

        AlertCriteria criteria = new AlertCriteria().includePosAlertNotes();
        List<DBCustomer.AlertInfo> notes = (customer == null || customer.isGuest) ? null : customer.getAlerts(criteria);
        boolean hasSelectedCustomersFailedMembership = customer != null && customer.hasFailedMembership();
        boolean hasAlertsToDisplay = (notes != null && !notes.isEmpty()) || hasSelectedCustomersFailedMembership;
        posAlertsLayout.setVisibility(hasAlertsToDisplay ? View.VISIBLE : View.GONE);

        if (!hasAlertsToDisplay) {
            return;
        }

        final CustomerDetailFragment.Subpage selectionGoalPage;

        if (hasSelectedCustomersFailedMembership) {
            posAlertTextView.setText(LocalizationManager.getString(R.string.membership_tap_to_update));
            selectionGoalPage = CustomerDetailFragment.Subpage.Membership;
        } else {
            // notes is non-null and non-empty here, since hasAlertsToDisplay was true while there
            // was no failed membership.
            posAlertTextView.setText(notes.get(0).getFields().get(0));
            selectionGoalPage = CustomerDetailFragment.Subpage.Notes;
        }

        posAlertsLayout.setOnClickListener(view1 -> {
            EventListener listener = getListener();
            if (listener != null) {
                listener.onPosAlertPressed(selectionGoalPage);
            }
        });
    }

    /**
     * Builds the loyalty header as a (title, reward line) pair. Returns null with no order, when
     * no loyalty program or store-credit display applies, or for Punchh without a valid customer.
     * With no contact info it returns only the name. Otherwise an account id is formatted as a
     * card number if longer than 15 characters, else as a phone number. SumUp shows the name and
     * id with a points line; other programs show the customer name or a name-and-id fallback with
     * a labelled reward line.
     */
    protected Pair<String, String> getSpecialCustomerTitle() {
        DBOrder order = getOrder();
        if (order == null) {
            return null;
        }

        DBCompany company = DBCompany.currentCompany();
        boolean isSynergy = DBLoyaltyProgram.isSynergy();
        boolean isBuiltInProgram = DBLoyaltyProgram.isBuiltIn();
        boolean isSumup = DBLoyaltyProgram.isSumup();
        boolean isPunchh = DBLoyaltyProgram.isPunchh();
        boolean isThanx = DBLoyaltyProgram.isThanx();
        boolean isLoyaltyProgramEnabled = company != null && company.isLoyaltyProgramEnabled();
        DBPaymentSettings storeCreditPaymentSettings = DBPaymentSettings.getPaymentSettings(PaymentMethod.Type.StoreCredit);
        boolean showStoreCreditForSyncedProgram = storeCreditPaymentSettings != null && storeCreditPaymentSettings.isActive;

        // Store credit is shown when its payment setting is active and either no loyalty program
        // is enabled or the configured bonus type is store credit.
        boolean showStoreCredit = (!isLoyaltyProgramEnabled && showStoreCreditForSyncedProgram) ||
                (isLoyaltyProgramEnabled && showStoreCreditForSyncedProgram && DBCustomer.BonusType.isStoreCredit());

        if (!(isSynergy || isSumup || isBuiltInProgram || isPunchh || isThanx || showStoreCredit)) {
            return null;
        }

        DBCustomer customer = order.getCustomer();
        if (isPunchh && !DBCustomer.isValidCustomer(customer)) {
            return null;
        }
        // Passed inverted, true when the user lacks VIEW_CUSTOMER, to getFullName and
        // formatPhoneNumber below.
        boolean hasEnoughPermissions = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER);

        String customerName = DBCustomer.isValidCustomer(customer) ? customer.getFullName(!hasEnoughPermissions) : null;
        String accountName = DBCustomer.isValidCustomer(customer) ? customer.getFullName(!hasEnoughPermissions) : null;
        DBOrder.OrderCustomerInfo customerInfo = order.getCustomerInfo();
        // Order-level customer info, such as that set by a Punchh scan, takes precedence over the
        // stored customer record for both email and phone.
        String customerEmail = (customerInfo != null && customerInfo.email != null) ? customerInfo.email : (customer != null ? customer.email : null);
        // An email counts as contact info only for Thanx.
        boolean hasEmail = isThanx && !TextUtils.isEmpty(customerEmail);

        // With no order-level info, no valid customer with a phone and no Thanx email, only the
        // name is returned.
        if (customerInfo == null && (!DBCustomer.isValidCustomer(customer) || TextUtils.isEmpty(customer.cellPhone)) && !hasEmail) {
            return new Pair<>(customerName, null);
        }

        String accountId = (customerInfo != null && customerInfo.cellPhone != null) ? customerInfo.cellPhone : (customer != null ? customer.cellPhone : null);

        if (TextUtils.isEmpty(accountId) && !hasEmail) {
            return new Pair<>(customerName, null);
        }

        boolean startWith1DigitAndCountry = company != null && company.getCountry() != null && company.getCountry().isUsaOrCanada();
        // For US or Canada companies, an 11-digit number with a leading 1 loses that digit:
        // 15551234567 becomes 5551234567.
        if (accountId.length() == 11 && accountId.charAt(0) == '1' && startWith1DigitAndCountry) {
            accountId = accountId.substring(1);
        }
        String title = customerInfo == null ? null : customerInfo.firstName;

        String lastTitle = customerInfo == null ? null : (customerInfo.firstName + ' ' + customerInfo.lastName);

        Double rewardPoints = null;
        if (customerInfo != null) {
            rewardPoints = customerInfo.rewardAmount;
        }

        Double pointsBalance = null;
        if (customerInfo != null) {
            pointsBalance = customerInfo.pointsBalance;
        }

        // Without order-level info the bonus type defaults to Loyalty, so rewardPoints decides the
        // loading state. It is null in that case, which gives the loading text.
        DBCustomer.BonusType bonusType = customerInfo != null ? DBCustomer.BonusType.fromId(customerInfo.bonusTypeId) : DBCustomer.BonusType.Loyalty;
        boolean isStoreCreditBonus = bonusType == DBCustomer.BonusType.StoreCredit;
        // INVALID_REWARDS_AMOUNT marks a failed lookup. Loading is judged on the value the bonus
        // type uses: pointsBalance for store credit, rewardAmount otherwise.
        boolean error = (rewardPoints != null && rewardPoints.equals(DBOrder.OrderCustomerInfo.INVALID_REWARDS_AMOUNT));
        boolean loading = isStoreCreditBonus ? pointsBalance == null : rewardPoints == null;

        String reward;
        if (error) {
            reward = LocaleHelper.ERROR;
        } else if (loading) {
            reward = LocaleHelper.LOADING;
        } else {
            if (isStoreCreditBonus) {
                reward = Money.formatCurrency(pointsBalance);
            } else if (isSumup || isBuiltInProgram || isPunchh || isThanx) {
                reward = DBLoyaltyProgram.formatReward(rewardPoints, true);
            } else {
                reward = Money.formatCurrency(rewardPoints);
            }
            // For bonuses other than store credit, a known points balance is appended after the
            // reward with the localized points label.
            if (pointsBalance != null && !isStoreCreditBonus) {
                reward += String.format(", %s: %s", LocalizationManager.getString(R.string.customer_reward_points), Money.formatDecimal(pointsBalance));
            }
        }

        String formattedAccountId;
        if (accountId.length() > 15) {
            formattedAccountId = LocalizationManager.formatCardNumber(accountId);
        } else {
            formattedAccountId = LocalizationManager.formatPhoneNumber(accountId, !hasEnoughPermissions);
        }

        // lastTitle becomes 'First (id)' when both a first name and a formatted id exist.
        // Otherwise the formatted id replaces it when that id is non-empty or lastTitle is empty.
        // In the remaining case it stays 'First Last'.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(formattedAccountId)) {
            lastTitle = String.format("%s (%s)", title, formattedAccountId);
        } else if (TextUtils.isEmpty(lastTitle) || !TextUtils.isEmpty(formattedAccountId)) {
            lastTitle = formattedAccountId;
        }

        // SumUp puts the account id in the title, prefixed by the name when known, and replaces
        // the reward with a points count. A valid customer's stored points override the balance
        // from the order info.
        if (isSumup) {
            if (accountName == null) {
                accountName = title;
            }
            if (accountId.length() > 15) {
                title = LocalizationManager.formatCardNumber(accountId);
            } else {
                title = LocalizationManager.formatPhoneNumber(accountId, !hasEnoughPermissions);
            }

            if (!TextUtils.isEmpty(accountName)) {
                title = String.format("%s (%s)", accountName, title);
            }
            int points = 0;
            if (customerInfo != null && customerInfo.pointsBalance != null) {
                points = customerInfo.pointsBalance.intValue();
            }

            if(DBCustomer.isValidCustomer(customer)) {
                points = customer.points;
            }

            reward = LocalizationManager.getString(R.string.pattern_customer_point, points);
        } else {
            // Other programs prefer the customer name and label the reward line as credit or
            // reward depending on showStoreCredit.
            title = TextUtils.isEmpty(customerName) ? lastTitle : customerName;
            reward = String.format("%s: %s", showStoreCredit ? LocalizationManager.getString(R.string.customer_credit) : LocalizationManager.getString(R.string.customer_reward), reward);
        }

        return new Pair<>(title, reward);
    }

    @Override
    public void onDetach() {
        DiscountPopupFragment.stopDiscountsValidationTask();
        super.onDetach();
    }

    @Override
    public void onDiscountsChanged(boolean showMessage) {
    }

    @Override
    public void onDiscountsSelected(List<DBDiscount> discounts, Map<DBOrderItem, List<DBDiscount>> discountItems) {
        DBOrder order = getOrder();

        if (order == null) {
            return;
        }

        if (discountItems != null) {
            for (DBOrderItem item : discountItems.keySet()) {
                List<DBDiscount> itemDiscounts = discountItems.get(item);

                item.setItemLevelDiscountsToApply(itemDiscounts);
            }
        }

        order.applyDiscounts(discounts);

        invalidateView();
    }

    /**
     * Applies one discount after validation. A discount whose coupon code matches one already on
     * the order is refused, and Objects.equals also treats two null codes as a match. Without
     * stacking, it is refused if any discount-allowed item already has discounts, and the new list
     * holds only this discount, replacing the order's current ones. With stacking, it is appended
     * to them.
     */
    public void onDiscountSelected(final DBDiscount discount) {
        final DBOrder order = getOrder();

        if (order == null) {
            return;
        }

        boolean discountAlreadyApplied = ListHelper.contains(order.getAppliedDiscounts(), orderDiscount -> Objects.equals(discount.couponCode, orderDiscount.couponCode));
        if (discountAlreadyApplied) {
            ICAlertDialog.toastMessage(R.string.order_already_has_discount);
            return;
        }

        boolean isStackingAllowed = DBCompany.isDiscountStackingAllowed();
        if (!isStackingAllowed) {
            for (DBOrderItem orderItem : order.getItems()) {
                if (!orderItem.isDiscountAllowed()) {
                    continue;
                }
                List<DBDiscount> itemDiscounts = orderItem.getAppliedDiscounts();
                if (itemDiscounts != null && !itemDiscounts.isEmpty()) {
                    ICAlertDialog.error(R.string.discount_stacking_disabled_error_message);
                    return;
                }
            }
        }

        final List<DBDiscount> discounts = new ArrayList<>();
        if (isStackingAllowed) {
            discounts.addAll(order.getAppliedDiscounts());
        }
        discounts.add(discount);

        DBCustomer customer = order.getCustomer();
        DBEmployee user = DBEmployee.getCurrentUser();
        // Validation runs asynchronously, and the list is applied through onDiscountsSelected only
        // on success.
        DiscountPopupFragment.validateDiscounts(order, customer, user, discounts, null, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                onDiscountsSelected(discounts, null);
                ICAlertDialog.toastMessage(R.string.discount_applied_to_order);
            }

            @Override
            public void onError(Exception e) {
                ICAlertDialog.error(e == null ? LocalizationManager.getString(R.string.discount_validation_error) : e.getMessage());
            }
        });
    }

    /**
     * Turns scanned promotions, given as marketing log id to coupon code, into discounts. The
     * first entry's key becomes the order's marketingLogId, where first follows the map's
     * iteration order. Empty codes, codes already applied and codes with no local discount are
     * skipped, and the codes found are added to the scanned-promotion list. If none remain a toast
     * reports it; otherwise the new discounts join the applied ones and go through validation.
     */
    public void onPromotionsSelected(Map<Integer, String> promotions) {
        final DBOrder order = getOrder();

        if (order == null) {
            return;
        }

        final List<DBDiscount> orderAppliedDiscounts = order.getAppliedDiscounts();
        final List<DBDiscount> discounts = new ArrayList<>();
        final List<String> appliedPromotions = order.getScannedPromotions();

        boolean firstPromotion = true;
        for (Map.Entry<Integer, String> promotion : promotions.entrySet()) {
            if (firstPromotion) {
                order.marketingLogId = promotion.getKey();
            }

            final String discountCode = promotion.getValue();
            if (!TextUtils.isEmpty(discountCode)) {
                boolean discountAlreadyApplied = ListHelper.contains(orderAppliedDiscounts, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
                    @Override
                    public Boolean getItem(DBDiscount item) {
                        return discountCode.equals(item.couponCode);
                    }
                });

                if (!discountAlreadyApplied) {
                    DBDiscount discount = DBDiscount.findByCouponCode(discountCode);
                    if (discount != null) {
                        if (!appliedPromotions.contains(discountCode)) {
                            appliedPromotions.add(discountCode);
                        }

                        discounts.add(discount);
                    }
                }
            }
            firstPromotion = false;
        }

        if (discounts.isEmpty()) {
            ICAlertDialog.toastMessage(R.string.marketing_campaign_discount_not_found);
            return;
        }

        final List<DBDiscount> allDiscountsToApply = order.getAppliedDiscounts();
        allDiscountsToApply.addAll(discounts);

        DBCustomer customer = order.getCustomer();
        DBEmployee user = DBEmployee.getCurrentUser();
        DiscountPopupFragment.validateDiscounts(order, customer, user, allDiscountsToApply, null, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The scanned promotions are stored on the order only after validation passes.
                order.setScannedPromotions(appliedPromotions);

                onDiscountsSelected(allDiscountsToApply, null);
                ICAlertDialog.toastMessage(R.string.marketing_campaign_applied_to_order);
            }

            @Override
            public void onError(Exception e) {
                ICAlertDialog.error(e == null ? LocalizationManager.getString(R.string.discount_validation_error) : e.getMessage());
            }
        });
    }

    /**
     * Only one QR validation runs at a time, because a new scan stops the previous task. On
     * success the result can select a customer, attach a card token, apply promotions and set the
     * rewards flag. The order is then marked as QR-scanned and redrawn on the UI thread.
     */
    public void onCustomerQrCodeScanned(String code) {
        if(mValidateCustomerQrCodeTask != null) {
            mValidateCustomerQrCodeTask.stop();
        }

        mValidateCustomerQrCodeTask = new ValidateCustomerQrCodeTask(code, new TaskWithResultCompletionListener<ValidateCustomerQrCodeTask.ValidationResult>() {
            @Override
            public void onCompleted(ICJsonTask task, boolean success, String errorMessage, ValidateCustomerQrCodeTask.ValidationResult result) {
                // The field is cleared first so a later scan does not try to stop a finished task.
                mValidateCustomerQrCodeTask = null;
                if(getView() == null) {
                    return;
                }

                finishDataLoadingRequest(task);

                if(!success) {
                    ICAlertDialog.toastError(errorMessage);
                    return;
                }

                DBOrder order = getOrder();
                if(order == null) {
                    return;
                }

                if(result.customer != null && getListener() != null) {
                    getListener().onCustomerSelected(result.customer);
                }

                if(result.creditCard != null) {
                    order.setCreditCardToken(result.creditCard);
                }

                if(!result.promotions.isEmpty()) {
                    onPromotionsSelected(result.promotions);
                }

                order.setUseRewards(result.useRewards);
                order.setQrCodeScanned(true);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidateView();
                    }
                });
            }
        });

        queueDataLoadingRequest(mValidateCustomerQrCodeTask);
    }

    /**
     * Runs only when the current program is Punchh and the company has loyalty enabled, and a new
     * scan stops the previous balance task. On success, the received customer is saved locally if
     * its server id is unknown, then selected with loyaltyIntegration false. The order takes the
     * payment choice, payment type, gift card number and QR code from the response. Order customer
     * info is replaced only when the response carries loyalty info.
     */
    public void processPunchhQrCode(String code) {
        DBLoyaltyProgram loyaltyProgram = DBLoyaltyProgram.currentProgram();

        if (!isValidLoyaltyProgram(loyaltyProgram)) {
            return;
        }

        if (!DBLoyaltyProgram.isPunchh(loyaltyProgram)) {
            return;
        }

        if(mPunchhBalanceTask != null) {
            mPunchhBalanceTask.stop();
        }

        mPunchhBalanceTask = new PunchhBalanceTask(code, null, null, null, new TaskWithResultCompletionListener<PunchhManager.BalanceResponse>() {
            @Override
            public void onCompleted(ICJsonTask task, boolean success, String errorMessage, PunchhManager.BalanceResponse result) {
                mPunchhBalanceTask = null;

                if(getView() == null) {
                    return;
                }

                finishDataLoadingRequest(task);

                if (!success) {
                    LogManager.log(errorMessage);
                    ICAlertDialog.showSendErrorDialog(errorMessage, task);
                    return;
                }

                DBOrder order = getOrder();
                if (order == null) {
                    return;
                }

                if (result == null || !DBCustomer.isValidCustomer(result.receivedCustomer)) {
                    return;
                }

                DBCustomer customer = result.receivedCustomer;
                if (SyncableEntity.findById(DBCustomer.class, customer.serverId) == null) {
                    customer.saveWithoutRelations();
                }

                DBOrder.OrderCustomerInfo customerInfo = new DBOrder.OrderCustomerInfo();
                customerInfo.cellPhone = customer.cellPhone;
                customerInfo.email = customer.email;
                customerInfo.customerId = customer.serverId;

                if (result.loyaltyInfo != null) {
                    customerInfo.setLoyaltyInfo(result.loyaltyInfo);
                    order.setCustomerInfo(customerInfo);
                }

                if (getListener() != null) {
                    getListener().onCustomerSelected(customer, false);
                }

                order.setPunchhPaymentEnabled(result.isPaymentSelected);
                order.setPaymentTypeId(result.paymentType);
                order.setGiftCardNumber(result.giftCardNumber);
                order.setQrCodeScanned(true);
                order.setQrCode(code);
            }
        });

        queueDataLoadingRequest(mPunchhBalanceTask);
    }

    /**
     * Same checks as the Punchh path, but for Thanx. The user is looked up by QR code, the order's
     * customer info is rebuilt from the response, and all customer-display clients are notified.
     */
    public void processThanxQrCode(String code) {
        DBLoyaltyProgram loyaltyProgram = DBLoyaltyProgram.currentProgram();

        if (!isValidLoyaltyProgram(loyaltyProgram)) {
            return;
        }

        if (!DBLoyaltyProgram.isThanx(loyaltyProgram)) {
            return;
        }

        if(mThanxUserTask != null) {
            mThanxUserTask.stop();
        }

        ThanxManager.UserRequest request = new ThanxManager.UserRequest();
        request.setUserQrCode(code);

        mThanxUserTask = new ThanxUserTask(request, (task, success, errorMessage, result) -> {
            mThanxUserTask = null;

            if (getView() == null) {
                return;
            }

            finishDataLoadingRequest(task);

            if (!success) {
                LogManager.log(errorMessage);
                return;
            }

            DBOrder order = getOrder();
            if (order == null || result == null) {
                return;
            }

            DBOrder.OrderCustomerInfo customerInfo = new DBOrder.OrderCustomerInfo(result);
            order.setCustomerInfo(customerInfo);
            order.setQrCode(code);
            order.setQrCodeScanned(true);

            CustomerDisplayServer displayServer = CustomerDisplayServer.getInstance();
            displayServer.notifyClientsAboutUpdate(order, true);
        });

        queueDataLoadingRequest(mThanxUserTask);
    }

    /**
     * A program counts only if it exists and the current company has loyalty enabled; a missing
     * company gives false.
     */
    public boolean isValidLoyaltyProgram(DBLoyaltyProgram loyaltyProgram) {
        if (loyaltyProgram == null) {
            return false;
        }

        DBCompany company = DBCompany.currentCompany();

        return company != null && company.isLoyaltyProgramEnabled();
    }

    /**
     * Calls onDataLoadingStateChanged only on an actual change, so repeated Loading calls while
     * tasks queue up notify once.
     */
    protected void setDataLoadingState(State state) {
        boolean update = mDataLoadingState != state;
        mDataLoadingState = state;
        if (update) {
            onDataLoadingStateChanged(state);
        }
    }

    protected State getDataLoadingState() {
        return mDataLoadingState;
    }

    protected Integer getTaskCustomerId(WebTask task) {
        Integer customerId = TASK_NO_CUSTOMER;
        if (task instanceof ICustomerWebTask) {
            customerId = ((ICustomerWebTask) task).getCustomerId();
        }
        return customerId;
    }

    /**
     * Switches to Loading only when the queue was empty, before filing the task. The task is then
     * stored under its customer id, given this fragment as its WebTask listener and started. Some
     * callbacks also call finishDataLoadingRequest before onTaskFinished does. The second call
     * changes nothing, because removing an absent task is a no-op and the state only notifies on
     * change.
     */
    protected void queueDataLoadingRequest(WebTask task) {
        if (!hasPendingDataLoadingRequests()) {
            setDataLoadingState(State.Loading);
        }
        Integer customerId = getTaskCustomerId(task);
        List<WebTask> tasks = mDataLoadingTasks.get(customerId);
        if (tasks == null) {
            tasks = new ArrayList<>();
            mDataLoadingTasks.put(customerId, tasks);
        }
        tasks.add(task);
        task.setListener(this);
        task.execute();
    }

    /**
     * Will attempt to cast first task of specified class to clazz argument
     * @param customerId - id of customer for whom task was set into queue
     * @param clazz - class of task to get
     * @param <T> - class, deriving from ICustomerWebTask
     * @return - first task of specified type, correctly cast, or null if there is none
     */
    protected <T extends ICustomerWebTask> T getCustomerWebTask(Integer customerId, Class<T> clazz) {
        List<T> tasks = getCustomerWebTasks(customerId, clazz);
        return !tasks.isEmpty() ? tasks.get(0) : null;
    }

    /**
     * Will attempt to cast tasks to clazz argument and return list of those that match type
     * @param customerId - id of customer for whom task was set into queue
     * @param clazz - class of tasks to get
     * @param <T> - class, deriving from ICustomerWebTask
     * @return list of tasks converted to specific type class
     */
    protected <T extends ICustomerWebTask> List<T> getCustomerWebTasks(Integer customerId, Class<T> clazz) {
        // Matching uses exact class equality, so subclasses of clazz are not returned, and the
        // unchecked cast holds for the same reason. An unknown customer id yields an empty list.
        List<T> tasks = new ArrayList<>();
        List<WebTask> webTasksDataLoading = mDataLoadingTasks.get(customerId);
        if (webTasksDataLoading == null) {
            return tasks;
        }

        for (WebTask task : webTasksDataLoading) {
            if (task.getClass().equals(clazz)) {
                tasks.add((T)task);
            }
        }
        return tasks;
    }

    public boolean hasPendingDataLoadingRequests() {
        return mDataLoadingTasks.size() > 0;
    }

    /**
     * Removes the task from its customer's bucket, drops the bucket once it is empty and returns
     * to Default when nothing is pending.
     */
    protected void finishDataLoadingRequest(WebTask task){
        Integer customerId = getTaskCustomerId(task);
        List<WebTask> tasks = mDataLoadingTasks.get(customerId);
        if (tasks != null) {
            tasks.remove(task);
            if(tasks.isEmpty()) {
                mDataLoadingTasks.remove(customerId);
            }
        }

        if (!hasPendingDataLoadingRequests()) {
            setDataLoadingState(State.Default);
        }
    }

    /**
     * Resets the state and empties the map before stopping any task. Completion callbacks fired
     * during stop therefore find nothing to remove and leave the state at Default. When an order
     * is given, Astro wrapper tasks mark its Astro rewards as already requested. Each list is
     * copied before iterating.
     */
    protected void cancelAllPendingDataLoadingRequests(DBOrder order) {
        setDataLoadingState(State.Default);
        List<List<WebTask>> tasks = new ArrayList<>(mDataLoadingTasks.values());
        mDataLoadingTasks.clear();
        for (List<WebTask> tasksOfCustomer : tasks) {
            for (WebTask task : new ArrayList<>(tasksOfCustomer)) {
                if (order != null && task instanceof GetAstroRewardsWrapperTask) {
                    order.setAstroRewardsRequested(true);
                }
                task.stop();
            }
        }
    }

    /**
     * A null task is ignored; any other task is queued like the other data loads.
     */
    public void checkRewardsAmountOnline(WebTask task) {
        if (task == null) {
            return;
        }
        queueDataLoadingRequest(task);
    }

    /**
     * order must be non-null. Refund balances, customer bonuses and Astro rewards are loaded
     * independently of each other.
     */
    protected void loadOrderRelatedInfo(final DBOrder order) {
        checkGiftCardsBalancesForRefund(order);

        DBCustomer customer = order.getCustomer();

        loadCustomerBonusesIfNeeded(customer);
        loadAstroRewardsIfNeeded(order);
    }

    /**
     * Loads actual balances of gift cards being refunded
     * and limits refunded amounts to the remaining balances.
     */
    protected void checkGiftCardsBalancesForRefund(final DBOrder order) {
        DBCompany currentCompany = DBCompany.currentCompany();
        if (currentCompany == null) {
            return;
        }

        // Only gift card providers with digital card support are asked for balances.
        if (!currentCompany.getGiftCardProvider().isDigitalCardSupported()) {
            return;
        }

        // Keeps refund lines for gift card products that reference a gift card id.
        final List<DBOrderItem> itemsToRefund = ListHelper.filter(order.getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem item) {
                DBProductService productService = item.getProductService();

                return productService != null && productService.isGiftCard
                        && item.giftCardId != null && item.isRefund();
            }
        });

        if (itemsToRefund.isEmpty()) {
            return;
        }

        List<Integer> giftCardIds = ListHelper.select(itemsToRefund, new ListHelper.ItemDelegate<DBOrderItem, Integer>() {
            @Override
            public Integer getItem(DBOrderItem item) {
                return item.giftCardId;
            }
        });

        Map<String, Object> params = new HashMap<>();
        params.put("giftCards", giftCardIds);

        GiftCardOperationTask task = new GiftCardOperationTask(params) {
            @Override
            protected void onReceivedValidJson(JSONObject json) {
                // Parses data[] into an id to remainingAmount map. If parsing stops partway, the
                // entries read so far are kept and the rest count as zero.
                final SparseArray<Double> giftCardAmounts = new SparseArray<>();

                try {
                    JSONArray giftCardsArray = json.getJSONArray("data");
                    for (int i = 0; i < giftCardsArray.length(); i++) {
                        JSONObject giftCardObject = giftCardsArray.getJSONObject(i);
                        int giftCardId = giftCardObject.optInt("id");
                        double amount = giftCardObject.optDouble("remainingAmount");
                        giftCardAmounts.put(giftCardId, amount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                processGiftCardsBalances(giftCardAmounts);
                super.onReceivedValidJson(json);
            }

            @Override
            protected void onError(Exception exception) {
                // On failure every balance is treated as zero, so each refund line is set to price
                // 0.
                ICAlertDialog.toastError(R.string.getting_gift_cards_balances_error);

                processGiftCardsBalances(new SparseArray<Double>());
                super.onError(exception);
            }

            // Caps each refund line by its card's remaining balance: a missing id counts as 0, a
            // negative balance becomes 0 and the result is rounded to cents. Example: price 50
            // with a remaining 30.004 gives a price of 30.00, and a card amount of -50 becomes
            // -30. Lines whose gift card cannot be loaded are set to 0. Afterwards the order
            // recalculates, the task leaves the queue and the host is notified.
            private void processGiftCardsBalances(SparseArray<Double> balances) {
                for (DBOrderItem item : itemsToRefund) {
                    DBGiftCard giftCard = item.getGiftCard();

                    if (giftCard != null) {
                        double roundedReminder = balances.get(giftCard.getServerId(), 0.0);
                        roundedReminder = Money.roundToCents(Math.max(roundedReminder, 0.0));

                        item.setPrice(Math.min(item.getPrice(), roundedReminder));
                        giftCard.amount = -Math.min(Math.abs(giftCard.amount), roundedReminder);
                        giftCard.remainingAmount = roundedReminder;
                    } else {
                        item.setPrice(0.0);
                    }

                    item.onItemChanged();
                }

                order.onOrderChanged();
                finishDataLoadingRequest(this);

                if (BaseShoppingCartFragment.this.getListener() != null) {
                    BaseShoppingCartFragment.this.getListener().onOrderChanged();
                }
            }
        };
        queueDataLoadingRequest(task);
    }

    /**
     * Skipped offline, without a company, or unless the customer is synced and the order allows
     * changes. The requested bonus types form a bit mask: Deposit if house accounts are enabled,
     * StoreCredit if store credit is enabled. Types already covered by a running
     * GetBonusAmountTask for this customer are left out. For example, with both enabled and a
     * Deposit task running, only StoreCredit is requested; a zero mask sends nothing.
     */
    public void loadCustomerBonusesIfNeeded(final DBCustomer customer) {
        if (NetworkCommunicationSetup.isInOfflineMode()) {
            return;
        }

        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return;
        }

        final DBOrder order = getOrder();
        boolean registerInChangingMode = (order != null && !order.isDisabled() && order.isChangesAllowed());
        if (DBCustomer.isValidSyncedCustomer(customer) && registerInChangingMode) {
            boolean hasDepositTask = false;
            boolean hasStoreCreditTask = false;

            for (GetBonusAmountTask task : getCustomerWebTasks(customer.serverId, GetBonusAmountTask.class)) {
                int type = task.getType();
                if ((type & DBCustomer.BonusType.Deposit.getId()) != 0) {
                    hasDepositTask = true;
                }
                if ((type & DBCustomer.BonusType.StoreCredit.getId()) != 0) {
                    hasStoreCreditTask = true;
                }
            }

            int bonusType = 0;
            if (!hasDepositTask && company.houseAccountEnabled) {
                bonusType |= DBCustomer.BonusType.Deposit.getId();
            }

            if (!hasStoreCreditTask && company.storeCreditEnabled) {
                bonusType |= DBCustomer.BonusType.StoreCredit.getId();
            }

            if (bonusType == 0) {
                return;
            }

            TaskWithResultCompletionListener<GetBonusAmountTask.Response> taskFinishedCallback =
                    new TaskWithResultCompletionListener<GetBonusAmountTask.Response>() {
                @Override
                public void onCompleted(final ICJsonTask task, final boolean success, String errorMessage, final GetBonusAmountTask.Response result) {
                    if(getActivity() == null) {
                        return;
                    }

                    // Results are applied to the captured order on the UI thread. Success stores
                    // the deposit and store credit amounts, and failure shows a toast.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishDataLoadingRequest(task);

                            if (success) {
                                order.setAvailableDepositAmount(result.deposit);
                                order.setAvailableStoreCreditAmount(result.storeCredit);

                            } else {
                                ICAlertDialog.toastError(R.string.getting_customer_bonuses_error);
                            }
                        }
                    });
                }
            };
            queueDataLoadingRequest(new GetBonusAmountTask(customer.serverId, bonusType, taskFinishedCallback));
        }
    }

    /**
     * Skips system orders, companies where frequent-feeder progress is hidden and invalid
     * customers. At most one wrapper task runs per customer at a time. Success redraws and failure
     * shows the message. Results are ignored once the fragment is no longer added.
     */
    public void loadAstroRewardsIfNeeded(DBOrder order) {
        if (order == null || order.isSystem()) {
            return;
        }

        if (!AstroRewardsSyncManager.showFrequentFeederProgress()) {
            return;
        }

        DBCustomer customer = order.getCustomer();

        if (!DBCustomer.isValidCustomer(customer)) {
            return;
        }

        if (!getCustomerWebTasks(customer.serverId, GetAstroRewardsWrapperTask.class).isEmpty()) {
            return;
        }

        GetAstroRewardsWrapperTask taskRequestAstroRewards = new GetAstroRewardsWrapperTask(customer,
                (task, success, message, result) -> {
            if (getActivity() == null || !isAdded()) {
                return;
            }

            getActivity().runOnUiThread(() -> {
                finishDataLoadingRequest(task);
                if (success) {
                    invalidateView();
                } else {
                    ICAlertDialog.error(message);
                }
            });
        });
        queueDataLoadingRequest(taskRequestAstroRewards);
    }

    /**
     * Clears progress on every item, then writes 'current/target' on each reward's eligible items;
     * for example, 3 of 10 shows as 3/10. An item eligible for several rewards keeps the last one
     * in getAstroPrograms order.
     */
    protected void invalidateAstroProgramProgress() {
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        if (!AstroRewardsSyncManager.showFrequentFeederProgress()) {
            return;
        }

        DBCustomer customer = order.getCustomer();

        if (!DBCustomer.isValidCustomer(customer)) {
            return;
        }

        List<DBOrderItem> items = order.getItems();
        for (DBOrderItem item : items) {
            item.setAstroProgramProgress(null);
        }

        for (GetAstroRewardsTask.AstroReward reward : AstroRewardsSyncManager.getAstroPrograms(customer)) {
            List<DBOrderItem> eligibleItems = reward.getEligibleOrderItems(items);
            if (eligibleItems.isEmpty()) {
                continue;
            }
            String progress = String.format("%s/%s", reward.currentQuantity, reward.targetQuantity);

            for (DBOrderItem item : eligibleItems) {
                item.setAstroProgramProgress(progress);
            }
        }
    }

    /**
     * Called when the waiver ends without a result; the pending item is still added to the order,
     * with its declined flag left unchanged. A failure to add it is rethrown as an unchecked
     * exception.
     */
    public void onWaiverCanceled() {
        if (mWaitingSignatureDialog != null) {
            mWaitingSignatureDialog.dismiss();
        }

        DBOrder order = getOrder();
        if (order == null || mNewOrderItemRequiringWaiver == null) {
            return;
        }

        try {
            order.addItem(mNewOrderItemRequiringWaiver);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        mNewOrderItemRequiringWaiver = null;
        invalidateView();
    }

    /**
     * Clears the declined flag, records the signed waiver, adds the item and redraws. The item
     * then reloads its signed waivers before the pending reference is dropped. If adding fails an
     * error is shown, but the remaining steps still run.
     */
    public void onWaiverSigned(WaiverInfo waiverInfo) {
        if (mWaitingSignatureDialog != null) {
            mWaitingSignatureDialog.dismiss();
        }

        if (mNewOrderItemRequiringWaiver == null) {
            return;
        }

        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        if (waiverInfo == null) {
            return;
        }

        mNewOrderItemRequiringWaiver.getCustomAttributes().waiverDeclined = false;
        DBSignedWaiver.createForOrderItem(waiverInfo);

        try {
            order.addItem(mNewOrderItemRequiringWaiver);
        } catch (Exception e) {
            LogManager.log(e);
            ICAlertDialog.error(e.getLocalizedMessage());
        }

        invalidateView();
        mNewOrderItemRequiringWaiver.reloadSignedWaivers();
        mNewOrderItemRequiringWaiver = null;
    }

    /**
     * Asks the cashier what to do with a declined waiver. Delete drops the pending item without
     * adding it, and Keep marks it declined and adds it. The dialog cannot be dismissed any other
     * way, and it uses the order captured when it opened.
     */
    public void onWaiverDeclined(WaiverInfo waiverInfo) {
        if (mWaitingSignatureDialog != null) {
            mWaitingSignatureDialog.dismiss();
        }

        DBOrder order = getOrder();
        if (order == null || waiverInfo == null || mNewOrderItemRequiringWaiver == null) {
            return;
        }

        new CustomDialogBuilder(getActivity())
                .setTitle(Integer.valueOf(R.string.waiver_incomplete))
                .setMessage(Integer.valueOf(R.string.waiver_declined_promt))
                .setNeutralButton(Integer.valueOf(R.string.app_general_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mNewOrderItemRequiringWaiver = null;
                    }
                })
                .setPositiveButton(Integer.valueOf(R.string.app_general_keep), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mNewOrderItemRequiringWaiver.getCustomAttributes().waiverDeclined = true;

                        try {
                            order.addItem(mNewOrderItemRequiringWaiver);
                        } catch (Exception e) {
                            LogManager.log(e);
                            ICAlertDialog.error(e.getLocalizedMessage());
                        }
                        mNewOrderItemRequiringWaiver = null;
                        invalidateView();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Throws when there is no order. An item obtained from order.addProductService is added here
     * only if it is not already among the order's items. An item needing a waiver is refused with
     * a warning when the order has no valid customer, though the item is still returned. With a
     * customer display available, the item is parked, the display switches to the WAIVER screen
     * and a waiting dialog opens; a waiver callback adds it later. Otherwise it is added at once
     * with allowConfiguration.
     */
    public DBOrderItem addProductService(DBProductService productService, boolean allowConfiguration) throws Exception {
        DBOrder order = getOrder();
        if (order == null) {
            throw new Exception("Invalid shopping cart state");
        }

        DBOrderItem item = order.addProductService(productService, false);

        if (!order.getItems().contains(item)) {
            if (item.waiverRequired()) {
                if (!DBCustomer.isValidCustomer(order.getCustomer())) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ICAlertDialog.warning(R.string.select_customer_for_item_requires_waiver);
                        }
                    });
                    return item;
                }

                if (DBCustomerDisplay.isAvailable()) {
                    mNewOrderItemRequiringWaiver = item;
                    CustomerDisplayServer.getInstance().setWaiverInfo(new WaiverInfo(item));
                    CustomerDisplayServer.getInstance().pushState(CustomerDisplayServer.State.WAIVER);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showWaitingSignatureDialog();
                        }
                    });

                } else {
                    order.addItem(item, allowConfiguration);
                }
            } else {
                order.addItem(item, allowConfiguration);
            }
        }

        return item;
    }

    /**
     * Non-cancellable wait dialog. Its cancel button adds the item without a waiver, drops the
     * pending reference, takes the display off the WAIVER screen if it is still there, and
     * redraws.
     */
    private void showWaitingSignatureDialog() {
        final DBOrder order = getOrder();
        if (order == null || mNewOrderItemRequiringWaiver == null) {
            return;
        }

        CustomDialogBuilder builder = new CustomDialogBuilder(getActivity());
        builder.setTitle(Integer.valueOf(R.string.please_wait));
        builder.setMessage(Integer.valueOf(R.string.waiting_waiver_signature));
        builder.setPositiveButton(Integer.valueOf(R.string.app_general_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    order.addItem(mNewOrderItemRequiringWaiver);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                mNewOrderItemRequiringWaiver = null;
                if (CustomerDisplayServer.getInstance().getState() == CustomerDisplayServer.State.WAIVER) {
                    CustomerDisplayServer.getInstance().popState();
                }
                invalidateView();
            }
        });

        mWaitingSignatureDialog = builder.create();
        mWaitingSignatureDialog.setCanceledOnTouchOutside(false);
        mWaitingSignatureDialog.setCancelable(false);
        mWaitingSignatureDialog.show();
    }

    @Override
    public void onTaskStarted(WebTask task) {

    }

    @Override
    public void onTaskProgressChanged(WebTask sender, float progress) {

    }

    @Override
    public void onTaskDataPageChanged(WebTask sender, int page, int totalPages) {

    }

    /**
     * Both finishing and failing release the task from the data-loading queue; failures are also
     * logged.
     */
    @Override
    public void onTaskFinished(WebTask task) {
        finishDataLoadingRequest(task);
    }

    @Override
    public void onTaskFailed(WebTask sender, Exception ex) {
        finishDataLoadingRequest(sender);

        LogManager.log(ex);
    }

    @Override
    public void onUserAction() {

    }
}
