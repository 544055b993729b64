/*
 * Shows the product catalog as a grid or a one-column list backed by a database cursor, and turns
 * taps, long presses, typed search text and scanned codes into product selections sent to the
 * host's EventListener. Typed text becomes a LIKE condition in searchSelectionFromSearchString,
 * which getDataCursor combines with the category, quick-checkout, display and gift-card filters.
 * Scanned text goes through processScannerInput instead, which matches codes exactly and then adds
 * the product, offers a choice among several matches, searches the server or offers to create the
 * product. View mode, item size and sort order live in SmartShelves and are reapplied by
 * invalidateView, setupInventoryItemSize and setupItemsImagesVisibility. Broadcasts about product,
 * company, layout, camera permission and scanner-device changes reload or reconfigure the views.
 */
package com.velmeren.UI.Modules.Register.Subpages.Inventory.Items;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.AudioManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.ProductsSearchTask;
import com.velmeren.UI.Modules.Inventory.Detail.ProductAddPopupFragment;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.MultipleMatchesFoundPopupFragment;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.SmartShelves;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Components.ScannerSearchView;
import com.velmeren.UI.Shared.Controls.BarcodeScanner;
import com.velmeren.UI.Shared.Controls.FranposCamera;
import com.velmeren.UI.Shared.Controls.ScannerSearchBar;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.UI.Shared.Scanner.Product.DigitalShelfTagScannerDialog;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.Image.ICImageLoader;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.SearchableCursorFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InventoryItemsFragment extends SearchableCursorFragment implements FormItem.EventListener,
                                FranposCamera.CameraCallback, ScannerSearchBar.ScannerSearchBarListener {

    /**
     * Receives the trimmed scan text when it starts with one of the configured marked-card
     * prefixes; such text is never looked up as a product.
     */
    public interface MarkedCardSearchTextEnteredEventListener {
        void onMarkedCardSearchTextEntered(String searchText);
    }

    /**
     * isDefaultAction is false for taps, scans and picks from the multiple-matches popup, and true
     * only on the long-press path when digital tags cannot be registered.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onProductServiceSelected(InventoryItemsFragment parentFragment, DBProductService productService, boolean isDefaultAction);
    }

    protected ScannerSearchBar mScannerSearchBar;
    protected GridView mGridView;

    /**
     * Controls whether the search container is visible, and every focusOnSearch call does nothing
     * while this is false.
     */
    private boolean mShowSearch = true;
    /**
     * Applies only while browsing with no search text: only rows with quickCheckout = 1 are
     * listed. Typed searches ignore it.
     */
    private boolean showOnlyQuickCheckoutItems = true;

    /**
     * SQL condition appended as-is. It is used while browsing, and also during typed searches when
     * no search-specific filter is set.
     */
    private String mAdditionalDisplayFilter;
    /**
     * Used in place of the display filter during typed searches.
     */
    private String mAdditionalSearchFilter;
    /**
     * ANDed onto the exact-code query in processScannerInput, so it affects only scanned or
     * entered codes.
     */
    private String mAdditionalScanFilter;
    /**
     * Inserted inside IN (...) in getDataCursor, so rows whose P.id is listed sort ahead of all
     * others before the chosen sort field applies.
     */
    private String mAdditionalOrderBy;

    private Button mSortOptionsButton;
    private Button mListModeButton;
    private Button mGridModeButton;
    private SegmentedControlFormItem mSortOptionsItem;
    private ViewGroup mSearchContainer;
    /**
     * Flipped by the sort button, and forced back to false by invalidateView whenever smart
     * shelves are disabled.
     */
    private boolean mSortOptionsShown;

    private BarcodeScanner mBarcodeScanner;
    private boolean mShowImages;

    /**
     * Null means no category restriction. Otherwise rows are matched by this id as a segment of
     * categoryPath; see getDataCursor.
     */
    private Integer mCategoryId;

    /**
     * Marked-card detection runs only when this is true and mMarkedCardPrefixes is a non-empty
     * comma-separated list.
     */
    private boolean mMarkedCardSearchingEnabled;
    private MarkedCardSearchTextEnteredEventListener mMarkedCardSearchTextEnteredEventListener;
    private String mMarkedCardPrefixes;

    /**
     * Recomputed on every global layout from whether the view has any visible area on screen. It
     * decides whether a product-data reload also takes search focus.
     */
    private boolean mIsFragmentVisible;
    private ViewTreeObserver.OnGlobalLayoutListener mVisibilityLayoutListener;

    /**
     * Hops to the UI thread before touching the adapter. Focus is taken only when the fragment is
     * on screen, so a hidden instance does not pull focus from the visible page.
     */
    private final BroadcastReceiver mProductServicesChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reloadData();
                    if (mIsFragmentVisible)
                        focusOnSearch(true);
                }
            });
        }
    };

    /**
     * Converts the tapped cursor row to a product through SearchItem and sends it as a non-default
     * selection. With no listener it returns before the search text can be cleared.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (getListener() == null) {
                return;
            }

            Cursor itemCursor = (Cursor) parent.getItemAtPosition(position);
            DBProductService.SearchItem searchItem = new DBProductService.SearchItem().mapFromCursor(itemCursor);
            DBProductService productService = DBProductService.createFromSearchItem(searchItem);
            getListener().onProductServiceSelected(InventoryItemsFragment.this, productService, false);

            if (DBCompany.shouldSearchTextBeClearedIfItemIsAddedToCart()) {
                mScannerSearchBar.clear();
            }
        }
    };

    /**
     * Long press opens the digital shelf tag scanner when tags can be registered for the product.
     * Otherwise it sends a default-action selection. It returns false, meaning not consumed, when
     * the row cannot become a product or no listener is set.
     */
    private final AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Cursor itemCursor = (Cursor) parent.getItemAtPosition(position);
            DBProductService.SearchItem searchItem = new DBProductService.SearchItem().mapFromCursor(itemCursor);
            DBProductService productService = DBProductService.createFromSearchItem(searchItem);

            if (productService == null) {
                return false;
            }

            // Restaurant items get no special long-click handling
            DBCompany.getCurrentBusinessType().isRestaurant();

            if (canRegisterDigitalTags(productService)) {
                DigitalShelfTagScannerDialog.showWithPermission(getChildFragmentManager(), productService);
                return true;
            } else {
                if (getListener() == null) {
                    return false;
                }

                getListener().onProductServiceSelected(InventoryItemsFragment.this, productService, true);

                if (DBCompany.shouldSearchTextBeClearedIfItemIsAddedToCart()) {
                    mScannerSearchBar.clear();
                }

                return true;
            }
        }
    };

    /**
     * Digital tags need a non-restaurant business, a non-matrix product and the company option;
     * all three must hold. It is protected, so subclasses can change the rule.
     */
    protected boolean canRegisterDigitalTags(DBProductService product) {
        return !DBCompany.getCurrentBusinessType().isRestaurant() &&
               !product.isMatrix &&
               DBCompany.canRegisterDigitalTags();
    }

    /**
     * The toggle takes effect through invalidateView, which hides the search bar and shows the
     * sort control while options are shown.
     */
    private View.OnClickListener mSortOptionsButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSortOptionsShown = !mSortOptionsShown;
            invalidateView();
        }
    };

    private int getSelectedColor() {
        return getResources().getColor(com.velmeren.isskit.R.color.ic_theme_selected_color);
    }

    private int getPrimaryColor() {
        return getResources().getColor(com.velmeren.isskit.R.color.ic_theme_primary_color);
    }

    /**
     * Colours the button for the active mode with the selected colour and the other button with
     * the primary colour.
     */
    private void setupViewModeButtons(SmartShelves.ViewMode viewMode) {
        int selectedColor = getSelectedColor();
        int primaryColor = getPrimaryColor();
        SmartShelves.ViewMode listViewMode = SmartShelves.ViewMode.List;
        mListModeButton.setTextColor(viewMode == listViewMode ? selectedColor : primaryColor);
        SmartShelves.ViewMode gridMode = SmartShelves.ViewMode.Grid;
        mGridModeButton.setTextColor(viewMode == gridMode ? selectedColor : primaryColor);
    }

    /**
     * Returns early when the stored mode already matches, so the adapter is not reset needlessly.
     * The image flag is recomputed before setupInventoryItemSize re-sets the adapter, because new
     * cells read mShowImages when createItemView builds them.
     */
    private void setViewMode(SmartShelves.ViewMode viewMode) {
        if (viewMode.equals(SmartShelves.getViewMode())) {
            return;
        }

        SmartShelves.setViewMode(viewMode);
        setupViewModeButtons(viewMode);

        setupItemsImagesVisibility();
        setupInventoryItemSize();
        invalidateView();
    }

    private final View.OnClickListener mListModeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setViewMode(SmartShelves.ViewMode.List);
        }
    };

    private final View.OnClickListener mGridModeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setViewMode(SmartShelves.ViewMode.Grid);
        }
    };

    /**
     * Both values are stored even when disabled; processScannerInput checks the flag and the
     * prefixes together.
     */
    public void enabledMarkedCardSearching(boolean enable, String cardPrefixes) {
        mMarkedCardSearchingEnabled = enable;
        mMarkedCardPrefixes = cardPrefixes;
    }

    public void setAdditionalScanFilter(String additionalScanFilter) {
        mAdditionalScanFilter = additionalScanFilter;
    }

    public void setAdditionalDisplayFilter(String additionalDisplayFilter) {
        mAdditionalDisplayFilter = additionalDisplayFilter;
    }

    public void setAdditionalSearchFilter(String additionalSearchFilter) {
        mAdditionalSearchFilter = additionalSearchFilter;
    }

    public void setAdditionalOrderBy(String additionalOrderBy) {
        mAdditionalOrderBy = additionalOrderBy;
    }

    /**
     * Equal ids, including both null, return without clearing the search text. Any real change
     * clears the search bar and reloads, so this must run after onCreateView.
     */
    public void setCategoryId(Integer categoryId) {
        if ((mCategoryId != null && mCategoryId.equals(categoryId)) || (mCategoryId == null && categoryId == null)) {
            return;
        }

        mCategoryId = categoryId;
        mScannerSearchBar.clear();
        reloadData();
    }

    public void setShowOnlyQuickCheckoutItems(boolean showOnlyQuickCheckoutItems) {
        this.showOnlyQuickCheckoutItems = showOnlyQuickCheckoutItems;
    }

    /**
     * Called by the base class with true or false to register or unregister all five receivers
     * together. The permission result is cleared inside its receiver once it matches the camera
     * request.
     */
    @Override
    protected void observeBroadcasts(boolean enabled) {
        super.observeBroadcasts(enabled);
        BroadcastManager.observeBroadcast(enabled, SyncableEntity.getDataDidChangeEventName(DBProductService.class),
                mProductServicesChangedReceiver);
        BroadcastManager.observeBroadcast(enabled, "APP_ITEMS_LAYOUT_CHANGED",
                mItemsLayoutSettingsChangedReceiver);
        BroadcastManager.observeBroadcast(enabled, SyncableEntity.getDataDidChangeEventName(DBCompany.class),
                mCompanyChangedReceiver);
        BroadcastManager.observeStickyBroadcast(enabled, "RUNTIME_PERMISSION_GRANTED",
                permissionGrantedReceiver);
        BroadcastManager.observeBroadcasts(enabled, mScannerDeviceRegistered, "KES_DEVICE_CHANGED");
    }

    /**
     * Company settings decide the image flag, so it is recomputed before the reload rebinds the
     * cells.
     */
    private BroadcastReceiver mCompanyChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setupItemsImagesVisibility();

            // Item images may be unavailable based on the company settings,
            // so make sure to reload data
            reloadData();
        }
    };

    private BroadcastReceiver mItemsLayoutSettingsChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setupInventoryItemSize();
        }
    };

    /**
     * Column width comes from the SmartShelves item-size dimension. Re-setting the adapter
     * discards existing cells, so createItemView rebuilds them at the new size. It does nothing
     * before the grid exists.
     */
    public void setupInventoryItemSize() {
        if (mGridView != null) {
            int gridCellSize = getResources().getDimensionPixelSize(SmartShelves.getItemSize().getSize());
            mGridView.setColumnWidth(gridCellSize);
            mGridView.setAdapter(getCursorAdapter());
        }
    }

    /**
     * Rebuilds the search bar's key-event scanner after a device change. It is skipped when the
     * view does not exist yet.
     */
    private BroadcastReceiver mScannerDeviceRegistered = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mScannerSearchBar != null) {
                mScannerSearchBar.initializeKeyEventScanner();
            }
        }
    };

    /**
     * Does nothing before the view exists, after detachment from the activity, or while search is
     * hidden.
     */
    public void focusOnSearch(boolean closeKeyboard) {
        if (mScannerSearchBar != null && getActivity() != null && mShowSearch) {
            mScannerSearchBar.focusOnSearch(closeKeyboard);
        }
    }

    @Override
    public void onResume () {
        super.onResume();

        // The cursor released in onPause is replaced here by a fresh query.
        mScannerSearchBar.focusOnSearchWithDelay();
        reloadData();
    }

    @Override
    public void onPause() {
        super.onPause();

        focusOnSearch(false);
        // Dropping the cursor while paused releases it. CursorAdapter.changeCursor closes the old
        // cursor, and onResume reloads.
        getCursorAdapter().changeCursor(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_inventory_items, container, false);
        // The grid must be assigned before setupInventoryItemSize runs, because that method skips
        // work while mGridView is null.
        mGridView = (GridView) view.findViewById(R.id.inventoryItemsGrid);
        setupItemsImagesVisibility();
        setupInventoryItemSize();

        mScannerSearchBar = (ScannerSearchBar)view.findViewById(R.id.scannerSearchBar);

        mSortOptionsButton = (Button) view.findViewById(R.id.sort_options_button);
        mSortOptionsItem = (SegmentedControlFormItem) view.findViewById(R.id.sort_options_item);
        mListModeButton = (Button) view.findViewById(R.id.list_mode_button);
        mGridModeButton = (Button) view.findViewById(R.id.grid_mode_button);
        mSearchContainer = (ViewGroup) view.findViewById(R.id.search_container);

        mGridView.setLongClickable(true);
        mGridView.setOnItemClickListener(mOnItemClickListener);
        mGridView.setOnItemLongClickListener(mOnItemLongClickListener);
        mSortOptionsButton.setOnClickListener(mSortOptionsButtonClickListener);
        mListModeButton.setOnClickListener(mListModeButtonClickListener);
        mGridModeButton.setOnClickListener(mGridModeButtonClickListener);

        // The segmented control offers every SortOption and starts on the persisted one. Changes
        // arrive in onFormItemValueChanged.
        mSortOptionsItem.setOptionsModels(Arrays.asList(SmartShelves.SortOption.values()));
        mSortOptionsItem.setValue(SmartShelves.getSortOption());
        mSortOptionsItem.setListener(this);

        mScannerSearchBar.setScannerSearchBarListener(this);

        // Detecting if fragment is visible on screen.
        final ViewTreeObserver observer = view.getRootView().getViewTreeObserver();

        // Kept in a field so onDestroyView can remove it and clear the reference.
        mVisibilityLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // getGlobalVisibleRect returns false when no part of the view is visible on
                // screen.
                mIsFragmentVisible = view.getGlobalVisibleRect(r);
            }
        };
        observer.addOnGlobalLayoutListener(mVisibilityLayoutListener);

        setupViewModeButtons(SmartShelves.getViewMode());

        return view;
    }

    @Override
    public void onDestroyView() {
        // Removal happens only while an activity is attached, and the field is nulled so it is
        // never removed twice.
        if (mVisibilityLayoutListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver()
                    .removeOnGlobalLayoutListener(mVisibilityLayoutListener);
            mVisibilityLayoutListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSearchQueryChanged(String searchString) {
        // Clears the grid selection before the base class runs the new query, so a position from
        // the old results is not carried into the new list.
        AdapterView adapterView = getAdapterView();
        if (adapterView != null) {
            adapterView.setSelection(AdapterView.INVALID_POSITION);
        }

        super.onSearchQueryChanged(searchString);
    }

    /**
     * List mode always shows images. Grid mode shows them only when the company enables it, so
     * grid mode with no current company shows none.
     */
    public void setupItemsImagesVisibility() {
        DBCompany company = DBCompany.currentCompany();
        mShowImages = (company != null && company.showCategoryAndProductImagesOnRegister) ||
                      SmartShelves.getViewMode() == SmartShelves.ViewMode.List;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    /**
     * Does nothing before the view exists. For example, with shelves enabled, the sort toggle on
     * and a non-selfCheckout config, the grid and the three buttons are visible and the search bar
     * is INVISIBLE. With shelves disabled, the grid and buttons are GONE and the search bar shows.
     */
    public void invalidateView() {
        if (getView() == null) { return; }

        if (!SmartShelves.isEnabled()) {
            mSortOptionsShown = false;
        }

        boolean shouldShowGrid    = SmartShelves.isEnabled();
        boolean shouldShowOptions = (mSortOptionsShown && shouldShowGrid);
        boolean shouldShowButtons = (!Settings.isAppConfig("selfCheckout"));

        mGridView.setVisibility(shouldShowGrid ? View.VISIBLE : View.GONE);
        // AUTO_FIT uses the column width from setupInventoryItemSize; list mode uses exactly one
        // column.
        mGridView.setNumColumns(
            SmartShelves.getViewMode() == SmartShelves.ViewMode.Grid ?
            GridView.AUTO_FIT : 1
        );

        // INVISIBLE rather than GONE keeps the bar's layout space while the sort options are
        // shown.
        mScannerSearchBar.setVisibility(shouldShowOptions ? View.INVISIBLE : View.VISIBLE);
        mSortOptionsItem.setHidden(!shouldShowOptions);
        mSortOptionsButton.setTextColor(shouldShowOptions ?
                getSelectedColor() : getPrimaryColor());
        mSortOptionsButton.setVisibility((shouldShowGrid && shouldShowButtons) ? View.VISIBLE : View.GONE);
        mListModeButton.setVisibility((shouldShowGrid && shouldShowButtons) ? View.VISIBLE : View.GONE);
        mGridModeButton.setVisibility((shouldShowGrid && shouldShowButtons) ? View.VISIBLE : View.GONE);

        mSearchContainer.setVisibility(mShowSearch ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean shouldLoadSearchResults() {
        return mScannerSearchBar.shouldLoadSearchResults();
    }

    /**
     * Runs for scanned, photographed or entered codes. allowRemoteSearch is false on the retries
     * after a server search or a new product, so those retries can never offer another server
     * search.
     */
    @Override
    public void processScannerInput(String searchText, boolean allowRemoteSearch, boolean allowAddNewProduct) {
        searchText = searchText.trim();

        // Whitespace-only input is trimmed to empty and ignored.
        if (TextUtils.isEmpty(searchText)) {
            return;
        }

        // If text in marked card format is entered in the search box
        if (mMarkedCardSearchingEnabled && !TextUtils.isEmpty(mMarkedCardPrefixes)) {
            boolean isMarkedCardNumberEntered = false;
            // Prefixes are split on commas without trimming. For example, with "MC,99" the text
            // "99123" matches "99", the bar is cleared and the listener gets "99123".
            String[] prefixArray = mMarkedCardPrefixes.split(",");

            // Check if the search string is a valid marked card
            for(String prefix : prefixArray) {
                if (searchText.startsWith(prefix)) {
                    isMarkedCardNumberEntered = true;
                    break;
                }
            }

            if (isMarkedCardNumberEntered) {
                mScannerSearchBar.setText("");

                if (mMarkedCardSearchTextEnteredEventListener != null) {
                    mMarkedCardSearchTextEnteredEventListener.onMarkedCardSearchTextEntered(searchText);
                }
                return;
            }
        }

        // The first value is the code used for lookup. The second is an optional price that
        // overrides the product's price only when it is a real number.
        Pair<String, Double> parsedResult = ScannerSearchView.parseSearchString(searchText);
        final String expandedSearchText = parsedResult.first;
        Double predefinedPrice = parsedResult.second;

        String selection;
        String[] selectionArgs;
        if (!TextUtils.isEmpty(mAdditionalScanFilter)) {
            // Wrapping tags in commas makes the LIKE pattern match whole tag entries only. For
            // example, tags "a,b12,c" become ",a,b12,c,", which matches "%,b12,%" but not
            // "%,b1,%".
            selection = "(sku = ? OR purchasingSku = ? OR productCode = ? OR (',' || tags || ',') LIKE ?) AND " + mAdditionalScanFilter;
        } else {
            selection = "(sku = ? OR purchasingSku = ? OR productCode = ? OR (',' || tags || ',') LIKE ?)";
        }

        // In String.format, %% produces a literal %, so the fourth argument becomes %,CODE,%.
        selectionArgs = new String[] { expandedSearchText, expandedSearchText, expandedSearchText, String.format("%%,%s,%%", expandedSearchText) };

        List<DBProductService.SearchItem> items = DBProductService.searchProductsWithCombinations(selection, selectionArgs);

        // Discount barcode is possibly scanned, which should not be added to inventory
        if (items.isEmpty() && (ScannerSearchView.parseDiscountBarcode(searchText) ||
                                ScannerSearchView.parseCustomerQrCode(searchText) ||
                                ScannerSearchView.parseMarketingCampaignBarcode(searchText))) {
            // These special barcode checks run only after the product lookup found nothing, so a
            // product with the same code wins. On a match the bar is cleared silently.
            mScannerSearchBar.setText("");
            return;
        }

        // if we've found exactly one item, add it to the order automatically
        if (!items.isEmpty() && items.size() <= 1) {
            // Exactly one match: a predefined price is applied, then a not-for-sale item shows an
            // error and anything else is added to the order.
            DBProductService model = DBProductService.createFromSearchItem(items.get(0));

            if (model != null) {
                if (predefinedPrice != null && !predefinedPrice.isNaN()) {
                    model.predefinedPrice = predefinedPrice;
                }

                if (model.isNotForSale) {
                    ICAlertDialog.error(LocalizationManager.getString(R.string.item_is_not_for_sale),
                                        LocalizationManager.getString(R.string.item_is_not_for_sale_description,
                                                                      model.name,
                                                                      model.sku));
                } else {
                    addProductToOrder(model, expandedSearchText);
                }
            }
            else {
                LogManager.log("Scanned product with code '%s' can't be resolved, search item id: %s", expandedSearchText, items.get(0).id);
                AudioManager.scanError();
                showScannedItemNotFound(expandedSearchText);
            }
        }
        else {
            // Zero or several matches both play the error sound before their own handling.
            AudioManager.scanError();

            // Server search is offered only when nothing matched, the caller allows it and
            // ProductsSearchTask reports it as needed. The buttons then search the server, cancel
            // while clearing and refocusing, or start the add-product flow.
            if (items.isEmpty() && allowRemoteSearch && ProductsSearchTask.isRemoteSearchNeeded(expandedSearchText)) {
                ICAlertDialog.confirm(String.format("Item with code '%s' not found", expandedSearchText),
                        LocalizationManager.getString(R.string.register_inventory_remote_search_confirm),
                        R.string.search_on_server,
                        R.string.app_general_cancel,
                        R.string.product_add,
                        (dialog, which) -> {
                            executeProductSearchTask(expandedSearchText);
                        }, (dialog, which) -> {
                            mScannerSearchBar.clear();
                            focusOnSearch(true);
                        }, (dialog, which) -> {
                            addProductToCatalog(expandedSearchText);
                        });
            }
            else {
                // Without server search, a local not-found result shakes the search field and
                // offers to add the product. The dismiss listener clears and refocuses the search,
                // whichever button was pressed.
                getCursorAdapter().notifyDataSetChanged();

                if (items.isEmpty()) {
                    mScannerSearchBar.getSearchTextView().startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.default_shake));
                }

                if (items == null || items.size() == 0) {
                    ICAlertDialog.confirm(String.format("Item with code '%s' not found", expandedSearchText),
                            LocalizationManager.getString(R.string.product_add_prompt, expandedSearchText),
                            R.string.cancel,
                            R.string.product_add,
                            (dialog, which) -> {
                                // do nothing;
                            }, (dialog, which) -> {
                                addProductToCatalog(expandedSearchText);
                            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mScannerSearchBar.clear();
                                    focusOnSearch(true);
                                }
                            });
                }
                else {
                    // Several matches open a picker. The chosen product is added with the same
                    // scan text, so its quantity is derived the same way as for a single match.
                    MultipleMatchesFoundPopupFragment popupFragment = new MultipleMatchesFoundPopupFragment();
                    popupFragment.setMessage(String.format("'%s'", expandedSearchText));
                    popupFragment.setItems(items);
                    popupFragment.setListener(new MultipleMatchesFoundPopupFragment.EventListener() {
                        @Override
                        public void onProductServiceSelected(DBProductService productService) {
                            addProductToOrder(productService, expandedSearchText);
                        }
                    });
                    popupFragment.show(getChildFragmentManager(), "ProductPicker");
                }
            }
        }
    }

    private void showScannedItemNotFound(String itemCode) {
        // ICAlertDialog.error may return null, in which case no dismiss handler is attached.
        AlertDialog dialog = ICAlertDialog.error(LocalizationManager.getString(R.string.scanned_item_not_found_format, itemCode));
        if (dialog == null) { return; }
        dialog.setOnDismissListener((dialogInterface) -> {
            mScannerSearchBar.clear();
            focusOnSearch(true);
        });
    }

    /* ACTIONS / UTILS */

    private void addProductToCatalog(final String searchText) {
        // Requires an attached activity and a view. The current user, or a manager entering a
        // pincode, must hold ADD_PRODUCTS_AT_REGISTER before the add popup opens with the code as
        // its initial SKU.
        if (getActivity() == null || getView() == null) {
            return;
        }

        PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(), DBAccessPermissionRules.ADD_PRODUCTS_AT_REGISTER,
                R.string.enter_managers_pincode_to_add_products,
                R.string.user_has_no_permissions_to_add_products,
                new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee result) {
                        ProductAddPopupFragment productAddPopupFragment = new ProductAddPopupFragment();
                        productAddPopupFragment.setInitialSku(searchText);
                        productAddPopupFragment.setListener((newItem) -> {
                            onNewProductAdded(newItem);
                        });

                        productAddPopupFragment.show(getParentFragmentManager(), "ProductAddPopupFragment");
                    }
                }, getChildFragmentManager());
    }

    /**
     * A new not-for-sale item is ignored. Otherwise the list reloads and an accepted prompt
     * re-runs the scan with the new SKU, with server search off so no further prompt can appear.
     */
    private void onNewProductAdded(DBProductService itemModel) {
        if (itemModel.isNotForSale){
            return;
        }

        reloadData();
        getCursorAdapter().notifyDataSetChanged();
        focusOnSearch(true);

        // prompt the user to add the new item to the cart
        ICAlertDialog.confirm(LocalizationManager.getString(R.string.app_general_success),
                LocalizationManager.getString(R.string.add_to_cart_prompt, itemModel.name),
                R.string.cancel,
                R.string.add_to_cart,
                (dialog, which) -> {
                    // do nothing;
                }, (dialog, which) -> {
                    processScannerInput(itemModel.sku, false, false);
                });
    }

    /**
     * The task is built now but executed through ThreadsHelper on the UI thread. Its completion
     * handler dismisses the progress dialog before any other step.
     */
    private void executeProductSearchTask(String searchText) {
        ICProgressDialog.show(R.string.please_wait, R.string.register_inventory_remote_searching);

        ThreadsHelper.runOnUiThread(new ProductsSearchTask(searchText, new ProductsSearchTask.ProductsSearchCompletionListener() {
            @Override
            public void onProductsSearchCompleted(boolean success, String errorMessage) {
                ICProgressDialog.dismiss();

                // A missing adapter ends the handling here, after the progress dialog is already
                // dismissed.
                if (getCursorAdapter() == null) {
                    return;
                }

                reloadData();
                getCursorAdapter().notifyDataSetChanged();

                // Rerun locally with server search off, so a code that is still missing leads to
                // the local not-found dialog instead of another server prompt.
                processScannerInput(searchText, false, false);
                focusOnSearch(true);

                if (!success) {
                    ICAlertDialog.toastError(errorMessage);
                }
            }
        })::execute);
    }

    /**
     * Sends the same product getQuantityForScannedProduct(searchText) times, each as a separate
     * non-default selection; the quantity is re-read at every loop check. A quantity of zero sends
     * nothing but still clears the bar.
     */
    private void addProductToOrder(DBProductService model, String searchText) {
        if (getListener() == null) { return; }

        for (int ix = 0; ix < model.getQuantityForScannedProduct(searchText); ++ ix) {
            getListener().onProductServiceSelected(this, model, false);
        }

        mScannerSearchBar.clear();
        mScannerSearchBar.focusOnSearchWithDelay();
    }

    /**
     * The host's listener must implement InventoryItemsFragment.EventListener, or this cast throws
     * ClassCastException.
     */
    @Override
    public InventoryItemsFragment.EventListener getListener() {
        return (InventoryItemsFragment.EventListener) super.getListener();
    }

    /* DATA */

    @Override
    protected CursorFragment.CursorRequest getCursorRequest() {
        return null;
    }

    /**
     * Two modes: with search text the condition is used as-is, and without it the quick-checkout
     * and category filters apply. For example, browsing category 12 with quick checkout on and
     * gift cards disabled gives "quickCheckout = 1 AND categoryPath LIKE '%/12/%' AND isGiftCard =
     * 0".
     */
    @Override
    protected Cursor getDataCursor(String searchQuery) {
        List<String> wheres = new ArrayList<>();

        if (!TextUtils.isEmpty(searchQuery)) {
            wheres.add(searchQuery);

            if (!TextUtils.isEmpty(mAdditionalSearchFilter)) {
                wheres.add(mAdditionalSearchFilter);
            } else if (!TextUtils.isEmpty(mAdditionalDisplayFilter)) {
                wheres.add(mAdditionalDisplayFilter);
            }

            // During searches the category applies only when the company search type limits
            // results to the selected category.
            if (DBCompany.getProductSearchType() == DBCompany.ProductSearch.SearchSelectedCategories && mCategoryId != null) {
                // Slashes on both sides make category 12 match "/3/12/" but not "/112/" or
                // "/120/".
                wheres.add(String.format("categoryPath LIKE '%%/%s/%%'", String.valueOf(mCategoryId)));
            }
        } else {
            if (this.showOnlyQuickCheckoutItems) {
                wheres.add("quickCheckout = 1");
            }

            if (!TextUtils.isEmpty(mAdditionalDisplayFilter)) {
                wheres.add(mAdditionalDisplayFilter);
            }

            if (mCategoryId != null) {
                wheres.add(String.format("categoryPath LIKE '%%/%s/%%'", String.valueOf(mCategoryId)));
            }
        }

        // Gift cards are hidden in both modes when the company has gift-card processing off. With
        // no current company they stay listed.
        DBCompany company = DBCompany.currentCompany();
        if (company != null && !company.isGiftCardProcessingEnabled()) {
            wheres.add("isGiftCard = 0");
        }

        // The delegate hands each condition back unchanged, so this is a plain AND join of the
        // collected strings.
        String where = ListHelper.join(wheres, " AND ", new ListHelper.ItemDelegate<String,Object>() {
            @Override
            public Object getItem(String s) {
                return s;
            }
        });

        String sortField = SmartShelves.getSortOption().orderBy;
        String orderBy;
        if (!TextUtils.isEmpty(mAdditionalOrderBy)) {
            // For example, mAdditionalOrderBy "3,7" with sort field "name" gives "CASE WHEN P.id
            // IN (3,7) THEN 0 ELSE 1 END, P.name", which puts ids 3 and 7 first and the rest by
            // name.
            orderBy = String.format("CASE WHEN P.id IN (%s) THEN 0 ELSE 1 END, P.%s", mAdditionalOrderBy, sortField);
        } else {
            orderBy = sortField;
        }

        return DBProductService.getSearchProductsCursor(where, orderBy);
    }

    /* Item View */

    @Override
    protected AdapterView getAdapterView() {
        return mGridView;
    }

    /* BARCODE */

    @Override
    public boolean getBarcodeFromCamera() {
        // Returns true whenever a view and a camera exist, even if only permission was requested.
        // In that case isCameraOpenRequested lets permissionGrantedReceiver open the scanner after
        // a grant.
        final View view = getView();

        if (view != null && FranposCamera.isAvailable(getActivity())) {
            if (FranposCamera.hasCameraPermission(getActivity())) {
                mBarcodeScanner = new BarcodeScanner(view.getContext(), this, this);
                mBarcodeScanner.scanBarcode(getActivity());
            } else {
                FranposCamera.requestCameraPermission(getActivity());
                isCameraOpenRequested = true;
            }

            return true;
        }

        return false;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the scanner created by the most recent camera request, if any.
        if (mBarcodeScanner != null) {
            mBarcodeScanner.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPhotoTaken(Bitmap cameraBitmap, String text) {
        // Recognised camera text is handled like a scan with server search allowed.
        processScannerInput(text, true, false);
    }

    /**
     * Set when camera permission is requested; cleared only after a grant leads to the scanner
     * opening.
     */
    boolean isCameraOpenRequested = false;
    private final BroadcastReceiver permissionGrantedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final View view = getView();
            // Ignored unless the view exists, the fragment is visible and a camera request is
            // pending.
            if (view == null || !isVisible() || !isCameraOpenRequested) { return; }

            int requestId = (intent != null) ? intent.getIntExtra("EXTRA_RUNTIME_PERMISSION_REQUEST_ID", 0): 0;
            if (requestId != FranposCamera.REQUEST_CAMERA_PERMISSION_ID) { return; }
            // Cleared only after the request id matches the camera, so results for other
            // permission requests stay available to their own receivers.
            BroadcastManager.clearStickyBroadcast("RUNTIME_PERMISSION_GRANTED");

            int[] results = intent.getIntArrayExtra("EXTRA_RUNTIME_PERMISSIONS_GRANT_RESULTS");
            if (results == null) { return; }

            boolean isGranted = false;
            // Any single granted entry counts as granted. A denial shows a toast and leaves the
            // request flag set.
            for (int result: results) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    isGranted = true;
                    break;
                }
            }

            if (!isGranted) {
                ICAlertDialog.toastMessage(R.string.camera_permission_not_granted);
                return;
            }

            mBarcodeScanner = new BarcodeScanner(view.getContext(), InventoryItemsFragment.this, InventoryItemsFragment.this);
            mBarcodeScanner.scanBarcode(getActivity());
            isCameraOpenRequested = false;
        }
    };

    /* VIEW HOLDER */

    public static class ViewHolder {
        /**
         * Fields are null when the inflated grid or list layout lacks that view; bindView checks
         * the duration, description and price views before use.
         */
        public final View mView;
        public final NetworkImageView mImageView;
        public final TextView mTitleTextView;
        public final TextView mSaleLabelTextView;
        public final TextView mImageOverlayText;
        public final TextView mDescriptionTextView;
        public final TextView mPriceTextView;
        public final View mCategoryColorView;
        public final TextView mDurationTextView;

        public ViewHolder(View view) {
            mView = view;
            mImageView = (NetworkImageView) view.findViewById(R.id.itemImageView);
            mTitleTextView = (TextView) view.findViewById(R.id.titleTextView);
            mSaleLabelTextView = (TextView) view.findViewById(R.id.saleLabelTextView);
            mImageOverlayText = (TextView) view.findViewById(R.id.imageTextOverlay);
            mDescriptionTextView = (TextView) view.findViewById(R.id.descriptionTextView);
            mPriceTextView = (TextView) view.findViewById(R.id.priceTextView);
            mCategoryColorView = view.findViewById(R.id.categoryColorView);
            mDurationTextView = (TextView) view.findViewById(R.id.durationTextView);
        }
    }

    /**
     * For example, if the size dimension resolves to 200 px and Medium to 150 px, a grid with
     * images gets a 200×200 image frame. A grid without images gets a cell 200 wide and min(200,
     * 150) = 150 tall.
     */
    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        boolean isGrid = SmartShelves.getViewMode() == SmartShelves.ViewMode.Grid;

        View view = LayoutInflater.from(context).inflate(isGrid ?
                R.layout.item_inventory_product_grid : R.layout.item_inventory_product_list, parent, false);

        if (isGrid) {
            int itemSize = getResources().getDimensionPixelSize(SmartShelves.getItemSize().getSize());

            if (mShowImages) {
                View imageWrapper = view.findViewById(R.id.categoryImageBorder);
                ViewGroup.LayoutParams layoutParams = imageWrapper.getLayoutParams();
                layoutParams.width = itemSize;
                layoutParams.height = itemSize;
                imageWrapper.setLayoutParams(layoutParams);
            } else {
                // The view was inflated against its parent, so it already carries layout params to
                // adjust.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                int maxSize = getResources().getDimensionPixelSize(SmartShelves.GridItemSize.Medium.getSize());
                layoutParams.width = itemSize;
                layoutParams.height = Math.min(itemSize, maxSize);
                view.setLayoutParams(layoutParams);
            }
        }

        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);

        return view;
    }

    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        // Each row is loaded into a full DBProductService. The category button colour is read from
        // the cursor separately as a fallback.
        ViewHolder holder = (ViewHolder) view.getTag();

        DBProductService model = new DBProductService();

        final int buttonColorIndex = cursor.getColumnIndex("categoryButtonColor");

        model.loadFromCursor(cursor);

        // Service time appears only for services that have a serviceTime and are not
        // boarding-type.
        boolean containServiceTime = (model.serviceTypeId != null) && model.isBoardingType();
        boolean showServiceTime = model.isService && (model.serviceTime != null) && !containServiceTime;

        if (mShowImages) {
            holder.mTitleTextView.setText(model.name);
            // Clears the image left from a recycled cell before a new URL is set, or the old
            // picture could show.
            holder.mImageView.setImageUrl(null, null);

            if (model.imageUrl != null) {
                ICImageLoader imageLoader = ImageLoadingManager.getImageLoader();
                holder.mImageView.setImageUrl(model.imageUrl, imageLoader);
                holder.mImageView.setVisibility(View.VISIBLE);

                holder.mImageOverlayText.setText(null);
            }
            else {
                holder.mImageView.setVisibility(View.GONE);
                // Without an image URL, placeholder text built from the name replaces the picture.
                holder.mImageOverlayText.setText(DBProductService.placeholderFromName(model.name));
            }
        } else {
            holder.mImageView.setVisibility(View.GONE);

            // Small items use the smaller fixed font; every other size uses the second one.
            int font_size = SmartShelves.getItemSize() == SmartShelves.GridItemSize.Small ?
                    R.dimen.fixed_medium_font_size : R.dimen.fixed_medium_font_size_2;
            holder.mImageOverlayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(font_size));
            holder.mImageOverlayText.setText(model.name);
        }

        holder.mSaleLabelTextView.setVisibility(model.isActiveSale() ? View.VISIBLE : View.GONE);
        holder.mTitleTextView.setVisibility(mShowImages ? View.VISIBLE : View.GONE);

        if (holder.mDurationTextView != null) {
            holder.mDurationTextView.setVisibility(showServiceTime ? View.VISIBLE : View.GONE);
            // 18 sp on tablets and 12 sp elsewhere.
            holder.mDurationTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ICDevice.isTablet() ? 18.0f: 12.0f);
            holder.mDurationTextView.setText(showServiceTime ? model.getFormattedServiceTime() : "");
        }

        if (holder.mDescriptionTextView != null) {
            holder.mDescriptionTextView.setText(model.getDetailedDescription());
        }

        if (holder.mPriceTextView != null) {
            // Product groups show a "from" price taken from the lowest price in the group.
            if (model.isProductGroup()) {
                String priceString = Money.formatCurrency(model.getLowestPriceInGroup());
                holder.mPriceTextView.setText(LocalizationManager.getString(R.string.product_group_from_price, priceString));
            } else {
                holder.mPriceTextView.setText(Money.formatCurrency(model.getPrice()));
            }
        }

        // Colour applies only when no image is displayed. The product's own colour wins unless it
        // is null or -1, and the category column is used next. A value of -1 means no colour.
        Integer buttonColor = null;
        if (!mShowImages || model.imageUrl == null) {
            if (model.buttonColor != null && model.buttonColor != -1) {
                buttonColor = model.buttonColor;
            }
            else if (!cursor.isNull(buttonColorIndex)) {
                buttonColor = cursor.getInt(buttonColorIndex);
            }
        }

        if (buttonColor != null && buttonColor != -1) {
            // For example, 0xFF336699 is masked to "#336699", and the replace gives "#B3336699",
            // which keeps the RGB and puts B3 in the alpha byte so the colour is partly
            // transparent.
            String colorString = String.format("#%06X", (0xFFFFFF & buttonColor));
             holder.mCategoryColorView.setBackgroundColor(Color.parseColor(colorString.replace("#", "#B3")));
        }
        else {
            holder.mCategoryColorView.setBackground(null);
        }
    }

    @Override
    public TextView getSearchTextView() {
        return mScannerSearchBar.getSearchTextView();
    }

    @Override
    protected String searchSelectionFromSearchString(String query) {
        // Empty search text produces no condition.
        if (TextUtils.isEmpty(query)) {
            return null;
        }

        // Escape single quotes so the query stays a valid SQL string literal
        String escapedQuery = query.replace("'", "''");

        String singleWordSQLValue = "'%" + escapedQuery + "%'";
        // Runs of non-word characters become %. For example, "red cap" gives name LIKE
        // '%red%cap%', which matches "red baseball cap", while keywords and tags use '%red cap%'
        // and sku and productCode use the prefix pattern 'red cap%'.
        String multiWordSQLValue = "'%" + escapedQuery.replaceAll("[\\W]+", "%") + "%'";
        String skuSQLValue = "'" + escapedQuery + "%'";

        return String.format("(name LIKE %s OR keywords LIKE %s OR tags LIKE %s OR sku LIKE %s OR productCode LIKE %s)",
                multiWordSQLValue, singleWordSQLValue, singleWordSQLValue, skuSQLValue, skuSQLValue);
    }

    /* FORM ITEM EVENT LISTENER */

    @Override
    public void onFormItemValueChanged(FormItem formItem, Object value) {
        // Only the sort control is handled: the choice is persisted in SmartShelves and the list
        // reloaded.
        if (formItem == mSortOptionsItem) {
            SmartShelves.setSortOption((SmartShelves.SortOption) value);
            reloadData();
        }
    }

    @Override
    public void onFormItemEndEditing(FormItem formItem) {

    }

    @Override
    public void onFormItemStartEditing(FormItem formItem) {

    }

    @Override
    public void onFormItemVisibilityChanged(FormItem formItem, boolean visible) {
        // Search focus returns when a form item is hidden, such as the sort control closing.
        if (!visible) {
            focusOnSearch(true);
        }
    }

    public void resetToInitialState() {
        // Does nothing before the view exists.
        if (mScannerSearchBar != null) {
            mScannerSearchBar.setText("");
            reloadData();
        }
    }

    public void setShowSearch(boolean showSearch) {
        mShowSearch = showSearch;
        // Before the view exists invalidateView returns early, but the stored value is applied
        // later by onViewCreated.
        invalidateView();
    }

    public void setMarkedCardSearchTextEnteredEventListener(MarkedCardSearchTextEnteredEventListener listener) {
        mMarkedCardSearchTextEnteredEventListener = listener;
    }
}
