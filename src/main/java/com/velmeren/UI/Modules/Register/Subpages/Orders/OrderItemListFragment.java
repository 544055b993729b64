/*
 * Lists order line items joined with their parent orders, newest first, optionally limited to one
 * customer and filtered by a typed or scanned search term. Rows come from raw SQL over the local
 * DBOrder and DBOrderItem tables. requestRemoteDataIfNeeded asks CustomerOrdersSyncHelper for a
 * server fetch and puts the fragment in the Loading state. The ORDER_SEARCH_FINISHED,
 * SYNC_DID_STOP and order-change broadcasts then drive the reloads. While loading, the list is
 * dimmed and disabled. Each row's buy-again button looks up the product by SKU and broadcasts a
 * request to open the register module with that product and the current customer.
 */
package com.velmeren.UI.Modules.Register.Subpages.Orders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.RemoteSearch.RemoteSearchCursorFragment;
import com.velmeren.UI.Shared.Controls.ScannerSearchBar;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.Date;

public class OrderItemListFragment extends RemoteSearchCursorFragment implements ScannerSearchBar.ScannerSearchBarListener {
    protected ScannerSearchBar mScannerSearchBar;
    private DBCustomer mCustomer;
    private boolean mIsSoftwareKeyboardVisible;
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;

    /**
     * Any order or order-item save, delete or data change reloads the whole list.
     */
    private BroadcastReceiver mOrderDataDidChangeReceiver = new ICFragment.UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            reloadData();
        }
    };

    /**
     * Fires when the orders search queued by requestRemoteDataIfNeeded completes. The list is
     * refreshed first with whatever search text is showing. An "error" extra is logged and stored
     * as the error message, and a non-empty message makes shouldRequestSync refuse further
     * requests.
     */
    private BroadcastReceiver mOrderSearchFinishedObserver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadSearchResults();

            Exception error = (Exception) intent.getSerializableExtra("error");
            if (error != null) {
                LogManager.log("Error in the order items list: %s", error.getMessage());
                setErrorMessage(error.getMessage());
            }
        }
    };

    private BroadcastReceiver mSyncDidFinishObserver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Leaving the Loading state before reloadData lets invalidateView re-enable the list
            // and restore full opacity.
            setState(State.Default);
            reloadData();
        }
    };

    @Override
    public boolean getBarcodeFromCamera() {
        return false;
    }

    @Override
    public TextView getSearchTextView() {
        return mScannerSearchBar.getSearchTextView();
    }

    @Override
    protected AdapterView getAdapterView() {
        return listView;
    }

    private void checkKeyboard() {
        View rootView = getView();
        if (rootView == null) return;

        // Check the keyboard visibility
        Rect r = new Rect();

        rootView.getRootView().getWindowVisibleDisplayFrame(r);

        int screenHeight = rootView.getRootView().getHeight();
        // The visible frame height is subtracted from the full root height. For example, a 1920 px
        // screen with a 1200 px visible frame gives 720 px.
        int keypadHeight = screenHeight - (r.bottom - r.top);

        // The keyboard counts as shown when the hidden part exceeds 100 density-independent
        // pixels. At density 2.0 the threshold is 200 px, so 720 px means visible.
        mIsSoftwareKeyboardVisible = (keypadHeight > (ICDevice.getScreenDensity() * 100));
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        BroadcastManager.observeBroadcast(observe, CustomerOrdersSyncHelper.ORDER_SEARCH_FINISHED, mOrderSearchFinishedObserver);
        BroadcastManager.observeBroadcast(observe, "SYNC_DID_STOP", mSyncDidFinishObserver);
        BroadcastManager.observeBroadcasts(observe, mOrderDataDidChangeReceiver,
                "ORDER_DID_SAVE",
                "ORDER_DELETED",
                SyncableEntity.getDataDidChangeEventName(DBOrder.class),
                SyncableEntity.getDataDidChangeEventName(DBOrderItem.class));
    }

    public DBCustomer getCustomer() {
        return mCustomer;
    }

    public void setCustomer(DBCustomer customer) {
        // Compares references. A different customer object clears the last-synced id, so the next
        // requestRemoteDataIfNeeded may fetch again.
        if (mCustomer != customer) {
            CustomerOrdersSyncHelper.resetSyncState();
        }

        mCustomer = customer;

        // Before the fragment is attached, only the field changes. Once attached, the search text
        // is cleared and the list reloads for the new customer.
        if (getActivity() != null) {
            mScannerSearchBar.setText("");
            reloadData();
        }
    }

    //region Fragment methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_order_item_list, container, false);

        mKeyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        };
        // Calls checkKeyboard on every layout pass, keeping mIsSoftwareKeyboardVisible current.
        fragmentView.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardLayoutListener);

        mScannerSearchBar = (ScannerSearchBar) fragmentView.findViewById(R.id.scannerSearchBar);
        listView = (AbsListView) fragmentView.findViewById(R.id.orderItemListView);
        mScannerSearchBar.setScannerSearchBarListener(this);

        listView.setLongClickable(false);

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        // The view is already out of the window here, so the listener is removed from the
        // activity window's observer.
        if (getActivity() != null && mKeyboardLayoutListener != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardLayoutListener);
        }
        mKeyboardLayoutListener = null;
        super.onDestroyView();
    }
    //endregion

    @Override
    protected String searchSelectionFromSearchString(String searchString) {
        return null;
    }

    @Override
    protected CursorFragment.CursorRequest getCursorRequest() {
        return null;
    }

    @Override
    protected Cursor searchCursorFromRequest(CursorFragment.CursorRequest request, String searchString) {
        DBCustomer customer = getCustomer();
        String customerParam = "";
        if (customer != null) {
            // A customer with a parent is matched on the item's own customer columns, otherwise on
            // the order's.
            String tableName = customer.hasParent() ? "DBOrderItem" : "DBOrder";
            // The two plain %s take the mobile id and server id in order, and %3$s inserts the
            // table name at both positions.
            customerParam = String.format(
                    " AND (%3$s.customerMobileId = %s OR %3$s.customerId = %s)",
                    String.valueOf(customer.mobileId),
                    String.valueOf(customer.serverId),
                    tableName);
        }

        String query;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(searchString)) {
            query = "SELECT DBOrder.createdOn as orderCreatedDate, DBOrder.id, DBOrder.mobileId, DBOrderItem.* FROM DBOrder INNER JOIN DBOrderItem ON (DBOrder.id == DBOrderItem.orderId OR DBOrder.mobileId == DBOrderItem.orderMobileId) WHERE DBOrder.isDeleted = 0 AND (DBOrderItem.orderId LIKE ? OR DBOrderItem.sku LIKE ? OR DBOrderItem.name LIKE ?)";
            // Order id and SKU are prefix matches, while the name matches anywhere. For example,
            // "AB" binds "AB%", "AB%" and "%AB%".
            selectionArgs = new String[] { searchString + "%", searchString + "%", "%" + searchString + "%" };
        }
        else {
            query = "SELECT DBOrder.createdOn as orderCreatedDate, DBOrder.id, DBOrder.mobileId, DBOrderItem.* FROM DBOrder INNER JOIN DBOrderItem ON (DBOrder.id == DBOrderItem.orderId OR DBOrder.mobileId == DBOrderItem.orderMobileId) WHERE DBOrder.isDeleted = 0";
        }
        // The customer filter is appended after the search condition, so both apply together,
        // followed by the newest-first ordering.
        query += customerParam + " ORDER BY DBOrder.createdOn DESC";

        Cursor cursor = ActiveAndroid.rawQuery(query, selectionArgs);
        return cursor;
    }

    @Override
    protected Cursor getDataCursor(String search) {
        DBCustomer customer = getCustomer();
        String customerParam = "";
        // Unfiltered rows always match the customer on DBOrder's columns, whatever the customer's
        // parent.
        String query = "SELECT DBOrder.createdOn as orderCreatedDate, DBOrder.id,  DBOrder.mobileId, DBOrder.customerMobileId, DBOrder.customerId, DBOrderItem.* FROM DBOrder INNER JOIN DBOrderItem ON (DBOrder.id == DBOrderItem.orderId OR DBOrder.mobileId == DBOrderItem.orderMobileId) WHERE DBOrder.isDeleted = 0";
        if (customer != null) {
            customerParam = String.format(" AND (DBOrder.customerMobileId = %s OR DBOrder.customerId = %s)", String.valueOf(customer.mobileId), String.valueOf(customer.serverId));
        }
        Cursor cursor = ActiveAndroid.rawQuery(query + customerParam + " ORDER BY DBOrder.createdOn DESC", null);
        return cursor;
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_order_item_list, listView, false);
    }

    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        TextView createdOnTextView = (TextView) view.findViewById(R.id.order_item_created_on);
        TextView infoTextView = (TextView) view.findViewById(R.id.order_item_info);
        TextView quantityTextView = (TextView) view.findViewById(R.id.order_item_quantity);
        TextView totalTextView = (TextView) view.findViewById(R.id.order_item_total);
        Button buyAgainButton = (Button) view.findViewById(R.id.buyAgainButton);

        final String itemSKU = cursor.getString(cursor.getColumnIndex("sku"));
        String itemName = cursor.getString(cursor.getColumnIndex("name"));
        long orderId = cursor.getLong(cursor.getColumnIndex("orderId"));
        long orderMobileId = cursor.getLong(cursor.getColumnIndex("orderMobileId"));
        int quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
        double total = cursor.getDouble(cursor.getColumnIndex("total"));
        // The value read as orderCreatedDate is used as epoch milliseconds for the row's date and
        // time.
        long orderCreatedOnInMSADate = cursor.getLong(cursor.getColumnIndex("orderCreatedDate"));
        Date orderCreatedDate = new Date(orderCreatedOnInMSADate);

        String createdOnDate = LocalizationManager.formatDate(orderCreatedDate, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
        String createdOnTime = LocalizationManager.formatDate(orderCreatedDate, DateUtils.FORMAT_SHOW_TIME);
        String info = String.format("%s\nSku: %s", itemName.toUpperCase(), itemSKU);

        // Shows the server order id when it is positive, otherwise the local mobile id, e.g. "#0"
        // from the server falls back to the mobile id.
        createdOnTextView.setText(String.format("%s, %s   #%s", createdOnDate, createdOnTime, String.valueOf(orderId > 0 ? orderId : orderMobileId)));
        infoTextView.setText(info);
        quantityTextView.setText(String.valueOf(quantity));
        totalTextView.setText(Money.formatCurrency(total));

        buyAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SKU is captured from the row at bind time, so the lookup uses this row's item
                // even after the cursor moves.
                DBProductService productService = DBProductService.findBySku(itemSKU, null);
                // An unknown SKU only logs and shows an error toast, and no broadcast is sent.
                if (productService == null) {
                    String errorMessage = LocalizationManager.getString(R.string.product_with_sku_not_found_format, itemSKU);
                    LogManager.log(errorMessage);
                    ICAlertDialog.toastError(errorMessage);
                    return;
                }

                IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.REGISTER))
                        .putUserInfo("productService", productService)
                        .putUserInfo("buyAgainCustomer", mCustomer)
                        .broadcast();
            }
        });
    }

    @Override
    protected boolean shouldLoadSearchResults() {
        return mScannerSearchBar.shouldLoadSearchResults();
    }

    @Override
    public void onSearchQueryChanged(String searchTerm) {
        // An empty term shows the full unfiltered list rather than running a search.
        if (TextUtils.isEmpty(searchTerm)) {
            reloadData();
        } else {
            super.onSearchQueryChanged(searchTerm);
        }
    }

    @Override
    public void onSearchButtonPressed(boolean soft) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // The cursor is detached from the adapter while the fragment is paused.
        getCursorAdapter().changeCursor(null);
    }


    @Override
    public void reloadData() {
        // invalidateView follows the reload so the list's enabled state and opacity match the
        // current state.
        super.reloadData();
        invalidateView();
    }

    @Override
    public void processScannerInput(String barcode, boolean isAutomatic, boolean isBackKeyPress) {
        // A scanned barcode is used directly as the search term.
        reloadSearchResults(barcode);
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        AdapterView adapterView = getAdapterView();
        if (adapterView == null) {
            return;
        }

        // Loading dims the list to half opacity and blocks interaction. Any other state restores
        // it.
        boolean isLoading = getState() == State.Loading;
        adapterView.setEnabled(!isLoading);
        adapterView.setAlpha(isLoading ? 0.5f : 1.0f);
    }

    protected void reloadSearchResults() {
        // Checks the search view's text length directly, so an empty box reloads the full data set
        // instead of searching.
        if (getSearchTextView().getText().length() == 0) {
            reloadData();
        } else {
            reloadSearchResults(getSearchText());
        }
    }

    protected void reloadSearchResults(String term) {
        // Goes through onSearchQueryChanged, so an empty term also ends in reloadData.
        onSearchQueryChanged(term);
        invalidateView();
    }

    public void requestRemoteDataIfNeeded() {
        DBCustomer customer = getCustomer();
        // When no fetch is due, the local data is just reloaded and the state is left unchanged.
        if (!CustomerOrdersSyncHelper.shouldRequestSync(customer, getErrorMessage())) {
            reloadData();
            return;
        }

        setErrorMessage(null);
        // The Loading state is cleared by the SYNC_DID_STOP broadcast, and results arrive through
        // ORDER_SEARCH_FINISHED.
        setState(State.Loading);

        CustomerOrdersSyncHelper.requestOrdersSync(customer, SyncManager.getInstance(), CustomerOrdersSyncHelper.ORDER_SEARCH_FINISHED);
    }
}
