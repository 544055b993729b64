/*
 * Shows an order's refundable items, unrefunded tips, service fee and fixed order-level tax as a
 * checklist, and reports the user's choices to callers. RefundOrderItemsAdapter holds the full
 * list and the real selection as index lists. A typed or scanned query swaps in a
 * SearchResultAdapter that shows only matching items. Each toggle made there is mirrored into the
 * full adapter by looking the item up with indexOf. Calls that read the selection first merge any
 * search-mode choices back and return the list to full mode, so callers always see one combined
 * selection.
 */
package com.velmeren.UI.Modules.Orders.Subpages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBReceiptDesignerSettings;
import com.velmeren.DB.Models.DBTip;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.RegisterMasterContainerFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ScannerSearchView;
import com.velmeren.UI.Shared.Controls.BarcodeScanner;
import com.velmeren.UI.Shared.Controls.FranposCamera;
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;
import com.velmeren.UI.Shared.Controls.ScannerSearchBar;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Receives text changes and scanner input from the search bar and camera results from
 * BarcodeScanner, and routes both through processScannerInput.
 */
public class RefundFragment extends ICFragment implements FranposCamera.CameraCallback, ScannerSearchBar.ScannerSearchBarListener {

    private ListView mOrderItemsListView;
    private TextView mNoItemsTextView;
    private DBOrder mOrder;
    private View mSelectAllContainer;
    private MaterialCheckBox mSelectAllCheckBox;
    private ScannerSearchBar mScannerSearchBar;
    private BarcodeScanner mBarcodeScanner;

    private RefundOrderItemsAdapter mRefundAdapter;
    private SearchResultAdapter mSearchResultAdapter;

    public DBOrder getOrder() {
        return mOrder;
    }
    public RefundOrderItemsAdapter getRefundAdapter() { return mRefundAdapter; }

    /**
     * setupAdapter with no argument builds a new full adapter, so any earlier selection is
     * dropped. Before onCreateView it does nothing, and onCreateView rebuilds the adapter from
     * whatever order is set by then.
     */
    public void setOrder(DBOrder order) {
        mOrder = order;
        setupAdapter();
        invalidateView();
    }

    @Override
    public EventListener getListener() {
        return super.getListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refund_list, container, false);

        mOrderItemsListView = (ListView) view.findViewById(R.id.refundListView);
        mNoItemsTextView = (TextView) view.findViewById(R.id.noItemsTextView);
        mScannerSearchBar = view.findViewById(R.id.scannerSearchBar);
        mSelectAllCheckBox = view.findViewById(R.id.select_all_check_box);
        mSelectAllContainer = view.findViewById(R.id.select_all_container);
        mOrderItemsListView.setOnItemClickListener(mItemsListClickListener);
        mScannerSearchBar.setScannerSearchBarListener(this);

        // Tapping the row only flips the checkbox, and the checkbox listener below does the work,
        // so both routes go through onSelectAllItems.
        mSelectAllContainer.setOnClickListener(v -> mSelectAllCheckBox.setChecked(!mSelectAllCheckBox.isChecked()));

        mSelectAllCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSelectAllItems(isChecked));

        setupAdapter();

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The search bar gets focus as soon as the activity exists, so a hardware scanner can type
        // into it without a tap first.
        focusOnSearch(true);
        invalidateView();
    }

    /**
     * In search mode only the shown matches are changed, both in the search adapter and in the
     * full adapter. In full mode every item, tip, fee and tax row is changed.
     */
    private void onSelectAllItems(boolean isChecked) {
        ListAdapter listAdapter = mOrderItemsListView.getAdapter();
        // SearchResultAdapter extends RefundOrderItemsAdapter, so it has to be tested first or the
        // second branch would also catch it.
        if (listAdapter instanceof SearchResultAdapter) {
            SearchResultAdapter searchResultAdapter = (SearchResultAdapter) listAdapter;
            searchResultAdapter.setSelectAll(isChecked); //adjust items from search
            mRefundAdapter.setItemsSelected(isChecked, searchResultAdapter.getOrderItems()); //selecting search items from search ui
            searchResultAdapter.notifyDataSetChanged();
        }else if (listAdapter instanceof RefundOrderItemsAdapter) {
            ((RefundOrderItemsAdapter) listAdapter).setSelectAll(isChecked);
            ((RefundOrderItemsAdapter) listAdapter).notifyDataSetChanged();
        }
        focusOnSearch(true);
    }

    /**
     * Copies search-mode checks into the full adapter, then shows the full list again and keeps
     * its selection. Example: full list [A,B,C,D], search shows [B,D] with index 1 checked; D is
     * found at full index 3, so 3 is added. It only adds indices, because unchecks were already
     * applied to the full adapter at click time.
     */
    private void saveSearchSelect() {
        if (mOrderItemsListView == null) return;
        ListAdapter adapter = mOrderItemsListView.getAdapter();
        if (adapter instanceof SearchResultAdapter) {
            int searchItemIndex = 0;
            for (DBOrderItem searchItem : mSearchResultAdapter.getOrderItems()) {
                if (mSearchResultAdapter.getCheckedOrderItems().contains(searchItemIndex)) {
                    int originalOrderIndex = mRefundAdapter.getOrderItems().indexOf(searchItem);
                    if (originalOrderIndex != -1 && !mRefundAdapter.getCheckedOrderItems().contains(originalOrderIndex)) {
                        mRefundAdapter.getCheckedOrderItems().add(originalOrderIndex);
                    }
                }
                searchItemIndex++;
            }
            setupAdapter(false);
        }
    }

    /**
     * Side effect: if search results were showing, the list returns to the full order. Items come
     * back in full-list order, not in the order they were checked.
     */
    public List<DBOrderItem> getCheckedOrderItems() {
        saveSearchSelect();
        return getOrderItemsForRefund(false);
    }

    /**
     * Handles taps on item rows in both modes. Items whose product cannot be matched are ignored,
     * so they can never become selected.
     */
    private final AdapterView.OnItemClickListener mItemsListClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Adapter listAdapter = parent.getAdapter();

            if (listAdapter instanceof SearchResultAdapter) {
                SearchResultAdapter searchAdapter = (SearchResultAdapter) listAdapter;
                DBOrderItem orderItem = searchAdapter.getOrderItems().get(position);

                if (!isProductExists(orderItem)) {
                    return;
                }

                // Each tap flips the item in both adapters, using the same isChecked value, so the
                // two selections stay in step.
                boolean isChecked = searchAdapter.getCheckedOrderItems().contains(position);

                if (isChecked) {
                    searchAdapter.deselectItem(position);
                } else {
                    searchAdapter.getCheckedOrderItems().add(position);
                }

                int originalOrderIndex = mRefundAdapter.getOrderItems().indexOf(orderItem);
                if (originalOrderIndex != -1) {
                    if (isChecked) {
                        mRefundAdapter.deselectItem(originalOrderIndex);
                    } else {
                        mRefundAdapter.getCheckedOrderItems().add(originalOrderIndex);
                    }
                }

                // List.equals compares order too. Both lists follow full-list order, because the
                // matches were collected by walking the full list.
                boolean searchResultsMatchedRefundAdapter = searchAdapter.getOrderItems().equals(getOrderItemsForRefund(false));
                // Leaves search mode after a tap when there was a single match, or when the
                // matches are exactly the currently checked items. For example, matches [B,D] with
                // B and D checked and nothing else checked.
                if (searchAdapter.getCount() == 1 || searchResultsMatchedRefundAdapter) {
                    setupAdapter(false);
                    mScannerSearchBar.clear();
                } else {
                    searchAdapter.notifyDataSetChanged();
                    invalidateSelectAllView();
                }
            } else if (listAdapter instanceof RefundOrderItemsAdapter) {
                RefundOrderItemsAdapter refundAdapter = (RefundOrderItemsAdapter) listAdapter;
                DBOrderItem orderItem = refundAdapter.getOrderItems().get(position);

                if (!isProductExists(orderItem)) {
                    return;
                }

                if (refundAdapter.getCheckedOrderItems().contains(position)) {
                    // The Integer cast selects remove(Object), which removes the value. Without
                    // it, remove(int) would treat position as a slot in the checked list.
                    refundAdapter.getCheckedOrderItems().remove((Integer) position);
                } else {
                    refundAdapter.getCheckedOrderItems().add(position);
                }

                refundAdapter.notifyDataSetChanged();
                invalidateSelectAllView();
            }

            focusOnSearch(true);
        }
    };

    /**
     * A null catalog match means the product cannot be found here. Such rows are shown with a
     * warning, and every select path skips them.
     */
    private static boolean isProductExists(DBOrderItem orderItem) {
        DBProductService service = DBProductService.matchProductService(orderItem.productId, orderItem.sku);
        return service != null;
    }

    /**
     * Ignores the selection and returns every row whose product can be found.
     */
    public List<DBOrderItem> getAllItemsForRefund() {
        List<DBOrderItem> orderItems = new ArrayList<>();
        if (mRefundAdapter == null) return orderItems;

        for (DBOrderItem item : mRefundAdapter.getOrderItems()) {
            if (!isProductExists(item)){
                continue;
            }
            orderItems.add(item);
        }
        return orderItems;
    }

    public List<DBTip> getAllTipsForRefund() {
        if (mRefundAdapter == null) {
            return new ArrayList<>();
        }
        return mRefundAdapter.getOrderTips();
    }

    /**
     * The XOR selects checked items when inverse is false and unchecked items when it is true.
     * Example: items [A,B,C] with index 1 checked give [B] or [A,C]. With nothing checked, false
     * returns empty early and true returns every item.
     */
    public List<DBOrderItem> getOrderItemsForRefund(boolean inverse) {
        List<DBOrderItem> orderItems = new ArrayList<>();
        DBOrder order = getOrder();
        if (mRefundAdapter == null || order == null || (!inverse && mRefundAdapter.getCheckedOrderItems().isEmpty()))
            return orderItems;

        int index = 0;
        for (DBOrderItem item : mRefundAdapter.getOrderItems()) {
            if (mRefundAdapter.getCheckedOrderItems().contains(index) ^ inverse) {
                orderItems.add(item);
            }
            index++;
        }

        return orderItems;
    }

    public List<DBTip> getTipsForRefund() {
        // Merging first also puts the full adapter back on the list, which is what the cast below
        // relies on.
        saveSearchSelect();

        List<DBTip> orderTips = new ArrayList<>();
        RefundOrderItemsAdapter adapter = (RefundOrderItemsAdapter) mOrderItemsListView.getAdapter();
        DBOrder order = getOrder();

        if (adapter == null || adapter.mCheckedTips.isEmpty() || order == null) {
            return orderTips;
        }

        // The tips come back in the order they were checked, because mCheckedTips keeps insertion
        // order.
        for (Integer checkedTip : adapter.mCheckedTips) {
            orderTips.add(adapter.getOrderTips().get(checkedTip));
        }

        return orderTips;
    }

    /**
     * Reads the full-order adapter, so the result is the same while search results are showing.
     */
    public boolean getOrderTaxesForRefund() {
        RefundOrderItemsAdapter adapter = mRefundAdapter;
        return adapter != null && adapter.mFixedOrderTaxChecked;
    }

    /**
     * mServiceFeeChecked can also be set by getServiceFeeView while rows draw, so the result may
     * change after the list has rendered.
     */
    public boolean isServiceFeeSelected() {
        RefundOrderItemsAdapter adapter = mRefundAdapter;
        return adapter != null && adapter.mServiceFeeChecked;
    }

    public void setupAdapter() {
        setupAdapter(null);
    }

    /**
     * null rebuilds the full adapter from the order and clears all selection, true shows the
     * search results, and false puts back the existing full adapter with its selection intact.
     * Callers pass true only after processScannerInput has created mSearchResultAdapter.
     */
    public void setupAdapter(Boolean showSearchResults) {
        if (mOrderItemsListView == null) {
            return;
        }

        if (showSearchResults == null) {
            mRefundAdapter = new RefundOrderItemsAdapter(this, getOrder(),
                    new ReceiptSettings(ReceiptSettings.RenderMode.RECEIPT_DISPLAY), this::invalidateSelectAllView);
        }

        if (Boolean.TRUE.equals(showSearchResults)) {
            mOrderItemsListView.setAdapter(mSearchResultAdapter);
        } else {
            mOrderItemsListView.setAdapter(mRefundAdapter);
            mRefundAdapter.notifyDataSetChanged();
        }

        invalidateSelectAllView();
    }

    /**
     * The listener is taken off while the state is set, so setChecked does not fire
     * onSelectAllItems and select or clear every row. The instanceof check also matches
     * SearchResultAdapter, whose isAllSelected looks only at the shown matches.
     */
    public void invalidateSelectAllView(){
        mSelectAllCheckBox.setOnCheckedChangeListener(null);
        boolean isAllSelected = false;
        ListAdapter listAdapter = mOrderItemsListView.getAdapter();
        if (listAdapter instanceof RefundOrderItemsAdapter) {
            isAllSelected = ((RefundOrderItemsAdapter) listAdapter).isAllSelected();
        }
        mSelectAllCheckBox.setChecked(isAllSelected);

        mSelectAllCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSelectAllItems(isChecked));
    }

    public void invalidateView() {
        DBOrder order = getOrder();
        if (getView() == null || order == null) {
            return;
        }

        if (mOrderItemsListView.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) mOrderItemsListView.getAdapter()).notifyDataSetChanged();
        }

        invalidateSelectAllView();
        // The count includes tip, fee and tax rows, so the empty message shows only when none of
        // these rows exist.
        mNoItemsTextView.setVisibility(mOrderItemsListView.getAdapter().getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSearchQueryChanged(String query) {
        // Every edit of the query runs a live search, with no camera flag and no forced selection.
        processScannerInput(query, false, false);
    }

    @Override
    public void reloadData() {
        if (mOrderItemsListView != null && mRefundAdapter != null) {
            setupAdapter(false);
        }
    }

    @Override
    public void processScannerInput(String query, boolean fromCamera, boolean forceRemove) {
        // A blank query ends search mode rather than matching every item.
        if (query == null || query.trim().isEmpty()) {
            reloadData();
            return;
        }

        // Only the first part of the parsed pair is used as the search term.
        String parsedQuery = ScannerSearchView.parseSearchString(query).first;
        String lowercaseQuery = parsedQuery.toLowerCase();

        List<DBOrderItem> matchedItems = new ArrayList<>();

        for (DBOrderItem item : mRefundAdapter.getOrderItems()) {
            String lowercaseSku = item.sku != null ? item.sku.toLowerCase() : null;
            String lowercaseName = item.name != null ? item.name.toLowerCase() : null;

            // Matches on a case-insensitive SKU prefix or a name substring. Example: "ab" matches
            // SKU "AB-12" and name "Tab Cola", but not SKU "XAB".
            if ((lowercaseSku != null && lowercaseSku.startsWith(lowercaseQuery)) ||
                    (lowercaseName != null && lowercaseName.contains(lowercaseQuery))) {
                matchedItems.add(item);
            }
        }

        // With forceRemove and exactly one match, the item is checked directly in the full list
        // with no results page, and the bar is cleared for the next scan. This path only checks;
        // it never unchecks.
        if (forceRemove && matchedItems.size() == 1) {
            DBOrderItem matchedItem = matchedItems.get(0);
            int originalOrderIndex = mRefundAdapter.getOrderItems().indexOf(matchedItem);

            if (originalOrderIndex != -1 && isProductExists(matchedItem)
                    && !mRefundAdapter.getCheckedOrderItems().contains(originalOrderIndex)) {
                mRefundAdapter.getCheckedOrderItems().add(originalOrderIndex);
            }

            setupAdapter(false);
            mScannerSearchBar.clear();
            focusOnSearch(true);
            return;
        }

        // No match leaves the current list as it is and gives a toast and a shake on the search
        // text.
        if (matchedItems.isEmpty()) {
            String message = LocalizationManager.getString(R.string.product_with_sku_or_name_not_found_format, parsedQuery);
            ICAlertDialog.toastMessage(message);
            mScannerSearchBar.getSearchTextView().startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.default_shake));
            focusOnSearch(true);
            return;
        }

        // Made once and reused. setOrderItems clears its checks each time the matches are
        // replaced.
        if (mSearchResultAdapter == null) {
            mSearchResultAdapter = new SearchResultAdapter(this, getOrder(),
                    new ReceiptSettings(ReceiptSettings.RenderMode.RECEIPT_DISPLAY));
        }

        mSearchResultAdapter.setOrderItems(matchedItems);

        // Maps each full-list checked index onto the item's position among the matches. Example:
        // checked full index 3 is D, which is match 1, so 1 is checked in the search adapter.
        for (int i = 0; i < mRefundAdapter.getCheckedOrderItems().size(); i++) {
            int selectedIndex = mRefundAdapter.getCheckedOrderItems().get(i);
            DBOrderItem selectedItem = mRefundAdapter.getOrderItems().get(selectedIndex);

            int matchedIndex = matchedItems.indexOf(selectedItem);
            if (matchedIndex != -1) {
                mSearchResultAdapter.getCheckedOrderItems().add(matchedIndex);
            }
        }

        setupAdapter(true);
    }

    public void focusOnSearch(boolean autoFocus) {
        // Skipped before the view or the activity exist, since the bar or the activity would be
        // missing.
        if (mScannerSearchBar != null && getActivity() != null)
            mScannerSearchBar.focusOnSearch(autoFocus);
    }

    /**
     * Returns whether camera scanning was started. It is false when there is no view or no camera.
     */
    @Override
    public boolean getBarcodeFromCamera() {
        View view = getView();
        if (view != null && FranposCamera.isAvailable(getActivity())) {
            mBarcodeScanner = new BarcodeScanner(view.getContext(), this, this);
            mBarcodeScanner.scanBarcode(getActivity());
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the scanner made by the latest getBarcodeFromCamera call, if there was
        // one.
        if (mBarcodeScanner != null) {
            mBarcodeScanner.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPhotoTaken(Bitmap bitmap, String code) {
        // A code from the camera goes through the same search path as typed text.
        processScannerInput(code, true, false);
    }

    /**
     * Reuses the item row rendering for a filtered list. Its own checked indices are positions in
     * the match list, not in the full order, and it has no selection listener.
     */
    public static class SearchResultAdapter extends RefundOrderItemsAdapter{

        private final List<Integer> mCheckedOrderItems = new ArrayList<>();

        public SearchResultAdapter(ICFragment fragment, DBOrder order, ReceiptSettings receiptSettings) {
            super(fragment, order, receiptSettings, null);
        }

        /**
         * Because this replaces the parent's override, tips, fee and tax are never set up here.
         * The tip list stays empty and the flags keep their defaults, so the inherited getCount
         * equals the number of matches.
         */
        @Override
        protected void updateOrderItems() {
            // Items are provided through setOrderItems
        }

        @Override
        public List<Integer> getCheckedOrderItems() {
            return mCheckedOrderItems;
        }

        /**
         * Old checked positions referred to the previous matches, so they are cleared along with
         * the swap.
         */
        public void setOrderItems(List<DBOrderItem> orderItems) {
            mOrderItems = orderItems;
            getCheckedOrderItems().clear();
        }

        /**
         * Counts every match, including ones whose product is missing. setSelectAll skips those,
         * so with such a match this stays false.
         */
        @Override
        public boolean isAllSelected() {
            return getOrderItems().size() == getCheckedOrderItems().size();
        }

        @Override
        public void setSelectAll(boolean isAll) {
            for (int i = 0; i < getOrderItems().size(); i++) {
                if (isProductExists(getOrderItems().get(i))) {
                    boolean isSelected = getCheckedOrderItems().contains(i);
                    if (isAll && !isSelected) {
                        getCheckedOrderItems().add(i);
                    }
                    if (!isAll && isSelected) {
                        deselectItem(i);
                    }
                }
            }
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            return getOrderItemView(i, view, parent);
        }
    }

    /**
     * Rows run in this order: refundable items, then unrefunded tips, then the service fee if
     * there is one, then the fixed order tax. Selection is held as index lists into getOrderItems
     * and getOrderTips, plus one flag each for tax and fee.
     */
    public static class RefundOrderItemsAdapter extends RegisterMasterContainerFragment.OrderItemsAdapter {
        /**
         * Rebuilt by setupOrderTips on each updateOrderItems.
         */
        protected List<DBTip> mOrderTips = new ArrayList<>();
        /**
         * Positions in getOrderItems, in the order they were checked. It holds no duplicates,
         * because each add path checks contains first or toggles.
         */
        private final List<Integer> mCheckedOrderItems = new ArrayList<>();
        /**
         * Positions in getOrderTips. The fragment reads this directly in getTipsForRefund.
         */
        private final List<Integer> mCheckedTips = new ArrayList<>();
        /**
         * Called after any tip, fee or tax row is toggled. The fragment passes
         * invalidateSelectAllView so the select-all box follows.
         */
        EventListener mListener;

        /**
         * Decides whether the tax row exists at all. The tax flag can only change while this is
         * true.
         */
        boolean mHasFixedOrderTax = false;
        boolean mFixedOrderTaxChecked = false;

        /**
         * The fee row exists only when this is above zero.
         */
        double mServiceFeeAmount = 0;
        boolean mServiceFeeChecked = false;
        /**
         * Once the user has toggled the fee row, getServiceFeeView stops auto-checking it.
         */
        boolean mServiceFeeUserInteracted = false;

        public RefundOrderItemsAdapter(ICFragment fragment, DBOrder order, ReceiptSettings settings, EventListener listener) {
            super(fragment, order, settings);
            mListener = listener;
        }

        public List<Integer> getCheckedOrderItems() {
            return mCheckedOrderItems;
        }

        @Override
        protected int getItemLayoutResId() {
            return R.layout.item_of_refund_order;
        }

        @Override
        protected void updateOrderItems() {
            super.updateOrderItems();
            // The iterator's remove drops items that are not refundable while the loop runs,
            // without a ConcurrentModificationException.
            Iterator<DBOrderItem> orderItemIterator = mOrderItems.iterator();
            while (orderItemIterator.hasNext()) {
                final DBOrderItem orderItem = orderItemIterator.next();
                if (!orderItem.isRefundable()) {
                    orderItemIterator.remove();
                }
            }

            setupOrderTips();
            setupFixedOrderTax();
            setupServiceFee();
        }

        /**
         * Clearing first means false leaves nothing selected. Tax and fee follow the same flag,
         * but only when those rows exist.
         */
        public void setSelectAll(boolean isSelectAll) {
            getCheckedOrderItems().clear();
            mCheckedTips.clear();
            setSelectTax(isSelectAll);
            setServiceFeeChecked(isSelectAll);

            if (!isSelectAll) {
                return;
            }

            // Items with no catalog product are skipped, so isAllSelected stays false while such
            // an item is present.
            for (int i = 0; i < getOrderItems().size(); i++) {
                if (isProductExists(getOrderItems().get(i))) {
                    getCheckedOrderItems().add(i);
                }
            }
            for (int i = 0; i < getOrderTips().size(); i++) {
                mCheckedTips.add(i);
            }
        }

        /**
         * Maps each item to its first equal entry in the full list. Afterwards, tax and fee follow
         * whether any item is still checked, including items outside the given list. Unchecking
         * all matches while another item stays checked leaves tax and fee checked.
         */
        public void setItemsSelected(boolean isSelectedAll, List<DBOrderItem> items) {
            for (int i=0 ; i < items.size() ; i++) {
                DBOrderItem item = items.get(i);
                if (isProductExists(item)) {
                    int originalOrderIndex = getOrderItems().indexOf(item);
                    if (originalOrderIndex != -1) {
                        if (isSelectedAll) {
                            if (!getCheckedOrderItems().contains(originalOrderIndex)) {
                                getCheckedOrderItems().add(originalOrderIndex);
                            }
                        }
                        if (!isSelectedAll) {
                            deselectItem(originalOrderIndex);
                        }
                    }
                }
            }

            boolean hasChecked = !getCheckedOrderItems().isEmpty();
            setSelectTax(hasChecked);
            setServiceFeeChecked(hasChecked);
        }

        /**
         * Removes by value. Example: checked [4,1,7] with pos 1 finds slot 1, and remove(int)
         * leaves [4,7]. Nothing happens if pos is not checked.
         */
        protected void deselectItem(int pos) {
            int index = getCheckedOrderItems().indexOf(pos);
            if (index != -1 && index < getCheckedOrderItems().size()) {
                getCheckedOrderItems().remove(index);
            }
        }

        private void setSelectTax(boolean isSelected) {
            if (mHasFixedOrderTax) {
                mFixedOrderTaxChecked = isSelected;
            }
        }

        private void setServiceFeeChecked(boolean serviceFeeChecked) {
            if (hasServiceFee()){
                this.mServiceFeeChecked = serviceFeeChecked;
            }
        }

        /**
         * Needs every item, every tip, and the tax and fee rows where they exist. A missing tax or
         * fee row counts as selected. Only the list sizes are compared.
         */
        public boolean isAllSelected() {
            boolean isAllItemsSelected = getOrderItems().size() == getCheckedOrderItems().size();
            boolean isAllTipsSelected = getOrderTips().size() == mCheckedTips.size();
            boolean isFixedTaxSelected = !mHasFixedOrderTax || mFixedOrderTaxChecked;
            boolean isServiceFeeChecked = !hasServiceFee() || mServiceFeeChecked;
            return isFixedTaxSelected && isAllItemsSelected && isAllTipsSelected && isServiceFeeChecked;
        }

        private void setupOrderTips() {
            // The list is cleared rather than replaced, so any reference handed out by
            // getOrderTips sees the new contents.
            if (mOrderTips == null) {
                mOrderTips = new ArrayList<>();
            } else {
                mOrderTips.clear();
            }

            for (DBTip tip : getOrder().getTips()) {
                if (tip.isRefunded()) {
                    continue;
                }
                mOrderTips.add(tip);
            }
        }

        private void setupFixedOrderTax(){
            // The tax row is offered only if the order has fixed order-level taxes and the custom
            // attribute does not mark them refunded.
            mHasFixedOrderTax = getOrder().hasFixedOrderLevelTaxes() && !getOrder().getCustomAttributes().fixedOrderTaxesRefunded;
        }

        private void setupServiceFee(){
            mServiceFeeAmount = getOrder().getServiceFee();
        }

        private boolean hasServiceFee() {
            return mServiceFeeAmount > 0;
        }

        @Override
        protected double getItemQuantity(DBOrderItem item)
        {
            return item.quantity - item.getRefundedQuantity();
        }

        @Override
        protected double getItemSubtotal(DBOrderItem item) {
            double adjustedQuantity = getItemQuantity(item);
            double itemSubtotal = item.getVisibleTotal() + item.getServiceDiscount().doubleValue();
            itemSubtotal = itemSubtotal / item.quantity;
            itemSubtotal *= adjustedQuantity;
            itemSubtotal = Money.roundToCents(itemSubtotal);
            return itemSubtotal;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            int itemCount = getOrderItems().size();
            int tipCount = getOrderTips().size();
            if (i < itemCount) {
                return getOrderItemView(i, convertView, parent);
            } else if (i < itemCount + tipCount){
                return getOrderTipView(i - itemCount, convertView, parent);
            } else if (hasServiceFee() && i == itemCount + tipCount) {
                return getServiceFeeView(parent);
            }

            return getFixedOrderTaxView(parent);
        }

        @Override
        public int getCount() {
            int count = getOrderItems().size() + getOrderTips().size();
            if (mHasFixedOrderTax) {
                count++;
            }
            if (hasServiceFee()){
                count++;
            }
            return count;
        }

        @Override
        public DBOrderItem getItem(int position) {
            final int maxIndex = getOrderItems().size() - 1;
            return getOrderItems().get(Math.min(position, maxIndex));
        }

        /**
         * The checkbox only shows state and takes no clicks, so toggling happens through the
         * list's item click. Rows whose product is missing get a warning colour, an explanation
         * and a disabled box. The left padding is then set equal to the right padding.
         */
        protected View getOrderItemView(int i, View convertView, ViewGroup parent){
            View view = super.getView(i, convertView, parent);
            MaterialCheckBox checkBox = view.findViewById(R.id.check_box);
            TextView extendedDescriptionTextView = view.findViewById(R.id.extendedDescriptionTextView);

            checkBox.setChecked(getCheckedOrderItems().contains(i));
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            checkBox.setFocusableInTouchMode(false);
            checkBox.setDuplicateParentStateEnabled(false);

            DBOrderItem orderItem = getOrderItems().get(i);
            boolean isProductExists = isProductExists(orderItem);
            CharSequence description = extendedDescriptionTextView.getText();
            int textColorTheme = com.velmeren.isskit.R.attr.ic_theme_default_text_color;
            if (!isProductExists){
                description += ": " + LocalizationManager.getString(R.string.cant_be_returned_to_this_location);
                textColorTheme = com.velmeren.isskit.R.attr.ic_theme_warning_color;
            }
            extendedDescriptionTextView.setTextColor(ICAppearanceManager.colorFromCurrentTheme(textColorTheme));
            extendedDescriptionTextView.setText(description);

            checkBox.setEnabled(isProductExists);
            view.setPadding(view.getPaddingRight(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());

            return view;
        }

        public List<DBTip> getOrderTips() {
            return mOrderTips;
        }

        private View getOrderTipView(final int i, View convertView, ViewGroup parent) {
            // The tip's position is read from the checkbox tag set below. The Integer passed to
            // remove removes the value, not a slot.
            View.OnClickListener toggleCheckboxLister = view -> {
                Object tag = view.getTag();
                if (tag instanceof Integer) {
                    Integer index = (Integer) tag;
                    if (mCheckedTips.contains(index)) {
                        mCheckedTips.remove(index);
                    } else {
                        mCheckedTips.add(index);
                    }
                    LogManager.log("~~~ %s, %s", i, mCheckedTips);
                }
            };

            DBTip tip = getOrderTips().get(i);

            DBEmployee employee = tip.getEmployee();
            // "?" stands in for the label when the tip has no employee.
            String tipLabel = employee == null ? "?" : LocalizationManager.getString(R.string.tip_paid_to) + " " + employee.fullName;
            View view = getAdditionalView(parent, toggleCheckboxLister, mCheckedTips.contains(i), tipLabel, tip.amount);
            AdditionalItemViewHolder holder = (AdditionalItemViewHolder) view.getTag();
            holder.checkBox.setTag(i);

            return view;
        }

        /**
         * A fresh view is inflated every call and no convertView is reused. The holder is stored
         * on the view's tag so callers can reach the checkbox.
         */
        private View getAdditionalView(ViewGroup parent, View.OnClickListener toggleCheckboxLister, boolean checked, String label, double amount) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.form_item_employee_tip_input, parent, false);

            AdditionalItemViewHolder holder = new AdditionalItemViewHolder();
            holder.mRootView = view.findViewById(R.id.root_container);
            holder.checkBox = view.findViewById(R.id.check_box);
            holder.mTitleTextView = view.findViewById(R.id.titleTextView);
            holder.mValueTextView = view.findViewById(R.id.valueTextView);
            view.setTag(holder);

            // Row and checkbox clicks share this handler. It passes the checkbox so the tip toggle
            // can read its tag, then redraws, and only then tells the listener, so select-all is
            // checked against the new state.
            View.OnClickListener onClickListener = v -> {
                if (toggleCheckboxLister != null) {
                    toggleCheckboxLister.onClick(holder.checkBox);
                }

                notifyDataSetChanged();

                if (mListener != null) mListener.onSelectionChanged();
            };

            holder.mRootView.setOnClickListener(onClickListener);
            holder.checkBox.setOnClickListener(onClickListener);
            holder.checkBox.setChecked(checked);
            holder.mTitleTextView.setText(label);
            holder.mValueTextView.setText(Money.formatCurrency(amount));

            return view;
        }

        private View getFixedOrderTaxView(ViewGroup parent) {
            // Flips the tax flag. The row is only drawn while mHasFixedOrderTax is true.
            View.OnClickListener toggleCheckboxLister = v -> mFixedOrderTaxChecked = !mFixedOrderTaxChecked;
            String title = LocalizationManager.getString(R.string.order_level_tax);
            double fixedOrderLevelTaxAmount = getOrder().getFixedOrderLevelTaxAmount();
            return getAdditionalView(parent, toggleCheckboxLister, mFixedOrderTaxChecked, title, fixedOrderLevelTaxAmount);
        }

        private View getServiceFeeView(ViewGroup parent) {
            // Marking the interaction turns off the auto-check below for good.
            View.OnClickListener toggleCheckboxLister = v -> {
                mServiceFeeUserInteracted = true;
                mServiceFeeChecked = !mServiceFeeChecked;
            };
            String title = LocalizationManager.getString(R.string.receipt_cdp_credit_card_surcharge);
            View serviceFeeView = getAdditionalView(parent, toggleCheckboxLister, mServiceFeeChecked, title, mServiceFeeAmount);
            // This runs after the view was built from the old value, so an auto-check shows on the
            // next redraw. It never unchecks the fee.
            if (!mServiceFeeUserInteracted && !getCheckedOrderItems().isEmpty())
                mServiceFeeChecked = true;

            return serviceFeeView;
        }

        @Override
        protected String getDisplayItemDescription(DBOrderItem item) {
            // The SKU line appears only for non-gift-card items, outside food businesses, and when
            // the receipt settings show the SKU field. Otherwise the joined list is empty.
            DBCompany company = DBCompany.currentCompany();
            boolean isGiftCard = item.getGiftCard() != null;
            boolean isFoodBusiness = company != null && company.getBusinessType().isFoodBusiness();
            boolean shouldShowSku = !TextUtils.isEmpty(item.sku) && !isGiftCard && !isFoodBusiness;

            List<String> details = new ArrayList<>();

            if (shouldShowSku && mSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemSku)) {
                details.add(String.format("Sku: %s", item.sku));
            }

            return ListHelper.join(details, "\n");
        }

        @Override
        protected void applyFontSizeForRenderMode(View view, ViewHolder holder, ReceiptSettings.RenderMode renderMode) {
            // Do nothing
        }

        /**
         * Kept in the tag of each inflated tip, fee or tax row, so getOrderTipView can tag the
         * checkbox with the tip position.
         */
        protected static class AdditionalItemViewHolder {
            public View mRootView;
            public MaterialCheckBox checkBox;
            public TextView mTitleTextView;
            public TextView mValueTextView;
        }

        public interface EventListener {
            void onSelectionChanged();
        }
    }
}
