/*
 * Shows kitchen orders stored in the local database on a grid screen: one grid, a top and bottom
 * pair in split mode, or a recall grid listing completed orders that can be reopened. Bump bar
 * commands and touches select, scroll, complete or recall orders, and order updates received from
 * elsewhere are merged into the shown lists and saved back. Each grid's OrderInfoAdapter ticks its
 * timers on the shared main-thread handler and can break a long order into parts that each fit one
 * cell. Selection, scroll position, recall mode and split mode are shared fields read by most
 * methods. Until the delayed rebuild has run, mIsLayoutReady is false and bump bar input is
 * ignored.
 */
package com.velmeren.UI.Modules.KitchenDisplay;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.velmeren.DB.Models.DBKitchenDisplay;
import com.velmeren.DB.Models.DBKitchenDisplayDevice;
import com.velmeren.DB.Models.DBKitchenOrderItem;
import com.velmeren.DB.Models.DBKitchenProductionItem;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.AudioManager;
import com.velmeren.Helpers.HtmlTextBuilder;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayClient;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.KitchenDisplay.Order.ItemInfo;
import com.velmeren.UI.Modules.KitchenDisplay.Order.OrderInfo;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.TwoWayView;
import com.velmeren.UI.Shared.Controls.CircleButton;
import com.velmeren.UI.Shared.Controls.ICGridView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's listener is cast to the nested EventListener to receive the queue count text. Every
 * rebuild goes through restoreSavedOrders, which replaces the grid adapters, and through
 * invalidateView, which sets visibility and refreshes the summary list, scrollbars and queue
 * count.
 */
public class KitchenDisplayOrdersFragment extends ICFragment {

    /**
     * saveOrders purges deleted orders whose finalizedDate is older than the current time minus
     * this many milliseconds, together with their kitchen and production items.
     */
    private static final int OLD_ORDERS_REMOVAL_THRESHOLD = 1000 * 60 * 60 * 2; // 2 hours
    /**
     * Each OrderInfoAdapter re-posts its timer runnable with this period, so elapsed times and
     * timer colours of the visible cells refresh once per tick.
     */
    private static final int TIME_STAMP_UPDATE_INTERVAL = 1000; // 1 second
    /**
     * Milliseconds between a bump being accepted and the posted runnable that clears the selection
     * and completes the order.
     */
    private static final int ORDER_COMPLETION_DELAY = 100;

    /**
     * Orders production items by descending total quantity, because rhs is compared with lhs;
     * totals of 2, 5 and 3 come out as 5, 3, 2.
     */
    private static Comparator<DBKitchenProductionItem> sProductionItemComparator = new Comparator<DBKitchenProductionItem>() {
        @Override
        public int compare(DBKitchenProductionItem lhs, DBKitchenProductionItem rhs) {
            return rhs.totalQuantity.compareTo(lhs.totalQuantity);
        }
    };

    private TextView mNoItemsTextView;

    /**
     * Visible only in recall mode; it lists deleted, non-return orders and its adapter always uses
     * two rows.
     */
    private ICGridView mRecallsGridView;
    private TextView mRecallInstructionsTextView;
    /**
     * Used when split mode is off, and always for the expeditor adapter.
     */
    private ICGridView mSingleGridView;
    private View mSplitViewContainer;
    /**
     * Both split queues get adapters with a single row, so each queue shows at most one row of
     * cells.
     */
    private TwoWayView mTopGridView;
    private TwoWayView mBottomGridView;

    private View mSummaryViewContainer;
    private ListView mProductionItemsListView;

    /**
     * Cached device settings; getDevice loads them lazily and updateLayoutSettings reloads them
     * every time the layout is rebuilt.
     */
    private DBKitchenDisplayDevice mDevice;
    private boolean mIsSplitViewMode = false;
    /**
     * 0 means the top queue and 1 the bottom one; each bump bar command resets it to 0 and a
     * numeric position beyond the column count switches it to 1.
     */
    private int mActiveGridViewIndex = 0;
    /**
     * The split queue that Scroll acts on and the only one allowed to show its horizontal
     * scrollbar.
     */
    private int mLastFocusedGridViewIndex = 0;
    /**
     * Adapter positions highlighted in the active grid; when a part of a broken order is chosen it
     * holds every part of that order.
     */
    private ArrayList<Integer> mSelectedPositions = new ArrayList<>();
    /**
     * Set by OrderInfoAdapter.getView for the selected cell, so Scroll and Home move inside that
     * order's item list instead of the grid.
     */
    private ListView mSelectedItemsListView = null;
    /**
     * Grid position the Scroll command last moved to; it grows by one grid size per Scroll and
     * drops to 0 on any other command or a touch drag.
     */
    private int mLastScrollPosition = 0;
    private boolean mIsRecallMode = false;

    /**
     * False while a delayed rebuild is pending; processBumpBarCommand ignores input until
     * mRestoreOrdersRunnable has run.
     */
    private boolean mIsLayoutReady = false;


    /**
     * Shared by the delayed rebuild, every adapter's timer, delayed completions and checkbox
     * updates, so clearing it stops all of them together.
     */
    Handler mMainQueueHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onPause() {
        super.onPause();
        // Removing every callback also drops a pending rebuild, leaving mIsLayoutReady false until
        // onResume posts a new one.
        mMainQueueHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the grids from the database half a second after resuming; the delay gives the
        // views time to be laid out before adapters are created.
        restoreSavedOrdersAfterDelay(500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The device must be loaded before the adapters below are built, because their
        // constructors read its row and column counts.
        updateLayoutSettings();
        
        View view = inflater.inflate(R.layout.fragment_kitchen_display_orders, container, false);

        mNoItemsTextView = (TextView) view.findViewById(R.id.no_items_text_view);

        mRecallsGridView = (ICGridView) view.findViewById(R.id.recalls_grid_view);
        mRecallInstructionsTextView = (TextView) view.findViewById(R.id.recall_mode_instructions_text_view);

        mSingleGridView = (ICGridView) view.findViewById(R.id.single_queue_grid_view);

        mSplitViewContainer = view.findViewById(R.id.split_queue_container);
        mTopGridView = (TwoWayView) view.findViewById(R.id.top_queue_grid_view);
        mBottomGridView = (TwoWayView) view.findViewById(R.id.bottom_queue_grid_view);

        mSummaryViewContainer = view.findViewById(R.id.summary_view_container);
        mProductionItemsListView = (ListView) view.findViewById(R.id.production_items_list_view);

        // Drags reset the Scroll counter, and touching a split queue tries to move focus to it.
        mSingleGridView.setOnTouchListener(mOnTouchListener);
        mTopGridView.setOnTouchListener(mOnTouchListener);
        mBottomGridView.setOnTouchListener(mOnTouchListener);

        // hasOrders treats an EmptyOrderInfoAdapter as holding orders, so the "no orders" text
        // stays hidden until the real adapters arrive.
        mSingleGridView.setAdapter(new EmptyOrderInfoAdapter(mSingleGridView));
        mTopGridView.setAdapter(new EmptyOrderInfoAdapter(mTopGridView));
        mBottomGridView.setAdapter(new EmptyOrderInfoAdapter(mBottomGridView));
        mRecallsGridView.setAdapter(new EmptyOrderInfoAdapter(mRecallsGridView));
        // updateLayout schedules a rebuild after 1000 ms; since onResume schedules its own after
        // 500 ms and each schedule removes the previous one, only the last request runs.
        updateLayout();
        return view;
    }

    /**
     * Marks the layout ready only after the rebuild, so bump bar input never runs against the
     * empty initial adapters.
     */
    Runnable mRestoreOrdersRunnable = new Runnable() {
        @Override
        public void run() {
            restoreSavedOrders();
            mIsLayoutReady = true;
        }
    };

    /**
     * Removing before posting keeps at most one rebuild pending; calling again pushes it back to
     * the new delay.
     */
    private void restoreSavedOrdersAfterDelay(int delayMillis) {
        mIsLayoutReady = false;
        mMainQueueHandler.removeCallbacks(mRestoreOrdersRunnable);
        mMainQueueHandler.postDelayed(mRestoreOrdersRunnable, delayMillis);
    }

    /**
     * Replaces the adapters of the visible grids with new ones built from the database and then
     * refreshes visibility, summary and counters.
     */
    private void restoreSavedOrders() {
        // breakLongOrder is read from the cached device before updateLayoutSettings reloads it
        // from the database.
        boolean breakLongOrder = getDevice().breakLongOrder;
        // This also clears the selection, the selected item list and the Scroll counter, so any
        // rebuild drops the current bump bar selection.
        updateLayoutSettings();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Recall mode lists deleted, non-return orders newest finalized first; orders that
        // OrderInfo.fromOrder cannot convert are skipped.
        if (mIsRecallMode) {
            List<OrderInfo> recallOrderInfoList = new ArrayList<>();
            List<DBOrder> deletedOrders = new Select().from(DBOrder.class).where("isDeleted = 1 AND isReturn = 0")
                    .orderBy("finalizedDate DESC").execute();
            for (DBOrder deletedOrder : deletedOrders) {
                OrderInfo order = OrderInfo.fromOrder(deletedOrder);
                if (order != null) {
                    recallOrderInfoList.add(order);
                }
            }
            // A new adapter's constructor cancels the timer of the adapter it replaces on the same
            // view.
            OrderInfoAdapter recallAdapter = new OrderInfoAdapter(mRecallsGridView, recallOrderInfoList);
            mRecallsGridView.setAdapter(recallAdapter);
            // With breakLongOrder true the refresh waits for the next pre-draw so cells can be
            // measured before long orders are broken into parts.
            recallAdapter.notifyDataSetChanged(breakLongOrder);
            invalidateView();
            return;
        }

        List<OrderInfo> savedOrders = getSavedOrderInfos();
        // Expeditor mode always uses the single grid and hides the summary views, even when the
        // device layout is split.
        if (isExpeditorMode()) {
            mSummaryViewContainer.setVisibility(View.GONE);
            mProductionItemsListView.setVisibility(View.GONE);
            mSingleGridView.setAdapter(new ExpeditorOrderInfoAdapter(mSingleGridView, savedOrders));
        } else if (mIsSplitViewMode) {
            // In split mode each saved order goes to the top or bottom queue according to its own
            // isDisplayedInTopQueue flag.
            List<OrderInfo> topSavedOrders = new ArrayList<>();
            List<OrderInfo> bottomSavedOrders = new ArrayList<>();
            for (OrderInfo order : savedOrders) {
                if (order.isDisplayedInTopQueue()) {
                    topSavedOrders.add(order);
                } else {
                    bottomSavedOrders.add(order);
                }
            }
            mTopGridView.setAdapter(new OrderInfoAdapter(mTopGridView, topSavedOrders));
            mBottomGridView.setAdapter(new OrderInfoAdapter(mBottomGridView, bottomSavedOrders));
        } else {
            OrderInfoAdapter adapter = new OrderInfoAdapter(mSingleGridView, savedOrders);
            mSingleGridView.setAdapter(adapter);
        }
        // Each new adapter registers its pre-draw listener here; the actual breaking runs once the
        // grids are about to draw.
        if (breakLongOrder) {
            List<AdapterView<ListAdapter>> adapterViewList = getAdapterViews();

            for (AdapterView adapterView : adapterViewList) {
                OrderInfoAdapter adapter = (OrderInfoAdapter) adapterView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged(true);
                }
            }
        }

        // The production list starts empty; invalidateView fills it right after from
        // getGroupedProductionItems.
        mProductionItemsListView.setAdapter(new ProductionItemAdapter(activity, new ArrayList<DBKitchenProductionItem>()));
        invalidateView();
    }

