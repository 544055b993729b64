/*
 * Shows one order as a list of items between a header and a footer, and prints it in several ways
 * chosen by the receipt render mode. setOrder stores the order and redraws it 500 ms later, so
 * several quick calls lead to a single redraw; a sync broadcast reloads the order and goes through
 * the same path. invalidateView refills the header and footer and sets a new items adapter, but
 * only once the view exists and an order is set. printReceipts walks the prepared printers and
 * changes the one shared mSettings object for each printer before it renders text receipts, label
 * screenshots or a capture of the list.
 */
package com.velmeren.UI.Modules.Register.Subpages.Orders.Detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.ReceiptBuilder;
import com.velmeren.Devices.Printer.ReceiptPrinting;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.RegisterMasterContainerFragment;
import com.velmeren.UI.Shared.Components.PrintableFormFragment;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.ICListView;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.List;

public class OrderDetailsFragment extends PrintableFormFragment {

    /**
     * Display options read when the header, footer, adapter and item layout are created.
     * fieldsVisibility defaults to Integer.MAX_VALUE and is passed unchanged to the footer's
     * setVisibleTotalFields. A null itemResId lets compact mode choose the row layout.
     */
    public static class VisibilitySettings{
        public boolean showCompanyInfo = true;
        public int fieldsVisibility = Integer.MAX_VALUE;
        public Integer itemResId;
        public boolean showInCompactMode;
    }

    /**
     * The host implements this; the click handler in onCreateView uses its return value as the
     * row's checked state.
     */
    public interface OrderItemSelectListener {
        /**
         * Called when an order item was selected from the list
         * @param item - the selected order item object
         * @return a flag indicating whether the item should be shown as checked
         */
        boolean onOrderItemSelected(DBOrderItem item);
    }

    protected ICListView mListView;
    private DBOrder mOrder;
    protected OrderDetailsHeader mHeaderView;
    protected OrderDetailsFooter mFooterView;
    protected VisibilitySettings mVisibilitySettings = new VisibilitySettings();
    private OrderItemSelectListener mItemSelectListener;

    /**
     * Bound to the main looper, so the delayed redraw always runs on the UI thread whichever
     * thread calls setOrder.
     */
    private Handler mInvalidateHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a single instance so removeCallbacks in setOrder can match and cancel a pending
     * redraw.
     */
    private Runnable mInvalidateRunnable = this::invalidateView;

    public void setOrder(DBOrder order) {
        LogManager.performanceLog("OrderDetailsFragment.setOrder (order=%s) — scheduling invalidateView in 500ms",
                order != null ? order.mobileId : "null");
        mOrder = order;
        // Cancel, then post again: calls made less than 500 ms apart lead to one redraw, which
        // uses the order set last.
        mInvalidateHandler.removeCallbacks(mInvalidateRunnable);
        mInvalidateHandler.postDelayed(mInvalidateRunnable, 500);
    }

    public DBOrder getOrder() {
        return mOrder;
    }

    public void setItemSelectListener(OrderItemSelectListener itemSelectListener) {
        mItemSelectListener = itemSelectListener;
    }

    /**
     * If the view has not been created yet, only the settings are stored, and onCreateView and
     * onViewCreated use them later. Otherwise the header and footer are rebuilt, because compact
     * mode chooses their layouts.
     */
    public void setVisibilitySettings(VisibilitySettings visibilitySettings) {
        mVisibilitySettings = visibilitySettings;
        View view = getView();
        if (view != null) {
            setUpHeaderAndFooter(LayoutInflater.from(view.getContext()));
            invalidateView();
        }
    }

    //region Broadcast receivers

