/*
 * Shows a searchable list of orders, optionally narrowed to one customer and that customer's child
 * contacts, and sends taps to a details dialog, an on-hold options menu or a resume broadcast. The
 * base list fragment runs the search, while the overrides here add the customer's server id to the
 * search parameters, extend the local selection, adjust the filter types and supply the
 * sub-contact list. setCustomer resets sort, status and filter items, clears the search box and
 * reloads results, and a change of customer also resets the shared customer sync state. The
 * customer's mobile id survives recreation through the saved state bundle.
 */
package com.velmeren.UI.Modules.Register.Subpages.Orders;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsDialog;
import com.velmeren.UI.Modules.Restaurant.SplitBill.SplitBillPopup;
import com.velmeren.UI.Shared.Components.BaseOrdersListFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.RemoteSearch.RemoteSearchCursorFragment;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrdersListFragment extends BaseOrdersListFragment implements OrderDetailsDialog.EventListener {
    public final static String CUSTOMER_ID = "customerId";
    public final static String CUSTOMER_MOBILE_ID_KEY = "CUSTOMER_MOBILE_ID_KEY";

    private static Long mLastSyncedCustomerMobileId = null;
    private DBCustomer mCustomer;

    public DBCustomer getCustomer() {
        return mCustomer;
    }

    public void setCustomer(DBCustomer customer) {
        // This is a reference comparison, so passing the same instance again keeps the sync state,
        // while a separately loaded copy of the same customer counts as a change and resets it.
        if (mCustomer != customer) {
            CustomerOrdersSyncHelper.resetSyncState();
        }

        mCustomer = customer;

        setupSortOrder(null);
        setupOrderStatusItem(null);
        setupFilterTypeItem(null);

        // The search box only exists once the view is created; when called from onCreateView,
        // getView still returns null, so the restore path skips clearing the text.
        if (getView() != null) {
            mSearchEditText.setText("");
        }
        reloadSearchResults();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected boolean areOrdersFromOtherCompaniesAllowed() {
        return true;
    }

    @Override
    protected void onOrderItemClick(AdapterView<?> l, int position) {
        Cursor cursor = (Cursor) l.getItemAtPosition(position);
        // Taps on rows without a valid cursor position are ignored.
        if (!DBManager.isValidCursor(cursor)) {
            return;
        }

        // The "_id" column is the local row id that processItemClick passes to
        // SyncableEntity.load.
        long orderRowId = cursor.getLong(cursor.getColumnIndex("_id"));

        // A plain tap passes false, so an incomplete on-hold order of the current company resumes
        // directly instead of opening the options menu.
        processItemClick(orderRowId, false);
    }

    @Override
    protected void onShippingProgressRequested(DBOrder order, boolean visible) {
        // Intentionally does nothing in this list
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // The long-click handler always returns true, even for an invalid row, so the event is
        // consumed and no regular click follows it.
        listView.setLongClickable(true);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
                Cursor cursor = (Cursor) l.getItemAtPosition(position);
                if (!DBManager.isValidCursor(cursor)) {
                    return true;
                }

                long orderRowId = cursor.getLong(cursor.getColumnIndex("_id"));

                processItemClick(orderRowId, true);
                return true;
            }
        });

        if (savedInstanceState != null) {
            // onSaveInstanceState stores -1 when no customer was set, and whatever findByMobileId
            // returns for that value is handed to setCustomer, which also reloads the results.
            Long customerMobileId = savedInstanceState.getLong(CUSTOMER_MOBILE_ID_KEY);

            DBCustomer customer = DBCustomer.findByMobileId(DBCustomer.class, customerMobileId);
            setCustomer(customer);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        DBCustomer currentCustomer = getCustomer();
        // -1 marks "no customer" because a Bundle long cannot hold null.
        outState.putLong(CUSTOMER_MOBILE_ID_KEY, currentCustomer == null ? -1 : currentCustomer.mobileId);
    }

    @Override
    protected Map<String, Object> getSearchParams() {
        Map<String, Object> params = super.getSearchParams();
        DBCustomer currentCustomer = getCustomer();
        // Without a customer the base parameters go out unchanged.
        if (currentCustomer != null) {
            params.put(CUSTOMER_ID, currentCustomer.serverId);
        }
        return params;
    }

    @Override
    protected List<DBCustomer.SubContactInfo> getSubContactFilterModels() {
        List<DBCustomer.SubContactInfo> subContactModels;
        DBCustomer customer = getCustomer();
        // The selected customer comes first, followed by each child in the order getChildren
        // returns them.
        if (customer != null) {
            subContactModels = new ArrayList<>();
            subContactModels.add(new DBCustomer.SubContactInfo(customer));
            for (DBCustomer child: customer.getChildren()) {
                subContactModels.add(new DBCustomer.SubContactInfo(child));
            }
        } else {
            subContactModels = super.getSubContactFilterModels();
        }
        return subContactModels;
    }

    @Override
    protected String getSearchSelection() {
        DBCustomer customer = getCustomer();
        if (customer == null) {
            return super.getSearchSelection();
        }

        // The customer builds a selection over both id columns, so a base selection S becomes "S
        // AND " followed by that family-member clause.
        String extraSelection = customer.getFamilyMembersSelection("customerId", "customerMobileId");
        return super.getSearchSelection() + " AND " + extraSelection;
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against listView with attachToRoot false gives the row the list's layout
        // params without attaching it; the holder kept as the tag is reused when rows are bound.
        View v = inflater.inflate(R.layout.item_order_list, listView, false);

        OrderViewHolder holder = new OrderViewHolder(v);
        v.setTag(holder);

        return v;
    }

    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        TextView orderReferenceTextView = (TextView) view.findViewById(R.id.order_reference_text_view);
        // The base binding fills the reference view, and this list then hides it for every row.
        orderReferenceTextView.setVisibility(View.GONE);
    }

    private void processItemClick(Long orderRowId, boolean showOptionsDialog) {
        DBOrder order = SyncableEntity.load(DBOrder.class, orderRowId);
        if (order == null) {
            return;
        }

        // For example, a long press on an on-hold order of the current company opens the options
        // menu; a tap on the same order resumes it unless it is complete; any other order opens
        // the details dialog.
        if (order.isOnHold() && order.isFromCurrentCompany()) {
            if (showOptionsDialog || order.isComplete()) {
                showOnHoldOrderOptions(order);
            } else {
                onOrderOnHoldResumeRequested(order);
            }
        } else {
            showOrderDetails(order);
        }
    }

    // OrderDetailsDialog events

    @Override
    public void onOrderRefundRequested(DBOrder order) {
        showRefundDialogForOrder(order);
    }

    @Override
    public void onOrderChanged() {
        // Refreshes the list after the details dialog reports a change.
        onDataDidChange();
    }

    // Private

    private void onOrderOnHoldResumeRequested(DBOrder order) {
        // Broadcasts a request to activate the register module type for the company, carrying the
        // order id under "onHoldOrderModelId".
        IntentBuilder
                .activateModule(Module.getTypeForCompany(Module.Type.REGISTER))
                .putUserInfo("onHoldOrderModelId", order.getId())
                .broadcast();
    }

    private void showOrderDetails(DBOrder order) {
        OrderDetailsDialog orderDetailsDialog = new OrderDetailsDialog();
        orderDetailsDialog.setListener(this);
        orderDetailsDialog.setOrder(order);
        orderDetailsDialog.setCancelable(true);
        // On-hold orders are rendered as a receipt preview, other orders as a displayed receipt.
        orderDetailsDialog.setReceiptSettings(new ReceiptSettings(order.isOnHold() ? ReceiptSettings.RenderMode.RECEIPT_PREVIEW : ReceiptSettings.RenderMode.RECEIPT_DISPLAY));
        orderDetailsDialog.show(getChildFragmentManager(), "orderDetailsShow");
    }

    private void showOnHoldOrderOptions(final DBOrder order) {
        final DBCompany company = DBCompany.currentCompany();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final ArrayAdapter<OrderAction> adapter = new ArrayAdapter<OrderAction>(getActivity(),
                android.R.layout.select_dialog_item) {
            // isEnabled only defers to the default, and getView mirrors its result onto each row
            // so a disabled item would also look disabled.
            @Override
            public boolean isEnabled(int position) {
                return super.isEnabled(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                boolean enabled = isEnabled(position);
                v.setEnabled(enabled);
                return v;
            }
        };

        // A complete order gets CloseOrder, an incomplete split order gets Resume, and other
        // orders get neither; View is always added.
        if (order.isComplete()) {
            adapter.add(OrderAction.CloseOrder);
        } else if (order.isSplit) {
            adapter.add(OrderAction.Resume);
        }
        adapter.add(OrderAction.View);

        // Without a current company, or with check printing off, a preview copy is offered;
        // otherwise split bill takes its place.
        if (company == null || !company.isCheckPrintEnabled()) {
            adapter.add(OrderAction.PrintPreviewCopy);
        } else {
            adapter.add(OrderAction.SplitBill);
        }

        if (DeviceManager.hasConnectedKitchenDevices()) {
            adapter.add(OrderAction.ResendToKitchen);
        }

        // An order counts as local-only when it was never marked inserted or updated and has no
        // server id.
        boolean isLocalOnly = !order.isInserted && !order.isUpdated && order.serverId == null;
        boolean isRestaurant = company != null && company.getBusinessType().isRestaurant();
        // For example, a retail order with no payments can be deleted, a restaurant order with no
        // payments cannot unless it is local-only, and a local-only order can be deleted even with
        // payments.
        if ((order.getPayments().isEmpty() && !isRestaurant) || isLocalOnly) {
            adapter.add(OrderAction.Delete);
        }

        builder.setTitle(order.getDisplayOrderId());
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the position in the adapter, so it maps straight to the action added at
                // that index above.
                OrderAction action = adapter.getItem(which);
                if (action == OrderAction.Resume) {
                    onOrderOnHoldResumeRequested(order);
                }
                if (action == OrderAction.View) {
                    showOrderDetails(order);
                }
                if (action == OrderAction.ResendToKitchen) {
                    printReceiptForOrder(order, ReceiptSettings.RenderMode.KITCHEN_PRINT, null);
                }
                if (action == OrderAction.PrintPreviewCopy) {
                    printReceiptForOrder(order, ReceiptSettings.RenderMode.RECEIPT_PRINT, ReceiptSettings.ReceiptType.PREVIEW_COPY);
                }
                if (action == OrderAction.SplitBill) {
                    showSplitBill(order);
                }
                if (action == OrderAction.Delete) {
                    // Locked orders only show an error toast; otherwise the order and its
                    // relations are deleted and the deletion is broadcast through the local sync
                    // manager.
                    if (order.isLocked()) {
                        ICAlertDialog.toastError(R.string.order_is_locked_for_editing);
                    } else {
                        order.deleteWithRelations();
                        LocalSyncManager.getInstance().broadcastEntity(order);
                    }
                }
                if (action == OrderAction.CloseOrder) {
                    // Finalizes and saves the complete on-hold order, which is what the close
                    // action offers.
                    order.finalizeAndSave();
                }
            }
        });

        builder.show();
    }

    private void showSplitBill(DBOrder order) {
        SplitBillPopup splitBillPopup = new SplitBillPopup();
        splitBillPopup.setOrder(order);
        splitBillPopup.show(getChildFragmentManager(), SplitBillPopup.class.getName());
    }

    private void printReceiptForOrder(DBOrder order, ReceiptSettings.RenderMode renderMode, ReceiptSettings.ReceiptType receiptType) {
        // Printing is delegated to the static helper on OrderDetailsDialog, passing this
        // fragment's child fragment manager for any UI it shows.
        OrderDetailsDialog.printReceiptForOrder(
                order,
                new ReceiptSettings(renderMode, receiptType),
                getChildFragmentManager());
    }

    @Override
    protected Pair<SearchType, ArrayList<SearchType>> getSavedSearchTypes() {
        // For example, with a customer who has no children and a saved SubContact or CustomerInfo
        // filter, the saved filter falls back to OrderId; with children, SubContact is added to
        // the choices; CustomerInfo is always removed while a customer is set.
        Pair<SearchType, ArrayList<SearchType>> filters = super.getSavedSearchTypes();
        SearchType savedFilter = filters.first;
        ArrayList<SearchType> availableTypes = filters.second;
        DBCustomer customer = getCustomer();
        if (customer != null) {
            if (customer.getChildren().isEmpty()) {
                if (savedFilter == SearchType.SubContact) {
                    savedFilter = SearchType.OrderId;
                }
            } else {
                availableTypes.add(SearchType.SubContact);
            }
            availableTypes.remove(SearchType.CustomerInfo);
            if (savedFilter == SearchType.CustomerInfo) {
                savedFilter = SearchType.OrderId;
            }
        }
        return new Pair<>(savedFilter, availableTypes);
    }

    public void requestRemoteDataIfNeeded() {
        DBCustomer customer = getCustomer();
        // The helper decides from the customer and the current error message whether a remote
        // request is needed; if so the error is cleared, the list shows the loading state and the
        // sync is started with "ORDER_SEARCH_FINISHED" as its completion key, and otherwise only
        // the local search is rerun.
        if (CustomerOrdersSyncHelper.shouldRequestSync(customer, getErrorMessage())) {
            setErrorMessage(null);
            setState(RemoteSearchCursorFragment.State.Loading);
            CustomerOrdersSyncHelper.requestOrdersSync(customer, getSyncManager(), "ORDER_SEARCH_FINISHED");
        } else {
            reloadSearchResults();
        }
    }

    /**
     * Actions for the on-hold options menu, each holding the string resource used as its label.
     */
    public enum OrderAction {
        Resume(R.string.order_resume),
        View(R.string.order_view),
        ResendToKitchen(R.string.order_send_to_kitchen),
        PrintPreviewCopy(R.string.order_print_preview_copy),
        SplitBill(R.string.order_split_bill),
        Delete(R.string.order_delete),
        CloseOrder(R.string.payment_close_order);

        private int mTitleRes;

        OrderAction(int titleRes) {
            mTitleRes = titleRes;
        }

        @Override
        public String toString() {
            // ArrayAdapter shows each item through toString, so this localized title is the text
            // of the menu row.
            return LocalizationManager.getString(mTitleRes);
        }
    }
}