    /**
     * Builds the rows of the summary list; it is empty in recall mode, when the summary view is
     * off, or when no grid holds orders.
     */
    private List<DBKitchenProductionItem> getGroupedProductionItems() {
        List<DBKitchenProductionItem> items = new ArrayList<>();
        if (mIsRecallMode || !getDevice().showSummaryView || !hasOrders()) {
            return items;
        }

        // SKU mode sums quantities from the orders currently shown, using getCurrentOrderInfos so
        // the parts of a broken order are counted once through their parent.
        if (getDevice().useSkuCountForSummary) {
            for (AdapterView<ListAdapter> adapterView : getAdapterViews()) {
                OrderInfoAdapter adapter = (OrderInfoAdapter) adapterView.getAdapter();
                if (adapter == null) {
                    continue;
                }

                List<OrderInfo> currentOrders = getCurrentOrderInfos(adapter);
                for (final OrderInfo order : currentOrders) {
                    for (final ItemInfo itemInfo : order.getUncompletedItemsInfo()) {
                        if (itemInfo.isDeleted()) {
                            continue;
                        }

                        // Linear search for an existing group with the same SKU; orders holding 1
                        // and 2 of the same SKU end in one group with a total of 3.
                        DBKitchenProductionItem itemGroup = ListHelper.firstOrDefault(items, new ListHelper.ItemDelegate<DBKitchenProductionItem, Boolean>() {
                            @Override
                            public Boolean getItem(DBKitchenProductionItem item) {
                                return item.orderItemSku.equals(itemInfo.getSKU());
                            }
                        });

                        if (itemGroup == null) {
                            itemGroup = new DBKitchenProductionItem();
                            itemGroup.name = itemInfo.getProductName();
                            itemGroup.orderItemSku = itemInfo.getSKU();
                            // The group keeps the mobile id of the first order in which the SKU
                            // appeared.
                            itemGroup.orderMobileId = Long.parseLong(order.getOrderId());
                            items.add(itemGroup);
                        }
                        itemGroup.totalQuantity += itemInfo.getQuantity();
                    }
                }
            }

            Collections.sort(items, sProductionItemComparator);
        } else {

            // Otherwise the database sums totalQuantity per productionItemId over uncompleted,
            // non-deleted production items of non-deleted orders, sorted by display order and then
            // name.
            items = new Select("KPI._id, KPI.id, KPI.mobileId, KPI.name, KPI.displayOrder, SUM(KPI.totalQuantity) as totalQuantity")
                    .from(DBKitchenProductionItem.class).as("KPI")
                    .innerJoin(DBOrder.class).as("O").on("KPI.orderMobileId = O.mobileId")
                    .where("KPI.isDeleted = 0 AND KPI.isCompleted = 0")
                    .and("O.isDeleted = 0")
                    .groupBy("KPI.productionItemId")
                    .orderBy("KPI.displayOrder ASC, KPI.name ASC")
                    .execute();
        }
        return items;
    }

    private void updateScrollbars() {
        // Scrollbars stay visible unless the bump bar is on and a selection is active.
        boolean isViewVisible = !getDevice().bumpBarEnabled || mSelectedPositions.isEmpty();

        if (mIsRecallMode) {
            mRecallsGridView.setVerticalScrollBarEnabled(isViewVisible);
            return;
        }

        if (mIsSplitViewMode) {
            // Only the focused split queue shows a scrollbar, which marks the queue that Scroll
            // will move.
            mTopGridView.setHorizontalScrollBarEnabled(isViewVisible && mLastFocusedGridViewIndex == 0);
            mBottomGridView.setHorizontalScrollBarEnabled(isViewVisible && mLastFocusedGridViewIndex != 0);
        } else {
            mSingleGridView.setVerticalScrollBarEnabled(isViewVisible);
        }
    }

    /**
     * Sends "Queue: total  (hidden  - off screen)" to the listener; in recall mode it sends an
     * empty string instead.
     */
    private void updateQueueCount() {
        KitchenDisplayOrdersFragment.EventListener listener = (KitchenDisplayOrdersFragment.EventListener) getListener();
        if (listener == null) {
            return;
        }

        if (mIsRecallMode) {
            listener.updateQueueCount("");
            return;
        }

        int totalOrders = 0;
        int visibleOrders = 0;
        // For each shown grid it counts orders from the start until the cells they take reach the
        // grid size; the rest are off screen.
        for (AdapterView<ListAdapter> adapterView : getAdapterViews()) {
            OrderInfoAdapter adapter = (OrderInfoAdapter) adapterView.getAdapter();
            List<OrderInfo> currentOrders = getCurrentOrderInfos(adapter);

            int gridSize = adapter.getGridSize();
            int counter = 0;
            totalOrders += currentOrders.size();
            for (OrderInfo order : currentOrders) {
                // A broken order takes one cell per part; with grid size 4 and orders taking 1, 2,
                // 1 and 1 cells, the counter runs 1, 3, 4 and stops, giving 3 visible and 1 off
                // screen.
                counter += order.groupedItems != null ? order.groupedItems.size() : 1;
                visibleOrders++;
                if (counter >= gridSize) {
                    break;
                }
            }
        }

        int notVisibleOrders = totalOrders - visibleOrders;
        listener.updateQueueCount(String.format(
                "Queue: %s  (%s  - off screen)",
                String.valueOf(totalOrders),
                String.valueOf(notVisibleOrders))
        );
    }


    /**
     * Lazily loads the current display device, so callers never see null once a device exists.
     */
    private DBKitchenDisplayDevice getDevice() {
        if (mDevice == null) {
            mDevice = DBKitchenDisplayDevice.currentDisplayDevice();
        }

        return mDevice;
    }

    /**
     * Reads mDevice directly, so it is false until the device has been loaded once.
     */
    public boolean isExpeditorMode() {
        return mDevice != null && mDevice.isKitchenExpeditor();
    }

    /**
     * Always reloads the device from the database, reapplies the split flag and forgets the
     * selection and Scroll state.
     */
    private void updateLayoutSettings() {
        mDevice = DBKitchenDisplayDevice.currentDisplayDevice();
        mIsSplitViewMode = (mDevice.getLayoutMode() == DBKitchenDisplayDevice.LayoutMode.SplitScreen);

        mSelectedPositions.clear();
        mSelectedItemsListView = null;
        mLastScrollPosition = 0;
    }

    /**
     * Applies new settings at once with the current adapters, then rebuilds the grids from the
     * database one second later.
     */
    public void updateLayout() {
        updateLayoutSettings();
        invalidateView();
        restoreSavedOrdersAfterDelay(1000);
    }

    private List<OrderInfo> getSavedOrderInfos() {
        // Active orders come newest put-on-hold first; recallOrder sets that date to now, so a
        // recalled order appears at the front.
        List<DBOrder> activeOrders = new Select().from(DBOrder.class).where("isDeleted = 0").orderBy("lastPutOnHoldDate DESC").execute();

        List<OrderInfo> savedOrderInfos = new ArrayList<>();
        for (DBOrder activeOrder : activeOrders) {
            OrderInfo order = OrderInfo.fromOrder(activeOrder);
            if (order != null) {
                savedOrderInfos.add(order);
            }
        }

        return savedOrderInfos;
    }

