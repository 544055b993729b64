/*
 * Lists product rows from the DBProductService table, filtered by the scanner search bar text and
 * ordered by the chosen SortOption, and reports the row a user picks to the host's EventListener.
 * Each reloadData call reaches getDataCursor, which builds a raw SQL query from the current search
 * text, the products-only flag and the sort option. Selection is tracked in two fields:
 * mSelectedProduct holds the last located or reported product, and mPendingSelectionProduct holds
 * one that onDataDidChange should check in the list after the next data change. A scanned text
 * matching a SKU is reported directly without touching the list, and product change broadcasts
 * trigger a reload.
 */
package com.velmeren.UI.Modules.Inventory.List;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.SmartShelves.SortOption;
import com.velmeren.UI.Shared.Controls.ScannerSearchBar;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.Arrays;

public class InventoryProductListFragment extends CursorFragment implements ScannerSearchBar.ScannerSearchBarListener, FormItem.EventListener {
    /**
     * Hosts must implement this interface, because getListener casts the base listener to it and a
     * different type would throw ClassCastException.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onProductListProductSelected(InventoryProductListFragment producListFragment, DBProductService product);
    }

    protected ScannerSearchBar mScannerSearchBar;
    protected ListView mListView;
    private SegmentedControlFormItem sortOptionsItem;
    private View sortOptionsButton;
    /**
     * When true, onResume puts focus in the search field; setEditModeEnabled sets it to the
     * opposite of edit mode.
     */
    private boolean mAutoFocusEnabled = true;
    /**
     * Read only while the query is built, so a change applies from the next reload onward.
     */
    private boolean mShowProductsOnly = false;
    /**
     * Also the initial value shown by the segmented sort control in onCreateView.
     */
    private SortOption mCurrentSortOption = SortOption.Alphabetically_ASC;
    private DBProductService mSelectedProduct;
    /**
     * Consumed once by applyPendingSelection, which clears it before trying to check the product.
     */
    private DBProductService mPendingSelectionProduct;

    public InventoryProductListFragment() {
    }

    public void setAutoFocusEnabled(boolean enabled) {
        mAutoFocusEnabled = enabled;
    }

    /**
     * Does not reload by itself; call it before the first load or follow it with a reload.
     */
    public void setShowProductsOnly(boolean showProductsOnly) {
        mShowProductsOnly = showProductsOnly;
    }

    protected int getLayoutResourceId() {
        return R.layout.fragment_inventory_product_list;
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    /**
     * Never notifies the listener; it only marks the product in the list. A null product clears
     * both selection fields and the checked row. Otherwise the product is looked up by mobileId in
     * the current cursor, and if it is absent the list is reloaded so onDataDidChange can retry.
     */
    public void selectProduct(DBProductService product) {
        mSelectedProduct = product;

        if (product == null) {
            mPendingSelectionProduct = null;
            resetProductSelection();
            return;
        }

        // Set before the lookup so the value survives into the reload; if the lookup succeeds it
        // stays set until the next onDataDidChange consumes it.
        mPendingSelectionProduct = product;

        if (!selectProductInList(product)) {
            reloadSearchResults();
        }
    }

    /**
     * Edit mode makes the search field unfocusable and drops its focus; leaving edit mode restores
     * focusability and refocuses after a delay.
     */
    public void setEditModeEnabled(boolean value) {
        mAutoFocusEnabled = !value;
        if (mScannerSearchBar != null) {
            final TextView searchView = mScannerSearchBar.getSearchTextView();
            if (searchView != null) {
                searchView.setFocusable(!value);
                searchView.setFocusableInTouchMode(!value);
                if (value) {
                    searchView.clearFocus();
                } else {
                    mScannerSearchBar.focusOnSearchWithDelay();
                }
            }
        }
    }

    public void selectInitialProduct() {
        selectItem(0);
    }

    /**
     * The list is read inside the posted block, so the count reflects the list when the block
     * runs. An empty list or an index at or past the count does nothing. The click is simulated by
     * calling the item click listener directly, with null parent and view and the index as id;
     * mOnItemClickListener uses only the position.
     */
    public void selectItem(final int index) {
        ThreadsHelper.runOnUiThread(() -> {
            if (mListView == null) {
                return;
            }

            int itemsCount = mListView.getCount();
            if (itemsCount > 0 && index < itemsCount) {
                mListView.setItemChecked(index, true);

                if (mListView.getOnItemClickListener() != null) {
                    mListView.getOnItemClickListener().onItemClick(null, null, index, index);
                }
            }
        },50);
    }

    @Override
    protected void observeBroadcasts(boolean shouldObserve) {
        // Registers or unregisters mProductDataChangeReceiver for the data change event of
        // DBProductService.
        BroadcastManager.observeBroadcasts(shouldObserve, mProductDataChangeReceiver,
                SyncableEntity.getDataDidChangeEventName(DBProductService.class));
    }

    private void reloadSearchResults() {
        reloadData();
    }

    /**
     * Returns null when the search bar or its text view is not yet created, or the text is null;
     * an empty string is passed through as is.
     */
    protected String getSearchText() {
        String searchText = null;

        if (mScannerSearchBar != null && mScannerSearchBar.getSearchTextView() != null) {
            CharSequence text = mScannerSearchBar.getSearchTextView().getText();

            if (text != null) {
                searchText = text.toString();
            }
        }

        return searchText;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mScannerSearchBar != null && mAutoFocusEnabled) {
            mScannerSearchBar.focusOnSearchWithDelay();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutResourceId(), container, false);

        mListView = v.findViewById(R.id.listView);
        mScannerSearchBar = v.findViewById(R.id.scannerSearchBar);
        sortOptionsItem = v.findViewById(R.id.sort_options_item);
        sortOptionsButton = v.findViewById(R.id.sort_options_button);

        // Single choice mode lets setItemChecked keep exactly one row checked.
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mScannerSearchBar.setScannerSearchBarListener(this);
        mScannerSearchBar.getSearchTextView().setHint(R.string.inventory_search_products);

        // The listener is attached after setValue, so the initial value is never reported back to
        // this fragment as a change.
        sortOptionsItem.setOptionsModels(Arrays.asList(SortOption.values()));
        sortOptionsItem.setValue(mCurrentSortOption);
        sortOptionsItem.setListener(this);

        // Toggles between the sort options and the search bar
        sortOptionsButton.setOnClickListener(view ->  {
            // The sort control and the search bar share the space: showing one hides the other.
            boolean shouldShow = sortOptionsItem.getVisibility() != View.VISIBLE;
            sortOptionsItem.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
            mScannerSearchBar.setVisibility(shouldShow ? View.GONE : View.VISIBLE);

        });

        return v;
    }

