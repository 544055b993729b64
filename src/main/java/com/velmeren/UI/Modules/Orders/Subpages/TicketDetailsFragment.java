/*
 * Displays one order's ticket and the controls for acting on it. The receipt body is an embedded
 * OrderDetailsFragment, and this fragment manages the navigation title, a reload button, an
 * overflow action button and the pay, resume, shipping-progress and print-bill buttons.
 * invalidateView recomputes which of these show from the order's lock, hold, completion, debt,
 * ownership and shipping state. setOrder and refreshOrder supply the displayed order, and order,
 * entity-lock and save broadcasts trigger refreshOrder while sync broadcasts stop the reload
 * spinner. User actions go to printing, TicketActionHelper dialogs or EventListener callbacks, and
 * most of them first check through validateOrder that an order is displayed.
 */
package com.velmeren.UI.Modules.Orders.Subpages;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEntityLock;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.Diagnostics;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.OrderReloadingHelper;
import com.velmeren.Helpers.Shipping;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.OrderReadyBoardController;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Settings.BookingInfoHelper;
import com.velmeren.UI.Modules.Customers.CustomerDetailPopup;
import com.velmeren.UI.Modules.Orders.TicketActionHelper;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsDialog;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.Listeners.OnSingleClickListener;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.ICActionMenuBuilder;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.joanzapata.iconify.widget.IconButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TicketDetailsFragment extends ICFragment implements ICActionMenuBuilder.ActionMenuListener {
    /**
     * Callbacks the host handles for operations this fragment does not carry out itself;
     * onOrderVoided is sent after both a void and a delete.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onOrderVoided(DBOrder order);
        void onOrderRefundRequested(DBOrder order);
        void onShippingCancelRequested(DBOrder order);
        void onShippingStatusUpdateRequested(DBOrder order);
        void onShippingProgressRequested(DBOrder order);
    }

    /**
     * The host's listener must implement TicketDetailsFragment.EventListener, or this cast throws
     * ClassCastException; callers still check the result for null before using it.
     */
    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    /**
     * Created together with this fragment, attached as a child in onCreateView, and fed the
     * current order on every invalidateView.
     */
    private OrderDetailsFragment mOrderDetailsFragment = new OrderDetailsFragment();
    private MaterialGlyphButton mActionButton;
    private IconButton mReloadButton;
    private Button mPayButton;
    private Button mResumeOrderButton;
    private Button mShippingStatusProgressButton;
    private Button mPrintBillOrderButton;

    private View mView;
    private View mOrderControlsLayout;
    private View mSeparator;
    private TextView mLockedTextView;

    private DBOrder mOrder;

    /**
     * Maps each overflow-menu label to its action. It is built when the menu opens and cleared
     * when the menu is dismissed. While it is null, onMenuItemSelected ignores selections. If two
     * actions share a label, the later one replaces the earlier in the map.
     */
    private Map<String, DBOrder.Action> mMenuItemsActions = null;

    /**
     * When false, both the overflow button and the bottom order controls stay hidden whatever the
     * order's state. It is read only in invalidateView, so set it before the view is created or
     * redraw after changing it.
     */
    private boolean mShowActionElements = true;

    public void setShowActionElements(boolean showActionElements) {
        mShowActionElements = showActionElements;
    }

    public DBOrder getOrder() {
        return mOrder;
    }

    /**
     * Clears the reload animation before swapping orders so a spinner for the previous order does
     * not carry over; invalidateReloadView restarts it if the new order is still reloading. A null
     * order hides the content.
     */
    public void setOrder(DBOrder order) {
        if (mReloadButton != null) {
            mReloadButton.clearAnimation();
        }
        mOrder = order;
        invalidateView();
    }

    /**
     * Evicts the cached order and its relations, then loads the order again by mobileId so the
     * view reflects stored data. If the lookup returns null, setOrder(null) makes the view
     * invisible. Nothing happens when no order is shown.
     */
    public void refreshOrder() {
        DBOrder currentOrder = getOrder();

        if (currentOrder != null) {
            currentOrder.removeFromCacheWithRelations();
            setOrder(SyncableEntity.findByMobileId(DBOrder.class, currentOrder.mobileId));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mOrderDetailsFragment.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mOrderDetailsFragment.onResume();
    }

    /**
     * Registers or unregisters all three receivers together according to observe, so the calls
     * stay balanced across the lifecycle.
     */
    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);
        BroadcastManager.observeBroadcasts(observe, mOrderRelatedDataChangeReceiver,
                SyncableEntity.getDataDidChangeEventName(DBEntityLock.class),
                SyncableEntity.getDataDidChangeEventName(DBOrder.class),
                "ORDER_DID_SAVE");
        BroadcastManager.observeBroadcast(observe, "SEARCHED_ORDER_DETAILS_DID_SYNC", mSearchedOrderDataDidSyncListener);
        BroadcastManager.observeBroadcasts(observe, mErrorSyncListener, "SYNC_TASK_DID_FAIL", "SYNC_DID_STOP");
    }

    /**
     * Reloads the displayed order on any order, entity-lock or ORDER_DID_SAVE event without
     * checking which order changed, so every such event triggers a storage lookup and a full
     * redraw.
     */
    private BroadcastReceiver mOrderRelatedDataChangeReceiver = new UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            refreshOrder();
        }
    };

    /**
     * Stops the spinner only once the helper reports the displayed order's serverId as no longer
     * reloading, so syncs of other searched orders leave it running.
     */
    protected BroadcastReceiver mSearchedOrderDataDidSyncListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mOrder == null) {
                return;
            }
            if (!OrderReloadingHelper.isReloading(mOrder.serverId)) {
                OrderReloadingHelper.stopAnimation(mReloadButton);
            }
        }
    };

    /**
     * A failed sync task or a stopped sync ends the spinner unconditionally, because no completion
     * event for the reload will follow.
     */
    private final BroadcastReceiver mErrorSyncListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            OrderReloadingHelper.stopAnimation(mReloadButton);
        }
    };

    /**
     * True only when both orders are non-null and share a mobileId; the request handlers use it to
     * drop calls made when no matching order is displayed.
     */
    private boolean validateOrder(DBOrder order) {
        DBOrder currentOrder = getOrder();
        return order != null && currentOrder != null && order.mobileId.equals(currentOrder.mobileId);
    }

    /**
     * Returns early until onCreateView has inflated the layout, which is why onCreateView calls
     * this again at its end.
     */
    public void invalidateView() {
        if (mView == null) return;

        DBCompany activeCompany = DBCompany.currentCompany();
        DBOrder order = getOrder();

        if (order != null && activeCompany != null) {
            Shipping.Type shippingType = order.getShippingOption();
            Shipping.Status shippingStatus = order.getShippingStatus();
            boolean orderOnHold = order.isOnHold();
            boolean orderOwnedByCurrentCompany = order.isFromCurrentCompany();
            boolean debtCovered = order.isDebtCovered();

            // A non-empty device name means the order is locked from another device; this disables
            // the hold and active button groups.
            String lockDeviceName = LocalSyncManager.getInstance().getOrderLockDeviceName(order.mobileId);
            boolean isOrderLocked = !TextUtils.isEmpty(lockDeviceName);

            DBCompany.BusinessType businessType = activeCompany.getBusinessType();
            boolean isQSR = businessType == DBCompany.BusinessType.QuickServiceRestaurant;

            // Orders from the current company render as a receipt display, and orders from any
            // other company render as a preview.
            mOrderDetailsFragment.setReceiptSettings(new ReceiptSettings(
                    order.isFromCurrentCompany() ? ReceiptSettings.RenderMode.RECEIPT_DISPLAY : ReceiptSettings.RenderMode.RECEIPT_PREVIEW
            ));
            mOrderDetailsFragment.setOrder(order);

            boolean hasShippingStatus = shippingStatus != Shipping.Status.ShippingNotRequired;
            boolean awaitingFulfill = shippingStatus.isAwaitingFulfillment(shippingType);

            // The two groups are mutually exclusive and both false while locked. For an unlocked
            // order that is on hold and not complete, the on-hold group is true and the active
            // group is false, so pay and, unless split, resume show, while shipping progress and
            // print bill stay hidden.
            boolean showUnlockedOnHoldButtons = !isOrderLocked && orderOnHold && !order.isComplete();
            boolean showUnlockedActiveButtons = !isOrderLocked && (!orderOnHold || order.isComplete());
            boolean showActionButton = mShowActionElements &&
                    (order.isRefundable() || orderOwnedByCurrentCompany) &&
                    (showUnlockedActiveButtons || showUnlockedOnHoldButtons);
            // For an unlocked, active order awaiting fulfilment, shipping progress shows, print
            // bill hides, and pay hides even with debt outstanding because it yields to the
            // shipping button. For a locked order with debt not covered, every button hides and
            // only the lock message shows.
            boolean showShippingStatusButton = showUnlockedActiveButtons && awaitingFulfill;
            boolean showPayButton = !isOrderLocked && !showShippingStatusButton && (showUnlockedOnHoldButtons || !debtCovered);
            boolean showResumeButton = showUnlockedOnHoldButtons && !order.isSplit;
            boolean showPrintBillButton = showUnlockedActiveButtons && !awaitingFulfill;
            boolean showLockMessage = isOrderLocked && (orderOnHold || !debtCovered);
            // Bottom controls need both the action-elements flag and current-company ownership, so
            // other companies' orders never show them even when individual buttons compute as
            // visible.
            boolean showOrderControls = mShowActionElements &&
                    orderOwnedByCurrentCompany &&
                    (showShippingStatusButton || showPayButton || showResumeButton || showPrintBillButton || showLockMessage);

            // Picks the title number: serverId first, then for quick service restaurants a
            // non-empty order reference, otherwise mobileId. For example, an unsynced
            // quick-service order whose reference is "A12" and that needs shipping becomes "#A12 -
            // " plus the status text.
            String orderNumber;
            if (order.serverId != null) {
                orderNumber = String.valueOf(order.serverId);
            } else if (isQSR && !TextUtils.isEmpty(order.getOrderReference())) {
                orderNumber = String.valueOf(order.getOrderReference());
            } else {
                orderNumber = String.valueOf(order.mobileId);
            }

            if (hasShippingStatus) {
                orderNumber += " - " + shippingStatus.toString(shippingType);
            }

            getNavigationItem().setTitle("#" + orderNumber);
            getNavigationItem().setRightButton(showActionButton ? mActionButton : null);
            invalidateReloadView();

            mPayButton.setVisibility(showPayButton ? View.VISIBLE : View.GONE);
            mShippingStatusProgressButton.setVisibility(showShippingStatusButton ? View.VISIBLE : View.GONE);
            if (showShippingStatusButton) {
                // The button is labelled with the action name of the status that follows the
                // current one for this shipping type.
                mShippingStatusProgressButton.setText(shippingStatus.getNext(shippingType).getActionName(shippingType));
            }
            mResumeOrderButton.setVisibility(showResumeButton ? View.VISIBLE : View.GONE);
            mPrintBillOrderButton.setVisibility(showPrintBillButton ? View.VISIBLE : View.GONE);
            mView.setVisibility(View.VISIBLE);

            mLockedTextView.setVisibility(showLockMessage ? View.VISIBLE : View.GONE);
            // The text is formatted even when the message is hidden; the device name is empty when
            // the order is unlocked.
            mLockedTextView.setText(String.format(LocalizationManager.getString(R.string.order_locked), lockDeviceName));
            mOrderControlsLayout.setVisibility(showOrderControls ? View.VISIBLE : View.GONE);
            mSeparator.setVisibility(showOrderControls ? View.VISIBLE : View.GONE);
        } else {
            // INVISIBLE keeps the layout's space while no order is shown, and all three navigation
            // items are cleared so nothing from the previous order remains.
            mView.setVisibility(View.INVISIBLE);
            getNavigationItem().setTitle(null);
            getNavigationItem().setRightButton(null);
            getNavigationItem().setTitleButton(null);
        }
    }

    /**
     * The title button is cleared first, so orders without a serverId get no reload button. The
     * button is created once and reused, and its animation resumes if a reload for this serverId
     * is already in progress.
     */
    private void invalidateReloadView() {
        getNavigationItem().setTitleButton(null);
        DBOrder order = getOrder();
        if (order == null || order.serverId == null) {
            return;
        }
        if (mReloadButton == null) {
            mReloadButton = OrderReloadingHelper.createButton(getActivity(), com.velmeren.isskit.R.color.ic_theme_selected_color);
            mReloadButton.setOnClickListener(this::onReloadOrder);
        }
        getNavigationItem().setTitleButton(mReloadButton);
        if (OrderReloadingHelper.isReloading(order.serverId)) {
            OrderReloadingHelper.starAnimation(mReloadButton);
        }
    }

    /**
     * Ignores taps when there is no server order or a reload for the same serverId is already
     * running, so reloads are never stacked.
     */
    private void onReloadOrder(View view) {
        DBOrder order = getOrder();
        if (order == null || order.serverId == null || OrderReloadingHelper.isReloading(order.serverId)) {
            return;
        }
        OrderReloadingHelper.reload(mReloadButton, order.serverId);
    }

    /**
     * Builds the overflow button in code because it is placed in the navigation bar rather than
     * the layout. It also puts the child details fragment into compact mode and wires every bottom
     * button. The closing invalidateView applies any order set before the view existed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity context = getActivity();
        Resources resources = context.getResources();

        mView = inflater.inflate(R.layout.fragment_ticket_details, container, false);
        mOrderControlsLayout = mView.findViewById(R.id.orderControlsLayout);
        mSeparator = mView.findViewById(R.id.separator);
        mLockedTextView = (TextView) mView.findViewById(R.id.lockedMessage);

        mActionButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_actionbutton_style);
        mActionButton.setText(com.velmeren.isskit.R.string.ic_more_vert);
        mActionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.icon_font_size));
        mActionButton.setTextColor(resources.getColor(com.velmeren.isskit.R.color.ic_theme_default_text_color));
        mActionButton.setOnClickListener(this::orderActionButtonPressed);

        OrderDetailsFragment.VisibilitySettings visibilitySettings = new OrderDetailsFragment.VisibilitySettings();
        visibilitySettings.showInCompactMode = true;

        mOrderDetailsFragment.setVisibilitySettings(visibilitySettings);
        getChildFragmentManager().beginTransaction().replace(R.id.order_details_container, mOrderDetailsFragment).commit();

        mShippingStatusProgressButton = (Button) mView.findViewById(R.id.status_button);
        mShippingStatusProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onShippingProgressRequested(getOrder());
                }
            }
        });

        mPrintBillOrderButton = (Button) mView.findViewById(R.id.print_bill_button);
        mPrintBillOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Print bill always prints a customer copy in receipt-print mode.
                printOrderReceipts(getOrder(), ReceiptSettings.ReceiptType.CUSTOMER_COPY);
            }
        });

        mResumeOrderButton = (Button) mView.findViewById(R.id.resume_order_button);
        mResumeOrderButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Resuming from this button leaves the payment dialog closed; the pay path passes
                // true instead.
                onOrderOnHoldResumeRequested(getOrder(), false);
            }
        });

        mPayButton = (Button) mView.findViewById(R.id.pay_button);
        mPayButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onPayOrderRequested(getOrder());
            }
        });

        invalidateView();

        return mView;
    }

    /**
     * Builds the menu from the order's applicable actions, using each action's toString as its
     * label and recording label-to-action pairs so the selected string can be mapped back. The map
     * is rebuilt on every opening. Nothing opens when no order or no current company exists.
     */
    private void orderActionButtonPressed(View view) {
        DBOrder order = getOrder();
        DBCompany company = DBCompany.currentCompany();

        if (order == null || company == null) {
            return;
        }

        List<DBOrder.Action> actions = order.getApplicableActions();
        String[] menuItems = new String[actions.size()];
        mMenuItemsActions = new HashMap<>(actions.size());

        for (int i = 0; i < menuItems.length; i++) {
            DBOrder.Action action = actions.get(i);
            String actionStr = action.toString();
            menuItems[i] = actionStr;
            mMenuItemsActions.put(actionStr, action);
        }

        ICActionMenuBuilder menuBuilder = new ICActionMenuBuilder(getActivity());
        menuBuilder.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mMenuItemsActions = null;
            }
        });

        menuBuilder.showActionsMenu(view, menuItems, this);
    }

    /**
     * Each action is checked in its own if block, and every block whose condition matches runs.
     * Selections are ignored when no menu map exists, when validateOrder fails, or when the label
     * is not in the map.
     */
    @Override
    public void onMenuItemSelected(String action) {
        if (mMenuItemsActions == null) {
            return;
        }

        DBOrder order = getOrder();
        if (!validateOrder(order)) {
            LogManager.log("Menu option selected for invalid order, ignoring");
            return;
        }

        final DBOrder.Action orderAction = mMenuItemsActions.get(action);
        if (orderAction == null) {
            return;
        }

        if (orderAction == DBOrder.Action.Email) {
            TicketActionHelper.requestEmailOrPhone(getActivity(), order, true);
        }

        if (orderAction == DBOrder.Action.RemoveFromOrderReadyDisplay) {
            OrderReadyBoardController.getInstance().removeOrderFromBoard(order);
            ICAlertDialog
                    .toastMessage(LocalizationManager
                            .getString(R.string.order_removed_from_order_ready_display));
        }

        if (orderAction.isPrintAction()) {
            // Starts from the merchant copy and lets each line replace it only on an exact match.
            // For example, PrintGiftCopy passes through unchanged until the gift line sets
            // GIFT_COPY, while a print action not listed here prints a merchant copy.
            ReceiptSettings.ReceiptType receiptType = ReceiptSettings.ReceiptType.MERCHANT_COPY;
            receiptType = orderAction == DBOrder.Action.PrintCustomerCopy ? ReceiptSettings.ReceiptType.CUSTOMER_COPY : receiptType;
            receiptType = orderAction == DBOrder.Action.PrintGiftCopy ? ReceiptSettings.ReceiptType.GIFT_COPY : receiptType;
            receiptType = orderAction == DBOrder.Action.PrintPreviewCopy ? ReceiptSettings.ReceiptType.PREVIEW_COPY : receiptType;
            receiptType = orderAction == DBOrder.Action.PrintStarterCopy ? ReceiptSettings.ReceiptType.STARTER_COPY : receiptType;
            receiptType = orderAction == DBOrder.Action.PrintCreditCardSlips ? ReceiptSettings.ReceiptType.CREDIT_CARD_SLIP : receiptType;
            receiptType = orderAction == DBOrder.Action.PrintGiftCardSlips ? ReceiptSettings.ReceiptType.GIFT_CARD_SLIP : receiptType;
            receiptType = orderAction == DBOrder.Action.PrintInvoiceCopy ? ReceiptSettings.ReceiptType.INVOICE_COPY : receiptType;
            printOrderReceipts(order, receiptType);
        }

        if (orderAction == DBOrder.Action.SendToKitchen) {
            TicketActionHelper.sendOrderToKitchen(order, getChildFragmentManager());
        }

        if (orderAction == DBOrder.Action.UpdateRewards) {
            // Redraws from storage once the rewards update reports a result, whatever the result
            // code.
            TicketActionHelper.updateSynergyRewards(order, getChildFragmentManager(), resultCode -> refreshOrder());
        }

        if (orderAction == DBOrder.Action.Text) {
            TicketActionHelper.requestEmailOrPhone(getActivity(), order, false);
        }

        if (orderAction == DBOrder.Action.Refund) {
            if (getListener() != null) {
                getListener().onOrderRefundRequested(order);
            }
        }

        if (orderAction == DBOrder.Action.ShippingCancel) {
            if (getListener() != null) {
                getListener().onShippingCancelRequested(order);
            }
        }

        if (orderAction == DBOrder.Action.ShippingStatus) {
            if (getListener() != null) {
                getListener().onShippingStatusUpdateRequested(order);
            }
        }

        if (orderAction == DBOrder.Action.Void) {
            // The void and delete helpers run their own flow and call back afterwards; both
            // outcomes are reported to the host as onOrderVoided.
            TicketActionHelper.onVoidOrderRequested(order, getChildFragmentManager(), () -> {
                if (getListener() != null) {
                    getListener().onOrderVoided(order);
                }
            });
        }

        if (orderAction == DBOrder.Action.Delete) {
            TicketActionHelper.onDeleteOrder(order, getChildFragmentManager(), new Callback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    if (getListener() != null) {
                        getListener().onOrderVoided(order);
                    }
                }
            });
        }

        if (orderAction == DBOrder.Action.ResendOrder) {
            // Only hands the order to Diagnostics.markOrderWithChildrenAsInserted; no redraw
            // follows here.
            Diagnostics.markOrderWithChildrenAsInserted(order);
        }

        if (orderAction == DBOrder.Action.PrintCheck) {
            // Split orders open the split-bill screen instead of printing a single check.
            if (order.isSplit) {
                showSplitBill(order);
            } else {
                // Check, QR and summary modes pass a null receipt type; only receipt-print mode
                // uses one.
                printOrderReceipts(order, ReceiptSettings.RenderMode.CHECK_PRINT, null);
            }
        }

        if (orderAction == DBOrder.Action.PrintQRCodeSlips) {
            printOrderReceipts(order, ReceiptSettings.RenderMode.QR_PRINT, null);
        }

        if (orderAction == DBOrder.Action.PrintSummarySlip) {
            printOrderReceipts(order, ReceiptSettings.RenderMode.SUMMARY_PRINT, null);
        }

        if (orderAction == DBOrder.Action.SplitBill) {
            showSplitBill(order);
        }

        if (orderAction == DBOrder.Action.OrderReference) {
            showOrderReferencePrompt(order);
        }

        if (orderAction == DBOrder.Action.AdjustTip) {
            TicketActionHelper.showTipAdjustDialog(order, getChildFragmentManager());
        }

        if (orderAction == DBOrder.Action.CancelRefund) {
            TicketActionHelper.onCancelRefund(order);
        }

        if (orderAction == DBOrder.Action.OpenCustomerProfile) {
            DBCustomer customer = order.getCustomer();
            // The profile opens only for a customer that DBCustomer.isValidCustomer accepts;
            // otherwise the action does nothing.
            if (DBCustomer.isValidCustomer(customer)) {
                CustomerDetailPopup.show(getChildFragmentManager(), customer);
            }
        }

        if (orderAction == DBOrder.Action.OpenAppointment) {
            BookingInfoHelper.openRelatedAppointment(order);
        }
    }

    /**
     * Redraws after the prompt succeeds, because a changed reference can alter the title of
     * quick-service orders.
     */
    protected void showOrderReferencePrompt(DBOrder order) {
        TicketActionHelper.showOrderReferencePrompt(order, new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                invalidateView();
            }
        });
    }

    /**
     * Validates the order, then combines render mode and receipt type into one ReceiptSettings for
     * the shared print dialog.
     */
    private void printOrderReceipts(DBOrder order, ReceiptSettings.RenderMode renderMode, ReceiptSettings.ReceiptType receiptType) {
        if (!validateOrder(order)) {
            LogManager.log("Request to print receipt for invalid order, ignoring");
            return;
        }

        OrderDetailsDialog.printReceiptForOrder(order, new ReceiptSettings(renderMode, receiptType), getChildFragmentManager());
    }

    /**
     * Receipt-type shortcut that always prints in RECEIPT_PRINT mode.
     */
    private void printOrderReceipts(DBOrder order, ReceiptSettings.ReceiptType receiptType) {
        printOrderReceipts(order, ReceiptSettings.RenderMode.RECEIPT_PRINT, receiptType);
    }

    /**
     * Only full-service restaurants restrict access: the user must be a company admin or the
     * order's salesperson, and orders without a salesperson are open to all. For example, a
     * non-admin with serverId 9 resuming an order whose salesperson has serverId 7 gets a warning.
     * If LocalSyncManager refuses the resume, nothing further happens here.
     */
    protected void onOrderOnHoldResumeRequested(final DBOrder order, final boolean showPayment) {
        if (!validateOrder(order)) {
            LogManager.log("Request to resume invalid order, ignoring");
            return;
        }

        boolean hasAccess = true;
        if (DBCompany.getCurrentBusinessType() == DBCompany.BusinessType.FullServiceRestaurant) {
            DBEmployee employee = DBEmployee.getCurrentUser();
            boolean isAdmin = employee != null && employee.isCompanyAdmin;
            boolean isOrderOwner = order.getSalesperson() == null ||
                    (employee != null && Objects.equals(order.getSalesperson().serverId, employee.serverId));

            hasAccess = isAdmin || isOrderOwner;
        }

        if (!hasAccess) {
            ICAlertDialog.warning(R.string.dont_have_access_to_other_server_order);
            return;
        }

        if (LocalSyncManager.getInstance().canResumeOrder(order.mobileId)) {
            // Switches to the register module and passes the on-hold order id and the
            // payment-dialog flag to it in the broadcast.
            IntentBuilder
                    .activateModule(com.velmeren.Configuration.Module.getTypeForCompany(com.velmeren.Configuration.Module.Type.REGISTER))
                    .putUserInfo("onHoldOrderModelId", order.getId())
                    .putUserInfo("showPaymentDialog", showPayment)
                    .broadcast();
        }
    }

    /**
     * The checks run in a fixed order. Split orders go to split bill, on-hold orders resume with
     * payment, and orders with a positive balance are locked and then reopened in the register.
     * Anything else gets a toast. For example, a balance of 0 only produces the toast, and a
     * finalized but unsynced order with a balance produces a warning.
     */
    protected void onPayOrderRequested(final DBOrder order) {
        if (!validateOrder(order)) {
            LogManager.log("Request to pay invalid order, ignoring");
            return;
        }

        if (order.isSplit) {
            showSplitBill(order);
            return;
        }

        if (order.isOnHold) {
            onOrderOnHoldResumeRequested(order, true);
            return;
        }

        double balance = order.balance;
        if (balance > 0d) {
            if (order.isFinalized() && !order.isSynced()) {
                ICAlertDialog.warning(R.string.pay_later_order_not_synced_yet);
                return;
            }

            // Takes the order lock before opening the register, so the register opens only after
            // the lock succeeds; a failed lock shows the error message and opens nothing.
            LocalSyncManager.getInstance().setOrderLock(order.mobileId, true, new Callback() {
                @Override
                public void onSuccess(Object object) {
                    IntentBuilder
                            .activateModule(com.velmeren.Configuration.Module.getTypeForCompany(com.velmeren.Configuration.Module.Type.REGISTER))
                            .putUserInfo("orderWithBalanceMobileId", order.getId())
                            .broadcast();
                }

                @Override
                public void onError(Exception e) {
                    ICAlertDialog.toastError(e.getMessage());
                }
            });
        } else {
            ICAlertDialog.toastError("This ticket is full paid already");
        }
    }

    /**
     * Passes invalidateView as the completion callback so the ticket redraws after the split-bill
     * flow.
     */
    private void showSplitBill(DBOrder order) {
        TicketActionHelper.showSplitBill(order, getChildFragmentManager(), this::invalidateView);
    }
}
