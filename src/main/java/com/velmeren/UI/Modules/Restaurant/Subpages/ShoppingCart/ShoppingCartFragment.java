/*
 * Shows a restaurant order as a cart and relays cart actions to a host listener. The item list is
 * grouped into customer sections with pinned headers, followed by item rows and then discount
 * rows, and a second list shows the order totals with toggles and a charge row. invalidateView is
 * the central refresh: it rewrites the header texts, makes both adapters rebuild from the current
 * order and pushes the order to customer-facing displays. Changing the order type clears the
 * delivery fee when the type really changes, may stream the order to kitchen displays, and then
 * refreshes. Taps on rows, buttons and totals are forwarded to the EventListener instead of being
 * handled here.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.ShoppingCart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBKitchenDisplay;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.LocaleHelper;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayServer;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Thanx.ThanxManager;
import com.velmeren.UI.Modules.Register.BaseShoppingCartFragment;
import com.velmeren.UI.Modules.Restaurant.OrderType.BaseOrderTypesFragment;
import com.velmeren.UI.Modules.Restaurant.OrderType.OrderTypePopup;
import com.velmeren.UI.Shared.Components.Adapters.OrderTotalsAdapter;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("WeakerAccess")
public class ShoppingCartFragment extends BaseShoppingCartFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        BaseOrderTypesFragment.EventListener {

    /**
     * Events this cart raises on top of the base cart events; customer events carry the group
     * number of the section that was tapped or cleared.
     */
    public interface EventListener extends BaseShoppingCartFragment.EventListener {
        void onSplitBillClicked();
        void onSendToKitchenClicked();
        void onCustomerSelected(int groupNumber, DBCustomer customer);
        void onCustomerCleared(int groupNumber);
        void onPrintBillClicked();
    }

    /**
     * Item list with pinned customer section headers; its adapter is an OrderItemsAdapter once
     * setupAdapters has run with an order.
     */
    private PinnedSectionListView mListView;
    /**
     * Shown only for full-service restaurants and kept invisible but laid out for quick-service
     * ones; onCreateView sets this from the company's business type.
     */
    private Button mSendToKitchenButton;
    /**
     * Shown only for full-service restaurants.
     */
    private Button mPrintBillButton;

    /**
     * Shows the order type name, or a prompt to select one, and opens the order type popup when
     * tapped.
     */
    private TextViewFormItem mOrderTypeItem;

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    public void setOrderPendingOperations(long count) {
        // Only a count above one is shown; the text stays until the next invalidateView, which
        // rewrites the same view whenever an order is present.
        if (mOrderNumberTextView != null && count > 1) {
            mOrderNumberTextView.setText(LocalizationManager.getString(R.string.operations_pending_n, count));
        }
    }

    public void setupAdapters() {
        // Without an order this returns early and any adapters already set stay bound to the
        // previous order.
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        if (mListView != null) {
            // A fresh adapter starts with no rows; they appear once notifyDataSetChanged runs,
            // which invalidateView triggers.
            mListView.setAdapter(new OrderItemsAdapter(order));
        }
        if (mOrderTotalsListView != null) {
            mOrderTotalsListView.setAdapter(new OrderTotalsAdapter(order, new OrderTotalsAdapter.EventListener() {
                @Override
                public int getSwitchVisibility(DBOrder.OrderTotal orderTotal) {
                    // The switch for the CDP total needs all three: a CDP row, a current user with
                    // the remove-convenience-fee permission and the total being enabled. For
                    // example a CDP row without the permission gets GONE.
                    boolean hasCdpPermission = false;
                    DBEmployee currentUser = DBEmployee.getCurrentUser();
                    if (currentUser != null && currentUser.hasPermission(DBAccessPermissionRules.ALLOW_REMOVE_CONVENIENCE_FEE)) {
                        hasCdpPermission = true;
                    }

                    boolean isCdp = (orderTotal.getType() == DBOrder.OrderTotal.Type.CDP)
                            && hasCdpPermission
                            && orderTotal.isEnabled();

                    // The || chain binds tighter than ?:, so tax and discount rows always get a
                    // visible switch and other rows only through isCdp.
                    return orderTotal.getType() == DBOrder.OrderTotal.Type.TAX
                            || orderTotal.getType() == DBOrder.OrderTotal.Type.DISCOUNT
                            || isCdp
                            ? View.VISIBLE
                            : View.GONE;
                }

                @Override
                public void onSwitchChecked(DBOrder.OrderTotal.Type type, CompoundButton buttonView, boolean isChecked) {
                    // Each row type routes to its own base-class listener; the checks are
                    // independent ifs but a type can match only one.
                    if (type == DBOrder.OrderTotal.Type.TAX) {
                        mTaxExemptStateChangeListener.onCheckedChanged(buttonView, isChecked);
                    }
                    if (type == DBOrder.OrderTotal.Type.DISCOUNT) {
                        mDisableAutomatedDiscountsStateChangeListener.onCheckedChanged(buttonView, isChecked);
                    }
                    if (type == DBOrder.OrderTotal.Type.CDP) {
                        mCdpStateChangeListener.onCheckedChanged(buttonView, isChecked);
                    }

                    // Refreshes so the totals and item rows reflect the toggled tax, discount or
                    // fee state.
                    invalidateView();
                }

                @Override
                public void onRefreshButtonClicked(DBOrder.OrderTotal.Type type) {
                    if (getListener() != null) {
                        // The row type is ignored; any refresh tap requests a tax refresh from the
                        // host.
                        getListener().refreshAvalaraTaxRequested();
                    }
                }

                @Override
                public void onItemClicked(View view, DBOrder.OrderTotal.Type type) {
                    // Only the TOTAL row acts as the charge button; taps on other rows do nothing
                    // here.
                    if (type == DBOrder.OrderTotal.Type.TOTAL) {
                        performChargeButtonAction(view);
                    }
                }

                @Override
                public void onItemBind(OrderTotalsAdapter.ViewHolder holder, DBOrder.OrderTotal orderTotal) {
                    if (orderTotal.getType() == DBOrder.OrderTotal.Type.TOTAL) {
                        // In PutOnHold mode the total row is labelled Hold and its progress bar is
                        // left as it was; in any other mode the label comes from
                        // getChargeButtonTitleRes for the total value and the bar shows only while
                        // the cart state is Loading.
                        switch (DBCompany.getChargeButtonAction()) {
                            case PutOnHold:
                                holder.totalNameTextView.setText(R.string.hold);
                                break;
                            default:
                                double value = orderTotal.getValue();
                                boolean progressVisible = getState() == BaseShoppingCartFragment.State.Loading;
                                int chargeButtonTitleRes = getChargeButtonTitleRes(value, order);
                                holder.totalNameTextView.setText(chargeButtonTitleRes);
                                holder.chargeButtonProgressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
                                break;
                        }
                    }
                }
            }));
        }
    }

    @Override
    public void onOrderTypeSelected(DBOrderType newOrderType) {
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        DBOrderType oldOrderType = order.getOrderType();
        // Types are compared by serverId with null treated as its own value, so going from no type
        // to a type, or between types with different ids, clears the delivery fee, while two null
        // ids count as the same type and keep the fee.
        if (!Objects.equals(oldOrderType == null ? null : oldOrderType.serverId,
                newOrderType == null ? null : newOrderType.serverId)) {
            try {
                order.applyDeliveryFee(null);
            } catch (Exception ex) {
                // A failure to clear the fee is only logged; the new type is still applied below.
                LogManager.log(ex);
            }
        }

        order.setOrderType(newOrderType);

        // Pushes the order with its new type to kitchen displays when live streaming is on, then
        // refreshes the cart views.
        sendUpdatedOrderToKitchenDisplayIfNeeded();

        invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view reference first, because the calls below, including the initial
        // onOrderTypeSelected, read these fields.
        View view = inflater.inflate(R.layout.fragment_shoping_cart, container, false);
        mAdditionalOrderSubpagesButton = view.findViewById(R.id.additionalOrderSubpagesButton);
        mOrderDiscountButton = view.findViewById(R.id.orderDiscountButton);
        mSendToKitchenButton = view.findViewById(R.id.sendOrderToKitchenButton);
        mPrintBillButton = view.findViewById(R.id.printBillButton);
        mListView = view.findViewById(R.id.list_view);
        mOrderTotalsListView = view.findViewById(R.id.orderTotalsListView);

        mOrderNumberTextView = view.findViewById(R.id.dailyOrderNumber);
        mClearOrderButton = view.findViewById(R.id.clearOrderButton);
        mOrderTypeItem = view.findViewById(R.id.orderTypeItem);
        mPutOrderOnHoldButton = view.findViewById(R.id.putOrderOnHoldButton);
        // The hold button shares the charge logic; performChargeButtonAction decides by view
        // identity which action it triggers.
        mPutOrderOnHoldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performChargeButtonAction(v);
            }
        });

        mAdditionalOrderSubpagesButton.setOnClickListener(mAdditionalSubpagesButtonClickListener);
        mOrderDiscountButton.setOnClickListener(mOrderDiscountButtonClickListener);
        mClearOrderButton.setOnClickListener(mOrderControlClickListener);
        mPrintBillButton.setOnClickListener(mOrderControlClickListener);
        mSendToKitchenButton.setOnClickListener(mOrderControlClickListener);

        DBCompany company = DBCompany.currentCompany();
        // A null company counts as neither business type, which hides print and send-to-kitchen
        // and shows the hold button.
        boolean isFullServiceRestaurant = company != null
                && company.getBusinessType() == DBCompany.BusinessType.FullServiceRestaurant;
        boolean isQuickServiceRestaurant = company != null
                && company.getBusinessType() == DBCompany.BusinessType.QuickServiceRestaurant;

        mPrintBillButton.setVisibility(isFullServiceRestaurant ? View.VISIBLE : View.GONE);
        // INVISIBLE for quick-service keeps the button's space in the layout, while GONE for other
        // types removes it.
        mSendToKitchenButton.setVisibility(isFullServiceRestaurant ? View.VISIBLE : isQuickServiceRestaurant ? View.INVISIBLE : View.GONE);
        mPutOrderOnHoldButton.setVisibility(!isFullServiceRestaurant ? View.VISIBLE : View.GONE);

        mOrderTypeItem.showTitle(false);
        mOrderTypeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrderTypePopup(null);
            }
        });
        // Every new view resets the order to the default order type; this runs before
        // setupAdapters, and invalidateView copes because it skips lists without adapters.
        onOrderTypeSelected(DBOrderType.getDefaultOrderType());

        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        // Adapters are built before the first invalidateView so that it can make them load their
        // rows.
        setupAdapters();
        invalidateView();

        return view;
    }

    private void performChargeButtonAction(View view) {
        // The two charge controls swap roles with the company setting: in PutOnHold mode the hold
        // button charges and the total row holds; in any other mode the hold button holds and the
        // total row charges. The runnable is passed to the base-class overload and calls
        // getListener() without a null check.
        performChargeButtonAction(view, new Runnable() {
            @Override
            public void run() {
                boolean isPutOrderOnHoldButton = view == mPutOrderOnHoldButton;
                switch (DBCompany.getChargeButtonAction()) {
                    case PutOnHold:
                        if (isPutOrderOnHoldButton) {
                            getListener().onChargeButtonPressed();
                        } else {
                            getListener().onHoldButtonPressed();
                        }
                        break;
                    default:
                        if (isPutOrderOnHoldButton) {
                            getListener().onHoldButtonPressed();
                        } else {
                            getListener().onChargeButtonPressed();
                        }
                        break;
                }
            }
        });
    }

    public void scrollToTop() {
        // Requires onCreateView to have run, since mListView is used without a null check.
        mListView.smoothScrollToPosition(0);
    }

    public void showOrderTypePopup(final Runnable callback) {
        OrderTypePopup popup = new OrderTypePopup();
        // The popup gets its own listener that forwards the choice to this fragment and only then
        // runs the optional callback, so the callback sees the order with the new type applied.
        popup.setListener(new BaseOrderTypesFragment.EventListener() {
            @Override
            public void onOrderTypeSelected(DBOrderType orderType) {
                ShoppingCartFragment.this.onOrderTypeSelected(orderType);
                if (callback != null) {
                    callback.run();
                }
            }
        });
        DBOrder order = getOrder();
        // Preselects the order's current type, or nothing when there is no order.
        popup.setSelectedOrderType(order == null ? null : order.getOrderType());
        popup.show(getChildFragmentManager(), "OrderType");
    }

    /**
     * Runs when order type data changes; the order keeps its type while that type is still in the
     * available list, compared with DBOrderType's equals through indexOf.
     */
    private final BroadcastReceiver mOrderTypeDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBOrder order = getOrder();
            DBOrderType currentOrderType = order != null ? order.getOrderType() : null;

            List<DBOrderType> availableOrderTypes = DBOrderType.getAvailableOrderTypes();
            if (currentOrderType == null || availableOrderTypes.indexOf(currentOrderType) < 0) {
                // Fall back to the default order type if the current one is no longer available
                onOrderTypeSelected(DBOrderType.getDefaultOrderType());
            }

            // Refreshes even when the type is kept, since the type's name may have changed.
            invalidateView();
        }
    };

    @Override
    protected void observeBroadcasts(boolean observe) {
        // The base subscriptions are kept, and the same receiver instance is passed for both
        // subscribing and unsubscribing on the order type change event.
        super.observeBroadcasts(observe);

        BroadcastManager.observeBroadcast(observe,
                SyncableEntity.getDataDidChangeEventName(DBOrderType.class),
                mOrderTypeDataDidChangeReceiver);
    }

    @Override
    protected void onDataLoadingStateChanged(State newState) {
        // Rebinds the visible rows so section headers show or hide their progress bar for the new
        // loading state.
        mListView.invalidateViews();
    }

    @Override
    protected ArrayList<View> getControlsToDisableOnChargeAction() {
        // Adds the print and send-to-kitchen buttons to the base controls disabled while a charge
        // runs.
        ArrayList<View> controls = super.getControlsToDisableOnChargeAction();
        controls.add(mPrintBillButton);
        controls.add(mSendToKitchenButton);
        return controls;
    }

    @Override
    public void invalidateView() {
        DBOrder order = getOrder();
        if (order != null) {
            // Alerts are evaluated for the order's customer, which may be null.
            invalidateVisibilityPosAlertsForCustomer(order.getCustomer());
        }

        if (mClearOrderButton != null && order != null) {
            // A saved order offers Close and an unsaved one offers Cancel on the same button.
            mClearOrderButton.setText(order.isSaved()
                    ? com.velmeren.isskit.R.string.action_close
                    : com.velmeren.isskit.R.string.action_cancel);
        }

        if (mOrderNumberTextView != null && order != null) {
            // A non-empty reference is shown with an item count whose plural form is chosen by
            // getItemsAbsCount; an empty reference clears the text, which also removes any
            // pending-operations text.
            String orderReference = order.getNextOrderReference();
            if (!TextUtils.isEmpty(orderReference)) {
                int itemsCount = order.getItemsAbsCount();
                String itemsCountText = LocalizationManager.getQuantityString(
                        com.velmeren.isskit.R.plurals.items_parenthesis_format, itemsCount, itemsCount);
                mOrderNumberTextView.setText(LocalizationManager.getString(R.string.cart_order_reference_format,
                        orderReference, itemsCountText));
            } else {
                mOrderNumberTextView.setText("");
            }
        }

        if (mOrderTypeItem != null && order != null) {
            DBOrderType orderType = order.getOrderType();
            // With no order type the item shows the select prompt instead of a name.
            mOrderTypeItem.setValue(orderType == null
                    ? LocalizationManager.getString(R.string.select_order_type)
                    : orderType.orderTypeName);
        }

        if (mListView != null && mListView.getAdapter() != null) {
            ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
        }

        if (mOrderTotalsListView != null) {
            BaseAdapter totalsAdapter = (BaseAdapter) mOrderTotalsListView.getAdapter();
            if (totalsAdapter != null) {
                totalsAdapter.notifyDataSetChanged();
            }
        }

        if (mPutOrderOnHoldButton != null) {
            // The hold button shows the opposite of the charge row: with the Charge setting it
            // reads Hold with a pause icon, otherwise it reads Charge with a money icon.
            boolean isChargeAction = DBCompany.getChargeButtonAction() == DBCompany.ChargeButtonAction.Charge;
            mPutOrderOnHoldButton.setText(isChargeAction ? R.string.hold : R.string.charge);
            mPutOrderOnHoldButton.setMaterialIcon(LocalizationManager.getString(isChargeAction
                    ? com.velmeren.isskit.R.string.ic_pause_circle_filled
                    : com.velmeren.isskit.R.string.ic_attach_money));
        }

        // Runs on every refresh, so each change shown in the cart is also offered to
        // customer-facing displays.
        sendUpdatedOrderToCustomerFacingDisplaysIfNeeded();
    }

    /**
     * Uses the fragment's current order; a null order makes the overload return without pushing
     * anything.
     */
    private void sendUpdatedOrderToKitchenDisplayIfNeeded(){ sendUpdatedOrderToKitchenDisplayIfNeeded(getOrder()); }
    /**
     * The kitchen display must not get the real items while the order is preparable, so every item
     * is flagged deleted only for the pushes below. The flags are cleared again after the try
     * block, so they come back even when a push throws. Any item that was already flagged deleted
     * before the call stays flagged.
     */
    public void sendUpdatedOrderToKitchenDisplayIfNeeded(DBOrder order){
        // With live streaming off nothing is pushed and no item flags are touched.
        if (!DBKitchenDisplay.isLiveStreamingEnabled()) {
            return;
        }

        if(order == null){return;}

        // The shipping option decides whether items are hidden from kitchen displays for this
        // push.
        boolean isOrderingItem = order.getShippingOption().isPreparable();

        List<DBOrderItem> items = order.getItems();
        List<DBOrderItem> flaggedItems = new ArrayList<>();
        if(isOrderingItem){
            for(DBOrderItem orderItem:items){
                if(!orderItem.isDeleted){
                    flaggedItems.add(orderItem);
                }
                orderItem.isDeleted = true;
            }
        }

        try {
            // Clients are notified first, then the order is stored as the temporary order, then
            // expeditors are notified, so expeditors are notified after it is stored.
            KitchenDisplayServer.getInstance().notifyClientsAboutUpdate(order);
            KitchenDisplayServer.setTemporaryOrder(order);
            KitchenDisplayServer.getInstance().notifyExpeditorsAboutUpdate(order);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if(isOrderingItem){
            for(DBOrderItem orderItem:flaggedItems){
                orderItem.isDeleted = false;
            }
        }
    }

    private final View.OnClickListener mOrderControlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener every control tap is ignored; otherwise the tapped view is matched
            // by identity against each button.
            if (getListener() == null) {
                return;
            }

            if (v == mSendToKitchenButton) {
                getListener().onSendToKitchenClicked();
            }

            if (v == mPrintBillButton) {
                getListener().onPrintBillClicked();
            }

            if (v == mClearOrderButton){
                getListener().onClearButtonPressed();
            }

        }
    };

    /**
     * False when the loyalty program is not Thanx, when there is no order or when the order has no
     * customer info; otherwise the customer info decides.
     */
    private boolean isThanxUserValid() {
        DBOrder order = getOrder();
        if (!DBLoyaltyProgram.isThanx() || order == null) {
            return false;
        }

        DBOrder.OrderCustomerInfo customerInfo = order.getCustomerInfo();
        if (customerInfo == null) {
            return false;
        }

        return customerInfo.isThanxUserValid();
    }

    private void showThanxInfoDialogIfNeeded(DBOrder order) {
        if (!DBLoyaltyProgram.isThanx() || order == null) {
            return;
        }

        DBOrder.OrderCustomerInfo customerInfo = order.getCustomerInfo();
        if (customerInfo == null) {
            return;
        }

        // Nothing is shown when the program is not Thanx, there is no order or customer info, or
        // the formatted account info is empty; the dialog's OK button only dismisses it.
        String accountInfo = ThanxManager.getAccountInfo(customerInfo.getAccountInfo());
        if (TextUtils.isEmpty(accountInfo)) {
            return;
        }

        new CustomDialogBuilder(getContext())
                .setTitle(LocalizationManager.getString(R.string.thanx_account_info))
                .setMessage(accountInfo)
                .setPositiveButton(R.string.app_general_ok, (dialog, which) -> {})
                .show();
    }


    @Override
    public void setOrder(DBOrder order) {
        // Adapters are rebuilt after the base stores the order, because each adapter holds the
        // order it was built with.
        super.setOrder(order);
        setupAdapters();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
        Adapter adapter = ((PinnedSectionListView) parent).getAdapter();
        // Discount lines are not selectable
        if (adapter.getItemViewType(position) == DBOrderItem.RestaurantOrderItem.DISCOUNT) {
            return;
        }

        // Section rows wrap a DBCustomer and item rows a DBOrderItem, so the cast of item below
        // depends on the row type.
        DBOrderItem.RestaurantOrderItem restaurantOrderItem = (DBOrderItem.RestaurantOrderItem) adapter.getItem(position);

        if (adapter.getItemViewType(position) == DBOrderItem.RestaurantOrderItem.SECTION) {
            // The Thanx account dialog may appear for any section tap, even when customer
            // selection is then skipped.
            showThanxInfoDialogIfNeeded(getOrder());
            DBCustomer customer = (DBCustomer)restaurantOrderItem.item;

            // Customer selection is skipped while a valid Thanx user is attached
            if (getListener() != null && !isThanxUserValid()) {
                getListener().onCustomerSelected(restaurantOrderItem.groupNumber, customer);
            }
        } else {
            DBOrderItem orderItem = (DBOrderItem)restaurantOrderItem.item;
            if (getListener() != null) {
                getListener().onOrderItemSelected(orderItem);
            }
        }
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, int position, long id) {
        Adapter adapter = ((PinnedSectionListView) parent).getAdapter();
        // Only the first row counts, and only when it is a section header; returning true marks
        // the long press as handled, while other rows return false.
        if (adapter.getItemViewType(position) == DBOrderItem.RestaurantOrderItem.SECTION && position == 0 ) {
            if (getListener() != null) {
                getListener().onCustomerLongPressed();
            }
            return true;
        }

        return false;
    }

    public void showItemValidationStates(final List<DBOrderItem> orderItems){
        // The cast assumes setupAdapters has installed an OrderItemsAdapter; before that the
        // adapter is null.
        OrderItemsAdapter adapter = (OrderItemsAdapter)mListView.getAdapter();

        adapter.showItemValidationStates(orderItems);
    }

    /**
     * Flattens the order into section, item and discount rows for the pinned-section list, keeping
     * the rows in a list that is replaced only when notifyDataSetChanged runs.
     */
    private class OrderItemsAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

        /**
         * Row snapshot read by getCount, getItem and getView; it stays empty until the first
         * notifyDataSetChanged.
         */
        private List<DBOrderItem.RestaurantOrderItem> restaurantOrderItems = new ArrayList<>();

        private DBOrder mOrder;

        public DBOrder getOrder() {
            return mOrder;
        }

        public OrderItemsAdapter(DBOrder order) {
            mOrder = order;
        }

        @Override
        public void notifyDataSetChanged() {
            // Rows from getRestaurantOrderItems come first, then one row per discount item created
            // with type code 2, so discount rows always follow every section and item row.
            List<DBOrderItem.RestaurantOrderItem> restaurantOrderItems = new ArrayList<>();
            if (mOrder != null) {
                restaurantOrderItems.addAll(mOrder.getRestaurantOrderItems());
                List<DBOrderItem> discountItems = mOrder.getDiscountItems();
                for(DBOrderItem orderItem:discountItems){
                    restaurantOrderItems.add(new DBOrderItem.RestaurantOrderItem(orderItem, 2));
                }
            }

            // The new list must be in place before the base call, because the list view re-reads
            // getCount and getItem when it is notified.
            this.restaurantOrderItems = restaurantOrderItems;
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            DBOrderItem.RestaurantOrderItem rItem = (DBOrderItem.RestaurantOrderItem)getItem(position);
            // Android requires each returned type to lie between 0 and getViewTypeCount() - 1, so
            // the row type codes must fall in 0 to 2.
            return rItem.itemType;
        }

        @Override
        public int getViewTypeCount() {
            // Three kinds of row, section, item and discount, each with its own layout, so
            // recycled views are only handed back to rows of the same kind.
            return 3;
        }

        @Override
        public int getCount() {
            return restaurantOrderItems.size();
        }

        public void showItemValidationStates(List<DBOrderItem> orderItems){

            // An empty list does nothing, so the list is neither scrolled nor animated.
            if(orderItems.size() > 0){
                //scroll to first product
                mListView.setSelection(getPositionOfOrderItem(orderItems.get(0)));

                //shake items in cart
                for(DBOrderItem orderItem:orderItems){
                    View v = getViewByOrderItem(orderItem);
                    // Each view gets its own freshly loaded shake animation.
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.default_shake);
                    v.startAnimation(shake);
                }
            }
        }

        public int getPositionOfOrderItem(final DBOrderItem orderItem){
            // Matching is by instance identity on item rows only, so an equal but different
            // DBOrderItem object is not found.
            DBOrderItem.RestaurantOrderItem item = ListHelper.firstOrDefault(restaurantOrderItems, new ListHelper.ItemDelegate<DBOrderItem.RestaurantOrderItem,Boolean>() {
                @Override
                public Boolean getItem(DBOrderItem.RestaurantOrderItem item) {
                    return item.itemType == DBOrderItem.RestaurantOrderItem.ITEM && item.item == orderItem;
                }
            });

            return restaurantOrderItems.indexOf(item);
        }

        public View getViewByOrderItem(DBOrderItem orderItem){
            int position = getPositionOfOrderItem(orderItem);
            // The visible rows run from the first visible position for childCount rows; for
            // example with first 4 and 3 children the range is 4 to 6, and position 5 maps to
            // child index 1.
            final int firstListItemPosition = mListView.getFirstVisiblePosition();
            final int lastListItemPosition = firstListItemPosition + mListView.getChildCount() - 1;

            if (position < firstListItemPosition || position > lastListItemPosition ) {
                // Off-screen positions get a newly built, unattached view from getView rather than
                // a row from the list.
                return getView(position, null, mListView);
            } else {
                final int childIndex = position - firstListItemPosition;
                return mListView.getChildAt(childIndex);
            }
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions and hasStableIds is false, so ids shift whenever rows are
            // inserted or removed.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return restaurantOrderItems.get(position);
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Only a missing convertView is inflated; a recycled one already has the layout and
            // ViewHolder for this row's type, because recycling is grouped by view type.
            if (convertView == null) {
                convertView = inflateViews(parent, position);
            }

            final boolean isSection = getItemViewType(position) == DBOrderItem.RestaurantOrderItem.SECTION;
            final boolean isDiscount = getItemViewType(position) == DBOrderItem.RestaurantOrderItem.DISCOUNT;

            final ViewHolder holder = (ViewHolder) convertView.getTag();
            final DBOrderItem.RestaurantOrderItem currentItem = (DBOrderItem.RestaurantOrderItem) getItem(position);

            // Discount rows show only a name and a formatted total and skip all other binding.
            if(isDiscount){
                DBOrderItem discountItem = (DBOrderItem)currentItem.item;
                holder.lineItemNameTextView.setText(discountItem.name);
                holder.totalTextView.setText(Money.formatCurrency(discountItem.total));
                return convertView;
            }

            if (isSection) {
                String customerName = currentItem.getName();
                String rewardsText = null;

                // A special customer title, when present, replaces the name only if its first part
                // is non-empty, and its second part becomes the rewards text.
                Pair<String, String> specialCustomerTitle = getSpecialCustomerTitle();
                if (specialCustomerTitle != null) {
                    if (!TextUtils.isEmpty(specialCustomerTitle.first)) {
                        customerName = specialCustomerTitle.first;
                    }
                    rewardsText = specialCustomerTitle.second;
                }

                boolean showRewards = !TextUtils.isEmpty(rewardsText);
                holder.titleTextView.setText(customerName);
                holder.rewardsTextView.setText(rewardsText);
                holder.rewardsTextView.setVisibility(showRewards ? View.VISIBLE : View.GONE);
                // With rewards shown the title gets one line so both fit; without them it gets
                // two.
                holder.titleTextView.setLines(showRewards ? 1 : 2);

                // The clear button is hidden only for the placeholder customer in group 0; a
                // placeholder name in any other group still gets the button.
                boolean isPlaceholder = currentItem.groupNumber == 0 && LocaleHelper.CUSTOMER_PLACEHOLDER.equals(customerName);
                holder.clearButton.setVisibility(isPlaceholder ? View.GONE : View.VISIBLE);
                // A new listener is set on every bind, so a recycled header clears the group it
                // currently shows and not the one it showed before.
                holder.clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getListener() != null) {
                            getListener().onCustomerCleared(currentItem.groupNumber);
                        }
                    }
                });

                int lastGroupNumber = currentItem.groupNumber;
                // lastGroupNumber ends as the smallest group number among all rows; for example
                // with groups 0, 1 and 2 it is 0, so only the group 0 header can offer bill
                // splitting.
                for (DBOrderItem.RestaurantOrderItem restaurantOrderItem : restaurantOrderItems) {
                    if (restaurantOrderItem.groupNumber < lastGroupNumber) {
                        lastGroupNumber = restaurantOrderItem.groupNumber;
                    }
                }

                // Bill splitting also needs a full-service business, an order that is not a refund
                // and at least one item in the order.
                boolean showBillSplit = (DBCompany.getCurrentBusinessType() == DBCompany.BusinessType.FullServiceRestaurant)
                        && mOrder != null
                        && !mOrder.isRefund()
                        && !mOrder.getItems().isEmpty()
                        && currentItem.groupNumber == lastGroupNumber;

                holder.splitBillView.setVisibility(showBillSplit ? View.VISIBLE : View.GONE);
                holder.splitBillView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getListener() != null) {
                            getListener().onSplitBillClicked();
                        }
                        // The tapped control is briefly disabled after the event is sent.
                        disableViewsTemporarily(Collections.singletonList(v));
                    }
                });

                // Follows the data loading state; onDataLoadingStateChanged rebinds visible rows
                // so this stays current.
                holder.progressBar.setVisibility(getDataLoadingState() == State.Loading ? View.VISIBLE : View.GONE);
            } else {
                ReceiptSettings receiptSettings = new ReceiptSettings();

                DBOrderItem orderItem = (DBOrderItem)currentItem.item;

                // The description joins the non-empty parts with newlines in this order: gift card
                // text, modifiers, discount text, receipt text. For example an empty gift card
                // text, modifiers "Extra cheese" and discount "10% off" give "Extra cheese\n10%
                // off".
                String description = orderItem.getGiftCardDescription(receiptSettings);
                String menuModifiersDesc = orderItem.getMenuModifiersDescription(receiptSettings);
                if(!TextUtils.isEmpty(menuModifiersDesc)) {
                    description += (TextUtils.isEmpty(description) ? "" : "\n") + menuModifiersDesc;
                }
                String discountDesc = orderItem.getDiscountDescription();
                if(!TextUtils.isEmpty(discountDesc)){
                    description += (TextUtils.isEmpty(description) ? "" : "\n") + discountDesc;
                }
                if (!TextUtils.isEmpty(orderItem.getCustomAttributes().receiptText)) {
                    description+= (!TextUtils.isEmpty(description) ? "\n" : "") + orderItem.getCustomAttributes().receiptText;
                }

                String price = orderItem.getDisplayPrice();

                holder.lineItemNameTextView.setText(currentItem.getName());
                holder.priceTextView.setText(price);
                holder.quantityTextView.setText(orderItem.getDisplayQuantity());
                // A zero total is taken as not yet computed, so an item whose real total is zero
                // is recalculated on every bind.
                if(orderItem.total == 0f){// Total not calculated yet
                    orderItem.recalculateTotal(true);
                }
                holder.totalTextView.setText(Money.formatCurrency(orderItem.getVisibleTotal()));
                holder.descriptionTextView.setText(description);
                holder.descriptionTextView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);

                if (orderItem.actionsRequired) {
                    // Items that still need an action get the warning color; others use the normal
                    // state list so the color is reset on recycled rows.
                    holder.lineItemNameTextView.setTextColor(ICAppearanceManager.WARNING_COLOR);
                } else {
                    holder.lineItemNameTextView.setTextColor(ICAppearanceManager.REGISTER_ITEM_TEXT_COLOR_STATE_LIST);
                }

                holder.sentToKitchenIndicator.setVisibility(
                        orderItem.isSentToKitchen()?View.VISIBLE:View.INVISIBLE);

                // The background is set on every bind, to 0 (transparent) or to the attention
                // color for a positive ad id, so a recycled row never keeps another row's
                // highlight.
                int backgroundColor = 0;
                if (orderItem.getAdId() != null && orderItem.getAdId() > 0) {
                    backgroundColor = ICAppearanceManager.getColor(com.velmeren.isskit.R.color.ic_theme_attention_color);
                }

                convertView.setBackgroundColor(backgroundColor);

                if (holder.waiverTextView != null && orderItem.waiverRequired()) {
                    int textId, colorId;

                    // A completed waiver wins over a declined one, and only an item neither
                    // completed nor declined shows the required text.
                    if (orderItem.waiverCompleted()) {
                        textId = R.string.waiver_completed;
                        colorId = R.color.waiver_completed;
                    } else if (orderItem.getCustomAttributes().waiverDeclined) {
                        textId = R.string.waiver_declined;
                        colorId = R.color.request_waiver;
                    } else {
                        textId = R.string.waiver_required;
                        colorId = R.color.request_waiver;
                    }

                    holder.waiverTextView.setText(LocalizationManager.getString(textId));
                    holder.waiverTextView.setTextColor(ICAppearanceManager.getColor(colorId));
                    holder.waiverTextView.setVisibility(View.VISIBLE);
                } else if (holder.waiverTextView != null) {
                    holder.waiverTextView.setVisibility(View.GONE);
                }

                // The layout may lack this view, hence the null check; it shows only when the item
                // still needs modifiers.
                if (holder.modifierRequiredTextView != null) {
                    holder.modifierRequiredTextView.setVisibility(orderItem.requiresModifiers() ? View.VISIBLE : View.GONE);
                }
            }

            return convertView;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Section headers pin to the top while their items scroll.
            return viewType == DBOrderItem.RestaurantOrderItem.SECTION;
        }

        /**
         * Only the fields for the row's kind are set by inflateViews; the rest stay null, and
         * getView reads only the fields of the kind it is binding.
         */
        private class ViewHolder {
            public TextView titleTextView;
            public TextView lineItemNameTextView;
            public TextView priceTextView;
            public TextView descriptionTextView;
            public TextView quantityTextView;
            public TextView totalTextView;
            public TextView multiplyTextView;
            public TextView rewardsTextView;
            public TextView waiverTextView;
            public TextView modifierRequiredTextView;
            public Button clearButton;
            public ProgressBar progressBar;

            public View splitBillView;

            public MaterialGlyphView sentToKitchenIndicator;
        }

        private View inflateViews(ViewGroup parent, int position) {
            final boolean isSection = getItemViewType(position) == DBOrderItem.RestaurantOrderItem.SECTION;
            final boolean isDiscount = getItemViewType(position) == DBOrderItem.RestaurantOrderItem.DISCOUNT;
            // The layout follows the row type: section header, discount line, or a regular item
            // for anything else.
            int layoutId = isSection ? R.layout.item_section_restaurant_shopping_cart : (isDiscount? R.layout.item_of_orders_discount : R.layout.item_of_restaurant_order);

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(layoutId, parent, false);

            ViewHolder holder = new ViewHolder();
            if (isSection) {
                holder.titleTextView = view.findViewById(R.id.customerTextView);
                holder.rewardsTextView = view.findViewById(R.id.rewardsTextView);
                holder.clearButton = view.findViewById(R.id.clearCustomerButton);
                holder.splitBillView = view.findViewById(R.id.split_bill_view);
                holder.progressBar = view.findViewById(R.id.packagesProgressBar);
            }else if(isDiscount) {
                holder.lineItemNameTextView = view.findViewById(R.id.nameTextView);
                holder.totalTextView = view.findViewById(R.id.totalTextView);
            }else{
                holder.lineItemNameTextView = view.findViewById(R.id.productNameTextView);
                holder.priceTextView = view.findViewById(R.id.priceTextView);
                holder.descriptionTextView = view.findViewById(R.id.extendedDescriptionTextView);
                holder.quantityTextView = view.findViewById(R.id.quantityTextView);
                holder.totalTextView = view.findViewById(R.id.totalTextView);
                holder.multiplyTextView = view.findViewById(R.id.multiplyTextView);
                holder.sentToKitchenIndicator = view.findViewById(R.id.sent_to_kitchen_indicator_text_view);
                holder.waiverTextView = view.findViewById(R.id.waiverTextView);
                holder.modifierRequiredTextView = view.findViewById(R.id.modifierRequiredTextView);
            }
            // The holder is stored as the view's tag, which getView reads back for both new and
            // recycled views.
            view.setTag(holder);

            return view;
        }
    }

}