    @Override
    protected AdapterView<CursorAdapter> getAdapterView() {
        // ListView is typed with ListAdapter, so the cast goes through a wildcard to reach the
        // base class's expected type.
        @SuppressWarnings("unchecked")
        AdapterView<CursorAdapter> adapterView = (AdapterView<CursorAdapter>)(AdapterView<?>) mListView;
        return adapterView;
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_inventory_product_list_compact, parent, false);
    }

    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        ImageTextPlaceholderView itemImageView = (ImageTextPlaceholderView) view.findViewById(R.id.itemImageView);

        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        TextView skuTextView = (TextView) view.findViewById(R.id.skuTextView);
        TextView priceTextView = (TextView) view.findViewById(R.id.priceTextView);

        // Columns are looked up by name; a missing column yields empty text, a null price or no
        // image rather than an exception.
        final int nameIndex = cursor.getColumnIndex("name");
        final int skuIndex = cursor.getColumnIndex("sku");
        final int priceIndex = cursor.getColumnIndex("price");
        final int imageUrlIndex = cursor.getColumnIndex("imageUrl");

        String name = nameIndex >= 0 ? cursor.getString(nameIndex) : "";
        String sku = skuIndex >= 0 ? cursor.getString(skuIndex) : "";
        // A NULL price stays null so the row shows a blank price instead of a formatted zero.
        Double price = priceIndex >= 0 && !cursor.isNull(priceIndex) ? cursor.getDouble(priceIndex) : null;
        String imageUrl = imageUrlIndex >= 0 ? cursor.getString(imageUrlIndex) : null;

        titleTextView.setText(name);
        skuTextView.setText(TextUtils.isEmpty(sku) ? "" : "SKU: " + sku);
        priceTextView.setText(price != null ? Money.formatCurrency(price) : "");

        if (itemImageView != null) {
            itemImageView.setPlaceholderText(DBProductService.placeholderFromName(name));
            // The image is cleared when there is no URL so a recycled row view does not keep the
            // previous product's picture.
            if (!TextUtils.isEmpty(imageUrl)) {
                itemImageView.getImageView().setImageUrl(imageUrl, ImageLoadingManager.getImageLoader());
            } else {
                itemImageView.getImageView().setImageUrl(null, null);
            }
        }
    }

    @Override
    protected Cursor getDataCursor(String searchText) {
        // The searchText argument is ignored; the current text of the search bar is read instead.
        return getProductsCursor(getSearchText(), mCurrentSortOption);
    }

    private Cursor getProductsCursor(String searchText, SortOption sortOption) {
        StringBuilder query = new StringBuilder("SELECT * FROM DBProductService WHERE isDeleted = 0");

        if (mShowProductsOnly) {
            query.append(" AND isService = 0 AND isGiftCard = 0 AND (rmptProductTypeId IS NULL OR rmptProductTypeId = 0)")
                 .append(" AND productKitTypeId IS NULL AND (sku IS NULL OR sku NOT IN ('000', '001', '002'))");
        }

        // The emptiness check runs before trim, so "   " becomes "" and the clause reads LIKE
        // '%%', which matches every row with a non-null value.
        if (!TextUtils.isEmpty(searchText)) {
            searchText = searchText.trim();
            // Single quotes are doubled for the SQL literal: "O'Neil " becomes "O''Neil", giving
            // name LIKE '%O''Neil%'. The % on both sides makes it a substring match on name, sku
            // or productCode.
            searchText = searchText.replace("'", "''");
            query.append(" AND (name LIKE '%").append(searchText).append("%'")
                    .append(" OR sku LIKE '%").append(searchText).append("%'")
                    .append(" OR productCode LIKE '%").append(searchText).append("%')");
        }

        query.append(" ORDER BY ").append(sortOption.orderBy);

        return ActiveAndroid.getDatabase().rawQuery(query.toString(), null);
    }

    /**
     * Moves the shared cursor to the position, then loads the full entity by its id column;
     * returns null if the cursor is missing, the position is out of range or no id column exists.
     */
    private DBProductService getProductAtPosition(int position) {
        Cursor cursor = getCursor();
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }

        final int idIndex = cursor.getColumnIndex("id");
        if (idIndex < 0) {
            return null;
        }

        return SyncableEntity.findById(DBProductService.class, cursor.getInt(idIndex));
    }

    @Override
    protected CursorRequest getCursorRequest() {
        return null;
    }

    public void resetProductSelection() {
        // Runs only when the list exists and the current cursor is valid: scrolls to the top and
        // unchecks every row.
        if (mListView != null && DBManager.isValidCursor(getCursor())) {
            mListView.setSelection(0);
            mListView.clearChoices();
            mListView.requestLayout();
        }
    }

    @Override
    public boolean getBarcodeFromCamera() {
        return false;
    }

    @Override
    public void onSearchQueryChanged(String text) {
        reloadData();
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
    }

    @Override
    public void processScannerInput(String text, boolean fromKeyboard, boolean fromCamera) {
        if (!TextUtils.isEmpty(text)) {
            DBProductService product = DBProductService.findBySku(text.trim(), null);

            EventListener listener = getListener();
            if (product != null && listener != null) {
                mSelectedProduct = product;
                mPendingSelectionProduct = product;
                hideKeyboard();
                if (mScannerSearchBar != null) {
                    mScannerSearchBar.setText("");
                }
                listener.onProductListProductSelected(this, mSelectedProduct);
                return;
            }
        }

        if (mScannerSearchBar != null) {
            mScannerSearchBar.setText(text);
        }

        reloadData();
    }

    @Override
    public void onFormItemVisibilityChanged(FormItem formItem, boolean isVisible) {
    }

    @Override
    public void onFormItemStartEditing(FormItem formItem) {
    }

    @Override
    public void onFormItemEndEditing(FormItem formItem) {
    }

    @Override
    protected void onDataDidChange() {
        super.onDataDidChange();
        // Runs after the base class has handled the new data, so the cursor searched by
        // applyPendingSelection is the new one.
        applyPendingSelection();
    }

    private void applyPendingSelection() {
        DBProductService pendingProduct = mPendingSelectionProduct;
        mPendingSelectionProduct = null;

        if (pendingProduct == null) {
            return;
        }

        selectProductInList(pendingProduct);
    }

    /**
     * Linear scan of the current cursor comparing the mobileId column with the product's mobileId;
     * it moves the cursor and returns false if the list, cursor or column is missing or no row
     * matches.
     */
    private boolean selectProductInList(DBProductService product) {
        if (mListView == null) {
            return false;
        }

        Cursor cursor = getCursor();
        int mobileIdIndex = cursor != null ? cursor.getColumnIndex("mobileId") : -1;
        if (mobileIdIndex < 0) {
            return false;
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            if (!cursor.moveToPosition(i)) {
                continue;
            }

            if (cursor.getLong(mobileIdIndex) == product.mobileId) {
                mSelectedProduct = product;
                mListView.setItemChecked(i, true);
                mListView.setSelection(i);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onFormItemValueChanged(FormItem formItem, Object o) {
        // Only SortOption values from the sort control change the order; the query reloads with
        // the new ORDER BY.
        if (formItem == sortOptionsItem && o instanceof SortOption) {
            mCurrentSortOption = (SortOption) o;
            reloadData();
        }
    }

    /**
     * Without a listener a tap does nothing here. A row whose product cannot be loaded is
     * unchecked. Otherwise the pending selection is cleared so a later reload does not move the
     * check elsewhere, the row is checked, the keyboard hidden and the listener notified.
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            EventListener listener = getListener();
            if (listener == null) {
                return;
            }

            DBProductService product = getProductAtPosition(position);
            if (product == null) {
                mListView.setItemChecked(position, false);
                return;
            }

            mSelectedProduct = product;
            mPendingSelectionProduct = null;

            mListView.setItemChecked(position, true);
            hideKeyboard();

            listener.onProductListProductSelected(InventoryProductListFragment.this, mSelectedProduct);
        }
    };

    /**
     * Any DBProductService data change reloads the list with the current search text and sort
     * option.
     */
    private final BroadcastReceiver mProductDataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadSearchResults();
        }
    };
}