    /**
     * Applies one bump bar key. Returns false after a plain selection, a rejected bump in recall
     * mode, or a Scroll or Home that moved inside the selected order's item list; every other path
     * returns true.
     */
    public boolean processBumpBarCommand(final DBKitchenDisplay.BumpBarCommand command, String inputPositionString) {
        // Input is swallowed while the bump bar is disabled or the grids are still being rebuilt.
        if (!getDevice().bumpBarEnabled || !mIsLayoutReady) {
            return true;
        }

        // Digit keys append to the typed position, so a typed "1" followed by key 2 becomes "12".
        if (command.isNumeric()) {
            inputPositionString += command.getCommandSymbol();
        }

        // Commands with no typed digits parse as position 0, which later means "no position
        // given".
        if (TextUtils.isEmpty(inputPositionString)) {
            inputPositionString = "0";
        }

        int inputPosition;
        try {
            inputPosition = Integer.parseInt(inputPositionString);
        } catch (Exception ex) {
            LogManager.log("Failed to parse order position from key input: %s", inputPositionString);
            inputPosition = 0;
        }

        // The selection is copied before it changes, because Recall in recall mode needs the order
        // that was selected when the key was pressed, and setSelections(null) below clears the
        // list first.
        List<Integer> previouslySelectedPositions = new ArrayList<>(mSelectedPositions);
        // Taken before the counter is reset, so Home and selection-bumping know the grid had been
        // scrolled.
        boolean isScrolled = mLastScrollPosition > 0;

        // Reset the scroll counter if any command except for "scroll" has been pressed
        if (command != DBKitchenDisplay.BumpBarCommand.Scroll) {
            mLastScrollPosition = 0;
        }
        // Starting from the top queue every time; getActiveAdapterView returns the recall or
        // single grid regardless of this index outside split mode.
        mActiveGridViewIndex = 0;
        OrderInfoAdapter adapter = (OrderInfoAdapter) getActiveAdapterView().getAdapter();

        if (command.isNumeric() || command == DBKitchenDisplay.BumpBarCommand.Bump) {
            int maxPosition = adapter.getCount();

            if (mIsSplitViewMode && !mIsRecallMode) {
                // If split screen is on, we need to deal with synthetic absolute positions.
                // Positions 1...columnCount represent the top queue,
                // Positions columnCount + 1...columnCount * 2 represent the bottom queue.
                if (inputPosition > adapter.getNumberOfColumns()) {
                    // With 4 columns, a typed 6 selects the bottom queue at its second cell.
                    mActiveGridViewIndex = 1;
                    adapter = (OrderInfoAdapter) getActiveAdapterView().getAdapter();
                    inputPosition -= adapter.getNumberOfColumns();
                }
                // Only the first row of a split queue can be selected; 3 orders with 4 columns
                // gives a maximum of 3.
                maxPosition = Math.min(adapter.getCount(), adapter.getNumberOfColumns());

                if (mLastFocusedGridViewIndex != mActiveGridViewIndex) {
                    // Focus only moves if that queue has more orders than cells.
                    updateGridFocusIfNeeded(mActiveGridViewIndex);
                }
            }

            // Outside split mode the maximum is the adapter count, so positions beyond the visible
            // cells can be selected and are scrolled into view.
            boolean isPositionSelectable = inputPosition > 0 && inputPosition <= maxPosition;
            if (isPositionSelectable) {
                inputPosition--; // actual position is always counted from zero

                OrderInfo selectedItem = adapter.getItem(inputPosition);
                // If branch orders grouping is on, we will select only the parent order (and all its branch orders)
                ArrayList<Integer> selectedPositions = new ArrayList<>();
                // Parts of a broken order share the same groupOrderInfo object, so comparing
                // references selects every part of the chosen order.
                if (selectedItem != null && selectedItem.groupOrderInfo != null) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        OrderInfo item = adapter.getItem(i);
                        if (item != null && item.groupOrderInfo == selectedItem.groupOrderInfo) {
                            selectedPositions.add(i);
                        }
                    }
                } else {
                    selectedPositions.add(inputPosition);
                }

                // setSelections reloads the grid, and the redraw records the selected cell's item
                // list for Scroll and Home.
                setSelections(selectedPositions);

                // Starts true whenever long orders are not broken, then becomes whether the
                // selected cell's list can scroll; with breaking on it stays false.
                boolean isOrderContentShown = !getDevice().breakLongOrder;
                // Check whether the items list of the selected order can be scrolled
                try {
                    View selectedOrderView = getActiveAdapterView().getChildAt(inputPosition);
                    if (selectedOrderView != null && isOrderContentShown) {
                        @SuppressWarnings("ConstantConditions")
                        OrderInfoAdapter.ViewHolder selectedViewHolder = (OrderInfoAdapter.ViewHolder) selectedOrderView.getTag();
                        isOrderContentShown = isListScrollable(selectedViewHolder.itemsListView);
                    }
                } catch (Exception e) {
                    // A failure here only logs and keeps the flag as computed so far.
                    LogManager.log(e);
                }

                // Grids with more than 10 cells never bump on selection alone.
                boolean isLargeGrid = adapter.getGridSize() > 10;
                // Selecting bumps immediately only outside recall mode, with bumpOrdersOnSelection
                // on, a grid of 10 cells or fewer, a list with nothing hidden, an unbroken order
                // and no prior scroll; otherwise a separate Bump key is needed.
                boolean isSelectedOrderCollapsible = !mIsRecallMode && getDevice().bumpOrdersOnSelection && !isLargeGrid && !isOrderContentShown && selectedItem != null && selectedItem.groupOrderInfo == null && !isScrolled;
                boolean shouldBumpSelectedOrder = command == DBKitchenDisplay.BumpBarCommand.Bump || isSelectedOrderCollapsible;
                if (selectedItem != null && shouldBumpSelectedOrder) {
                    if (mIsRecallMode) {
                        ICAlertDialog.toastError(R.string.kitchen_display_command_not_supported_in_recall_mode);
                        return false;
                    }

                    // check if selected order is out of the screen (grouped)
                    if(selectedItem.groupOrderInfo != null
                            && ListHelper.minInt(selectedPositions, new ListHelper.ItemDelegate<Integer, Integer>() {
                        @Override
                        public Integer getItem(Integer item) {
                            return item;
                        }
                    }) + Math.min(selectedItem.groupOrderInfo.groupedItems.size(), adapter.getGridSize()) > adapter.getGridSize()) {
                        setSelections(null);
                        ICAlertDialog.toastError(R.string.kitchen_display_order_not_fully_visible_error);
                        return true;
                    }

                    // Orders whose canBeBumped is false are refused with a toast and the selection
                    // is cleared.
                    if (!selectedItem.canBeBumped()) {
                        setSelections(null);
                        ICAlertDialog.toastError(R.string.kitchen_display_bump_order_in_progress_error);
                        return true;
                    }

                    // Completion runs on the main handler after a short delay; completeOrder then
                    // rebuilds the grids from the database.
                    mMainQueueHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setSelections(null);
                            completeOrder(selectedItem);
                        }
                    }, ORDER_COMPLETION_DELAY);
                    return true;
                }

                // A selection that does not bump returns false.
                return false;
            }

            // Position zero is ignored silently
            if (inputPosition == 0) {
                return true;
            }
            // Positions past the maximum clear the selection and report the typed string back in
            // the error toast.
            setSelections(null); // clear selections if entered non-existing position
            ICAlertDialog.toastError(LocalizationManager.getString(R.string.kitchen_display_cannot_select_position_error_format, inputPositionString));
            return true;
        }

        if (command != DBKitchenDisplay.BumpBarCommand.Bump) {
            // From here the command is not numeric; the selection is kept only when an order's
            // item list is selected and the key is Scroll or Home, which then act on that list.
            if (mSelectedItemsListView == null ||
                    (command != DBKitchenDisplay.BumpBarCommand.Scroll && command != DBKitchenDisplay.BumpBarCommand.Home)) {
                setSelections(null);
            }
        }

        if (command == DBKitchenDisplay.BumpBarCommand.Recall) {
            // In recall mode Recall restores the order selected before the key press; outside it,
            // Recall enters recall mode.
            if (mIsRecallMode) {
                recallOrders(previouslySelectedPositions);
            } else {
                toggleRecallMode();
            }
        } else if (command == DBKitchenDisplay.BumpBarCommand.Scroll) {
                if (mSelectedItemsListView != null) {
                    // Moves one row past the last visible item, capped at the last item: last
                    // visible 5 of 10 selects 6, while last visible 9 stays at 9.
                    int lastVisibleItemPosition = mSelectedItemsListView.getLastVisiblePosition();
                    int maxItemPosition = mSelectedItemsListView.getAdapter().getCount() - 1;
                    if (++lastVisibleItemPosition <= maxItemPosition) {
                        maxItemPosition = lastVisibleItemPosition;
                    }
                    selectPosition(mSelectedItemsListView, maxItemPosition);
                    return false;
                }
                // In split mode Scroll works on the focused queue instead of the one chosen by
                // position.
                AdapterView<ListAdapter> activeAdapterView = mIsRecallMode ? getActiveAdapterView() : getActiveAdapterView(mLastFocusedGridViewIndex);
                adapter = (OrderInfoAdapter) activeAdapterView.getAdapter();
                int gridSize = adapter.getGridSize();

                // Advances one grid size, capped at the item count: grid 6 with 14 orders goes to
                // 6, then 12, then 14, which scrollToPosition ignores because it equals the count.
                mLastScrollPosition = Math.min(mLastScrollPosition + gridSize, activeAdapterView.getCount());
                scrollToPosition(activeAdapterView, mLastScrollPosition);

        } else if (command == DBKitchenDisplay.BumpBarCommand.Home) {
            if (mIsRecallMode) {
                // In recall mode Home returns to the top of a scrolled recall grid, or otherwise
                // leaves recall mode.
                if (isScrolled) {
                    reloadGrid(true);
                } else {
                    toggleRecallMode();
                }
                return true;
            }

            if (mSelectedItemsListView != null) {
                // With an item list selected, Home jumps to its first item.
                selectPosition(mSelectedItemsListView, 0);
                return false;
            }
            // Re-sets each grid's adapter before refreshing.
            reloadGrid(true);
        } else if (command == DBKitchenDisplay.BumpBarCommand.Enter) {
            if (inputPosition == 0) {
                // Enter without typed digits toggles focus between the two queues, which only
                // takes effect if the other queue has off-screen orders.
                updateGridFocusIfNeeded((mLastFocusedGridViewIndex + 1) % 2);
            }
        } else if (command == DBKitchenDisplay.BumpBarCommand.Summary) {

        }

        return true;
    }

    /**
     * A null index means automatic: leave the focused queue if all its orders fit. An explicit
     * index gains focus only if that queue has off-screen orders, which also resets the Scroll
     * counter and the scrollbars.
     */
    private void updateGridFocusIfNeeded(Integer gridIndexToFocus) {
        if (!mIsSplitViewMode || mIsRecallMode) {
            return;
        }

        if (gridIndexToFocus == null) {
            OrderInfoAdapter adapter = (OrderInfoAdapter) getActiveAdapterView(mLastFocusedGridViewIndex).getAdapter();

            // switch focus to the other queue if the focused one has no off-screen orders
            if (adapter.getCount() <= adapter.getGridSize()) {
                // Called with an explicit index, so the recursion ends here; when neither queue
                // overflows, focus stays where it was.
                updateGridFocusIfNeeded((mLastFocusedGridViewIndex + 1) % 2);
            }
            return;
        }

        OrderInfoAdapter adapter = (OrderInfoAdapter) getActiveAdapterView(gridIndexToFocus).getAdapter();
        if (adapter.getCount() > adapter.getGridSize()) {
            mLastFocusedGridViewIndex = gridIndexToFocus;
            mLastScrollPosition = 0;
            updateScrollbars();
        }
    }


    /**
     * Returns false so the grids still receive and handle the touch themselves.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                mLastScrollPosition = 0;
            }
            if (v instanceof TwoWayView) {
                updateGridFocusIfNeeded(v == mTopGridView ? 0 : 1);
            }
            return false;
        }
    };

    /**
     * A list counts as scrollable when its last child extends past the bottom, its first child
     * starts above the top, or it has fewer children than adapter items; the divider terms amount
     * to bottom > height + 2 * divider, so height 300 with divider 2 and a last bottom of 305
     * counts.
     */
    private boolean isListScrollable(ListView list) {
        int itemCount = list.getChildCount();

        View firstChild = list.getChildAt(0);
        View lastChild = list.getChildAt(itemCount - 1);

        boolean isLastItemPartiallyVisible = lastChild != null && (lastChild.getBottom() - list.getDividerHeight()) > (list.getHeight() + list.getDividerHeight());
        boolean isFirstItemPartiallyVisible = firstChild != null && firstChild.getTop() < 0;
        boolean isAnyListItemHidden = list.getChildCount() != list.getAdapter().getCount();

        return isLastItemPartiallyVisible || isFirstItemPartiallyVisible || isAnyListItemHidden;
    }

    /**
     * Posted so the selection happens after any layout pass already queued on the list.
     */
    private void selectPosition(final ListView listView, final int position) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }
        });
    }

    /**
     * Positions at or beyond the adapter count are ignored, so Scroll never moves past the last
     * order.
     */
    private void scrollToPosition(final AdapterView listView, final int position) {
        if (listView.getAdapter() == null || position >= listView.getAdapter().getCount()) {
            return;
        }

        if (listView instanceof GridView) {
            final GridView gridView = (GridView) listView;
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    gridView.setSelection(position);
                }
            });
        }

        if (listView instanceof TwoWayView) {
            final TwoWayView gridView = (TwoWayView) listView;
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    gridView.setSelection(position);
                }
            });
        }
    }

    /**
     * Replaces the highlighted positions (null clears them), reloads the grids and scrolls the
     * first selected position into view when it is outside the visible range.
     */
    private void setSelections(ArrayList<Integer> positions) {
        // Cleared on every call; getView sets it again when the selected cell is redrawn.
        mSelectedItemsListView = null;

        // Clearing an already empty selection returns early, sparing a grid reload.
        if (mSelectedPositions.isEmpty() && positions == null) {
            return;
        }

        mSelectedPositions.clear();
        if (positions != null) {
            mSelectedPositions.addAll(positions);
        }

        reloadGrid(false);

        if (!mSelectedPositions.isEmpty()) {
            int pos = mSelectedPositions.get(0);
            AdapterView activeAdapterView = getActiveAdapterView();
            if (pos < activeAdapterView.getFirstVisiblePosition() ||  pos > activeAdapterView.getLastVisiblePosition()) {
                scrollToPosition(activeAdapterView, pos);
            }
        }
    }

    private AdapterView<ListAdapter> getActiveAdapterView() {
        return getActiveAdapterView(null);
    }

    /**
     * Priority is recall grid, then the single grid, then the requested split queue, then the
     * queue stored in mActiveGridViewIndex.
     */
    private AdapterView<ListAdapter> getActiveAdapterView(Integer preferredAdapterViewIndex) {
        if (mIsRecallMode) {
            return mRecallsGridView;
        } else if (!mIsSplitViewMode) {
            return mSingleGridView;
        } else if (preferredAdapterViewIndex != null) {
            return (preferredAdapterViewIndex == 0) ? mTopGridView : mBottomGridView;
        } else {
            return (mActiveGridViewIndex == 0) ? mTopGridView : mBottomGridView;
        }
    }

    /**
     * Never includes the recall grid; callers that also need recall mode pick the active view
     * themselves.
     */
    private List<AdapterView<ListAdapter>> getAdapterViews() {
        List<AdapterView<ListAdapter>> adapterViews = new ArrayList<>();

        if (mIsSplitViewMode) {
            adapterViews.add(mTopGridView);
            adapterViews.add(mBottomGridView);
        } else {
            adapterViews.add(mSingleGridView);
        }

        return adapterViews;
    }

    /**
     * Refreshes the grids without breaking orders again, so existing parts stay; with resetAdapter
     * the same adapter is set again first, which Home uses.
     */
    private void reloadGrid(boolean resetAdapter) {
        List<AdapterView<ListAdapter>> adapterViews = mIsRecallMode ? Collections.singletonList(getActiveAdapterView()) : getAdapterViews();

        for (AdapterView adapterView : adapterViews) {
            OrderInfoAdapter adapter = (OrderInfoAdapter) adapterView.getAdapter();

            if (resetAdapter) {
                adapterView.setAdapter(adapter);
            }

            adapter.notifyDataSetChanged(false);
        }
        invalidateView();
    }

    private boolean hasOrders() {
        // In recall mode only the recall grid is checked, otherwise every shown queue.
        for (AdapterView adapterView : mIsRecallMode ? Collections.singletonList(getActiveAdapterView()) : getAdapterViews()) {
            Adapter adapter = adapterView.getAdapter();

            // If grid views are not initialized yet, consider there are some orders
            if (adapter == null || adapter instanceof EmptyOrderInfoAdapter) {
                return true;
            }

            if (adapter.getCount() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reloads the order by mobile id so completion works on the stored state, falling back to the
     * given object if it is not found; a part is replaced by its parent, so the whole order is
     * completed, servers are notified and the grids rebuilt. A null order only triggers the
     * rebuild.
     */
    private void completeOrder(OrderInfo order) {
        if (order != null) {

            // always use top level parent order when complete branch order
            DBOrder savedOrder = new Select().from(DBOrder.class).where("isDeleted = 0").and("mobileId = ?", order.getOrderId()).executeSingle();
            if (savedOrder != null) {
                order = OrderInfo.fromOrder(savedOrder);
            }

            final boolean isBranch = order.groupOrderInfo != null;
            if (isBranch) {
                order = order.groupOrderInfo;
            }
            order.complete();

            KitchenDisplayClient.getInstance().notifyServersAboutUpdate(order);
            LogManager.logWithPrefix("[KDS Logging]: KitchenDisplayClient", "Notifying servers about update with fully completed order: %s", order.toJson());
        }

        restoreSavedOrders();
    }

    /**
     * isScheduledToBeCompleted is set on this OrderInfo object, so repeated calls for the same
     * object, such as from each redraw of an expeditor cell, schedule only one completion.
     */
    private void completeOrderAfterDelay(final OrderInfo order, int millis) {
        if (order == null || order.isScheduledToBeCompleted) {
            return;
        }

        order.isScheduledToBeCompleted = true;
        mMainQueueHandler.postDelayed(() -> {
            if (order != null) {
                completeOrder(order);
            }
        }, millis);
    }

    /**
     * invalidateView switches visibility at once; when the recall grid still has its
     * EmptyOrderInfoAdapter the rebuild waits 300 ms, otherwise it runs now and picks its lists
     * from the new mode.
     */
    private void toggleRecallMode() {
        mIsRecallMode = !mIsRecallMode;
        invalidateView();
        ListAdapter adapter =  mRecallsGridView.getAdapter();
        // If grid view is not initialized yet, restore orders after a delay
        if (adapter == null || adapter instanceof EmptyOrderInfoAdapter) {
            restoreSavedOrdersAfterDelay(300);
        } else {
            restoreSavedOrders();
        }
    }

    public void onRecallModeButtonPressed() {
        toggleRecallMode();
    }

    /**
     * With an order, recalls that deleted order by mobile id; with null, the most recently
     * finalized deleted, non-return order. Nothing found shows an error and rebuilds.
     */
    public void recallOrder(OrderInfo orderInfo) {
        From ordersQuery = new Select().from(DBOrder.class).where("isDeleted = 1 AND isReturn = 0");
        if (orderInfo != null) {
            ordersQuery.and("mobileId = ?", orderInfo.getOrderId());
        } else {
            ordersQuery.limit(1);
        }

        List<DBOrder> deletedOrders = ordersQuery.orderBy("finalizedDate DESC").execute();

        if (deletedOrders.size() == 0) {
            ICAlertDialog.toastError(R.string.kitchen_display_nothing_to_recall_error);
            restoreSavedOrders();
            return;
        }

        for (DBOrder deletedOrder : deletedOrders) {
            // A recalled order becomes active again, loses its finalized date and is stamped as
            // just put on hold, so it sorts first among active orders.
            deletedOrder.isDeleted = false;
            deletedOrder.finalizedDate = null;
            deletedOrder.lastPutOnHoldDate = DateUtil.sqlNow();
            deletedOrder.saveWithoutRelations();

            // Its kitchen and production items become uncompleted again, so they return to the
            // order cells and to the summary totals.
            new Update(DBKitchenOrderItem.class).set("isCompleted = 0").where("isDeleted = 0 AND orderMobileId = ?", deletedOrder.mobileId).execute();
            new Update(DBKitchenProductionItem.class).set("isCompleted = 0").where("isDeleted = 0 AND orderMobileId = ?", deletedOrder.mobileId).execute();

            // The grids are rebuilt once for each restored order.
            restoreSavedOrders();
        }
    }

    /**
     * Outside recall mode recalls the latest completed order; inside it, the order at the first
     * previously selected position, or an error when nothing was selected.
     */
    public void recallOrders(List<Integer> selectedPositions) {
        if (!mIsRecallMode) {
            recallOrder(null);
            return;
        }

        if (selectedPositions == null || selectedPositions.isEmpty()) {
            ICAlertDialog.toastError(R.string.kitchen_display_no_order_selected_to_recall_error);
            return;
        }

        recallOrder(((OrderInfoAdapter) getActiveAdapterView().getAdapter()).getItem(selectedPositions.get(0)));
    }

    /**
     * Collapses the adapter contents back to whole orders: each part is replaced by its parent,
     * which is added once at the place of its first part; unbroken orders and nulls are kept as
     * they are.
     */
    private List<OrderInfo> getCurrentOrderInfos(OrderInfoAdapter adapter) {
        List<OrderInfo> orderInfoList = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            OrderInfo orderInfo = adapter.getItem(i);
            if (orderInfo != null && orderInfo.groupOrderInfo != null) {
                if (!orderInfoList.contains(orderInfo.groupOrderInfo)) {
                    orderInfoList.add(orderInfo.groupOrderInfo);
                }
            } else {
                orderInfoList.add(orderInfo);
            }
        }

        return orderInfoList;
    }

    /**
     * Merges received orders into one queue: new orders are added, known ones replaced with items
     * that vanished from the update kept but marked deleted, then everything is saved and the
     * adapter refilled, which breaks long orders again when the device asks for it.
     */
    protected void onOrderInfoReceived(List<OrderInfo> orderInfoList) {
        if (orderInfoList.isEmpty()) {
            return;
        }

        // Incoming duplicates keep only their last copy, moved to the end: A1, B, A2 becomes B,
        // A2.
        List<OrderInfo> localSortedOrderInfo = new ArrayList<>();
        boolean isUpdatedOrderDisplayedInTopQueue = true;
        for (OrderInfo orderInfo : orderInfoList) {
            int existingOrderPosition = getItemPosition(orderInfo, localSortedOrderInfo);

            if (existingOrderPosition >= 0) {
                localSortedOrderInfo.remove(existingOrderPosition);
            }

            localSortedOrderInfo.add(orderInfo);
            // All received orders go to the queue of the last one, since only this final value
            // selects the adapter.
            isUpdatedOrderDisplayedInTopQueue = orderInfo.isDisplayedInTopQueue();
        }

        ListAdapter adapter;
        if (mIsSplitViewMode) {
            AdapterView<ListAdapter> adapterView = isUpdatedOrderDisplayedInTopQueue ? mTopGridView : mBottomGridView;
            adapter = adapterView.getAdapter();
        } else {
            adapter = mSingleGridView.getAdapter();
        }

        if (adapter == null) {
            LogManager.log("KDS > onOrderInfoReceived error, adapter is null");
            return;
        }

        OrderInfoAdapter orderInfoAdapter = (OrderInfoAdapter) adapter;
        // Working on whole orders lets a received order replace its parent even when it is shown
        // as several parts.
        List<OrderInfo> currentOrders = getCurrentOrderInfos(orderInfoAdapter);

        for (OrderInfo localOrderInfo : localSortedOrderInfo) {
            List<ItemInfo> items;
            // Expeditor and per-item checkbox modes keep completed items so they stay visible;
            // other modes consider only uncompleted items.
            if (isExpeditorMode() || getDevice().showCheckboxPerItem) {
                items = localOrderInfo.getAllItemsInfo();
            } else {
                items = localOrderInfo.getUncompletedItemsInfo();
            }
            int existingOrderPosition = getItemPosition(localOrderInfo, currentOrders);
            boolean hasDeletedItem = false;
            if (existingOrderPosition < 0) {
                // order is not found in local grid
                // don't add this order to local grid if it has been deleted with all items completed, has been voided or doesn't have any line items
                boolean isDeletedOrderSaved = new Select().from(DBOrder.class).where("mobileId = ?", localOrderInfo.getOrderId()).and("isDeleted = 1").exists();
                if ((isDeletedOrderSaved && localOrderInfo.areAllItemsCompleted()) || localOrderInfo.isVoided() || items.isEmpty()) {
                    continue;
                }
                localOrderInfo.setDate(new Date()); // Update order date with current date as it was not present in local list
                currentOrders.add(localOrderInfo);
            } else {
                // use top level parent order
                OrderInfo currentOrderInfo = getItemAtPosition(existingOrderPosition, currentOrders);
                // Updates for an order already shown as voided are ignored.
                if (currentOrderInfo.isVoided()) {
                    continue;
                }

                // Starts from every item shown now; each one that has no match in the update is
                // flagged deleted and appended to the new item list.
                List<ItemInfo> deletedItems = new ArrayList<>(currentOrderInfo.getAllItemsInfo());

                if (deletedItems.size() == 0 && items.size() == 0) {
                    continue;
                }

                List<ItemInfo> updatedItems = localOrderInfo.getAllItemsInfo();

                // find items missing from the update and mark them as deleted
                for (ItemInfo currentItem : deletedItems) {
                    boolean isMissing = true;

                    for (ItemInfo updatedItem : localOrderInfo.getAllItemsInfo()) {
                        boolean isEqualItem = updatedItem.equals(currentItem, localOrderInfo.isItemsGrouping(), !getDevice().compareItemsByDescription);

                        // orders ready for preparation also require the same quantity
                        if (!localOrderInfo.isReadyForPreparation() || updatedItem.getQuantity().equals(currentItem.getQuantity())) {
                            if (isEqualItem) {
                                isMissing = false;
                                break;
                            }
                        }
                    }
                    if (isMissing) {
                        currentItem.setIsDeleted(true);
                        updatedItems.add(currentItem);
                    }
                }

                // check if at least one order line item is deleted
                if (ListHelper.firstOrDefault(updatedItems, new ListHelper.ItemDelegate<ItemInfo, Boolean>() {
                    @Override
                    public Boolean getItem(ItemInfo item) {
                        return item.isDeleted();
                    }
                }) != null) {
                    hasDeletedItem = true;
                }

                // mark all items as deleted if order has been voided
                if (localOrderInfo.isVoided()) {
                    for (ItemInfo updatedItem : updatedItems) {
                        updatedItem.setIsDeleted(true);
                    }
                }

                localOrderInfo.setItemsInfo(updatedItems);

                // keep original order date for order updates
                if (currentOrderInfo.getDate() != null) {
                    localOrderInfo.setDate(currentOrderInfo.getDate());
                }

                // The replacement keeps the order's place in the grid.
                currentOrders.set(existingOrderPosition, localOrderInfo);
            }

            // Runs only when the device auto-bumps: an order with a deleted item that is not
            // voided just refreshes the grids, while a voided order is completed after 3 seconds.
            if ((localOrderInfo.isVoided() || hasDeletedItem) && getDevice().autoBumpVoidedOrders) {
                if (!(localOrderInfo.isVoided() || !hasDeletedItem)) {
                    // don't complete order, just update UI
                    restoreSavedOrders();
                } else {
                    completeOrderAfterDelay(localOrderInfo, 3000);
                }
            }
        }

        // Saving also purges old deleted orders before the received state is written.
        saveOrders(currentOrders);

        // Refills the adapter with whole orders; breaking them into parts again follows the
        // device's breakLongOrder setting.
        orderInfoAdapter.notifyDataSetChanged(currentOrders);

        invalidateView();
    }

    private void playSoundAlert() {
        // Plays nothing when the device settings disallow sound; otherwise the volume and sound
        // resource come from the device.
        if (!getDevice().canPlaySound()) {
            return;
        }

        float volume = getDevice().getSoundVolume().getVolume();
        AudioManager.play(getDevice().getSoundType().getSoundResource(), volume, 1000L);
    }

    /**
     * Uses two transactions so that a failed purge, which is rolled back and logged, does not stop
     * the current orders from being saved.
     */
    private void saveOrders(final List<OrderInfo> orders) {
        ActiveAndroid.beginTransaction();
        try {
            // finalizedDate > 0 excludes orders without a finalized date; with the cutoff at now
            // minus the threshold, an order finalized three hours ago is removed.
            String condition = String .format("isDeleted = 1 AND finalizedDate > 0 AND finalizedDate < %s",
                    DateUtil.timeInMillis() - OLD_ORDERS_REMOVAL_THRESHOLD);

            final List<DBOrder> orderList = new Select().from(DBOrder.class).where(condition).execute();

            // Produces a comma-separated id list such as "12, 15" for the IN clauses below.
            final String orderIdList = ListHelper.join(orderList, ", ", new ListHelper.ItemDelegate<DBOrder, Object>() {
                @Override
                public Object getItem(DBOrder item) {
                    return item.mobileId;
                }
            });

            // Nothing is deleted when no old orders matched; items are removed before their
            // orders.
            if (!TextUtils.isEmpty(orderIdList)) {
                new Delete().from(DBKitchenOrderItem.class).where(String.format("orderMobileId IN (%s)", orderIdList)).execute();
                new Delete().from(DBKitchenProductionItem.class).where(String.format("orderMobileId IN (%s)", orderIdList)).execute();
                new Delete().from(DBOrder.class).where(String.format("mobileId IN (%s)", orderIdList)).execute();
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            LogManager.log(e);
        } finally {
            ActiveAndroid.endTransaction();
        }

        ActiveAndroid.beginTransaction();
        try {
            for (OrderInfo orderInfo : orders) {
                orderInfo.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            LogManager.log(e);
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Matches on order id and returns the first hit or -1; an order with a null id never matches.
     */
    private int getItemPosition(OrderInfo targetOrderInfo, List<OrderInfo> orders) {
        for (int i = 0; i < orders.size(); i++) {
            OrderInfo orderInfo = orders.get(i);
            if (targetOrderInfo.getOrderId() != null && targetOrderInfo.getOrderId().equals(orderInfo.getOrderId())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the parent when the stored entry is a part of a broken order.
     */
    private OrderInfo getItemAtPosition(int position, List<OrderInfo> orders) {
        OrderInfo allOrderInfo = orders.get(position);
        allOrderInfo = allOrderInfo.groupOrderInfo != null ? allOrderInfo.groupOrderInfo : allOrderInfo;
        return allOrderInfo;
    }

    /**
     * Central refresh: shows the grid for the current mode, or the "no orders" or "nothing to
     * recall" text, refreshes the summary list, and updates scrollbars and the queue count.
     */
    private void invalidateView() {

        boolean hasOrders = hasOrders();
        // The summary is never shown in expeditor mode, whatever the device setting.
        boolean showSummaryView = getDevice().showSummaryView && !isExpeditorMode();

        mNoItemsTextView.setVisibility(hasOrders ? View.GONE : View.VISIBLE);
        mNoItemsTextView.setText(mIsRecallMode ? R.string.kitchen_display_nothing_to_recall_error : R.string.kds_no_orders);
        mRecallInstructionsTextView.setVisibility(mIsRecallMode ? View.VISIBLE : View.GONE);
        mRecallInstructionsTextView.setText(getDevice().bumpBarEnabled ? R.string.kitchen_display_recall_mode_instructions_bumpbar : R.string.kitchen_display_recall_mode_instructions);
        mRecallsGridView.setVisibility(hasOrders && mIsRecallMode ? View.VISIBLE : View.GONE);
        mSingleGridView.setVisibility(hasOrders && !mIsRecallMode && !mIsSplitViewMode ? View.VISIBLE : View.GONE);
        mSplitViewContainer.setVisibility(hasOrders && !mIsRecallMode && mIsSplitViewMode ? View.VISIBLE : View.GONE);
        mSummaryViewContainer.setVisibility(showSummaryView || mIsRecallMode ? View.VISIBLE : View.GONE);
        mProductionItemsListView.setVisibility(showSummaryView && !mIsRecallMode ? View.VISIBLE : View.GONE);
        if (showSummaryView) {
            //noinspection unchecked
            ArrayAdapter<DBKitchenProductionItem> productionItemAdapter = (ArrayAdapter<DBKitchenProductionItem>) mProductionItemsListView.getAdapter();
            if (productionItemAdapter != null) {
                // Turning off auto-notify makes clear and addAll silent, so the list redraws once
                // when notifyDataSetChanged is called.
                productionItemAdapter.setNotifyOnChange(false);
                productionItemAdapter.clear();
                productionItemAdapter.addAll(getGroupedProductionItems());
                productionItemAdapter.notifyDataSetChanged();
            }
        }

        updateScrollbars();
        updateQueueCount();
    }

    /**
     * One adapter per grid: it binds order cells, ticks their timers, and can replace its whole
     * orders with parts that each fit one cell. The grid is held weakly, and every method that
     * needs it returns early once it is gone.
     */
    protected class OrderInfoAdapter extends ArrayAdapter<OrderInfo> {

        /**
         * Theme colours are resolved once per adapter, when it is created.
         */
        private final int mDefaultBackgroundColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_kds_background_color);
        private final int mInactiveColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_kds_timer_inactive_color);
        private final int mNormalColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_kds_timer_normal_color);
        private final int mAlertColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_kds_timer_alert_color);

        private final int mTakeoutHighlightColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_kds_attention_color);
        private final int mOnlineHighlightColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_secondary_color);

        private final int mRecallOrdersColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_kds_recall_item_color);

        private final int mNormalTextColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_kds_text_color);
        private final int mLightTextColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_kds_text_light_color);
        private final int itemsCompletedTextColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_default_ok_color);

        /**
         * Palette for parts of broken orders; in split mode the two queues use alternating entries
         * so their colours differ.
         */
        private final int[] mColors = {
            ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_kds_split_item_color1),
            ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_kds_split_item_color2),
            ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_kds_split_item_color3),
            ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_kds_split_item_color4),
        };

        private final int mBottomMargin = (int) getResources().getDimension(R.dimen.ic_forms_form_padding);
        private final int mBorderLayerOffset = (int) getResources().getDimension(R.dimen.kds_border_offset);
        private final int mBumpBorderLayerOffset = (int) getResources().getDimension(R.dimen.kds_bump_border_offset);

        /**
         * Stored as the cell view's tag by inflateViews and read back by getView, updateTimers and
         * breakOrdersIfNeeded.
         */
        private class ViewHolder {
            public View headerTopContainer;
            public View headerBottomContainer;
            public TextView orderTypeTextView;
            public MaterialGlyphView orderStatusIcon;
            public TextView timerTextView;
            public TextView referenceTextView;
            public TextView descriptionTextView;
            public TextView orderCompletionStatusTextView;
            public ListView itemsListView;
            public CircleButton cellNumberButton;
            public Button completeButton;
            public View borderView;
            public View bumpSelectionView;
            public TextView totalTextView;
        }

        int getNumberOfColumns() {
            return mNumberOfColumns;
        }

        int getGridSize() {
            return mGridSize;
        }
        private int mNumberOfRows;
        private int mNumberOfColumns;
        private int mGridSize;

        /**
         * The palette index only grows; mColorsCache keeps each broken order's colour by order id,
         * so it stays the same across rebuilds of this adapter.
         */
        private int mPositionInPalette = 0;
        private Map<String, Integer> mColorsCache = new HashMap<>();

        OrderInfoAdapter(AdapterView gridView) {
            this(gridView, new ArrayList<OrderInfo>());
        }

        /**
         * Rows are 2 for the recall grid, the device setting for the single grid and 1 for a split
         * queue; with 4 columns and 2 device rows the single grid holds 8 cells and each split
         * queue 4.
         */
        OrderInfoAdapter(AdapterView adapterView, List<OrderInfo> orders) {
            super(adapterView.getContext(), R.layout.item_kitchen_display, orders);
            // Mutations such as clear and add stay silent; the notifyDataSetChanged overloads
            // decide when and how to redraw.
            setNotifyOnChange(false);

            mAdapterView = new WeakReference<>(adapterView);
            mNumberOfRows = (adapterView == mRecallsGridView) ? 2 : (adapterView == mSingleGridView) ? getDevice().getNumberOfRows() : 1;
            mNumberOfColumns = getDevice().getNumberOfColumns();
            mGridSize = mNumberOfRows * mNumberOfColumns;

            if (adapterView instanceof GridView) {
                ((GridView) adapterView).setNumColumns(mNumberOfColumns);
            }

            // The adapter being replaced on this view stops its own timer.
            Adapter previousAdapter = adapterView.getAdapter();
            if (previousAdapter instanceof OrderInfoAdapter) {
                mMainQueueHandler.removeCallbacks(((OrderInfoAdapter) previousAdapter).mTimerRunnable);
            }

            // Removing first keeps one timer per adapter even if it was already posted.
            mMainQueueHandler.removeCallbacks(mTimerRunnable);
            mMainQueueHandler.postDelayed(mTimerRunnable, TIME_STAMP_UPDATE_INTERVAL);
        }

        private WeakReference<AdapterView> mAdapterView;

        private AdapterView getAdapterView() {
            return mAdapterView != null ? mAdapterView.get() : null;
        }

        /**
         * Re-posts itself after each tick, so it runs until onPause clears the handler or a newer
         * adapter on the same view removes it.
         */
        Runnable mTimerRunnable = new Runnable() {
            @Override
            public void run() {
                updateTimers();
                mMainQueueHandler.removeCallbacks(mTimerRunnable);
                mMainQueueHandler.postDelayed(mTimerRunnable, TIME_STAMP_UPDATE_INTERVAL);
            }
        };

        /**
         * Refreshes only the visible cells, reading each cell's order from the complete button tag
         * set in getView.
         */
        private void updateTimers() {
            AdapterView adapterView = getAdapterView();

            if (getCount() == 0 || adapterView == null) {
                return;
            }

            int firstPosition = adapterView.getFirstVisiblePosition();
            int lastPosition = adapterView.getLastVisiblePosition();

            for (int i = firstPosition; i <= lastPosition; i++) {
                View view = adapterView.getChildAt(i - firstPosition);
                if (view != null) {
                    ViewHolder holder = (ViewHolder) view.getTag();

                    OrderInfo orderInfo = (OrderInfo) holder.completeButton.getTag();
                    if (orderInfo != null) {
                        holder.timerTextView.setText(orderInfo.getOrderElapsedTime());

                        // Grey when the order is not ready for preparation, the alert colour when
                        // it is past the device's completion threshold, otherwise the normal
                        // colour.
                        int timerColor = !orderInfo.isReadyForPreparation()
                                ? mInactiveColor
                                : orderInfo.isOrderDelayed(getDevice().getCompletionThresholdInSeconds())
                                    ? mAlertColor
                                    : mNormalColor;

                        holder.timerTextView.setBackgroundColor(timerColor);
                    }
                }
            }
        }

        /**
         * Runs once per registration: it unregisters itself and returns false, which cancels this
         * draw, because breaking replaces the contents and lays the grid out again.
         */
        private final ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                AdapterView adapterView = getAdapterView();
                if (adapterView == null) {
                    return false;
                }

                adapterView.getViewTreeObserver().removeOnPreDrawListener(this);
                breakOrdersIfNeeded();
                return false;
            }
        };

        /**
         * For each unbroken order it lays out a cell at full cell size, lists its items, measures
         * every item row and packs rows into groups that fit a cell; an order needing more than
         * one group gets groupedItems, and explodeOrderInfos then turns the groups into parts.
         */
        private void breakOrdersIfNeeded() {
            AdapterView adapterView = getAdapterView();
            if (adapterView == null) {
                return;
            }

            for (int i = 0; i < getCount(); i++) {
                View rowView = adapterView.getChildAt(i);
                OrderInfo order = getItem(i);
                // do real order grouping
                if (order != null && order.groupOrderInfo == null) {
                    // Builds the groups of list items so that each group fits into one grid item
                    View measureView = rowView == null ? adapterView.getChildAt(0) : rowView;

                    // Without any child to measure, the size comes from the grid: 1000 px over 3
                    // columns gives 333.
                    int columnWidth = (measureView == null)
                            ? (int) Math.floor(adapterView.getWidth() / (double) mNumberOfColumns)
                            : measureView.getWidth();

                    int rowHeight = (measureView == null)
                            ? (int) Math.floor(adapterView.getHeight() / (double) mNumberOfRows)
                            : measureView.getHeight();

                    // Binding through getView gives the measured view the same content and
                    // visibility a real cell would have.
                    View view = getView(i, rowView, adapterView);
                    @SuppressWarnings("ConstantConditions")
                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    ListView itemsListView = viewHolder.itemsListView;
                    view.measure(View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(rowHeight, View.MeasureSpec.EXACTLY));
                    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

                    int listViewWidth = itemsListView.getWidth();
                    int listViewHeight = itemsListView.getHeight();
                    int dividerHeight = itemsListView.getDividerHeight();
                    // Room for parts after the first: continuation cells hide the lower header
                    // and, without a bump bar, the complete button, so their height is added to
                    // the list height.
                    int firstPartHeightWithoutList = viewHolder.headerBottomContainer.getHeight()
                            + (getDevice().bumpBarEnabled ? 0 : viewHolder.completeButton.getHeight() + mBottomMargin)
                            + listViewHeight;

                    boolean checkCompletionMode = !isExpeditorMode() && !getDevice().showCheckboxPerItem;
                    // In expeditor mode without item level the order has no item rows, so it fits
                    // one cell.
                    List<ItemInfo> orderItemInfo = isExpeditorMode() && !getDevice().isItemLevelMode ? new ArrayList<ItemInfo>() : order.getItemsInfo(true, mIsRecallMode, checkCompletionMode);

                    // The summary row, when the order has summary tags, is appended last and
                    // measured like any item.
                    if (getDevice().summarySectionEnabled && !isExpeditorMode()) {
                        final ItemInfo summaryItem = buildSummaryItem(order);
                        if (summaryItem != null) {
                            orderItemInfo = new ArrayList<>(orderItemInfo);
                            orderItemInfo.add(summaryItem);
                        }
                    }

                    itemsListView.setAdapter(isExpeditorMode()
                            ? new ExpeditorItemAdapter(getActivity(), orderItemInfo)
                            : new ItemAdapter(getActivity(), orderItemInfo, order));

                    ArrayList<ArrayList<ItemInfo>> groupedItems = new ArrayList<>();
                    int itemCount = itemsListView.getAdapter().getCount();
                    ArrayList<ItemInfo> subItems = new ArrayList<>();
                    int currentGroupHeight = 0;
                    for (int j = 0; j < itemCount; j++) {
                        // With a list height of 200 and rows of 80 plus a 2 px divider, totals run
                        // 82, 164, 246; the third row overflows, so the first group keeps two rows
                        // and the next starts at 82 against the larger continuation limit.
                        int maxGroupHeight = groupedItems.size() > 0 ? firstPartHeightWithoutList : listViewHeight;

                        View itemView = itemsListView.getAdapter().getView(j, null, itemsListView);
                        // Width at most the list width and unbounded height give each row its
                        // natural wrapped height.
                        itemView.measure(View.MeasureSpec.makeMeasureSpec(listViewWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        itemView.layout(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());

                        int itemHeight = itemView.getMeasuredHeight() + dividerHeight;
                        currentGroupHeight += itemHeight;

                        // check if grouped subItems is overflow
                        if (maxGroupHeight - currentGroupHeight < 0) {
                            groupedItems.add(new ArrayList<>(subItems));
                            subItems = new ArrayList<>();
                            currentGroupHeight = itemHeight;
                        }

                        // The item is read back from the row's tag set by the item adapters'
                        // getView.
                        ItemInfo itemInfo = (ItemInfo) itemView.getTag();

                        // don't add empty group header to a new group
                        if (itemInfo.getType() != 2) {
                            subItems.add(itemInfo);
                        }

                        if (j == itemCount - 1) {
                            groupedItems.add(subItems);
                        }
                    }

                    // Orders that fit in one group keep their previous groupedItems value.
                    if (groupedItems.size() > 1)
                        order.groupedItems = groupedItems;
                }
            }

            explodeOrderInfos();
        }

        /**
         * Replaces each broken order with one part per group, cloned from the order's JSON and
         * linked to it through groupOrderInfo; parts past the grid size are merged into the last
         * part. With grid size 4 and 6 groups, parts are labelled "1 of 4" to "4 of 4" and groups
         * 5 and 6 join part 4.
         */
        private void explodeOrderInfos() {
            List<OrderInfo> newOrderList = new ArrayList<>();
            int gridSize = getGridSize();
            Integer latestColor = mDefaultBackgroundColor;

            for (OrderInfo oldOrder : getCurrentOrderInfos(this)) {
                final String orderId = oldOrder.getOrderId();

                if (oldOrder.groupedItems != null && oldOrder.groupedItems.size() > 1) {
                    // generate different colors for branch orders
                    Integer color = mColorsCache.get(orderId);
                    if (color == null) {
                        color = getNextColorInPalette();
                    }
                    // Picks the next colour when the cached one equals the previous broken
                    // order's, so neighbouring broken orders differ.
                    if (latestColor.equals(color)) {
                        color = getNextColorInPalette();
                    }
                    latestColor = color;
                    mColorsCache.put(orderId, color);

                    for (int i = 0; i < oldOrder.groupedItems.size(); i++) {
                        ArrayList<ItemInfo> subItems = oldOrder.groupedItems.get(i);
                        if (i > gridSize - 1) {
                            // Parts beyond the grid size are appended to the last created part
                            OrderInfo currentOrder = newOrderList.get(newOrderList.size() - 1);
                            ArrayList<ItemInfo> allItemInfo = new ArrayList<>();
                            allItemInfo.addAll(currentOrder.getItemsInfo(mIsRecallMode));
                            allItemInfo.addAll(subItems);
                            currentOrder.setItemsInfo(allItemInfo);
                            newOrderList.set(newOrderList.size() - 1, currentOrder);
                        } else {
                            OrderInfo grouped = new OrderInfo(oldOrder.toJson());
                            grouped.setItemsInfo(subItems);
                            grouped.groupOrderInfo = oldOrder;
                            grouped.groupLabel = String.format("%s of %s",
                                    String.valueOf(i + 1), String.valueOf(Math.min(oldOrder.groupedItems.size(), gridSize)));

                            newOrderList.add(grouped);
                        }
                    }
                } else {
                    // Unbroken orders pass through whole.
                    if (oldOrder.groupedItems == null) {
                        // no need to process original order, which items fits to the screen in whole
                        newOrderList.add(oldOrder);
                    }
                }
            }

            // Refreshing without breaking keeps this from running again in a loop.
            notifyDataSetChanged(newOrderList, null, false);
        }

        /**
         * In split mode the index is bumped to odd for the top queue and even for the bottom:
         * starting from 0, the top gets mColors[1] while the bottom skips to 2 and gets
         * mColors[2].
         */
        private Integer getNextColorInPalette() {
            AdapterView adapterView = getAdapterView();
            if (adapterView == null) {
                return mColors[0];
            }

            mPositionInPalette++;
            if (mIsSplitViewMode) {
                // top queue always gets odd palette positions and bottom queue gets even ones
                if (adapterView == mTopGridView && mPositionInPalette % 2 == 0) {
                    mPositionInPalette++;
                }

                if (adapterView == mBottomGridView && mPositionInPalette % 2 != 0) {
                    mPositionInPalette++;
                }
            }

            return mColors[Math.abs(mPositionInPalette) % mColors.length];
        }

        /**
         * Replaces the adapter content and notifies that the data set has changed
         * @param orders List<OrderInfo>
         */
        public void notifyDataSetChanged(List<OrderInfo> orders, OrderInfo first, boolean breakLongOrders) {
            // The optional first order goes ahead of the list; breakLongOrders chooses between
            // breaking on the next draw and a plain refresh.
            clear();
            if (first != null) {
                add(first);
            }
            addAll(orders);
            notifyDataSetChanged(breakLongOrders);
        }

        public void notifyDataSetChanged(List<OrderInfo> orders) {
            notifyDataSetChanged(orders, null, getDevice().breakLongOrder);
        }

        /**
         * Breaking defers to the pre-draw listener, which ends in a plain refresh of the parts; a
         * plain refresh also lets split focus move away from a queue whose orders now all fit.
         */
        public void notifyDataSetChanged(boolean breakLongOrders) {
            AdapterView adapterView = getAdapterView();
            if (adapterView == null) {
                return;
            }

            if (breakLongOrders) {
                adapterView.getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
            } else {
                super.notifyDataSetChanged();
                updateGridFocusIfNeeded(null);
            }
        }

        /**
         * Counts the parent order's summary tags, so every part shows the same summary: tags A, A,
         * B give {A: 2, B: 1}; with no tags no row is added.
         */
        private ItemInfo buildSummaryItem(OrderInfo order) {
            if (order.groupOrderInfo != null) { // fill in summary items from parent order when item is branch order of grouped parent order
                order = order.groupOrderInfo;
            }

            final List<String> summaryTags = order.getSummaryTags();
            if (summaryTags == null || summaryTags.isEmpty()) {
                return null;
            }

            final Map<String, Integer> tagMap = new HashMap<>();
            for (String tag : summaryTags) {
                Integer count = tagMap.get(tag);
                if (count == null) {
                    count = 0;
                }
                count++;
                tagMap.put(tag, count);
            }
            return ItemInfo.createSummarySection(tagMap);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AdapterView adapterView = getAdapterView();
            if (adapterView == null) {
                return convertView;
            }

            // Do nothing if the grid view has not been measured yet
            if (position == 0 && convertView != null && adapterView instanceof ICGridView && !((ICGridView) adapterView).isMeasured()) {
                return convertView;
            }

            // A fresh cell is inflated for position 0 on every call, and for any position without
            // a view to reuse.
            if (convertView == null || position == 0) {
                convertView = inflateViews(parent);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            OrderInfo order = getItem(position);

            if (order == null) {
                return convertView;
            }

            String orderType = order.getOrderType();
            String orderTypeLower = orderType.toLowerCase();
            boolean isOrderOnline = order.getOrderSource().isOnline();

            // Online orders and order types containing "take" or "go" in any case, such as "To
            // Go", get a coloured type label.
            boolean isOrderHighlighted = isOrderOnline || orderTypeLower.contains("take") || orderTypeLower.contains("go");
            boolean isOrderGrouped = !TextUtils.isEmpty(order.groupLabel);

            int orderSplitColor = isOrderOnline ? mOnlineHighlightColor : mTakeoutHighlightColor;

            boolean isFirstPartOfOrder = false;
            boolean isLastPartOfOrder = false;
            if (isOrderGrouped) {
                // Labels such as "2 of 3" mark a middle part and "3 of 3" the last part.
                String[] labels = order.groupLabel.split(" of ");
                isFirstPartOfOrder = labels.length == 2 && labels[0].equals("1");
                isLastPartOfOrder = labels.length == 2 && labels[0].equals(labels[1]);
            }
            // Every part except the first counts as a continuation and hides the number, timer,
            // description, lower header and complete button.
            boolean hasMoreSplittedOrders = isOrderGrouped && !isFirstPartOfOrder;

            viewHolder.completeButton.setText(mIsRecallMode ? R.string.recall : R.string.complete);
            viewHolder.completeButton.setOnClickListener(mCompleteButtonOnClickListener);
            viewHolder.completeButton.setTag(order);
            viewHolder.completeButton.setVisibility((getDevice().bumpBarEnabled || hasMoreSplittedOrders) ? View.GONE : View.VISIBLE);

            viewHolder.orderTypeTextView.setText(hasMoreSplittedOrders ? "**continued**" : orderType);
            viewHolder.timerTextView.setText(order.getOrderElapsedTime());
            viewHolder.referenceTextView.setText(order.getOrderReferenceWithGroupLabel());
            viewHolder.descriptionTextView.setText(order.getDescription());

            // Numbers run on across queues: with 4 columns the first bottom cell shows 5, matching
            // the positions typed on the bump bar.
            int offset = (parent == mBottomGridView ? getNumberOfColumns() : 0);
            int orderPosition = position + 1 + offset; // Orders positions in split view mode are continuous for both queues
            // In split mode, cells past the first row show "***" because bump bar positions only
            // reach the first row of each queue.
            boolean isAlternateQueue = !mIsRecallMode && mIsSplitViewMode && position >= getNumberOfColumns();
            // A stored position is highlighted only in the active grid, so the same index in the
            // other queue is not marked.
            boolean isOrderSelected = mSelectedPositions.contains(position) && parent == getActiveAdapterView();

            viewHolder.cellNumberButton.setText(isAlternateQueue ? "***" : String.valueOf(orderPosition));
            viewHolder.cellNumberButton.setLongClickable(true);
            viewHolder.cellNumberButton.setOnLongClickListener(mCellNumberButtonOnLongClickListener);
            viewHolder.cellNumberButton.setOnClickListener(mCellNumberButtonOnClickListener);
            viewHolder.cellNumberButton.setTag(order);

            if (!getDevice().breakLongOrder) {
                // after layout the touch listener is kept only if the list has hidden (scrolled) items
                viewHolder.itemsListView.setOnTouchListener(mItemsListOnTouchListener);
                viewHolder.itemsListView.addOnLayoutChangeListener(mItemsListOnLayoutChangeListener);
            }

            // In expeditor mode without item level, the cell shows a completed or "done of total"
            // message instead of item rows.
            if (isExpeditorMode()) {
                List<ItemInfo> items = order.getItemsInfo(true, mIsRecallMode, false);
                if (!mDevice.isItemLevelMode) {
                    int totalItemsCount = items.size();
                    int completedItemsCount = ListHelper.filter(items, item -> item.isCompleted).size();
                    boolean isCompleted = items.size() == completedItemsCount;
                    int color = isCompleted ? itemsCompletedTextColor : mNormalTextColor;
                    items = new ArrayList<>();
                    String orderMessage = isCompleted
                            ? LocalizationManager.getString(R.string.expeditor_order_completed_string, order.getOrderReferenceWithGroupLabel())
                            : LocalizationManager.getString(R.string.expeditor_order_not_completed_string, completedItemsCount, totalItemsCount);
                    viewHolder.orderCompletionStatusTextView.setVisibility(View.VISIBLE);
                    viewHolder.orderCompletionStatusTextView.setTextSize(getDevice().itemsFontSize);
                    viewHolder.orderCompletionStatusTextView.setTextSize(getDevice().itemsFontSize * 1.5f);
                    viewHolder.orderCompletionStatusTextView.setText(orderMessage);
                    viewHolder.orderCompletionStatusTextView.setTextColor(color);
                }
                viewHolder.itemsListView.setAdapter(new ExpeditorItemAdapter(getActivity(), items));
            } else {
                List<ItemInfo> orderItemInfo = order.getItemsInfo(true, mIsRecallMode, false);
                if (getDevice().summarySectionEnabled && !isExpeditorMode() && !isOrderGrouped) {
                    final ItemInfo summaryItem = buildSummaryItem(order);
                    if (summaryItem != null) {
                        orderItemInfo = new ArrayList<>(orderItemInfo);
                        orderItemInfo.add(summaryItem);
                    }
                }

                viewHolder.itemsListView.setAdapter(new ItemAdapter(getActivity(), orderItemInfo, order));
            }

            LayerDrawable borderDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.kitchen_display_border);

            // Border inset: none for the first cell, left for the first row or any split cell, top
            // for the first column, both elsewhere.
            if (position == 0) {
                borderDrawable.setLayerInset(0, 0, 0, 0, 0);
            } else if (position < getNumberOfColumns() || mIsSplitViewMode) {
                borderDrawable.setLayerInset(0, mBorderLayerOffset, 0, 0, 0);
            } else if (position % getNumberOfColumns() == 0) {
                borderDrawable.setLayerInset(0, 0, mBorderLayerOffset, 0, 0);
            } else {
                borderDrawable.setLayerInset(0, mBorderLayerOffset, mBorderLayerOffset, 0, 0);
            }

            viewHolder.borderView.setBackground(borderDrawable);

            if (isOrderSelected) {
                // Remembered so Scroll and Home can move within this order's item list.
                mSelectedItemsListView = viewHolder.itemsListView;

                LayerDrawable bumpBorderDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.kitchen_display_bump_border);
                bumpBorderDrawable.setLayerInset(0, 0, 0, 0, 0);

                // For parts of a broken order the selection border is inset on the sides facing
                // the neighbouring parts, right for the first, left for the last and both for
                // middle parts.
                if (isOrderGrouped) {
                    if (isFirstPartOfOrder) {
                        bumpBorderDrawable.setLayerInset(0, 0, 0, mBumpBorderLayerOffset, 0);
                    } else if (isLastPartOfOrder) {
                        bumpBorderDrawable.setLayerInset(0, mBumpBorderLayerOffset, 0, 0, 0);
                    } else {
                        bumpBorderDrawable.setLayerInset(0, mBumpBorderLayerOffset, 0, mBumpBorderLayerOffset, 0);
                    }
                }

                viewHolder.bumpSelectionView.setBackground(bumpBorderDrawable);
            }

            viewHolder.bumpSelectionView.setVisibility(isOrderSelected ? View.VISIBLE : View.GONE);
            viewHolder.cellNumberButton.setVisibility(hasMoreSplittedOrders ? View.GONE : View.VISIBLE);
            viewHolder.timerTextView.setVisibility(hasMoreSplittedOrders ? View.GONE : View.VISIBLE);
            viewHolder.descriptionTextView.setVisibility(hasMoreSplittedOrders ? View.GONE : View.VISIBLE);
            viewHolder.headerBottomContainer.setVisibility(hasMoreSplittedOrders ? View.GONE : View.VISIBLE);
            viewHolder.orderStatusIcon.setVisibility(isOrderOnline && !hasMoreSplittedOrders ? View.VISIBLE : View.GONE);
            viewHolder.orderTypeTextView.setBackgroundColor(isOrderHighlighted ? orderSplitColor : Color.TRANSPARENT);
            viewHolder.orderTypeTextView.setTextColor(isOrderHighlighted ? mLightTextColor : mNormalTextColor);
            viewHolder.referenceTextView.setTextColor(isOrderGrouped ? mAlertColor : mNormalTextColor);

            // Same timer colour rule as updateTimers, applied when the cell is bound.
            int timerColor = !order.isReadyForPreparation()
                    ? mInactiveColor
                    : order.isOrderDelayed(getDevice().getCompletionThresholdInSeconds())
                        ? mAlertColor
                        : mNormalColor;

            viewHolder.timerTextView.setBackgroundColor(timerColor);

            // Parts use their order's cached palette colour, recall mode always uses the recall
            // colour, and everything else the default background.
            Integer backgroundColor = isOrderGrouped ? mColorsCache.get(order.getOrderId()) : null;
            backgroundColor = mIsRecallMode ? mRecallOrdersColor : backgroundColor;
            convertView.setBackgroundColor(backgroundColor != null ? backgroundColor : mDefaultBackgroundColor);

            return convertView;
        }

        /**
         * The button's tag is the cell's order, possibly a part; completeOrder resolves a part to
         * its parent order.
         */
        private View.OnClickListener mCompleteButtonOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsRecallMode) {
                    recallOrder((OrderInfo) v.getTag());
                } else {
                    completeOrder((OrderInfo) v.getTag());
                }
            }
        };

        private View.OnClickListener mCellNumberButtonOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // outside of recall mode a tap on the cell number does nothing
                if (mIsRecallMode) {
                    recallOrder((OrderInfo) v.getTag());
                }
            }
        };

        /**
         * Outside recall mode a long press asks for confirmation before completing the order.
         */
        private View.OnLongClickListener mCellNumberButtonOnLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                if (mIsRecallMode) {
                    recallOrder((OrderInfo) v.getTag());
                    return true;
                }

                ICAlertDialog.confirm(R.string.app_general_please_confirm, Integer.valueOf(R.string.kitchen_display_bump_order_in_progress_prompt),
                        R.string.app_general_remove, R.string.app_general_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                completeOrder((OrderInfo) v.getTag());
                            }
                        },
                        null
                );

                return true;
            }
        };

        private View.OnTouchListener mItemsListOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the grid from taking over the gesture so the order's item list can scroll
                // itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        };

        /**
         * Runs once after the list is laid out, then keeps the touch handler only if the list has
         * hidden items.
         */
        private View.OnLayoutChangeListener mItemsListOnLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ListView listView = (ListView) v;
                listView.removeOnLayoutChangeListener(this);

                listView.setOnTouchListener(isListScrollable(listView) ? mItemsListOnTouchListener : null);
            }
        };

        /**
         * Sizes a new cell to one grid cell: 1280 by 720 px with 4 columns and 2 rows gives 320 by
         * 360, and a GridView also gets that column width.
         */
        private View inflateViews(ViewGroup parent) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kitchen_display, parent, false);

            int parentHeight = parent.getHeight();
            int parentWidth = parent.getWidth();

            double columnWidthDouble = Math.floor(parentWidth / (double)mNumberOfColumns);
            double rowHeightDouble = Math.floor(parentHeight / (double)mNumberOfRows);

            int columnWidth = (int) columnWidthDouble;
            int rowHeight = (int) rowHeightDouble;

            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            layoutParams.width = columnWidth;
            layoutParams.height = rowHeight;

            convertView.setLayoutParams(layoutParams);
            if (parent instanceof GridView) {
                ((GridView)parent).setColumnWidth(columnWidth);
            }

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.orderTypeTextView = ((TextView) convertView.findViewById(R.id.order_type_text_view));
            viewHolder.orderStatusIcon = ((MaterialGlyphView) convertView.findViewById(R.id.order_status_icon));
            viewHolder.timerTextView = (TextView) convertView.findViewById(R.id.order_timer_text_view);
            viewHolder.referenceTextView = ((TextView) convertView.findViewById(R.id.order_reference_text_view));
            viewHolder.descriptionTextView = ((TextView) convertView.findViewById(R.id.order_description_text_view));
            viewHolder.orderCompletionStatusTextView = ((TextView) convertView.findViewById(R.id.order_completion_status_text_view));
            viewHolder.cellNumberButton = (CircleButton) convertView.findViewById(R.id.cell_number_button);
            viewHolder.headerTopContainer = convertView.findViewById(R.id.order_header_top_container);
            viewHolder.headerBottomContainer = convertView.findViewById(R.id.order_header_bottom_container);
            viewHolder.itemsListView = ((ListView) convertView.findViewById(R.id.order_items_list_view));
            viewHolder.completeButton = (Button) convertView.findViewById(R.id.complete_button);
            viewHolder.borderView = convertView.findViewById(R.id.border);
            viewHolder.bumpSelectionView = convertView.findViewById(R.id.bump_selection);
            convertView.setTag(viewHolder);

            return convertView;
        }
    }

    /**
     * Shows one order's items; the summary row, kit group headers, and completed or deleted items
     * each get their own styling, and per-item checkboxes complete single items.
     */
    private class ItemAdapter extends ArrayAdapter<ItemInfo> {

        private final int mDeletedTextColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_kds_alert_color);
        private final int mNormalTextColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_kds_text_dark_color);
        private final int mHighlightedTextColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_kds_highlight_color);
        private final int mCompletedTextColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_default_ok_color);

        private final OrderInfo orderInfo;
        /**
         * Fixed when the adapter is created, so every row of one adapter uses the same layout.
         */
        boolean hasToShowCheckbox = getDevice().showCheckboxPerItem && !mIsRecallMode;
        private final boolean isBundleNameEnabled;


        ItemAdapter(Context context, List<ItemInfo> items, OrderInfo order) {
            super(context, R.layout.item_kitchen_display_order_item, items);
            // Kit group rows are indented only when the list also contains a type 2 row.
            isBundleNameEnabled = ListHelper.contains(items, item -> item.getType() == 2);

            orderInfo = order;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows are not selectable, so taps inside the list do not select items.
            return false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ItemInfo itemInfo = getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        hasToShowCheckbox ? R.layout.item_kitchen_display_order_item_with_checkox : R.layout.item_kitchen_display_order_item,
                        parent, false);
            }

            if (itemInfo == null) {
                return convertView;
            }

            DBKitchenDisplayDevice device = getDevice();
            TextView titleTextView = ((TextView) convertView.findViewById(R.id.title_text_view));
            TextView subtitleTextView = ((TextView) convertView.findViewById(R.id.subtitle_text_view));


            int itemType = itemInfo.getType();
            // The summary row uses a red centred title across the full width with its tag text
            // below; rows can be reused, so normal rows reset gravity, padding and width further
            // down.
            if (itemType == ItemInfo.SUMMARY_SECTION) {
                titleTextView.setText(itemInfo.getProductName());
                titleTextView.setTextSize(device.itemsFontSize);
                titleTextView.setTextColor(Color.WHITE);
                titleTextView.setBackgroundColor(Color.RED);
                titleTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                titleTextView.setPaintFlags(titleTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                titleTextView.setPadding(0, 8, 0, 8);
                setLeftIndent(titleTextView, 0);

                ViewGroup.LayoutParams layoutParams = titleTextView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                titleTextView.setLayoutParams(layoutParams);

                String description = itemInfo.getSummaryText();
                if (description != null) {
                    int textColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_kds_text_color);
                    subtitleTextView.setText(description);
                    subtitleTextView.setTextSize(device.itemsFontSize);
                    subtitleTextView.setTextColor(textColor);
                    subtitleTextView.setPaintFlags(subtitleTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    subtitleTextView.setVisibility(View.VISIBLE);
                    subtitleTextView.setBackgroundColor(Color.TRANSPARENT);
                    subtitleTextView.setPadding(0, 4, 0, 0);
                    setLeftIndent(subtitleTextView, 0);
                } else {
                    subtitleTextView.setVisibility(View.GONE);
                }

                convertView.setTag(itemInfo);
                return convertView;
            }

            final boolean isKitGroup = itemInfo.getType() == 3;
            boolean isEmptyKitGroup = itemInfo.getType() == 2;

            titleTextView.setGravity(Gravity.START);
            titleTextView.setPadding(0, 0, 0, 0);
            subtitleTextView.setPadding(0, 0, 0, 0);
            subtitleTextView.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.LayoutParams layoutParams = titleTextView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            titleTextView.setLayoutParams(layoutParams);

            int indentSize = isKitGroup && itemInfo.getKitGroupNumber() != null && isBundleNameEnabled ? 10 : 0;
            setLeftIndent(titleTextView, indentSize);
            setLeftIndent(subtitleTextView, indentSize);

            // Completed items outside recall mode use the completed colour, deleted ones the alert
            // colour, and type 2 rows always the normal colour.
            int titleTextColor =
                    itemInfo.isCompleted && !isEmptyKitGroup && !mIsRecallMode? mCompletedTextColor :
                    itemInfo.isDeleted() && !isEmptyKitGroup ? mDeletedTextColor :
                    mNormalTextColor;

            int textColor = itemInfo.isDeleted() ? mDeletedTextColor : mHighlightedTextColor;

            // Deleted items are struck through, except type 2 rows.
            int paintFlags = itemInfo.isDeleted() && !isEmptyKitGroup
                    ? titleTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
                    : titleTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;

            titleTextView.setTextSize(device.itemsFontSize);
            titleTextView.setTextColor(titleTextColor);
            titleTextView.setPaintFlags(paintFlags);

            subtitleTextView.setTextSize(device.modifiersFontSize);
            subtitleTextView.setTextColor(textColor);
            subtitleTextView.setPaintFlags(paintFlags);

            if (hasToShowCheckbox) {
                final CheckBox completedCheckBox = ((CheckBox) convertView.findViewById(R.id.complete_item_checkbox));
                completedCheckBox.setVisibility(View.VISIBLE);
                completedCheckBox.setChecked(itemInfo.isCompleted);
                completedCheckBox.setOnClickListener(new CheckBox.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        // The checkbox and colour flip at once, while the item update and the
                        // server notification run in a later main-thread message; a part notifies
                        // with its parent order.
                        final boolean isCompleted = !itemInfo.isCompleted;
                        titleTextView.setTextColor(isCompleted ? mCompletedTextColor : mNormalTextColor);
                        completedCheckBox.setChecked(isCompleted);
                        mMainQueueHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                itemInfo.isCompleted = isCompleted;
                                orderInfo.completeItem(itemInfo);

                                KitchenDisplayClient.getInstance().notifyServersAboutUpdate(
                                        orderInfo.groupOrderInfo == null ?
                                        orderInfo :
                                        orderInfo.groupOrderInfo
                                );
                            }
                        });
                    }
                });
            }

            // Quantities are truncated to whole numbers, so 1.5 of an item shows as "1 x" with the
            // name in upper case.
            String title = isEmptyKitGroup ? itemInfo.getKitGroupName()
                    : itemInfo.getQuantity().intValue() + " x " + itemInfo.getProductName().toUpperCase();

            titleTextView.setText(title);

            String itemDescription = itemInfo.getDescription();
            // The description is rendered as HTML through HtmlTextBuilder's tag handler and hidden
            // when empty or for type 2 rows.
            subtitleTextView.setText(Html.fromHtml(itemDescription, null, HtmlTextBuilder.getTagHandler()));
            subtitleTextView.setVisibility(TextUtils.isEmpty(itemDescription) || isEmptyKitGroup ? View.GONE : View.VISIBLE);

            int itemBackgroundColor = 0;

            // With colour coding on, the product colour is used, else the category colour; null
            // and black are skipped, and 0 leaves the title without a background.
            if (!isEmptyKitGroup && !itemInfo.isDeleted() && device.colorCodingEnabled) {
                if (itemInfo.getProductColor() != null && itemInfo.getProductColor() != Color.BLACK) {
                    itemBackgroundColor = itemInfo.getProductColor();
                } else if (itemInfo.getCategoryColor() != null && itemInfo.getCategoryColor() != Color.BLACK) {
                    itemBackgroundColor = itemInfo.getCategoryColor();
                }
            }

            titleTextView.setBackgroundColor(itemBackgroundColor);

            convertView.setTag(itemInfo);

            return convertView;
        }
    }

    /**
     * Reuses the normal cell binding, then replaces the item rows, hides the number, timer and
     * type, and colours reference and description by whether every item is completed.
     */
    private class ExpeditorOrderInfoAdapter extends OrderInfoAdapter {

        ExpeditorOrderInfoAdapter(AdapterView adapterView, List<OrderInfo> orders) {
            super(adapterView, orders);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = super.getView(position, convertView, parent);
            OrderInfoAdapter.ViewHolder viewHolder = (OrderInfoAdapter.ViewHolder) convertView.getTag();
            OrderInfo order = getItem(position);
            boolean isCompleted = order.areAllItemsCompleted();
            // These are theme attribute ids, resolved to colours only when applied below.
            int color = isCompleted ? com.velmeren.isskit.R.attr.ic_theme_default_ok_color : com.velmeren.isskit.R.attr.ic_theme_secondary_attention_color;

            // Complete the order if it has all the items marked as completed and "showCompleteButton" is unchecked
            if (isCompleted && !getDevice().showCompleteButton) {
                // This is reached on every bind, but completeOrderAfterDelay's flag schedules one
                // completion per OrderInfo object; a delay setting of 5 gives 5000 ms.
                completeOrderAfterDelay(order, getDevice().orderBumpDelay * 1000);
            }

            ListView itemsListView = viewHolder.itemsListView;
            List<ItemInfo> items = getDevice().isItemLevelMode
                ? order.getItemsInfo(true, mIsRecallMode, false)
                : new ArrayList<ItemInfo>();
            itemsListView.setAdapter(new ExpeditorItemAdapter(getActivity(), items));
            // A multi-line description shows only its second line: "A\nB" displays "B".
            String[] parts = order.getDescription().split("\n");
            viewHolder.descriptionTextView.setText(parts.length > 1 ? parts[1] : order.getDescription());
            itemsListView.setVerticalScrollBarEnabled(false);

            viewHolder.completeButton.setVisibility(!getDevice().showCompleteButton ? View.GONE : View.VISIBLE);
            viewHolder.cellNumberButton.setVisibility(View.GONE);
            viewHolder.timerTextView.setVisibility(View.GONE);
            viewHolder.orderTypeTextView.setVisibility(View.GONE);
            viewHolder.timerTextView.setVisibility(View.GONE);
            viewHolder.descriptionTextView.setTextColor(ICAppearanceManager.colorFromCurrentTheme(color));
            viewHolder.referenceTextView.setTextColor(ICAppearanceManager.colorFromCurrentTheme(color));

            return convertView;
        }
    }

    /**
     * Rows of the summary list show the upper-cased name and the total truncated to a whole
     * number, in the device's summary font size.
     */
    private class ProductionItemAdapter extends ArrayAdapter<DBKitchenProductionItem> {

        ProductionItemAdapter(Context context, List<DBKitchenProductionItem> items) {
            super(context, R.layout.item_kitchen_display_order_item, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DBKitchenProductionItem productionItem = getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_kitchen_display_production_item, parent, false);
            }

            if (productionItem == null) {
                return convertView;
            }

            TextView titleTextView = ((TextView) convertView.findViewById(R.id.title_text_view));
            TextView quantityTextView = ((TextView) convertView.findViewById(R.id.quantity_text_view));

            titleTextView.setText(productionItem.name.toUpperCase());
            quantityTextView.setText(String.format("%s", productionItem.totalQuantity.intValue()));
            quantityTextView.setTextSize(getDevice().summaryCountFontSize);

            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }

    /**
     * Expeditor item rows are coloured by completion, and titles are hidden when every item is
     * completed unless the device is in item-level mode.
     */
    private class ExpeditorItemAdapter extends ArrayAdapter<ItemInfo> {

        private final int itemPreparingTextColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_secondary_attention_color);
        private final int itemCompletedTextColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_default_ok_color);

        private final boolean isBundleNameEnabled;
        private final boolean allItemsCompleted;

        ExpeditorItemAdapter(Context context, List<ItemInfo> items) {
            super(context, R.layout.item_kitchen_display_order_item_with_checkox, items);
            isBundleNameEnabled = ListHelper.contains(items, item -> item.getType() == 2);

            // An empty list counts as all completed, since no item is uncompleted.
            allItemsCompleted = !ListHelper.contains(items, item -> !item.isCompleted);
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ItemInfo itemInfo = getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_kitchen_display_order_item_with_checkox, parent, false);
            }

            if (itemInfo == null) {
                return convertView;
            }

            convertView.setVerticalScrollBarEnabled(false);

            DBKitchenDisplayDevice device = getDevice();
            final boolean isKitGroup = itemInfo.getType() == 3;
            final boolean isEmptyKitGroup = itemInfo.getType() == 2;
            TextView titleTextView = ((TextView) convertView.findViewById(R.id.title_text_view));
            TextView subtitleTextView = ((TextView) convertView.findViewById(R.id.subtitle_text_view));

            int indentSize = isKitGroup && itemInfo.getKitGroupNumber() != null && isBundleNameEnabled ? 10 : 0;
            setLeftIndent(titleTextView, indentSize);
            int titleTextColor = itemInfo.isCompleted ? itemCompletedTextColor : itemPreparingTextColor;

            int paintFlags = itemInfo.isDeleted() && !isEmptyKitGroup
                    ? titleTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
                    : titleTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;
            titleTextView.setTextSize(device.itemsFontSize);
            titleTextView.setTextColor(titleTextColor);
            titleTextView.setPaintFlags(paintFlags);
            titleTextView.setVisibility(allItemsCompleted && !device.isItemLevelMode ? View.GONE : View.VISIBLE);

            subtitleTextView.setVisibility(View.GONE);

            String title = isEmptyKitGroup ? itemInfo.getKitGroupName()
                    : itemInfo.getQuantity().intValue() + " x " + itemInfo.getProductName().toUpperCase();
            titleTextView.setText(title);

            int itemBackgroundColor = 0;
            if (!isEmptyKitGroup && !itemInfo.isDeleted() && device.colorCodingEnabled) {
                if (itemInfo.getProductColor() != null && itemInfo.getProductColor() != Color.BLACK) {
                    itemBackgroundColor = itemInfo.getProductColor();
                } else if (itemInfo.getCategoryColor() != null && itemInfo.getCategoryColor() != Color.BLACK) {
                    itemBackgroundColor = itemInfo.getCategoryColor();
                }
            }
            titleTextView.setBackgroundColor(itemBackgroundColor);

            convertView.setTag(itemInfo);

            return convertView;
        }
    }

    /**
     * Only its type matters: hasOrders and toggleRecallMode use instanceof on it to tell that the
     * real adapters have not been set yet.
     */
    private class EmptyOrderInfoAdapter extends OrderInfoAdapter {

        EmptyOrderInfoAdapter(AdapterView gridView) {
            super(gridView);
        }
    }

    /**
     * The indent is given in dp and converted to pixels; 0 adds no extra padding.
     */
    private void setLeftIndent(View view, int indentSize) {
        indentSize = indentSize > 0 ? ViewHelper.dpToPx(indentSize) : 0;
        view.setPadding(view.getPaddingRight()  + indentSize, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * The host receives text such as "Queue: 7  (3  - off screen)", or an empty string in recall
     * mode.
     */
    public interface EventListener extends ICFragment.EventListener {
        void updateQueueCount(String queueCount);
    }
}