    protected BroadcastReceiver mSearchedOrderDataDidSyncListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Order data has been synced, so we can reload
            reloadCurrentOrder();
        }
    };
    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        // Registration follows the same observe flag as the base class, so this receiver is added
        // and removed together with the inherited broadcasts.
        BroadcastManager.observeBroadcast(observe, "SEARCHED_ORDER_DETAILS_DID_SYNC", mSearchedOrderDataDidSyncListener);
    }

    //endregion

    private void reloadCurrentOrder() {
        // The cached order and its relations are dropped before the lookup by mobileId. The result
        // goes through setOrder, so the redraw is delayed as usual; a null result clears the
        // order, and invalidateView then skips the redraw.
        if (mOrder != null) {
            LogManager.performanceLog("OrderDetailsFragment.reloadCurrentOrder START (mobileId=%s)", mOrder.mobileId);
            mOrder.removeFromCacheWithRelations();
            setOrder(SyncableEntity.findByMobileId(DBOrder.class, mOrder.mobileId));
            LogManager.performanceLog("OrderDetailsFragment.reloadCurrentOrder END");
        }
    }

    //region Printing
    @Override
    protected View getPrintableView() {
        // The list, including its header and footer rows, is the view the base class treats as
        // printable.
        return mListView;
    }

    @Override
    public void printReceipts(){
        List<Printer> printers = preparePrinters();
        // With no printers or no order, nothing is printed, but the fragment is still dismissed.
        if(printers == null || mOrder == null){
            dismiss();
            return;
        }

        // Printed images are tagged with the server id when the order has one, and with the local
        // mobile id otherwise.
        Long id = mOrder.serverId == null ? mOrder.mobileId : mOrder.serverId.longValue();

        for (int i = 0; i < printers.size(); i++) {
            Printer printer = printers.get(i);
            // Each printer gets a new builder, but mSettings is one shared object. Its count,
            // printer and index are overwritten on every pass, so the builder and labels read the
            // values for the current printer.
            ReceiptBuilder builder = new ReceiptBuilder(mOrder, mSettings);
            int printableItemsCount = builder.getPrintableItemsCount(printer, true);
            mSettings.setPrintableItemsCount(printableItemsCount);
            mSettings.setPrinter(printer);

            if (mSettings.getRenderMode() == ReceiptSettings.RenderMode.QR_PRINT) {
                handleQrPrint(printer, builder, id);
            }else if (mSettings.getRenderMode() == ReceiptSettings.RenderMode.SUMMARY_PRINT){
                OrderTagSummaryLabel label = (OrderTagSummaryLabel)LayoutInflater.from(getActivity()).inflate(R.layout.view_order_summary_label, (ViewGroup)getView(), false);
                label.setSummaryGroupingEnabled(printer.isSummaryGroupingEnabled());

                List<String> selectedTags = printer.getSelectedTags();
                // Only items printable for this printer's selected tags go on the summary label. A
                // printer with no matching items prints nothing.
                List<DBOrderItem> filteredItems = ListHelper.filter(mOrder.getItems(), i1 -> i1.isPrintableOnSummaryReceipt(selectedTags));
                if (!filteredItems.isEmpty()){
                    label.setSettings(mSettings);
                    label.fillWithModel(mOrder, filteredItems, selectedTags);
                    Bitmap screenshot = ReceiptPrinting.createScreenshot(label, printer);
                    printer.printImage(id, screenshot, false);
                }
            }else {
                if (mSettings.getRenderMode() == ReceiptSettings.RenderMode.KITCHEN_PRINT){
                    // For kitchen receipts the print index starts as the printer's position in the
                    // list; the single-item branch then overwrites it for each item.
                    mSettings.setPrintIndex(i);
                    Printer.KitchenReceiptLayoutOption kitchenReceiptLayoutOption = printer.getKitchenReceiptLayoutOption();
                    // A Default layout on a printer that supports line mode gets a text receipt
                    // from the builder and skips the screenshot path.
                    if(kitchenReceiptLayoutOption == Printer.KitchenReceiptLayoutOption.Default && printer.isLineModeSupported()){
                        printer.printReceipt(builder);
                        continue;
                    }
                    if(kitchenReceiptLayoutOption == Printer.KitchenReceiptLayoutOption.SingleItemLabel) {
                        // The offset is the printable count computed with false minus the count
                        // computed with true. For example, 7 and 5 give an offset of 2, which is
                        // stored next to the per-item index.
                        int indexOffset = builder.getPrintableItemsCount(printer, false) - printableItemsCount;
                        mSettings.setPrintIndexOffset(indexOffset);
                        // Deleted items and items the builder rejects for this printer are
                        // dropped, and the builder's arranged order is kept. If none remain, this
                        // printer is skipped.
                        List<DBOrderItem> items = ListHelper.filter(builder.getArrangedOrderItems(), item -> !item.isDeleted
                                && builder.isItemPrintable(item, printer));
                        if(items.isEmpty()){
                            continue;
                        }
                        // One label view is inflated for the printer and then refilled and
                        // captured for each item.
                        OrderDetailsLabel label = (OrderDetailsLabel)LayoutInflater.from(getActivity()).inflate(R.layout.view_order_detail_item_label, (ViewGroup)getView(), false);
                        for (int j = 0; j < items.size(); j++) {
                            DBOrderItem item = items.get(j);
                            mSettings.setPrintIndex(j);
                            if(printer.isKitchenTextMode()){
                                // In text mode each item gets its own builder, made with a
                                // ReceiptSettings built from the current settings and given that
                                // item through setOrderItem.
                                ReceiptBuilder orderItemReceiptBuilder = new ReceiptBuilder(mOrder, new ReceiptSettings(mSettings));
                                orderItemReceiptBuilder.setOrderItem(item);
                                printer.printReceipt(orderItemReceiptBuilder);
                            }else {
                                printItem(printer, label, item, id);
                            }
                        }
                        continue;
                    }
                    if(kitchenReceiptLayoutOption == Printer.KitchenReceiptLayoutOption.OrderBarcode){
                        // Text-mode printers print the builder's receipt instead of the barcode
                        // label.
                        if(printer.isKitchenTextMode()){
                            printer.printReceipt(builder);
                            continue;
                        }
                        // The label receives the shared settings, which supply the barcode style
                        // and font size, before it is filled and captured.
                        OrderBarcodeLabel label = (OrderBarcodeLabel)LayoutInflater.from(getActivity()).inflate(R.layout.view_order_barcode_label, (ViewGroup)getView(), false);
                        label.setReceiptSettings(mSettings);
                        label.fillWithModel(mOrder);
                        Bitmap screenshot = ReceiptPrinting.createScreenshot(label, printer);
                        printer.printImage(id, screenshot, false);
                        continue;
                    }
                }
                // Reached by ordinary receipts and by kitchen printers whose layout option matched
                // none of the branches above; the list is refreshed, then captured asynchronously.
                invalidateView();
                ReceiptPrinting.createScreenshotAsync(mListView, printer, bitmap -> {
                    // Unlike the label prints above, this call passes no order id.
                    printer.printImage(bitmap, false);
                });
            }
        }
        // Runs once after every printer has been handled. The asynchronous list captures are not
        // waited for here.
        dismiss();
    }

    private void handleQrPrint(final Printer printer, ReceiptBuilder builder, Long id) {
        // Only items with QR info are printed, each as its own label with the QR code enabled. If
        // there are none, this printer prints nothing in QR mode.
        List<DBOrderItem> items = ListHelper.filter(builder.getArrangedOrderItems(), i -> i.getQrCodeInfoOrNull() != null);
        if(items.isEmpty()){
            return;
        }
        // The printable count is replaced by the number of QR items, and the index below runs from
        // 0 to that count minus 1.
        mSettings.setPrintableItemsCount(items.size());
        OrderDetailsLabel label = (OrderDetailsLabel)LayoutInflater.from(getActivity()).inflate(R.layout.view_order_detail_item_label, (ViewGroup)getView(), false);
        label.enableQRCode();
        for (int j = 0; j < items.size(); j++) {
            DBOrderItem item = items.get(j);
            mSettings.setPrintIndex(j);
            printItem(printer, label, item, id);
        }
    }

    /**
     * The settings are applied again before each fill, because the caller changes the print index
     * between items.
     */
    private void printItem(Printer printer, OrderDetailsLabel label, DBOrderItem item, Long orderId) {
        label.setReceiptSettings(mSettings);
        label.fillWithModel(item, mOrder);
        Bitmap screenshot = ReceiptPrinting.createScreenshot(label, printer);
        printer.printImage(orderId, screenshot, false);
    }
    //endregion

    //region Create view

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogManager.performanceLog("OrderDetailsFragment.onCreateView START");
        View view = inflater.inflate(getLayoutResId(), container, false);

        mListView = (ICListView) view.findViewById(R.id.listView);

        // The header and footer are added without data, so clicks on them return null items and
        // are ignored.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View viewClicked, int position, long id) {
                DBOrderItem orderItem = (DBOrderItem)mListView.getItemAtPosition(position);
                if(mItemSelectListener != null && orderItem != null) {
                    boolean selected = mItemSelectListener.onOrderItemSelected(orderItem);
                    // The listener's answer, not the click itself, decides whether the row is
                    // shown as checked.
                    mListView.setItemChecked(position, selected);
                }
            }
        });

        // The header and footer are attached here, before any adapter is set; the adapter itself
        // is set by invalidateView.
        setUpHeaderAndFooter(inflater);
        LogManager.performanceLog("OrderDetailsFragment.onCreateView END");
        return view;
    }

    private void setUpHeaderAndFooter(final LayoutInflater inflater) {
        // The old header and footer are removed first, so rebuilding after a settings change does
        // not stack duplicate rows.
        if(mHeaderView != null) {
            mListView.removeHeaderView(mHeaderView);
        }

        if(mFooterView != null) {
            mListView.removeFooterView(mFooterView);
        }

        mHeaderView = createHeader(inflater);
        mFooterView = createFooter();

        if(mHeaderView != null) {
            mListView.addHeaderView(mHeaderView);
        }

        if(mFooterView != null) {
            mListView.addFooterView(mFooterView);
        }
    }

    protected int getLayoutResId() {
        return R.layout.fragment_order_details;
    }

    protected OrderDetailsHeader createHeader(LayoutInflater inflater){
        // The header is inflated against the list for its layout parameters but not attached,
        // because setUpHeaderAndFooter adds it.
        int layoutResId = mVisibilitySettings.showInCompactMode ? R.layout.view_order_detail_header_compact : R.layout.view_order_detail_header;
        return (OrderDetailsHeader)inflater.inflate(layoutResId, mListView, false);
    }

    protected OrderDetailsFooter createFooter(){
        // Compact mode builds the footer from its compact layout; otherwise the footer's own
        // default is used.
        if(mVisibilitySettings.showInCompactMode){
            return new OrderDetailsFooter(getActivity(), R.layout.view_order_detail_footer_compact);
        }
        return new OrderDetailsFooter(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the view at once if an order was set before the view existed.
        invalidateView();
    }

    private void invalidateHeader(){
        if(mHeaderView == null){
            return;
        }
        mHeaderView.setShowCompanyInfo(mVisibilitySettings.showCompanyInfo);
        mHeaderView.setReceiptSettings(mSettings);
        mHeaderView.fillWithOrder(mOrder);
    }

    private void invalidateFooter(){
        if(mFooterView == null){
            return;
        }
        mFooterView.setVisibleTotalFields(mVisibilitySettings.fieldsVisibility);
        // Compact mode swaps the layout of the payment rows; outside compact mode the footer keeps
        // its own default.
        if(mVisibilitySettings.showInCompactMode){
            mFooterView.setPaymentInfoItemResId(R.layout.order_detail_text_view_form_item_compact);
        }
        mFooterView.setReceiptSettings(mSettings);
        mFooterView.fillWithOrderFooterInfo(createFooterInfo());
    }

    protected void invalidateView() {
        // Skipped before the view exists or while no order is set. Both the delayed setOrder call
        // and onViewCreated lead here, so whichever comes after the other does the fill.
        if (getView() != null && mOrder != null) {
            LogManager.performanceLog("OrderDetailsFragment.invalidateView START (items=%d)", mOrder.getItems().size());
            invalidateHeader();
            invalidateFooter();
            LogManager.performanceLog("OrderDetailsFragment.invalidateView after header+footer, before setAdapter");
            // A new adapter is created on every redraw rather than refreshing the old one.
            mListView.setAdapter(createOrderItemsAdapter());
            LogManager.performanceLog("OrderDetailsFragment.invalidateView END");
        }
    }

    protected OrderDetailsFooter.OrderFooterInfo createFooterInfo(){
        return OrderDetailsFooter.OrderFooterInfo.create(mOrder);
    }

    /**
     * Overridable hook; subclasses can supply their own adapter for the same order and settings.
     */
    protected DetailsOrderItemsAdapter createOrderItemsAdapter(){
        return new DetailsOrderItemsAdapter(this, mOrder, mSettings);
    }

    /**
     * An inner class, so it can read the fragment's visibility settings and its choice of item
     * layout.
     */
    public class DetailsOrderItemsAdapter extends RegisterMasterContainerFragment.OrderItemsAdapter{

        protected DetailsOrderItemsAdapter(ICFragment fragment, DBOrder order, ReceiptSettings settings) {
            super(fragment, order, settings);
        }

        @Override
        protected int getItemLayoutResId() {
            return OrderDetailsFragment.this.getItemLayoutResId();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            logItemCount();
        }

        @Override
        public void notifyDataSetInvalidated() {
            super.notifyDataSetInvalidated();
            logItemCount();
        }

        @Override
        protected void bindAsDiscount(ViewHolder holder, DBOrderItem item) {
            super.bindAsDiscount(holder, item);
            // Discount rows always show their divider.
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void applyFontSizeForRenderMode(View convertView, ViewHolder holder, ReceiptSettings.RenderMode renderMode) {
            // Compact mode keeps the layout's own font sizes and skips the base class's font
            // sizing for the render mode.
            if(mVisibilitySettings.showInCompactMode) {
                return;
            }
            super.applyFontSizeForRenderMode(convertView, holder, renderMode);
        }

        private void logItemCount(){
            LogManager.log("DetailsOrderItemsAdapter items count: %d", getCount());
        }
    }

    private int getItemLayoutResId(){
        // An explicit item layout takes precedence over the layout chosen by compact mode.
        if(mVisibilitySettings.itemResId != null) {
            return mVisibilitySettings.itemResId;
        }

        return mVisibilitySettings.showInCompactMode ? R.layout.item_of_order_compact : R.layout.item_of_order;
    }

    //endregion

}
