/*
 * Shows where a scanned or typed SKU is stocked across store locations, next to the locally stored
 * details of that product. A query from a scan, the search bar or setSearchQuery goes through
 * runSearch, which stops any earlier request and starts a SearchTask. That task parses the
 * server's JSON into ResponseModel rows and calls back into this fragment as its listener.
 * onTaskFinished splits the rows into the employee's permitted stores and all others, each group
 * under a header row, and hands them to SearchResultsAdapter. A three-value State decides which
 * views are visible, and each setState notifies the EventListener, when one is set, and then
 * redraws.
 */
package com.velmeren.UI.Modules.Register.Subpages.SearchInventory;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCategory;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeLocationsMap;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.HtmlTextBuilder;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.ScannerSearchBar;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.isskit.Helpers.Image.ICImageLoader;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;
import com.velmeren.isskit.Webservice.WebTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchInventoryFragment extends FormFragment implements WebTask.WebTaskListener, ScannerSearchBar.ScannerSearchBarListener {
    /**
     * DEFAULT is idle with the search field enabled; LOADING lasts while a request runs and
     * disables the field; RESULTS follows a shown response, including one with no rows.
     */
    public enum State {
        DEFAULT,
        LOADING,
        RESULTS
    }

    /**
     * Contract for the host. getListener casts the base class's listener to this type, so a host
     * listener of any other type fails that cast.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onStateChanged(State newState);
    }

    /**
     * Number of description lines shown while collapsed; the expand button appears only when the
     * laid-out description needs more lines than this.
     */
    private static final int MAX_LINES_COLLAPSED = 2;

    private ScannerSearchBar mScannerSearchBar;
    /**
     * Query handed in before the view exists; onCreateView runs it once the scanner bar is built
     * and then clears it.
     */
    private String mSearchQuery;
    /**
     * The one request treated as current, or null; finish and failure callbacks from any other
     * task are ignored by comparing against this field.
     */
    private SearchTask mSearchTask;

    private ListView mListView;
    private FrameLayout mProgressBarWrapper;
    private TextView mNoProductsTextView;
    private View mListHeader;
    private View mHeaderSeparator;

    private ViewGroup mProductInfoContainer;
    private NetworkImageView mProductImageView;
    private TextView mProductTitleTextView;
    private TextView mProductPriceTextView;
    private TextView mProductCodeTextView;
    private TextView mProductCategoryTextView;
    private TextView mProductQohTextView;
    private TextView mProductQooTextView;
    private TextView mProductBinTextView;
    private TextView mProductShortDescriptionTextView;
    private TextView mExpandableDescriptionTextView;
    private TextView mExpandDescriptionButton;
    private TextView mListHeaderStockTextView;
    private ViewGroup mProductCodeContainer;
    private ViewGroup mProductQohContainer;
    private ViewGroup mProductQooContainer;
    private ViewGroup mProductBinContainer;
    private TextView mImageTextOverlay;

    private State mState;

    /**
     * Quantity on order taken from the first row of the latest response. It is null when that row
     * lacked the field, which hides the on-order row, and it keeps its earlier value when a
     * response has no rows.
     */
    private Integer mQuantityOnOrder;

    private State getState() {
        return mState;
    }

    /**
     * The host listener hears about the change before the redraw, and invalidateView reads mState,
     * so the field is set first.
     */
    private void setState(State state) {
        mState = state;
        EventListener listener = getListener();
        if (listener != null) {
            listener.onStateChanged(state);
        }

        invalidateView();
    }

    public String getSearchQuery() {
        return mSearchQuery;
    }

    /**
     * With a view already built and a non-empty query, the search starts at once and the stored
     * copy is dropped; otherwise the query waits for onCreateView. Passing null or an empty string
     * only clears the stored value.
     */
    public void setSearchQuery(String searchQuery) {
        mSearchQuery = searchQuery;
        if (getView() != null && !TextUtils.isEmpty(mSearchQuery)) {
            searchFor(getSearchQuery());
            mSearchQuery = null;
        }
    }

    @Override
    public EventListener getListener() {
        return (EventListener)super.getListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_inventory, container, false);

        mListView = view.findViewById(R.id.list_view);
        mScannerSearchBar = view.findViewById(R.id.scannerSearchBar);
        mProgressBarWrapper = view.findViewById(R.id.progress_bar_wrapper);
        mNoProductsTextView = view.findViewById(R.id.no_products_text_view);

        mListHeader = view.findViewById(R.id.list_header);
        mHeaderSeparator = view.findViewById(R.id.list_separator);
        mListHeaderStockTextView = view.findViewById(R.id.stock_text_view);

        mProductCodeContainer = view.findViewById(R.id.product_code_container);
        mProductQohContainer = view.findViewById(R.id.product_qoh_container);
        mProductQooContainer = view.findViewById(R.id.product_qoo_container);
        mProductBinContainer = view.findViewById(R.id.product_bin_container);

        mProductInfoContainer = view.findViewById(R.id.product_info_container);
        mProductImageView = view.findViewById(R.id.product_image_view);
        mProductTitleTextView = view.findViewById(R.id.product_title_text_view);
        mProductPriceTextView = view.findViewById(R.id.product_price_text_view);
        mProductCodeTextView = view.findViewById(R.id.product_code_text_view);
        mProductCategoryTextView = view.findViewById(R.id.product_category_text_view);
        mProductQohTextView = view.findViewById(R.id.product_qoh_text_view);
        mProductQooTextView = view.findViewById(R.id.product_qoo_text_view);
        mProductBinTextView = view.findViewById(R.id.product_bin_text_view);
        mProductShortDescriptionTextView = view.findViewById(R.id.product_short_description_text_view);
        mExpandableDescriptionTextView = view.findViewById(R.id.description_text_view);
        mExpandDescriptionButton = view.findViewById(R.id.expand_description_text_view);
        mImageTextOverlay = view.findViewById(R.id.imageTextOverlay);

        // The hint and listener are wired only when the layout has a scanner bar; the rest of the
        // class checks the bar for null for the same reason.
        if (mScannerSearchBar != null) {
            mScannerSearchBar.setScannerSearchBarListener(this);
            String hint = getString(R.string.search_inventory_hint);
            mScannerSearchBar.getSearchTextView().setHint(hint);
        }

        // Setting DEFAULT here also runs invalidateView, which needs every view above already
        // looked up; the list has no adapter yet, so no results views are shown.
        setState(State.DEFAULT);

        // Runs a query stored by setSearchQuery before the view existed.
        if (!TextUtils.isEmpty(getSearchQuery())) {
            searchFor(getSearchQuery());
            setSearchQuery(null);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Stopping the request here keeps its late callbacks from updating views that are being
        // torn down.
        finishSearchIfNeeded();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Calling this again after onDestroyView does nothing, because finishSearchIfNeeded skips
        // work once mSearchTask is null.
        finishSearchIfNeeded();
        super.onDetach();
    }

    /**
     * Returns to the idle screen: the request stops, the search text empties, and removing the
     * adapter drops the list count to zero before the DEFAULT redraw.
     */
    protected void resetToInitialState() {
        finishSearchIfNeeded();

        if (mScannerSearchBar != null) {
            mScannerSearchBar.setText("");
        }

        mListView.setAdapter(null);

        setState(State.DEFAULT);
    }

    /**
     * Does nothing when no request is current, so every lifecycle path can call it without checks.
     */
    protected void finishSearchIfNeeded() {
        if (mSearchTask != null) {
            final SearchTask previousSearchTask = mSearchTask;
            // The field is cleared before stop() so that any finish callback still arriving for
            // the stopped task no longer matches the current task in onTaskFinished and is ignored.
            mSearchTask = null;

            previousSearchTask.stop();
        }
    }

    @Override
    public void reloadData() {
        resetToInitialState();
    }

    @Override
    public void processScannerInput(String data, boolean isFromCamera, boolean sourceIsCameraButton) {
        // An empty scan leaves the current text and results as they are.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        if (mScannerSearchBar != null) {
            // The scan must replace the bar's text because runSearch reads the query back from the
            // search bar, not from this argument.
            mScannerSearchBar.setText(data);
        }

        runSearch();
    }

    @Override
    public void onSearchQueryChanged(String searchQuery) {

    }

    @Override
    public boolean getBarcodeFromCamera() {
        return false;
    }

    @Override
    public void onTaskStarted(WebTask task) {
        // Callbacks can arrive after the fragment has left its host; without this check setState
        // would redraw views of a fragment that is no longer added.
        if (!isAdded() || getContext() == null) {
            return;
        }

        setState(State.LOADING);
    }

    @Override
    public void onTaskFinished(WebTask task) {
        if (!isAdded() || getContext() == null) {
            return;
        }

        // A task other than the current one was stopped or superseded by finishSearchIfNeeded, so
        // its results must not replace the current screen.
        if (task != mSearchTask) {
            return;
        }

        // With no signed-in employee the permitted locations cannot be looked up, so the results
        // are dropped and the screen goes back to idle.
        final DBEmployee employee = DBEmployee.getCurrentUser();
        if (employee == null) {
            setState(State.DEFAULT);
            mSearchTask = null;
            return;
        }

        // Read through mSearchTask, which the check above has shown is the same object as task.
        List<ResponseModel> models = mSearchTask.getResponseModels();
        List<ResponseModel> modelsWithHeaders = getModelsWithHeaders(models, employee.serverId);

        // Only the first row's quantity on order is kept, taken in server order before grouping.
        if (!models.isEmpty()) {
            mQuantityOnOrder = models.get(0).quantityOnOrder;
        }

        // Product details are refreshed because the on-order value may have changed; setState
        // below redraws them once more through invalidateView.
        invalidateProductInfo();

        // Example: three rows, two of them in stores the employee may access, become five list
        // items: a your-location header, two rows, an other-location header and one row.
        SearchResultsAdapter searchResultsAdapter = new SearchResultsAdapter(modelsWithHeaders);
        mListView.setAdapter(searchResultsAdapter);

        setState(State.RESULTS);

        // Cleared last so the finished task no longer counts as current and any later callback
        // from it is ignored.
        mSearchTask = null;
    }

    /**
     * Returns the rows grouped for display, or an empty list when the fragment is detached,
     * because the header titles need resources.
     */
    private List<ResponseModel> getModelsWithHeaders(List<ResponseModel> oldModels, int currentEmployeeID) {
        if (!isAdded() || getContext() == null) {
            return new ArrayList<>();
        }

        final List<DBEmployeeLocationsMap> locationsMaps = DBEmployeeLocationsMap.getForEmployee(currentEmployeeID);
        List<ResponseModel> yourLocationModels = new ArrayList<>();
        List<ResponseModel> otherLocationModels = new ArrayList<>();

        for (final ResponseModel model : oldModels) {
            // A row counts as one of the employee's locations only when a map entry has the same
            // store id and allowAccess set; entries without a store id never match.
            final DBEmployeeLocationsMap itemInLocationMap = ListHelper.firstOrDefault(locationsMaps, new ListHelper.ItemDelegate<DBEmployeeLocationsMap, Boolean>() {
                @Override
                public Boolean getItem(DBEmployeeLocationsMap item) {
                    if (item == null) {
                        return false;
                    }

                    return item.storeId != null && item.storeId == model.storeId && item.allowAccess;
                }
            });

            if (itemInLocationMap != null) {
                yourLocationModels.add(model);
            } else {
                otherLocationModels.add(model);
            }
        }

        // Each group is added only when it has rows, headed by a title chosen from a plural
        // resource by that group's size; rows keep their response order inside each group.
        List<ResponseModel> modelsWithHeaders = new ArrayList<>();
        if (!yourLocationModels.isEmpty()) {
            final ResponseModel yourLocationsHeaderModel = new ResponseModel();
            String headerTitle = getResources().getQuantityString(R.plurals.type_your_location, yourLocationModels.size());
            yourLocationsHeaderModel.isHeader = true;
            yourLocationsHeaderModel.name = headerTitle;

            modelsWithHeaders.add(yourLocationsHeaderModel);
            modelsWithHeaders.addAll(yourLocationModels);
        }

        if (!otherLocationModels.isEmpty()) {
            final ResponseModel otherLocationsHeaderModel = new ResponseModel();
            String headerTitle = getResources().getQuantityString(R.plurals.type_other_location, otherLocationModels.size());
            otherLocationsHeaderModel.isHeader = true;
            otherLocationsHeaderModel.name = headerTitle;

            modelsWithHeaders.add(otherLocationsHeaderModel);
            modelsWithHeaders.addAll(otherLocationModels);
        }

        return modelsWithHeaders;
    }

    @Override
    public void onTaskDataPageChanged(WebTask task, int totalPages, int currentPage) {

    }

    @Override
    public void onTaskProgressChanged(WebTask task, float progress) {

    }

    @Override
    public void onTaskFailed(WebTask task, Exception ex) {
        // Failures from a stopped or replaced task do not affect the current search.
        if (task != mSearchTask) {
            return;
        }

        // Cleared before the attachment check, so a failed task is never left as current even when
        // the fragment is gone.
        mSearchTask = null;

        if (!isAdded() || getContext() == null) {
            return;
        }

        setState(State.DEFAULT);

        // The exception's message is the only error text shown.
        ICAlertDialog.error(ex.getMessage());
    }

    /**
     * The progress wrapper shows only while LOADING and the list only in RESULTS. The no-products
     * text needs RESULTS with an empty list, and the list header, separator and product panel need
     * RESULTS with at least one item. Header rows count toward the list count, so any response
     * with rows gives at least two items.
     */
    private void invalidateView() {
        final boolean isLoading = getState() == State.LOADING;
        final boolean isInitial = getState() == State.DEFAULT;
        final boolean isResults = getState() == State.RESULTS;
        final boolean isNoResults = mListView.getCount() == 0;

        mProgressBarWrapper.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mNoProductsTextView.setVisibility(isResults && isNoResults ? View.VISIBLE : View.GONE);
        mListView.setVisibility(isResults ? View.VISIBLE : View.GONE);
        int viewsVisibility = isResults && !isNoResults ? View.VISIBLE : View.GONE;
        mListHeader.setVisibility(viewsVisibility);
        mHeaderSeparator.setVisibility(viewsVisibility);
        if (mProductInfoContainer != null) {
            mProductInfoContainer.setVisibility(viewsVisibility);
        }
        if (mScannerSearchBar != null && mScannerSearchBar.getSearchTextView() != null) {
            // The search field is editable only when no request is running, so it is disabled
            // during LOADING.
            boolean canStartSearch = isInitial || isResults;
            mScannerSearchBar.focusOnSearchWithDelay();
            mScannerSearchBar.getSearchTextView().setEnabled(canStartSearch);
            mScannerSearchBar.getSearchTextView().setFocusable(canStartSearch);
            mScannerSearchBar.getSearchTextView().setFocusableInTouchMode(canStartSearch);
            mScannerSearchBar.updateCameraState(false);
        }
        invalidateProductInfo();
    }

    /**
     * Fills the product panel from the local product record whose SKU equals the trimmed search
     * text, not from the server response. With no text or no matching record it returns early and
     * the panel keeps whatever it showed before.
     */
    private void invalidateProductInfo() {
        String currentSearch = getCurrentSearchValue();
        if (TextUtils.isEmpty(currentSearch)) {
            return;
        }

        final DBProductService productService = DBProductService.findBySku(currentSearch, null);
        if (productService == null) {
            return;
        }
        final DBCategory category = productService.getCategory();
        final String productName = productService.name;
        // A missing price is shown as a formatted zero.
        final String price = Money.formatCurrency(productService.price != null ? productService.price : 0.0d);
        final String productCode = productService.productCode;
        final String categoryName = category != null ? category.name : null;
        final String imageUrl = productService.imageUrl;
        final String binNumber = productService.binNumber;
        final String shortDescription = productService.productShortDescription;
        final String description = productService.productDescription;

        if (mProductTitleTextView != null) {
            if (TextUtils.isEmpty(productName)) {
                mProductTitleTextView.setVisibility(View.GONE);
            } else {
                mProductTitleTextView.setText(productName);
                mProductTitleTextView.setVisibility(View.VISIBLE);
            }
        }

        if (mProductPriceTextView != null) {
            mProductPriceTextView.setText(price);
        }

        if (mProductCodeContainer != null && mProductCodeTextView != null) {
            if (TextUtils.isEmpty(productCode)) {
                mProductCodeContainer.setVisibility(View.GONE);
            } else {
                mProductCodeTextView.setText(productCode);
                mProductCodeContainer.setVisibility(View.VISIBLE);
            }
        }

        if (mProductCategoryTextView != null) {
            mProductCategoryTextView.setText(categoryName);
        }

        if (mProductQooContainer != null && mProductQooTextView != null) {
            if (mQuantityOnOrder == null) {
                mProductQooContainer.setVisibility(View.GONE);
            } else {
                mProductQooContainer.setVisibility(View.VISIBLE);
                mProductQooTextView.setText(String.valueOf(mQuantityOnOrder));
            }
        }

        if (mProductBinContainer != null && mProductBinTextView != null) {
            // Bin numbers are hidden for food businesses as well as when empty.
            final boolean isFood = DBCompany.getCurrentBusinessType().isFoodBusiness();
            if (isFood || TextUtils.isEmpty(binNumber)) {
                mProductBinContainer.setVisibility(View.GONE);
            } else {
                mProductBinContainer.setVisibility(View.VISIBLE);
                mProductBinTextView.setText(binNumber);
            }
        }

        if (mProductShortDescriptionTextView != null) {
            mProductShortDescriptionTextView.setText(shortDescription);
        }

        if (mExpandableDescriptionTextView != null) {
            // The description is parsed as HTML with an image getter for embedded images and a
            // custom tag handler; a null description becomes empty text.
            String fullDescription = description != null ? description : "";
            Spannable formattedDescription = (Spannable) Html.fromHtml(fullDescription,
                    Html.FROM_HTML_MODE_LEGACY,
                    ImageLoadingManager.buildHtmlImageGetter(mExpandableDescriptionTextView),
                    HtmlTextBuilder.getTagHandler());
            mExpandableDescriptionTextView.setText(formattedDescription);
            // Posted so the line count is read after the text view has laid out the new text,
            // which decides whether the expand button is needed.
            mExpandableDescriptionTextView.post(
                    () -> mExpandDescriptionButton.setVisibility(
                            mExpandableDescriptionTextView.getLineCount() > MAX_LINES_COLLAPSED ? View.VISIBLE : View.GONE
                    )
            );
        }

        if (mExpandableDescriptionTextView != null && mExpandDescriptionButton != null) {
            // Toggles between collapsed and unlimited lines. Example: with max lines at 2, a click
            // sets Integer.MAX_VALUE and labels the button to collapse; the next click sees a
            // value above 2, restores 2 and labels it to expand. Each refresh installs a new
            // listener over the old one.
            mExpandDescriptionButton.setOnClickListener(v -> {
                boolean isExpanded = mExpandableDescriptionTextView.getMaxLines() > MAX_LINES_COLLAPSED;
                mExpandableDescriptionTextView.setMaxLines(isExpanded ? MAX_LINES_COLLAPSED : Integer.MAX_VALUE);
                mExpandDescriptionButton.setText(
                        isExpanded ? LocalizationManager.getString(R.string.expand_description) : LocalizationManager.getString(R.string.collapse_description)
                );
            });
        }
        if (mProductImageView != null) {
            ICImageLoader imageLoader = ImageLoadingManager.getImageLoader();
            // Without an image URL the image is hidden and the overlay text gets a placeholder
            // built from the product name.
            if (!TextUtils.isEmpty(imageUrl)) {
                mProductImageView.setImageUrl(imageUrl, imageLoader);
                mProductImageView.setVisibility(View.VISIBLE);
            } else {
                mImageTextOverlay.setText(DBProductService.placeholderFromName(productService.name));
                mProductImageView.setVisibility(View.GONE);
            }
        }
        if (mProductQohTextView != null) {
            mProductQohTextView.setText(String.valueOf(productService.stock));
        }
        // The stock-quantity permission governs both the panel's on-hand row and the list's stock
        // column heading; the adapter checks the same permission for each row.
        boolean hasPermission = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_TO_SEE_STOCK_QUANTITY);
        if (mProductQohContainer != null) {
            mProductQohContainer.setVisibility(hasPermission ? View.VISIBLE : View.GONE);
        }
        if (mListHeaderStockTextView != null) {
            mListHeaderStockTextView.setVisibility(hasPermission ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Puts the SKU into the search bar first, because runSearch takes its query from there.
     */
    private void searchFor(String sku) {
        if (mScannerSearchBar != null) {
            mScannerSearchBar.setText(sku);
        }

        runSearch();
    }

    /**
     * Does nothing when detached or when the search text is empty or only whitespace. Any current
     * request is stopped before the new one starts, so at most one SearchTask is current. The
     * query goes out as the sku parameter of a GET request.
     */
    public void runSearch() {
        if (!isAdded() || getContext() == null) {
            return;
        }

        String currentSearchValue = getCurrentSearchValue();

        if (TextUtils.isEmpty(currentSearchValue)) {
            return;
        }

        finishSearchIfNeeded();

        String endPoint = "catalog/products/scan";
        Map<String, Object> params = new HashMap<>();
        params.put("sku", currentSearchValue);

        // Assigned before execute so that the new task's finish or failure callbacks match
        // mSearchTask.
        mSearchTask = new SearchTask(Request.Method.GET, endPoint, params);
        mSearchTask.setListener(this);
        mSearchTask.execute();
    }

    /**
     * Returns the trimmed search text, or null when there is no bar, no text or only whitespace;
     * for example "  123 " becomes "123".
     */
    private String getCurrentSearchValue() {
        String currentSearchValue = null;

        if (mScannerSearchBar != null && mScannerSearchBar.getSearchTextView() != null) {
            CharSequence searchText = mScannerSearchBar.getSearchTextView().getText();
            currentSearchValue = searchText != null ? searchText.toString().trim() : null;
        }

        if (TextUtils.isEmpty(currentSearchValue)) {
            return null;
        }

        return currentSearchValue;
    }

    /**
     * Holds header rows and store rows in one list and picks the layout for each row from its
     * isHeader flag.
     */
    private class SearchResultsAdapter extends BaseAdapter {
        private final List<ResponseModel> mModels;

        public SearchResultsAdapter(List<ResponseModel> models) {
            mModels = models;
        }

        @Override
        public int getCount() {
            return mModels.size();
        }

        @Override
        public ResponseModel getItem(int position) {
            return mModels.get(position);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ResponseModel model = getItem(position);
            // A null entry hands back the recycled view unchanged.
            if (model == null) {
                return convertView;
            }

            if (model.isHeader) {
                convertView = getUpdatedHeaderView(convertView, parent, model);
            }

            if (!model.isHeader) {
                convertView = getUpdatedDataView(convertView, parent, model);
            }

            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row, header or store, is reported disabled, so the list treats none of them as
            // selectable.
            return false;
        }

        private View getUpdatedHeaderView(View convertView, ViewGroup parent, final ResponseModel model) {
            if (isInvalidViewHolder(convertView, HeaderViewHolder.class)) {
                convertView = inflateHeaderViews(parent);
            }

            // The tag is a HeaderViewHolder here, since any other view was replaced by a fresh
            // inflation above.
            final HeaderViewHolder viewHolder = (HeaderViewHolder)convertView.getTag();

            viewHolder.titleTextView.setText(model.name);

            return convertView;
        }

        private View getUpdatedDataView(View convertView, ViewGroup parent, ResponseModel model) {
            if (isInvalidViewHolder(convertView, DataViewHolder.class)) {
                convertView = inflateDataViews(parent);
            }

            final DataViewHolder viewHolder = (DataViewHolder)convertView.getTag();
            // The stock figure is hidden in each row when the current user lacks the
            // stock-quantity permission; the other columns always show.
            boolean hasPermission = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_TO_SEE_STOCK_QUANTITY);

            viewHolder.stockTextView.setText(String.valueOf(model.stock));
            viewHolder.stockTextView.setVisibility(hasPermission ? View.VISIBLE : View.GONE);
            viewHolder.storeNameTextView.setText(model.storeName);
            viewHolder.phoneTextView.setText(model.phone);
            // A price missing from the response was parsed by optDouble as NaN before it reaches
            // formatting here.
            viewHolder.priceTextView.setText(Money.formatCurrency(model.price));

            return convertView;
        }

        private View inflateHeaderViews(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View headerView = inflater.inflate(R.layout.item_of_inventory_search_header, parent, false);

            HeaderViewHolder viewHolder = new HeaderViewHolder();
            viewHolder.titleTextView = headerView.findViewById(R.id.header_title_text_view);

            // Storing the holder as the tag is how isInvalidViewHolder later tells the two row
            // kinds apart.
            headerView.setTag(viewHolder);

            return headerView;
        }

        private View inflateDataViews(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View dataView = inflater.inflate(R.layout.item_of_inventory_search, parent, false);

            DataViewHolder viewHolder = new DataViewHolder();
            viewHolder.stockTextView = dataView.findViewById(R.id.stock_text_view);
            viewHolder.storeNameTextView = dataView.findViewById(R.id.store_name_text_view);
            viewHolder.phoneTextView = dataView.findViewById(R.id.phone_text_view);
            viewHolder.priceTextView = dataView.findViewById(R.id.price_text_view);

            dataView.setTag(viewHolder);

            return dataView;
        }

        /**
         * The adapter keeps BaseAdapter's single view type, so ListView may hand a recycled header
         * view to a store row or the reverse. Example: a view tagged HeaderViewHolder passed for a
         * store row fails the class-name comparison with DataViewHolder, and a data layout is
         * inflated instead.
         */
        private <T> boolean isInvalidViewHolder(View view, Class<T> viewHolderClass) {
            if (view == null || view.getTag() == null) {
                return true;
            }

            return !view.getTag().getClass().getSimpleName().equals(viewHolderClass.getSimpleName());
        }

        protected class HeaderViewHolder {
            public TextView titleTextView;
        }

        protected class DataViewHolder {
            public TextView stockTextView;
            public TextView storeNameTextView;
            public TextView phoneTextView;
            public TextView priceTextView;
        }
    }

    /**
     * One list item: either a header, where only isHeader and name are set, or a store row parsed
     * from the response. Its private fields are read directly by the enclosing fragment and
     * adapter.
     */
    public class ResponseModel {
        private boolean isHeader;

        private String name;
        private int storeId;
        private int stock;
        private String storeName;
        private String phone;
        private Double price;
        /**
         * Null when the response omitted the field.
         */
        private Integer quantityOnOrder;
    }

    /**
     * Runs the authenticated scan request and turns its data array into ResponseModel rows, which
     * onTaskFinished reads through getResponseModels.
     */
    private class SearchTask extends AuthenticatedJsonTask {
        private final List<ResponseModel> mModels = new ArrayList<>();

        public SearchTask(int method, String endPoint, Map<String, Object> params) {
            super(method, endPoint, params);
        }

        public List<ResponseModel> getResponseModels() {
            return mModels;
        }

        @Override
        protected void onReceivedValidJson(JSONObject responseJson) {
            // A response without a data array still completes, with no rows.
            JSONArray data = responseJson.optJSONArray("data");
            if (data == null) {
                notifyListenerOfFinish();
                return;
            }
            for (int i = 0; i < data.length(); i++) {
                // Entries that are not objects are skipped. Through the opt methods, missing
                // numeric fields become 0, missing strings become empty and a missing price
                // becomes NaN.
                JSONObject model = data.optJSONObject(i);

                if (model != null) {
                    ResponseModel responseModel = new ResponseModel();

                    responseModel.storeId = model.optInt("storeId");
                    responseModel.stock = model.optInt("stock");
                    responseModel.storeName = model.optString("storeName");
                    responseModel.name = model.optString("productName");
                    responseModel.phone = model.optString("phone");
                    responseModel.price = model.optDouble("price");

                    // Set only when the key is present, so an absent quantity stays null and hides
                    // the on-order row.
                    if (model.has("quantityOnOrder")) {
                        responseModel.quantityOnOrder = model.optInt("quantityOnOrder");
                    }

                    mModels.add(responseModel);
                }
            }

            // Completion is reported only after every entry has been parsed.
            notifyListenerOfFinish();
        }
    }
}
